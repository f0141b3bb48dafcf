/*
 * Gson model that maps the "response" JSON array to a list of DriverConstants. Status fields come
 * from BaseResponse.
 */
package com.fenlaza.hire_me.service.model;

import com.google.gson.annotations.SerializedName;
import com.fenlaza.hire_me.addressHelper.DriverConstants;

import java.util.ArrayList;

public class ConstantResponse extends BaseResponse{

    @SerializedName("response")
    private ArrayList<DriverConstants> constants;

    public ArrayList<DriverConstants> getConstants() {
        return constants;
    }
}
