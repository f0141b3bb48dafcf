/*
 * Reports a Firebase sign-in outcome: the auth instance, or the failure's exception.
 */
package com.fenlaza.hire_me.utils;

import com.google.firebase.auth.FirebaseAuth;

public interface FirebaseLoginResponseListener {
    void onResponseSuccess(FirebaseAuth auth);
    void onResponseFailure(Exception throwable);
}
