/*
 * Removes every notification the app has posted by calling NotificationManager.cancelAll. The
 * constructor keeps nothing from its Context.
 */
package com.fenlaza.hire_me.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    public NotificationUtils(Context context) {
    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager )context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
