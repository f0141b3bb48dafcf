/*
 * Serializable bean that maps the JSON key "card" to a Card_ value through Gson annotations, with
 * a plain getter and setter.
 */
package com.fenlaza.hire_me.paymentResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMethodOptions implements Serializable
{

    @SerializedName("card")
    @Expose
    private Card_ card;
    private final static long serialVersionUID = 2637645953124454405L;

    public Card_ getCard() {
        return card;
    }

    public void setCard(Card_ card) {
        this.card = card;
    }

}
