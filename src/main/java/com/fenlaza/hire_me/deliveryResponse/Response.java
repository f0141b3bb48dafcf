/*
 * Holds one delivery, with every field a string: its id and status, sender and trip ids, address
 * with latitude and longitude, pay amount, notes, remarks, prepaid flag, and created and modified
 * times. The fields use snake_case names while the accessors use camelCase, and only the delivery
 * id has a getter here.
 */
package com.fenlaza.hire_me.deliveryResponse;

/** One delivery of deliveryapi/getdeliveries. */
public class Response {

    private String delivery_id;
    private String delivery_status;
    private String sender_id;
    private String trip_id;
    private String delivery_address;
    /**
     * Coordinates stay strings like every other field, so any map or distance use has to parse
     * them first.
     */
    private String delivery_latitude;
    private String delivery_longitude;
    private String pay_amount;
    private String delivery_notes;
    private String delivery_remarks;
    /**
     * A string rather than a boolean, so whoever reads it has to interpret the text.
     */
    private String is_prepaid;
    private String delivery_created;
    private String delivery_modified;

    public String getDeliveryId() {
        return delivery_id;
    }

    /**
     * Each setter writes the snake_case field that matches its camelCase name, for example
     * setDeliveryId writes delivery_id.
     */
    public void setDeliveryId(String deliveryId) {
        this.delivery_id = deliveryId;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.delivery_status = deliveryStatus;
    }

    public void setSenderId(String senderId) {
        this.sender_id = senderId;
    }

    public void setTripId(String tripId) {
        this.trip_id = tripId;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.delivery_address = deliveryAddress;
    }

    public void setDeliveryLatitude(String deliveryLatitude) {
        this.delivery_latitude = deliveryLatitude;
    }

    public void setDeliveryLongitude(String deliveryLongitude) {
        this.delivery_longitude = deliveryLongitude;
    }

    public void setPayAmount(String payAmount) {
        this.pay_amount = payAmount;
    }

    public void setDeliveryNotes(String deliveryNotes) {
        this.delivery_notes = deliveryNotes;
    }

    public void setDeliveryRemarks(String deliveryRemarks) {
        this.delivery_remarks = deliveryRemarks;
    }

    public void setIsPrepaid(String isPrepaid) {
        this.is_prepaid = isPrepaid;
    }

    public void setDeliveryCreated(String deliveryCreated) {
        this.delivery_created = deliveryCreated;
    }

    public void setDeliveryModified(String deliveryModified) {
        this.delivery_modified = deliveryModified;
    }
}
