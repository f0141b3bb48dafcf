/*
 * Holds a card's brand, last four digits and expiry, all read-only through getters. The expiry
 * fields are boxed Integers, so they can be null.
 */
package com.fenlaza.hire_me.CardModule;

/** The card part of a Stripe payment method. */
public class Card {

    private String brand;
    private String last4;
    private Integer exp_month;
    private Integer exp_year;

    public String getBrand() {
        return brand;
    }

    public String getLast4() {
        return last4;
    }

    public Integer getExp_month() {
        return exp_month;
    }

    public Integer getExp_year() {
        return exp_year;
    }
}
