package com.fenlaza.hire_me.hbb20;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The country code picker of the com.hbb20:ccp library under the app's package.
 */
public class CountryCodePicker extends com.hbb20.CountryCodePicker {

    public CountryCodePicker(Context context) {
        super(context);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
