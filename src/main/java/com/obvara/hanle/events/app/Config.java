package com.obvara.hanle.events.app;

import android.graphics.Typeface;

public class Config {
    /** The server's address: the system property "events.server", else the production host. */
    public static final String SERVER = System.getProperty("events.server", "https://events.example");

    /** The app's text font, set by the screens that load it from the assets. */
    public static Typeface typeface;
}
