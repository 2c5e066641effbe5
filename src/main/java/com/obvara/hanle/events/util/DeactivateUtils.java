/*
 * Defines the account status codes as strings and shows a timed alert through CustomDialog that
 * calls back on the Context held by the instance.
 */
package com.obvara.hanle.events.util;

import android.content.Context;

import com.obvara.hanle.events.R;

public class DeactivateUtils {
    public static final String Active = "0";
    public static final String DeactivateRequested = "1";
    public static final String Deactivated = "2";

    private static DeactivateUtils deactivateUtils;
    private final Context context;

    private DeactivateUtils(Context context) {
        this.context = context;
    }

    /**
     * The instance is made again whenever another Context is given, so the alert shows on the
     * latest caller and calls back on it.
     */
    public static DeactivateUtils getInstance(Context context) {
        if (deactivateUtils == null || deactivateUtils.context != context)
            deactivateUtils = new DeactivateUtils(context);
        return deactivateUtils;
    }

    /**
     * Formats name and city into the alert text and shows it with no buttons for five seconds.
     * Afterwards, the no-argument method onConfirmMethod declared on nextActivity runs on the held
     * context, so that context must be an instance of nextActivity, and nextActivity must not be
     * null.
     */
    public void showAlert3(String name, String city, Class<?> nextActivity, String onConfirmMethod) {
        CustomDialog.getNewInstance(context)
                .withValues(0, context.getResources().getString(R.string.alert), String.format(context.getResources().getString(R.string.deactivate_alert_3_msg), name, city), null, null, null, null)
                .showAndSelfDismiss(5, nextActivity.getName(), onConfirmMethod);
    }
}
