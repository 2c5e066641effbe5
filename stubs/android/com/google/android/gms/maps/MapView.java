// Stand-in for the Maps SDK map view (Play services are not on the device here): a plain grey panel that writes
// the camera centre, zoom and markers as text, with a my-location button while that layer is on. It owns one
// GoogleMap, handed to getMapAsync callers on the main thread, later.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

/**
 * Draws a grey panel that lists the camera and visible markers as text, not map tiles, and
 * rebuilds that text on each map change; getMapAsync callbacks are dropped once onDestroy has run.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final TextView label;
    private final Button myLocationButton;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));

        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        myLocationButton = new Button(context);
        myLocationButton.setText("\u25CE");
        myLocationButton.setContentDescription("My location");
        myLocationButton.setVisibility(View.GONE);
        addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));

        map = new GoogleMap(context, new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        myLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickMyLocationButton();
            }
        });
        refresh();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (callback == null)
            throw new NullPointerException("callback must not be null");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed)
                    callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
    }

    /**
     * Empty here, as are onPause and onLowMemory, because there is no rendering or location to
     * start, stop or trim.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onLowMemory() {
    }

    private void refresh() {
        CameraPosition c = map.getCameraPosition();
        StringBuilder text = new StringBuilder(String.format(Locale.US, "Map centre %.5f, %.5f \u00B7 zoom %.1f",
                c.target.latitude, c.target.longitude, c.zoom));
        for (Marker m : map.getMarkers()) {
            if (!m.isVisible())
                continue;
            text.append(String.format(Locale.US, "\n\u25BC %s (%.5f, %.5f)", m.getTitle() == null ? "" : m.getTitle(),
                    m.getPosition().latitude, m.getPosition().longitude));
            if (m.isInfoWindowShown() && m.getSnippet() != null)
                text.append(" \u2013 ").append(m.getSnippet());
        }
        label.setText(text);
        myLocationButton.setVisibility(map.isMyLocationEnabled() ? View.VISIBLE : View.GONE);
    }
}
