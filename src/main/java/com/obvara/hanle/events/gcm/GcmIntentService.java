package com.obvara.hanle.events.gcm;

import android.app.IntentService;
import android.content.Intent;

/**
 * Background work started by the app: "subscribe" (extra "topic") and "offline" (the sync).
 */
public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
