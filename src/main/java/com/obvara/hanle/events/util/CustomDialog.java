/*
 * Shows a dialog whose image, title, message and two buttons each appear only when a value for
 * them was given. It can also run a no-argument method on the creating Context, either after the
 * positive button is pressed or after a timed self-dismissal. Callers get an instance from
 * getNewInstance, set content with a withValues overload, then call show() or showAndSelfDismiss.
 * onCreate reads the stored fields when the dialog is first created, so the values must be set
 * before showing. The callback is named by class and method strings and is called by reflection.
 */
package com.obvara.hanle.events.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvara.hanle.events.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the instance from the most recent getNewInstance call; withValues sets cancelability
     * on this reference and returns it rather than this.
     */
    private static CustomDialog customDialogDisplayer;
    private final Context context;
    /**
     * Zero means no image, and onCreate then keeps the image view hidden.
     */
    private int imageResId = 0;
    private String titleTxt;
    private CharSequence messageTxt;
    private String cancelTxt;
    private String confirmTxt;
    /**
     * Together with onConfirmMethod, names the class and no-argument method to run after the
     * positive button; the method runs only when both are non-null.
     */
    private String className;
    private String onConfirmMethod;

    private CustomDialog(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Replaces the shared reference with a new dialog each time and makes the window background
     * transparent, so only the layout's own background is drawn.
     */
    public static CustomDialog getNewInstance(Context context) {
        customDialogDisplayer = null;

        customDialogDisplayer = new CustomDialog(context);
        if (customDialogDisplayer.getWindow() != null) {
            customDialogDisplayer.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        return customDialogDisplayer;
    }

    /**
     * Any null text leaves its view hidden, and a null cancelTxt or confirmTxt also hides that
     * button. With isCancelable false, the back key and outside touches do not close the dialog.
     */
    public CustomDialog withValues(int imageResId, String titleTxt, CharSequence messageTxt, String cancelTxt, String confirmTxt, String className, String onConfirmMethod, boolean isCancelable) {
        this.imageResId = imageResId;
        this.titleTxt = titleTxt;
        this.messageTxt = messageTxt;
        this.cancelTxt = cancelTxt;
        this.confirmTxt = confirmTxt;
        this.className = className;
        this.onConfirmMethod = onConfirmMethod;

        customDialogDisplayer.setCancelable(isCancelable);

        return customDialogDisplayer;
    }

    /**
     * Same as the full form, but the dialog cannot be cancelled.
     */
    public CustomDialog withValues(int imageResId, String titleTxt, CharSequence messageTxt, String cancelTxt, String confirmTxt, String className, String onConfirmMethod) {
        return withValues(imageResId, titleTxt, messageTxt, cancelTxt, confirmTxt, className, onConfirmMethod, false);
    }

    /**
     * Shows both buttons, with no confirm callback.
     */
    public CustomDialog withValues(int imageResId, String titleTxt, CharSequence messageTxt, String cancelTxt, String confirmTxt) {
        return withValues(imageResId, titleTxt, messageTxt, cancelTxt, confirmTxt, null, null);
    }

    /**
     * Shows no negative button.
     */
    public CustomDialog withValues(int imageResId, String titleTxt, CharSequence messageTxt, String confirmTxt) {
        return withValues(imageResId, titleTxt, messageTxt, null, confirmTxt, null, null);
    }

    /**
     * Shows no image and no negative button, for example only a title, a message and an OK button.
     */
    public CustomDialog withValues(String titleTxt, CharSequence messageTxt, String confirmTxt) {
        return withValues(0, titleTxt, messageTxt, null, confirmTxt, null, null);
    }

    /**
     * requestWindowFeature has to come before setContentView, because Android refuses window
     * features once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);

        // Each view is hidden first and shown only if its value is set. For example,
        // withValues("Title", msg, "OK") shows the title, the message and the positive button
        // only.
        ImageView ivType = findViewById(R.id.iv_type);
        ivType.setVisibility(View.GONE);
        if (imageResId != 0) {
            ivType.setImageResource(imageResId);
            ivType.setVisibility(View.VISIBLE);
        }

        TextView dialogTitle = findViewById(R.id.txt_title);
        dialogTitle.setVisibility(View.GONE);
        if (titleTxt != null) {
            dialogTitle.setText(titleTxt);
            dialogTitle.setVisibility(View.VISIBLE);
        }

        TextView dialogMessage = findViewById(R.id.txt_message);
        dialogMessage.setVisibility(View.GONE);
        if (messageTxt != null) {
            dialogMessage.setText(messageTxt);
            dialogMessage.setVisibility(View.VISIBLE);
        }

        Button btnNegative = findViewById(R.id.btn_negative);
        btnNegative.setVisibility(View.GONE);
        if (cancelTxt != null) {
            btnNegative.setText(cancelTxt);
            // Both buttons share one listener, and onClick tells them apart by view id.
            btnNegative.setOnClickListener(this);
            btnNegative.setVisibility(View.VISIBLE);
        }

        Button btnPositive = findViewById(R.id.btn_positive);
        btnPositive.setVisibility(View.GONE);
        if (confirmTxt != null) {
            btnPositive.setText(confirmTxt);
            btnPositive.setOnClickListener(this);
            btnPositive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows at once and posts the dismissal to a Handler on the calling thread's Looper, so it
     * must be called from a thread that has one, such as the main thread.
     */
    public void showAndSelfDismiss(int delayInSecond, final String onSelfDismissClassName, final String onSelfDismissMethod) {
        super.show();

        // A delay of 0 or -3 becomes 1 second, which is 1000 ms after the multiplication below.
        if (delayInSecond < 1) {
            delayInSecond = 1;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
                // Runs even if the user already closed the dialog, provided both names are
                // non-null.
                invokeClassMethod(onSelfDismissClassName, onSelfDismissMethod);
            }
        }, delayInSecond * 1000);
    }

    public void showAndSelfDismiss(int delayInSecond) {
        showAndSelfDismiss(delayInSecond, null, null);
    }

    /**
     * Finds a no-argument method declared directly in the named class, not an inherited one, and
     * calls it with context as the receiver, so context must be an instance of that class. The
     * four caught exceptions are printed and dropped, so a wrong name only skips the callback.
     */
    private void invokeClassMethod(String className, String methodName) {
        if (className != null && methodName != null) {
            try {
                Class<?> classObj = Class.forName(className);

                Method methodObj = classObj.getDeclaredMethod(methodName);
                methodObj.invoke(context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every button closes the dialog, and only the positive one triggers the confirm method.
     */
    @Override
    public void onClick(View view) {
        dismiss();

        if (view.getId() == R.id.btn_positive) {
            invokeClassMethod(className, onConfirmMethod);
        }
    }
}
