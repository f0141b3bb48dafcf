package com.fenlaza.hire_me.service.model;

/** The reply envelope: status "OK" on success, message on a refusal. */
public class BaseResponse {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
