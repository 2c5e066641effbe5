/*
 * Drives the organiser's create-event form, OrganiserBaseActivity, under Robolectric against the
 * EventsServer that ServerTest resets before each test. The @Before method fixes the device at a
 * GPS location and loads TestGeocoder with one Bengaluru address. It then registers and verifies
 * an organiser at the server, signs the number in, and opens the form from the home screen's menu,
 * pressing the positive button of the dialog that appears. Tests fill the form through its own
 * views and dialogs and feed results from MapsActivity and the gallery back with receiveResult.
 * They then check the server's stored event, toasts, or the views left after the form is gone.
 * pickDate and coupons wrap the two dialogs that several tests share.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.TestGeocoder;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.activity.myEvent.MyEventsListActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.map.MapsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Map;

/**
 * TestGeocoder replaces the platform Geocoder for this class, so any lookup made by the form or
 * the map returns the places list filled in openTheForm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class CreateEventTest extends ServerTest {
    /**
     * Kept as the controller, not only the activity, so a test can take the form through pause,
     * stop and destroy.
     */
    private ActivityController<OrganiserBaseActivity> form;
    private OrganiserBaseActivity base;

    /** A registered, verified organiser in Bengaluru opens "Create event" from the home screen. */
    @Before
    public void openTheForm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granted up front so the form and the map take the permitted path;
        // approximateLocationIsEnoughToOpenTheMap denies fine location again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled and a last known fix at 12.9716, 77.5946, the first test expects lati
        // 12.9716, the fix's latitude, not the geocoded address's 12.9756.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.US);
        address.setLocality("Bengaluru");
        address.setFeatureName("MG Road");
        address.setAddressLine(0, "MG Road, Bengaluru");
        address.setLatitude(12.9756);
        address.setLongitude(77.6066);
        // places is static and shared by every test in the JVM, so it is cleared before the one
        // address is added.
        TestGeocoder.places.clear();
        TestGeocoder.places.add(address);

        // The organiser must exist and be verified at the server before sign-in, because for an
        // unverified organiser the create-event item asks for the e-mail instead of opening the
        // form.
        registerVerifiedOrganiser("91", "9800000001", "asha@mail.example");
        signIn("91", "9800000001");
        ListOfEventsActivity home = Robolectric.buildActivity(ListOfEventsActivity.class).setup().get();
        // The home screen stores the organiser id after a server answer; waiting here keeps the
        // menu click from running before that id is stored.
        await(() -> MyApplication.getInstance().getPrefManager().getOrganiserID() != null);
        shadowOf(home).clickMenuItem(R.id.action_create_event);
        // getNextStartedActivity yields the intent the menu click queued, so the form is built
        // with the same extras it gets in the app.
        form = Robolectric.buildActivity(OrganiserBaseActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        base = form.get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * month is zero-based as in DatePickerDialog.updateDate: pickDate(2030, 5, 15) means 15 June
     * 2030, which the first test expects as 15/06/2030.
     */
    private void pickDate(int year, int month, int day) {
        base.findViewById(R.id.date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the date listener finish before the test reads the form.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Opens the coupon picker and waits until the list has an adapter or the no-data text shows,
     * since both follow a server answer; the list comes back laid out so its rows are bound.
     */
    private RecyclerView coupons() {
        base.findViewById(R.id.select_partner_coupon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = base.findViewById(R.id.recyclerView_for_coupon);
        View noData = base.findViewById(R.id.tv_no_data);
        await(() -> list.getAdapter() != null || noData.getVisibility() == View.VISIBLE);
        return laidOut(list);
    }

    /**
     * Fills each field, presses create_event twice to preview and then submit, and checks every
     * value the server received.
     */
    @Test
    public void anOrganiserCreatesAnEventWithEveryValue() throws Exception {
        ((EditText) base.findViewById(R.id.tv_event_title)).setText("Team dinner");
        pickDate(2030, 5, 15);
        base.findViewById(R.id.time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime(19, 30) yields the 19:30 that the server later stores as time.
        time.updateTime(19, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        base.findViewById(R.id.timezone).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The picker is a fragment tagged timezone; searching Asia/Kolkata narrows its list so
        // that row 0 is that zone, shown as GMT +05:30 and sent as timezone_val +05:30.
        TimezonePicker picker = (TimezonePicker) base.getSupportFragmentManager().findFragmentByTag("timezone");
        ((EditText) picker.getView().findViewById(R.id.et_search_timezone)).setText("Asia/Kolkata");
        // laidOut must run first, because findViewHolderForAdapterPosition returns null for rows
        // that were never bound.
        laidOut((RecyclerView) picker.getView().findViewById(R.id.rv_timezones)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("GMT +05:30", ((TextView) base.findViewById(R.id.timezone)).getText().toString());

        base.findViewById(R.id.openmap).performClick();
        // The map is started for a result; the test builds MapsActivity from that same intent and
        // later hands its result back to the form with receiveResult, as the framework would on
        // return.
        Intent mapIntent = shadowOf(base).getNextStartedActivityForResult().intent;
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, mapIntent).setup().get();
        ((AutocompleteSupportFragment) maps.getSupportFragmentManager().findFragmentById(R.id.places_autocomplete_fragment)).search("MG Road");
        // Idling after the search lets its answer reach the map before the pick button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        maps.findViewById(R.id.btn_pick).performClick();
        assertEquals("MG Road", shadowOf(maps).getResultIntent().getStringExtra("place_name"));
        shadowOf(base).receiveResult(mapIntent, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());

        ((EditText) base.findViewById(R.id.description)).setText("Dinner at the club");

        // For the 15 June 2030 date one coupon is listed; clicking the row's own
        // select_partner_coupon view chooses it, later sent as promotion BLR100 and coupon_id 1.
        RecyclerView list = coupons();
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_partner_coupon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // A 4x4 PNG in the app's cache is returned as the gallery's pick; the server must
        // afterwards hold a file under the event's artwork name.
        File picture = new File(base.getCacheDir(), "poster.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        base.findViewById(R.id.attach_artwork).performClick();
        Intent gallery = shadowOf(base).getNextStartedActivityForResult().intent;
        shadowOf(base).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The first click on create_event shows a preview whose event_name holds the title; the
        // second submits, and the form finishes once the server has answered.
        base.findViewById(R.id.create_event).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Team dinner", ((TextView) base.findViewById(R.id.event_name)).getText().toString());
        base.findViewById(R.id.create_event).performClick();
        await(() -> base.isFinishing());

        // After the reset the server holds only this event, so the first value of events is the
        // one just created.
        Map<String, Object> event = server.events.values().iterator().next();
        assertEquals("Team dinner", event.get("name"));
        assertEquals("Dinner at the club", event.get("description"));
        assertEquals("15/06/2030", event.get("date"));
        assertEquals("19:30", event.get("time"));
        assertEquals("Asia/Kolkata", event.get("timezone"));
        assertEquals("+05:30", event.get("timezone_val"));
        assertEquals("12.9716", event.get("lati"));
        assertEquals("12 MG Road", event.get("address"));
        assertEquals("BLR100", event.get("promotion"));
        assertEquals("1", event.get("coupon_id"));
        assertEquals("1", event.get("chat"));
        // orgniser_id is compared with the id the server gave at registration rather than with a
        // fixed number.
        assertEquals(server.organisers.get("91 9800000001").get("orgniser_id"), event.get("orgniser_id"));
        assertNotNull(server.files.get(event.get("artwork")));
        // After a successful create the form starts MyEventsListActivity.
        assertEquals(MyEventsListActivity.class.getName(), shadowOf(base).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Without a date, create_event stops at a toast: no preview is built and nothing reaches the
     * server.
     */
    @Test
    public void aMissingDateStopsAtTheForm() {
        ((EditText) base.findViewById(R.id.tv_event_title)).setText("Team dinner");
        base.findViewById(R.id.create_event).performClick();
        assertEquals("Select valid Date.", ShadowToast.getTextOfLatestToast());
        // event_name is looked up in the form's own hierarchy; null means the preview was never
        // shown.
        assertNull(base.findViewById(R.id.event_name));
        assertTrue(server.events.isEmpty());
    }

    @Test
    public void onlyCouponsDueOnOrAfterTheEventDateAreListed() {
        // Month 0 is January: no coupon at the server is due on or after 15 January 2031, so the
        // picker shows its no-data text.
        pickDate(2031, 0, 15);
        coupons();
        assertEquals(View.VISIBLE, base.findViewById(R.id.tv_no_data).getVisibility());

        // Back to the form while a search runs: its late answer finds the list gone.
        ((EditText) base.findViewById(R.id.et_search)).setText("Bengaluru");
        // The search request starts and the picker is left at once with onBackPressed, before the
        // answer arrives.
        base.findViewById(R.id.btn_search).performClick();
        View searching = base.findViewById(R.id.progressBar);
        base.onBackPressed();
        // The progress bar turning GONE marks that the late answer was handled; assertNull then
        // checks that it did not put the coupon list back into the form.
        await(() -> searching.getVisibility() == View.GONE);
        assertNull(base.findViewById(R.id.recyclerView_for_coupon));
    }

    @Test
    public void approximateLocationIsEnoughToOpenTheMap() {
        // Fine location is denied first, so opening the map makes the form request permissions;
        // the test answers with fine denied and coarse granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        base.findViewById(R.id.openmap).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(base).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The results array is matched to requestedPermissions by index, so this relies on the
        // request listing fine location before coarse.
        base.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent mapIntent = shadowOf(base).getNextStartedActivityForResult().intent;
        assertEquals(new ComponentName(base, MapsActivity.class), mapIntent.getComponent());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, mapIntent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A visible pick button shows that MapsActivity came up usable with approximate location
        // alone.
        assertEquals(View.VISIBLE, maps.findViewById(R.id.btn_pick).getVisibility());
    }

    @Test
    public void leavingTheFormRightAfterATitleInAnotherScriptLeavesNoCrashBehind() throws Exception {
        // The one-slot array lets the lambda record a crash from any thread; the previous handler
        // is restored in finally so later tests keep their own.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // "party" in Devanagari: the title check answers after a second, when the form is gone
            ((EditText) base.findViewById(R.id.tv_event_title)).setText("\u092A\u093E\u0930\u094D\u091F\u0940");
            // The form is destroyed right after the text change, before the title check answers.
            form.pause().stop().destroy();
            // Sleeping 1.5 seconds outlasts the one-second delay, so a crash in the check's
            // callback is caught by the handler before the assertion.
            Thread.sleep(1500);
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
