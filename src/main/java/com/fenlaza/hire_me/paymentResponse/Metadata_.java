/*
 * Empty serializable type with no fields besides its serialization version identifier.
 */
package com.fenlaza.hire_me.paymentResponse;

import java.io.Serializable;

public class Metadata_ implements Serializable
{

    private final static long serialVersionUID = 1686043790703285025L;

}
