// Stand-in for the Facebook Android SDK exception of this name.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
