/*
 * Button that, when inflated from XML, reads the first BTextViewStyle attribute as an asset font
 * file name and applies the Typeface that FontCache returns.
 */
package com.fenlaza.hire_me.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlaza.hire_me.R;

public class BButton extends AppCompatButton {


    /**
     * The code-only constructor sets no custom font, so the button keeps the default typeface.
     */
    public BButton(Context context) {
        super(context);
    }

    public BButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public BButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // With default style attribute and resource both 0, the value comes only from the XML
        // attributes, their style, or the theme.
        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BTextViewStyle,
                0, 0);

        try {
            // Index 0 is the first attribute declared in BTextViewStyle; an unset attribute yields
            // null.
            String fontName = attributeArray.getString(0);
            Typeface customFont = FontCache.getTypeface(fontName, context);
            setTypeface(customFont);
        } finally {
            // Recycling in finally returns the TypedArray even if setting the typeface throws.
            attributeArray.recycle();
        }
    }


}
