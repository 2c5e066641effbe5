/*
 * Binds a list of events to rows and passes taps back through EventListener: a row tap opens the
 * event, and the two answer buttons report status "2" or "3". The event's attending status string
 * decides what a row shows. Status "1" counts as unanswered and is the only case that shows the
 * answer buttons. The adapter keeps the list it was given by reference, so the caller's changes
 * show once it notifies the adapter.
 */
package com.obvara.hanle.events.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.Event;
import com.obvara.hanle.events.R;

import java.util.List;

/**
 * The active events of the home screen. An unanswered invitation shows the two answers.
 */
public class EventsListAdapter extends RecyclerView.Adapter<EventsListAdapter.EventViewHolder> {
    /**
     * Read at every bind and count; the caller's list is held, not copied.
     */
    private final List<Event> events;
    private final EventListener listener;

    public interface EventListener {
        void onOpen(Event event);

        /** status "2" attending, "3" not attending. */
        void onAnswer(Event event, String status);
    }

    public EventsListAdapter(List<Event> events, EventListener listener) {
        this.events = events;
        this.listener = listener;
    }

    /**
     * Holds the row's views, found once when the row is inflated, so binding does not search the
     * layout again.
     */
    static class EventViewHolder extends RecyclerView.ViewHolder {
        final TextView title, date, inviter, status;
        final View attending, notAttending;

        EventViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_event_title);
            date = itemView.findViewById(R.id.tv_event_date);
            inviter = itemView.findViewById(R.id.tv_inviter);
            status = itemView.findViewById(R.id.tv_status);
            attending = itemView.findViewById(R.id.btn_attending);
            notAttending = itemView.findViewById(R.id.btn_not_attending);
        }
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to the parent
        // itself.
        return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_event_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        final Event event = events.get(position);
        holder.title.setText(event.getEventTitle());
        holder.date.setText(event.getDate() + ", " + event.getTime());
        holder.inviter.setText("By " + event.getInviterName());
        // "2" shows attending, "1" not answered, and any other value, including null, shows not
        // attending.
        boolean unanswered = "1".equals(event.getUserAttendingStatus());
        holder.status.setText("2".equals(event.getUserAttendingStatus()) ? R.string.status_attending
                : unanswered ? R.string.status_not_answered : R.string.status_not_attending);
        // Both visibilities are set on every bind because holders are reused; a reused unanswered
        // row would otherwise keep its buttons for an answered event.
        holder.attending.setVisibility(unanswered ? View.VISIBLE : View.GONE);
        holder.notAttending.setVisibility(unanswered ? View.VISIBLE : View.GONE);
        // Listeners are set again on each bind so a reused holder reports its current event, not
        // the one bound before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOpen(event);
            }
        });
        holder.attending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row itself is not changed here; the listener decides what an answer does and
                // whether the list is refreshed.
                listener.onAnswer(event, "2");
            }
        });
        holder.notAttending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAnswer(event, "3");
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
