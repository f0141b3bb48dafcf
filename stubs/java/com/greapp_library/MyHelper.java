// Stand-in for the outside helper class of this name: splash hold flag and a network check.
package com.greapp_library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MyHelper {
    private static volatile boolean splashHold;

    public static void setSplashHold(boolean hold) {
        splashHold = hold;
    }

    public static boolean isSplashHold() {
        return splashHold;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
