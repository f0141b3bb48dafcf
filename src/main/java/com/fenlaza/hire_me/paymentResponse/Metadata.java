/*
 * Empty serializable type with no fields besides its serialization version identifier.
 */
package com.fenlaza.hire_me.paymentResponse;

import java.io.Serializable;

public class Metadata implements Serializable
{

    private final static long serialVersionUID = 7820966198617595613L;

}
