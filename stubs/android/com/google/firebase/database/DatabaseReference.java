// Stand-in for the Firebase Realtime Database client (not served here): a location in the
// in-memory tree of one FirebaseApp.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    final FirebaseDatabase db;
    final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = Collections.unmodifiableList(path);
    }

    /** A location below this one; the path may hold several '/'-separated segments. */
    public DatabaseReference child(String pathString) {
        if (pathString == null) throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        List<String> p = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (segment.matches(".*[.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid Firebase Database path: " + pathString
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
            p.add(segment);
        }
        return new DatabaseReference(db, p);
    }

    /** A new child with a unique key; keys of later pushes sort after earlier ones. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        if (path.isEmpty()) return null;
        return new DatabaseReference(db, new ArrayList<>(path.subList(0, path.size() - 1)));
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    /** Writes at once; the listener is then called on the main thread with no error. */
    public void setValue(Object value, CompletionListener listener) {
        db.write(this, Values.toStore(value), listener);
    }

    /** Nothing to mirror: the tree is local already. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Called with the current value now (on the main thread), then after each change of it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener, false);
        return listener;
    }

    /** Called once with the current value (on the main thread). */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addListener(this, listener, true);
    }

    /** Removes the listener if it was added at this same location. */
    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(this, listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).db == db
                && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return db.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(db.baseUrl());
        for (String segment : path) sb.append('/').append(segment);
        return sb.toString();
    }

    // ---------- push keys: 8 characters of time, then 12 that count up within the same millisecond ----------

    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime = -1;
    private static final int[] lastTail = new int[12];

    static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = lastTail.length - 1;
            while (i >= 0 && lastTail[i] == 63) {
                lastTail[i] = 0;
                i--;
            }
            if (i >= 0) lastTail[i]++;
            else now = ++lastPushTime;
        } else {
            lastPushTime = now;
            for (int i = 0; i < lastTail.length; i++) lastTail[i] = RANDOM.nextInt(64);
        }
        char[] key = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = KEY_CHARS.charAt((int) (t % 64));
            t /= 64;
        }
        for (int i = 0; i < 12; i++) key[8 + i] = KEY_CHARS.charAt(lastTail[i]);
        return new String(key);
    }
}
