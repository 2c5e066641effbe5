/*
 * Registers an organiser account from a form: the country code and mobile number come from the
 * saved user profile and are locked, and the remaining fields are typed in. On button press every
 * field is validated, then the values are posted as form parameters to the server's organiser
 * registration endpoint and the JSON reply is handled. A reply with success equal to 1 clears the
 * editable fields and shows a dialog whose OK closes the host activity; other replies, parse
 * failures and network errors show as toasts. The progress bar is shown before the request is
 * queued and hidden in both callbacks.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obvara.hanle.events.Constants.TypefaceUtils;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.Config;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.util.ConnectionDetector;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterOrganiser extends Fragment {

    private EditText firstname , lastname,phone, email,password,confirmpa;
    private EditText countrycode;
    private String country_code = null;
    private Button register;
    private final String TAG="RegisterOrganiser";

    ProgressBar mprogressBar;
    public static final String VALID_PHONE  =
            "[0-9]{1,15}";
    /**
     * Used only to choose which error text validateNumber shows; the length limit itself is
     * enforced by VALID_PHONE.
     */
    public static final int MAX_PHONE_NO_LENGTH = 15;
    /**
     * The two lookaheads require at least one ASCII letter and one digit, and the body allows only
     * letters and digits, 6 to 12 long. matches() in validatealphanumericpassword covers the whole
     * string, so "abc123" passes while "abcdef" (no digit) and "abc_12" (underscore) fail.
     */
    public static final Pattern ALPHANUMERICMATCHER = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{6,12}");
    private String strtext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Casts the host to OrganiserBaseActivity, so hosting this fragment in any other activity
        // throws ClassCastException here.
        String title = "Register";
        ((OrganiserBaseActivity) getActivity()).setActionBarTitle(title);

        View v = inflater.inflate(R.layout.register, container, false);

       countrycode=v.findViewById(R.id.country_code);
       // Removing the key listener blocks typing into the country code field; the field is also
       // disabled once it has been filled.
       countrycode.setKeyListener(null);

        mprogressBar = v.findViewById(R.id.progressBar_cyclic);
        password = v.findViewById(R.id.password);
        firstname = v.findViewById(R.id.tv_coupon_name);
        lastname = v.findViewById(R.id.lname);
        phone = v.findViewById(R.id.ph_number);
        email = v.findViewById(R.id.email);

        confirmpa = v.findViewById(R.id.con_pass);



        register = v.findViewById(R.id.register);



        register.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));
        firstname.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));
        lastname.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));
        email.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));
        phone.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));
        confirmpa.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));


        email.setTypeface(TypefaceUtils.getTypeMedium(getActivity()));

        // Both values come from the user stored in the preference manager and are then disabled,
        // so they are sent exactly as stored and cannot be edited on this screen.
        String countrycodeno= MyApplication.getInstance().getPrefManager().getUser().getCountrycode();
        String mobileno=MyApplication.getInstance().getPrefManager().getUser().getMobile();

        countrycode.setText(countrycodeno);
        phone.setText(mobileno);
        countrycode.setEnabled(false);
        phone.setEnabled(false);



        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // The keyboard is hidden first so the field errors and toasts that follow are not
                // covered by it.
                ConnectionDetector.dismissKeyboard(getActivity());
                // On a validation failure the method returns before the progress bar is shown, so
                // no request is built or sent.
                if (!validateInputs()) {
                    return;
                }
                mprogressBar.setVisibility(View.VISIBLE);

                // The body is form-encoded from getParams below, and the reply arrives as a raw
                // string that is parsed as JSON.
                StringRequest strReq = new StringRequest(Request.Method.POST,
                        Config.SERVER + "/app/mobile/organiser_mobile/mobile/register/organiserMobile_Register", new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response: ", response);
                        Log.e("response: ", Config.SERVER + "/app/mobile/organiser_mobile/mobile/register/organiserMobile_Register");

                        mprogressBar.setVisibility(View.GONE);

                        JSONObject obj = null;
                        try {
                            // An empty object {} leads to the generic toast. Otherwise "success"
                            // and "message" are both read, and a missing key throws a
                            // JSONException that the catch block below handles.
                            obj = new JSONObject(response);

                            // check for error
                            if(obj.length()!=0){


                            int sucess = obj.getInt("success");
                            String message = obj.getString("message");

                                // Only the fields the user typed are cleared; the locked country
                                // code and phone keep their profile values.
                                if (sucess == 1)

                                { Toast.makeText(getContext(), "Successfully Registered", Toast.LENGTH_SHORT).show();
                                    firstname.setText("");
                                    lastname.setText("");
                                    password.setText("");
                                    confirmpa.setText("");
                                    email.setText("");

                                   showAlertDialog();
                                }else
                                    Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();

                            }

                            else{

                            Toast.makeText(getContext(), "Something went worng!!!", Toast.LENGTH_SHORT).show();
                        }



                        } catch (JSONException e) {
                            // This path covers a body that is not JSON as well as an object
                            // missing "success" or "message".
                            Log.e(TAG, "json parsing error: " + e.getMessage());

                            Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_LONG).show();
                        }



                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mprogressBar.setVisibility(View.GONE);

                        // For timeouts and lost connections there is no response object, so this
                        // is null and the log line prints "null".
                        NetworkResponse networkResponse = error.networkResponse;

                        Log.e(TAG, "Volley error: " + error.getMessage() + ", code: " + networkResponse);

                        // The getActivity() checks skip the toast when the fragment is no longer
                        // attached to an activity by the time the reply arrives.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                            if(getActivity()!=null)
                                Toast.makeText(getContext(), getActivity().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();

                        }else if (error instanceof ServerError) {

                            if(getActivity()!=null)
                                Toast.makeText(getContext(), getActivity().getString(R.string.error_network_server), Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(getContext(),"Server did not respond!!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

                    // Volley calls this when it encodes the request body, so the field values are
                    // read at that moment. The country code is the only value sent without
                    // trimming, and otpv is always "1".
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("firstname", firstname.getText().toString().trim());

                        params.put("lastname", lastname.getText().toString().trim());
                        params.put("countrycode", countrycode.getText().toString());
                        params.put("phone", phone.getText().toString().trim());
                        params.put("email", email.getText().toString().trim());
                        params.put("password", password.getText().toString().trim());
                        params.put("otpv", "1");
                        // only the keys are logged so the password stays out of the log
                        Log.e(TAG, "params: " + params.keySet().toString());
                        return params;
                    }
                };

                // A 20 second timeout with zero retries means the POST is attempted once. If no
                // reply arrives in time, onErrorResponse receives a TimeoutError, and the backoff
                // multiplier has no effect.
                strReq.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Adding request to request queue
                MyApplication.getInstance().addToRequestQueue(strReq);




            }

        });

        return v;
    }

    /**
     * Tapping outside does not close the dialog; its OK button dismisses it and finishes the host
     * activity, which ends the registration screen.
     */
    public void showAlertDialog()
    {  SweetAlertDialog dialog = new SweetAlertDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText("Thank you for registering");
        dialog.setContentText("Please verify your email by clicking on the link sent to your email");
        dialog.setConfirmText("OK");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();

                getActivity().finish();

            }
        }).show();
    }
    /**
     * Every validator runs before any result is combined, so each failing field gets its own error
     * marker in one pass, and focus then goes to the first failure in the order shown below. For
     * example, with both passwords empty, validatePassword sets "enter password", the confirm
     * check passes because "" equals "", and then validatealphanumericpassword replaces that error
     * with the alphanumeric message.
     */
    private boolean validateInputs() {
        boolean firstname_set=validateUserName();
        boolean lname_set=validateUserLName();
        boolean countrycode_set= validateCountrycode();
        boolean phone_set=validateNumber();
        boolean password_set=validatePassword();
        boolean email_set=validateEmail();
        boolean confirm_pass=validateconfirmPassword();
        boolean validatateAlpanumeric = validatealphanumericpassword();
        if (!firstname_set && firstname != null)
            firstname.requestFocus();
        else if (!lname_set && lastname != null)
            lastname.requestFocus();
        else if (!phone_set && phone != null)
            phone.requestFocus();
        else if (!countrycode_set && countrycode != null)
            countrycode.requestFocus();
        else if (!email_set && email != null)
            email.requestFocus();
        else if (!password_set && password != null)
            password.requestFocus();
        else if (!confirm_pass && confirmpa != null)
            confirmpa.requestFocus();
        else if (!validatateAlpanumeric && password != null)
            password.requestFocus();


        // Registration proceeds only when all eight checks are true.
        return firstname_set && lname_set && countrycode_set && phone_set && password_set && email_set && confirm_pass&&validatateAlpanumeric;
    }



    /**
     * A 16-digit number fails the pattern and, being longer than 15, gets "Max. 15 characters";
     * "12a" or an empty field gets "Enter Mobile Number".
     */
    private boolean validateNumber()
    {
        if (phone == null) {
            return false;
        }

        boolean ph_status=false;
        String phone_number = phone.getText().toString().trim();

        ph_status= !TextUtils.isEmpty(phone_number)&&phone_number.matches(VALID_PHONE);



        if (!ph_status) {
            if (phone != null && phone_number.length()>MAX_PHONE_NO_LENGTH) {
                phone.setError("Max. 15 characters");
            } else {

                phone.setError("Enter Mobile Number");

            }
        }
        return ph_status;



    }
    /**
     * Only checks that the value is not empty, because the value is prefilled and cannot be typed
     * into.
     */
    private boolean validateCountrycode()
    {
        if (countrycode == null) {
            return false;
        }

        boolean code_status=false;
        String code = countrycode.getText().toString().trim();

        code_status= !TextUtils.isEmpty(code);



        if (!code_status) {
            if (countrycode != null) {


                countrycode.setError("enter country code");

            }
        }
        return code_status;



    }

    /**
     * Checks only that the trimmed value is not empty; the letter, digit and length rules are
     * applied by validatealphanumericpassword.
     */
    private boolean validatePassword()
    {
        if (password == null) {
            return false;
        }

        boolean pass_status=false;
        String pass = password.getText().toString().trim();

        pass_status= !TextUtils.isEmpty(pass);



        if (!pass_status) {
            if (password != null) {


                password.setError("enter password");

            }
        }
        return pass_status;



    }

    /**
     * The check is made on the trimmed text, so " abc123 " passes, and getParams also trims before
     * sending.
     */
    private boolean validatealphanumericpassword() {


        if (password == null) {
            return false;
        }

        String pass = password.getText().toString().trim();

        boolean matcher_status = ALPHANUMERICMATCHER.matcher(pass).matches();



        if (!matcher_status) {
            if (password != null) {


                password.setError("Password must be alphanumeric and within 6 to 12 characters");

            }
        }
        return matcher_status;
    }
    /**
     * Trimmed values are compared, so two empty fields count as a match, which leaves the empty
     * case to the password validators.
     */
    private boolean validateconfirmPassword()
    {
        if (confirmpa == null) {
            return false;
        }

        boolean confirm_status=false;
        String confirm = confirmpa.getText().toString().trim();

        confirm_status= confirm.equals(password.getText().toString().trim());



        if (!confirm_status) {
            if (confirmpa != null) {


                confirmpa.setError("password mismatch");

            }
        }
        return confirm_status;



    }

    private boolean validateEmail()
    {
        if (email == null) {
            return false;
        }
        boolean email_status=false;
        // The trimmed address must be at most 50 characters and also match Android's built-in
        // email address pattern.
        email_status= email.getText().toString().trim().length()<=50&&android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches();

        if (!email_status) {
            if (email != null) {
                email.setError("enter valid email id");

            }
        }
        return email_status;

    }
    /**
     * A name made only of spaces trims to empty and fails.
     */
    private boolean validateUserName()
    {          if (firstname == null) {
        return false;
    }

        boolean name_status=false;
        String name = firstname.getText().toString().trim();

        name_status= !TextUtils.isEmpty(name);



        if (!name_status) {
            if (firstname != null) {


                firstname.setError("enter first name");

            }
        }
        return name_status;
    }


    /**
     * Works the same way as validateUserName, here applied to the last name field.
     */
    private boolean validateUserLName()
    {          if (lastname == null) {
        return false;
    }

        boolean lname_status=false;
        String lname = lastname.getText().toString().trim();

        lname_status= !TextUtils.isEmpty(lname);



        if (!lname_status) {
            if (lastname != null) {


                lastname.setError("enter last name");

            }
        }
        return lname_status;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home (up) button is sent to the activity's back handling; any other
            // item goes to the default handling.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
