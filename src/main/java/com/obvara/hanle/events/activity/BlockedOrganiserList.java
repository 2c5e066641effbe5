/*
 * An Android screen listing blocked organisers, read through DBController's
 * getorganiserblockedlist. onCreate builds the toolbar and an empty RecyclerView, then turns each
 * database row into an OrganiserBlockedList and attaches a new BlockedListAdapter, or shows
 * placeholder text when there are no rows. Loading waits on the READ_CONTACTS permission: a
 * missing grant triggers a request, and loading resumes in onRequestPermissionsResult on grant. A
 * denial shows a warning and closes the screen.
 */
package com.obvara.hanle.events.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.OrganiserBlockedList;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.BlockedListAdapter;
import com.obvara.hanle.events.sqLiteDB.DBController;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BlockedOrganiserList extends AppCompatActivity {
    private RecyclerView rv;
    private TextView tv_no_blocked;
    /**
     * Both adapters share this list, and only initBlockedOrganisersList fills it. It is appended
     * to and never cleared here.
     */
    private List<OrganiserBlockedList> blockedOrganisers = new ArrayList<>();
    private BlockedListAdapter adapter;
    private Context ctx;
    private DBController dbController;
    private String TAG = BlockedOrganiserList.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist first, because loading writes into rv, tv_no_blocked and blockedOrganisers.
        initViews();
        initBlockedOrganisersList();
    }


    /**
     * This runs setContentView, so every findViewById below depends on it coming first. The up
     * arrow enabled here is handled in onOptionsItemSelected.
     */
    private void initViews() {
        setContentView(R.layout.activity_blocked_organiser_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        tv_toolbar_title.setText("Blocked List");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        tv_no_blocked = findViewById(R.id.no_events_to_show);
        rv = findViewById(R.id.recyclerView_for_cancelledEvent);
        // This attaches an adapter over the still-empty list, so the RecyclerView has one before
        // any data loads.
        adapter = new BlockedListAdapter(BlockedOrganiserList.this, blockedOrganisers, rv);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.setAdapter(adapter);
    }

    private void initBlockedOrganisersList() {
        // Without the permission nothing loads yet; the request callback calls this method again
        // once the permission is granted.
        if (!hasReadContactsPermission())
            return;

        dbController = new DBController(getApplicationContext());
        ArrayList<HashMap<String, String>> blockedlist = dbController
                .getorganiserblockedlist();
        // Each row is a map keyed by column name, so a missing key gives null for that field
        // rather than an error.
        if (blockedlist.size() != 0) {
            for (HashMap<String, String> row : blockedlist) {
                OrganiserBlockedList blockedOrganiser = new OrganiserBlockedList();
                blockedOrganiser.setoId(row.get("oID"));
                blockedOrganiser.setOname(row.get("organisername"));
                blockedOrganiser.setOcountrycode(row.get("countrycode"));
                blockedOrganiser.setOmobile(row.get("phone"));
                blockedOrganisers.add(blockedOrganiser);
            }
            // A new adapter, built over the now-filled list, replaces the one from initViews.
            adapter = new BlockedListAdapter(BlockedOrganiserList.this, blockedOrganisers, rv);
            rv.setLayoutManager(new LinearLayoutManager(ctx));
            rv.setAdapter(adapter);
        } else {
            // On an empty result, the list is swapped for the "No Blocked List" text.
            tv_no_blocked.setVisibility(View.VISIBLE);
            tv_no_blocked.setText("No Blocked List");
            rv.setVisibility(View.GONE);
        }
    }



    private boolean hasReadContactsPermission() {
        // Any result other than PERMISSION_GRANTED triggers a request.
        int hasReadContactPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
            // This request code must equal the one tested in onRequestPermissionsResult, or the
            // result is ignored.
            requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    2909);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 2909) {
            // An empty grantResults array, which occurs when the request is interrupted, counts as
            // a denial here and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initBlockedOrganisersList();
            } else {
                Log.e(TAG, "Read Contacts Permission Denied");
                Toasty.warning(getApplicationContext(), getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the toolbar's up arrow, which becomes a normal back press; other items go
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
