/*
 * Binds each organiser push message to a row showing its text, its time and, when there is one,
 * its attachment name with an icon. A tap on the name joins url with the attachment's path and
 * picks a viewer from the lower-cased file extension: audio and video open in a dialog, anything
 * else in ArtworkActivity.
 */
package com.obvara.hanle.events.adapter.myEvents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.mailbag.MailbagDatum;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.activity.myEvent.ArtworkActivity;
import com.obvara.hanle.events.activity.ui.AttachmentDialogFragment;

import java.util.List;

/**
 * The push messages an organiser sent to an event. An attachment opens where it can be seen: an
 * image in ArtworkActivity, audio or video in AttachmentDialogFragment.
 */
public class OrganiserPushmessageAdapter extends RecyclerView.Adapter<OrganiserPushmessageAdapter.PushViewHolder> {
    private final Context context;
    private final List<MailbagDatum> messages;
    /**
     * Prefix put in front of every attachment path to form the address that is opened.
     */
    private final String url;

    public OrganiserPushmessageAdapter(Context context, List<MailbagDatum> messages, String url, String eventStatus) {
        this.context = context;
        this.messages = messages;
        this.url = url;
    }

    static class PushViewHolder extends RecyclerView.ViewHolder {
        final TextView message, time, attachment;
        final ImageView attachmentIcon;

        PushViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.tv_message);
            time = itemView.findViewById(R.id.tv_time);
            attachment = itemView.findViewById(R.id.tv_attachment);
            attachmentIcon = itemView.findViewById(R.id.iv_attachment);
        }
    }

    @NonNull
    @Override
    public PushViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PushViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_organiser_pushmessage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PushViewHolder holder, int position) {
        final MailbagDatum datum = messages.get(position);
        holder.message.setText(datum.getPushMessage());
        holder.time.setText(datum.getTimeStamp());
        final String name = datum.getAttachmentname();
        // A null or empty name hides both the name and its icon; rows are reused, so visibility is
        // set both ways on every bind.
        int visibility = name == null || name.isEmpty() ? View.GONE : View.VISIBLE;
        holder.attachment.setVisibility(visibility);
        holder.attachmentIcon.setVisibility(visibility);
        holder.attachment.setText(name);
        holder.attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower-casing makes the extension test ignore case: "Clip.MP4" becomes "clip.mp4"
                // and opens as video.
                openAttachment(url + datum.getAttachment(), name.toLowerCase());
            }
        });
    }

    private void openAttachment(String absoluteUrl, String name) {
        // matches needs the whole name to fit, so the extension must come last: "talk.mp3"
        // matches, while "talk.mp3.pdf" does not and goes to ArtworkActivity.
        if (name.matches(".*\\.(mp4|3gp|mkv|webm|mp3|m4a|aac|wav|ogg|amr)")) {
            Bundle args = new Bundle();
            // Among the media names, only the four video extensions choose the video type; the six
            // audio ones choose audio.
            args.putString(AttachmentDialogFragment.TYPE, name.matches(".*\\.(mp4|3gp|mkv|webm)")
                    ? AttachmentDialogFragment.TYPE_VIDEO : AttachmentDialogFragment.TYPE_AUDIO);
            args.putString(AttachmentDialogFragment.URL, absoluteUrl);
            args.putInt(AttachmentDialogFragment.DURATION, 0);
            AttachmentDialogFragment dialog = new AttachmentDialogFragment();
            dialog.setArguments(args);
            // The cast requires the adapter to be built with a FragmentActivity as its context;
            // any other context throws ClassCastException here.
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), AttachmentDialogFragment.TAG);
        } else {
            // Images and every other extension, including a name without one, go to
            // ArtworkActivity.
            context.startActivity(new Intent(context, ArtworkActivity.class).putExtra("absoluteUrl", absoluteUrl));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
