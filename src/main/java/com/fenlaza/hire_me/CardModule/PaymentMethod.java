package com.fenlaza.hire_me.CardModule;

import java.util.List;

/** Stripe list object of payment methods. */
public class PaymentMethod {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
