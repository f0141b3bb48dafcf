// Stand-in for the Google+ (play-services-plus) interface of this name.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    String getDisplayName();

    Image getImage();

    String getUrl();

    interface Image {
        String getUrl();
    }
}
