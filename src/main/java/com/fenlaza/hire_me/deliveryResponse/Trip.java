package com.fenlaza.hire_me.deliveryResponse;

/** Gson target for the "trip" object of a delivery; no member is read. */
public class Trip {
}
