/*
 * Shows the details of one event and lets the user act on them. onCreateView picks a branded or
 * plain layout from an intent flag and reads the event id and stored details from the preference
 * manager and the local database; the "classcheck" extra decides whether the event is cancelled,
 * completed or active. onResume fetches the details from the server through OrganiserResponse and
 * fills the views in onPostExecute. When there is no connection, or the request does not return
 * HTTP 200, callOfflineMethod fills the views from the stored map instead. The fields event_id,
 * eventDate, eventTime, eventdetails and context are shared by the lifecycle methods, the click
 * listeners and the background task. The screen also sets and removes a reminder alarm, opens a
 * survey form, dials the organiser and opens one-to-one chat.
 */
package com.obvara.hanle.events.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.ContactListForOneToOneChat;
import com.obvara.hanle.events.activity.InAppWebview;
import com.obvara.hanle.events.activity.UserTabView;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.broadCast.MyAlarm;
import com.obvara.hanle.events.gcm.GcmIntentService;
import com.obvara.hanle.events.sqLiteDB.DBController;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are looked up once in onCreateView and reused by every listener and by both fill
 * paths, online and offline. The event fields are filled before the first server answer arrives
 * and are read again when the user taps a control.
 */
public class EventDetailsFragment extends Fragment {
    private static final String TAG = EventDetailsFragment.class.getSimpleName();
    /**
     * Passed to requestPermissions from the sms listener, and matched in
     * onRequestPermissionsResult to tell this request apart from any other.
     */
    public static final int READ_CONTACTS_REQUEST_CODE = 1101;

    private TextView orgname, dresscode, cnt, address, date_time, eventdesc, sms, sms_badge, organisernameCircle, surveydesc, surveytitle;
    private TimePicker timePicker;
    private TextView setalarm, cancelalarm, removealarm;
    private ImageView iv_organisernameCircle, bulb;
    private CardView organisername, card_location, card_date_time, event_detials, cardsurvey, card_paid_by_title;
    private FloatingActionButton fab;
    Activity activity;
    private TextView org;
    ImageView lcn;
    private TextView tv_tag_line;
    String countrycode;
    private LinearLayout ll_organisername_circle;
    private TextView txt_paid_by_label, txt_paid_by_value;
    private LinearLayout alarmUi;
    private CardView card_dresscode;
    private AppCompatImageView add_reminder;
    View mainview;
    private String surveyurl;
    String iOrganiser;
    /**
     * eventDate is split on "/" as day/month/year and eventTime has its colons removed, so they
     * are read as "dd/MM/yyyy" and "HH:mm". Both are assigned only on the active-event path of
     * onCreateView and stay null for cancelled and completed events.
     */
    String eventDate, eventTime, eventname, id, one_to_one_id, mobileno, organiserId, organiser_phone, inviterName, organisercirclename;
    SharedPreferences prefs;
    private Date currdate;
    private boolean isCompanyBranding;
    MyAlarm myAlarm;
    /**
     * aldate holds the event date and time parsed from the server answer. onPostExecute compares
     * it with the current minute to decide whether the reminder controls stay visible.
     */
    private Date Eventdata, aldate;
    /**
     * Kept across loads. When a later parse fails, the value from the previous successful parse is
     * the one appended to the date text.
     */
    private String displayDate;
    DBController dbController;
    String event_id;
    /**
     * Set in onAttach and cleared in onDetach. callOfflineMethod and onPostExecute check it for
     * null, because they can run after the fragment has left its activity.
     */
    private Context context;
    /**
     * Stored details keyed by column name. They come from the cancelled, concluded or active
     * table, depending on classcheck, and only callOfflineMethod reads them.
     */
    HashMap<String, String> eventdetails;
    /**
     * Request code used to start InAppWebview. onActivityResult acts only on results that carry
     * this code.
     */
    private int activityCode = 1058;
    /**
     * Created in onActivityCreated, registered in onResume and unregistered in onPause, so it
     * receives broadcasts only while the fragment is resumed.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public void onAttach(Context context) {
        // Keeping the context here lets onCreateView use it, because onAttach runs before view
        // creation.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the context makes late callbacks from OrganiserResponse return early instead of
        // touching a detached screen.
        this.context = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Inflates the layout, binds the views and loads the event identity and stored details. It
     * then sets the survey and reminder state and attaches the alarm listeners. The server fetch
     * is left to onResume.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The branded layout carries the logo image, its container and the tag line. In the plain
        // layout those three fields stay null, so every later use of them is guarded by
        // isCompanyBranding.
        isCompanyBranding = getActivity().getIntent().getBooleanExtra("is_company_branding", false);
        if (isCompanyBranding) {
            mainview = inflater.inflate(R.layout.fragment_event_details_branding, container, false);
            iv_organisernameCircle = mainview.findViewById(R.id.iv_organisername_circle);
            ll_organisername_circle = mainview.findViewById(R.id.ll_organisername_circle);
            tv_tag_line = mainview.findViewById(R.id.tag_line);
        } else {
            mainview = inflater.inflate(R.layout.fragment_event_details, container, false);
        }
        // The views from here on are looked up in whichever of the two layouts was inflated.
        organisernameCircle = mainview.findViewById(R.id.organisername_circle);
        fab = mainview.findViewById(R.id.fab);
        organisername = mainview.findViewById(R.id.card_organisername);
        card_location = mainview.findViewById(R.id.card_location);
        card_date_time = mainview.findViewById(R.id.card_date_time);
        card_date_time = mainview.findViewById(R.id.card_date_time);
        event_detials = mainview.findViewById(R.id.event_detials);
        card_paid_by_title = mainview.findViewById(R.id.card_paid_by_title);
        card_dresscode = mainview.findViewById(R.id.card_dresscode);
        cardsurvey = mainview.findViewById(R.id.card_survey);
        add_reminder = mainview.findViewById(R.id.addreminder);
        orgname = mainview.findViewById(R.id.organiser_name);

        address = mainview.findViewById(R.id.address);
        date_time = mainview.findViewById(R.id.dat_tim);
        eventdesc = mainview.findViewById(R.id.des);
        txt_paid_by_label = mainview.findViewById(R.id.tv_paid_by_label);
        txt_paid_by_value = mainview.findViewById(R.id.tv_paid_by_value);
        dresscode = mainview.findViewById(R.id.dresscode);
        cnt = mainview.findViewById(R.id.contact);
        surveytitle = mainview.findViewById(R.id.survey_title);
        surveydesc = mainview.findViewById(R.id.survey);
        sms = mainview.findViewById(R.id.sms);
        sms_badge = mainview.findViewById(R.id.sms_badge);
        lcn = mainview.findViewById(R.id.lcn_icon);
        bulb = mainview.findViewById(R.id.bulb);
        setalarm = mainview.findViewById(R.id.set);
        cancelalarm = mainview.findViewById(R.id.cancel);
        removealarm = mainview.findViewById(R.id.remove);
        alarmUi = mainview.findViewById(R.id.alarmlayout);
        timePicker = mainview.findViewById(R.id.timePicker);
        // The picker shows 24-hour time. getHour returns 0 to 23, and the set-alarm listener uses
        // that value directly in its HHmm arithmetic.
        timePicker.setIs24HourView(true);

        // The typeface is loaded from assets and written into the shared static Config.typeface
        // field each time the view is created, then applied to the main text views.
        Config.typeface = Typeface.createFromAsset(context.getAssets(), "font/Verdana.ttf");
        orgname.setTypeface(Config.typeface);
        address.setTypeface(Config.typeface);
        date_time.setTypeface(Config.typeface);
        eventdesc.setTypeface(Config.typeface);
        txt_paid_by_value.setTypeface(Config.typeface);
        dresscode.setTypeface(Config.typeface);
        surveytitle.setTypeface(Config.typeface);
        setalarm.setTypeface(Config.typeface);
        cancelalarm.setTypeface(Config.typeface);
        removealarm.setTypeface(Config.typeface);
        // Selects where the event comes from. "cancelledevent" and "completedevent" are compared
        // without regard to case, and a null extra means an active event. Only these values are
        // matched.
        String classcheck = ((Activity) context).getIntent().getStringExtra("classcheck");
        dbController = new DBController(context);

        if (classcheck != null) {
            if (classcheck.equalsIgnoreCase("cancelledevent")) {
                // For a cancelled event, the id and inviter name come from the cancelled record in
                // the preference manager, and the details come from the cancelled table.
                String id = MyApplication.getInstance().getPrefManager().getCancelledEventID().getId();
                event_id = id;
                eventdetails = dbController.getfromCancelledEventId(id);
                inviterName = MyApplication.getInstance().getPrefManager().getCancelledEventID().getInvitedName();
            } else if (classcheck.equalsIgnoreCase("completedevent")) {
                // For a completed event, the id and inviter name come from the completed record,
                // and the details come from the concluded table.
                String completed_id = MyApplication.getInstance().getPrefManager().getCompletedEventId().getId();
                event_id = completed_id;
                eventdetails = dbController.getfromConcludedEventId(completed_id);
                inviterName = MyApplication.getInstance().getPrefManager().getCompletedEventId().getInvitedname();
            }
        } else {
            // Only active events load the date, time and title that the alarm code needs. Only
            // they subscribe to the event's push topic and enable the sms control.
            event_id = MyApplication.getInstance().getPrefManager().getEventId().getEventId();
            eventDate = MyApplication.getInstance().getPrefManager().getEventId().getDate();
            eventTime = MyApplication.getInstance().getPrefManager().getEventId().getTime();
            id = ((Activity) context).getIntent().getStringExtra("id");
            eventname = MyApplication.getInstance().getPrefManager().getEventId().getEventTitle();
            inviterName = MyApplication.getInstance().getPrefManager().getEventId().getInvitedname();
            subscribeToAllTopics(event_id);
            eventdetails = dbController.getfromEventId(event_id);
            // The sms control is enabled and recoloured only here. Its click behaviour is attached
            // later, in onPostExecute or in callOfflineMethod.
            sms.setEnabled(true);
            sms.setTextColor(getResources().getColor(R.color.toolbar));
            ImageView smsImg = mainview.findViewById(R.id.sms_img);
            smsImg.setImageResource(R.drawable.sms);
        }

        // The user's mobile number and country code are placed in the server URL and joined into
        // the inviteePhone extra for chat.
        mobileno = MyApplication.getInstance().getPrefManager().getUser().getMobile();
        countrycode = MyApplication.getInstance().getPrefManager().getUser().getCountrycode();

        // Survey state sets the FAB colour. A recorded submission gives a disabled,
        // half-transparent green check. Otherwise status 0 gives the plain blue FAB and any other
        // status gives orange with an exclamation mark. The status lookup parses event_id as an
        // integer.
        if (MyApplication.getInstance().getPrefManager().getsurveyEventId(event_id) != null) {
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#27AE60")));
            fab.setImageResource(R.drawable.check);
            fab.setAlpha(0.5f);
            fab.setEnabled(false);
            cardsurvey.setVisibility(View.VISIBLE);
            surveydesc.setText(getString(R.string.google_forms_submitted));
        } else {
            if (MyApplication.getInstance().getPrefManager().getsurveyStatus(Integer.parseInt(event_id)) == 0) {
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#3B4673")));
            } else {
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#EC6D4A")));
                fab.setImageResource(R.drawable.exclamation);
            }
            cardsurvey.setVisibility(View.VISIBLE);
        }

        // An alarm marker stored for this event switches the reminder icon to its checked form as
        // soon as the screen opens.
        if (MyApplication.getInstance().getPrefManager().getalarmEventId(event_id) != null) {
            add_reminder.setImageResource(R.drawable.alarm_check);
        }

        // Cancel only hides the picker and its action row. Any alarm that has been set stays
        // scheduled.
        cancelalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.setVisibility(View.GONE);
                alarmUi.setVisibility(View.GONE);
            }
        });
        // Removes the reminder from all three places it is recorded: the preference marker, the
        // database row and AlarmManager. For the cancel to take effect, the PendingIntent must
        // match the one built in setAlarm: same request code (the event id) and same receiver
        // component. Extras do not count toward the match.
        removealarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event_id != null) {
                    int eventId = Integer.parseInt(event_id);
                    DBController controller = new DBController(getContext());
                    MyApplication.getInstance().getPrefManager().removealarm(event_id);
                    controller.DeleteAlarm(event_id);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(context, MyAlarm.class);
                    PendingIntent sender = PendingIntent.getBroadcast(getContext(), eventId, intent, PendingIntent.FLAG_IMMUTABLE);
                    alarmManager.cancel(sender);
                    add_reminder.setImageResource(R.drawable.alarm_plus);
                    timePicker.setVisibility(View.GONE);
                    alarmUi.setVisibility(View.GONE);
                    removealarm.setVisibility(View.GONE);
                }
            }
        });
        // Validates the picked time against today and the event time, then schedules the alarm on
        // the event date and records it.
        setalarm.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                // Only one alarm per event is allowed. The user must remove the existing one
                // before choosing a new time.
                if (MyApplication.getInstance().getPrefManager().getalarmEventId(event_id) != null) {
                    Toasty.warning(getContext(), "Please remove the previous alarm and reset it again!!", Toast.LENGTH_SHORT).show();
                } else {
                    DBController controller = new DBController(getContext());
                    int hour = timePicker.getHour();
                    int minute = timePicker.getMinute();
                    String stHour = String.valueOf(hour);
                    String stMinute;
                    // The minute is padded to two digits and the hour is not, so the joined string
                    // still reads as HHmm. For example, 9:05 becomes "9" + "05" = "905", which
                    // parses to 905 and compares correctly with 1030 for 10:30.
                    if (String.valueOf(minute).length() == 2) {
                        stMinute = String.valueOf(minute);
                    } else {
                        stMinute = "0" + String.valueOf(minute);
                    }
                    // All five values stay 0 when eventTime or eventDate is null, which happens
                    // for cancelled and completed events. The checks below then reach alarmTime ==
                    // eventTimeNum (0 == 0), so an alarm is never accepted without an event date
                    // and time.
                    int alarmTime = 0;
                    int currentDateNum = 0;
                    int eventTimeNum = 0;
                    int eventDateNum = 0;
                    int currenttime = 0;

                    if (eventTime != null && eventDate != null) {
                        // The current time becomes an HHmm integer, so 14:07 is 1407. The current
                        // date becomes a yyyyMMdd integer, so plain integer comparison follows
                        // calendar order.
                        currenttime = Integer.parseInt(new SimpleDateFormat("HHmm", Locale.getDefault()).format(System.currentTimeMillis()));
                        currentDateNum = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis()));
                        // The event date is read as day/month/year and rebuilt as year+month+day,
                        // which makes it comparable with currentDateNum. The ordering holds only
                        // when day and month are two digits each.
                        String day = eventDate.split("/")[0];
                        String month = eventDate.split("/")[1];
                        String year = eventDate.split("/")[2];
                        String eventDateNumStr = year + month + day;
                        eventDateNum = Integer.parseInt(eventDateNumStr);
                        // Removing the colon turns "18:45" into 1845, the same HHmm scale as
                        // alarmTime.
                        String eventTimeNumStr = eventTime.replace(":", "");
                        alarmTime = Integer.parseInt(stHour + stMinute);
                        eventTimeNum = Integer.parseInt(eventTimeNumStr);
                    }

                    // currentDateNum holds today as yyyyMMdd and eventTimeNum holds the event time
                    // as HHmm. The alarm is rejected if the event day has passed, or if the event
                    // is today and the chosen time is already past.
                    if ((currentDateNum == eventDateNum && alarmTime < currenttime) || currentDateNum > eventDateNum) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        dialog.setContentText(getString(R.string.alarm_alert_before_current_time));
                        dialog.show();
                        return;
                    } else if (alarmTime == eventTimeNum) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        dialog.setContentText(getString(R.string.alarm_alert_at_event_time));
                        dialog.show();
                        return;
                    } else if (alarmTime > eventTimeNum) {
                        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        dialog.setContentText(getString(R.string.alarm_alert_after_event_time));
                        dialog.show();
                        return;
                    } else {
                        // The time string uses the unpadded hour, for example "9:05". HH in
                        // SimpleDateFormat still parses a single digit when it is followed by the
                        // colon.
                        String timing = stHour + ":" + stMinute;
                        if (eventDate != null) {
                            String dateAndTime = eventDate + " " + timing;

                            // Parsed in the device's default time zone, so the alarm fires at that
                            // wall-clock time on the event date.
                            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            try {
                                Date date = format.parse(dateAndTime);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // The alarm is scheduled first. The preference marker and the
                                // database row are written only after parsing succeeds, so all
                                // three stay together for removealarm to clear.
                                setAlarm(calendar.getTimeInMillis());
                                MyApplication.getInstance().getPrefManager().addalarmEventId(event_id);


                                // The database row stores the event id, date, time and title, with
                                // the trigger time as epoch milliseconds kept as a string.
                                HashMap<String, String> alarmMap = new HashMap<String, String>();
                                alarmMap.put("eID", event_id);
                                alarmMap.put("eventDate", eventDate);
                                alarmMap.put("eventTimemilliseconds", String.valueOf(calendar.getTimeInMillis()));
                                alarmMap.put("eventTime", eventTime);
                                alarmMap.put("eventname", eventname);
                                controller.insertAlarmData(alarmMap);

                            } catch (ParseException e) {
                                Toasty.error(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached only when none of the checks above returned, so the icon shows
                    // checked only after the checks pass.
                    add_reminder.setImageResource(R.drawable.alarm_check);
                    timePicker.setVisibility(View.GONE);
                    alarmUi.setVisibility(View.GONE);
                }
            }
        });
        myAlarm = new MyAlarm();
        return mainview;
    }


    /**
     * Schedules one exact broadcast to MyAlarm at the given epoch milliseconds. The event id is
     * both an extra and the request code. If a matching PendingIntent already exists, the platform
     * returns it with its original extras, because no update flag is passed.
     */
    private void setAlarm(long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int eventId = Integer.parseInt(event_id);
        Intent intent = new Intent(context, MyAlarm.class);
        intent.putExtra("eventID", eventId);
        intent.putExtra("eventdate", eventDate);
        intent.putExtra("eventname", eventname);
        intent.putExtra("eventtime", eventTime);
        intent.putExtra("triggeralarm", "triggeralarm");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), eventId, intent, PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP takes wall-clock time and wakes the device. The AllowWhileIdle variant lets
        // the alarm fire during Doze.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        Toasty.success(context, getString(R.string.alarm_set), Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks whether the form is done. "No" (the cancel button) reopens the form in InAppWebview
     * under activityCode. "Yes" records the event as submitted and puts the FAB into the same
     * disabled green state that onCreateView shows.
     */
    private void showAlert(final String url) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("")
                .setContentText("Have you completed your Form / Questionnaire??")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Intent webview = new Intent(context, InAppWebview.class);
                        System.out.println("url" + url);
                        webview.putExtra("url", url);
                        webview.putExtra("eventId", event_id);
                        startActivityForResult(webview, activityCode);
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        MyApplication.getInstance().getPrefManager().addsurveyEventId(event_id);
                        fab.setImageResource(R.drawable.check);
                        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#27AE60")));
                        fab.setEnabled(false);
                        fab.setAlpha(0.5f);
                        surveydesc.setText(getString(R.string.google_forms_submitted));
                        sDialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Shows the number as the dialog title. Confirming opens the dialer with a tel: URI through
     * ACTION_DIAL, so the user still places the call, and no call permission is needed.
     */
    private void call_organiser(final String eventcreatorphone) {

        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(eventcreatorphone)
                .setCancelText("cancel")
                .setConfirmText("call")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + eventcreatorphone));
                        startActivity(intent);
                        sDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Handles the result from InAppWebview. The "status" extra arrives as a string, and a value of
     * 1 turns the FAB orange with an exclamation mark. Results with other request codes, a non-OK
     * result or no data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == activityCode && resultCode == Activity.RESULT_OK) {
            int status = Integer.parseInt(data.getStringExtra("status"));
            if (status == 1) {
                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#EC6D4A")));
                fab.setImageResource(R.drawable.exclamation);
            }
        }
    }

    /**
     * Refreshes the chat badge, starts a server fetch or the offline fill, and registers the chat
     * broadcast receiver. All of this runs on every resume, so returning from chat or the form
     * reloads the details.
     */
    @Override
    public void onResume() {
        super.onResume();
        prefs = context.getSharedPreferences("PrefChat", Context.MODE_PRIVATE);
        // A stored value equal to the event id means a one-to-one message is waiting. The ""
        // default never equals an id, so no stored key hides the badge.
        one_to_one_id = prefs.getString("oneToone" + event_id, "");
        if (one_to_one_id != null && event_id.equals(one_to_one_id)) {
            sms_badge.setVisibility(View.VISIBLE);
        } else {
            sms_badge.setVisibility(View.GONE);
        }
        if (ConnectionDetector.isInternetAvailable(context)) {
            // The placeholders are replaced first, and the country code is appended last because
            // the template ends with the countrycode parameter.
            String url = (Config.SERVER + "/app/mobile/organiser_mobile/mobile/event/event_detials?eventid=EVENT_ID&phone=MOBILE_NO&countrycode=")
                    .replace("MOBILE_NO", mobileno).replace("EVENT_ID", event_id);
            System.out.println("One fragment:" + url);
            url = url + countrycode;
            // A new task is started on each resume. Its answer is applied on the main thread in
            // onPostExecute.
            new EventDetailsFragment.OrganiserResponse().execute(url);
        } else {
            callOfflineMethod();
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotificationfromoneotone"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registered again by onResume, which also reads the badge that came meanwhile.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mRegistrationBroadcastReceiver);
    }


    /**
     * Fills the views from the stored eventdetails map. It is called from onResume on the main
     * thread and from doInBackground on a worker thread, so the work is posted with runOnUiThread.
     * It returns at once if the fragment is detached.
     */
    private void callOfflineMethod() {

        Context _context = this.context;
        if (_context == null) {
            return;
        }
        ((Activity) _context).runOnUiThread(new Runnable() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void run() {

                // An empty map leaves every view as inflated.
                if (eventdetails.size() != 0) {
                    StringBuilder data = new StringBuilder();
                    String orgnames = eventdetails.get("inviter_name");
                    orgname.setText(orgnames != null ? orgnames : "");
                    if (orgnames != null) {
                        // Builds two initials separated by a space and uppercased. The first is
                        // the first letter of the first word. The second is the first letter of
                        // the second word, or else the name's second character, or else its first
                        // character again. "Ab Cd" gives "A C", "Ab" gives "A B", and "X" gives "X
                        // X".
                        organisernameCircle.setText(new StringBuilder().append(orgnames.trim().split("\\s")[0].charAt(0)).append(" ").append(orgnames.trim().split("\\s").length > 1 ? orgnames.trim().split("\\s")[1].charAt(0) : orgnames.length() > 1 ? orgnames.charAt(1) : orgnames.charAt(0)).toString().toUpperCase());
                    } else {
                        organisernameCircle.setText("   ");
                    }
                    eventdesc.setText(eventdetails.get("descriptions") != null ? eventdetails.get("descriptions") : "");
                    // Offline, the branded layout always shows initials instead of the logo. The
                    // tag line is shown only when it is present, not "null" and not blank.
                    if (isCompanyBranding) {
                        ll_organisername_circle.setVisibility(View.GONE);
                        organisernameCircle.setVisibility(View.VISIBLE);
                        if (eventdetails != null && eventdetails.get("tagline") != null && !eventdetails.get("tagline").toLowerCase().equals("null") && eventdetails.get("tagline").trim().length() != 0) {
                            tv_tag_line.setText(eventdetails.get("tagline"));
                            tv_tag_line.setVisibility(View.VISIBLE);
                        } else {
                            tv_tag_line.setVisibility(View.GONE);
                        }
                    }
                    String str_date = "";
                    // Missing dat or tim still produce a non-null string such as " ". Parsing it
                    // fails, and displayDate then keeps its previous value, which is null on first
                    // load.
                    str_date = (eventdetails.get("dat") != null ? eventdetails.get("dat") : "") + " " + (eventdetails.get("tim") != null ? eventdetails.get("tim") : "");
                    String timezone;
                    // A missing day count defaults to "0", so the text reads "0 Days".
                    String noofdays = (eventdetails.get("noofdays") != null ? eventdetails.get("noofdays") : "0");
                    if (str_date != null) {
                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        Date date = null;
                        try {
                            date = format.parse(str_date);
                            String pattern = "dd MMM EEE | hh:mm a";
                            format.applyPattern(pattern);
                            displayDate = format.format(date);
                            System.out.println("Conversiondatee****:" + displayDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // The formatted date and the zone are appended only when a time zone is
                    // stored. Without one, the text holds just the day-count part.
                    timezone = eventdetails.get("timezone");
                    if (timezone != null) {
                        data.append(displayDate);
                        data.append(" GMT" + " " + "(" + timezone + ")");
                    }

                    // Only exactly 1 takes the singular "Day". Every other count, 0 included,
                    // takes "Days".
                    int days = Integer.parseInt(noofdays);
                    if (days == 1) {
                        data.append(" | ");
                        data.append(days);
                        data.append(" Day");
                    } else {
                        data.append(" | ");
                        data.append(days);
                        data.append(" Days");
                    }
                    date_time.setText(data);
                    // Offline mode hides the survey card and the reminder button.
                    cardsurvey.setVisibility(View.GONE);
                    add_reminder.setVisibility(View.GONE);

                    // A pay_to_participate value of "1" shows the card with a fixed label.
                    // paid_participants "0" or "1" picks the message, and any other value leaves
                    // the value text as inflated. Otherwise a free-text payment value is shown
                    // unless it is empty or "null", and failing both, the card is hidden.
                    if (eventdetails.get("pay_to_participate") != null && eventdetails.get("pay_to_participate").equals("1")) {
                        card_paid_by_title.setVisibility(View.VISIBLE);
                        txt_paid_by_label.setText(R.string.txt_paid_by_label);
                        if (eventdetails.get("paid_participants") != null && eventdetails.get("paid_participants").equals("0")) {
                            txt_paid_by_value.setText(R.string.check_Mailbag_for_details);
                        } else if (eventdetails.get("paid_participants") != null && eventdetails.get("paid_participants").equals("1")) {
                            txt_paid_by_value.setText(R.string.you_have_already_paid);
                        }
                    } else if (eventdetails != null && eventdetails.get("payment") != null && !eventdetails.get("payment").equals("") && !eventdetails.get("payment").equalsIgnoreCase("null")) {
                        card_paid_by_title.setVisibility(View.VISIBLE);
                        txt_paid_by_value.setText(eventdetails.get("payment") != null ? eventdetails.get("payment") : "");
                    } else {
                        card_paid_by_title.setVisibility(View.GONE);
                    }
                    // The card is hidden only when a dress code is stored but empty or "null". A
                    // missing key shows empty text with the card still visible.
                    if (eventdetails.get("dresscode") != null && (eventdetails.get("dresscode").equals("") || eventdetails.get("dresscode").equalsIgnoreCase("null"))) {
                        card_dresscode.setVisibility(View.GONE);
                    } else {
                        dresscode.setText(eventdetails.get("dresscode") != null ? eventdetails.get("dresscode") : "");
                    }
                    String establishment;

                    establishment = eventdetails.get("establishment");
                    // An empty or "null" establishment shows only the address. A missing
                    // establishment falls to the else branch and gives empty text. Otherwise the
                    // text reads "establishment , address" when both are present.
                    if (establishment != null && (establishment.equals("") || establishment.equalsIgnoreCase("null"))) {
                        address.setText(eventdetails.get("eventaddress"));
                    } else {
                        address.setText(eventdetails.get("establishment") != null ? (eventdetails.get("establishment") != null && eventdetails.get("eventaddress") != null ? eventdetails.get("establishment") + " , " + eventdetails.get("eventaddress") : "") : "");
                    }
                    // The offline sms tap only warns that there is no internet.
                    sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toasty.warning(context, getString(R.string.no_internet), Toast.LENGTH_SHORT, true).show();
                        }
                    });

                    // The stored country code and phone are joined with a space. callOrganiser
                    // then prefixes "+" before the dial dialog opens.
                    cnt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (eventdetails.get("countrycode") != null && eventdetails.get("phone") != null) {
                                String eventcreatorphone = eventdetails.get("countrycode") + " " + eventdetails.get("phone");
                                callOrganiser(eventcreatorphone);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Wires two icons to pages of UserTabView's static pager, the location icon to page 1 and the
     * bulb to page 2, when the pager exists. It also creates the receiver, which must exist before
     * onResume registers it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (UserTabView.viewPager != null) {
            lcn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTabView.viewPager.setCurrentItem(1);

                }
            });
            bulb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTabView.viewPager.setCurrentItem(2);

                }
            });

        }
        // Shows the chat badge when a one-to-one push arrives while the screen is resumed.
        // onResume also reads the stored key for messages that came while the screen was away.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("pushNotificationfromoneotone")) {
                    sms_badge.setVisibility(View.VISIBLE);
                }

            }
        };
    }


    // Subscribing to the event's topic
    public void subscribeToAllTopics(String event_id) {
        // Asks GcmIntentService to subscribe to the topic "topic_" followed by the event id, so
        // this device receives that event's pushes.
        Intent intent = new Intent(context, GcmIntentService.class);
        intent.putExtra("key", "subscribe");
        intent.putExtra("topic", "topic_" + event_id);
        context.startService(intent);
    }

    /**
     * Returns true only when "onetoone_messaging" reads "1". optString gives "" for a missing key,
     * so a missing flag means disabled.
     */
    private boolean isOnetooneMessagingEnabled(JSONObject response) {
        if (response.optString("onetoone_messaging").equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the stored badge key before opening chat, so the next onResume hides the badge. prefs
     * is assigned in onResume, so this must run after the fragment has resumed at least once. The
     * organiser fields passed along are set by onPostExecute.
     */
    private void gotoContactsOneToOne() {
        final SharedPreferences.Editor editor_chat = prefs.edit();
        editor_chat.remove("oneToone" + event_id);
        editor_chat.apply();

        Intent intent = new Intent(context, ContactListForOneToOneChat.class);
        intent.putExtra("EventId", event_id);
        intent.putExtra("eventname", eventname);
        intent.putExtra("organiserId", organiserId);
        intent.putExtra("organiserName", organisercirclename);
        intent.putExtra("organiserPhone", organiser_phone);
        intent.putExtra("id", id);
        intent.putExtra("inviterName", inviterName);
        intent.putExtra("inviteePhone", countrycode + " " + mobileno);
        intent.putExtra("iOrganiser", iOrganiser);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the contacts request made from the sms listener.
        if (requestCode == READ_CONTACTS_REQUEST_CODE) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Contacts permission has been granted
                Toasty.success(context, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                gotoContactsOneToOne();
            } else {
                // Contacts permission was not granted; the contact list is opened anyway.
                Log.e(TAG, "Permission Denied for requestCode: " + requestCode);
                Toasty.warning(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                gotoContactsOneToOne();
            }
        }
    }

    /**
     * Prefixes "+" to the number it is given. The online path passes event_creator_phone as
     * returned, and the offline path passes "countrycode phone", so "CC NNN" becomes "+CC NNN".
     */
    private void callOrganiser(String organiser_phone) {
        String eventcreatorphone = "+" + organiser_phone;
        call_organiser(eventcreatorphone);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fetches the event details with a GET and fills the views from the JSON answer. The body is
     * read only on HTTP 200. Any other code, or any exception, leaves result null, so the offline
     * fill runs and "" is returned.
     */
    private class OrganiserResponse extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            StringBuilder result = null;
            String myUrl = strings[0];
            try {
                URL url = new URL(myUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Any response code other than 200 skips reading the body, and the offline fill
                // then takes over.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    result = new StringBuilder();
                    System.out.println("TAG:" + result);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                }
            } catch (Exception e) {
                // Exceptions are only logged. result stays null, which sends control to the
                // offline branch below.
                Log.d(TAG, e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "null");
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            if (result != null) {
                return String.valueOf(result);
            } else {
                // This runs on the worker thread, which is why callOfflineMethod posts its work to
                // the UI thread.
                callOfflineMethod();
                return "";
            }

        }

        @SuppressLint("SimpleDateFormat")
        @Override
        protected void onPostExecute(String response) {
            // The screen was left before the answer came: nothing is left to fill.
            if (context == null) {
                return;
            }

            try {

                // An empty response from the offline branch fails to parse here and is caught by
                // the final catch, so the offline fill is not overwritten.
                final JSONObject jsonobj = new JSONObject(response);
                Log.e(TAG, jsonobj.toString());
                StringBuilder data = new StringBuilder();
                // optString never returns null. A name with at least two words gives their first
                // letters, so "Ab Cd" gives "A C". A name whose only space is at an end gives its
                // first two raw characters. A name without a space gives two '\0' characters.
                organisercirclename = jsonobj.optString("event_creater_username");
                iOrganiser = jsonobj.optString("iOrganiser");
                char split1, split2;
                if (organisercirclename != null && organisercirclename.contains(" ")) {
                    final String[] split = organisercirclename.trim().split("\\s+");
                    System.out.println("Array length is/////:" + Arrays.toString(split));
                    if (split.length >= 2) {
                        split1 = split[0].charAt(0);
                        split2 = split[1].charAt(0);
                    } else {
                        split1 = organisercirclename.charAt(0);
                        split2 = organisercirclename.charAt(1);
                    }
                } else {
                    split1 = '\0';
                    split2 = '\0';
                }

                if (isCompanyBranding) {
                    String logo = jsonobj.optString("logo");
                    String tagline = jsonobj.optString("tagline");

                    // Initials replace the logo when there is no connection or the logo value is
                    // missing, "null" or blank. Otherwise Picasso loads the logo URL, showing a
                    // placeholder while it loads and a system alert icon if it fails.
                    if (!ConnectionDetector.isInternetAvailable(context) || logo == null || logo.trim().toLowerCase().equals("null") || logo.trim().length() == 0) {
                        ll_organisername_circle.setVisibility(View.GONE);
                        organisernameCircle.setVisibility(View.VISIBLE);
                        organisernameCircle.setText((split1 + " " + split2).toUpperCase());
                    } else {
                        Picasso.with(context).load(logo).placeholder(R.drawable.placeholder).error(android.R.drawable.ic_dialog_alert).into(iv_organisernameCircle);
                    }
                    // A tag line of "null" or empty is hidden. Otherwise its text is set, and its
                    // visibility is left as it was.
                    if (tagline == null || tagline.toLowerCase().equals("null") || tagline.length() == 0) {
                        tv_tag_line.setVisibility(View.GONE);
                    } else {
                        tv_tag_line.setText(tagline);
                    }
                } else {
                    organisernameCircle.setText((split1 + " " + split2).toUpperCase());
                }

                orgname.setText(jsonobj.optString("event_creater_username"));
                // organiserId, organiser_phone and organisercirclename are kept in fields for the
                // chat extras built in gotoContactsOneToOne.
                organiserId = jsonobj.optString("organiserId");
                organiser_phone = jsonobj.optString("event_creator_phone");
                eventdesc.setText(jsonobj.optString("description"));


                String str_date = "";
                // optString gives "" for a missing field, so a missing date or time makes the
                // parse fail. displayDate then keeps its earlier value.
                str_date = jsonobj.optString("event_date") + " " + jsonobj.optString("event_time");
                String timezone;
                int days = 0;
                if (str_date != null) {
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    Date date = null;
                    try {
                        date = format.parse(str_date);
                        // aldate is parsed by a second formatter from the same string, before the
                        // first formatter's pattern is changed for display.
                        aldate = dateFormat.parse(str_date);
                        String pattern = "dd MMM EEE | hh:mm a";
                        format.applyPattern(pattern);
                        displayDate = format.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // "GMT" is added in front unless the zone already starts with it, ignoring case.
                // "+05:30" becomes "(GMT+05:30)" on a new line, and an empty zone gives "(GMT)".
                timezone = jsonobj.optString("timezone");
                data.append(displayDate);
                data.append("\n");
                if (!timezone.toLowerCase().startsWith("gmt")) {
                    timezone = "GMT" + timezone;
                }
                data.append("(" + timezone + ")");

                try {
                    // A missing or non-numeric day count leaves days at 0, shown as "0 Days".
                    days = jsonobj.getInt("no_of_days");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (days == 1) {
                    data.append(" | ");
                    data.append(days);
                    data.append(" Day");
                } else {
                    data.append(" | ");
                    data.append(days);
                    data.append(" Days");
                }
                date_time.setText(data);
                final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                currdate = calendar.getTime();

                // Formatting the current time and parsing it back drops seconds, so the comparison
                // works at minute precision. Reminder controls are hidden once the event minute
                // has been reached; an answer without a readable date and time leaves them.
                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                final String evdate = simpleDateFormat.format(currdate);
                try {
                    Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(evdate);
                    if (aldate != null && (aldate.before(date) || aldate.equals(date))) {
                        timePicker.setVisibility(View.GONE);
                        alarmUi.setVisibility(View.GONE);
                        add_reminder.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Update the paid-by card
                if (jsonobj.optString("pay_to_participate") != null && jsonobj.optString("pay_to_participate").equals("1")) {
                    card_paid_by_title.setVisibility(View.VISIBLE);
                    txt_paid_by_label.setText(R.string.txt_paid_by_label);
                    String paid_particiapants = jsonobj.optString("paid_participants");
                    if (paid_particiapants != null && paid_particiapants.equals("0")) {
                        txt_paid_by_value.setText(R.string.check_Mailbag_for_details);
                    } else if (paid_particiapants != null && paid_particiapants.equals("1")) {
                        txt_paid_by_value.setText(R.string.you_have_already_paid);
                    }
                } else if (jsonobj.optString("payment") != null && !jsonobj.optString("payment").equals("") && !jsonobj.optString("payment").equalsIgnoreCase("null")) {
                    card_paid_by_title.setVisibility(View.VISIBLE);
                    txt_paid_by_value.setText(jsonobj.optString("payment"));
                } else {
                    card_paid_by_title.setVisibility(View.GONE);
                }
                // An empty or missing dress code hides the card, because optString gives "" for
                // both.
                if (jsonobj.optString("dresscode").equals("")) {
                    card_dresscode.setVisibility(View.GONE);
                } else {
                    dresscode.setText(jsonobj.optString("dresscode"));
                }

                // An establishment key that is present always gives "establishment , address",
                // even when its value is empty. Without the key, only the address is shown.
                if (jsonobj.has("establishment") && jsonobj.optString("establishment") != null) {
                    address.setText(jsonobj.optString("establishment") + " , " + jsonobj.optString("event_address"));
                } else {
                    address.setText(jsonobj.optString("event_address"));
                }

                // Toggles the time picker and its action row. The remove button is made visible
                // whenever an alarm is recorded for the event, and hiding the picker does not hide
                // it again.
                add_reminder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (timePicker.getVisibility() == View.GONE) {
                            timePicker.setVisibility(View.VISIBLE);
                            alarmUi.setVisibility(View.VISIBLE);

                            if (MyApplication.getInstance().getPrefManager().getalarmEventId(event_id) != null) {
                                removealarm.setVisibility(View.VISIBLE);
                            }

                        } else {

                            if (MyApplication.getInstance().getPrefManager().getalarmEventId(event_id) != null) {
                                removealarm.setVisibility(View.VISIBLE);
                            }
                            timePicker.setVisibility(View.GONE);
                            alarmUi.setVisibility(View.GONE);
                        }
                    }
                });


                // getString throws when survey_link is missing. Control then jumps to the catch,
                // and the survey, call and sms listeners below are never attached for this answer.
                surveyurl = jsonobj.getString("survey_link");

                // A link that is present, non-blank and not "null" shows the survey card and arms
                // the FAB; otherwise the card is hidden.
                if (surveyurl != null && !surveyurl.trim().equals("") && !surveyurl.trim().equalsIgnoreCase("null")) {
                    cardsurvey.setVisibility(View.VISIBLE);

                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 0 opens the form directly under activityCode. Any other
                            // status turns the FAB orange and asks through showAlert whether the
                            // form was completed.
                            if (MyApplication.getInstance().getPrefManager().getsurveyStatus(Integer.parseInt(event_id)) == 0) {
                                Intent webview = new Intent(context, InAppWebview.class);
                                webview.putExtra("url", surveyurl);
                                webview.putExtra("eventId", event_id);
                                startActivityForResult(webview, activityCode);
                            } else {
                                fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#EC6D4A")));
                                fab.setImageResource(R.drawable.exclamation);
                                showAlert(surveyurl);
                            }
                        }
                    });

                } else {
                    cardsurvey.setVisibility(View.GONE);
                }

                cnt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the creator's phone from the same answer each time the contact
                        // card is tapped, then passes it through callOrganiser to get the "+"
                        // prefix.
                        String eventcreatorphone = jsonobj.optString("event_creator_phone");
                        callOrganiser(eventcreatorphone);
                    }
                });

                sms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Chat opens only when the organiser has enabled it. Without READ_CONTACTS
                        // the permission is requested first, and onRequestPermissionsResult opens
                        // the contact list whether it is granted or denied.
                        if (isOnetooneMessagingEnabled(jsonobj)) {
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                // READ_CONTACTS permission has not been granted.
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST_CODE);
                            } else {
                                gotoContactsOneToOne();
                            }
                        } else {
                            Toasty.info(context, "One to One Chat is not enabled by Organiser!!", Toast.LENGTH_LONG, true).show();
                        }

                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

}
