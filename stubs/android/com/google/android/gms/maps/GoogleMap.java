// Stand-in for the Maps SDK map (Play services are not on the device here): keeps the camera, the markers and the
// settings as they are set, and fires the camera listeners (move-started, idle) on the main thread after
// the camera really changes. clickMyLocationButton is what the map view's my-location button does.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final Context context;
    private final Runnable onChange;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private int markerCount;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private float maxZoomPreference = MAX_ZOOM;
    private int pendingMoveReason;

    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;

    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMarkerDragListener markerDragListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onMarkerRemoved(Marker marker) {
            markers.remove(marker);
            changed();
        }

        @Override
        public void onMarkerChanged(Marker marker) {
            changed();
        }
    };

    /** Made by MapView; onChange (may be null) is told whenever the camera or a marker changes. */
    GoogleMap(Context context, Runnable onChange) {
        this.context = context;
        this.onChange = onChange;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera), REASON_DEVELOPER_ANIMATION);
    }

    /** The animation ends at once: the camera is at its end position when this returns. */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera), REASON_DEVELOPER_ANIMATION);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = maxZoomPreference;
        setCamera(camera, REASON_DEVELOPER_ANIMATION);
    }

    public float getMaxZoomLevel() {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoomPreference));
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    private void setCamera(CameraPosition wanted, int reason) {
        float zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), wanted.zoom));
        CameraPosition next = new CameraPosition(wanted.target, zoom, wanted.tilt, wanted.bearing);
        if (next.equals(camera))
            return;
        camera = next;
        changed();
        // One set of move-started / move / idle calls for all camera changes made before the main thread runs again.
        if (pendingMoveReason != 0)
            return;
        pendingMoveReason = reason;
        main.post(new Runnable() {
            @Override
            public void run() {
                int why = pendingMoveReason;
                pendingMoveReason = 0;
                if (cameraMoveStartedListener != null)
                    cameraMoveStartedListener.onCameraMoveStarted(why);
                if (cameraIdleListener != null)
                    cameraIdleListener.onCameraIdle();
            }
        });
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    // ---- markers ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (markerCount++), options, markerOwner);
        markers.add(marker);
        changed();
        return marker;
    }

    /** The markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    // ---- settings ----

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    /** Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, as on a device. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !hasLocationPermission())
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        myLocationEnabled = enabled;
        changed();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    /**
     * As if the user tapped the my-location button: the listener runs first; unless it returns true, the camera
     * moves to the device's last known location. False when the button is not shown.
     */
    public boolean clickMyLocationButton() {
        if (!myLocationEnabled)
            return false;
        if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick())
            return true;
        Task<Location> last = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
        if (last.isSuccessful() && last.getResult() != null) {
            Location l = last.getResult();
            setCamera(new CameraPosition(new LatLng(l.getLatitude(), l.getLongitude()),
                    camera.zoom, camera.tilt, camera.bearing), REASON_API_ANIMATION);
        }
        return true;
    }

    private boolean hasLocationPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void changed() {
        if (onChange != null)
            onChange.run();
    }
}
