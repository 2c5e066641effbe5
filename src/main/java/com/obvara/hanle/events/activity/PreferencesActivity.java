/*
 * Builds one checkbox row per notification preference, pairing the names and tags from resources
 * by index, and marks the rows whose tags were saved before. The adapter gets both the saved list
 * and a working copy; save() reads only the copy. It turns that copy into OneSignal tag calls and
 * writes the new comma-joined list back.
 */
package com.obvara.hanle.events.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.Preference;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.PreferencesAdapter;
import com.onesignal.OneSignal;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * The notifications the user wants: one checkbox per preference. The subscribed tags are read from
 * the list that NooiOneSignal keeps ("onesignal_prefs_tags", "preferences": lower-cased tags, comma
 * separated); saving sends each tag to OneSignal ("1" when chosen, deleted when not) and keeps the
 * list again.
 */
public class PreferencesActivity extends AppCompatActivity {
    public static final String PREFS_TAGS = "onesignal_prefs_tags";
    public static final String KEY_PREFERENCES = "preferences";

    /**
     * Filled once in onCreate from the two resource arrays; save() walks it to decide which tag to
     * send or delete.
     */
    private final ArrayList<Preference> preferenceList = new ArrayList<>();
    private final ArrayList<String> oldTagsList = new ArrayList<>();
    /**
     * Starts as a copy of oldTagsList and is handed to the adapter; save() reads it, so a row's
     * choice counts only once it is in this list.
     */
    private final ArrayList<String> newTagsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.preferences);
        }

        String[] names = getResources().getStringArray(R.array.preference_names);
        String[] tags = getResources().getStringArray(R.array.preference_tags);
        // The arrays are paired by position, so preference_tags needs at least as many entries as
        // preference_names or this loop throws.
        for (int i = 0; i < names.length; i++) {
            preferenceList.add(new Preference(names[i], tags[i]));
        }
        String saved = getSharedPreferences(PREFS_TAGS, MODE_PRIVATE).getString(KEY_PREFERENCES, "");
        // An empty stored value splits to one empty string, which the length check drops. For
        // example, "music, ,sports" gives ["music", "sports"].
        for (String tag : saved.split(",")) {
            if (tag.trim().length() > 0) {
                oldTagsList.add(tag.trim());
            }
        }
        // The copy lets rows the user never touches keep their saved state.
        newTagsList.addAll(oldTagsList);

        RecyclerView recyclerView = findViewById(R.id.rv_preferences);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PreferencesAdapter(this, preferenceList, oldTagsList, newTagsList));

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        ArrayList<String> chosen = new ArrayList<>();
        for (Preference preference : preferenceList) {
            // Matched in lower case, the form save() stores, so the working list must hold
            // lower-cased tags for a match.
            String tag = preference.getTag().trim().toLowerCase();
            if (newTagsList.contains(tag)) {
                OneSignal.sendTag(tag, "1");
                chosen.add(tag);
            } else {
                OneSignal.deleteTag(tag);
            }
        }
        // Only tags of the current preferences survive; a saved tag with no matching preference
        // leaves the stored list without a deleteTag call.
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_TAGS, MODE_PRIVATE).edit();
        editor.putString(KEY_PREFERENCES, TextUtils.join(",", chosen)).apply();
        Toasty.success(this, getString(R.string.preferences_saved), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
