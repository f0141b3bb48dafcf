/*
 * Gson reads a category list reply into this type: status and message come from BaseResponse, and
 * the categories come from the "response" array.
 */
package com.fenlaza.hire_me.service.model;

import com.fenlaza.hire_me.utils.Catagories;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse extends BaseResponse {

    /**
     * The field name differs from the JSON key, so this annotation is what maps "response" onto
     * the list.
     */
    @SerializedName("response")
    private ArrayList<Catagories> catagories;

    public ArrayList<Catagories> getCatagories() {
        return catagories;
    }
}
