/*
 * Builds a slide list that starts with the intent's artwork, then asks the server for the event's
 * mailbag and adds each image attachment. The pager is filled once, in either network callback, so
 * the artwork alone still shows when the request fails.
 */
package com.obvara.hanle.events.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvara.hanle.events.Model.EventMessage;
import com.obvara.hanle.events.Model.ImageSlider;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.adapter.ImageBannerViewPagerAdapter;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The event's pictures: its artwork and the images the organiser sent to its mailbag.
 */
public class GalleryNew extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        // Shared by onCreateView and the callbacks; the artwork is added first so it stays the
        // first slide.
        final List<ImageSlider> images = new ArrayList<>();
        String artwork = getActivity().getIntent().getStringExtra("artwork");
        if (artwork != null && !artwork.trim().isEmpty()) {
            images.add(slide(artwork));
        }
        ApiClient.getOrganiserApiclient().create(ApiInterface.class).getEventMailbag(getActivity().getIntent().getStringExtra("eventId"))
                .enqueue(new Callback<List<EventMessage>>() {
                    @Override
                    public void onResponse(Call<List<EventMessage>> call, Response<List<EventMessage>> response) {
                        // A response without a body counts as an empty mailbag.
                        for (EventMessage message : response.body() == null ? new ArrayList<EventMessage>() : response.body()) {
                            // The name is lower-cased and matched whole, so "Beach.JPG" and
                            // "x.jpeg" count as images, while "notes.pdf" or a null name are
                            // skipped.
                            if (message.getAttachmentname() != null && message.getAttachmentname().toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)")) {
                                // The attachment value is used as the image address as given, with
                                // no prefix.
                                images.add(slide(message.getAttachment()));
                            }
                        }
                        show(view, images);
                    }

                    @Override
                    public void onFailure(Call<List<EventMessage>> call, Throwable t) {
                        show(view, images);
                    }
                });
        return view;
    }

    private static ImageSlider slide(String url) {
        ImageSlider slider = new ImageSlider();
        slider.setSliderImageUrl(url);
        return slider;
    }

    private void show(View view, List<ImageSlider> images) {
        // The answer can arrive after the fragment was detached; getContext() is then null and no
        // view is touched.
        if (getContext() == null) {
            return;
        }
        // The no-data text shows only when neither artwork nor image attachments were found.
        view.findViewById(R.id.tv_no_data).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        ((ViewPager) view.findViewById(R.id.vp_gallery)).setAdapter(new ImageBannerViewPagerAdapter(images, getContext()));
    }
}
