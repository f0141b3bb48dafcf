/*
 * Holds fixed English push texts for a driver whose rider cancelled: one text for a trip and one
 * for a delivery.
 */
package com.fenlaza.hire_me.utils;

public class Constants {

    /** Push texts sent to the driver. */
    public static class Message {
        public static final String rider_has_cancelled_the_trip_ask_him =
                "The rider has cancelled the trip. You may ask the rider about it.";
        /**
         * Differs from the text above only in naming a delivery instead of a trip.
         */
        public static final String rider_has_cancelled_the_trip_ask_him_DELIVERY =
                "The rider has cancelled the delivery. You may ask the rider about it.";
    }
}
