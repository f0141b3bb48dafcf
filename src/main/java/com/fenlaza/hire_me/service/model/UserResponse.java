/*
 * Gson model that maps the "response" object to a single User, alongside the BaseResponse fields.
 */
package com.fenlaza.hire_me.service.model;

import com.google.gson.annotations.SerializedName;

public class UserResponse extends BaseResponse {

    @SerializedName("response")
    private User user;

    public User getUser() {
        return user;
    }
}
