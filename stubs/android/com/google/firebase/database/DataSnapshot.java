// Stand-in for the Firebase Realtime Database client (not served here): an unchanging copy of the
// value at one location, as handed to listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value; // stored form (see Values); never changed

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object v = value;
        for (int i = ref.path.size(); i < childRef.path.size(); i++) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(childRef.path.get(i)) : null;
        }
        return new DataSnapshot(childRef, v);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    /** The direct children, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }

    /** Map (in key order), List, String, Long, Double or Boolean; null when nothing is there. */
    public Object getValue() {
        return Values.toPlain(value);
    }

    /** The value converted to the class; maps fill a model's setters or public fields by name. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Values.convert(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
