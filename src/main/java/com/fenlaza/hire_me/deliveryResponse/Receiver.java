package com.fenlaza.hire_me.deliveryResponse;

/** The "receiver" user of a delivery. */
public class Receiver {

    private String user_id;
    private String u_name;

    public String getUserId() {
        return user_id;
    }

    public String getUName() {
        return u_name;
    }
}
