/*
 * Builds the organiser's event creation form: onCreateView binds the widgets and wires their
 * listeners, and date, time, RSVP and timezone pickers fill the text fields. A map screen, a
 * gallery pick or a coupon chosen in CouponListFragment fill the location and artwork fields.
 * Shared fields such as eventDate, eventTimeMnt, rsvpdate and the coupon strings carry state
 * between these callbacks, so the RSVP pickers depend on the event date and time being picked
 * first. Tapping create runs validateInputs in a fixed order and, on success, packs every value
 * into a Bundle for AcknowledgementFragment. Location and storage permission requests come back
 * through onRequestPermissionsResult, which re-runs the action that asked.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvara.hanle.events.Constants.Permissions;
import com.obvara.hanle.events.Constants.TypefaceUtils;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.FilePath;
import com.obvara.hanle.events.map.MapsActivity;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.obvara.hanle.events.util.CustomDialog;
import com.obvara.hanle.events.util.LocationUtils;
import com.obvara.hanle.events.util.MediaUtils;
import com.obvara.hanle.events.util.UiUtils;
import com.google.android.material.textfield.TextInputLayout;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens to three other screens: TimezonePicker reports through onFinishEditDialog, ViewMap
 * through ondragged and CouponListFragment through sendcop. The first and last are linked back to
 * this fragment with setTargetFragment, using codes 300 and 301.
 */
public class EventCreationFragment extends Fragment implements TimezonePicker.TimezonePickerListener, ViewMap.ViewMapListener, CouponListFragment.sendCouponSelectedData {
    private AppCompatButton createEvent;
    /**
     * et_date holds text shaped as "dd/MM/yyyy Weekday" and time as "HH : mm", and
     * gotoConfirmEvent splits and strips exactly these shapes. lati and longi are looked up by the
     * same ids as et_latitude and et_longitude, so each pair refers to one view.
     */
    private AppCompatEditText eventttitle, eventdesc, et_date, time, addrs, lati, longi, artwork, et_rsvp_date, et_rsvp_time, expenses_other, dresscode_custom, questioanire_edittext;
    private AppCompatCheckBox rsvp_checkbox, expenses, dreecode, questionaire,chat,o2oChat,share_name,cb_pay2part,share_event_details;
    private Spinner no_of_days, expenses_spinner, dresscode_spinner;
    private LinearLayout ll_date, rsvpp, ll_questionaire;
    /**
     * noOfdays, selectedExpenses and selectedDresscode mirror the current spinner items. The
     * coupon strings stay null until sendcop fills them and go back to null in cancelCoupon, and a
     * non-null couponCode is the test for an applied coupon throughout the class.
     */
    private String noOfdays, selectedExpenses, selectedDresscode, dayOfWeek, couponCode, partnerId, couponId, couponName, couponEstb, orgniser_name;
    private ImageView attachartwork, iv_sms_preview, iv_gotomap;
    private ImageButton close;
    /**
     * File path of the chosen artwork, which onActivityResult may replace with the path of a
     * compressed copy. It is sent as "artwork" to the next fragment and stays null when no image
     * was picked.
     */
    private String path;
    private Button selectpartnercoupon;
    private LocationUtils locationUtils;
    private EditText et_latitude, et_longitude;
    private TextInputLayout eventitleinputlayout, eventdescinputlayout,timezone_input_layout, dateinputlayout, timeinputlayout, addressinputlayout, latiinputlayout, longiinputlayout, expenseinputlayout, dresscodeinputlayout, questionaire_inputlayout;
    private AppCompatEditText timezoneIds;
    private File file;
    private AlertDialog.Builder builder;
    /**
     * Full timezone label in the form "(GMT + hh:mm) zone-id", built in onActivityCreated or taken
     * whole from TimezonePicker. The visible field shows only the part inside the parentheses,
     * while this full label is sent as "timezone".
     */
    private String timezoneDetailed;

    /**
     * Epoch millis of the chosen RSVP day, built the same way as eventDate so that the two compare
     * directly in the RSVP time check.
     */
    long rsvpdate;
    /**
     * Epoch millis of the event day. The calendar is reset to 0 and then only year, month and day
     * are set, so hour and minute keep the epoch's values in the default zone; this is midnight
     * only when the offset is zero. The value stays 0 until a date is picked.
     */
    long eventDate;
    /**
     * Event time as minutes after midnight, for example 18:05 gives 18*60+5 = 1085. It is compared
     * against RSVP minutes and added into the RSVP maximum date.
     */
    private long eventTimeMnt;

    public static final String TAG = EventCreationFragment.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach. Dialogs, toasts and drawables in this class are
     * built from it, so those paths expect the fragment to be attached.
     */
    private Context context;
    /**
     * The request code of the storage permission asked for before the gallery opens.
     */
    public static final int MEDIA_REQUEST_CODE_GALLERY = 215;
    /**
     * Zero-padded year, month and day strings from the last event date pick. gotoCouponsFragment
     * joins them into a yyyyMMdd number, so they stay null, and that join cannot run, until a date
     * has been chosen.
     */
    private String formattedMonth;
    private String formattedDayOfMonth;
    private String formattedYear;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
        this.context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setHasOptionsMenu(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d(TAG, "oncreateview");
        // The title goes through Html.fromHtml and String.valueOf, so only its plain text reaches
        // the action bar. The cast expects the host activity to be an OrganiserBaseActivity;
        // onResume sets the same title again.
        if (getActivity() != null) {
            ((OrganiserBaseActivity) getActivity()).setActionBarTitle(String.valueOf(Html.fromHtml("<font face=\"serif\">Create Event</font>")));
        }
        View view = inflater.inflate(R.layout.fragment_event_creation, container, false);
        et_latitude = view.findViewById(R.id.latitude);
        et_longitude = view.findViewById(R.id.longitude);
        iv_gotomap = view.findViewById(R.id.openmap);
        attachartwork = view.findViewById(R.id.attach_artwork);
        iv_sms_preview = view.findViewById(R.id.iv_sms_preview);
        timezoneIds = view.findViewById(R.id.timezone);
        selectpartnercoupon = view.findViewById(R.id.select_partner_coupon);
        no_of_days = view.findViewById(R.id.noofdays);
        expenses_spinner = view.findViewById(R.id.expenses_option);
        dresscode_spinner = view.findViewById(R.id.dresscode_option);
        rsvp_checkbox = view.findViewById(R.id.rsvp_checkbox);
        expenses = view.findViewById(R.id.expenses_checkbox);
        dreecode = view.findViewById(R.id.dress_checkbox);
        questionaire = view.findViewById(R.id.questionaire_checkbox);
        chat = view.findViewById(R.id.chat_checkbox);
        o2oChat=view.findViewById(R.id.o2o_chat_checkbox);
        share_name=view.findViewById(R.id.share_name_checkbox);
        cb_pay2part=view.findViewById(R.id.cb_pay2part);
        share_event_details=view.findViewById(R.id.share_event_detials_checkbox);
        // Group chat is ticked and then disabled, and nothing later in this class changes it, so
        // "chat" is sent as true.
        chat.setChecked(true);
        chat.setEnabled(false);
        eventttitle = view.findViewById(R.id.tv_event_title);
        eventdesc = view.findViewById(R.id.description);
        artwork = view.findViewById(R.id.artwork);
        ll_date = view.findViewById(R.id.ll_date);
        et_date = view.findViewById(R.id.date);
        time = view.findViewById(R.id.time);
        addrs = view.findViewById(R.id.address);
        lati = view.findViewById(R.id.latitude);
        longi = view.findViewById(R.id.longitude);
        et_rsvp_date = view.findViewById(R.id.rsvp_date);
        et_rsvp_time = view.findViewById(R.id.rsvp_time);
        expenses_other = view.findViewById(R.id.expenses_other);
        dresscode_custom = view.findViewById(R.id.dresscode_custom);
        rsvpp = view.findViewById(R.id.rsvp_parent);
        questioanire_edittext = view.findViewById(R.id.questionaire_edittext);
        ll_questionaire = view.findViewById(R.id.ll_questionaire);

        eventitleinputlayout = view.findViewById(R.id.til_event_title);
        eventdescinputlayout = view.findViewById(R.id.description_input_layout);
        addressinputlayout = view.findViewById(R.id.address_input_layout);
        dateinputlayout = view.findViewById(R.id.date_input_layout);
        timeinputlayout = view.findViewById(R.id.time_input_layout);
        timezone_input_layout=view.findViewById(R.id.timezone_input_layout);
        latiinputlayout = view.findViewById(R.id.latitude_input_layout);
        longiinputlayout = view.findViewById(R.id.longitude_input_layout);
        expenseinputlayout = view.findViewById(R.id.expenses_input_layout);
        dresscodeinputlayout = view.findViewById(R.id.dresscode_input_layout);
        questionaire_inputlayout = view.findViewById(R.id.questionaire_input_layout);

        createEvent = view.findViewById(R.id.create_event);
        createEvent.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));
        selectpartnercoupon.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));
        rsvp_checkbox.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        expenses.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        dreecode.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        questionaire.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        chat.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        o2oChat.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        share_name.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        cb_pay2part.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        share_event_details.setTypeface(TypefaceUtils.getTypeLight(getActivity()));
        close = view.findViewById(R.id.ib_cancel_coupon);
        // The cancel-coupon button stays hidden until sendcop or onResume finds an applied coupon.
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCoupon();
            }
        });
        attachartwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromGallery();
            }
        });
        artwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFromGallery();
            }
        });
        // The organiser name is read once, when the view is built, and only used later by
        // showSmsPreview.
        orgniser_name = MyApplication.getInstance().getPrefManager().getOrganiser().getName();
        iv_sms_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSmsPreview();
            }
        });

        timezoneIds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 300 ties the picker back to this fragment, and the chosen zone
                // arrives through onFinishEditDialog.
                TimezonePicker timezonePicker = new TimezonePicker();
                timezonePicker.setTargetFragment(EventCreationFragment.this, 300);
                timezonePicker.show(getActivity().getSupportFragmentManager(), "timezone");
            }
        });

         /*Event Title Validation*/
         eventttitle.addTextChangedListener(new TextWatcher() {
             // Timer and DELAY debounce the title check. Each failing edit cancels the pending
             // task and schedules a new one 1000 ms later, so during a burst of typing the dialog
             // follows only the last failing edit.
             private Timer timer = new Timer();
             private final long DELAY = 1000; // milliseconds

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                 Log.e(TAG, "beforeTextChanged: eventttitle");
             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 Log.e(TAG, "onTextChanged: eventttitle: "+s.toString());
             }

             @Override
             public void afterTextChanged(final Editable s) {
                 Log.e(TAG, "afterTextChanged: eventttitle: "+s.toString());
                 // An empty title is left for validEventtitle to reject at submit time.
                 if (s.toString().isEmpty())
                     return;
                 // The class allows ASCII letters, digits, common punctuation and whitespace.
                 // find() succeeds if any such character appears anywhere in the trimmed text, so
                 // only a title with none of them schedules the dialog, for example a single word
                 // written only in a non-Latin script.
                 Pattern pattern = Pattern.compile("[A-Za-z0-9!#$%&(){|}~:;<=>?@*+,./^_`\\'\\\" \\t\\r\\n\\f-]+");
                 Matcher matcher = pattern.matcher(s.toString().trim());
                 if (!matcher.find()) {
                     // A cancelled Timer cannot schedule again, which is why a fresh one is
                     // created before each schedule call.
                     timer.cancel();
                     timer = new Timer();
                     timer.schedule(
                             new TimerTask() {
                                 @Override
                                 public void run() {
                                     // TimerTask runs on the Timer's background thread. The dialog
                                     // has to be built on the UI thread, and only while the form
                                     // still has its host (it may have been left meanwhile).
                                     Activity activity = getActivity();
                                     if (activity != null) activity.runOnUiThread(new Runnable() {
                                         @Override
                                         public void run() {
                                             // isValidationDialogShown is only ever set to true,
                                             // so this dialog appears at most once for a given
                                             // fragment instance. isAdded keeps it from being
                                             // built after the fragment has left its activity.
                                             if(!isValidationDialogShown && isAdded())
                                             showValidationDalog();
                                         }
                                     });
                                 }
                             },
                             DELAY
                     );
                 }
             }
         });

        // Spinner entries come from array resources. For expenses and dress code, index 0 counts
        // as "nothing chosen" in validateInputs.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.no_of_days, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        no_of_days.setAdapter(adapter);

        ArrayAdapter<CharSequence> adptr1 = ArrayAdapter.createFromResource(getContext(), R.array.expenses, android.R.layout.simple_spinner_item);
        adptr1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expenses_spinner.setAdapter(adptr1);

        ArrayAdapter<CharSequence> adptr2 = ArrayAdapter.createFromResource(getContext(), R.array.dresscode, android.R.layout.simple_spinner_item);
        adptr2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dresscode_spinner.setAdapter(adptr2);

        no_of_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item text, which gotoConfirmEvent sends unchanged as "noofdays".
                noOfdays = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        expenses_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedExpenses = (String) parent.getItemAtPosition(position);
                // Picking any entry other than index 0 clears the error mark that validateInputs
                // may have put on the expenses checkbox.
                if (expenses_spinner.getSelectedItemPosition()!=0){
                    expenses.setError(null);
                }
                // An item reading "Other", compared without case, reveals the free-text field.
                // gotoConfirmEvent then sends that text as "paidby" instead of the item itself.
                if (selectedExpenses.equalsIgnoreCase("Other")) {
                    expenseinputlayout.setVisibility(View.VISIBLE);
                } else
                    expenseinputlayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dresscode_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedDresscode = (String) parent.getItemAtPosition(position);
                // Picking any entry other than index 0 clears the error mark that validateInputs
                // may have put on the dress code checkbox.
                if (dresscode_spinner.getSelectedItemPosition()!=0){
                    dreecode.setError(null);
                }
                // An item reading "custom", compared without case, reveals dresscode_custom, and
                // that field's text replaces the item as "dresscode".
                if (selectedDresscode.equalsIgnoreCase("custom")) {
                    dresscodeinputlayout.setVisibility(View.VISIBLE);
                } else
                    dresscodeinputlayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A caller can pass date_required=true to flash an empty date box: error frame at once,
        // light frame after 400 ms, error frame again 400 ms later. The arguments are then
        // replaced with date_required=false, so a rebuilt view does not flash again.
        if (getArguments() != null) {
            boolean flag = getArguments().getBoolean("date_required", false);
            if (flag) {
                if (String.valueOf(et_date.getText()).trim().length() == 0) {
                    ll_date.setBackground(context.getDrawable(R.drawable.bg_white_rect_error_bounds));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_date.setBackground(context.getDrawable(R.drawable.bg_rect_white_light_bounds));

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ll_date.setBackground(context.getDrawable(R.drawable.bg_white_rect_error_bounds));
                                }
                            }, 400);
                        }
                    }, 400);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("date_required", false);
                    setArguments(bundle);
                }
            }
        }

        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                ll_date.setBackground(context.getDrawable(R.drawable.bg_rect_white_light_bounds));
                // While a coupon is applied the date cannot change directly, because
                // CouponListFragment was queried with the current date. Choosing Yes only cancels
                // the coupon; the picker opens on the next tap, through the else branch.
                if (couponCode != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Are you sure you want to change the Event Date?");
                    builder.setMessage("If 'Yes' then the applied coupon will be cancelled. You can again apply for coupon by clicking Coupon button.");
                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelCoupon();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    // The picker opens on today's date in the default zone.
                    Calendar today = Calendar.getInstance(TimeZone.getDefault());
                    int year = today.get(Calendar.YEAR);
                    int month = today.get(Calendar.MONTH);
                    int day = today.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            String dayOfTheWeek = "";
                            formattedYear = "" + year;
                            // monthOfYear is zero-based, so 1 is added before padding; for example
                            // monthOfYear 2 and day 7 become "03" and "07".
                            formattedMonth = "" + (monthOfYear + 1);
                            formattedDayOfMonth = "" + dayOfMonth;
                            int dow = new GregorianCalendar(year, monthOfYear, dayOfMonth).get(Calendar.DAY_OF_WEEK);

                            if ((monthOfYear + 1) < 10) {
                                formattedMonth = "0" + (monthOfYear + 1);
                            }
                            if (dayOfMonth < 10) {
                                formattedDayOfMonth = "0" + dayOfMonth;
                            }
                            // The weekday name comes from this fixed switch, so it is English
                            // whatever the device locale. It becomes the second space-separated
                            // part of et_date, which gotoConfirmEvent sends as "weekday".
                            switch (dow) {
                                case Calendar.SUNDAY:
                                    dayOfTheWeek = "Sunday";
                                    break;
                                case Calendar.MONDAY:
                                    dayOfTheWeek = "Monday";
                                    break;
                                case Calendar.TUESDAY:
                                    dayOfTheWeek = "Tuesday";
                                    break;
                                case Calendar.WEDNESDAY:
                                    dayOfTheWeek = "Wednesday";
                                    break;
                                case Calendar.THURSDAY:
                                    dayOfTheWeek = "Thursday";
                                    break;
                                case Calendar.FRIDAY:
                                    dayOfTheWeek = "Friday";
                                    break;
                                case Calendar.SATURDAY:
                                    dayOfTheWeek = "Saturday";
                                    break;
                            }
                            et_date.setText(formattedDayOfMonth + "/" + formattedMonth + "/" + year + " " + dayOfTheWeek);
                            // Any earlier RSVP choice is cleared because its allowed range depends
                            // on the event date.
                            if (et_rsvp_date != null) {
                                et_rsvp_date.setText(null);
                            }
                            if (et_rsvp_time != null) {
                                et_rsvp_time.setText(null);
                            }
                            dateinputlayout.setErrorEnabled(false);

                            // Today and the event day are both built by resetting to 0 and then
                            // setting only year, month and day, so both carry the same time of day
                            // and compare as whole days.
                            Calendar current_day = Calendar.getInstance(TimeZone.getDefault());
                            int current_year = current_day.get(Calendar.YEAR);
                            int current_month = current_day.get(Calendar.MONTH);
                            int current_dayOfMonth = current_day.get(Calendar.DAY_OF_MONTH);
                            current_day.setTimeInMillis(0);
                            current_day.set(current_year, current_month, current_dayOfMonth);
                            long current_dateLong = current_day.getTimeInMillis();

                            Calendar event_day = Calendar.getInstance(TimeZone.getDefault());
                            event_day.setTimeInMillis(0);
                            event_day.set(year, monthOfYear, dayOfMonth);
                            eventDate = event_day.getTimeInMillis();
                            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
                            dayOfWeek = simpleDateformat.format(dow);
                            // RSVP is offered only when the event falls after today. For an event
                            // today the box is unticked and disabled, and the RSVP fields are
                            // emptied.
                            if (current_dateLong < eventDate) {
                                rsvp_checkbox.setEnabled(true);
                            } else {
                                rsvp_checkbox.setChecked(false);
                                rsvp_checkbox.setEnabled(false);
                                /*Set RsvpDate and RsvpTime to null*/
                                et_rsvp_date.setText(null);
                                et_rsvp_time.setText(null);
                            }
                        }
                    }, year, month, day);
                    // The minimum date lies one second before now, so today itself stays
                    // selectable.
                    datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    datePickerDialog.show();
                }

            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                final Calendar myCalender = Calendar.getInstance();
                int hour = myCalender.get(Calendar.HOUR_OF_DAY);
                int minute = myCalender.get(Calendar.MINUTE);
                TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The value is only taken while the picker view is on screen.
                        if (view.isShown()) {
                            String h1 = "" + hourOfDay;
                            String m1 = "" + minute;
                            if (hourOfDay < 10) {
                                h1 = "0" + hourOfDay;
                            }
                            if (minute < 10) {
                                m1 = "0" + minute;
                            }
                            // Minutes after midnight feed the RSVP checks, for example 18:05 gives
                            // 1085. The displayed text keeps spaces around the colon, and
                            // gotoConfirmEvent removes them.
                            eventTimeMnt = (hourOfDay * 60) + minute;
                            myCalender.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            myCalender.set(Calendar.MINUTE, minute);
                            time.setText(h1 + " : " + m1);
                            timeinputlayout.setErrorEnabled(false);
                        }
                    }
                };
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), myTimeListener, hour, minute, true);
                timePickerDialog.setTitle("Choose Event Time");
                timePickerDialog.show();
            }
        });

        selectpartnercoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCouponsFragment();
            }
        });

        iv_gotomap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initMap();
            }
        });

        et_latitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMap();
            }
        });
        et_longitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initMap();
            }
        });

        rsvp_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard();
                // RSVP needs both the event date and time, since its limits come from eventDate
                // and eventTimeMnt. validDate and validTime also mark their own fields, and
                // validDate shows its own toast, so a missing date produces two messages.
                if (!validDate() && et_date != null) {
                    et_date.requestFocusFromTouch();
                    rsvp_checkbox.setChecked(false);
                    Toasty.warning(context, getString(R.string.coupon_warning_date), Toast.LENGTH_SHORT).show();
                } else if (!validTime() && time != null) {
                    time.requestFocusFromTouch();
                    rsvp_checkbox.setChecked(false);
                    Toasty.warning(context, getString(R.string.coupon_warning_time), Toast.LENGTH_SHORT).show();
                } else if (isChecked) {
                    rsvpp.setVisibility(View.VISIBLE);
                } else {
                   /*Set RsvpDate and RsvpTime to null*/
                    et_rsvp_date.setText(null);
                    et_rsvp_time.setText(null);
                    rsvpp.setVisibility(View.GONE);
                }
            }
        });

        // Unticking resets the spinner to index 0, hides and empties the "Other" field and clears
        // the error mark, so a later submit sees no leftover expense.
        expenses.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard();
                if (isChecked) {
                    expenses_spinner.setVisibility(View.VISIBLE);


                } else {
                    expenses_spinner.setVisibility(View.GONE);
                    expenseinputlayout.setVisibility(View.GONE);
                    expenses_spinner.setSelection(0);
                    expenses_other.setText("");
                    expenses.setError(null);

                }
            }

        });
        // Pay-to-participate and expenses exclude each other. Ticking this box unticks expenses,
        // which runs that box's reset, and keeps it disabled until this box is unticked again.
        cb_pay2part.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard();
                if (isChecked) {
                    expenses.setEnabled(false);
                    expenses.setChecked(false);
                } else {
                    expenses.setEnabled(true);
                }
            }
        });
        dreecode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard();
                if (isChecked) {
                    dresscode_spinner.setVisibility(View.VISIBLE);


                } else {
                    dresscode_spinner.setVisibility(View.GONE);
                    dresscodeinputlayout.setVisibility(View.GONE);
                    dresscode_spinner.setSelection(0);
                    dresscode_custom.setText("");
                    dreecode.setError(null);

                }
            }

        });

        // Hiding the field keeps its text, but gotoConfirmEvent only reads it while the box is
        // ticked.
        questionaire.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard();
                if (isChecked) {
                    questionaire_inputlayout.setVisibility(View.VISIBLE);
                } else {
                    questionaire_inputlayout.setVisibility(View.GONE);
                }
            }
        });

        et_rsvp_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                Calendar today = Calendar.getInstance(TimeZone.getDefault());
                int year = today.get(Calendar.YEAR);
                int month = today.get(Calendar.MONTH);
                int day = today.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        String m1 = "" + (monthOfYear + 1);
                        String d1 = "" + dayOfMonth;
                        if ((monthOfYear + 1) < 10) {
                            m1 = "0" + (monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            d1 = "0" + dayOfMonth;
                        }
                        et_rsvp_date.setText(d1 + "/" + m1 + "/" + year);
                        // A new RSVP day clears the RSVP time, because the time is checked against
                        // the chosen day.
                        et_rsvp_time.setText(null);
                        Calendar rsvpDate = Calendar.getInstance(TimeZone.getDefault());
                        rsvpDate.setTimeInMillis(0);
                        rsvpDate.set(year, monthOfYear, dayOfMonth);
                        rsvpdate = rsvpDate.getTimeInMillis();
                    }
                }, year, month, day);
                // The RSVP range runs from now up to the event day minus 24 hours plus the event
                // time. Example: an 18:30 event gives 1110 minutes, so the maximum is eventDate −
                // 86,400,000 + 66,600,000 ms, which is 19,800,000 ms (5.5 hours) before eventDate,
                // on the previous day. If that maximum lies before now, now is used instead, so
                // the maximum never falls below the minimum.
                long dateInmiliseconds = System.currentTimeMillis();
                datePickerDialog.getDatePicker().setMinDate(dateInmiliseconds);
                long rsvpMaxDate = eventDate - (24 * 60 * 60 * 1000) + (eventTimeMnt * 60 * 1000);
                datePickerDialog.getDatePicker().setMaxDate(rsvpMaxDate > dateInmiliseconds ? rsvpMaxDate : dateInmiliseconds);
                datePickerDialog.show();
            }
        });

        et_rsvp_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // The RSVP time can only be chosen once an RSVP day is set; otherwise focus moves
                // to the RSVP date field with a warning.
                if (et_rsvp_date != null && String.valueOf(et_rsvp_date.getText()).trim().length() != 0) {
                    final Calendar myCalender = Calendar.getInstance();
                    int hour = myCalender.get(Calendar.HOUR_OF_DAY);
                    int minute = myCalender.get(Calendar.MINUTE);
                    TimePickerDialog.OnTimeSetListener myTimeListener = new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            if (view.isShown()) {
                                String h1 = "" + hourOfDay;
                                String m1 = "" + minute;
                                if (hourOfDay < 10) {
                                    h1 = "0" + hourOfDay;
                                }
                                if (minute < 10) {
                                    m1 = "0" + minute;
                                }

                                // An RSVP on or after the event day with a later clock time is
                                // refused. Example: for an 18:30 event (1110), an RSVP that same
                                // day at 19:00 (1140) is cleared with a warning, while 18:00
                                // (1080) is kept. RSVP time text has no spaces around the colon,
                                // unlike the event time.
                                int rsvptime = (hourOfDay * 60) + minute;
                                if (rsvpdate >= eventDate && rsvptime > eventTimeMnt) {
                                    et_rsvp_time.setText(null);
                                    Toasty.warning(context, getString(R.string.coupon_warning_rsvp_time), Toast.LENGTH_SHORT).show();
                                } else {
                                    myCalender.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                    myCalender.set(Calendar.MINUTE, minute);
                                    et_rsvp_time.setText(h1 + ":" + m1);
                                }
                            }
                        }
                    };
                    TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), myTimeListener, hour, minute, true);
                    timePickerDialog.setTitle("Choose RSVP Time");
                    timePickerDialog.show();
                } else {
                    et_rsvp_date.requestFocusFromTouch();
                    Toasty.warning(context, getString(R.string.coupon_warning_rsvp_date), Toast.LENGTH_SHORT).show();
                }
            }
        });
        createEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoConfirmEvent();
            }
        });

        return view;
    }

    private void hideKeyboard() {
        UiUtils.getInstance().hideKeyboard(context);
    }

    private void showKeyboard() {
        UiUtils.getInstance().showKeyboard(context);
    }

    private void gotoCouponsFragment() {
        // Returns silently when no organiser id is stored. A picked date is required because the
        // coupon list is filtered by it, and so is a location permission; when that is missing,
        // the answer reaches onRequestPermissionsResult, which calls this method again.
        String organiser_id = MyApplication.getInstance().getPrefManager().getOrganiser().getOrgniser_id();
        if (organiser_id == null) {
            return;
        }
        hideKeyboard();
        if (et_date != null && validDate()) {
            if (!isLocationPermissionGranted(COUPON_LOC_REQ)) {
                return;
            }
            askForGps();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            CouponListFragment couponListFragment = new CouponListFragment();
            // The date parts are joined as yyyyMMdd digits, for example day "07" of month "03"
            // gives a number ending in 0307, and parsed to a long for the coupon list.
            long date = Long.parseLong(formattedYear + formattedMonth + formattedDayOfMonth);
            Bundle bundle = new Bundle();
            bundle.putLong("eventdate", date);
            bundle.putString("organiserId", organiser_id);
            couponListFragment.setArguments(bundle);
            // Target code 301 makes CouponListFragment report back through sendcop. Using add
            // rather than replace keeps this form, with its entered values, underneath on the back
            // stack.
            couponListFragment.setTargetFragment(EventCreationFragment.this, 301);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.add(R.id.login_container, couponListFragment);
            transaction.addToBackStack("eventcreation");
            transaction.commit();
        } else {
            et_date.requestFocus();
        }
    }

    private void initMap() {
        hideKeyboard();
        // The wait dialog goes up before the permission check. It is dismissed at once on denial;
        // otherwise it stays up until onActivityResult handles MAPS_REQUEST.
        progressDialogWait = ProgressDialog.show(context, getString(R.string.please_wait), "", false, false);
        if (!isLocationPermissionGranted(FIND_LOC_REQ)) {
            progressDialogWait.dismiss();
            return;
        }
        askForGps();
        // The map triggers stay disabled until the map result arrives, so repeated taps cannot
        // start several map screens.
        enableLocInitorViews(false);
        gotoMap();
    }

    private void enableLocInitorViews(boolean flag) {
        iv_gotomap.setEnabled(flag);
        et_latitude.setEnabled(flag);
        et_longitude.setEnabled(flag);
    }

    /**
     * Returns true when either fine or coarse location is granted. Otherwise it requests both
     * under reqCode and returns false, leaving the caller to resume from
     * onRequestPermissionsResult.
     */
    private boolean isLocationPermissionGranted(int reqCode) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, reqCode);
            return false;
        }
        return true;
    }

    private void askForGps() {
        // LocationUtils is created on first use and reused by onActivityCreated, initMap and
        // gotoCouponsFragment.
        if (locationUtils == null) {
            locationUtils = new LocationUtils();
        }
        locationUtils.askForGps(context);
    }

    private void gotoMap() {
        Intent i = new Intent(context, MapsActivity.class);
        startActivityForResult(i, MAPS_REQUEST);
    }

    /**
     * Undoes sendcop. It clears every coupon string, restores the button label and hides the
     * cancel button, and it empties and unlocks the address and coordinate fields, which had been
     * filled from the coupon. share_event_details is unticked and enabled again.
     */
    private void cancelCoupon() {
        hideKeyboard();
        couponCode = null;
        partnerId = null;
        couponId = null;
        couponName = null;
        couponEstb = null;
        selectpartnercoupon.setText(getString(R.string.select_partner_location_coupon));
        close.setVisibility(View.GONE);
        couponCode = null;
        et_latitude.setEnabled(true);
        et_longitude.setEnabled(true);
        iv_gotomap.setEnabled(true);
        lati.setText("");
        lati.setEnabled(true);
        longi.setText("");
        longi.setEnabled(true);
        addrs.setText("");
        addrs.setEnabled(true);

        share_event_details.setChecked(false);
        share_event_details.setEnabled(true);
    }

    private void gotoConfirmEvent() {
        hideKeyboard();
        ConnectionDetector.dismissKeyboard((Activity) context);
        // Nothing is sent unless every check in validateInputs passes; a failure leaves focus and
        // a warning on the first bad field.
        if (validateInputs()) {
            Bundle bundle;
            String attachform, rsvp, rsvpDate, rsvpTime, paidby, dresscode;
            boolean rsvp_checked, expenses_checked, dresscode_checked, attachform_checked,paytoparticipate;
            bundle = new Bundle();
            bundle.putString("eventtitle", eventttitle.getText().toString().trim());
            // When no coupon is applied, the coupon values are sent as empty strings rather than
            // null.
            bundle.putString("coupon_code", couponCode == null ? "" : couponCode);
            bundle.putString("coupon_name", couponName == null ? "" : couponName);
            bundle.putString("coupon_estb", couponEstb == null ? "" : couponEstb);
            bundle.putString("partner_id", partnerId == null ? "" : partnerId);
            bundle.putString("coupon_id", couponId == null ? "" : couponId);
            bundle.putString("eventdesc", eventdesc.getText().toString().trim());
            bundle.putString("timezone", timezoneDetailed);
            // The "dd/MM/yyyy Weekday" text is split at spaces: index 0 is the date and index 1
            // the weekday. validateInputs has already confirmed that the field is not blank.
            bundle.putString("date", et_date.getText().toString().split(" ")[0].trim());
            bundle.putString("weekday", et_date.getText().toString().split(" ")[1].trim());
            // All spaces are removed, so "18 : 05" becomes "18:05".
            bundle.putString("time", time.getText().toString().trim().replaceAll(" ", ""));
            bundle.putString("noofdays", noOfdays);
            bundle.putString("address", addrs.getText().toString().trim());
            bundle.putString("gpslati", lati.getText().toString().trim());
            bundle.putString("gpslongi", longi.getText().toString().trim());
            // Without RSVP, all three RSVP keys carry empty strings, and "rsvp" otherwise joins
            // date and time as "date, time".
            if (rsvp_checkbox.isChecked()) {
                rsvp = et_rsvp_date.getText().toString().trim()
                        + ", " + et_rsvp_time.getText().toString().trim();
                rsvpDate = et_rsvp_date.getText().toString().trim();
                rsvpTime = et_rsvp_time.getText().toString().trim();
            } else {
                rsvp = "";
                rsvpDate = "";
                rsvpTime = "";
            }
            bundle.putString("rsvp", rsvp);
            bundle.putString("rsvpdate", rsvpDate);
            bundle.putString("rsvptime", rsvpTime);
            // The questionnaire text is sent only while its box is ticked; otherwise the key holds
            // null.
            attachform = questionaire.isChecked() ? questioanire_edittext.getText().toString().trim() : null;
            bundle.putString("questionaire", attachform);
            rsvp_checked = rsvp_checkbox.isChecked();
            bundle.putBoolean("rsvp_checked", rsvp_checked);
            expenses_checked = expenses.isChecked();
            bundle.putBoolean("expenses_checked", expenses_checked);
            // With expenses ticked and "Other" selected, the typed text is sent. "paidby" is only
            // put into the bundle while expenses is ticked, and the same pattern applies to
            // "dresscode" below.
            paidby = (expenses.isChecked() && selectedExpenses.equalsIgnoreCase("other")) ? expenses_other.getText().toString().trim() : selectedExpenses;
            if (expenses.isChecked())
                bundle.putString("paidby", paidby);
            dresscode_checked = dreecode.isChecked();
            bundle.putBoolean("dresscode_checked", dresscode_checked);
            dresscode = (dreecode.isChecked() && selectedDresscode.trim().equalsIgnoreCase("custom")) ? dresscode_custom.getText().toString().trim() : selectedDresscode;
            if (dreecode.isChecked())
                bundle.putString("dresscode", dresscode);
            attachform_checked = questionaire.isChecked();
            bundle.putBoolean("attachform_checked", attachform_checked);
            paytoparticipate=cb_pay2part.isChecked();
            bundle.putBoolean("paytoparticipate", paytoparticipate);
            bundle.putBoolean("share_name", share_name.isChecked());
            bundle.putBoolean("chat", chat.isChecked());
            bundle.putBoolean("o2o",o2oChat.isChecked());
            bundle.putBoolean("shareeventdetails_nooipartner",share_event_details.isChecked());
            bundle.putString("artwork", path);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            AcknowledgementFragment ackFrag = new AcknowledgementFragment();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ackFrag.setArguments(bundle);
            // replace swaps the confirmation screen in for this form; the back stack entry
            // "eventcreation" lets back return to it.
            transaction.replace(R.id.login_container, ackFrag);
            transaction.addToBackStack("eventcreation");
            transaction.commit();
        }
    }

    private void chooseFromGallery() {
        // Storage permission gates the gallery. When it is missing, the answer re-enters this
        // method through MEDIA_REQUEST_CODE_GALLERY, and a picked image comes back in
        // onActivityResult under PICK_GALLERY.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(Permissions.permissions(), MEDIA_REQUEST_CODE_GALLERY);
        } else {
            /*TO GET PHOTO FROM GALLERY*/
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(photoPickerIntent, PICK_GALLERY);
        }
    }

    private void showSmsPreview() {
        // The preview string resource is filled with the title, the part of et_date before its
        // first space and the organiser name, with empty strings for fields not yet set. The
        // result is rendered as HTML in a CustomDialog.
        hideKeyboard();
        String title = context.getResources().getString(R.string.sms_preview_title);
        Spanned message = Html.fromHtml(String.format(
                context.getResources().getString(R.string.sms_preview_message),
                (String.valueOf(eventttitle.getText()).length() > 0 ? String.valueOf(eventttitle.getText()) : ""),
                (String.valueOf(et_date.getText()).length() > 0 ? String.valueOf(et_date.getText()).split(" ")[0] : ""),
                orgniser_name
        ));
        CustomDialog.getNewInstance(context).withValues(0, title, message, context.getResources().getString(R.string.ok)).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("lifecycle", "onActivityCreated");
        // The detailed label uses the default zone's id and its offset at this moment, with
        // daylight saving included; the field shows only the offset. Example: an offset of
        // 19,800,000 ms gives hour 5 and 330 % 60 = 30 minutes, so "(GMT + 05:30) id" and "GMT +
        // 05:30". An offset of −12,600,000 gives "03" and "30" after Math.abs, with " - ".
        GregorianCalendar calendar = new GregorianCalendar();
        String gmtOffset = calendar.getTimeZone().getID();  /* For Location-Specific Timezones*/
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getOffset(GregorianCalendar.getInstance(timeZone).getTimeInMillis());
        String hour = String.format("%02d", Math.abs(offset / 3600000));
        String min = String.format("%02d", Math.abs(offset / 60000 % 60));
        timezoneDetailed = "(GMT" + (offset >= 0 ? " + " : " - ") + hour + ":" + min + ") " + gmtOffset;
        gmtOffset = "GMT" + (offset < 0 ? " - " : " + ") + hour + ":" + min;
        timezoneIds.setText(gmtOffset);
        askForGps();
        // The disclosure dialog appears until the stored flag has been set.
        if (!MyApplication.getInstance().getPrefManager().getContactDisclosure()) {
            disclosurePermission();
        }
    }

    private void disclosurePermission() {
        // The dialog cannot be cancelled, and only its single button stores the flag, so it shows
        // again on each onActivityCreated until it is accepted.
        builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.contacts_disclosure).setTitle(R.string.disclaimer).setCancelable(false)
                .setPositiveButton("Okay", (dialog, id) -> MyApplication.getInstance().getPrefManager().storeContactDisclosureFlag(true));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("lifecycle", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("lifecycle", "onResume");
        if (getActivity() != null) {
            ((OrganiserBaseActivity) getActivity()).setActionBarTitle(String.valueOf(Html.fromHtml("<font face=\"serif\">Create Event</font>")));
        }
        // While a coupon is applied, the coupon label and the locks on the location, address and
        // share fields are applied again, matching what sendcop set.
        if (couponCode != null) {
            String coupon = getString(R.string.coupon_label) + " " + couponCode + " " + getString(R.string.applied);
            selectpartnercoupon.setText(coupon);
            close.setVisibility(View.VISIBLE);
            et_latitude.setEnabled(false);
            et_longitude.setEnabled(false);
            iv_gotomap.setEnabled(false);
            lati.setEnabled(false);
            longi.setEnabled(false);
            addrs.setEnabled(false);
            share_event_details.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("lifecycle", "onpause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("lifecycle", "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    private void showMapModal(double latitude, double longitude) {
        // Any dialog already tagged "map_dialog" is removed in the same transaction, so at most
        // one map preview is shown.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("map_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ViewMap vm = ViewMap.newInstance(latitude, longitude);
        vm.show(ft, "map_dialog");
    }

    @Override
    public void onFinishEditDialog(String inputText, String date, String timezoneGmt) {
        // Shows only the text between the first "(" and the first ")" and keeps the whole label
        // for "timezone". Example: "(GMT + 05:30) id" shows "GMT + 05:30".
        timezoneIds.setText(inputText.substring(inputText.indexOf("(") + 1, inputText.indexOf(")")));
        timezoneDetailed = inputText;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets focus and a toast:
     * title, date, time, latitude, longitude, address, description, then expenses, dress code and
     * RSVP. The blank "Other" and "custom" checks run before the index-0 checks, and on success
     * the checkbox error marks are cleared.
     */
    private boolean validateInputs() {
        if (!validEventtitle()) {
            if (eventttitle != null) {
                eventttitle.requestFocus();
                showKeyboard();
                Toasty.warning(context, "Enter valid Event Title.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!validDate()) {
            if (et_date != null) {
                et_date.requestFocus();
                Toasty.warning(context, "Select valid Date.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!validTime()) {
            if (time != null) {
                time.requestFocus();
                Toasty.warning(context, "Select valid Time.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!validLatitude()) {
            if (lati != null) {
                lati.requestFocus();
                Toasty.warning(context, "Pick valid Location.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!validLongitude()) {
            if (longi != null) {
                longi.requestFocus();
                Toasty.warning(context, "Pick valid Location.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!validAddress()) {
            if (addrs != null) {
                addrs.requestFocus();
                showKeyboard();
                Toasty.warning(context, "Enter valid Address.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!validDescription()) {
            if (eventdesc != null) {
                eventdesc.requestFocus();
                showKeyboard();
                Toasty.warning(context, "Enter valid Description.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (expenses!=null && expenses.isChecked() && expenses_spinner!=null && expenses_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("other")) {
            if (expenses_other.getText().toString().trim().equals("")) {
                expenses.requestFocus();
                // An empty error string puts the error indicator on the checkbox without a
                // message. Choosing a spinner entry or unticking the box clears it.
                expenses.setError("");
                Toasty.warning(context, "Expenses: Other field cannot be left blank!", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if (expenses!=null && expenses.isChecked() && expenses_spinner!=null && expenses_spinner.getSelectedItemPosition()==0) {
            expenses.requestFocus();
            expenses.setError("");
            Toasty.warning(context, "Select Expenses!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (dreecode!=null && dreecode.isChecked() && dresscode_spinner!=null && dresscode_spinner.getSelectedItem().toString().trim().equalsIgnoreCase("custom")) {
            if (dresscode_custom.getText().toString().trim().equals("")) {
                dreecode.requestFocus();
                dreecode.setError("");
                Toasty.warning(context, "Dress Code: Custom field cannot be left blank", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (dreecode!=null && dreecode.isChecked() && dresscode_spinner!=null && dresscode_spinner.getSelectedItemPosition()==0) {
            dreecode.requestFocus();
            dreecode.setError("");
            Toasty.warning(context, "Select Dress Code!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (rsvp_checkbox!=null && rsvp_checkbox.isChecked()) {
            if (String.valueOf(et_rsvp_date.getText()).trim().length() == 0) {
                et_rsvp_date.requestFocus();
                Toasty.warning(context, "Invalid RSVP Date", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (rsvp_checkbox!=null && rsvp_checkbox.isChecked()) {
            if (String.valueOf(et_rsvp_time.getText()).trim().length() == 0) {
                et_rsvp_time.requestFocus();
                Toasty.warning(context, "Invalid RSVP Time", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        expenses.setError(null);
        dreecode.setError(null);
        return true;
    }

    /**
     * Fails when the title is blank after trimming and sets the layout error. Each call registers
     * one more watcher on the field, and those watchers turn the error off once the text changes.
     */
    private boolean validEventtitle() {
        if (eventttitle==null){
            return false;
        }
        // should not be blank
        boolean flag = !TextUtils.isEmpty(eventttitle.getText().toString().trim());
        eventitleinputlayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    eventitleinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, "onTextChanged: "+s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "afterTextChanged: "+s.toString());
                eventitleinputlayout.setErrorEnabled(false);
            }
        });
        if (!flag && eventttitle != null) {
            eventitleinputlayout.setError("Enter event title");
        }
        return flag;
    }

    /**
     * Set only by showValidationDalog and read by the title watcher's timer task.
     */
    private boolean isValidationDialogShown=false;
    /**
     * Builds an alert with OK and Back buttons; Back empties the title and toggles the soft
     * keyboard on the title's window. The buttons are styled after show(), because
     * AlertDialog.getButton returns the buttons only once the dialog has been shown.
     */
    private void showValidationDalog(){
        isValidationDialogShown =true;
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog = null;
                if (dialog !=null)
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog = null;
                if (dialog !=null)
                dialog.dismiss();
                eventttitle.setText("");
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(eventttitle.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            }
        });
        dialog=builder.create();
        dialog.setTitle(getContext().getResources().getString(R.string.alert));
        dialog.setMessage(getContext().getResources().getString(R.string.event_title_validation));
        dialog.setCanceledOnTouchOutside(false);
        if(!dialog.isShowing())
       dialog.show();
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negative.setTextColor(Color.parseColor("#2980b9"));
        Button buttonPositive =dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonPositive.getLayoutParams();
        LinearLayout.LayoutParams layoutParamsNegative = (LinearLayout.LayoutParams)negative.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        buttonPositive.setLayoutParams(layoutParams);
        layoutParamsNegative.gravity = Gravity.CENTER;
        negative.setLayoutParams(layoutParams);
     buttonPositive.setTextColor(Color.parseColor("#2980b9"));
    }
    /**
     * Fails when the description is blank after trimming and sets the layout error. Each call adds
     * a watcher that clears the error once the text is non-empty.
     */
    private boolean validDescription() {
        if (eventdesc==null){
            return false;
        }
        // should not be blank
        boolean flag = !TextUtils.isEmpty(eventdesc.getText().toString().trim());
        eventdescinputlayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    eventdescinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    eventdescinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        if (!flag && eventdesc != null) {
            eventdescinputlayout.setError("Enter event description");
        }
        return flag;
    }

    /**
     * Fails when the date text is blank and, unlike the other checks, also shows its own toast. It
     * is called from the RSVP box, the coupon button and validateInputs, so each of those paths
     * can show this toast.
     */
    private boolean validDate() {
        if (et_date==null){
            return false;
        }
        // should not be blank
        boolean flag = !TextUtils.isEmpty(et_date.getText().toString().trim());
        dateinputlayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    dateinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    dateinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        if (!flag && et_date != null) {
            dateinputlayout.setError("Enter event date");
            Toasty.warning(context, "Enter event date", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Fails when the time text is blank and sets the layout error. The watcher added on each call
     * clears the error only before a change to already non-empty text.
     */
    private boolean validTime() {
        if (time==null){
            return false;
        }
        // should not be blank
        boolean flag = !TextUtils.isEmpty(time.getText().toString().trim());
        timeinputlayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    timeinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        if (!flag && time != null) {
            timeinputlayout.setError("Enter event time");
        }
        return flag;
    }
    /**
     * Checks that the timezone field text is not blank and marks the timezone layout when it is.
     */
    private boolean validTimeZone(){
        if(time==null){
            return false;
        }
        boolean flag = !TextUtils.isEmpty(timezoneIds.getText().toString().trim());
        timezone_input_layout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length()>0){
                    timezone_input_layout.setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (!flag && time!=null){
            timezone_input_layout.setError("Enter event time");
        }
        return flag;
    }
    /**
     * Fails when the address is blank after trimming. The address may be typed, come from the map
     * result or come from a coupon, which also locks it.
     */
    private boolean validAddress() {
        if (addrs==null){
            return false;
        }
        // should not be blank
        boolean flag = !TextUtils.isEmpty(addrs.getText().toString().trim());
        addressinputlayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    addressinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    addressinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        if (!flag && addrs != null) {
            addressinputlayout.setError("Enter event address");
        }
        return flag;
    }

    /**
     * Fails when the latitude text is blank. The field is filled by onActivityResult from the map
     * screen or by sendcop from a coupon.
     */
    private boolean validLatitude() {
        if (lati==null){
            return false;
        }
        // should not be blank
        boolean flag = !TextUtils.isEmpty(lati.getText().toString().trim());
        latiinputlayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    latiinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    latiinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        if (!flag && lati != null) {
            latiinputlayout.setError("Enter event latitude");
        }
        return flag;
    }

    /**
     * Fails when the longitude text is blank. It is filled the same way as latitude, and
     * validateInputs shows the same "Pick valid Location." message for both.
     */
    private boolean validLongitude() {
        if (longi==null){
            return false;
        }
        // should not be blank
        boolean flag = !TextUtils.isEmpty(longi.getText().toString().trim());
        longiinputlayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    longiinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    longiinputlayout.setErrorEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        if (!flag && longi != null) {
            longiinputlayout.setError("Enter event longitude");
        }
        return flag;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            et_date.setText(day + " / " + (month + 1) + " / " + year);
        }
    };

    @Override
    public void sendcop(String address, String latitude, String longitude, String couponCode, String partnerId, String couponid, String couponname, String couponestb) {
        this.couponCode = couponCode;
        this.partnerId = partnerId;
        couponId = couponid;
        couponName = couponname;
        couponEstb = couponestb;
        String coupon = getString(R.string.coupon_label) + " " + couponCode + " " + getString(R.string.applied);
        selectpartnercoupon.setText(coupon);
        close.setVisibility(View.VISIBLE);
        lati.setText(latitude);
        longi.setText(longitude);
        addrs.setText(address);

        share_event_details.setChecked(false);

        et_latitude.setEnabled(false);
        et_longitude.setEnabled(false);
        iv_gotomap.setEnabled(false);
        lati.setEnabled(false);
        longi.setEnabled(false);
        addrs.setEnabled(false);
        share_event_details.setEnabled(false);
    }

    @Override
    public void ondragged(String lati, String longi) {
        latiinputlayout.setTag(lati);
        longiinputlayout.setTag(longi);
    }

    /**
     * The first grant result is checked. For location requests (901, 902) the second one, coarse
     * location as requested in isLocationPermissionGranted after fine, is enough too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || (requestCode == COUPON_LOC_REQ || requestCode == FIND_LOC_REQ) && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            // On a grant, each known code re-runs the action that asked for the permission: the
            // coupon list, the map or the gallery. Other request codes fall through without
            // action.
            switch (requestCode) {
                case COUPON_LOC_REQ:
                    Log.e(TAG, "Location Permission Granted");
                    Toasty.success(context, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    gotoCouponsFragment();
                    break;
                case FIND_LOC_REQ:
                    Log.e(TAG, "Location Permission Granted");
                    Toasty.success(context, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    initMap();
                    break;
                case MEDIA_REQUEST_CODE_GALLERY:
                    Log.e(TAG, "Storage Permission Granted");
                    Toasty.success(context, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show();
                    chooseFromGallery();
                    break;
            }
        } else {
            Log.e(TAG, "Permission Denied for requestCode: " + requestCode);
            Toasty.warning(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The wait dialog and the disabled map triggers from initMap are restored whatever the
        // result, so a cancelled map screen also unlocks them.
        if (requestCode == MAPS_REQUEST) {
            if (progressDialogWait != null && progressDialogWait.isShowing()) {
                progressDialogWait.dismiss();
            }
            enableLocInitorViews(true);
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Missing extras default to 0.0. The coordinates go into et_latitude and
                // et_longitude, the same views that validLatitude and validLongitude read through
                // lati and longi.
                double lati = data.getDoubleExtra("lattitude", 0);
                double longi = data.getDoubleExtra("longitude", 0);
                addrs.setText(data.getStringExtra("address"));
                et_latitude.setText(String.valueOf(lati));
                et_longitude.setText(String.valueOf(longi));

            }
        }
        if (requestCode == PICK_GALLERY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                // FilePath resolves the picked content URI to a file path, whose size decides
                // whether the image is compressed.
                path = FilePath.getPath(getContext(), uri);
                double fileSize = new File(path).length();

                // The size is compared in mebibytes. For example, 6,291,456 bytes / 1,048,576 =
                // 6.0, so with a limit of 5 the image is compressed and path then points to the
                // compressed file.
                double max_size = getResources().getInteger(R.integer.max_image_size);
                double divider = 1024 * 1024;
                fileSize = fileSize / divider;
                if (fileSize >= max_size) {
                    path = MediaUtils.compressImage(path, context);
                }
                // Only the last path segment, the file name, is shown in the artwork field; the
                // full path stays in path.
                String[] pathSplitSegments = path.split("/");
                artwork.setText(pathSplitSegments[pathSplitSegments.length - 1]);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getContext(), "Pressed back!!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * COUPON_LOC_REQ and FIND_LOC_REQ are the location permission request codes, and MAPS_REQUEST
     * is checked in onActivityResult.
     */
    public static final int PLACE_PICKER_REQUEST = 2;
    protected static final int PICK_GALLERY = 777;
    public static final int COUPON_LOC_REQ = 901;
    public static final int FIND_LOC_REQ = 902;
    public static final int MAPS_REQUEST = 101;
    /**
     * Shared between initMap, which shows it, and onActivityResult, which dismisses it when the
     * map screen returns.
     */
    private ProgressDialog progressDialogWait;
}
