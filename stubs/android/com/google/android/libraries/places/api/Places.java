// Stand-in for the Places SDK entry point (Google's Places servers cannot be reached here): keeps the API key;
// a client can be made only after initialize, as with the real SDK.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        if (context == null)
            throw new NullPointerException("context must not be null");
        if (key == null || key.trim().isEmpty())
            throw new IllegalArgumentException("API key must not be null or empty");
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null)
            throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
