/*
 * Shows the create-event layout as a dialog without a title bar, and tapping its card opens a
 * fixed web address in a browser via ACTION_VIEW. The app_link text has its link colour set to the
 * toolbar colour.
 */
package com.obvara.hanle.events.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.obvara.hanle.events.R;

public class ConfirmCreateUserAccount extends DialogFragment {
    public ConfirmCreateUserAccount() {
        // Required empty public constructor
    }

    private TextView tvTheme;
    private CardView cardView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_create_event, container, false);

        tvTheme = v.findViewById(R.id.app_link);
        cardView = v.findViewById(R.id.tv_card);
        // startActivity throws ActivityNotFoundException if no app can open the address, since the
        // call is not guarded.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.events.example"));
                startActivity(browserIntent);
            }
        });

        tvTheme.setLinkTextColor(ContextCompat.getColor(getActivity(), R.color.toolbar));

        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before any content is added to the dialog window; onCreateDialog runs before
        // the view is attached, so the title bar is removed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
