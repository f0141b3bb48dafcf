/*
 * EditText that, when inflated from XML, takes a font file name from the first BTextViewStyle
 * attribute and applies the cached Typeface loaded from assets.
 */
package com.fenlaza.hire_me.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenlaza.hire_me.R;

public class BEditText extends AppCompatEditText {


    /**
     * Without an AttributeSet there is no font name, so the default typeface stays.
     */
    public BEditText(Context context) {
        super(context);
    }

    public BEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public BEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Both default style arguments are 0, so only XML attributes, their style, or the theme
        // can supply the font name.
        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BTextViewStyle,
                0, 0);

        try {
            // Attribute index 0 matches the first entry of BTextViewStyle; an absent value gives
            // null.
            String fontName = attributeArray.getString(0);
            Typeface customFont = FontCache.getTypeface(fontName, context);
            setTypeface(customFont);
        } finally {
            // The finally block releases the TypedArray whether or not font lookup succeeds.
            attributeArray.recycle();
        }
    }


}
