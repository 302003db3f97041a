/*
 * Supplies a circular outline for PostListFragment's floating action button, which the fragment
 * installs on Lollipop and later.
 */
package com.drabelix.kioknote.addpost;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.drabelix.kioknote.R;

class FabOutlineProvider extends ViewOutlineProvider {
    final PostListFragment fragment;

    FabOutlineProvider(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The circle is sized from the fab_size dimension, not from the view's own bounds, so that
        // dimension has to match the button's size.
        int fabSize = fragment.getResources().getDimensionPixelSize(R.
            dimen.fab_size);
        outline.setOval(0, 0, fabSize, fabSize);
    }
}
