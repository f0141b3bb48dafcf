package com.fenlaza.hire_me.deliveryResponse;

/** Gson target for the "sender" object of a delivery; no member is read. */
public class Sender {
}
