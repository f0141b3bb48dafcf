/*
 * Plain mutable holder for one delivery's id, address, notes, amount, payer and a user name, all
 * stored as strings exactly as given.
 */
package com.fenlaza.hire_me.app_controller;

/** One delivery of a trip, as listed on the delivery details screen. */
public class Delivery {

    private String delId;
    private String deliveryAddress;
    private String deliveryNotes;
    /**
     * The amount stays a string; whoever reads it has to parse or format it.
     */
    private String amount;
    private String paidBy;
    private String uName;

    public String getDelId() {
        return delId;
    }

    public void setDelId(String delId) {
        this.delId = delId;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryNotes() {
        return deliveryNotes;
    }

    public void setDeliveryNotes(String deliveryNotes) {
        this.deliveryNotes = deliveryNotes;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaidBy() {
        return paidBy;
    }

    public void setPaidBy(String paidBy) {
        this.paidBy = paidBy;
    }

    /**
     * The getter and setter keep the lowercase-u spelling of the field.
     */
    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }
}
