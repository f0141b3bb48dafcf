/*
 * Provides a connectivity check that alerts the user when offline, plus the alert itself: a
 * full-screen translucent dialog that shows a message near the top and closes itself after three
 * seconds. net_connection_check asks ConnectionManager and passes the message to dialogcalling
 * only when offline.
 */
package com.fenlaza.hire_me.grepixutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenlaza.hire_me.ConnectionManager;
import com.fenlaza.hire_me.R;

public class GrepixUtils {

    /** True when online; otherwise shows the message and returns false. */
    public static boolean net_connection_check(Context context, String message) {
        boolean online = new ConnectionManager(context).isConnectingToInternet();
        if (!online) {
            dialogcalling(context, message);
        }
        return online;
    }

    /** Shows the message on a translucent screen for 3 s. */
    public static void dialogcalling(Context context, String message) {
        // Only an Activity that is not finishing can host the window; otherwise the message is
        // dropped without any notice.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.textView16)).setText(message);
        dialog.show();
        // The Handler binds to the calling thread's looper, so this method must run on a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler();
        final Runnable dismiss = () -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        };
        // An early dismissal, by back or by touch, removes the pending runnable so the delayed
        // call does not act on a closed dialog.
        dialog.setOnDismissListener(d -> handler.removeCallbacks(dismiss));
        handler.postDelayed(dismiss, 3000);
    }
}
