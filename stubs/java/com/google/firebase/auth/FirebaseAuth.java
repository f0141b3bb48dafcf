// Stand-in for the Firebase Auth class of this name: e-mail/password accounts kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Tasks are finished at once, and failures are plain FirebaseAuthException, not the real SDK's
     * subclasses such as FirebaseAuthInvalidUserException.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!passwords.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthException("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(key).equals(password)) {
            return Tasks.forException(new FirebaseAuthException("The password is invalid."));
        }
        return signedIn(key);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (passwords.containsKey(key)) {
            return Tasks.forException(new FirebaseAuthException("The email address is already in use by another account."));
        }
        // Any password is kept, even ones shorter than the real service allows.
        passwords.put(key, password);
        return signedIn(key);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(String email) {
        final FirebaseUser user = new FirebaseUser(email);
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
