/*
 * Flips the arrow on CalendarFragment's sliding post panel: it points down when collapsed and up
 * when expanded. Slide, anchor and hide events leave it unchanged, so it keeps whatever was last
 * set.
 */
package com.drabelix.kioknote.addpost;

import android.view.View;
import android.widget.ImageView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class SlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener {

    final CalendarFragment owner;
    final ImageView arrowView;

    SlidingPanelListener(final CalendarFragment owner, final ImageView arrowView) {
        this.owner = owner;
        this.arrowView = arrowView;
    }

    /**
     * Called on every frame of a drag; the arrow changes only at the end states.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelCollapsed(View panel) {
        // Collapsed points the arrow down and expanded points it up.
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
    }

    @Override
    public void onPanelExpanded(View panel) {
        arrowView.setImageResource(android.R.drawable.arrow_up_float);
    }

    @Override
    public void onPanelAnchored(View panel) {

    }

    @Override
    public void onPanelHidden(View panel) {

    }
}
