// Stand-in for the Firebase Realtime Database class of this name; the in-memory tree never cancels a listener.
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
