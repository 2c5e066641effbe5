/*
 * Sends a form-encoded POST with a phone and an id to a server path built from Config.SERVER,
 * using Volley. When the reply parses as a JSON object, the given intent is started in a fresh
 * task with an actionID extra. A reply that is not JSON shows a toast instead, and network errors
 * are only logged.
 */
package com.obvara.hanle.events.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obvara.hanle.events.app.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServerRequest extends AppCompatActivity {

    public static final String TAG = "UserServerRequest";
    public void sendOnesignalMail(final Context context, final String phone, final String id, final Intent intent) {
        String url = Config.SERVER + "/app/mobile/organiser_mobile/mobile/user/sendOnesignalMail";
        Log.e(TAG, "endpoint: " + url);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                Log.e(TAG, "response: " + response);

                try {
                    // The parsed object serves only as a format check: any JSON object, whatever
                    // it contains, leads to launching the intent.
                    JSONObject jObj = new JSONObject(response);

                    // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK, which
                    // needs NEW_TASK, removes the activities already in that task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("actionID", "OneSignalInviteMeActionIdentifier");
                        context.startActivity(intent);

                } catch (JSONException e) {
                    // JSON error
                    Log.e(TAG, "json parsing error: " + e.getMessage());
                    Toast.makeText(context, "json parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP response arrived, for example on a timeout
                // or without a connection; it is logged as it is.
                NetworkResponse networkResponse = error.networkResponse;
                Log.e(TAG, "Volley error: " + error.getMessage() + ", code: " + networkResponse);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These pairs form the POST body, sent form-encoded by StringRequest.
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("id", id);

                Log.e(TAG, "Params: " + params.toString());
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        // The retry policy above sets a 0 ms initial timeout, one retry and a backoff multiplier
        // of 1. Each call builds a new RequestQueue from the context.
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(strReq);
    }


}
