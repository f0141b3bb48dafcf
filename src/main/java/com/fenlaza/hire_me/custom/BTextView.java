/*
 * Text view that, when inflated from XML, reads an asset font file name from the first
 * BTextViewStyle attribute and applies the shared cached Typeface.
 */
package com.fenlaza.hire_me.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenlaza.hire_me.R;

public class BTextView extends AppCompatTextView {


    /**
     * Code-created instances get no font lookup and keep the default typeface.
     */
    public BTextView(Context context) {
        super(context);
    }

    public BTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public BTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // With both defaults 0, only XML attributes, their style, or the theme provide the value.
        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.BTextViewStyle,
                0, 0);

        try {
            // Index 0 is the first BTextViewStyle attribute; an unset attribute returns null.
            String fontName = attributeArray.getString(0);
            Typeface customFont = FontCache.getTypeface(fontName, context);
            setTypeface(customFont);
        } finally {
            // finally guarantees the TypedArray is recycled even when applying the typeface fails.
            attributeArray.recycle();
        }
    }


}
