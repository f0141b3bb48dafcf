/*
 * RatingBar subclass that only passes the three standard view constructors through, so it can be
 * inflated from XML; it adds no behaviour of its own.
 */
package com.fenlaza.hire_me.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ProperRatingBar extends RatingBar {

    public ProperRatingBar(Context context) {
        super(context);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProperRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
