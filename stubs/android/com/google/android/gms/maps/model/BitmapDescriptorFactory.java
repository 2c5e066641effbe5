// Stand-in for the Maps SDK marker image factory (Play services are not on the device here).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null)
            throw new IllegalArgumentException("image must not be null");
        return new BitmapDescriptor(image);
    }
}
