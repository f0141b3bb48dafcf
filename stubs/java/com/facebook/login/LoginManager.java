// Stand-in for the Facebook Android SDK class of this name: logs in the test account named by the
// system property standin.facebook.account ("id|name|email"); with none set the login is cancelled.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The CallbackManager is ignored, so results never pass through its onActivityResult as in the
     * real SDK.
     */
    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    // Reports to the callback registered last, on the main thread.
    public void logIn() {
        final FacebookCallback<LoginResult> cb;
        synchronized (this) {
            cb = callback;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            String setting = System.getProperty("standin.facebook.account", "").trim();
            if (setting.isEmpty()) {
                if (cb != null) cb.onCancel();
                return;
            }
            String[] account = setting.split("\\|", -1);
            if (account[0].isEmpty()) {
                if (cb != null) cb.onError(new FacebookException("No user id in standin.facebook.account"));
                return;
            }
            String name = account.length > 1 ? account[1].trim() : "";
            int space = name.indexOf(' ');
            AccessToken token = new AccessToken(account[0]);
            AccessToken.setCurrentAccessToken(token);
            // The name splits at its first space: "Ada Lee Ross" gives "Ada" and "Lee Ross".
            Profile.setCurrentProfile(new Profile(account[0], space < 0 ? name : name.substring(0, space),
                    space < 0 ? "" : name.substring(space + 1), name));
            if (cb != null) cb.onSuccess(new LoginResult(token));
        });
    }
}
