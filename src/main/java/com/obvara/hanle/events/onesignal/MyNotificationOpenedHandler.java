/*
 * Routes a tap on a OneSignal push to a screen of the app. notificationOpened sends anyone without
 * a stored user to login. Otherwise a pressed action button goes to initOneSignalAction, and a
 * body tap is routed by the CustomKey in the additional data, then by the launch URL, and failing
 * both to the events list. Every navigation starts an activity from the Application given to the
 * constructor, with new-task and clear-task flags so the target replaces the existing task. Two
 * routes wait on the network before choosing a screen: the invite-me button posts the user's phone
 * and event id with Volley, and the create-an-invite key asks the organiser API through Retrofit.
 */
package com.obvara.hanle.events.onesignal;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvara.hanle.events.LightWeightOrganiser.OrganiserBaseActivity;
import com.obvara.hanle.events.Model.OrganiserLogin;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.ListOfEventsActivity;
import com.obvara.hanle.events.activity.Promotions;
import com.obvara.hanle.events.activity.login.LoginActivity;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class MyNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
    public static final String TAG = MyNotificationOpenedHandler.class.getSimpleName();
    /**
     * Extra name under which ListOfEventsActivity learns which notification route opened it, for
     * example nkOSInviteMeActionID or a CustomKey value such as nkOSAppUpdate.
     */
    public static final String ACTION_ID = "actionID";
    /**
     * Apart from nkOSActionID and nkOSInviteMeActionID, the nkOS* values are CustomKey values
     * matched in gotoInAppCustomPage; nkOSInviteMeActionID is the button id matched in
     * initOneSignalAction.
     */
    public static final String nkOSCreateAnInvite = "OneSignalCreateAnInviteNotification";
    public static final String nkOSPromotion = "OneSignalPromotionNotification";
    public static final String nkOSPromotionInviteMe = "OneSignalPromotionNotificationInviteMe";
    public static final String nkOSPromotionCreateInvite = "OneSignalPromotionCreateAnInviteNotification";
    public static final String nkOSActionID = "id";
    public static final String nkOSInviteMeActionID = "OneSignalInviteMeActionIdentifier";
    public static final String nkOSPopUpWithRedirectionToWeb = "OneSignalPopUpWithRedirectionToWebNotification";
    public static final String nkOSAppUpdate = "OneSignalAppUpdateNotification";
    public static final String nkOSRedirectionToWeb = "OneSignalRedirectionToWebNotification";
    public static final String nkOSRedirectionToStore = "OneSignalRedirectionToStoreNotification";
    public MyNotificationOpenedHandler(Application application) {
        this.application = application;
    }
    /**
     * Context for every startActivity, toast and string lookup here; because it is not an
     * activity, each Intent needs FLAG_ACTIVITY_NEW_TASK to start.
     */
    private Application application;
    @Override
    public void notificationOpened(OSNotificationOpenedResult result) {
        // The pref manager is checked before getUser is called on it. A missing manager or user
        // means nobody is logged in, so the tap goes to login whatever the notification carried.
        if (MyApplication.getInstance().getPrefManager() ==null
                ||MyApplication.getInstance().getPrefManager().getUser() == null){
            //goto login activity
            gotoLoginPage();
        }else {
            // continue to next ...
            JSONObject data = result.getNotification().getAdditionalData();
            // ActionTaken means one of the notification's buttons was pressed rather than its
            // body; such taps skip the CustomKey and URL routing below.
            if (result.getAction()!=null
                    && result.getAction().getType() == OSNotificationAction.ActionType.ActionTaken) {
                initOneSignalAction(result);
            }else{
                /**To support onesignal customkey added from one signal dashboard
                 * e.g : OneSignalAppUpdateNotification...
                 */
                String customKey = data != null ? data.optString("CustomKey", null) : null;
                // Order for a body tap: a CustomKey wins over a launch URL, and with neither the
                // events list opens with no ACTION_ID extra. Passing only a non-null customKey
                // keeps gotoInAppCustomPage from switching on null.
                if (data != null && customKey!= null ){
                        gotoInAppCustomPage(data);
                }else if (result.getNotification().getLaunchURL()!=null){
                    String url = result.getNotification().getLaunchURL();
                    launchCustomUrl(url);
                } else {


                            gotoListOfEvents();

                }
            }
        }
    }

    /**
     * Only the invite-me button is handled; any other action id falls to default and opens
     * nothing.
     */
    private void initOneSignalAction(OSNotificationOpenedResult result) {
        Log.d(TAG, "Button pressed with id: " + result.getAction().getActionId());
        String actionId = result.getAction().getActionId();
        switch (actionId){
            case nkOSInviteMeActionID:
                // A logged-out user is sent to login instead of posting anything.
                if( MyApplication.getInstance().getPrefManager() !=null
                        && MyApplication.getInstance().getPrefManager().getUser() !=null ){
                    // The intent is built now but started only from the Volley success callback,
                    // after the server has answered.
                    Intent intent = new Intent(application, ListOfEventsActivity.class);
                    //sendPhone to APi endpoint
                    User user = MyApplication.getInstance().getPrefManager().getUser();
                    // Country code and number are joined with one space, so "91" and "9876543210"
                    // give "91 9876543210".
                    String mobile = user.getCountrycode()+" "+user.getMobile();
                    Log.i(TAG , "sending mobile: "+mobile);
                    // optString returns an empty string when the data has no "id", so the post
                    // still goes out, with an empty id.
                    String id = result.getNotification().getAdditionalData().optString("id");
                    Log.i(TAG, "sending id: "+id);
                    sendPhoneAndEventIdToServer(mobile, id, intent);

                }else {
                    gotoLoginPage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts phone and id as form parameters and returns at once. Later, the given intent opens
     * with ACTION_ID set to nkOSInviteMeActionID, but only if the reply parses as a JSON object.
     */
    private void sendPhoneAndEventIdToServer(final String mobile, final String id, final Intent intent) {
        String endpoint =Config.SERVER + "/api/mobile/organiser_mobile/mobile/user/sendOnesignalMail";
        Log.e(TAG, "endpoint: "+endpoint);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "response: " + response);

                try {
                    // The parsed object serves only as a check: a body that is not a JSON object
                    // throws, shows a toast and opens no screen.
                    JSONObject jObj = new JSONObject(response);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(ACTION_ID, nkOSInviteMeActionID);
                        application.startActivity(intent);

                } catch (JSONException e) {
                    // JSON error
                    Log.e(TAG, "json parsing error: " + e.getMessage());
                    Toast.makeText(application, "json parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();


                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error is only logged; no screen opens.
                Log.e(TAG, "Volley error: " + error.getMessage() + ", code: " + error.networkResponse);

            }
        }) {

            // Volley calls this while building the POST body and sends these pairs form-encoded.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phone", mobile );
                params.put("id", id);
                Log.e(TAG, "Params: " + params.toString());
                return params;
            }
        };
        int socketTimeout = 0;
        // Initial timeout 0 ms, one retry, backoff multiplier 1.0, so the retry gets the same
        // timeout as the first attempt.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        // The app's one request queue carries it.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void launchCustomUrl(String url) {
        Log.d(TAG, "launchURL: " + url);
        // ACTION_VIEW hands the URL to whichever installed app handles its scheme, outside this
        // app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }

    /**
     * @param data
     * to use CustomKey in onesignal dashboard & matching receiving end
     */
    private void gotoInAppCustomPage(JSONObject data) {
        // Read again from data. The caller passes only data whose CustomKey is non-null, which
        // this switch needs, because switching on a null String throws NullPointerException.
        String customKeyValue = data.optString("CustomKey", null);

        Log.d(TAG, "customKeyValue: "+customKeyValue);

        switch (customKeyValue){

            // These two keys open the events list with the key as ACTION_ID;
            // MyNotificationReceivedHandler also stores the same two keys when the push arrives.
            case nkOSPopUpWithRedirectionToWeb:
                //go to a dashboard (home page)
                gotoListOfEvents(nkOSPopUpWithRedirectionToWeb);
                break;
            case nkOSAppUpdate:
                //go to a dashboard (home page)
                gotoListOfEvents(nkOSAppUpdate);
                break;
            // Opens the app's store listing in a viewer outside the app.
            case nkOSRedirectionToStore:
                String url = "https://play.google.com/store/apps/details?id=com.obvara.hanle.events";
                launchCustomUrl(url);
                break;
            case nkOSRedirectionToWeb:
                break;
            case nkOSCreateAnInvite:
                //method to redirect to create an invite
                initGotoEventCreation();
                break;
            case nkOSPromotion:
                initGotoPromotions();
                break;
            case nkOSPromotionInviteMe:
                goToPromotionPartnerEvents();
                break;
            case nkOSPromotionCreateInvite:
                //method to redirect to promotion partner
                goToPromotionPartnerRestuarants();

                break;

            // Any unrecognised CustomKey falls back to the events list with no ACTION_ID extra.
            default:
                //go to a dashboard (home page a/k listofevents activity)
                gotoListOfEvents();
                break;

        }



    }
    /**
     * Reached only from notificationOpened's logged-in branch, where getUser was non-null. The
     * number goes as separate "countrycode" and "phone" extras, not joined as in the invite-me
     * post.
     */
    private void goToPromotionPartnerRestuarants() {
        Intent intent = new Intent(application, Promotions.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        /**
         * for restaurants partners
         * goto create invite phone number and countrycode
         */
        User user = MyApplication.getInstance().getPrefManager().getUser();
        String countryCode = user.getCountrycode();
        String mobile = user.getMobile();
        intent.putExtra("countrycode", countryCode);
        intent.putExtra("phone" , mobile);
        application.startActivity(intent);
    }
    private void goToPromotionPartnerEvents() {
        // Instead of phone details, Promotions gets the boolean extra isToEventPromotion set to
        // true.
        Intent intent = new Intent(application, Promotions.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        /**
         * for event partners
         */
        intent.putExtra("isToEventPromotion", true);
        application.startActivity(intent);
    }

    private void gotoLoginPage() {

        Intent intent = new Intent(application, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }
    /**
     * With no argument the varargs array is empty and no extra is added; only the first value is
     * used, so gotoListOfEvents(nkOSAppUpdate) sets ACTION_ID to "OneSignalAppUpdateNotification".
     */
    private void gotoListOfEvents(String... actionId){
            Intent intent = new Intent(application, ListOfEventsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (actionId.length!=0) {
                intent.putExtra(ACTION_ID, actionId[0]);
            }
            application.startActivity(intent);
    }
    private void initGotoPromotions() {
        //open promotions page
        Intent intent = new Intent(application, Promotions.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        //to prevent auto redirection of notification to other activity carry customKey
        intent.putExtra(MyNotificationReceivedHandler.CUSTOM_KEY, nkOSPromotion );
        application.startActivity(intent);
    }
    /**
     * Opens the organiser area only for a user whose number belongs to an organiser with a
     * verified email. Every other answer ends on the events list, while a failed request opens
     * nothing.
     */
    private void initGotoEventCreation(){
        if (MyApplication.getInstance()!=null && MyApplication.getInstance().getPrefManager() !=null
                && MyApplication.getInstance().getPrefManager().getUser()!=null) {
            String countryCode = MyApplication.getInstance().getPrefManager().getUser().getCountrycode();
            String phone = MyApplication.getInstance().getPrefManager().getUser().getMobile();
            ApiInterface orgApiService = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
            // enqueue returns at once, and exactly one of onResponse or onFailure runs later.
            Call<OrganiserLogin> call = orgApiService.checkOrganiserExist(countryCode, phone);
            call.enqueue(new Callback<OrganiserLogin>() {
                @Override
                public void onResponse(Call<OrganiserLogin> call, retrofit2.Response<OrganiserLogin> response) {
                    Log.d("result", response.toString());

                    // A non-2xx status, an empty body or a body without an email all mean there is
                    // no organiser profile, so the events list opens.
                    if (response.isSuccessful()) {

                        if (response.body() != null && response.body().getEmail() != null) {
                            // Organiser profile created

                            //store to login to further screen sequence
                            MyApplication.getInstance().getPrefManager().storeOrganiser(response.body());
                            // The organiser is stored before the verification test, so an
                            // unverified one is saved too. email_verified must be exactly "1"; "0"
                            // or null opens the events list.
                            String email_verified = response.body().getEmail_verified();
                            if (email_verified != null && email_verified.equals("1")) {
                                // Organiser is verified

                                Intent intent = new Intent(application, OrganiserBaseActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                //to prevent auto redirection of notification to other activity carry customKey
                                intent.putExtra(MyNotificationReceivedHandler.CUSTOM_KEY, nkOSCreateAnInvite );
                                application.startActivity(intent);



                            } else {

                                gotoListOfEvents();
                            }

                        } else {

                            gotoListOfEvents();
                        }
                    } else {
                        gotoListOfEvents();
                    }
                }

                @Override
                public void onFailure(Call<OrganiserLogin> call, Throwable t) {
                    // Log error here since request failed
                    Log.e(TAG, "Retrofit Error: " + t);

                    // After a failed request a warning toast shows and no screen opens.
                    if (application != null) {
                        Toasty.warning(application, application.getString(R.string.internet_is_slow_retry), Toast.LENGTH_SHORT).show();
                    }
                    call.cancel();
                }
            });

        }else {
            gotoListOfEvents();


        }
    }

}
