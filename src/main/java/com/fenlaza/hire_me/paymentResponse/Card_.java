/*
 * Serializable type with no fields of its own, only a fixed serialVersionUID.
 */
package com.fenlaza.hire_me.paymentResponse;

import java.io.Serializable;

public class Card_ implements Serializable
{

    private final static long serialVersionUID = 5348216807532415916L;

}
