/*
 * Puts the one-to-one chat in a single frame. The toolbar's built-in title is hidden, and the
 * eventname extra is shown in a custom TextView instead. The contacts fragment goes into the frame
 * the first time the screen is created.
 */
package com.obvara.hanle.events.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvara.hanle.events.R;
import com.obvara.hanle.events.fragments.ContactOneToOne;

/**
 * The one-to-one chat of an event: the contacts list (ContactOneToOne), and a conversation
 * (ChatOneToOne) in its place. It takes the extras the event's details give.
 */
public class ContactListForOneToOneChat extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_for_one_to_one_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(getIntent().getStringExtra("eventname"));
        // This runs only on a fresh start. After a configuration change the FragmentManager
        // restores whatever fragment was in the frame, and replacing it here would drop a restored
        // conversation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_login, new ContactOneToOne()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed, so it follows the same back-stack and finish
        // handling as the system Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
