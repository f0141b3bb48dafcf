/*
 * Pairs a payment method id with its card details; both are read-only and may be null.
 */
package com.fenlaza.hire_me.CardModule;

/** One Stripe payment method. */
public class Data {

    private String id;
    private Card card;

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
