// Stand-in for the Firebase app registry (the Firebase client is not served here): named apps
// kept in this process; each app name gets its own in-memory Realtime Database tree.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> APPS = new LinkedHashMap<>();

    private final String name;
    private Context applicationContext;

    private FirebaseApp(Context context, String name) {
        this.name = name;
        this.applicationContext = appContextOf(context);
    }

    /** The default app, with empty options. */
    public static FirebaseApp initializeApp(Context context) {
        return initializeApp(context, new FirebaseOptions.Builder().build(), DEFAULT_APP_NAME);
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        return initializeApp(context, options, DEFAULT_APP_NAME);
    }

    /**
     * Registers an app under the name. The Application may be created more than once in one
     * process (e.g. one per Robolectric test), so a name that already exists gives back the
     * existing app (and its data) with the newer context, instead of failing.
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("FirebaseApp name must not be empty");
        }
        String key = name.trim();
        synchronized (APPS) {
            FirebaseApp existing = APPS.get(key);
            if (existing != null) {
                existing.applicationContext = appContextOf(context);
                return existing;
            }
            FirebaseApp app = new FirebaseApp(context, key);
            APPS.put(key, app);
            return app;
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (APPS) {
            FirebaseApp app = APPS.get(DEFAULT_APP_NAME);
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                        + "Make sure to call FirebaseApp.initializeApp(Context) first.");
            }
            return app;
        }
    }

    public static FirebaseApp getInstance(String name) {
        synchronized (APPS) {
            FirebaseApp app = name == null ? null : APPS.get(name.trim());
            if (app == null) {
                throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist. "
                        + "Available app names: " + APPS.keySet());
            }
            return app;
        }
    }

    public String getName() { return name; }

    public Context getApplicationContext() { return applicationContext; }

    @Override
    public String toString() {
        return "FirebaseApp{name=" + name + "}";
    }

    private static Context appContextOf(Context context) {
        if (context == null) return null;
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
