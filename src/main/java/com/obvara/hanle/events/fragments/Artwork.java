/*
 * Shows the artwork image named by the hosting activity's intent, or a no-data text when there is
 * none.
 */
package com.obvara.hanle.events.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obvara.hanle.events.R;
import com.squareup.picasso.Picasso;

/**
 * The event's artwork, from the "artwork" extra of the hosting screen.
 */
public class Artwork extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artwork, container, false);
        String artwork = getActivity().getIntent().getStringExtra("artwork");
        // A null, empty or whitespace-only value shows the no-data text and leaves the image
        // empty.
        if (artwork == null || artwork.trim().isEmpty()) {
            view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        } else {
            // A failed download shows the system alert icon in place of the artwork.
            Picasso.with(getContext()).load(artwork).error(android.R.drawable.ic_dialog_alert).into((ImageView) view.findViewById(R.id.iv_artwork));
        }
        return view;
    }
}
