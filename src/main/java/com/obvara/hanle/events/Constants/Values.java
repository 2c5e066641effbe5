package com.obvara.hanle.events.Constants;

import android.content.Context;

import com.obvara.hanle.events.app.MyApplication;

/**
 * Values the app keeps beside its preferences: the folder of the preference files, and how many
 * invitees an event may have (0 blocks every invitation until the server answers).
 */
public class Values {
    public static String SHARED_PREFS_FOLDER = MyApplication.getAppContext().getApplicationInfo().dataDir + "/shared_prefs";
    private static final String PREF_NAME = "values";
    private static final String KEY_INVITEE_COUNT_NORMAL = "invitee_count_normal";
    private static Values values;

    public static Values getInstance() {
        if (values == null) {
            values = new Values();
        }
        return values;
    }

    public int getInviteeCountNormal(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_INVITEE_COUNT_NORMAL, 0);
    }

    public void setInviteeCountNormal(Context context, int count) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_INVITEE_COUNT_NORMAL, count).apply();
    }
}
