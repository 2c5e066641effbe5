/*
 * Lists partner events, each with an image, a distance line and an invite button, plus one
 * trailing "load more" row when hasLoadMore is set. Binding an event row loads its image with
 * Glide and calls showDistance, which starts a ReadTask. That task fetches a directions response
 * through HttpConnection off the main thread and then writes a distance into the row's TextView.
 * The view's tag lets only the currently bound event's answer land. Invite taps go to the caller's
 * OnInviteMeClickListener, while the "load more" tap opens the Promotions activity and finishes
 * the current one.
 */
package com.obvara.hanle.events.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvara.hanle.events.Model.PromotionsPartnerEventDetails;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.activity.Promotions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionEventsAdapter extends RecyclerView.Adapter<PromotionEventsAdapter.PromotionEventsViewHolder> {

    private static final String TAG = "ContentValues";

    private Context mContext;

    /**
     * The adapter's own copy, filled in the constructor. Any position at or past its size is the
     * "load more" row.
     */
    ArrayList<PromotionsPartnerEventDetails> promotionsPartnerEventDetailsArrayList = new ArrayList<>();
    private Double latitude, longitude;
    private boolean email_verified;
    private String email;
    /**
     * Fixed at construction, and it alone decides whether getItemCount adds the extra row.
     */
    private final boolean hasLoadMore;
    /**
     * Called from every invite button, so it must be non-null once a user can tap one.
     */
    OnInviteMeClickListener onInviteMeClickListener;




    public PromotionEventsAdapter(Context mContext, List<PromotionsPartnerEventDetails> promotionsPartnerEventDetails
            , Double latitude, Double longitude, boolean email_verified, String email, boolean hasLoadMore,
                                  OnInviteMeClickListener onInviteMeClickListener) {
        this.mContext = mContext;
        // Copied, so later changes to the caller's list do not appear here and need a new adapter.
        this.promotionsPartnerEventDetailsArrayList = new ArrayList<>(promotionsPartnerEventDetails);
        this.latitude = latitude;
        this.longitude = longitude;
        this.email_verified = email_verified;
        this.email = email;
        this.hasLoadMore = hasLoadMore;
        this.onInviteMeClickListener = onInviteMeClickListener;
    }

    @Override
    public PromotionEventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_event_promotions, parent, false);
        return new PromotionEventsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PromotionEventsViewHolder holder, int position) {

        // Position equals the size only when hasLoadMore added the extra row. For example, with 3
        // events positions 0 to 2 are events and position 3 is "load more".
        if (position < promotionsPartnerEventDetailsArrayList.size()) {
            final PromotionsPartnerEventDetails partnerEventDetails = promotionsPartnerEventDetailsArrayList.get(position);

            // Rows are recycled, and the "load more" branch hides these views and relabels and
            // enlarges the button, so they are restored here.
            holder.imgEventPromotions.setVisibility(View.VISIBLE);
            holder.tvEventPromotions.setVisibility(View.VISIBLE);
            holder.btnEvenPromotions.setText(R.string.invite_me);
            // getTextSize gives pixels, which is why the unit here is COMPLEX_UNIT_PX.
            holder.btnEvenPromotions.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.inviteTextSize);
            //set Image
            Glide.with(mContext).load(partnerEventDetails.getImageUrl()).into(holder.imgEventPromotions);
            showDistance(holder, partnerEventDetails);
            //set Button Click
            holder.btnEvenPromotions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set on each bind and captures this row's event, so a
                    // recycled row reports the event it now shows.
                    onInviteMeClickListener.onInviteClicked(partnerEventDetails.getId(), partnerEventDetails.getPhoneNo());
                }
            });
        } else {
            // The button alone fills this row; the event branch turns these views back on.
            holder.imgEventPromotions.setVisibility(View.GONE);
            holder.tvEventPromotions.setVisibility(View.GONE);
            holder.btnEvenPromotions.setText(mContext.getResources().getString(R.string.load_more));
            holder.btnEvenPromotions.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_font_xl));

            holder.btnEvenPromotions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes two boolean extras set to true, then finishes this activity. mContext
                    // must be an Activity, or the casts below throw ClassCastException.
                    Intent intent = new Intent(mContext, Promotions.class);
                    intent.putExtra("is_fetch_all_partner_events", true);
                    intent.putExtra("isToEventPromotion", true);

                    // start your next activity
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    ((Activity) mContext).finish();
                }
            });

        }


    }

    /**
     * Shows "Distance : --" when the user's location is unknown or the partner's coordinates are
     * not numeric. Otherwise it starts a background directions request, and that request fills in
     * the text later. The text is emptied first, and the view tagged with the event, so that a
     * recycled row shows neither the previous event's distance nor the late answer of its request.
     */
    private void showDistance(PromotionEventsViewHolder holder, PromotionsPartnerEventDetails partnerEventDetails) {
        holder.tvEventPromotions.setText("");
        holder.tvEventPromotions.setTag(partnerEventDetails);
        // If either user coordinate is null, the location counts as unknown and no request is
        // made.
        if (latitude != null && longitude != null) {
            try {
                @SuppressLint("StaticFieldLeak") PromotionEventsAdapter.ReadTask downloadTask = new PromotionEventsAdapter.ReadTask(holder.tvEventPromotions, partnerEventDetails);
                // The partner's coordinates are parsed before execute, so non-numeric text throws
                // here and the task built on the previous line never runs.
                String url = makeURL(latitude, longitude, Double.parseDouble(partnerEventDetails.getLati()), Double.parseDouble(partnerEventDetails.getLongi()));
                downloadTask.execute(url);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.e(TAG, "Error: " + e.getMessage() + ". Partner: " + partnerEventDetails.getName()+". Setting Distance : --");
                holder.tvEventPromotions.setText("Distance : --");
            }

        } else {
            holder.tvEventPromotions.setText("Distance : --");
        }
        holder.tvEventPromotions.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a directions query from the user's position to the partner's, using Double.toString
     * for each number. For example, (12.9, 77.6, 13.0, 77.7) gives Config.SERVER +
     * "/maps/api/directions/json?origin=12.9,77.6&destination=13.0,77.7", followed by the key
     * parameter.
     */
    private String makeURL(double sourcelat, double sourcelog, double destlat, double destlog) {
        StringBuilder urlString = new StringBuilder();
        urlString.append(Config.SERVER + "/maps/api/directions/json");
        urlString.append("?origin=");
        urlString.append(Double.toString(sourcelat));
        urlString.append(",");
        urlString.append(Double.toString(sourcelog));
        urlString.append("&destination=");
        urlString.append(Double.toString(destlat));
        urlString.append(",");
        urlString.append(Double.toString(destlog));
        urlString.append("&key=YOUR_GOOGLE_MAPS_API_KEY");
        return urlString.toString();
    }

    @Override
    public int getItemCount() {
        // one extra row for the "load more" button
        if (hasLoadMore) {
            // For example, 5 events give 6 rows, and the sixth binds as "load more".
            return promotionsPartnerEventDetailsArrayList.size() + 1;
        } else {
            return promotionsPartnerEventDetailsArrayList.size();
        }

    }



    public class PromotionEventsViewHolder extends RecyclerView.ViewHolder {

        ImageView imgEventPromotions;
        TextView tvEventPromotions;
        Button btnEvenPromotions;
        LinearLayout llEventPromotions;
        // The button's text size in the layout, for event rows bound after the "load more" row.
        final float inviteTextSize;


        public PromotionEventsViewHolder(View itemView) {
            super(itemView);

            imgEventPromotions = itemView.findViewById(R.id.imageView_event_promotion);
            tvEventPromotions = itemView.findViewById(R.id.tv_event_promotion_distance);
            btnEvenPromotions = itemView.findViewById(R.id.btn_invite_me);
            llEventPromotions = itemView.findViewById(R.id.ll_eventPromotions);
            // Read once when the holder is built, before any "load more" bind can resize the
            // button, so event rows can restore it later.
            inviteTextSize = btnEvenPromotions.getTextSize();
        }
    }

    /**
     * Performs a plain GET and returns the body as one string. An exception while opening or
     * reading is logged and yields "". An IOException from closing the stream in finally can still
     * reach the caller.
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
                // readLine drops the line breaks, which does no harm to JSON.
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
     * Fetches a route off the main thread and writes the distance into the given TextView in
     * onPostExecute, which runs on the main thread, unless the view now shows another event.
     */
    private class ReadTask extends AsyncTask<String, String, String> {
        private TextView tv;
        private PromotionsPartnerEventDetails promotionsPartnerEventDetails;

        public ReadTask(TextView tv, PromotionsPartnerEventDetails promotionsPartnerEventDetails) {
            this.tv = tv;
            this.promotionsPartnerEventDetails = promotionsPartnerEventDetails;
        }



        @Override
        protected String doInBackground(String... url) {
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
            // A reference comparison against the tag set in showDistance. If the row has been
            // bound to another event meanwhile, this answer is dropped.
            if (tv.getTag() != promotionsPartnerEventDetails) {
                return;
            }

            try {

                // An empty or non-JSON result throws JSONException, which is caught below. In that
                // case the text is left empty.
                JSONObject jsonObject = new JSONObject(result);

                // A missing "routes" key makes getJSONArray throw, which the catch below handles.
                // An empty array shows "--".
                if (jsonObject.getJSONArray("routes") != null && jsonObject.getJSONArray("routes").length() > 0) {
                    int distance = jsonObject.getJSONArray("routes").getJSONObject(0)
                            .getJSONArray("legs").getJSONObject(0)
                            .getJSONObject("distance").getInt("value");
                    Log.d(TAG, "distance = " + distance);
                    // A distance of 0 leaves the text empty.
                    if (distance != 0) {
                        // The distance value is in metres. For example, 12400 gives 12.4, which
                        // Math.round makes 12, so the text reads "Distance : 12 kms". A value of
                        // 50000 still shows 50, and 50001 shows "--".
                        double dis_double = (double) distance / 1000.00;
                        Log.d(TAG, "onPostExecute: dis_double : " + dis_double);
                        if (dis_double <= 50.0) {
                            tv.setText("Distance : " + Math.round(dis_double) + " kms");
                        } else {
                            tv.setText("Distance : --");
                        }
                    }
                } else {
                    tv.setText("Distance : --");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    private void removeItem(PromotionsPartnerEventDetails item) {
        // indexOf matches by equals and removes only the first match. notifyItemRemoved then
        // shifts the later rows.
        int position = promotionsPartnerEventDetailsArrayList.indexOf(item);
        if (position > -1) {
            promotionsPartnerEventDetailsArrayList.remove(position);
            notifyItemRemoved(position);
        }
    }
    /**
     * Implemented by the caller, and receives the tapped event's id and phone number.
     */
    public interface OnInviteMeClickListener {
        void onInviteClicked(String Id, String contactNo);
    }

}
