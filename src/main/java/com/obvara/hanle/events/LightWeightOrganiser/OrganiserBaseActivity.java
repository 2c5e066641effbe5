/*
 * Hosts the organiser screens in one portrait activity: onCreate sets up the toolbar with an up
 * arrow, then places EventCreationFragment in login_container as the root screen. Fragments push
 * further screens onto the fragment back stack. Back handling reads the stack depth to pop a
 * screen and reset the toolbar title, or, with nothing stacked, returns to ListOfEventsActivity.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.ListOfEventsActivity;

public class OrganiserBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organiser_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        goToEventCreation();
    }

    public void goToEventCreation() {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        EventCreationFragment eventCreationFragment = new EventCreationFragment();
        // The date_required flag is passed on only when the launching intent sets it to true;
        // otherwise the fragment gets no arguments bundle at all.
        if (getIntent() != null && getIntent().getBooleanExtra("date_required", false)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("date_required", getIntent().getBooleanExtra("date_required", false));
            eventCreationFragment.setArguments(bundle);
        }
        // The replace is not added to the back stack, so this fragment is the root and the stack
        // count is 0 while it is on screen.
        fragmentTransaction.replace(R.id.login_container, eventCreationFragment);
        fragmentTransaction.commit();
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // Depth 1 returns to the create-event screen and depth 2 to the coupons screen, each with
        // its own title; any deeper count matches no case, so the press does nothing.
        switch (backStackCount) {
            case 0:
                // With an empty stack super normally finishes the activity, so the isFinishing
                // check keeps finish from being called a second time after the list screen is
                // started.
                super.onBackPressed();
                startActivity(new Intent(this, ListOfEventsActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
                if (!isFinishing()) {
                    finish();
                }
                break;
            case 1:
                getSupportFragmentManager().popBackStack();
                setActionBarTitle("   Create Event");
                break;
            case 2:
                getSupportFragmentManager().popBackStack();
                setActionBarTitle("   Coupons");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through the same depth-based back logic as the system back
        // button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
