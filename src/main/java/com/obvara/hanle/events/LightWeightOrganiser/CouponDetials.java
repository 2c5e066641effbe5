/*
 * Shows one coupon's details, read from the fragment arguments, with its image and a map pinned at
 * the coupon's coordinates. onCreateView fills the text views, starts the image load, and stores
 * the latitude, longitude and code. The MapView is driven by forwarding the fragment's lifecycle
 * calls to it, starting with onCreate in onActivityCreated. onResume resumes the map and requests
 * it through initializeMap; onMapReady then centres the camera and adds the marker from the stored
 * values, so those values must be set before the map is ready.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

public class CouponDetials extends Fragment implements OnMapReadyCallback {
    private Context context;
    /**
     * This value survives recreation through onSaveInstanceState and onActivityCreated under the
     * key "curChoice", and defaults to 0.
     */
    int mCurCheckPosition;
    private TextView ccode,cname,cestablishment,cdescription,tv_address_1,tv_address_2;
    private ImageView cimage;
    private MapView mapView;
    private GoogleMap mMap;
    private boolean mapsSupported = true;
    /**
     * The coordinates are filled from the arguments in onCreateView and read in onMapReady to
     * place the camera and the marker.
     */
    private double lat, lng;
    private String code;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_coupon_details, container, false);

        cimage=view.findViewById(R.id.couponimage);
        ccode=view.findViewById(R.id.code);
        cname=view.findViewById(R.id.tv_coupon_name);
        cestablishment=view.findViewById(R.id.establishment);
        cdescription=view.findViewById(R.id.description);
        tv_address_1=view.findViewById(R.id.tv_address_1);
        tv_address_2=view.findViewById(R.id.tv_address_2);
        mapView = view.findViewById(R.id.map);
        // A new view brings a new MapView; the map of an earlier view must not stop
        // initializeMap from asking this one.
        mMap = null;


        ((OrganiserBaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.coupondetails));

        Bundle bundle = getArguments();
        if(bundle != null){
            ccode.setText(bundle.getString("ccode", null));
            // A missing name, amount, establishment or due date becomes an empty string, so the
            // labels still appear with blank values after them.
            cname.setText("Coupon Name: "+bundle.getString("cname", ""));
            String establishmentText = bundle.getString("amt_perc", "")+".\nEstablishment: "+bundle.getString("cestablishment", "")+".\nValid till: "+bundle.getString("due_date","");
            cestablishment.setText(establishmentText);
            cdescription.setText(bundle.getString("cdescription", ""));
            tv_address_1.setText(bundle.getString("address",""));
            // Blank parts are skipped, and each part except the pin is followed by ", ". For
            // example, city "Pune", an empty state, country "India" and pin "411001" give "\t
            // Pune, India, 411001".
            String addressLine2 ="\t " + ((bundle.getString("city",""). trim().length()==0)?"":(bundle.getString("city",""))+", ") + ((bundle.getString("state",""). trim().length()==0)?"":(bundle.getString("state",""))+", ")+ ((bundle.getString("country",""). trim().length()==0)?"":(bundle.getString("country",""))+", ")+ ((bundle.getString("pin",""). trim().length()==0)?"":(bundle.getString("pin","")));
            tv_address_2.setText(addressLine2);

            String imagePath = bundle.getString("cimage", null);
            String imageName =null;
            if (imagePath!=null){
                // Only the last path segment is kept, so "uploads/coupons/a.png" becomes "a.png",
                // which is then appended to the base url argument.
                imageName = imagePath.split("/")[imagePath.split("/").length-1];
            }
            // Picasso shows the app logo while the image loads and a system alert icon if the load
            // fails.
            Picasso.with(getContext()).
                    load(bundle.getString("url", null) + imageName).
                    placeholder(R.drawable.nooi_logo_round_small).
                    error(android.R.drawable.ic_dialog_alert).
                    into(cimage);

            // The coordinates arrive as strings and are parsed here for later use in onMapReady.
            lat=Double.valueOf(bundle.getString("latitude", null));
            lng=Double.valueOf(bundle.getString("longitude", null));
            code=bundle.getString("ccode", null);
        }



        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("curChoice", mCurCheckPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restore state on screen rotation
        if (savedInstanceState != null) {
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }
        // The Maps SDK is initialised before the MapView receives onCreate, and the MapView must
        // get that call before it can produce a map.
        MapsInitializer.initialize(getActivity());

        if (mapView != null) {
            mapView.onCreate(savedInstanceState);

        }
    }

    private void initializeMap() {

        // mMap stays null until onMapReady runs for this view, so the map is requested once per
        // view instead of on every resume.
        if (mMap==null && mapsSupported) {
            mapView = getActivity().findViewById(R.id.map);
            mapView.getMapAsync(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs each lifecycle call forwarded to it; onPause, onDestroy and
        // onLowMemory below do the same.
        mapView.onResume();
        ((OrganiserBaseActivity) getActivity()).setActionBarTitle(getResources().getString(R.string.coupondetails));
        initializeMap();
        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mMap = googleMap;
        mMap.setIndoorEnabled(false);
        // The camera starts at zoom 13, and the user cannot zoom closer than 16.5.
        mMap.setMaxZoomPreference(16.5f);
        LatLng position = new LatLng(lat,lng);
        CameraPosition camPos = new CameraPosition.Builder()
                .target(position)
                .zoom(13)
                .build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
        // The custom vector marker is tried first, and showInfoWindow opens its code label at
        // once. If building the marker throws, a warning toast appears and a default marker with
        // the same title and position is added instead.
        try {
            mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(ConnectionDetector.getBitmapFromVectorDrawable(getContext(), R.drawable.map_marker)))
                    .title(code)
                    .position(position)
            ).showInfoWindow();
        }catch (Exception e){
            e.printStackTrace();
            Toasty.warning(context, context.getString(R.string.internet_is_slow), Toast.LENGTH_SHORT).show();
            mMap.addMarker(new MarkerOptions()
                    .title(code)
                    .position(position)
            ).showInfoWindow();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
