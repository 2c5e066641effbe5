/*
 * Shows a map in a dialog with no title and a transparent background, centred on a latitude and
 * longitude passed through newInstance, with one draggable marker at that point. onCreateView
 * reads the coordinates from the arguments and takes the target fragment as the ViewMapListener.
 * onViewCreated then asks the embedded SupportMapFragment for the map, and onMapReady, which needs
 * lt and ln already set, moves the camera and adds the marker. When a drag ends, the new position
 * goes to the listener as two strings. Cancelling is switched off, so the back-key handler set in
 * onResume is what closes the dialog.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.obvara.hanle.events.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ViewMap extends DialogFragment   implements OnMapReadyCallback {
    private Double lt;
    private Double ln;
    ViewMapListener listener;
    String title;
    String address;

    private View view;
    private GoogleMap mMap;
    private MapView mapView;
    SupportMapFragment mapFragment;

    /**
     * Implemented by the target fragment to receive the position where the marker was dropped.
     */
    public interface ViewMapListener {
        public void ondragged(String latitude, String longitude);
    }

    /**
     * Stores the coordinates under the keys "latitude" and "longitude", the same keys onCreateView
     * reads back from getArguments(), so the dialog needs to be created through this method.
     */
    public static ViewMap newInstance(double lt, double ln) {
        ViewMap pageFragment = new ViewMap();
        Bundle args = new Bundle();
        args.putDouble("latitude", lt);
        args.putDouble("longitude", ln);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field and may still be attached to a parent from an
        // earlier onCreateView of this dialog. It has to be detached before it can be returned
        // again as content.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.activity_view_map, container, false);
        } catch (InflateException e) {
        /* map is already there, just return view as it is */
        }
        // Both values are read here, before onViewCreated requests the map, so they are already
        // set when onMapReady builds the LatLng.
        lt = getArguments().getDouble("latitude");
        ln = getArguments().getDouble("longitude");
        // The target fragment set by the caller must implement ViewMapListener, or this cast
        // throws ClassCastException.
        listener = (ViewMapListener) getTargetFragment();


        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map fragment comes from this dialog's own layout, so it lives in the child manager.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateDialog makes the dialog non-cancelable, so this listener is what lets the back
        // key close it.
        getDialog().setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    dismiss();
                    return true;
                } else {

                    return false; // pass on to be processed as normal
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        LatLng position = new LatLng(lt, ln);
        // Zoom level 11 is applied together with the move, so the first frame already shows the
        // passed point.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 11.0f));

        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            // Only the final drop position is reported. The listener gets latitude first, then
            // longitude, each via String.valueOf, e.g. 12.5 becomes "12.5".
            @Override
            public void onMarkerDragEnd(Marker marker) {
                Double latitude = marker.getPosition().latitude;
                Double longitude = marker.getPosition().longitude;
                String reclatitude = String.valueOf(latitude);
                String reclongtitude = String.valueOf(longitude);
                listener.ondragged(reclatitude, reclongtitude);
            }
        });

        // The marker sits at the camera centre. draggable(true) is what lets the drag listener
        // above fire, and the address field supplies the snippet.
        mMap.addMarker(new MarkerOptions().title("Current Position").
                snippet(address).draggable(true)
                .position(position));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both back-press cancel and outside-touch cancel are disabled, so the dialog closes only
        // when dismiss is called, as the key listener does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // With a transparent window background, no default dialog frame shows behind the inflated
        // layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // A window feature has to be requested before the dialog gets its content, which is why
        // this is done while the dialog is being built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }



}
