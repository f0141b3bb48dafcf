/*
 * Read-only pair of a constant key and its value, both strings; the class itself offers no way to
 * set them.
 */
package com.fenlaza.hire_me.addressHelper;

/** One server constant of constantapi/getconstants. */
public class DriverConstants {

    private String constant_key;
    private String constant_value;

    public String getConstant_key() {
        return constant_key;
    }

    public String getConstant_value() {
        return constant_value;
    }
}
