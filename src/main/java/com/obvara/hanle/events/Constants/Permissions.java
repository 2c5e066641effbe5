package com.obvara.hanle.events.Constants;

import android.Manifest;
import android.os.Build;

public class Permissions {
    /** The permissions that saving a picture to the device needs on this Android version. */
    public static String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
