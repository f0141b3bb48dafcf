// Stand-in for the Firebase Realtime Database class of this name: a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private static long pushes;
    private final FirebaseDatabase db;
    final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    static void split(String path, List<String> into) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) into.add(key);
        }
    }

    public DatabaseReference child(String childPath) {
        List<String> p = new ArrayList<>(path);
        split(childPath, p);
        return new DatabaseReference(db, Collections.unmodifiableList(p));
    }

    // New key: the time, then a count that keeps keys made in the same millisecond apart and in order.
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            return child(String.format(java.util.Locale.ROOT, "%013d%06d", System.currentTimeMillis(), ++pushes));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(listener);
    }
}
