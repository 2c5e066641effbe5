/*
 * Tests the promotions and partner-events lists, opened from HomeMenu as a logged-in user whose
 * last known GPS location is set before each test. The lists are checked for row order, distance
 * labels and the load-more row, and a reused view holder must never show another row's distance.
 * Other tests cover the invite requests, where "Create an event" leads for a verified, unverified
 * or missing organiser account, and the location permission flow. The tall h1200dp screen lets
 * every row be a child at once, so getChildAt(row) can index rows.
 */
package com.obvara.hanle.events.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obvara.hanle.events.HomeMenu;
import com.obvara.hanle.events.LightWeightOrganiser.OrganiserBaseActivity;
import com.obvara.hanle.events.LightWeightOrganiser.RegistrationActivity;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.obvara.hanle.events.util.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PromotionsTest extends ServerTest {

    /** The user stands on MG Road, Bangalore, with location allowed. */
    @Before
    public void atMgRoad() {
        HomeMenu.loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Child index equals row only while the list sits at its top with all rows shown, which the
     * tall screen allows.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * One holder bound to row a and at once to row b, as rows are recycled while scrolling, then to
     * a again: row a's late lookup writes nothing into row b, and b's distance is gone when a is bound.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void recycle(RecyclerView list, int id, int a, String distanceA, int b, String distanceB) {
        // Raw types are used because the adapter's holder type is not needed here.
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder made outside the list is bound only by this method, so no layout pass rebinds
        // it in between.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        TextView distance = holder.itemView.findViewById(id);
        List<String> shown = new ArrayList<>();
        adapter.bindViewHolder(holder, a);
        // The watcher is added after binding row a, so it records only the text written from the
        // bind to row b onward. If row a's distance lookup finished late into this holder, it
        // would appear here.
        distance.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) { }
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                shown.add(text.toString());
            }
            public void afterTextChanged(Editable text) { }
        });
        adapter.bindViewHolder(holder, b);
        // Row b's distance must arrive, and row a's must never have been written into the holder.
        await(() -> shown.contains(distanceB));
        assertFalse(shown.contains(distanceA));
        adapter.bindViewHolder(holder, a);
        // Rebinding to row a clears the distance at once, and a's own distance arrives later.
        assertEquals("", distance.getText().toString());
        await(() -> distance.getText().toString().equals(distanceA));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void restaurantPromotionsNearestFirstWithDistanceThenAll() {
        Promotions promotions = HomeMenu.open(R.id.action_promotions, Promotions.class);
        RecyclerView list = promotions.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 3 && text(list, 0, R.id.distance_view).endsWith("kms"));
        // The nearest promotion comes first with "Create an event" and 1 km. Row 1 offers "Ask for
        // an invite", and row 2 is the load-more row.
        assertEquals("Create an event", text(list, 0, R.id.btn_invite));
        assertEquals("Distance : 1 kms", text(list, 0, R.id.distance_view));
        assertEquals("Ask for an invite", text(list, 1, R.id.btn_invite));
        assertEquals(promotions.getString(R.string.load_more), text(list, 2, R.id.btn_invite));
        // The load-more row's holder bound again for a promotion shows its picture and a plain button.
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder bound first as the load-more row and then as promotion 0 must show its picture
        // again and use the same button text size as a normal row.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, 2);
        adapter.bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.imageView).getVisibility());
        assertEquals(((TextView) list.getChildAt(0).findViewById(R.id.btn_invite)).getTextSize(),
                ((TextView) recycled.itemView.findViewById(R.id.btn_invite)).getTextSize(), 0);

        // Load more starts another Promotions screen listing all promotions, in which row 2 is 14
        // km away.
        list.getChildAt(2).findViewById(R.id.btn_invite).performClick();
        Promotions all = HomeMenu.started(promotions, Promotions.class);
        RecyclerView allList = all.findViewById(R.id.recyclerView);
        await(() -> allList.getChildCount() == 3 && text(allList, 2, R.id.distance_view).endsWith("kms"));
        assertEquals("Host your party here", text(allList, 2, R.id.btn_invite));
        assertEquals("Distance : 14 kms", text(allList, 2, R.id.distance_view));
        recycle(allList, R.id.distance_view, 0, "Distance : 1 kms", 2, "Distance : 14 kms");
    }

    @Test
    public void withNoPromotionsTheScreenSaysThereAreNoOffers() {
        // With the seeded promotions emptied, the screen must show and fill the no-offers text.
        server.seed.get("promotions").clear();
        Promotions promotions = HomeMenu.open(R.id.action_promotions, Promotions.class);
        TextView none = promotions.findViewById(R.id.no_promotinal);
        await(() -> none.isShown() && none.getText().toString().equals(promotions.getString(R.string.no_promotion_offers)));
    }

    @Test
    public void inviteMeIsSentAndTheHomeScreenSaysTheRequestIsNoted() {
        Promotions promotions = HomeMenu.open(R.id.action_promotions, Promotions.class);
        RecyclerView list = promotions.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 3);
        // "Ask for an invite" on row 1 sends a request, after which the app moves to the home
        // screen.
        list.getChildAt(1).findViewById(R.id.btn_invite).performClick();
        await(() -> shadowOf(promotions).peekNextStartedActivity() != null);

        ListOfEventsActivity home = HomeMenu.started(promotions, ListOfEventsActivity.class);
        // The server records the request with the user's number and the promotion id "502". Home
        // then shows a SweetAlertDialog with the noted text.
        assertEquals("91 9876543210", server.inviteRequests.get(0).get("phone"));
        assertEquals("502", server.inviteRequests.get(0).get("id"));
        SweetAlertDialog noted = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(noted.isShowing());
        assertEquals(home.getString(R.string.req_noted_inviting_soon), noted.getContentText());
    }

    /** Clicks "Create an event" on the first promotion, for the number's organiser account (none when verified is null). */
    private Promotions createEvent(String verified) {
        // The tests pass "1", "0" or null here, and expect the create-event form, an
        // email-verification dialog and the organiser registration respectively.
        if (verified != null) {
            HomeMenu.organiser(verified);
        }
        Promotions promotions = HomeMenu.open(R.id.action_promotions, Promotions.class);
        RecyclerView list = promotions.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.btn_invite).performClick();
        return promotions;
    }

    @Test
    public void createEventOpensTheCreateEventFormForAVerifiedOrganiser() {
        Promotions promotions = createEvent("1");
        await(() -> shadowOf(promotions).peekNextStartedActivity() != null);
        Intent next = shadowOf(promotions).getNextStartedActivity();
        assertEquals(OrganiserBaseActivity.class.getName(), next.getComponent().getClassName());
        // The create-event form is opened with date_required set to true.
        assertTrue(next.getBooleanExtra("date_required", false));
    }

    @Test
    public void createEventAsksAnUnverifiedOrganiserToVerifyHisEmail() {
        Promotions promotions = createEvent("0");
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The dialog text is the verify_email string followed by ": " and the organiser's email.
        assertEquals(promotions.getString(R.string.verify_email) + ": asha@mail.example",
                ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        // An unverified organiser gets only the dialog; no activity is started.
        assertEquals(null, shadowOf(promotions).peekNextStartedActivity());
    }

    @Test
    public void createEventOpensTheOrganiserAccountForAUserWhoIsNoOrganiser() {
        Promotions promotions = createEvent(null);
        await(() -> shadowOf(promotions).peekNextStartedActivity() != null);
        Intent next = shadowOf(promotions).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // Registration receives the user id "1" and HomeMenu.PHONE as extras.
        assertEquals("1", next.getStringExtra("user_id"));
        assertEquals(HomeMenu.PHONE, next.getStringExtra("phone"));
    }

    @Test
    public void partnerEventsWithin50KmAreListedAndInviteMeIsRecorded() {
        Promotions promotions = HomeMenu.open(R.id.action_partner_events, Promotions.class);
        RecyclerView list = promotions.findViewById(R.id.recyclerView);
        // Both distance labels must be filled. The adapter count of 2 confirms that nothing else
        // is listed.
        await(() -> list.getChildCount() == 2 && text(list, 0, R.id.tv_event_promotion_distance).endsWith("kms")
                && text(list, 1, R.id.tv_event_promotion_distance).endsWith("kms"));
        assertEquals(2, list.getAdapter().getItemCount());
        // Here row 0 is 6 km and row 1 is 1 km, so the partner list is not ordered nearest first.
        assertEquals("Distance : 6 kms", text(list, 0, R.id.tv_event_promotion_distance));
        assertEquals("Distance : 1 kms", text(list, 1, R.id.tv_event_promotion_distance));
        recycle(list, R.id.tv_event_promotion_distance, 0, "Distance : 6 kms", 1, "Distance : 1 kms");

        // "Invite me" on row 0 records event "702" with the user's number and shows a
        // CustomDialog.
        list.getChildAt(0).findViewById(R.id.btn_invite_me).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals("702", server.partnerEventInvites.get(0).get("eventid"));
        assertEquals("91 9876543210", server.partnerEventInvites.get(0).get("phone"));

        // The other event is withdrawn meanwhile: the server refuses the request, and the wait ends.
        server.seed.get("partner_events").removeIf(event -> "701".equals(event.get("id")));
        list.getChildAt(1).findViewById(R.id.btn_invite_me).performClick();
        // The dialog shown right after the click is captured and must close even though the server
        // refuses. Only the first invite stays recorded.
        Dialog wait = ShadowDialog.getLatestDialog();
        await(() -> !wait.isShowing());
        assertEquals(1, server.partnerEventInvites.size());
    }

    @Test
    public void partnerEventsAreListedOnceLocationIsAllowedAndOneWithoutCoordinatesIsLeftOut() {
        server.seed.get("partner_events").get(1).put("lati", "");  // the Food Festival's venue has no coordinates
        Application app = RuntimeEnvironment.getApplication();
        // Location is denied first, so opening the screen asks for it with LOCATION_REQUEST_CODE.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Promotions promotions = HomeMenu.open(R.id.action_partner_events, Promotions.class);
        assertEquals(Promotions.LOCATION_REQUEST_CODE, shadowOf(promotions).getLastRequestedPermission().requestCode);
        // The user answers the request a while later.
        long asked = System.currentTimeMillis();
        // The answer comes more than 1.5 s after the request, so a screen that gave up waiting
        // would fail here.
        await(() -> System.currentTimeMillis() - asked > 1500);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result is delivered by hand with both permissions granted, as the system would
        // report it.
        promotions.onRequestPermissionsResult(Promotions.LOCATION_REQUEST_CODE, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        RecyclerView list = promotions.findViewById(R.id.recyclerView);
        // Only one row is listed: the event without coordinates is left out, and the other shows 1
        // km.
        await(() -> list.isShown() && list.getChildCount() == 1 && text(list, 0, R.id.tv_event_promotion_distance).endsWith("kms"));
        assertEquals("Distance : 1 kms", text(list, 0, R.id.tv_event_promotion_distance));
    }
}
