/*
 * Wraps a single Dialog with no title that holds an indeterminate ProgressBar on a transparent
 * background. It is created on the first show and reused afterwards. isUsable guards each show
 * against a context that is not an Activity, or an Activity that is finishing or destroyed, where
 * adding a window would fail. Runtime errors from showing or dismissing are caught and printed
 * rather than thrown.
 */
package com.fenlaza.hire_me.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A blocking spinner dialog. Both calls may be repeated; they do nothing once the Activity is
 * finishing or destroyed, or when the context is not an Activity.
 */
public class CustomProgressDialog {

    private final Context context;
    private Dialog dialog;

    public CustomProgressDialog(Context context) {
        this.context = context;
    }

    private boolean isUsable() {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public void showDialog() {
        if (!isUsable()) {
            return;
        }
        try {
            // Built only once, so repeated showDialog calls reuse the same window instead of
            // stacking dialogs.
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A touch outside does not close it, but the back key still can, because
                // cancelable keeps the Dialog default.
                dialog.setCanceledOnTouchOutside(false);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminate(true);
                dialog.setContentView(progressBar);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            // This check keeps a second call from showing a dialog that is already visible.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * dismiss skips isUsable, so a dialog can still be closed while its Activity is finishing; the
     * catch covers a window that is already detached.
     */
    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
