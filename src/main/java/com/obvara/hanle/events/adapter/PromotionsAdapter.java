/*
 * Binds a list of promotions into RecyclerView rows, each with an image and one action button,
 * plus an optional trailing row that reopens the Promotions screen in fetch-all mode.
 * onBindViewHolder chooses each row's behaviour from the promotion's type: type "1" shows a road
 * distance and checks the organiser account before event creation, while type "2" sends an invite
 * request and makes the image open a viewer. Distances come from ReadTask, which fetches a
 * directions response on a background thread through HttpConnection. ReadTask writes the result
 * only if the text view still carries the same promotion as its tag.
 */
package com.obvara.hanle.events.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvara.hanle.events.LightWeightOrganiser.OrganiserBaseActivity;
import com.obvara.hanle.events.LightWeightOrganiser.RegistrationActivity;
import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.PromotionsModel;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.activity.Promotions;
import com.obvara.hanle.events.activity.ui.AttachmentViewerActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.fragments.CreateEventDialog;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.SweetDialogDisplayer;
import com.obvara.hanle.events.util.UserServerRequest;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for RecyclerView to show promotions
 *
 * */
public class PromotionsAdapter extends RecyclerView.Adapter<PromotionsAdapter.PromotionalOfferViewHolder> {
    public static final String TAG = PromotionsAdapter.class.getSimpleName();
    public static final String CREATE_AN_EVENT = "1";
    public static final String INVITE_ME = "2";
    /**
     * When true, getItemCount reports one row more than the list holds, and that last position is
     * bound as the load-more button.
     */
    private final boolean hasLoadMore;
    private Context context;
    private List<PromotionsModel> promotionsModelList;
    /**
     * Device coordinates used as the route origin. If either one is null, every distance shows
     * "Distance : --" and no request is made.
     */
    private Double lati;
    private Double longi;
    private boolean email_verified;
    /**
     * Replaced by the stored organiser's email after a successful organiser lookup, then passed to
     * the verify-email prompt.
     */
    private String email;

    public PromotionsAdapter(List<PromotionsModel> promotionsModelList, Context context, Double lati, Double longi, boolean email_verified, String email,boolean hasLoadMore) {
        this.promotionsModelList = promotionsModelList;
        this.context = context;
        this.lati = lati;
        this.longi = longi;
        this.email_verified = email_verified;
        this.email = email;
        this.hasLoadMore = hasLoadMore;
    }


    @Override
    public PromotionsAdapter.PromotionalOfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_promotions, viewGroup, false);
        return new PromotionalOfferViewHolder(view);
    }

    public void onBindViewHolder(PromotionsAdapter.PromotionalOfferViewHolder myviewHolder, int position) {

        // Positions at or past the list size arise only from the extra row that hasLoadMore adds.
        // With 3 promotions and hasLoadMore, position 3 becomes the load-more row.
        if (position < promotionsModelList.size()) {
            final PromotionsModel promotionsModel = promotionsModelList.get(position);
            Glide.with(context).load(promotionsModel.getImageUrl()).into(myviewHolder.imageView);
            // A holder recycled from the load-more row has the image hidden and the button enlarged.
            myviewHolder.imageView.setVisibility(View.VISIBLE);
            myviewHolder.btnInvite.setTextSize(TypedValue.COMPLEX_UNIT_PX, myviewHolder.inviteTextSize);

            // Hidden here and shown again only by showDistance, so an invite-me row never keeps a
            // distance left by a recycled create-event row.
            myviewHolder.distanceView.setVisibility(View.GONE);

            // A type matching neither constant sets no button text or click listener in this
            // method.
            switch (promotionsModelList.get(position).getType()) {

                case CREATE_AN_EVENT:
                    setCreateEventView(myviewHolder, promotionsModel);
                    break;

                case INVITE_ME:
                    setInviteMeView(myviewHolder, promotionsModel);
                    break;
            }

        } else{
            myviewHolder.imageView.setVisibility(View.GONE);
            myviewHolder.distanceView.setVisibility(View.GONE);
            myviewHolder.btnInvite.setText(context.getResources().getString(R.string.load_more));
            // COMPLEX_UNIT_PX matches getDimension, since that returns a pixel value.
            myviewHolder.btnInvite.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_font_xl));
            myviewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context is cast to Activity, so this adapter must be given an Activity
                    // for the load-more click to work. The current screen is finished with a fade,
                    // so the full list replaces it.
                    Intent intent = new Intent(context, Promotions.class);
                    intent.putExtra("is_fetch_all_promotions",true);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    ((Activity)context).finish();
                }
            });
        }
    }

    /**
     * Only create-event rows show a distance. Their button runs initEventCreation, which checks
     * the organiser account on the server before any screen opens.
     */
    private void setCreateEventView(PromotionalOfferViewHolder myviewHolder, PromotionsModel promotionsModel) {

        showDistance(myviewHolder, promotionsModel);

        myviewHolder.btnInvite.setText(promotionsModel.getActionTitle());

        myviewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initEventCreation();
            }
        });

    }

    /**
     * The button sends the stored user's country code and mobile, joined by a space, together with
     * the promotion's object id, and passes an intent for ListOfEventsActivity along with them.
     * The image opens AttachmentViewerActivity as a "live_image" for the promotion's URL.
     */
    private void setInviteMeView(PromotionalOfferViewHolder myviewHolder, PromotionsModel promotionsModel) {

        myviewHolder.btnInvite.setText(promotionsModel.getActionTitle());

        myviewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toasty.info(context, context.getString(R.string.please_wait), Toast.LENGTH_SHORT).show();

                // The user is read when the button is clicked, not when the row is bound, so the
                // values currently stored are the ones sent.
                User user = MyApplication.getInstance().getPrefManager().getUser();
                String countryCodeAndMobile = user.getCountrycode()+" "+user.getMobile();

                Log.d(TAG, "sending countryCodeAndMobile: "+countryCodeAndMobile);
                Log.d(TAG, "sending image_id: "+ promotionsModel.getId());

                UserServerRequest userServerRequest = new UserServerRequest();
                userServerRequest.sendOnesignalMail(context, countryCodeAndMobile,promotionsModel.getObjectId(), new Intent(context,ListOfEventsActivity.class));
            }
        });
        myviewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AttachmentViewerActivity.class);
                intent.putExtra("type","live_image");
                intent.putExtra("url",promotionsModel.getImageUrl());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Both device coordinates and both partner coordinates are needed. Unparseable partner values
     * fall back to "Distance : --" instead of requesting a route. The text is emptied first, and
     * the view tagged with the promotion, so that a recycled row shows neither the previous row's
     * distance nor the late answer of its lookup.
     */
    private void showDistance(PromotionalOfferViewHolder myviewHolder, PromotionsModel promotionsModel) {
        myviewHolder.distanceView.setText("");
        myviewHolder.distanceView.setTag(promotionsModel);

        if (lati != null && longi != null) {

            try {
                double partnerLat = Double.parseDouble(promotionsModel.getLatitude());
                double partnerLong = Double.parseDouble(promotionsModel.getLongitude());

                // For a device at 12.9,77.6 and a partner at 13.0,77.7, the query becomes
                // origin=12.9,77.6&destination=13.0,77.7.
                String url = makeURL(lati, longi, partnerLat, partnerLong);

                // A new task starts on every bind, so scrolling a row back into view repeats the
                // request.
                new ReadTask(myviewHolder.distanceView, promotionsModel).execute(url);
            } catch ( NumberFormatException e ) {
                e.printStackTrace();
                Log.e(TAG, "Error: " + e.getMessage()+". Partner: "+promotionsModel.getName()+". Setting Distance : --");
                myviewHolder.distanceView.setText("Distance : --");
            }

        } else {
            myviewHolder.distanceView.setText("Distance : --");
        }

        // Shown on every path, including while the request is still pending and the text is empty.
        myviewHolder.distanceView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // With 5 promotions and hasLoadMore set, this returns 6.
        if (hasLoadMore)
            return promotionsModelList.size()+1;
        else return promotionsModelList.size();
    }

    /**
     * Reached only after the server reports the organiser's email_verified as "1".
     */
    private void createNormalEvent() {

        Intent intent = new Intent(context, OrganiserBaseActivity.class);
        intent.putExtra("date_required", true);
        context.startActivity(intent);

    }

    /**
     * Asks the organiser API whether an organiser exists for the stored user's country code and
     * phone, and shows a progress dialog until the callback ends. A successful response with no
     * body, or with no email, leads to registration. Otherwise the organiser is stored:
     * email_verified "1" opens event creation, and any other value, including null, shows the
     * verify-email prompt. An unsuccessful HTTP status only dismisses the dialog.
     */
    private void initEventCreation() {
        String countrycode = MyApplication.getInstance().getPrefManager().getUser().getCountrycode();
        String phone = MyApplication.getInstance().getPrefManager().getUser().getMobile();

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.loading_wait));
        progressDialog.show();

        ApiInterface apiService = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
        Call<OrganiserLogin> call = apiService.checkOrganiserExist(countrycode, phone);

        call.enqueue(new Callback<OrganiserLogin>() {
            @Override
            public void onResponse(Call<OrganiserLogin> call, Response<OrganiserLogin> response) {
                Log.d("result", response.toString());

                if (response.isSuccessful()) {

                    if (response.body() == null || response.body().getEmail() == null) {

                        gotoRegistration();

                    } else {
                        // Stored before the email is read back, so the email field mirrors what
                        // the preference manager now holds.
                        MyApplication.getInstance().getPrefManager().storeOrganiser(response.body());
                        email = MyApplication.getInstance().getPrefManager().getOrganiser().getEmail();
                        String email_verified = response.body().getEmail_verified();
                        if (email_verified != null && email_verified.equals("1")) {

                            createNormalEvent();

                        }else{
                            SweetDialogDisplayer.emailVerifyNeeded(email,context);
                        }
                    }
                }
                progressDialog.dismiss();

            }

            @Override
            public void onFailure(Call<OrganiserLogin> call, Throwable t) {
                Log.e(TAG, "Retrofit Error: " + t);
                if (context!=null) {
                    Toasty.warning(context, context.getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
                }
                call.cancel();
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Passes the user id, country code and phone to RegistrationActivity in a bundle.
     */
    private void gotoRegistration() {

        String user_id = MyApplication.getInstance().getPrefManager().getUserId().getId();
        // An id made only of spaces counts as empty and is replaced by the invitee id.
        if (user_id.trim().length() == 0) {
            user_id = MyApplication.getInstance().getPrefManager().getInviteeID();
        }

        String countrycode = MyApplication.getInstance().getPrefManager().getUser().getCountrycode();
        String phone = MyApplication.getInstance().getPrefManager().getUser().getMobile();

        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        bundle.putString("country_code", countrycode);
        bundle.putString("phone", phone);
        Intent intent = new Intent(context, RegistrationActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }



    /**
     * Opens CreateEventDialog with "is_large_event" set to true through the activity's fragment
     * manager, so the context must be a FragmentActivity.
     */
    private void showCreateLargeEventDialog() {
        CreateEventDialog createEventDialog = new CreateEventDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_large_event", true);
        createEventDialog.setArguments(bundle);
        createEventDialog.show(((FragmentActivity)context).getSupportFragmentManager(), "missiles");
    }

    class PromotionalOfferViewHolder extends RecyclerView.ViewHolder {

        Button btnInvite;
        ImageView imageView;
        TextView distanceView;
        LinearLayout linearLayout;
        // The button's text size in the layout, for promotion rows bound after the load-more row.
        final float inviteTextSize;

        PromotionalOfferViewHolder(View view) {
            super(view);
            btnInvite = view.findViewById(R.id.btn_invite);
            imageView = view.findViewById(R.id.imageView);
            distanceView = view.findViewById(R.id.distance_view);
            linearLayout = view.findViewById(R.id.linearLayout);
            // getTextSize returns pixels, which matches the COMPLEX_UNIT_PX used when
            // onBindViewHolder restores the size.
            inviteTextSize = btnInvite.getTextSize();

        }
    }


    /**
     * Builds the directions query from the origin and destination as "lat,long" pairs, with each
     * number written by Double.toString.
     */
    private String makeURL(double sourcelat, double sourcelog, double destlat, double destlog) {
        StringBuilder urlString = new StringBuilder();
        urlString.append(Config.SERVER + "/maps/api/directions/json");
        urlString.append("?origin=");// from
        urlString.append(Double.toString(sourcelat));
        urlString.append(",");
        urlString.append(Double.toString(sourcelog));
        urlString.append("&destination=");// to
        urlString.append(Double.toString(destlat));
        urlString.append(",");
        urlString.append(Double.toString(destlog));
        urlString.append("&key=YOUR_GOOGLE_MAPS_API_KEY");
        return urlString.toString();
    }

    /**
     * Fetches the directions JSON in doInBackground and parses it on the UI thread in
     * onPostExecute. It keeps the text view and the promotion it was made for, so the tag check
     * can tell whether the row was bound again meanwhile.
     */
    private class ReadTask extends AsyncTask<String, String, String> {

        TextView tv;
        PromotionsModel promotionsModel;

        public ReadTask(TextView tv, PromotionsModel promotionsModel) {
            this.tv = tv;
            this.promotionsModel = promotionsModel;
        }

        @Override
        protected String doInBackground(String... url) {
            // Stays "" if the request fails. onPostExecute then hits a JSONException and leaves
            // the text view empty.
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
            // The view was bound to another row meanwhile.
            if (tv.getTag() != promotionsModel) {
                return;
            }

            try {

                // Only the first leg of the first route is read. An empty "routes" array throws
                // JSONException and leaves the text empty.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray routesArray = jsonObject.getJSONArray("routes");
                JSONObject routes = routesArray.getJSONObject(0);
                JSONArray legsArray = routes.getJSONArray("legs");
                JSONObject legs = legsArray.getJSONObject(0);

                JSONObject distance = legs.getJSONObject("distance");
                int value = distance.getInt("value");

                Log.d(TAG, "distance = " + value);

                // A zero distance leaves the text empty.
                if (value != 0) {

                    // The value is in meters. For example, 12400 gives 12.4 and is shown as
                    // "Distance : 12 kms", while 50400 gives 50.4 and is shown as "--".
                    double distance_Km = value / 1000.0;


                    // Exactly 50 km is still shown as a number.
                    if (distance_Km <= 50) {
                        tv.setText("Distance : " + Math.round(distance_Km) + " kms");
                    } else {
                        tv.setText("Distance : --");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Reads the response body of a URL as a string
     */
    public class HttpConnection {

        /**
         * Opens the URL and reads the body line by line. Exceptions inside the try are logged, and
         * the method then returns whatever data holds, which is "" if reading did not finish. The
         * finally block closes the stream and disconnects.
         */
        public String readUrl(String mapsApiDirectionsUrl) throws IOException {
            String data = "";
            InputStream istream = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(mapsApiDirectionsUrl);

                // Creating an http connection to communcate with url
                urlConnection = (HttpURLConnection) url.openConnection();

                // Connecting to url
                urlConnection.connect();

                // Reading data from url
                istream = urlConnection.getInputStream();

                BufferedReader br = new BufferedReader(new InputStreamReader(istream));

                StringBuilder sb = new StringBuilder();

                String line = "";
                // Lines are joined without separators, so the response's newlines are dropped
                // before JSON parsing.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                data = sb.toString();

                br.close();

            } catch (Exception e) {
                Log.d("Exceptionwhile read url", e.toString());
            } finally {
                istream.close();
                urlConnection.disconnect();
            }
            return data;
        }

    }
}
