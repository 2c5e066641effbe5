/*
 * Tests the preferences screen. Checked boxes are saved as OneSignal tags set to "1" and as a
 * comma-joined shared preference, and reopening the screen reads them back. Unchecking one and
 * saving again drops only that tag.
 */
package com.obvara.hanle.events.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.HomeMenu;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.ServerTest;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest extends ServerTest {

    /**
     * The helper waits for all three rows. Child index then equals row only because every row is
     * on screen, starting at the top.
     */
    private static CheckBox box(PreferencesActivity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.rv_preferences);
        await(() -> list.getChildCount() == 3);
        return list.getChildAt(row).findViewById(R.id.cb_enable);
    }

    /**
     * getTags reports through a callback, so a one-slot array carries the value out of the lambda.
     * It stays null if the callback has not run by the time the method returns.
     */
    private static JSONObject tags() {
        JSONObject[] tags = new JSONObject[1];
        OneSignal.getTags(t -> tags[0] = t);
        return tags[0];
    }

    @Test
    public void preferencesSavedAreReadBackAsTags() {
        HomeMenu.loggedIn();
        PreferencesActivity first = HomeMenu.open(R.id.action_preferences, PreferencesActivity.class);
        assertFalse(box(first, 0).isChecked());
        box(first, 0).performClick();
        box(first, 1).performClick();
        first.findViewById(R.id.btn_save).performClick();
        assertTrue(first.isFinishing());
        assertEquals("1", tags().optString("restaurants"));
        assertEquals("1", tags().optString("partner_events"));
        // The saved preference lists the checked keys in row order, joined by commas.
        assertEquals("restaurants,partner_events", first.getSharedPreferences("onesignal_prefs_tags", Context.MODE_PRIVATE)
                .getString("preferences", null));

        PreferencesActivity again = HomeMenu.open(R.id.action_preferences, PreferencesActivity.class);
        assertTrue(box(again, 0).isChecked());
        assertTrue(box(again, 1).isChecked());
        assertFalse(box(again, 2).isChecked());
        // Unchecking the first box and saving removes the restaurants tag and keeps
        // partner_events.
        box(again, 0).performClick();
        again.findViewById(R.id.btn_save).performClick();
        assertFalse(tags().has("restaurants"));
        assertEquals("1", tags().optString("partner_events"));
    }
}
