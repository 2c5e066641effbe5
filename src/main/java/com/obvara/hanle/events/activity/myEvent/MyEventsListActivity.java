/*
 * Serves two screens chosen by the boolean extra "add_more". Normally it is a three-tab pager of
 * the organiser's active, cancelled and concluded events. In invite mode it is a list loaded from
 * the organiser API for the organiser and event ids in the extras, with a search field that
 * filters the adapter and a button that picks a phone contact, whose name and number are split and
 * passed to PhoneContactsActivity. requestKeyGuard, called with a bottom sheet, stores the target
 * ids in fields and asks for the device credential when the device is secure. On success it starts
 * a new instance of this activity in invite mode, and onActivityResult routes both the credential
 * and the contact result by request code.
 */
package com.obvara.hanle.events.activity.myEvent;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.obvara.hanle.events.Model.contacts.InviteeData;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.TabsPagerAdapter;
import com.obvara.hanle.events.activity.contacts.PhoneContactsActivity;
import com.obvara.hanle.events.adapter.contacts.NooiContactsAdapter;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.fragments.myEvent.MyEventsActiveFragment;
import com.obvara.hanle.events.fragments.myEvent.MyEventsCancelledFragment;
import com.obvara.hanle.events.fragments.myEvent.MyEventsConcludedFragment;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The organiser's events in three tabs: active, cancelled and concluded. With the extras
 * add_more=true, organiser_id and eventId it is the invite list of that event instead: the app's
 * users, and a phone contact picked from the device.
 */
public class MyEventsListActivity extends AppCompatActivity {
    private static final String TAG = "MyEventsListActivity";
    /**
     * Request codes that tell the credential result and the contact pick apart in
     * onActivityResult.
     */
    private static final int REQUEST_KEYGUARD = 61;
    private static final int REQUEST_CONTACT = 62;
    /**
     * Ids saved by requestKeyGuard and read by openInviteList after the credential screen returns;
     * they are held only in memory.
     */
    private String keyguardOrganiserId, keyguardEventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so a launch without the extra shows the tabs.
        boolean inviteList = getIntent().getBooleanExtra("add_more", false);
        setContentView(inviteList ? R.layout.activity_invite_list : R.layout.activity_my_events_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (inviteList) {
            getSupportActionBar().setTitle(R.string.invite_phone_contact);
            showInviteList(getIntent().getStringExtra("organiser_id"), getIntent().getStringExtra("eventId"));
            // Returning here keeps the tab and pager setup from running in invite mode.
            return;
        }
        getSupportActionBar().setTitle(R.string.my_events_title);
        // The fragments are given in the same order as the three titles passed to the adapter,
        // pairing active, cancelled and concluded with their titles.
        Fragment[] tabs = {new MyEventsActiveFragment(), new MyEventsCancelledFragment(), new MyEventsConcludedFragment()};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), tabs,
                getString(R.string.my_events_tab_active), getString(R.string.my_events_tab_cancelled), getString(R.string.my_events_tab_concluded)));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    private void showInviteList(final String organiserId, final String eventId) {
        final RecyclerView list = findViewById(R.id.rv_contacts);
        final TextView noData = findViewById(R.id.tv_no_data);
        list.setLayoutManager(new LinearLayoutManager(this));
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).getinviteedata(organiserId, eventId).enqueue(new Callback<InviteeData>() {
            @Override
            public void onResponse(Call<InviteeData> call, Response<InviteeData> response) {
                InviteeData data = response.body();
                // A missing body, a missing list or an empty list all show the no-data text, leave
                // the list without an adapter and wire no search.
                if (data == null || data.getServerResponse() == null || data.getServerResponse().isEmpty()) {
                    noData.setVisibility(View.VISIBLE);
                    return;
                }
                // The adapter gets the event id, the full list, the already invited entries and
                // this activity.
                final NooiContactsAdapter adapter = new NooiContactsAdapter(eventId, data.getServerResponse(), data.getAlreadyinvited(), MyEventsListActivity.this);
                list.setAdapter(adapter);
                // An optional "position" extra scrolls to a row; a missing extra gives 0, and a
                // negative value is clamped, so -3 becomes 0.
                list.scrollToPosition(Math.max(0, getIntent().getIntExtra("position", 0)));
                ((EditText) findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each change filters on the whole text typed so far; the watcher is added
                        // only once data arrives, so typing before the reply filters nothing.
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }

            @Override
            public void onFailure(Call<InviteeData> call, Throwable t) {
                Log.e(TAG, "getinviteedata: " + t);
                // A transport failure is logged and shows the same no-data text as an empty reply.
                noData.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btn_phone_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks from phone-number rows rather than whole contacts, so the returned Uri
                // points at one number, which gotoPhoneContact queries for name and number.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CONTACT);
            }
        });
    }

    /** Opens the invite list of the event, once the owner of a secured device confirmed it is him. */
    public void requestKeyGuard(String organiserId, String eventId, BottomSheetDialog bottomSheetDialog) {
        // The sheet is closed first so it is not left showing over the credential screen or the
        // new list.
        bottomSheetDialog.dismiss();
        keyguardOrganiserId = organiserId;
        keyguardEventId = eventId;
        KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // With no keyguard service or an unsecured device there is nothing to confirm, and the
        // null intent sends the user straight to the list.
        Intent confirm = keyguard == null || !keyguard.isDeviceSecure() ? null
                : keyguard.createConfirmDeviceCredentialIntent(getString(R.string.app_name), null);
        if (confirm != null) {
            startActivityForResult(confirm, REQUEST_KEYGUARD);
        } else {
            openInviteList();
        }
    }

    private void openInviteList() {
        // Starts another instance of this activity in invite mode rather than changing the current
        // screen.
        startActivity(new Intent(this, MyEventsListActivity.class).putExtra("add_more", true)
                .putExtra("organiser_id", keyguardOrganiserId).putExtra("eventId", keyguardEventId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled credential screen opens nothing; the ids stay in the fields until the next
        // request overwrites them.
        if (requestCode == REQUEST_KEYGUARD && resultCode == Activity.RESULT_OK) {
            openInviteList();
        } else if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            // data.getData() is the Uri of the picked phone row.
            gotoPhoneContact(data.getData());
        }
    }

    /** Hands the picked contact's name and number to the invite form. */
    private void gotoPhoneContact(Uri contact) {
        // Both stay empty when the query gives no row, and the empty values are forwarded as they
        // are.
        String name = "", number = "";
        try (Cursor cursor = getContentResolver().query(contact, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0) == null ? "" : cursor.getString(0).trim();
                // Spaces, parentheses and hyphens are removed, so "+91 (98) 765-4321" becomes
                // "+91987654321".
                number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[\\s()-]", "");
            }
        }
        // Only the stored user's code with a plus sign is removed: with code "91", "+91987654321"
        // becomes "987654321", while "91987654321" keeps all its digits.
        String countryCode = "+" + MyApplication.getInstance().getPrefManager().getUser().getCountrycode();
        if (number.startsWith(countryCode)) {
            number = number.substring(countryCode.length());
        }
        // The name is split at its last space, so "Red Blue Green" gives first name "Red Blue" and
        // last name "Green"; a name without a space becomes the first name only.
        int space = name.lastIndexOf(' ');
        // The country code is passed with its plus sign, and the organiser and event ids come from
        // this invite-mode activity's own extras.
        startActivity(new Intent(this, PhoneContactsActivity.class)
                .putExtra("fname", space < 0 ? name : name.substring(0, space))
                .putExtra("lname", space < 0 ? "" : name.substring(space + 1))
                .putExtra("phone", number)
                .putExtra("country_code", countryCode)
                .putExtra("organiser_id", getIntent().getStringExtra("organiser_id"))
                .putExtra("eventId", getIntent().getStringExtra("eventId")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as Back, returning to whatever screen started this one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
