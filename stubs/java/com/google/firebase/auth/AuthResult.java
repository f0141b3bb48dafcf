// Stand-in for the Firebase Auth interface of this name.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
