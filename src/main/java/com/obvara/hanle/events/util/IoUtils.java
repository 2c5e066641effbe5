/*
 * Groups I/O helpers behind one lazily created instance: wiping preference files, logging out, two
 * Retrofit calls that save fetched data, and a blocking HTTP check. The Retrofit calls return at
 * once and write their results only from their enqueue callbacks. isUrlExists instead parks the
 * caller on this object's monitor until a worker thread notifies it, and the two threads pass the
 * answer through the returnValue field.
 */
package com.obvara.hanle.events.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvara.hanle.events.Constants.Values;
import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.basic.InviteeCount;
import com.obvara.hanle.events.activity.login.LoginActivity;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IoUtils {
    public static final String TAG = "IoUtils";
    private static IoUtils ioUtils;
    /**
     * Created lazily by the first worker thread and reused afterwards, so it keeps the previous
     * answer until a new check overwrites it.
     */
    private ReturnValue returnValue;

    private IoUtils() {
    }

    public static IoUtils getInstance() {
        if (ioUtils == null) {
            ioUtils = new IoUtils();
        }

        return ioUtils;
    }

    public void clearAllSharedPreferencesData() {
        // listFiles gives null when the folder is missing or is not a directory, which the check
        // covers. Only files directly inside the folder are deleted, and each delete result is
        // ignored.
        File files[] = new File(Values.SHARED_PREFS_FOLDER).listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK drops the current back stack, so Back cannot return to signed-in
     * screens. NEW_TASK also lets a non-Activity context start the activity.
     */
    public void logout(Context context) {
        MyApplication.getInstance().getPrefManager().clear();
        MyApplication.getInstance().deactivated = false;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Saves the organiser only for a successful response whose body has an email; any other
     * outcome leaves the saved organiser unchanged.
     */
    public void checkOrganiserExist(final Context context, String countrycode, String phone) {
        ApiClient.getOrganiserApiclient().create(ApiInterface.class)
                .checkOrganiserExist(countrycode, phone).enqueue(new Callback<OrganiserLogin>() {
            @Override
            public void onResponse(Call<OrganiserLogin> call, Response<OrganiserLogin> response) {
                Log.d("result", response.toString());
                if (response.isSuccessful() && response.body() != null && response.body().getEmail() != null) {
                    MyApplication.getInstance().getPrefManager().storeOrganiser(response.body());
                }
            }

            @Override
            public void onFailure(Call<OrganiserLogin> call, Throwable t) {
                Log.e(TAG, "Retrofit Error: " + t);
                call.cancel();
            }
        });
    }

    public void getInviteCount(final Context context) {
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).invitecount_info().enqueue(new retrofit2.Callback<InviteeCount>() {
            // Read when the callback object is built, before the request goes out, so a failure
            // writes back the count stored at that moment.
            final int initialCount = Values.getInstance().getInviteeCountNormal(context);

            @Override
            public void onResponse(Call<InviteeCount> call, Response<InviteeCount> response) {
                if (response.body() != null && response.body().getNumber() != null) {
                    // Removes every character except ASCII digits, so signs and decimal points are
                    // dropped as well: "-3" becomes 3 and "1.5" becomes 15.
                    String regex = "[^0-9]";
                    // A number with no digits at all leaves the stored count untouched.
                    if (response.body().getNumber().replaceAll(regex, "").trim().length() > 0) {
                        // The finally block stores whichever value resulted. For example, "12"
                        // and " 12 people" store 12; a number too long for an int stores
                        // initialCount.
                        int inviteeCount = initialCount;

                        try {
                            String value = response.body().getNumber().replaceAll(regex, "").trim();
                            inviteeCount = Integer.valueOf(value.length() == 0 ? "0" : value);
                        } catch (NumberFormatException nfe) {
                            Log.e(TAG, "getValuesFromLiveDb() -> Error: " + nfe.getMessage());
                            nfe.printStackTrace();
                        } finally {
                            Log.i(TAG, "InviteeCount: " + response.body().getNumber());
                            Values.getInstance().setInviteeCountNormal(context, inviteeCount);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<InviteeCount> call, Throwable t) {
                Log.e(TAG, "getValuesFromLiveDb() -> Error: " + t.getMessage());
                // Writes the count read before the request, so a failed call does not change it.
                Values.getInstance().setInviteeCountNormal(context, initialCount);
                call.cancel();
            }
        });
    }

    // Blocks the caller until the background request reports whether the URL answers with HTTP 200.
    public synchronized boolean isUrlExists(final String urlStr, final String requestMethod) {
        // A null or blank URL returns false without any network access.
        if (urlStr == null || urlStr.trim().length() < 1) {
            return false;
        }

        // The request runs on its own thread because Android forbids network access on the main
        // thread; the caller still blocks below until it ends.
        Thread httpThread = new Thread() {
            @Override
            public void run() {
                super.run();

                if (returnValue == null) {
                    returnValue = new ReturnValue();
                }

                try {
                    HttpURLConnection huc = (HttpURLConnection) new URL(urlStr).openConnection();
                    // For example, " head " becomes "HEAD"; an unknown method throws a
                    // ProtocolException, which is an IOException and so is caught below.
                    huc.setRequestMethod(requestMethod.trim().toUpperCase());
                    huc.connect();
                    int httpResponse = huc.getResponseCode();
                    // Only 200 counts, so codes such as 204 or 404 give false.
                    returnValue.setUrlExists((httpResponse == HttpURLConnection.HTTP_OK));

                    Log.d(TAG, "HttpURLConnection code: " + httpResponse);
                    Log.d(TAG, "UrlExists = " + returnValue.isUrlExists());
                    // Takes the same monitor the caller waits on; it is free only after the caller
                    // has entered wait(), so the notify cannot be missed.
                    synchronized (IoUtils.this) {
                        IoUtils.this.notify();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    returnValue.setUrlExists(false);
                    Log.e(TAG, "IOException: " + e.getMessage());
                    Log.e(TAG, "UrlExists = " + returnValue.isUrlExists());
                    synchronized (IoUtils.this) {
                        IoUtils.this.notify();
                    }
                }
            }
        };
        httpThread.start();

        try {
            // Releases the monitor so the worker can notify; the synchronized method also keeps
            // checks to one at a time.
            wait();
        } catch (InterruptedException ie) {
            Log.e(TAG, "InterruptedException: " + ie.getMessage());
            ie.printStackTrace();
            returnValue.setUrlExists(false);
        }

        return returnValue.isUrlExists();
    }

    @Documented
    @Target(ElementType.PARAMETER)
    @interface GetOrPost {
    }

    /**
     * Holds the result of the latest check, false until a worker sets it.
     */
    private class ReturnValue {
        private boolean isUrlExists = false;

        private boolean isUrlExists() {
            return isUrlExists;
        }

        private void setUrlExists(boolean urlExists) {
            isUrlExists = urlExists;
        }
    }
}
