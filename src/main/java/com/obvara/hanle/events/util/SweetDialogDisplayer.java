/*
 * Builds and shows the app's pop-up dialogs with the SweetAlert library: one-button notices, a
 * feedback address that can be copied, a dialer prompt, dialogs that offer a contact's number and
 * name for sharing with an event organiser, and dialogs that open a web link. Several methods cast
 * the passed Context to Activity, so they must be given an Activity. Dialogs that get a size call
 * a setDialogDimensions overload right after show(), scaling the window to a fraction of the
 * activity's visible display frame. The first-invite notice records in shared preferences that it
 * was shown.
 */
package com.obvara.hanle.events.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.UserTabView;

import es.dmoral.toasty.Toasty;

public class SweetDialogDisplayer {

    /**
     * Preference key in the private "uninvited_user" file, set to true when the first-invite
     * dialog is dismissed.
     */
    public static final String HURRAY_POPUP_DISPLAYED = "hurray_popup_displayed";

    /**
     * Touching outside does not close this notice; the OK button dismisses it. No size is set, so
     * it keeps the library's default layout.
     */
    public void showInviteeThankYouDialog(final Context context) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setTitleText(context.getResources().getString(R.string.registering_title));
        pDialog.setContentText(context.getString(R.string.invitee_registration_msg));
        pDialog.setConfirmText(context.getString(R.string.ok));

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        pDialog.show();
    }

    public static void emailVerifyNeeded(String email, final Context context) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.setTitleText(context.getString(R.string.verification_needed));
        // With an email that is null, the text "null" or empty, the message ends with ".";
        // otherwise ": " and the address are appended to the verify_email text.
        sweetAlertDialog.setContentText(context.getString(R.string.verify_email) + ((email == null || email.equals("null") || email.equals("")) ? "."  : ": "+email));
        sweetAlertDialog.setConfirmText(context.getString(R.string.ok));

        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
        // The cast requires context to be an Activity; the window becomes 80% of the visible width
        // and 50% of the visible height.
        setDialogDimensions((Activity) context, sweetAlertDialog, .8f, .5f);

    }

    public static void showReceivedFirstInvite(final Context context) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setTitleText(context.getString(R.string.hurray));
        pDialog.setContentText(context.getString(R.string.received_first_invite));
        pDialog.setConfirmText(context.getString(R.string.ok));

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });

        // Runs on any dismissal, including the one from the OK button, so the flag is written once
        // the user closes the dialog; apply() saves asynchronously, and the cast again requires an
        // Activity.
        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ((Activity) context).getSharedPreferences("uninvited_user", Context.MODE_PRIVATE)
                        .edit().putBoolean(HURRAY_POPUP_DISPLAYED, true).apply();
            }
        });
        pDialog.show();
    }

    public void showInviteMeReqNoted(final Context context) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setTitleText(context.getString(R.string.thankyou));
        pDialog.setContentText(context.getString(R.string.req_noted_inviting_soon));
        pDialog.setConfirmText(context.getString(R.string.ok));

        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        pDialog.show();
        // The two-argument overload gives 75% of the width and 50% of the height.
        setDialogDimensions((Activity) context, pDialog);
    }


    public static void feedbackAlert(final Context context) {
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        sweetAlertDialog.setTitleText(context.getString(R.string.hanle_solutions));
        // The address shown in the message is the same string the confirm button copies.
        String studio_id = "support@app.example";
        sweetAlertDialog.setContentText(context.getString(R.string.share_feedback_to) +"\n" +  studio_id);
        sweetAlertDialog.setCustomImage(R.drawable.images);
        sweetAlertDialog.setCancelText(context.getString(R.string.close));
        sweetAlertDialog.setConfirmText(context.getString(R.string.copy_id));

        // Copy puts the address on the clipboard as plain text labelled "text", confirms with a
        // success toast that names it, then dismisses.
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", studio_id);
                clipboard.setPrimaryClip(clip);
                Toasty.success(context, studio_id + " "+ context.getString(R.string.copied_to_clipboard), Toast.LENGTH_LONG).show();
                sweetAlertDialog.dismiss();
            }
        });

        sweetAlertDialog.show();

        // Customise Dialog layout
        setDialogDimensions((Activity) context, sweetAlertDialog);

    }

    public static void tollfree(final Context context) {
        // The custom view is inflated with the Activity's inflater and no parent, so context must
        // be an Activity; the number and heading are set in the inflated layout before it is
        // handed to the dialog.
        LayoutInflater layoutInflaterAndroid = ((Activity) context).getLayoutInflater();
        final View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_refer_us, null);

        final String number = "1800-555-0100";
        TextView txt_number = dialogView.findViewById(R.id.txt_number);
        txt_number.setText(number);
        TextView txt_heading = dialogView.findViewById(R.id.txt_heading);
        txt_heading.setText(R.string.tollfree_title);

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context);
        sweetAlertDialog
                .setCancelText(context.getString(R.string.cancel))
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                    }
                })
                .setConfirmText(" "+context.getString(R.string.call)+" ")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {


                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel: 18005550100"));
                        context.startActivity(intent);

                        sweetAlertDialog.dismiss();

                    }
                })
                .setCustomView(dialogView)
                .show();
    }

    /**
     * Number-only variant: the name field and hint are hidden and the number field is pre-filled.
     * Share passes a null name together with the formatted number and the raw phone and country
     * code.
     */
    public void showShareEventDialog(final Context context, final Event event, final String phone, final String countryCode) {
        final Activity activity = (Activity) context;
        LayoutInflater layoutInflaterAndroid = activity.getLayoutInflater();
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_share_event, null);
        EditText et_name = dialogView.findViewById(R.id.et_name);
        EditText et_num = dialogView.findViewById(R.id.et_number);
        TextView txt_hint = dialogView.findViewById(R.id.txt_hint);

        TextView heading = dialogView.findViewById(R.id.txt_heading);
        heading.setText(context.getString(R.string.dialog_message_number_share));
        txt_hint.setVisibility(View.GONE);
        et_name.setVisibility(View.GONE);

        // A non-blank country code is trimmed, stripped of any "+" and re-prefixed with one, then
        // followed by a space; all spaces are removed from the phone. Example: " +44 " and "20
        // 7946 0000" give "+44 2079460000"; a blank code gives just "2079460000".
        final String submittedNumber = (countryCode.trim().length() > 0 ? "+" + countryCode.trim().replace("+", "") + " " : "") + phone.replaceAll(" ", "");
        et_num.setText(submittedNumber);

        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context);
        sweetAlertDialog.setCancelText(context.getString(R.string.close));
        sweetAlertDialog.setConfirmButton(context.getString(R.string.share), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The number sent is submittedNumber as built above; edits made in the number
                // field are not read.
                new UserTabView().shareContactWithOrganiser(context, event, null, submittedNumber, phone, countryCode);
                sweetAlertDialog.dismiss();
            }
        });

        sweetAlertDialog.setCustomView(dialogView);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
        // Sized to 75% of the width and 40% of the height, once shown: showing lays the window
        // out to wrap its content.
        setDialogDimensions(activity, sweetAlertDialog, .75f, .4f);
    }

    /**
     * Name-and-number variant: the name field is shown pre-filled and editable, and Share requires
     * it to be non-blank.
     */
    public void showShareEventDialog(final Context context, final Event event, final String firstname, final String lastname, final String phone, final String countryCode) {
        final Activity activity = (Activity) context;
        LayoutInflater layoutInflaterAndroid = activity.getLayoutInflater();
        View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_share_event, null);
        final EditText et_name = dialogView.findViewById(R.id.et_name);
        EditText et_num = dialogView.findViewById(R.id.et_number);

        // A single space joins the names only when both are non-blank after trimming: "Ann" and
        // "Lee" give "Ann Lee", while "Ann" and "" give "Ann".
        String name = firstname + (firstname.trim().length() > 0 && lastname.trim().length() > 0 ? " " : "") + lastname;

        TextView heading = dialogView.findViewById(R.id.txt_heading);
        heading.setText(context.getString(R.string.dialog_message_name_and_number_share));
        // A name longer than the full_name_length integer resource is cut to its first 30
        // characters.
        name = name.length() > context.getResources().getInteger(R.integer.full_name_length) ? name.substring(0, 30) : name;
        et_name.setText(name);
        et_name.setVisibility(View.VISIBLE);

        final String submittedNumber = (countryCode.trim().length() > 0 ? "+" + countryCode.trim().replace("+", "")+" " : "") + phone.replaceAll(" ", "");
        et_num.setText(submittedNumber);

        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context);
        sweetAlertDialog.setCancelText(context.getString(R.string.close));
        sweetAlertDialog.setConfirmButton(context.getString(R.string.share), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The name is read at click time, so the user's edits are used; a blank name shows
                // a warning toast and returns before dismiss(), leaving the dialog open for
                // correction.
                String name = String.valueOf(et_name.getText());
                if (name.trim().length() == 0) {
                    Toasty.warning(context, context.getString(R.string.hint_name)+ " " + context.getString(R.string.cannot_be_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                new UserTabView().shareContactWithOrganiser(context, event, name, submittedNumber, phone, countryCode);
                sweetAlertDialog.dismiss();
            }
        });

        sweetAlertDialog.setCustomView(dialogView);
        sweetAlertDialog.setCanceledOnTouchOutside(false);
        sweetAlertDialog.show();
        // Uses 60% of the visible height, against 40% in the number-only variant.
        setDialogDimensions(activity, sweetAlertDialog, .75f, .6f);
    }


    /**
     * Builds a plain Dialog from the same share layout, with no buttons wired. When either name is
     * null it takes the number-only look; otherwise it shows the name field and hint, joining and
     * truncating the name as in the SweetAlert variant.
     */
    public void showShareEventCustomDialog(final Context context, final Event event, final String firstname, final String lastname, final String phone, final String countryCode) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_share_event);
        TextView heading = dialog.findViewById(R.id.txt_heading);
        TextView txt_hint = dialog.findViewById(R.id.txt_hint);
        EditText et_name = dialog.findViewById(R.id.et_name);
        EditText et_num = dialog.findViewById(R.id.et_number);

        if (firstname != null && lastname != null) {
            String name = firstname + (firstname.trim().length() > 0 && lastname.trim().length() > 0 ? " " : "") + lastname;

            heading.setText(context.getString(R.string.dialog_message_name_and_number_share));
            txt_hint.setVisibility(View.VISIBLE);
            name = name.length() > context.getResources().getInteger(R.integer.full_name_length) ? name.substring(0, 30) : name;
            et_name.setText(name);
            et_name.setVisibility(View.VISIBLE);
        } else {
            heading.setText(context.getString(R.string.dialog_message_number_share));
            txt_hint.setVisibility(View.GONE);
            et_name.setVisibility(View.GONE);
        }
        final String submittedNumber = (countryCode.trim().length() > 0 ? "+" + countryCode.trim().replace("+", "") + " " : "") + phone.replaceAll(" ", "");
        et_num.setText(submittedNumber);


        // A freshly built dialog is not yet showing, so in practice the finishing check decides
        // whether it appears.
        if (!((Activity)context).isFinishing() && !dialog.isShowing()){
            //show dialog
            dialog.show();
        }
    }

    // set dailog disnsions to respond to portrait/landscape
    public static void setDialogDimensions(Activity activity, SweetAlertDialog sweetAlertDialog) {
        // Reads the part of the activity's window left visible by system decorations, then sets
        // the dialog window to 75% of its width and 50% of its height, truncated to int. Example:
        // a 1080 x 2000 frame gives 810 x 1000. A dialog without a window is left unchanged.
        Rect displayRectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        if (sweetAlertDialog.getWindow() != null) {
            sweetAlertDialog.getWindow().setLayout((int) (displayRectangle.width() * .75f), (int) (displayRectangle.height() * .5f));
        }
    }

    // set dailog disnsions to respond to portrait/landscape
    public static void setDialogDimensions(Activity activity, SweetAlertDialog sweetAlertDialog, float widthFactor, float heightFactor) {
        // Same as the two-argument form, but with factors chosen by the caller, given as fractions
        // such as .8f. Example: .75f and .4f on a 1080 x 2000 frame give 810 x 800.
        Rect displayRectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        if (sweetAlertDialog.getWindow() != null) {
            sweetAlertDialog.getWindow().setLayout((int) (displayRectangle.width() * widthFactor), (int) (displayRectangle.height() * heightFactor));
        }
    }

    /** After an app-update notification: "Update" opens the app's store page. */
    public static void showAppUpdate(final Context context) {
        // Points to the app's store listing by package name; the title, message and button label
        // come from string resources.
        showLinkDialog(context, R.string.update_available, R.string.update_available_msg, R.string.update,
                "https://play.google.com/store/apps/details?id=com.obvara.hanle.events");
    }

    /** After a pop-up notification that points to the web: "Visit" opens the website. */
    public static void showPopUpWithRedirectionToWeb(final Context context) {
        showLinkDialog(context, R.string.news_from_nooi, R.string.visit_site_msg, R.string.visit_site, "http://www.events.example");
    }

    /**
     * Title, message and confirm label are string resource ids. Confirm starts an ACTION_VIEW
     * intent for url, which the system hands to an app that can open it, such as a browser, and
     * then dismisses; the cancel button is labelled close.
     */
    private static void showLinkDialog(final Context context, int title, int message, int confirm, final String url) {
        new SweetAlertDialog(context)
                .setTitleText(context.getString(title))
                .setContentText(context.getString(message))
                .setCancelText(context.getString(R.string.close))
                .setConfirmText(context.getString(confirm))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

}
