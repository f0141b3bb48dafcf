/*
 * Radio button that, when inflated from XML, applies a Typeface loaded through FontCache, using
 * the font file name in the first BTextViewStyle attribute.
 */
package com.fenlaza.hire_me.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.fenlaza.hire_me.R;

public class BRadioButton extends AppCompatRadioButton {


    /**
     * No attributes are available here, so no custom font is applied.
     */
    public BRadioButton(Context context) {
        super(context);
    }

    public BRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public BRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Passing 0 for both default style arguments means the font name must come from the XML
        // attributes, their style, or the theme.
        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BTextViewStyle,
                0, 0);

        try {
            // Reads the first attribute of BTextViewStyle; it is null when the layout does not set
            // it.
            String fontName = attributeArray.getString(0);
            Typeface customFont = FontCache.getTypeface(fontName, context);
            setTypeface(customFont);
        } finally {
            // Recycled in finally so the TypedArray is released even if setTypeface throws.
            attributeArray.recycle();
        }
    }


}
