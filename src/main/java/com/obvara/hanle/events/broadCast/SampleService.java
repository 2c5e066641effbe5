/*
 * A service whose onBind returns null, so binding yields no interface.
 */
package com.obvara.hanle.events.broadCast;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SampleService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
