/*
 * Builds banner pages for a ViewPager, one page per ImageSlider, each loading its image URL
 * through the Volley ImageLoader from CustomVolleyRequest. Pages are plain Views: instantiateItem
 * inflates one, adds it to the pager and returns it as the page key. isViewFromObject matches that
 * key by identity, and destroyItem removes the same View. Tapping a page shows a toast naming its
 * slide.
 */
package com.obvara.hanle.events.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.obvara.hanle.events.Model.ImageSlider;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.app.CustomVolleyRequest;

import java.util.List;

public class ImageBannerViewPagerAdapter extends PagerAdapter {
    private List<ImageSlider> sliderImg;
    private Context context;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;

    public ImageBannerViewPagerAdapter(List sliderImg, Context context) {
        this.sliderImg = sliderImg;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size sets the number of pages.
        return sliderImg.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated without a parent and added to the pager further down.
        View view = layoutInflater.inflate(R.layout.image_banner_custom_layout, null);
        ImageSlider imageSlider = sliderImg.get(position);
        ImageView imageView = view.findViewById(R.id.imageView);
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        // The listener shows ic_launcher while the image loads and the dialog alert icon if the
        // load fails.
        imageLoader.get(imageSlider.getSliderImageUrl(),
                ImageLoader.getImageListener(imageView,
                        R.mipmap.ic_launcher,
                        android.R.drawable
                                .ic_dialog_alert));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions 0 and 1 each get their own text, and every later position shows "Slide
                // 3 Clicked", so position 4 does too.
                if (position == 0)
                    Toast.makeText(context, "Slide 1 Clicked", Toast.LENGTH_SHORT).show();
                else if (position == 1)
                    Toast.makeText(context, "Slide 2 Clicked", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, "Slide 3 Clicked", Toast.LENGTH_SHORT).show();
            }
        });
        ViewPager vp = (ViewPager) container;
        vp.addView(view, 0);
        // Returning the added View itself is what lets isViewFromObject and destroyItem identify
        // the page later.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
