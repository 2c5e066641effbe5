/*
 * Hosts an invitee's event screen, whose tabs and actions all work from one event record kept in
 * MyPreferenceManager. The classcheck extra picks which stored record that is. getEventId() and
 * blockOrganiser() each repeat the same three-way choice. The menu opens the share dialog, blocks
 * the organiser into the local database, or opens the artwork gallery with this screen's own
 * extras.
 */
package com.obvara.hanle.events.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvara.hanle.events.Model.CanceledEvent;
import com.obvara.hanle.events.Model.CompletedEvent;
import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.Model.ShareEvent;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.TabsPagerAdapter;
import com.obvara.hanle.events.activity.shareEvent.ShareEventActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.fragments.EventChatFragment;
import com.obvara.hanle.events.fragments.EventDetailsFragment;
import com.obvara.hanle.events.fragments.MailbagFragment;
import com.obvara.hanle.events.helper.MyPreferenceManager;
import com.obvara.hanle.events.sqLiteDB.DBController;
import com.obvara.hanle.events.util.SweetDialogDisplayer;

import java.util.HashMap;

import es.dmoral.toasty.Toasty;

/**
 * An invitee's event in three tabs: its details, its group chat and its mailbag. The event is the
 * one stored before the screen opens: the active one, or with the extra classcheck
 * "cancelledevent" or "completedevent" the cancelled or concluded one.
 */
public class UserTabView extends AppCompatActivity {
    /**
     * Static, so it holds the pager of the most recently created UserTabView, not of a given
     * instance.
     */
    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tab_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar runs just before this, so the action bar is taken as present here
        // without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("event_title"));
        // The order must match the title arguments below: details at index 0, chat at 1, mailbag
        // at 2.
        Fragment[] tabs = {new EventDetailsFragment(), new EventChatFragment(), new MailbagFragment()};
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), tabs,
                getString(R.string.tab_event_details), getString(R.string.tab_event_chat), getString(R.string.tab_event_mailbag)));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /** The id of the event on the screen. */
    public String getEventId() {
        String classcheck = getIntent().getStringExtra("classcheck");
        MyPreferenceManager prefs = MyApplication.getInstance().getPrefManager();
        // Comparing from the literal side means a missing classcheck extra (null) raises no
        // exception and falls through to the active event.
        if ("cancelledevent".equalsIgnoreCase(classcheck)) {
            return prefs.getCancelledEventID().getId();
        } else if ("completedevent".equalsIgnoreCase(classcheck)) {
            return prefs.getCompletedEventId().getId();
        }
        // With classcheck absent or any other value, for example "active", the id comes from the
        // stored active Event.
        return prefs.getEventId().getEventId();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_tab_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_share_contact) {
            User user = MyApplication.getInstance().getPrefManager().getUser();
            // The dialog gets the stored active event, whatever classcheck says, plus the
            // logged-in user's mobile and country code.
            new SweetDialogDisplayer().showShareEventDialog(this, MyApplication.getInstance().getPrefManager().getEventId(),
                    user.getMobile(), user.getCountrycode());
        } else if (id == R.id.action_block_organiser) {
            blockOrganiser();
        } else if (id == R.id.action_artwork) {
            // The gallery gets the id chosen by classcheck, and the artwork and title that this
            // screen itself received as extras.
            startActivity(new Intent(this, ArtworkGalleryActivity.class).putExtra("eventId", getEventId())
                    .putExtra("artwork", getIntent().getStringExtra("artwork"))
                    .putExtra("event_title", getIntent().getStringExtra("event_title")));
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Each branch above except the fallback handles its item, so they all end here with true.
        return true;
    }

    /** Stores the event's organiser as blocked: his events leave the concluded list. */
    private void blockOrganiser() {
        String classcheck = getIntent().getStringExtra("classcheck");
        MyPreferenceManager prefs = MyApplication.getInstance().getPrefManager();
        // The keys oID, organisername, countrycode and phone are what insertBlockedOrganiser is
        // given. The three event classes name their getters differently, so each branch fills the
        // same keys its own way.
        HashMap<String, String> organiser = new HashMap<>();
        if ("cancelledevent".equalsIgnoreCase(classcheck)) {
            CanceledEvent event = prefs.getCancelledEventID();
            organiser.put("oID", event.getOrganiserId());
            organiser.put("organisername", event.getInviterName());
            organiser.put("countrycode", event.getCountryCode());
            organiser.put("phone", event.getPhone());
        } else if ("completedevent".equalsIgnoreCase(classcheck)) {
            CompletedEvent event = prefs.getCompletedEventId();
            organiser.put("oID", event.getOrganiserId());
            organiser.put("organisername", event.getInvitername());
            organiser.put("countrycode", event.getCountrycode());
            organiser.put("phone", event.getPhone());
        } else {
            Event event = prefs.getEventId();
            organiser.put("oID", event.getOrganiserId());
            organiser.put("organisername", event.getInviterName());
            organiser.put("countrycode", event.getCountrycode());
            organiser.put("phone", event.getPhone());
        }
        // The row is written before the toast. The screen stays open, and the change shows only
        // where the blocked list is read later.
        new DBController(this).insertBlockedOrganiser(organiser);
        Toasty.success(this, getString(R.string.organiser_blocked), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the number (and name) with the event's organiser in the one-to-one chat, as a message
     * of this invitee. Called on a new instance, so it uses only the context.
     */
    public void shareContactWithOrganiser(Context context, Event event, String name, String submittedNumber, String phone, String countryCode) {
        User user = MyApplication.getInstance().getPrefManager().getUser();
        // The recipient is the organiser (the event's phone and country code). The shared number
        // is sent as the country code, a space, then the phone. The sender is the logged-in user's
        // id, and the event's invited name goes along.
        ShareEvent shareEvent = new ShareEvent(event.getPhone(), event.getCountrycode(), event.getEventId(),
                countryCode + " " + phone, user.getId(), event.getInvitedname());
        // A fresh ShareEventActivity is used only as a holder for its method, so the passed
        // context provides the message text and everything else the call needs.
        new ShareEventActivity().shareContactInFbO2oDb(context, context.getString(R.string.shared_contact_message),
                name, submittedNumber, shareEvent);
    }
}
