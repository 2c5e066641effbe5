/*
 * Lists an event's invitees with name, initials, phone, a coloured response status and, for
 * declined invitees, their cancel message. Two strings passed in decide the extra controls: event
 * status "1" lets an invitee whose status is "3" be re-invited, and P2P flag "1" shows a paid
 * checkbox. Marking a row paid goes through a confirm dialog and then a server call, while
 * re-inviting calls the server directly. On success each call updates the matching item in
 * feedItemList as well as the row, so later binds of that position show the new state.
 */
package com.obvara.hanle.events.adapter.myEvents;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.Model.myEvents.Inviteedatum;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InviteeAdapter extends RecyclerView.Adapter<InviteeAdapter.InviteeAdapterViewHolder> {

    /**
     * Invitees indexed by adapter position; the server callbacks change items in place, but the
     * list's size is never changed here.
     */
    private List<Inviteedatum> feedItemList;
    private Context mContext;
    /**
     * Both flags start empty and are only compared with "1"; null, empty and any other value all
     * hide the control they govern.
     */
    private String isP2PEvent = "";
    private String eventStatus = "";


    public InviteeAdapter(List<Inviteedatum> feedItemList, String eventStatus, String isP2PEvent, Context mContext) {
        this.feedItemList = feedItemList;
        this.mContext = mContext;
        this.isP2PEvent = isP2PEvent;
        this.eventStatus = eventStatus;
    }

    @Override
    public InviteeAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_my_invitee, viewGroup, false);
        return new InviteeAdapterViewHolder(view, mContext, (ArrayList<Inviteedatum>) feedItemList);
    }

    @Override
    public void onBindViewHolder(final InviteeAdapterViewHolder customViewHolder, int position) {
        final Inviteedatum inviteedatum = feedItemList.get(position);

        String name = inviteedatum.getName();
        String lastName = inviteedatum.getLastName();

        String initials = "";
        // Initials are the upper-cased first letters, each left out when that part is empty:
        // "maria" with an empty last name gives "M".
        initials = String.valueOf(name.length() > 0 ? name.charAt(0) : "").toUpperCase() +
                String.valueOf(lastName.length() > 0 ? lastName.charAt(0) : "").toUpperCase();

        String countrycode = inviteedatum.getCountrycode();
        String p = "";
        String phone;
        // "+" is prefixed only when the country code lacks it, so "91" and "+91" both display as
        // "+91 " followed by the phone.
        if (!countrycode.startsWith("+")) {
            p = "+";
        } else {
            p = "";
        }
        phone = p + countrycode + " " + inviteedatum.getPhone();

        name = name + " " + lastName;
        // Trimming drops the joining space when the last name is empty, so "Maria" and "" give
        // "Maria", not "Maria ".
        name = name.trim();
        customViewHolder.name.setText(name);
        customViewHolder.tv_initials.setText(initials);
        customViewHolder.phone.setText(phone);

        setUserStatus(customViewHolder, inviteedatum);

        setCancelMsg(customViewHolder, inviteedatum);

        // The reinvite button shows only when the event status is "1" and the invitee's status is
        // "3"; every other path sets it INVISIBLE, which also resets a reused holder whose earlier
        // row showed it.
        if (eventStatus != null) {
            if (!eventStatus.equals("")) {
                if (eventStatus.equals("1")) {

                    if (inviteedatum.getUserStatus() != null) {
                        if (inviteedatum.getUserStatus().equals("3")) {
                            customViewHolder.btn_reinvite.setVisibility(View.VISIBLE);
                            customViewHolder.btn_reinvite.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reinviteContact(customViewHolder, inviteedatum.getEventid(), inviteedatum.getUserid(), inviteedatum.getOwner());
                                }
                            });
                        } else {
                            customViewHolder.btn_reinvite.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        customViewHolder.btn_reinvite.setVisibility(View.INVISIBLE);
                    }

                } else {
                    customViewHolder.btn_reinvite.setVisibility(View.INVISIBLE);
                }
            } else {
                customViewHolder.btn_reinvite.setVisibility(View.INVISIBLE);
            }
        } else {
            customViewHolder.btn_reinvite.setVisibility(View.INVISIBLE);
        }

        // With P2P "1" the box is checked and locked when the invitee's paid value is "1",
        // otherwise unchecked and enabled. Then, if the event status is set and not "1", the box
        // is disabled either way: paid "0" with event status "2" gives an unchecked, disabled box.
        // A null or empty event status leaves the box as the paid value set it.
        if (isP2PEvent != null) {
            if (!isP2PEvent.equals("")) {
                if (isP2PEvent.equals("1")) {
                    customViewHolder.ll_paid_status.setVisibility(View.VISIBLE);
                    if (inviteedatum.getPaidParticipants() != null) {
                        if (inviteedatum.getPaidParticipants().equals("1")) {
                            customViewHolder.cb_paid_status.setChecked(true);
                            customViewHolder.cb_paid_status.setEnabled(false);
                        } else {
                            customViewHolder.cb_paid_status.setChecked(false);
                            customViewHolder.cb_paid_status.setEnabled(true);
                        }
                    } else {
                        customViewHolder.cb_paid_status.setChecked(false);
                        customViewHolder.cb_paid_status.setEnabled(true);
                    }

                    if (eventStatus != null) {
                        if (!eventStatus.equals("")) {
                            if (!eventStatus.equals("1")) {
                                customViewHolder.cb_paid_status.setEnabled(false);
                            }
                        }
                    }

                } else {
                    customViewHolder.ll_paid_status.setVisibility(View.INVISIBLE);
                }
            } else {
                customViewHolder.ll_paid_status.setVisibility(View.INVISIBLE);
            }
        } else {
            customViewHolder.ll_paid_status.setVisibility(View.INVISIBLE);
        }

        // A CheckBox toggles itself before this listener runs, so the box is unchecked at once and
        // checked again only after "Yes" in the dialog; the server result then keeps or clears it.
        customViewHolder.cb_paid_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customViewHolder.cb_paid_status.setChecked(false);
                showAlert("paid_status", customViewHolder, inviteedatum.getEventid(), inviteedatum.getUserid(), inviteedatum.getOwner());
            }
        });

    }

    /**
     * Asks for confirmation before a change that cannot be undone. Only flag "paid_status" does
     * anything on "Yes": it checks the box and sends the update. Both buttons close the dialog
     * with cancel().
     */
    private void showAlert(final String flag, final InviteeAdapterViewHolder customViewHolder, final String eventId, final String userId, final String userowner) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle("Are you sure?");

        builder.setMessage("The changes cannot be revoked!");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (flag != null) {
                    if (flag.equals("paid_status")) {
                        // Checked before the request so the box shows the pending choice; the
                        // callbacks uncheck it if the change fails.
                        customViewHolder.cb_paid_status.setChecked(true);
                        update_payto_participate(customViewHolder, eventId, userId);
                    }
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action for 'NO' Button
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Sends the re-invite with event id, user id and owner, showing a toast while it runs. On
     * success the button is hidden, the label shows the status "1" text and the cancel message is
     * hidden. On a failed call, or a response that does not report success, the button is shown
     * again so the user can retry.
     */
    private void reinviteContact(final InviteeAdapterViewHolder customViewHolder, String eventId, String userId, String owner) {

        Toasty.info(mContext, "Re-inviting...", Toast.LENGTH_SHORT).show();

        Call<SuccessResponseModel> call;
        Retrofit apiclient = ApiClient.getOrganiserApiclient();
        ApiInterface apiService;
        apiService = apiclient.create(ApiInterface.class);
        call = apiService.reinviteContact(eventId, userId, owner);
        call.enqueue(new Callback<SuccessResponseModel>() {
            @Override
            public void onResponse(Call<SuccessResponseModel> call, Response<SuccessResponseModel> response) {
                // Success needs a body whose success field is 1; a body with any other value is
                // handled like a failed call.
                if (response.body() != null && response.body().getSuccess() == 1) {
                    Toasty.info(mContext, "Re-invited!", Toast.LENGTH_SHORT).show();
                    customViewHolder.btn_reinvite.setVisibility(View.INVISIBLE);

                    // Sets the label to the text that status "1" shows. The invitee's item gets
                    // status "1" too, so a later rebind shows the same.
                    for (Inviteedatum inviteedatum : feedItemList) {
                        if (userId.equals(inviteedatum.getUserid())) {
                            inviteedatum.setUserStatus("1");
                        }
                    }
                    customViewHolder.userStatus.setText("Not Responded");
                    customViewHolder.userStatus.setTextColor(mContext.getResources().getColor(R.color.warning_color));

                    customViewHolder.cancelMsg.setVisibility(View.INVISIBLE);

                } else {
                    Toasty.error(mContext, "Could not be Re-invited! Try Later.", Toast.LENGTH_SHORT).show();
                    customViewHolder.btn_reinvite.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<SuccessResponseModel> call, Throwable t) {
                if (mContext != null) {
                    Toasty.error(mContext, "Could not be Re-invited! Try Later.", Toast.LENGTH_SHORT).show();
                }
                customViewHolder.btn_reinvite.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Sends "1" as the new paid value for this user and event. On success every item with that
     * user id becomes paid "1" and the box is checked and locked; otherwise the box is unchecked
     * so the change can be tried again.
     */
    private void update_payto_participate(final InviteeAdapterViewHolder customViewHolder, String eventId, String userId) {

        Toasty.info(mContext, "Changing Status...", Toast.LENGTH_SHORT).show();

        Call<SuccessResponseModel> call;
        Retrofit apiclient = ApiClient.getOrganiserApiclient();
        ApiInterface apiService;
        apiService = apiclient.create(ApiInterface.class);
        call = apiService.update_payto_participate(eventId, userId, "1");
        call.enqueue(new Callback<SuccessResponseModel>() {
            @Override
            public void onResponse(Call<SuccessResponseModel> call, Response<SuccessResponseModel> response) {

                if (response.body() != null && response.body().getSuccess() == 1) {

                    Toasty.info(mContext, "Status has been changed", Toast.LENGTH_SHORT).show();
                    // The invitee's item is marked paid, so a later rebind keeps the box locked.
                    for (Inviteedatum inviteedatum : feedItemList) {
                        if (userId.equals(inviteedatum.getUserid())) {
                            inviteedatum.setPaidParticipants("1");
                        }
                    }
                    customViewHolder.cb_paid_status.setChecked(true);
                    customViewHolder.cb_paid_status.setEnabled(false);

                } else {
                    Toasty.error(mContext, "Status not changed! Please try later", Toast.LENGTH_SHORT).show();
                    customViewHolder.cb_paid_status.setChecked(false);
                }
            }

            @Override
            public void onFailure(Call<SuccessResponseModel> call, Throwable t) {
                if (mContext != null) {
                    Toasty.error(mContext, "Status not changed! Please try later", Toast.LENGTH_SHORT).show();
                }
                customViewHolder.cb_paid_status.setChecked(false);
            }
        });
    }


    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    /**
     * Looks up each row's views once at inflation. The status label is the view with id
     * btn_invited, and the reinvite button is the one with id ll_reinvite.
     */
    public class InviteeAdapterViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        ArrayList<Inviteedatum> inviteedata;
        private final TextView tv_initials, name, phone, cancelMsg, userStatus;
        private final Button btn_reinvite;
        private final LinearLayout ll_paid_status;
        private final CheckBox cb_paid_status;

        public InviteeAdapterViewHolder(View view, Context ctx, ArrayList<Inviteedatum> inviteedata) {
            super(view);
            this.inviteedata = inviteedata;
            this.ctx = ctx;
            tv_initials = view.findViewById(R.id.tv_initials);
            name = view.findViewById(R.id.tv_name);
            phone = view.findViewById(R.id.tv_ccode_phone);
            cancelMsg = view.findViewById(R.id.tv_cancel_msg);
            userStatus = view.findViewById(R.id.btn_invited);
            btn_reinvite = view.findViewById(R.id.ll_reinvite);
            ll_paid_status = view.findViewById(R.id.ll_paid_status);
            cb_paid_status = view.findViewById(R.id.cb_paid_status);

            // Only sees the layout's default checked state; binding then sets checked and enabled
            // per item when the paid section is shown.
            if (cb_paid_status.isChecked()) {
                cb_paid_status.setEnabled(false);
            }

        }
    }

    /**
     * Maps the invitee status string to a label and colour: "1" is Not Responded in the warning
     * colour, "2" is Attending in the success colour, "3" is Not Attending in the error colour,
     * and any other value is "No Data" in the error colour.
     */
    private void setUserStatus(final InviteeAdapterViewHolder customViewHolder, final Inviteedatum inviteedatum) {
        String userStatus = inviteedatum.getUserStatus();
        switch (userStatus) {
            case "1":
                customViewHolder.userStatus.setText("Not Responded");
                customViewHolder.userStatus.setTextColor(mContext.getResources().getColor(R.color.warning_color));
                break;
            case "2":
                customViewHolder.userStatus.setText("Attending");
                customViewHolder.userStatus.setTextColor(mContext.getResources().getColor(R.color.success_color));
                break;
            case "3":
                customViewHolder.userStatus.setText("Not Attending");
                customViewHolder.userStatus.setTextColor(mContext.getResources().getColor(R.color.error_color));
                break;
            default:
                customViewHolder.userStatus.setText("No Data");
                customViewHolder.userStatus.setTextColor(mContext.getResources().getColor(R.color.error_color));
                break;
        }
    }

    private void setCancelMsg(final InviteeAdapterViewHolder customViewHolder, final Inviteedatum inviteedatum) {
        // String.valueOf turns a null status into "null", so a missing status hides the message
        // instead of failing. The message shows only for status "3", matching the "Not Attending"
        // label.
        if (String.valueOf(inviteedatum.getUserStatus()).equals("3")) {
            customViewHolder.cancelMsg.setVisibility(View.VISIBLE);
            customViewHolder.cancelMsg.setText(inviteedatum.getCancelMsg());
        } else {
            customViewHolder.cancelMsg.setVisibility(View.INVISIBLE);
        }
    }

}
