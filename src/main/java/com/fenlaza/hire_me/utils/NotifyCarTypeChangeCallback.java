/*
 * Passes a newly chosen car type, as an int, to a listener.
 */
package com.fenlaza.hire_me.utils;

public interface NotifyCarTypeChangeCallback {
    void notifyCarTypeChange(int carType);
}
