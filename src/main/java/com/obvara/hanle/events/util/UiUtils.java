/*
 * Provides form and keyboard helpers through one lazily created shared instance. The validators
 * check an input, show an error on its field or TextInputLayout and return whether it passed; some
 * also move focus and the soft keyboard to the failing field through focusOnView. The country code
 * and mobile validators save accepted values to the private "user_credentials" preferences. The
 * keyboard helpers act on the current focus of the Activity passed as Context.
 */
package com.obvara.hanle.events.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obvara.hanle.events.R;
import com.google.android.material.textfield.TextInputLayout;

public class UiUtils {
    private static UiUtils uiUtils;

    private UiUtils() {
    }

    public static UiUtils getInstance() {
        if (uiUtils == null) {
            uiUtils = new UiUtils();
        }
        return uiUtils;
    }


    /**
     * Nothing happens when no view in the activity has focus, because the window token comes from
     * the focused view.
     */
    public void hideKeyboard(Context context) {
        View view  = ((Activity)context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard(Context context) {
        View view  = ((Activity)context).getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Unlike showKeyboard, this first moves focus to the given field, so the keyboard opens for it
     * even when nothing had focus.
     */
    public void focusOnView(Context context, final EditText editText) {
        editText.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Validating form
     */
    public boolean validateEditextValue(Context context, EditText et, String condition, String errmsg) {
        // condition is a regular expression that must match the whole trimmed text, as
        // String.matches requires; a null field counts as invalid. On failure the error is set and
        // focus moves to the field.
        if (et == null)return false;
        boolean flag;

        if(!String.valueOf(et.getText()).trim().matches(condition)) {
            et.setError(errmsg);
            UiUtils.getInstance().focusOnView(context, et);
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Input is restricted to letters, space and ~!@#$%^&*-._
     * input length restricted to 15 characters
     */
    public InputFilter getNameFilter() {
        // Returning "" drops the inserted chunk, and null keeps it unchanged. The pattern is
        // tested against the entire inserted text, so typing one allowed character passes, while a
        // pasted chunk longer than 15 characters is rejected as a whole. Deletions pass, since an
        // empty source skips the loop.
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned d, int dstart, int dend) {

                for (int i = start; i < end; i++) {
                    String str = String.valueOf(source);
                    if (!str.matches("[\\sA-Za-z~!@#$%^&*-._]{1,15}")) {
                        return "";
                    }
                }
                return null;
            }
        };
    }

    public boolean validatecountrycode(Context context, EditText et_countrycode, TextInputLayout ti_layout) {
        final String countrycode = et_countrycode.getText().toString().trim();

        // Only emptiness is checked here; the saved value keeps just the digits, so "+44" is
        // stored as "44".
        if (countrycode.isEmpty() ) {
            ti_layout.setError(context.getString(R.string.err_msg_country_code));
            return false;
        } else {
            ti_layout.setErrorEnabled(false);
            context.getSharedPreferences("user_credentials", Context.MODE_PRIVATE).edit().putString("user_country_code", countrycode.replaceAll("[^0-9]", "").trim()).apply();
        }
        return true;
    }

    /**
     * Validating mobile number
     * Mobile number can't be empty and must have at most 15 digits
     */
    public boolean validateMobile(Context context, EditText et_edt, TextInputLayout ti_layout) {
        if (et_edt == null) return false;

        final String mobile = et_edt.getText().toString().trim();
        boolean flag;

        // The error message depends on length: a trimmed value longer than 15 characters gets the
        // maximum-digits message, and anything else that is empty or contains a non-digit gets the
        // generic one. Example: sixteen digits give the maximum message, and "12a" gives the
        // generic one.
        if ((TextUtils.isEmpty(mobile) || !mobile.matches("[0-9]{1,15}"))) {
            if (et_edt != null && mobile.length() > 15) {
                ti_layout.setError(context.getResources().getString(R.string.max) + " 15" + context.getResources().getString(R.string.digits));
            } else {
                ti_layout.setError(context.getResources().getString(R.string.err_msg_mobile));
            }
            UiUtils.getInstance().focusOnView(context, et_edt);
            flag = false;
        } else {
            ti_layout.setErrorEnabled(false);
            // Only a passing number is saved, trimmed, under "user_mobile_no".
            context.getSharedPreferences("user_credentials", Context.MODE_PRIVATE).edit().putString("user_mobile_no", mobile).apply();
            flag = true;
        }

        return flag;
    }

    /**
     * Validating check box for tnc
     */
    public boolean validateTnc(Context context, CheckBox cb_tnc, TextInputLayout ti_tnc) {
        // The error text is assembled from several string resources. The keyboard is hidden
        // instead of focusing a field, since a checkbox takes no typing.
        if (!cb_tnc.isChecked()) {
            ti_tnc.setError(context.getString(R.string.acceptance_of)+" '" + context.getString(R.string.tnc_txt) + "' "+context.getString(R.string.and)+" '" + context.getString(R.string.privacy_policy)  +"' "+context.getString(R.string.is_required));
            hideKeyboard(context);
            return false;
        } else {
            ti_tnc.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * Validating otp
     */
    public boolean validateOtp(Context context, EditText et_otp, TextInputLayout ti_otp) {
        // Any non-blank value passes; no check is made on length or digits.
        if (et_otp.getText().toString().trim().isEmpty()) {
            ti_otp.setError(context.getString(R.string.err_msg_otp));
            UiUtils.getInstance().focusOnView(context, et_otp);
            return false;
        } else {
            ti_otp.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Disables the view, then re-enables it after delay milliseconds. The no-argument Handler
     * binds to the calling thread's Looper, so this must be called from a thread that has one,
     * normally the main thread.
     */
    public void tempDisableView(final TextView tv_deactivate, long delay) {
        tv_deactivate.setEnabled(false);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_deactivate.setEnabled(true);
            }
        }, delay);
    }
}
