// Stand-in for the Firebase Realtime Database class of this name: one in-memory tree per process;
// child listeners are told of changes on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final Gson GSON = new Gson();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // Nodes are TreeMaps (never changed once in the tree: writes copy the path) or leaf values.
    private Object root;
    private final List<Listen> listens = new ArrayList<>();

    private static class Listen {
        final DatabaseReference ref;
        final ChildEventListener listener;
        Object last;

        Listen(DatabaseReference ref, ChildEventListener listener) {
            this.ref = ref;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        // Objects become JSON through Gson, from all their non-transient fields, where the real
        // SDK reads public getters and public fields.
        root = put(root, path, 0, normalize(GSON.toJsonTree(value)));
        for (Listen l : listens) {
            Object now = read(l.ref.path);
            if (now != l.last) notify(l, now);
        }
    }

    synchronized void listen(DatabaseReference ref, ChildEventListener listener) {
        Listen l = new Listen(ref, listener);
        listens.add(l);
        notify(l, read(ref.path));
    }

    synchronized void unlisten(ChildEventListener listener) {
        // The listener is dropped from every path it watches, not only from the reference it was
        // removed through, as in the real SDK.
        listens.removeIf(l -> l.listener == listener);
    }

    private static void notify(final Listen l, Object now) {
        Map<String, Object> before = children(l.last), after = children(now);
        l.last = now;
        Handler main = new Handler(Looper.getMainLooper());
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(l.ref.child(e.getKey()), e.getValue());
                main.post(() -> l.listener.onChildRemoved(s));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            final Object old = before.get(e.getKey());
            final DataSnapshot s = new DataSnapshot(l.ref.child(e.getKey()), e.getValue());
            final String prev = previous;
            if (old == null) {
                main.post(() -> l.listener.onChildAdded(s, prev));
            } else if (!old.equals(e.getValue())) {
                main.post(() -> l.listener.onChildChanged(s, prev));
            }
            previous = e.getKey();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> m = new TreeMap<>(children(node));
        Object child = put(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i));
        else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    // JSON tree -> stored node: objects and arrays become maps, empty ones and nulls vanish.
    private static Object normalize(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            double d = p.getAsDouble();
            // Whole numbers of 1e15 or more stay Double, and longs pass through a double on the
            // way, where the real SDK would return a Long such as 1000000000000000.
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        TreeMap<String, Object> m = new TreeMap<>();
        if (e.isJsonArray()) {
            int i = 0;
            for (JsonElement c : e.getAsJsonArray()) {
                Object v = normalize(c);
                if (v != null) m.put(String.valueOf(i), v);
                i++;
            }
        } else {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                Object v = normalize(c.getValue());
                if (v != null) m.put(c.getKey(), v);
            }
        }
        return m.isEmpty() ? null : m;
    }
}
