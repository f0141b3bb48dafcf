// Stand-in for the Firebase Realtime Database class of this name: a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DatabaseReference {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] pushRandom = new int[12];
    private static long lastPush;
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

    // New key: 8 characters of time then 12 random ones, counted up within the same millisecond.
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (pushRandom) {
            long now = Math.max(System.currentTimeMillis(), lastPush);
            if (now == lastPush) {
                int i = 11;
                while (i > 0 && pushRandom[i] == 63) pushRandom[i--] = 0;
                pushRandom[i]++;
            } else {
                for (int i = 0; i < 12; i++) pushRandom[i] = RANDOM.nextInt(64);
            }
            lastPush = now;
            for (int i = 7; i >= 0; i--, now /= 64) key[i] = PUSH_CHARS.charAt((int) (now % 64));
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(pushRandom[i]);
        }
        return child(new String(key));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        db.write(path, Collections.singletonMap("", value));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        db.write(path, update);
        return Tasks.forResult(null);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(this, listener);
    }
}
