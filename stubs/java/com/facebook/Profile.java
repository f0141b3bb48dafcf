// Stand-in for the Facebook Android SDK class of this name: the profile of the signed-in test account.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current;
    private final String id, firstName, lastName, name;

    public Profile(String id, String firstName, String lastName, String name) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    // Test accounts have no picture.
    public Uri getProfilePictureUri(int width, int height) {
        return Uri.EMPTY;
    }
}
