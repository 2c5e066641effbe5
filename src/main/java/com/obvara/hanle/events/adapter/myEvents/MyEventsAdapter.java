/*
 * Lists an organiser's events as rows showing each event's name and its date and time, and gives
 * each row an options button that opens a bottom sheet of actions for that event. The sheet's
 * actions open other screens through intents with extras, or change the event's status. A status
 * change first asks for confirmation in a dialog, then sends the new status to the server with
 * Retrofit. On success the row is removed from the list shared with the caller, and the cancelled
 * or concluded fragment's static flag is set. Status "1" decides which actions appear, and the
 * context must be an Activity because it is cast to one throughout.
 */
package com.obvara.hanle.events.adapter.myEvents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obvara.hanle.events.Constants.Values;
import com.obvara.hanle.events.Model.BasicResultCallModel;
import com.obvara.hanle.events.Model.User;
import com.obvara.hanle.events.Model.myEvents.EventDatum;
import com.obvara.hanle.events.Model.myEvents.OrganiserEvent;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.ContactListForOneToOneChat;
import com.obvara.hanle.events.activity.myEvent.InviteesActivity;
import com.obvara.hanle.events.activity.myEvent.MyEventDetailsActivity;
import com.obvara.hanle.events.activity.myEvent.MyEventsListActivity;
import com.obvara.hanle.events.activity.myEvent.OrganiserPushMessageListActivity;
import com.obvara.hanle.events.fragments.myEvent.MyEventsCancelledFragment;
import com.obvara.hanle.events.fragments.myEvent.MyEventsConcludedFragment;
import com.obvara.hanle.events.app.MyApplication;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each sheet and dialog is built on demand from the event bound to the clicked row, so no per-row
 * sheet state is kept between clicks.
 */
public class MyEventsAdapter extends RecyclerView.Adapter<MyEventsAdapter.OrganiserEventsViewHolder> {

    /**
     * Stored by reference, so removals made after a status change also change the caller's list.
     * It must be an ArrayList, because onCreateViewHolder casts it to one and any other List type
     * would throw ClassCastException there.
     */
    private List<EventDatum> feedItemList;
    /**
     * Cast to Activity for inflation, for the launching intent and for restart, and to
     * MyEventsListActivity in requestKeyGuard, so it must be an instance of that activity.
     */
    private Context mContext;
    /**
     * Only passed on as an extra to the event details screen; nothing here reads or changes it.
     */
    private final OrganiserEvent organiserEvent;

    public MyEventsAdapter(Context context, OrganiserEvent organiserEvent, List<EventDatum> feedItemList) {
        this.feedItemList = feedItemList;
        this.organiserEvent = organiserEvent;
        this.mContext = context;
    }

    @Override
    public OrganiserEventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params and the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_my_event, parent, false);
        return new OrganiserEventsViewHolder(view, mContext, (ArrayList<EventDatum>) feedItemList);
    }

    @Override
    public void onBindViewHolder(OrganiserEventsViewHolder customViewHolder, int position) {
        // Final so the click listener keeps this row's event even after the holder is rebound to
        // another position.
        final EventDatum eventDatum = feedItemList.get(position);
        customViewHolder.title.setText(eventDatum.getName());
        customViewHolder.date_time.setText(eventDatum.getDate() + ", "+eventDatum.getTime());
        customViewHolder.ib_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it reflects moves
                // since binding and can be NO_POSITION (-1) while the row is being removed.
                showEventOptionsBottomSheet(eventDatum,customViewHolder.getAdapterPosition());
            }
        });

        // If the launching intent names an event through "event_id", that event's options sheet
        // opens by itself when its row is bound. The extra is then taken off the intent, so later
        // binds of that row do not open the sheet again.
        String eventId = ((Activity)mContext).getIntent().getStringExtra("event_id");
        if(eventId != null && eventId.equals(eventDatum.getId())){
            ((Activity)mContext).getIntent().removeExtra("event_id");
            showEventOptionsBottomSheet(eventDatum,customViewHolder.getAdapterPosition());
        }


    }

    @Override
    public int getItemCount() {
        // Reads the live list, so rows removed in changeEventStatus disappear from the count at
        // once.
        return feedItemList.size();
    }

    /**
     * Looks up the row's views once per holder so binding only sets text and listeners. The
     * context and list it receives are the adapter's own.
     */
    public class OrganiserEventsViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        ArrayList<EventDatum> eventData;
        private final TextView title;
        private final TextView date_time;
        private final ImageButton ib_options;
        private final LinearLayout ln_options;

        public OrganiserEventsViewHolder(View itemView, Context ctx, ArrayList<EventDatum> eventData) {
            super(itemView);
            this.eventData = eventData;
            this.ctx = ctx;

            title = itemView.findViewById(R.id.title);
            date_time = itemView.findViewById(R.id.tv_date_time);
            ib_options = itemView.findViewById(R.id.ib_options);
            ln_options = itemView.findViewById(R.id.ln_options);

        }
    }

    /**
     * Builds a fresh sheet each time. Every init call finds its views in the same inflated layout
     * and hides or wires them. The early return inside initSendInvite leaves only its own section
     * untouched, and the later cancel, conclude and back wiring still runs because each is a
     * separate call.
     */
    private void showEventOptionsBottomSheet(EventDatum eventDatum, int listItemPosition) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext, R.style.SheetDialog);
        // Inflated with a null root because setContentView on the dialog supplies the parent.
        View bottomSheetView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.my_event_bottom_sheet, null);
        bottomSheetDialog.setContentView(bottomSheetView);

        gotoMyEventDetails(eventDatum, bottomSheetDialog, bottomSheetView);
        initInviteeList(eventDatum, bottomSheetDialog, bottomSheetView);
        initOrganiserPushmessage(eventDatum, bottomSheetDialog, bottomSheetView);
        initOneToOneMessaging(eventDatum, bottomSheetView);
        initSendInvite(eventDatum, bottomSheetDialog, bottomSheetView);
        initCancelEvent(eventDatum, bottomSheetDialog, bottomSheetView, listItemPosition);
        initConcludeEvent(eventDatum, bottomSheetDialog, bottomSheetView, listItemPosition);
        initDismissBottomSheet(bottomSheetDialog, bottomSheetView);
        // Shown only after all listeners and visibility changes are in place, so the first frame
        // already has the right actions.
        bottomSheetDialog.show();
    }

    private void initDismissBottomSheet(final BottomSheetDialog bottomSheetDialog, View bottomSheetView) {
        TextView tv_back = bottomSheetView.findViewById(R.id.tv_back);
        //############# Go Back ##################
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

            }
        });
    }

    /**
     * Only events whose status is "1" can be concluded; clicking the conclude text goes through
     * initChangeStatus with target status "3". A null status would throw NullPointerException at
     * equals.
     */
    private void initConcludeEvent(EventDatum eventDatum, final BottomSheetDialog bottomSheetDialog, View bottomSheetView, int listItemPosition) {
        if (eventDatum.getStatus().equals("1")) {
            initChangeStatus(eventDatum, bottomSheetDialog, bottomSheetView, R.id.tv_conclude_event, "3", listItemPosition);
        } else {
            //############# Conclude Event#################
            LinearLayout ll_conclude_event = bottomSheetView.findViewById(R.id.ll_conclude_event);
            ll_conclude_event.setVisibility(View.GONE);

        }
    }

    //############# Cancel Event#################
    private void initCancelEvent(final EventDatum eventDatum, final BottomSheetDialog bottomSheetDialog, View bottomSheetView, int listItemPosition) {
        // For status "1" this does not change status directly: it closes the options sheet and
        // opens a second sheet with four ways to end the event.
        if (eventDatum.getStatus().equals("1")) {
            TextView tv_cancel_event = bottomSheetView.findViewById(R.id.tv_cancel_event);
            tv_cancel_event.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialog.dismiss();
                    showCancelBottomSheet(eventDatum, listItemPosition);
                }
            });
        } else {
            //############# Cancel Event#################
            LinearLayout ll_cancel_event = bottomSheetView.findViewById(R.id.ll_cancel_event);
            ll_cancel_event.setVisibility(View.GONE);
        }
    }

    /**
     * The second sheet maps four text views to target statuses: cancel "2", reschedule "4", revise
     * "5" and abandon "6". Each one still passes through confirmAndChangeStatus before any request
     * is sent.
     */
    private void showCancelBottomSheet(final EventDatum eventDatum, int listItemPosition) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mContext, R.style.SheetDialog);
        View bottomSheetView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.my_event_cancel_bottom_sheet, null);
        bottomSheetDialog.setContentView(bottomSheetView);
        //############# Cancel Event#################
        initChangeStatus(eventDatum, bottomSheetDialog, bottomSheetView, R.id.tv_cancel_event, "2", listItemPosition);
        //############# Reschedule Event#################
        initChangeStatus(eventDatum, bottomSheetDialog, bottomSheetView, R.id.tv_reschedule_event, "4", listItemPosition);

        //############# Revise Event#################
        initChangeStatus(eventDatum, bottomSheetDialog, bottomSheetView, R.id.tv_revise_event, "5", listItemPosition);

        //############# Abandon Event#################
        initChangeStatus(eventDatum, bottomSheetDialog, bottomSheetView, R.id.tv_abandon_event, "6", listItemPosition);
        initDismissBottomSheet(bottomSheetDialog, bottomSheetView);
        bottomSheetDialog.show();

    }

    /**
     * The view id selects which text view is wired, so the local name holds whichever view was
     * passed in. The click closes the sheet and hands the event id, owner and target status to the
     * confirmation dialog.
     */
    private void initChangeStatus(final EventDatum eventDatum, final BottomSheetDialog bottomSheetDialog, View bottomSheetView, int id, final String status, final int listItemPosition) {
        TextView tv_cancel_event = bottomSheetView.findViewById(id);
        tv_cancel_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                confirmAndChangeStatus(eventDatum.getId(), eventDatum.getOwner(), status, listItemPosition);
            }
        });
    }

    /**
     * The dialog's title and text are chosen by the target status. An unknown status falls through
     * to default and leaves them unset, but the dialog still shows. Only the confirm button leads
     * to a network request; the back button just closes the dialog.
     */
    private void confirmAndChangeStatus(final String eventId, final String organizerId, final String toStatus, final int listItemPosition) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        switch (toStatus) {
            case "2": { //Cancel
                // Built from three strings joined by single spaces. The first two are the same for
                // statuses "2", "4", "5" and "6"; only the third part tells the action apart.
                pDialog.setTitleText(mContext.getResources().getString(R.string.dialog_title_cancel))
                        .setContentText(mContext.getString(R.string.event_be_cancelled) + " " + mContext.getString(R.string.have_to_create_event) + " " + mContext.getString(R.string.cancel_msg_be_sent));

            }
            break;
            case "3": {
                //Conclude
                pDialog.setTitleText(mContext.getResources().getString(R.string.dialog_title_conclude))
                        .setContentText(mContext.getResources().getString(R.string.dialog_message_basic));
            }
            break;
            case "4": {
                // Reschedule
                pDialog.setTitleText(mContext.getResources().getString(R.string.dialog_title_reschedule))
                        .setContentText(mContext.getString(R.string.event_be_cancelled) + " " + mContext.getString(R.string.have_to_create_event) + " " + mContext.getString(R.string.reschedule_msg_be_sent));
            }
            break;
            case "5": {
                //Revise
                pDialog.setTitleText(mContext.getResources().getString(R.string.dialog_title_revise))
                        .setContentText(mContext.getString(R.string.event_be_cancelled) + " " + mContext.getString(R.string.have_to_create_event) + " " + mContext.getString(R.string.revise_msg_be_sent));
            }
            break;
            case "6": {
                //Abandon
                pDialog.setTitleText(mContext.getResources().getString(R.string.dialog_title_abandon))
                        .setContentText(mContext.getString(R.string.event_be_cancelled) + " " + mContext.getString(R.string.have_to_create_event) + " " + mContext.getString(R.string.abandon_msg_be_sent));
            }
            break;
            default:
                break;
        }

        pDialog.setConfirmButton(mContext.getResources().getString(R.string.confirm), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The request is only enqueued here, and the dialog closes right away; the result
                // arrives later in the Retrofit callback.
                changeEventStatus(eventId, organizerId, toStatus, listItemPosition);
                pDialog.dismiss();
            }
        });
        pDialog.setCancelButton(mContext.getResources().getString(R.string.back), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
            }
        });
        pDialog.show();

    }


    /**
     * Opens the details screen with the event and the organiser data as extras. The options sheet
     * is not dismissed, so it is still showing when the user comes back.
     */
    private void gotoMyEventDetails(final EventDatum eventDatum, BottomSheetDialog bottomSheetDialog, View bottomSheetView) {


        //############# My Event Details#################
        TextView tv_event_details = bottomSheetView.findViewById(R.id.tv_event_details);
        tv_event_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, MyEventDetailsActivity.class);
                intent.putExtra("eventDatum", eventDatum);
                intent.putExtra("organiserEvent", organiserEvent);
                mContext.startActivity(intent);
            }
        });

    }

    private void initInviteeList(final EventDatum eventDatum, BottomSheetDialog bottomSheetDialog, View bottomSheetView) {
        //############# Already Invited / InviteeList#################
        TextView tv_already_invited = bottomSheetView.findViewById(R.id.tv_already_invited);
        // The label switches between two literal strings, not string resources, depending on
        // whether the event's status is "1".
        if (eventDatum.getStatus().equals("1")) {
            tv_already_invited.setText("Already Invited");
        } else {
            tv_already_invited.setText("Invitees");
        }
        tv_already_invited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status and pay flag are sent along with the ids so the invitee screen receives
                // the event's current state.
                gotoInviteeList(eventDatum.getOwner(), eventDatum.getId(), eventDatum.getPayToParticipate(), eventDatum.getStatus());
            }
        });
    }

    private void initOneToOneMessaging(final EventDatum eventDatum, View bottomSheetView) {
        //############# One-to-one Messaging with the invitees #################
        TextView tv_one_to_one = bottomSheetView.findViewById(R.id.tv_one_to_one);
        tv_one_to_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // User and organiser name are read from saved preferences at click time, so they
                // reflect the values stored when the user taps, not those stored when the sheet
                // was built.
                User user = MyApplication.getInstance().getPrefManager().getUser();
                String name = MyApplication.getInstance().getPrefManager().getOrganiser().getName();
                Intent intent = new Intent(mContext, ContactListForOneToOneChat.class);
                intent.putExtra("EventId", eventDatum.getId());
                intent.putExtra("eventname", eventDatum.getName());
                intent.putExtra("organiserId", eventDatum.getOwner());
                intent.putExtra("organiserName", name);
                // The organiser's name is sent under two keys, organiserName and inviterName.
                intent.putExtra("inviterName", name);
                // Country code and mobile number are joined by one space, for example "+44" and
                // "7700" become "+44 7700".
                intent.putExtra("inviteePhone", user.getCountrycode() + " " + user.getMobile());
                // Passed as the string "true", not a boolean extra, so the receiver must read it
                // as a string.
                intent.putExtra("iOrganiser", "true");
                mContext.startActivity(intent);
            }
        });
    }

    private void initOrganiserPushmessage(final EventDatum eventDatum, BottomSheetDialog bottomSheetDialog, View bottomSheetView) {
        //############# Mailbag Message / Mailbag-Messaging #################
        TextView tv_mailbag_msg = bottomSheetView.findViewById(R.id.tv_mailbag_msg);

        tv_mailbag_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoOrganiserPushmessage(eventDatum.getOwner(), eventDatum.getId(), eventDatum.getStatus());
            }
        });

        // The label shows messaging for events with status "1" and the message list for all other
        // statuses. The click handler is the same in both cases.
        if (eventDatum.getStatus().equals("1")) {
            tv_mailbag_msg.setText(mContext.getString(R.string.tv_mailbag_msging));
        } else {
            tv_mailbag_msg.setText(mContext.getString(R.string.tv_mailbag_msgs));

        }
    }

    /**
     * The per-event invitee limit is read once when the sheet is built and captured by the click
     * listener below.
     */
    private void initSendInvite(final EventDatum eventDatum, final BottomSheetDialog bottomSheetDialog, View bottomSheetView) {
        //############# Send Invites#################
        final int inviteeCountNormal = Values.getInstance().getInviteeCountNormal(mContext);
        // A limit of zero is treated as not loaded yet. A warning toast appears and the method
        // returns before both branches, so the send invite row is neither wired nor hidden for any
        // status.
        if (inviteeCountNormal == 0){
            Toasty.warning(mContext, mContext.getResources().getString(R.string.internet_is_slow_retry), Toasty.LENGTH_SHORT, true).show();
            return;
        }
        if (eventDatum.getStatus().equals("1")) {
            TextView tv_send_invite = bottomSheetView.findViewById(R.id.tv_send_invite);
            tv_send_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Compares the event's current invite count with the limit. For example,
                        // with a limit of 50 and 50 invites, the warning shows with "%0u" replaced
                        // by "50", and the sheet stays open.
                        if (eventDatum.getInviteCount() >= inviteeCountNormal){
                            Toasty.warning(mContext, mContext.getResources().getString(R.string.max_invitees_can_be_invited_per_event).replace("%0u", String.valueOf(inviteeCountNormal)), Toasty.LENGTH_SHORT).show();
                            return;
                        }
                        // The sheet is closed before the activity's keyguard request, which still
                        // receives the dialog.
                        bottomSheetDialog.dismiss();
                        requestKeyGuard(eventDatum.getOwner(), eventDatum.getId(), bottomSheetDialog);

                }
            });
        } else {
            LinearLayout ll_add_invitees = bottomSheetView.findViewById(R.id.ll_add_invitees);
            ll_add_invitees.setVisibility(View.GONE);
        }
    }



    private void changeEventStatus(final String eventId, String organizerId, final String toStatus,
                                   final int listItemPosition) {
        // A new ApiInterface is created from the organiser client on every status change.
        ApiInterface apiService = ApiClient.getOrganiserApiclient()
                .create(ApiInterface.class);
        // Every target status, concluding included, is sent through this one endpoint together
        // with the event id and the organiser id.
        apiService.cancelEventData(eventId, organizerId, toStatus)
                .enqueue(new Callback<BasicResultCallModel>() {
                    @Override
                    public void onResponse(Call<BasicResultCallModel> call, Response<BasicResultCallModel> response) {


                        // Success requires a body with result 1. A null body, as Retrofit returns
                        // for a non-2xx response, or any other result shows the generic retry
                        // toast and leaves the list unchanged.
                        if (response.body() == null || response.body().getResult() != 1) {
                            Toasty.error(mContext, mContext.getString(R.string.internet_is_slow_retry), Toasty.LENGTH_SHORT).show();
                            return;
                        }
                        Toasty.success(mContext, response.body().getMessage(), Toasty.LENGTH_SHORT).show();

                        // Removes the event's row where it sits now: the position captured when
                        // the sheet was opened is stale once another row went, or -1.
                        int position = -1;
                        // Scans the whole list without breaking, so if ids repeat, the last
                        // matching index is used.
                        for (int j = 0; j < feedItemList.size(); j++) {
                            if (eventId.equals(feedItemList.get(j).getId())) {
                                position = j;
                            }
                        }
                        if (position != -1) {
                            feedItemList.remove(position);
                            notifyItemRemoved(position);
                            // Rebinds every row from the removed index to the end, because those
                            // rows' positions shifted down by one.
                            notifyItemRangeChanged(position, feedItemList.size());
                        }

                        // When the last row goes, the activity restarts itself with its own intent
                        // and finishes the current instance. An "event_id" extra whose sheet has
                        // not opened yet carries over.
                        if (feedItemList.size() <= 0) {
                            mContext.startActivity(((Activity) mContext).getIntent());
                            ((Activity) mContext).finish();
                        }
                        // Static flags on the fragment classes; status "3" marks the concluded
                        // list and statuses "2", "4", "5" and "6" mark the cancelled list, so each
                        // can reload its own data.
                        if (toStatus.equals("3")) { //Conclude
                            MyEventsConcludedFragment.listUpdated = true;
                        } else if (toStatus.equals("2") || toStatus.equals("4") || toStatus.equals("5") || toStatus.equals("6")) { // Cancelled / Rescheduled / Revised / Abandonned
                            MyEventsCancelledFragment.listUpdated = true;
                        }

                    }

                    @Override
                    public void onFailure(Call<BasicResultCallModel> call, Throwable throwable) {


                        // The error toast needs a context, so it is skipped when none is set.
                        if (mContext != null) {
                            Toasty.error(mContext, mContext.getString(R.string.internet_is_slow_retry), Toasty.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    /**
     * The extra keys mix "organiser_id" and "eventId"; they must match the keys the invitee screen
     * reads.
     */
    private void gotoInviteeList(String organiserId, String eventId, String payToParticipate, String eventStatus) {
        Intent intent = new Intent(mContext, InviteesActivity.class);
        intent.putExtra("organiser_id", organiserId);
        intent.putExtra("eventId", eventId);
        intent.putExtra("payToParticipate", payToParticipate);
        intent.putExtra("eventStatus", eventStatus);
        mContext.startActivity(intent);
    }

    /**
     * Uses the same key names as the invitee list so the push message screen gets the organiser
     * id, event id and status under the same keys.
     */
    private void gotoOrganiserPushmessage(String organiserId, String eventId, String eventStatus) {

        Intent intent = new Intent(mContext, OrganiserPushMessageListActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("eventStatus", eventStatus);
        intent.putExtra("organiser_id", organiserId);
        mContext.startActivity(intent);
    }

    /**
     * Delegates to the hosting activity; a ClassCastException is thrown if the adapter is used in
     * any other activity.
     */
    private void requestKeyGuard(String organiserId, String eventId, BottomSheetDialog bottomSheetDialog) {
        ((MyEventsListActivity) mContext).requestKeyGuard(organiserId, eventId, bottomSheetDialog);
    }

}
