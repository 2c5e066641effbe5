/*
 * Lets the user pick a location, either by choosing a search result or by dragging the map so its
 * centre is the spot, and returns it to the caller. Start-up sets up views, toolbar and place
 * search, then, once location permission is held, reads the last known device location before
 * loading the map, so the map opens there when a location is known. Every pick goes through
 * setMarker, which rebuilds the shared returMapValues, reverse-geocodes an address and enables the
 * pick button. That button returns latitude, longitude, place name and address as extras with
 * RESULT_OK.
 */
package com.obvara.hanle.events.map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.util.UiUtils;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = MapsActivity.class.getSimpleName();

    /**
     * Upper zoom limit set on the map when it loads; the starting zoom DEFAULT_ZOOM stays below
     * it.
     */
    public static final float MAX_ZOOM = 16.5f;
    private static final float DEFAULT_ZOOM = 15;
    public static final int MARKER_TITLE_LENGTH = 30;
    private static final int REQ_INIT_MAP_LOCATION = 901;
    /**
     * Set by the last-location lookup; true only when a location came back, and then latitude and
     * longitude hold it for onMapReady.
     */
    private boolean locationEnabled;
    private PlacesClient placesClient;
    private Button btn_pick;
    private AutoCompleteTextView et_search;
    private ImageButton ib_clear_search;
    private AutocompleteSupportFragment places_fragment;
    private List<Place.Field> placeFields;
    /**
     * The current pick, replaced on each search selection and each setMarker call; the pick button
     * reads it.
     */
    private ReturMapValues returMapValues;
    private GoogleMap mMap;
    private TextView txt_info, txt_trans_info;
    private Marker marker;
    private GoogleMap.OnCameraIdleListener onCameraIdleListener;
    private GoogleMap.OnCameraMoveStartedListener onCameraMoveStartedListener;
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initToolbar();
        initPlaceAutoComplete();
        initMapLocation();
    }

    private void initViews() {
        setContentView(R.layout.activity_maps);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        btn_pick = findViewById(R.id.btn_pick);
        // The button stays hidden and disabled until setMarker first runs, and setMarker fills
        // returMapValues before enabling it, so the click handler always finds a pick.
        btn_pick.setEnabled(false);
        btn_pick.setVisibility(View.INVISIBLE);

        btn_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The latitude key is spelled "lattitude"; callers must read that exact key.
                intent.putExtra("lattitude", returMapValues.getLatLng().latitude);
                intent.putExtra("longitude", returMapValues.getLatLng().longitude);
                intent.putExtra("place_name", returMapValues.getPlaceName());
                intent.putExtra("address", returMapValues.getAddress());

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        txt_trans_info = findViewById(R.id.txt_trans_info);
        txt_info = findViewById(R.id.txt_info);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setHomeButtonEnabled(true);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void initPlaceAutoComplete() {
        // The Places SDK is initialised with the map key resource before the autocomplete fragment
        // is configured.
        Places.initialize(this, getString(R.string.google_maps_key));
        placesClient = Places.createClient(this);

        places_fragment = (AutocompleteSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.places_autocomplete_fragment);

        // Only these four fields are requested, so selected places carry an ID, name, address and
        // coordinates.
        placeFields = Arrays.asList(Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG);

        places_fragment.setPlaceFields(placeFields);

        places_fragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // Name and coordinates are stored first so that setMarker, seeing the same
                // coordinates, keeps the name; the search address is then replaced by the geocoded
                // one.
                returMapValues = null;
                returMapValues = new ReturMapValues();
                returMapValues.setPlaceName(place.getName());
                returMapValues.setAddress(place.getAddress());
                returMapValues.setLatLng(place.getLatLng());

                setMarker(place.getLatLng());
            }

            @Override
            public void onError(Status status) {
                Toasty.error(MapsActivity.this, "Error: " + status.getStatusMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initMapLocation() {
        // Without permission this returns after requesting it; onRequestPermissionsResult calls
        // back here once it is granted.
        if (!isLocationPermissionGranted(REQ_INIT_MAP_LOCATION))
            return;

        FusedLocationProviderClient locationProviderClient
                = LocationServices.getFusedLocationProviderClient(this);

        // The cached last location may be null; the map is loaded either way, and only its
        // starting position differs.
        locationProviderClient.getLastLocation()
                .addOnSuccessListener(MapsActivity.this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            locationEnabled = true;

                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            txt_info.setText(getString(R.string.drag_map_search_place_info));
                        } else
                            locationEnabled = false;

                        // The map fragment is loaded only from this success callback, so the map
                        // appears only after the location lookup succeeds.
                        initOnMapReady();
                    }
                });
    }

    private boolean isLocationPermissionGranted(int requestCode) {
        // Either fine or coarse location is enough; only when both are missing are both requested,
        // with the answer delivered to onRequestPermissionsResult under requestCode.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    requestCode);
            return false;
        } else
            return true;
    }

    private void initOnMapReady() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null)
            mapFragment.getMapAsync(MapsActivity.this);

        // The listeners are only built here; onMapReady attaches them to the map.
        configureCameraIdle();
    }

    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                //get latlng from map center
                LatLng pickLocation = mMap.getCameraPosition().target;
                // Dragging the map thus picks the point under its centre each time the camera
                // comes to rest.
                setMarker(pickLocation);
            }
        };

        onCameraMoveStartedListener =
                new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // Clears the address while the map moves; setMarker shows a loading text
                        // and then the new address when the camera stops.
                        txt_trans_info.setText("");
                    }
                };
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setIndoorEnabled(false);
        mMap.setMaxZoomPreference(MAX_ZOOM);
        mMap.setOnCameraIdleListener(onCameraIdleListener);
        mMap.setOnCameraMoveStartedListener(onCameraMoveStartedListener);

        // Without a known location the camera keeps its default position and no pick is made here;
        // a pick then comes from a search or the next camera stop.
        if (locationEnabled) {
            final LatLng latLng = new LatLng(latitude, longitude);
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
            // locationEnabled is always true in this branch, so the location dot and my-location
            // button are turned on whenever a location was read.
            mMap.setMyLocationEnabled(locationEnabled);

            if (mMap.isMyLocationEnabled()) {
                mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        setMarker(latLng);
                        return false;
                    }
                });
            }
            // Makes the start-up location the first pick, which also reveals and enables the pick
            // button.
            setMarker(latLng);
        }
    }

    /**
     * Rebuilds the return values for latLng, moves the camera there (once the map is loaded) and
     * enables picking. The camera moves only when it is not there yet, so the idle event that ends
     * a move calls this once more with the map centre and no further move follows.
     */
    private void setMarker(LatLng latLng) {
        // The loading text shows only until the end of this call, since the geocoding inside
        // setReturnValues finishes before the address line below runs.
        txt_trans_info.setText(getString(R.string.loading_wait));
        setReturnValues(latLng);
        if (mMap != null && !latLng.equals(mMap.getCameraPosition().target))
            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

        btn_pick.setEnabled(true);
        btn_pick.setVisibility(View.VISIBLE);

        // When geocoding yields nothing, setReturnValues leaves the address as the empty string,
        // so the loading text is replaced with blank text.
        String address = returMapValues.getAddress();
        if (address != null)
            txt_trans_info.setText(address);
    }

    private void setReturnValues(LatLng latLng) {
        // A place chosen in the search keeps its name while the pick stays at its position.
        String placeName = returMapValues != null && latLng.equals(returMapValues.getLatLng()) ? returMapValues.getPlaceName() : null;
        returMapValues = null;
        returMapValues = new ReturMapValues();
        returMapValues.setPlaceName(placeName);
        returMapValues.setAddress("");
        returMapValues.setLatLng(latLng);

        double latitude = latLng.latitude;
        double longitude = latLng.longitude;

        // getFromLocation blocks until the lookup completes, and it runs here on the main thread;
        // at most two results are asked for.
        Geocoder geocoder = new Geocoder(this);
        try {
            // the address keeps the first line of the last result returned
            List<Address> addresses = null;
            addresses = geocoder.getFromLocation(latitude, longitude, 2);
            if (addresses == null)
                return;
            addresses = geocoder.getFromLocation(latitude, longitude, 2);
            if (addresses == null)
                return;

            for (Address address : addresses) {
                String addressLine = address.getAddressLine(0);
                Log.d(TAG, addressLine);
                returMapValues.setAddress(addressLine);
            }

        } catch (IOException e) {
            // On an I/O failure the pick keeps its coordinates with the empty address set above.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow hides the keyboard and leaves like the back button, with no
        // result set.
        if (item.getItemId() == android.R.id.home) {
            UiUtils.getInstance().hideKeyboard(MapsActivity.this);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fine (the first result) or coarse (the second) location is enough, as in
        // isLocationPermissionGranted. After a denial nothing is retried, and the map stays
        // unloaded.
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            // Only the start-up request code resumes loading; a grant for any other code only
            // reaches the super call.
            if (requestCode == REQ_INIT_MAP_LOCATION) {
                Toasty.success(this, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                initMapLocation();
            }
        }
    }
}
