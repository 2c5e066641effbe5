/*
 * Builds a toolbar and a ViewPager that holds two tabs titled from string resources.
 * CustomFragmentPageAdapter gets only that list of titles, and TabLayout.setupWithViewPager then
 * labels the tabs from the adapter's page titles.
 */
package com.obvara.hanle.events.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.CustomFragmentPageAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An event's artwork and gallery, in two tabs (extras artwork and eventId).
 */
public class ArtworkGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artwork_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran just above.
        // The title shown is the caller's event_title extra.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("event_title"));
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The order of the list is the order of the tabs, so artwork is page 0 and gallery is page
        // 1.
        viewPager.setAdapter(new CustomFragmentPageAdapter(getSupportFragmentManager(),
                new ArrayList<>(Arrays.asList(getString(R.string.tab_artwork), getString(R.string.tab_gallery)))));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes through onBackPressed, so it leaves the screen the way the system Back
        // key does instead of going to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
