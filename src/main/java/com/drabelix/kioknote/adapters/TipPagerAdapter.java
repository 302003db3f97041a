/*
 * Feeds a pager of user tips: page i pairs the i-th text with the i-th picture, built as a
 * UserTipFragment.
 */
package com.drabelix.kioknote.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.addpost.UserTipFragment;

/**
 * One page for each tip: its text and its picture.
 */
public class TipPagerAdapter extends FragmentPagerAdapter {

    /**
     * TEXTS and IMAGES are parallel arrays, and getCount reads only TEXTS, so both must keep the
     * same length and order.
     */
    private static final int[] TEXTS = {R.string.tip_write, R.string.tip_media, R.string.tip_browse};
    private static final int[] IMAGES = {R.drawable.tip_write, R.drawable.tip_media, R.drawable.tip_browse};

    private final Context context;

    public TipPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return UserTipFragment.newInstance(context.getString(TEXTS[position]), IMAGES[position]);
    }

    @Override
    public int getCount() {
        return TEXTS.length;
    }
}
