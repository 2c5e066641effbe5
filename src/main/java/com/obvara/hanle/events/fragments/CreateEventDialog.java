package com.obvara.hanle.events.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obvara.hanle.events.R;

public class CreateEventDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        View rootView = inflater.inflate(R.layout.dialog_create_event, container, false);
        TextView textView = rootView.findViewById(R.id.tv_card);

        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean isLargeEvent = bundle.getBoolean("is_large_event");
            if (isLargeEvent) {
                textView.setText(R.string.create_large_event_dialog_text_top);
            } else {
                textView.setText(R.string.create_event_dialog_text_top);
            }

        } else {
            textView.setText(R.string.create_event_dialog_text_top);
        }

        TextView appLink = rootView.findViewById(R.id.app_link);
        appLink.setLinkTextColor(ContextCompat.getColor(getActivity(), R.color.toolbar));
        appLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getString(R.string.create_event_dialog_link)));
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
