package com.fenlaza.hire_me.deliveryResponse;

/** Gson target for the "Driver" object of a delivery's trip; no member is read. */
public class Driver {
}
