/*
 * Backs a two-tab ViewPager, with an Artwork fragment at position 0 and a GalleryNew fragment at
 * position 1, titled from the header list passed in. instantiateItem records each fragment the
 * pager creates or restores as a weak reference keyed by position. destroyItem drops that entry,
 * so getFragment returns the live fragment at a position, or null once it is destroyed or
 * garbage-collected.
 */
package com.obvara.hanle.events.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvara.hanle.events.fragments.Artwork;
import com.obvara.hanle.events.fragments.GalleryNew;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CustomFragmentPageAdapter extends FragmentPagerAdapter {
    private static final String TAG = "CustomFragmentPageAdapter";

    private static final int FRAGMENT_COUNT = 2;

    private final SparseArray<WeakReference<Fragment>> instantiatedFragments = new SparseArray<>();
    private ArrayList<String> mTabHeader;

    public CustomFragmentPageAdapter(FragmentManager supportFragmentManager, ArrayList<String> mtabHeader) {
        super(supportFragmentManager);
        this.mTabHeader = mtabHeader;
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for the position; the
     * null for other positions is never reached while getCount stays at 2.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                return new Artwork();
            case 1:
                return new GalleryNew();


        }
        return null;
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // mTabHeader needs at least two entries, one for each position.
        return mTabHeader.get(position);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // super returns the fragment the FragmentManager already holds when there is one, so the
        // map tracks that instance rather than a new one from getItem.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        instantiatedFragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        instantiatedFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(final int position) {
        final WeakReference<Fragment> wr = instantiatedFragments.get(position);
        if (wr != null) {
            return wr.get();
        } else {
            return null;
        }
    }
}
