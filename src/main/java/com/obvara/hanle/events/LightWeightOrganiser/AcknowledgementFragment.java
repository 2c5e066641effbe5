/*
 * Shows a read-only summary of an event that is about to be created, then submits it. onCreateView
 * copies the event settings from the fragment arguments into fields, turning checkbox flags into
 * "1"/"0" strings and splitting the timezone label. onStart runs after the view exists and fills
 * or hides each summary row from those fields. Tapping the create button hides it and calls
 * createEvent, which builds a multipart request from the same fields. On success the events list
 * opens and the host activity finishes; on any failure the button reappears so the organiser can
 * try again.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.myEvent.MyEventsListActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import es.dmoral.toasty.Toasty;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcknowledgementFragment extends Fragment {

    public static final String TAG = AcknowledgementFragment.class.getSimpleName();
    private Context context;
    /**
     * These are the row containers that onStart hides with GONE when their value is absent or
     * their option is off, so the summary shows only what applies to this event.
     */
    private LinearLayout event_title_parent,event_description_parent,event_date_time_parent,ll_coupon_parent,o2o_parent,p2p_parent,chat_parent,dresscode_parent,share_attendees,rsvp_parent,paid_by_parent,share_partner_parent;
    private TextView eventtitle,eventdescription,noofdays,eventdatatime,timezone,location,gps,dresscode,paidby,rsvp,share_partner_value,chat_value, tv_coupon,tv_coupon_est;
    private Button btn_create_event;
    /**
     * These raw argument values feed both the summary in onStart and the form fields in
     * createEvent, so a change to one of them shows up in both places.
     */
    private String Eventtitle,Date,Weekday,Noofdays,Time,Expenses,Eventdesc,Latitude,Longitude,Address,Rsvp,Rsvpdate,Rsvptime,Dresscode,Timezone,Timezonenme,Timezoneval;
    private Boolean rsvp_checked;
    private Boolean expenses_checked;
    private Boolean questionaire_checked;
    private String orgniser_id,questionaire;
    private Boolean sharename_checked;
    private Boolean share_event_detials_nooipartner_checked;
    private Boolean dresscode_checked;
    private Boolean pay_to_participate;
    private String sharedetails;
    private String sharepartner;
    private String chat;
    private String o2o;
    private String pay_to;
    /**
     * This is the local path of the artwork image; when it is null the request goes out without an
     * artwork part.
     */
    private String filepath;
    private boolean o2o_checked;
    private boolean chat_checked;
    private String couponCode,couponEstb,couponId,couponName,partnerId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept only while attached and is cleared in onDetach, so the fragment does
        // not hold the activity after it is gone.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acknowledgement, container, false);

        // Every assignment below sits inside this check, so all fields stay null when no arguments
        // were passed.
        Bundle extras = getArguments();
        if (extras!=null){
            // The organiser id comes from the stored preferences, not from the arguments.
            orgniser_id= MyApplication.getInstance().getPrefManager().getOrganiser().getOrgniser_id();
            Eventtitle = extras.getString("eventtitle",null);
            Date = extras.getString("date",null);
            Weekday = extras.getString("weekday",null);
            Noofdays = extras.getString("noofdays",null);
            Timezone = extras.getString("timezone",null);
            // Each coupon value is normalised so that a missing argument and an empty one both
            // become the empty string; onStart relies on couponName being non-null for its length
            // check.
            couponCode = (extras.getString("coupon_code",null)==null)?"":(extras.getString("coupon_code",null).length()==0)?"":extras.getString("coupon_code",null);
            couponEstb = (extras.getString("coupon_estb",null)==null)?"":(extras.getString("coupon_estb",null).length()==0)?"":extras.getString("coupon_estb",null);
            couponId = (extras.getString("coupon_id",null)==null)?"":(extras.getString("coupon_id",null).length()==0)?"":extras.getString("coupon_id",null);
            couponName = (extras.getString("coupon_name",null)==null)?"":(extras.getString("coupon_name",null).length()==0)?"":extras.getString("coupon_name",null);
            partnerId = (extras.getString("partner_id",null)==null)?"":(extras.getString("partner_id",null).length()==0)?"":extras.getString("partner_id",null);

            // The timezone label is expected as an offset in parentheses followed by a name. For
            // "(GMT+05:30) India Standard Time", the text after ")" gives the name " India
            // Standard Time", which createEvent trims. The part before ")", with "(", spaces and
            // every character other than digits, colon and plus removed, gives "+05:30".
            Timezonenme=Timezone.split("\\)")[1];
            Timezoneval=Timezone.split("\\)")[0].replaceAll("\\(","").replaceAll(" ","").replaceAll("[^0-9:+]+","");
            Time = extras.getString("time",null);;
            Latitude = extras.getString("gpslati",null);
            Longitude = extras.getString("gpslongi",null);
            Address = extras.getString("address",null);
            Eventdesc =extras.getString("eventdesc",null);
            rsvp_checked = extras.getBoolean("rsvp_checked");;
            Rsvp = extras.getString("rsvp",null);
            Rsvpdate = extras.getString("rsvpdate",null);
            Rsvptime = extras.getString("rsvptime",null);
            Expenses = extras.getString("paidby",null);
            questionaire_checked = extras.getBoolean("attachform_checked");
            questionaire = extras.getString("questionaire",null);
            sharename_checked = extras.getBoolean("share_name");
            // Each checkbox flag is stored twice: the boolean drives row visibility in onStart,
            // and its "1"/"0" string is what createEvent sends.
            sharedetails =  sharename_checked ?"1":"0";
            chat_checked = extras.getBoolean("chat");
            chat = chat_checked ?"1":"0";
            o2o_checked = extras.getBoolean("o2o");
            o2o =o2o_checked?"1":"0";
            pay_to_participate = extras.getBoolean("paytoparticipate");
            pay_to = pay_to_participate?"1":"0";
            dresscode_checked = extras.getBoolean("dresscode_checked");
            Dresscode = extras.getString("dresscode",null);
            share_event_detials_nooipartner_checked = extras.getBoolean("shareeventdetails_nooipartner");
            sharepartner = share_event_detials_nooipartner_checked?"1":"0";
            Eventtitle = extras.getString("eventtitle",null);

            filepath = extras.getString("artwork",null);
            // In createEvent, this flag decides whether the paid-by text is sent as payment or
            // replaced by "0".
            expenses_checked = extras.getBoolean("expenses_checked");
        }


        event_title_parent = view.findViewById(R.id.event_title_parent);
        event_description_parent=view.findViewById(R.id.event_description_parent);
        event_date_time_parent=view.findViewById(R.id.event_date_time_parent);
        ll_coupon_parent=view.findViewById(R.id.ll_coupon_parent);
        dresscode_parent=view.findViewById(R.id.dresscode_parent);
        share_attendees=view.findViewById(R.id.share_attendees);
        rsvp_parent=view.findViewById(R.id.rsvp_parent);
        paid_by_parent=view.findViewById(R.id.paid_by_parent);
        chat_parent=view.findViewById(R.id.chat_parent);
        o2o_parent=view.findViewById(R.id.o2o_parent);
        p2p_parent=view.findViewById(R.id.p2p_parent);
        share_partner_parent=view.findViewById(R.id.share_partner_parent);

        eventtitle=view.findViewById(R.id.event_name);
        chat_value=view.findViewById(R.id.chat_value);
        share_partner_value=view.findViewById(R.id.share_partner_value);
        eventdescription=view.findViewById(R.id.event_description);
        eventdatatime=view.findViewById(R.id.event_date_time);
        tv_coupon=view.findViewById(R.id.tv_coupon);
        tv_coupon_est=view.findViewById(R.id.tv_coupon_est);
        noofdays=view.findViewById(R.id.event_no_of_days);
        timezone=view.findViewById(R.id.timezone);
        location=view.findViewById(R.id.location);
        gps=view.findViewById(R.id.gps);
        dresscode=view.findViewById(R.id.dresscode);
        paidby=view.findViewById(R.id.paid_by);
        rsvp=view.findViewById(R.id.rsvp);


        btn_create_event=view.findViewById(R.id.create_event);
        btn_create_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button before the request stops a second tap from sending a duplicate
                // event; both failure paths in createEvent make it visible again.
                btn_create_event.setVisibility(View.INVISIBLE);
                createEvent();
            }
        });




        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onStart() {
        // onStart runs each time the fragment starts, after onCreateView has filled the fields, so
        // it reapplies the same text and visibility every time.
        super.onStart();
        if (Eventtitle == null){
            event_title_parent.setVisibility(View.GONE);
        }else{
            eventtitle.setText(Eventtitle);
        }
        if (Eventdesc == null){
            event_description_parent.setVisibility(View.GONE);
        }else{
            eventdescription.setText(Eventdesc);
        }
        // The date row is tested by length rather than null, so an empty date hides it; otherwise
        // the row shows the date and time joined by a comma.
        if (Date.length() == 0){
            event_date_time_parent.setVisibility(View.GONE);
        }else{
            eventdatatime.setText(Date+", "+Time);
        }

        noofdays.setText(Noofdays);
        timezone.setText(Timezone);
        location.setText(Address);
        gps.setText(Latitude+", "+Longitude);
        // The coupon row is hidden when no coupon name was passed, because onCreateView turns a
        // missing name into the empty string.
        if(couponCode == null || couponName.length()==0) {
            ll_coupon_parent.setVisibility(View.GONE);
        }else {
            tv_coupon.setText(couponCode);
            tv_coupon_est.setText(couponEstb);
        }

        if (Dresscode == null){
            dresscode_parent.setVisibility(View.GONE);
        }else{
            dresscode.setText(Dresscode);
        }

        // Blank or whitespace-only values hide the paid-by and RSVP rows, whereas title,
        // description and dress code hide only when null.
        if (Expenses == null || Expenses.trim().length() == 0){
            paid_by_parent.setVisibility(View.GONE);
        }else{
            paidby.setText(Expenses);
        }

        if (Rsvp == null || Rsvp.trim().length() == 0){
            rsvp_parent.setVisibility(View.GONE);
        }else{
            rsvp.setText(Rsvp);
        }
        // The rows for attendee sharing, one-to-one chat and pay-to-participate carry fixed
        // content from the layout, so only their visibility changes; the chat and partner-sharing
        // rows also get the value "Yes".
        if (sharename_checked){
            share_attendees.setVisibility(View.VISIBLE);
        }else{
            share_attendees.setVisibility(View.GONE);
        }
        if (chat_checked){
            chat_value.setText("Yes");
        }else{
            chat_parent.setVisibility(View.GONE);
        }
        if (o2o_checked){
            o2o_parent.setVisibility(View.VISIBLE);
        }else{
            o2o_parent.setVisibility(View.GONE);
        }
        if (pay_to_participate){
            p2p_parent.setVisibility(View.VISIBLE);
        }else{
            p2p_parent.setVisibility(View.GONE);
        }


        if (share_event_detials_nooipartner_checked){
            share_partner_value.setText("Yes");
        }else{
            share_partner_parent.setVisibility(View.GONE);
        }

    }

    /** Sends the prepared values, and the artwork file, to the server as the new event. */
    private void createEvent() {
        // Each key is the form field name the server receives; their order does not matter because
        // they go into a map. Payment carries the paid-by text only when expenses were enabled,
        // and "0" otherwise.
        String[][] values = {{"orgniser_id", orgniser_id}, {"name", Eventtitle}, {"description", Eventdesc},
                {"date", Date}, {"weekday", Weekday}, {"time", Time}, {"no_of_days", Noofdays},
                {"timezone", Timezonenme.trim()}, {"timezone_val", Timezoneval}, {"address", Address},
                {"lati", Latitude}, {"longi", Longitude}, {"rsvpdate", Rsvpdate}, {"rsvptime", Rsvptime},
                {"payment", expenses_checked ? Expenses : "0"}, {"dresscode", Dresscode},
                {"survey_link", questionaire}, {"share_detail", sharedetails}, {"chat", chat},
                {"chat_organiser", o2o}, {"pay_to_participate", pay_to}, {"share_partner", sharepartner},
                {"promotion", couponCode}, {"coupon_id", couponId}, {"coupon_name", couponName},
                {"partner_id", partnerId}};
        Map<String, RequestBody> fields = new HashMap<>();
        for (String[] value : values) {
            // Every value becomes a text/plain part, and a null value is sent as an empty string
            // rather than left out, so the server always gets every key.
            fields.put(value[0], RequestBody.create(MediaType.parse("text/plain"), value[1] == null ? "" : value[1]));
        }
        // The artwork part takes the file's own name, so a path ending in "poster.jpg" is sent as
        // "poster.jpg"; the part is null when no artwork was chosen.
        MultipartBody.Part artwork = filepath == null ? null : MultipartBody.Part.createFormData("artwork",
                new File(filepath).getName(), RequestBody.create(MediaType.parse("image/*"), new File(filepath)));
        // Retrofit's enqueue runs the request off the main thread and delivers the callbacks on
        // it, so the callbacks below can change views directly.
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).createEvent(fields, artwork).enqueue(new Callback<SuccessResponseModel>() {
            @Override
            public void onResponse(Call<SuccessResponseModel> call, Response<SuccessResponseModel> response) {
                // Only a parsed body whose success equals 1 counts as created; a response with no
                // body, or a body reporting failure, takes the else branch.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Toasty.success(getActivity(), getString(R.string.event_created), Toast.LENGTH_SHORT).show();
                    // Finishing the host activity after opening the events list keeps the back
                    // button from returning to this summary.
                    startActivity(new Intent(getActivity(), MyEventsListActivity.class));
                    getActivity().finish();
                } else {
                    btn_create_event.setVisibility(View.VISIBLE);
                    // With no body the message is the generic slow-connection text; otherwise the
                    // server's own message is shown.
                    Toasty.error(getActivity(), response.body() == null ? getString(R.string.internet_is_slow_retry) : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SuccessResponseModel> call, Throwable t) {
                // Network or parsing failures restore the button and show the generic retry
                // message.
                btn_create_event.setVisibility(View.VISIBLE);
                Toasty.error(getActivity(), getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
