/*
 * Empty serializable type with no fields besides its serialization version identifier.
 */
package com.fenlaza.hire_me.paymentResponse;

import java.io.Serializable;

public class FraudDetails implements Serializable
{

private final static long serialVersionUID = 6379248100722661334L;

}
