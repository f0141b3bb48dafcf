// Stand-in for the Facebook Android SDK class of this name: keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context context;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static synchronized Context getApplicationContext() {
        return context;
    }
}
