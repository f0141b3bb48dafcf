// Stand-in for the Google+ (play-services-plus) class of this name: the service is shut down, so no
// person is ever signed in.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {
    public static final People PeopleApi = client -> null;
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class Account {
        public void clearDefaultAccount(GoogleApiClient client) {
        }
    }
}
