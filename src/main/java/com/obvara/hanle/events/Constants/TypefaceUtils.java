/*
 * Creates each of two system sans-serif typefaces on its first request and keeps it in a static
 * field, so later calls from any screen get the same object.
 */
package com.obvara.hanle.events.Constants;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The two text weights the screens use, made once.
 */
public class TypefaceUtils {
    private static Typeface medium, light;

    public static Typeface getTypeMedium(Context context) {
        if (medium == null) {
            medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return medium;
    }

    public static Typeface getTypeLight(Context context) {
        if (light == null) {
            light = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return light;
    }
}
