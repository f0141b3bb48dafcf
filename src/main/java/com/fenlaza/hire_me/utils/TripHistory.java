/*
 * Holds one trip as Gson reads it, with its driver nested as a DriverInfo, plus one flag computed
 * locally rather than read from the server. Instances are Serializable, so a trip can be passed
 * whole as an Intent extra, as the delivery details test does under "tripHistory". ParseJson, in
 * the same package, is the only shown code that sets the send flag, through the package-private
 * setSend and getUser_id.
 */
package com.fenlaza.hire_me.utils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A trip; keys are those of tripapi/save and tripapi/updatetrip. The driver comes under "Driver". */
public class TripHistory implements Serializable {

    /**
     * Gson fills fields by name from keys of the same spelling. Every value, including amounts,
     * coordinates and status codes, stays a string, and a missing key leaves null.
     */
    private String trip_id;
    private String user_id;
    private String driver_id;
    private String city_id;
    private String trip_status;
    private String trip_date;
    private String trip_pickup_time;
    private String trip_drop_time;
    private String trip_from_loc;
    private String trip_to_loc;
    private String trip_searched_addr;
    private String trip_search_result_addr;
    private String actual_from_loc;
    private String actual_to_loc;
    private String pickup_notes;
    private String trip_scheduled_pick_lat;
    private String trip_scheduled_pick_lng;
    private String trip_scheduled_drop_lat;
    private String trip_scheduled_drop_lng;
    private String trip_distance;
    private String wait_duration;
    private String trip_base_fare;
    private String trip_pay_amount;
    private String tax_amt;
    private String trip_promo_code;
    private String trip_promo_amt;
    private String trip_pay_mode;
    private String trip_pay_status;
    private String trip_pay_date;
    private String is_cancelled;
    private String is_delivery;
    /**
     * The nested object must itself be Serializable for a TripHistory to be serialized, which
     * DriverInfo is.
     */
    @SerializedName("Driver")
    private DriverInfo driver;
    /** Set by ParseJson: a delivery trip booked by the user it was listed for. */
    private boolean send;

    public String getTripId() {
        return trip_id;
    }

    /**
     * The only setter for server data in this class. Every other field changes only through Gson.
     */
    public void setTripId(String tripId) {
        trip_id = tripId;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getTripStatus() {
        return trip_status;
    }

    public String getTripDate() {
        return trip_date;
    }

    public String getTripPickupTime() {
        return trip_pickup_time;
    }

    public String getTripDropTime() {
        return trip_drop_time;
    }

    public String getTripFromLoc() {
        return trip_from_loc;
    }

    public String getTripToLoc() {
        return trip_to_loc;
    }

    public String getActual_from_loc() {
        return actual_from_loc;
    }

    public String getActual_to_loc() {
        return actual_to_loc;
    }

    public String getPickup_notes() {
        return pickup_notes;
    }

    public String getTripDistance() {
        return trip_distance;
    }

    public String getWait_duration() {
        return wait_duration;
    }

    public String getTripBaseFare() {
        return trip_base_fare;
    }

    public String getTripPayAmount() {
        return trip_pay_amount;
    }

    public String getTaxAmount() {
        return tax_amt;
    }

    public String getTripPromoCode() {
        return trip_promo_code;
    }

    /**
     * Returns the same field as getTripPromoAmt below, so the two getters always agree.
     */
    public String getTrip_promo_amt() {
        return trip_promo_amt;
    }

    public String getTripPromoAmt() {
        return trip_promo_amt;
    }

    public String getTripPayMode() {
        return trip_pay_mode;
    }

    public String getTripPayStatus() {
        return trip_pay_status;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public DriverInfo getDriver() {
        return driver;
    }

    public boolean isSend() {
        return send;
    }

    /**
     * Package-private so that only code in this package, namely ParseJson, can set the flag.
     */
    void setSend(boolean send) {
        this.send = send;
    }

    /**
     * Package-private, and read by ParseJson to compare the booker with the user the list was
     * fetched for.
     */
    String getUser_id() {
        return user_id;
    }
}
