/*
 * Builds Retrofit clients that parse JSON with Gson, keeping one organiser client for the app's
 * calls.
 */
package com.obvara.hanle.events.helper;

import android.os.Handler;
import android.os.Looper;

import com.obvara.hanle.events.app.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Retrofit requires the trailing slash on a base URL that has a path.
     */
    public static final String ORGANISER_BASE_URL = Config.SERVER + "/app/mobile/organiser_mobile/mobile/";
    private static Retrofit organiserRetrofit;

    public static Retrofit getOrganiserApiclient() {
        if (organiserRetrofit == null) {
            // Built on first use and then reused.
            organiserRetrofit = getDynamicUrl(ORGANISER_BASE_URL);
        }
        return organiserRetrofit;
    }

    /** Answers are handed to the callers on the main thread, where they touch the views. */
    public static Retrofit getDynamicUrl(String baseUrl) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        // The callback executor posts enqueue callbacks to the main thread; execute() still
        // returns on the calling thread, as GcmIntentService needs.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
