/*
 * Lists promotional offers, each with an image, a button and a distance line. The button checks
 * email_verified. If verified, it opens a bottom sheet offering to create a normal event
 * (OrganiserBaseActivity) or a large one (CreateEventDialog); if not, it shows
 * SweetDialogDisplayer's email prompt. The distance comes from a per-row ReadTask that fetches a
 * directions response through HttpConnection. A view tag discards answers for rows that were
 * rebound meanwhile. Unlike PromotionEventsAdapter, there is no trailing row and the maps key is
 * read from a string resource.
 */
package com.obvara.hanle.events.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvara.hanle.events.LightWeightOrganiser.OrganiserBaseActivity;
import com.obvara.hanle.events.Model.PromotionalOfferModel;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.fragments.CreateEventDialog;
import com.obvara.hanle.events.util.SweetDialogDisplayer;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionalOfferAdapter extends RecyclerView.Adapter<PromotionalOfferAdapter.PromotionalOfferViewHolder> {

    public static final String TAG = PromotionalOfferAdapter.class.getSimpleName();
    private Context context;
    /**
     * The caller's list is kept, not copied. The caller must notify the adapter after changing it,
     * since getItemCount reads it directly.
     */
    private List<PromotionalOfferModel> promotianloffers;
    /**
     * Null means the user's location is unknown, and each row then shows "Distance : --".
     */
    private Double lati, longi;
    private boolean email_verified;
    private String email;

    public PromotionalOfferAdapter(List<PromotionalOfferModel> promotianl, Context context, Double lati, Double longi, boolean email_verified, String email) {

        promotianloffers = promotianl;
        this.context = context;
        this.lati = lati;
        this.longi = longi;
        this.email_verified = email_verified;
        this.email = email;
    }

    @Override
    public PromotionalOfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_promotions, parent, false);
        return new PromotionalOfferViewHolder(itemview);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PromotionalOfferViewHolder holder, int position) {
        // Every position is an offer, because getItemCount adds no extra row.
        PromotionalOfferModel promotionalOffer = promotianloffers.get(position);



        Glide.with(context).load(promotionalOffer.getImageurl()).into(holder.imageView);

        // email_verified and email are read as they were at construction, so a later verification
        // needs a new adapter.
        holder.textViewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (email_verified) {
                    showBottomSheetDialog(true);
                } else {
                    SweetDialogDisplayer.emailVerifyNeeded(email, context);
                }
            }
        });

        //Logic to set Distance
        // Emptied and tagged with the offer, so that a recycled row shows neither the previous
        // offer's distance nor the late answer of its request.
        holder.distance.setText("");
        holder.distance.setTag(promotionalOffer);
        if (lati != null && longi != null) {
            try {
                // Parsing happens before any request is made. A non-numeric offer coordinate
                // throws NumberFormatException, which is caught below and shows "--" without a
                // network call.
                String url = makeURL(lati, longi, Double.parseDouble(promotionalOffer.getLatitude()), Double.parseDouble(promotionalOffer.getLongitude()));
                // A fresh task is made for each bind, because an AsyncTask instance can execute
                // only once.
                new ReadTask(holder.distance, promotionalOffer).execute(url);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e(TAG, "Error: " + e.getMessage() + ". Partner: " + promotionalOffer.getPartner_name() + ". Setting Distance : --");
                holder.distance.setText("Distance : --");
            }

        } else {
            holder.distance.setText("Distance : --");
        }


    }

    /**
     * Only the true branch does anything, and onBindViewHolder always passes true. The sheet hides
     * the "my normal events" entry, and each option dismisses the sheet before acting. context
     * must be an Activity for the inflater cast.
     */
    public void showBottomSheetDialog(boolean isEvent) {

        if (isEvent) {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.SheetDialog);
            View bottomsheetview
                    = ((Activity) context).getLayoutInflater().inflate(R.layout.create_event_bottom_sheet, null);
            bottomSheetDialog.setContentView(bottomsheetview);

            TextView tv_create_normal, tv_create_large, tv_my_normal_events;

            tv_create_normal = bottomsheetview.findViewById(R.id.tv_create_normal);
            tv_my_normal_events = bottomsheetview.findViewById(R.id.tv_my_normal_events);
            tv_create_large = bottomsheetview.findViewById(R.id.tv_create_large);
            tv_my_normal_events.setVisibility(View.GONE);
            tv_create_normal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                    createNormalEvent();
                }
            });
            tv_create_large.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                    showCreateLargeEventDialog();
                }
            });
            bottomSheetDialog.show();
        }
    }

    private void createNormalEvent() {

        // Starts the organiser screen with no extras and leaves the current activity open.
        Intent intent = new Intent(context, OrganiserBaseActivity.class);

        context.startActivity(intent);

    }

    /**
     * The dialog receives is_large_event set to true. context must be a FragmentActivity, because
     * the dialog is shown through its support FragmentManager under the tag "missiles".
     */
    private void showCreateLargeEventDialog() {
        CreateEventDialog createEventDialog = new CreateEventDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_large_event", true);
        createEventDialog.setArguments(bundle);
        createEventDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "missiles");
    }

    @Override
    public int getItemCount() {
        return promotianloffers.size();
    }


    class PromotionalOfferViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName;
        ImageView imageView;
        TextView distance;

        LinearLayout linearLayout;


        PromotionalOfferViewHolder(View itemView) {
            super(itemView);

            // The btn_invite view is held as textViewName, and it is the one that opens the bottom
            // sheet.
            textViewName = itemView.findViewById(R.id.btn_invite);
            imageView = itemView.findViewById(R.id.imageView);
            distance = itemView.findViewById(R.id.distance_view);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }


    /**
     * Returns the response body with its line breaks dropped. Open or read failures are logged and
     * give "", while an IOException from close in finally propagates.
     */
    public class HttpConnection {
        @SuppressWarnings("deprecation")
        public String readUrl(String mapsApiDirectionsUrl) throws IOException {
            String data = "";
            InputStream iStream = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(mapsApiDirectionsUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                iStream = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                data = sb.toString();
                br.close();
            } catch (Exception e) {
                Log.d("Exceptionwhile read url", e.toString());
            } finally {
                if (iStream != null) {
                    iStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return data;
        }
    }

    /**
     * Concatenation prints each double in Double.toString form. For example, origin (12.9, 77.6)
     * and destination (13.0, 77.7) give "?origin=12.9,77.6&destination=13.0,77.7&key=" plus the
     * google_maps_key string resource.
     */
    private String makeURL(double sourcelat, double sourcelog, double destlat, double destlog) {
        return Config.SERVER + "/maps/api/directions/json" +
                "?origin=" +
                sourcelat +
                "," +
                sourcelog +
                "&destination=" +
                destlat +
                "," +
                destlog +
                "&key=" +
                context.getResources().getString(R.string.google_maps_key);
    }

    private class ReadTask extends AsyncTask<String, String, String> {
        /**
         * TextView that shows the distance between the start and destination coordinates
         */
        private TextView tv;
        private PromotionalOfferModel offer;

        public ReadTask(TextView tv, PromotionalOfferModel offer) {
            this.tv = tv;
            this.offer = offer;
        }

        @Override
        protected String doInBackground(String... url) {
            // Stays "" if the fetch throws, so onPostExecute then leaves the text empty.
            String data = "";
            try {
                HttpConnection http = new HttpConnection();
                data = http.readUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            Log.d("Task", data.toString());
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The view was bound to another offer meanwhile.
            if (tv.getTag() != offer) {
                return;
            }

            try {

                // An empty result from a failed fetch is not valid JSON and throws JSONException,
                // which leaves the text empty.
                JSONObject jsonObject = new JSONObject(result);
                // No emptiness check is made here. An empty "routes" array makes getJSONObject(0)
                // throw JSONException, and the text is left empty.
                int distance = jsonObject.getJSONArray("routes").getJSONObject(0)
                        .getJSONArray("legs").getJSONObject(0)
                        .getJSONObject("distance").getInt("value");
                Log.d(TAG, "distance = " + distance);
                if (distance != 0) {
                    // The value is in metres. For example, 49600 gives 49.6 and shows "Distance :
                    // 50 kms", while 50400 gives 50.4, which is over 50, so it shows "--". A value
                    // of 0 leaves the text empty.
                    double dis_double = (double) distance / 1000.00;
                    if (dis_double <= 50.0) {
                        tv.setText("Distance : " + Math.round(dis_double) + " kms");
                    } else {
                        tv.setText("Distance : --");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
