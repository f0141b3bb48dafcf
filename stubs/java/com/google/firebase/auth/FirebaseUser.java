// Stand-in for the Firebase Auth class of this name: the uid is derived from the e-mail.
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String email) {
        uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
    }

    public String getUid() {
        return uid;
    }
}
