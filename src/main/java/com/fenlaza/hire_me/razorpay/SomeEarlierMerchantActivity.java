/*
 * Activity that builds a Razorpay Checkout when created and sets its key identifier and the
 * launcher icon as its logo. The checkout stays in a field and is not opened here.
 */
package com.fenlaza.hire_me.razorpay;

import android.app.Activity;
import android.os.Bundle;

import com.razorpay.Checkout;
import com.fenlaza.hire_me.R;

public class SomeEarlierMerchantActivity extends Activity {

    Checkout checkout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Instantiate Checkout
         */
        checkout = new Checkout();

        /**
         * Set the key and logo here
         */
        checkout.setKeyID("RAZORPAY_KEY_ID");
        checkout.setImage(R.mipmap.ic_launcher);
    }
}
