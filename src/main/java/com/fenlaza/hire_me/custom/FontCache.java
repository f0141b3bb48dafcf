/*
 * Loads Typefaces from app assets by file name and keeps them in a static map for the life of the
 * process, so each font is read at most once while loads succeed.
 */
package com.fenlaza.hire_me.custom;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> fontcache = new HashMap<>();

    public static Typeface getTypeface(String fontname, Context context) {
        Typeface typeface = fontcache.get(fontname);
        // A failed load returns null without caching, so the next request for that name tries
        // again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontname);
            } catch (Exception e) {
                return null;
            }

            fontcache.put(fontname, typeface);
        }

        return typeface;
    }
}
