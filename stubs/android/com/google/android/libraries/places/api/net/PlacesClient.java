// Stand-in for the Places SDK client (Google's Places servers cannot be reached here): only holds its context;
// searching is done by the autocomplete fragment with the platform Geocoder.
package com.google.android.libraries.places.api.net;

import android.content.Context;

public class PlacesClient {
    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
