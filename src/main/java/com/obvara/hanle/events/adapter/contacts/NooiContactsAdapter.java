/*
 * Shows contacts as rows with name, initials and phone, each with either an invite button or an
 * invited marker, and can narrow the rows by a name query. Rows are drawn from
 * serverResponseFiltered, which starts as the same list as serverResponse and is replaced by the
 * filter on each query. A row counts as invited when its id is among the user ids in
 * alreadyinvited. Tapping invite checks the per-event limit and calls the server; on success it
 * restarts the hosting activity at the first visible row so the lists load again, which needs the
 * context to be an Activity and the adapter to be attached to a RecyclerView with a
 * LinearLayoutManager.
 */
package com.obvara.hanle.events.adapter.contacts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Constants.Values;
import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.Model.contacts.Alreadyinvited;
import com.obvara.hanle.events.Model.contacts.ServerResponse;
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

public class NooiContactsAdapter extends RecyclerView.Adapter<NooiContactsAdapter.InviteeAdapterViewHolder> implements Filterable {

    /**
     * Full, unfiltered contact list; the filter always searches this one, so an earlier query
     * never narrows a later one.
     */
    private List<ServerResponse> serverResponse;
    private Context context;
    /**
     * Invitations already made for this event; read both for the invited marker and for the limit
     * check, and never changed here.
     */
    private final List<Alreadyinvited> alreadyinvited;
    private final String eventId;
    private RecyclerView mRecyclerView;

    public NooiContactsAdapter(String eventId, List<ServerResponse> serverResponse, List<Alreadyinvited> alreadyinvited, Context context) {
        this.eventId = eventId;
        this.serverResponse = serverResponse;
        this.serverResponseFiltered = serverResponse;
        this.alreadyinvited = alreadyinvited;
        this.context = context;

    }

    @NonNull
    @Override
    public InviteeAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_nooi_contacts, parent, false);
        return new InviteeAdapterViewHolder(view, context, (ArrayList<ServerResponse>) serverResponse);
    }

    /**
     * Rows currently shown. Positions passed to onBindViewHolder and the count from getItemCount
     * both refer to this list, so it must be replaced only together with notifyDataSetChanged, as
     * publishResults does.
     */
    private List<ServerResponse> serverResponseFiltered;

    @Override
    public void onBindViewHolder(final InviteeAdapterViewHolder customViewHolder, int position) {
        final ServerResponse inviteedatum = serverResponseFiltered.get(position);

        String name = inviteedatum.getName();
        String lastName = inviteedatum.getLastName();
        name = name + " " + lastName;
        customViewHolder.name.setText(name);

        String initials = "";
        // Upper-cased first letters of first and last name, each left out when that name is blank;
        // for example "ann" and "Lee" give "AL", and "ann" with an empty last name gives "A".
        initials = String.valueOf(inviteedatum.getName().trim().length() > 0 ? inviteedatum.getName().charAt(0) : "").toUpperCase()
                + String.valueOf(inviteedatum.getLastName().trim().length() > 0 ? inviteedatum.getLastName().charAt(0) : "")
                .toUpperCase();
        customViewHolder.tv_initials.setText(initials);


        String countrycode = inviteedatum.getCountrycode();
        String p = "";
        String phone;
        // A plus sign is added only when the code lacks one, so "44" and "+44" with phone
        // "7700900" both display as "+44 7700900".
        if (!countrycode.startsWith("+")) {
            p = "+";
        } else {
            p = "";
        }
        phone = p + countrycode + " " + inviteedatum.getPhone();
        customViewHolder.phone.setText(phone);

        // Runs on every bind because holders are reused, so both buttons' visibility must be set
        // each time.
        initInviteButton(customViewHolder, inviteedatum);

        customViewHolder.btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // get invitee count
                int inviteecount = Values.getInstance().getInviteeCountNormal(context);
                // A limit of zero ends the click with no message and no request.
                if (inviteecount == 0) {
                    return;
                }
                // The limit counts existing invitations: with a limit of 5 and 5 entries already
                // invited, the warning shows with its "%0u" placeholder replaced by 5, and nothing
                // is sent.
                if (alreadyinvited.size() >= inviteecount) {
                    Toasty.warning(context, context.getResources().getString(R.string.max_invitees_can_be_invited_per_event).replace("%0u", String.valueOf(inviteecount)), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog cannot be cancelled, so it blocks further taps until the call
                // returns; both callbacks dismiss it first.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();

                Call<SuccessResponseModel> call;
                Retrofit apiclient = ApiClient.getOrganiserApiclient();
                ApiInterface inviteContact;
                inviteContact = apiclient.create(ApiInterface.class);
                call = inviteContact.inviteMultipleUsers(inviteedatum.getId(), eventId, inviteedatum.getOwner());
                call.enqueue(new Callback<SuccessResponseModel>() {
                    @Override
                    public void onResponse(Call<SuccessResponseModel> call, Response<SuccessResponseModel> response) {
                        progressDialog.dismiss();
                        // A response without a body, or with success other than 1, only closes the
                        // dialog.
                        if (response.body() != null && response.body().getSuccess() == 1) {
                            Toasty.success(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            // The lists are refreshed by reloading the activity rather than by
                            // changing alreadyinvited here.
                            onResponseInviteMultipleUsers();

                        }
                    }

                    @Override
                    public void onFailure(Call<SuccessResponseModel> call, Throwable t) {
                        progressDialog.dismiss();
                        String errorMessage = t.getMessage();
                        // A failure whose message contains this text, compared without case, is
                        // handled like success: a toast names the contact as invited and the same
                        // reload runs.
                        String errorString = "End of input at line 1 column 1 path $";
                        if (errorMessage.toLowerCase().contains(errorString.toLowerCase())) {
                            if (context != null) {
                                Toasty.success(context, customViewHolder.name.getText().toString() + " " + context.getResources().getString(R.string.invited), Toast.LENGTH_SHORT).show();
                            }
                            onResponseInviteMultipleUsers();
                        } else {
                            if (context != null) {
                                Toasty.error(context, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Restarts the current activity with its own intent, adding the first visible position as the
     * "position" extra and turning off animations, so the screen reloads in place. It relies on
     * mRecyclerView having been set by onAttachedToRecyclerView and on the layout manager being a
     * LinearLayoutManager; with no layout manager the position sent is 0. finish() ends the old
     * instance after the new one is started.
     */
    private void onResponseInviteMultipleUsers() {
        int pos = 0;
        if (mRecyclerView.getLayoutManager() != null) {
            pos = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        Intent intent = ((Activity) context).getIntent();
        intent.putExtra("position", pos);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
        ((Activity) context).finish();
    }

    @Override
    public int getItemCount() {
        return serverResponseFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // An empty query restores the full list. Otherwise a row matches when the query
                // occurs anywhere in the first or last name, ignoring case. This runs on a worker
                // thread, so the list only reaches the adapter in publishResults, on the UI thread.
                List<ServerResponse> results;
                if (charString.isEmpty()) {
                    results = serverResponse;
                } else {
                    List<ServerResponse> filteredList = new ArrayList<>();
                    for (ServerResponse row : serverResponse) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getLastName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                serverResponseFiltered = (ArrayList<ServerResponse>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Item ids and view types are both the position, so every row has its own view type and a
     * holder is only reused for the same position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's views once at inflation so binding can set them directly.
     */
    public class InviteeAdapterViewHolder extends RecyclerView.ViewHolder {
        Context ctx;
        ArrayList<ServerResponse> inviteedata;
        private final TextView tv_initials, name, phone;
        private final Button btn_invite, btn_invited;

        public InviteeAdapterViewHolder(View view, Context ctx, ArrayList<ServerResponse> inviteedata) {
            super(view);
            this.inviteedata = inviteedata;
            this.ctx = ctx;
            tv_initials = view.findViewById(R.id.tv_initials);
            name = view.findViewById(R.id.tv_name);
            phone = view.findViewById(R.id.tv_ccode_phone);
            btn_invited = view.findViewById(R.id.btn_invited);
            btn_invite = view.findViewById(R.id.btn_invite);
        }
    }

    /**
     * Rebuilds the list of invited user ids on each call, then compares the row's id against them
     * with String equality; an invited contact shows btn_invited in place of btn_invite, so it
     * cannot be invited again from this row.
     */
    private void initInviteButton(final InviteeAdapterViewHolder customViewHolder, final ServerResponse inviteedatum) {


        List<String> invitedUserids = new ArrayList<>();
        for (Alreadyinvited alreadyinvited : alreadyinvited) {
            invitedUserids.add(alreadyinvited.getUserid());
        }

        boolean isContactInvited = invitedUserids.contains(inviteedatum.getId());
        if (isContactInvited) {
            customViewHolder.btn_invited.setVisibility(View.VISIBLE);
            customViewHolder.btn_invite.setVisibility(View.GONE);
        } else {
            customViewHolder.btn_invited.setVisibility(View.GONE);
            customViewHolder.btn_invite.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Keeps the RecyclerView so onResponseInviteMultipleUsers can read the first visible position;
     * the adapter must be attached before any invite completes.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;

    }

}
