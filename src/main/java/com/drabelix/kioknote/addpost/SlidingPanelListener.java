package com.drabelix.kioknote.addpost;

import android.view.View;
import android.widget.ImageView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Swaps the arrow image between up and down; slide offset and the other callbacks are ignored.
 */
class SlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener {

    final CalendarFragment owner;
    final ImageView arrowView;

    SlidingPanelListener(final CalendarFragment owner, final ImageView arrowView) {
        this.owner = owner;
        this.arrowView = arrowView;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void a(View panel) {
        // a points the arrow down and b points it up.
        arrowView.setImageResource(android.R.drawable.arrow_down_float);
    }

    @Override
    public void b(View panel) {
        arrowView.setImageResource(android.R.drawable.arrow_up_float);
    }

    @Override
    public void c(View panel) {

    }

    @Override
    public void d(View panel) {

    }
}
