// Stand-in for the Firebase Realtime Database client (not served here): turns Java values into the
// stored tree form (sorted maps of String/Long/Double/Boolean leaves) and back, including mapping
// maps onto model classes by property name (getX/isX/setX and public fields).
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {}

    /** Child order: keys that are 32-bit integers first (numerically), then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a), ib = intKey(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(key);
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) return null;
        return (int) v;
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    static void checkKey(String key) {
        // Firebase also rejects keys holding ASCII control characters (0–31 and 127). This stub
        // checks only for an empty key and the six characters named in the message, so such keys
        // pass.
        if (key.isEmpty() || key.matches(".*[.#$\\[\\]/].*")) {
            throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        }
    }

    // ---------- Java value -> stored form ----------

    /** Stored form of a value; null for null or an empty object (which removes the node). */
    static Object toStore(Object v) {
        if (v == null) return null;
        if (v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Character) return String.valueOf(v);
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("Invalid number: " + d);
            }
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15) return (long) d;
            return d;
        }
        if (v instanceof Map) {
            TreeMap<String, Object> node = newNode();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Only Maps with String keys are supported, found " + e.getKey());
                }
                String key = (String) e.getKey();
                checkKey(key);
                Object child = toStore(e.getValue());
                if (child != null) node.put(key, child);
            }
            return node.isEmpty() ? null : node;
        }
        if (v instanceof Collection) {
            TreeMap<String, Object> node = newNode();
            int i = 0;
            for (Object item : (Collection<?>) v) {
                Object child = toStore(item);
                if (child != null) node.put(String.valueOf(i), child);
                i++;
            }
            return node.isEmpty() ? null : node;
        }
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v.getClass().isArray()) {
            throw new DatabaseException("Arrays are not supported, use Lists instead");
        }
        return beanToStore(v);
    }

    private static Object beanToStore(Object bean) {
        Class<?> c = bean.getClass();
        Map<String, Object> props = new LinkedHashMap<>();
        // No annotations are read here or in toBean. Firebase skips members marked @Exclude and
        // uses a @PropertyName name. This stub maps each qualifying getter, setter and public
        // field only by its derived name.
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                    || m.getDeclaringClass() == Object.class) continue;
            String name = m.getName();
            String prop = null;
            if (name.startsWith("get") && m.getReturnType() != void.class) {
                prop = propertyName(name.substring(3));
            } else if (name.startsWith("is")
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                prop = propertyName(name.substring(2));
            }
            if (prop == null || props.containsKey(prop)) continue;
            try {
                m.setAccessible(true); // the model class itself may be non-public
                props.put(prop, m.invoke(bean));
            } catch (Exception e) {
                throw new DatabaseException("Could not read property " + prop + " of " + c.getName(), e);
            }
        }
        for (Field f : c.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || props.containsKey(f.getName())) continue;
            try {
                f.setAccessible(true);
                props.put(f.getName(), f.get(bean));
            } catch (IllegalAccessException e) {
                throw new DatabaseException("Could not read field " + f.getName() + " of " + c.getName(), e);
            }
        }
        return toStore(props);
    }

    /** "User_id" -> "user_id", "UserPhone" -> "userPhone", "URL" -> "url". */
    static String propertyName(String rest) {
        if (rest.isEmpty()) return null;
        if (rest.equals(rest.toUpperCase())) return rest.toLowerCase();
        // Firebase lowercases the whole run of leading capitals, so "URLPath" becomes "urlpath"
        // there. Here only the first letter is lowered, giving "uRLPath", unless the whole rest is
        // upper case.
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    // ---------- stored form -> Java value ----------

    /** Deep copy of a stored node (so a snapshot does not see later writes). */
    static Object copy(Object stored) {
        if (!(stored instanceof Map)) return stored;
        TreeMap<String, Object> node = newNode();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) stored).entrySet()) {
            node.put((String) e.getKey(), copy(e.getValue()));
        }
        return node;
    }

    /** Plain value as getValue() returns it: Map (in key order), List, String, Long, Double, Boolean. */
    static Object toPlain(Object stored) {
        if (!(stored instanceof Map)) return stored;
        Map<?, ?> node = (Map<?, ?>) stored;
        if (looksLikeList(node)) {
            List<Object> list = new ArrayList<>();
            for (Map.Entry<?, ?> e : node.entrySet()) {
                int index = intKey((String) e.getKey());
                while (list.size() < index) list.add(null);
                list.add(toPlain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : node.entrySet()) {
            out.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    private static boolean looksLikeList(Map<?, ?> node) {
        if (node.isEmpty()) return false;
        int max = -1;
        for (Object k : node.keySet()) {
            Integer i = intKey((String) k);
            if (i == null || i < 0) return false;
            max = Math.max(max, i);
        }
        return max < 2 * node.size();
    }

    /** Converts a stored value to the given (possibly generic) type. */
    static Object convert(Object stored, Type type) {
        if (stored == null) return null;
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) return toMap(stored, raw, args[1]);
            if (Collection.class.isAssignableFrom(raw)) return toCollection(stored, raw, args[0]);
            return convert(stored, raw);
        }
        if (!(type instanceof Class)) return toPlain(stored);
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return toPlain(stored);
        if (c == String.class) {
            // Firebase accepts only a stored String here and throws for other types. This stub
            // turns a Long, Double or Boolean into its text, so 5L gives "5".
            if (stored instanceof Map) throw mismatch(stored, c);
            return String.valueOf(stored);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (stored instanceof Boolean) return stored;
            throw mismatch(stored, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(stored instanceof Number)) throw mismatch(stored, c);
            Number n = (Number) stored;
            // Firebase throws when a stored whole number lies outside the int range. intValue()
            // here keeps only the low 32 bits instead, so 4294967297L (2^32 + 1) becomes 1 without
            // an error.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            if (c == short.class || c == Short.class) return n.shortValue();
            if (c == byte.class || c == Byte.class) return n.byteValue();
            if (c == Number.class) return n;
            throw mismatch(stored, c);
        }
        if (c == Character.class || c == char.class) {
            String s = String.valueOf(stored);
            if (s.length() != 1) throw mismatch(stored, c);
            return s.charAt(0);
        }
        if (Map.class.isAssignableFrom(c)) return toMap(stored, c, Object.class);
        if (Collection.class.isAssignableFrom(c)) return toCollection(stored, c, Object.class);
        if (c.isEnum()) return toEnum(stored, c);
        if (c.isArray()) throw new DatabaseException("Converting to Arrays is not supported, use Lists instead");
        if (!(stored instanceof Map)) throw mismatch(stored, c);
        return toBean((Map<?, ?>) stored, c);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(Object stored, Class c) {
        try {
            return Enum.valueOf(c, String.valueOf(stored));
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + stored + "\"");
        }
    }

    @SuppressWarnings("unchecked")
    private static Object toMap(Object stored, Class<?> raw, Type valueType) {
        if (!(stored instanceof Map)) throw mismatch(stored, raw);
        Map<String, Object> out;
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            out = new LinkedHashMap<>();
        } else {
            try {
                out = (Map<String, Object>) raw.newInstance();
            } catch (Exception e) {
                out = new HashMap<>();
            }
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) stored).entrySet()) {
            out.put((String) e.getKey(), convert(e.getValue(), valueType));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object toCollection(Object stored, Class<?> raw, Type elementType) {
        if (!(stored instanceof Map)) throw mismatch(stored, raw);
        Collection<Object> out;
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            out = new ArrayList<>();
        } else {
            try {
                out = (Collection<Object>) raw.newInstance();
            } catch (Exception e) {
                out = new ArrayList<>();
            }
        }
        for (Object v : ((Map<?, ?>) stored).values()) {
            out.add(convert(v, elementType));
        }
        return out;
    }

    private static Object toBean(Map<?, ?> node, Class<?> c) {
        Object bean;
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            bean = ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (Exception e) {
            throw new DatabaseException("Could not create " + c.getName(), e);
        }
        Map<String, Method> setters = new HashMap<>();
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1
                    || !m.getName().startsWith("set")) continue;
            String prop = propertyName(m.getName().substring(3));
            if (prop != null && !setters.containsKey(prop)) setters.put(prop, m);
        }
        Map<String, Field> fields = new HashMap<>();
        for (Field f : c.getFields()) {
            int mod = f.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isFinal(mod)) fields.put(f.getName(), f);
        }
        for (Map.Entry<?, ?> e : node.entrySet()) {
            String key = (String) e.getKey();
            Method setter = setters.get(key);
            Field field = fields.get(key);
            if (setter == null && field == null) {
                for (Map.Entry<String, Method> s : setters.entrySet()) {
                    if (s.getKey().equalsIgnoreCase(key)) { setter = s.getValue(); break; }
                }
            }
            try {
                if (setter != null) {
                    setter.setAccessible(true); // the model class itself may be non-public
                    Object v = convert(e.getValue(), setter.getGenericParameterTypes()[0]);
                    if (v != null || !setter.getParameterTypes()[0].isPrimitive()) setter.invoke(bean, v);
                } else if (field != null) {
                    field.setAccessible(true);
                    Object v = convert(e.getValue(), field.getGenericType());
                    if (v != null || !field.getType().isPrimitive()) field.set(bean, v);
                } else {
                    Log.w("Firebase", "No setter/field for " + key + " found on class " + c.getName());
                }
            } catch (DatabaseException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new DatabaseException("Could not set property " + key + " on " + c.getName(), ex);
            }
        }
        return bean;
    }

    private static DatabaseException mismatch(Object stored, Class<?> c) {
        return new DatabaseException("Failed to convert value of type " + stored.getClass().getName()
                + " to " + c.getName());
    }
}
