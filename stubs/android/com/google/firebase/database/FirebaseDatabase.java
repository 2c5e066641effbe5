// Stand-in for the Firebase Realtime Database client (not served here): one in-memory tree per
// FirebaseApp name in this process. Writes change the tree at once; value listeners are told on
// the main thread whenever the value at their path changes.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real client, data lives only in this process's memory, so nothing is saved to disk or
 * synced with a server, and all of it is gone when the process ends.
 */
public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    private final FirebaseApp app;
    private Object root; // null, a leaf, or a sorted map (see Values)
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        if (app == null) throw new NullPointerException("app");
        synchronized (INSTANCES) {
            FirebaseDatabase db = INSTANCES.get(app.getName());
            if (db == null) {
                db = new FirebaseDatabase(app);
                INSTANCES.put(app.getName(), db);
            }
            return db;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    String baseUrl() {
        return "https://" + app.getName() + ".firebaseio.local";
    }

    // ---------- tree ----------

    synchronized Object read(List<String> path) {
        return Values.copy(valueAt(root, path, 0));
    }

    private static Object valueAt(Object node, List<String> path, int i) {
        for (; i < path.size(); i++) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(path.get(i));
        }
        return node;
    }

    /** Replaces the value at path (null removes it and any parents left empty), then notifies. */
    void write(final DatabaseReference ref, Object stored, final DatabaseReference.CompletionListener done) {
        synchronized (this) {
            root = setAt(root, ref.path, 0, stored);
            notifyListeners();
        }
        if (done != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    done.onComplete(null, ref);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        if (!(node instanceof Map)) {
            if (value == null) return node; // nothing there to remove
            node = Values.newNode();
        }
        Map<String, Object> map = (Map<String, Object>) node;
        String key = path.get(i);
        Object child = setAt(map.get(key), path, i + 1, value);
        if (child == null) map.remove(key);
        else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    // ---------- listeners ----------

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final DatabaseReference ref;
        final boolean once;
        final Context owner; // the app's context when added; a newer Application drops it
        Object last;
        boolean active = true;

        Registration(DatabaseReference ref, ValueEventListener listener, boolean once, Context owner) {
            this.ref = ref;
            this.path = ref.path;
            this.listener = listener;
            this.once = once;
            this.owner = owner;
        }
    }

    void addListener(DatabaseReference ref, ValueEventListener listener, boolean once) {
        if (listener == null) throw new NullPointerException("listener");
        final Registration reg = new Registration(ref, listener, once, app.getApplicationContext());
        synchronized (this) {
            reg.last = read(ref.path);
            registrations.add(reg);
            deliver(reg, reg.last);
        }
    }

    synchronized void removeListener(DatabaseReference ref, ValueEventListener listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration reg = it.next();
            if (reg.listener == listener && reg.path.equals(ref.path)) {
                reg.active = false;
                it.remove();
            }
        }
    }

    private void notifyListeners() {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration reg = it.next();
            if (stale(reg)) {
                reg.active = false;
                it.remove();
                continue;
            }
            if (reg.once) continue;
            Object now = read(reg.path);
            if (now == null ? reg.last != null : !now.equals(reg.last)) {
                reg.last = now;
                deliver(reg, now);
            }
        }
    }

    /** A listener added under an earlier Application instance (e.g. a previous test) is dropped. */
    private boolean stale(Registration reg) {
        // The real client keeps a listener until it is removed. Here, one added under an earlier
        // application context is dropped, either when the next write notices it or when its
        // pending delivery runs.
        return reg.owner != app.getApplicationContext();
    }

    private void deliver(final Registration reg, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(reg.ref, value);
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!reg.active || stale(reg)) return;
                    if (reg.once) {
                        reg.active = false;
                        registrations.remove(reg);
                    }
                }
                reg.listener.onDataChange(snapshot);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
