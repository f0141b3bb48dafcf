package com.fenlaza.hire_me.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtil {

    /** Now in GMT, in the server format (Utils.SERVER_DATE_FORMAT). */
    public static String getCurrentDateInGMTZeroInServerFormat() {
        SimpleDateFormat f = new SimpleDateFormat(Utils.SERVER_DATE_FORMAT, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    /** The shared Universal-Image-Loader, set up with the default configuration on first use. */
    public static synchronized ImageLoader getImageLoaderInstanceForCategoryIcons(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }
}
