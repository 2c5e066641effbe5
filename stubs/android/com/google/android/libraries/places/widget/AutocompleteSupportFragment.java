// Stand-in for the Places SDK autocomplete fragment (Google's Places servers cannot be reached here): an AndroidX
// Fragment holding a search field. The text entered (IME action, or search(text)) goes to the platform Geocoder;
// its first answer becomes the selected Place, and no answer is reported to onError.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the real fragment, which shows predictions from the Places service and fills in the place
 * the user picks, this one offers no suggestions: search() asks the platform Geocoder for a single
 * match and reports that.
 */
public class AutocompleteSupportFragment extends Fragment {
    private List<Place.Field> placeFields = Arrays.asList(Place.Field.values());
    private PlaceSelectionListener listener;
    private EditText searchField;

    public AutocompleteSupportFragment() {
    }

    public static AutocompleteSupportFragment newInstance() {
        return new AutocompleteSupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        searchField = new EditText(context);
        searchField.setHint("Search");
        searchField.setSingleLine(true);
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO || enter) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        row.addView(searchField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        Button clear = new Button(context);
        clear.setText("\u2715");
        clear.setContentDescription("Clear search");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField.setText("");
            }
        });
        row.addView(clear, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public void onDestroyView() {
        searchField = null;
        super.onDestroyView();
    }

    public void setPlaceFields(List<Place.Field> fields) {
        placeFields = new ArrayList<>(fields);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Does what the search key on the field does: looks text up with Geocoder.getFromLocationName(text, 1) and
     * hands the first answer, as a Place, to onPlaceSelected; an empty text does nothing.
     */
    public void search(String text) {
        String query = text == null ? "" : text.trim();
        if (query.isEmpty())
            return;
        Context context = getContext();
        if (context == null)
            throw new IllegalStateException("AutocompleteSupportFragment is not attached");

        List<Address> found;
        try {
            // The lookup blocks the calling thread, which is the main thread when the search key
            // starts it; the real fragment fetches in the background.
            found = new Geocoder(context).getFromLocationName(query, 1);
        } catch (IOException e) {
            fail(new Status(CommonStatusCodes.NETWORK_ERROR, "Place search failed: " + e.getMessage()));
            return;
        }
        Address first = found == null || found.isEmpty() ? null : found.get(0);
        if (first == null || !first.hasLatitude() || !first.hasLongitude()) {
            fail(new Status(CommonStatusCodes.ERROR, "No place found for \"" + query + "\""));
            return;
        }

        LatLng latLng = new LatLng(first.getLatitude(), first.getLongitude());
        String name = notEmpty(first.getFeatureName()) ? first.getFeatureName() : query;
        Place.Builder place = Place.builder();
        if (placeFields.contains(Place.Field.ID))
            place.setId(String.format(Locale.US, "geo:%.6f,%.6f", latLng.latitude, latLng.longitude));
        if (placeFields.contains(Place.Field.NAME))
            place.setName(name);
        if (placeFields.contains(Place.Field.ADDRESS))
            place.setAddress(addressText(first));
        if (placeFields.contains(Place.Field.LAT_LNG))
            place.setLatLng(latLng);

        if (searchField != null)
            searchField.setText(name);
        if (listener != null)
            listener.onPlaceSelected(place.build());
    }

    private void fail(Status status) {
        if (listener != null)
            listener.onError(status);
    }

    /** The first address line; without one, locality, area, postcode and country joined by ", ". */
    private static String addressText(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && notEmpty(a.getAddressLine(0)))
            return a.getAddressLine(0);
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{a.getLocality(), a.getAdminArea(), a.getPostalCode(), a.getCountryName()}) {
            if (!notEmpty(part))
                continue;
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(part);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
