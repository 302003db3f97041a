/*
 * Restores the editor's scroll position once after layout. On the first global layout pass it
 * scrolls to the saved Y offset, then unregisters itself from the text field's view tree observer
 * so later layouts leave the scroll alone.
 */
package com.drabelix.kioknote.addpost;

import android.os.Build;
import android.view.ViewTreeObserver;

class EditorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AddPostFragment fragment;
    final int scrollY;

    EditorLayoutListener(AddPostFragment fragment, int scrollY) {
        this.fragment = fragment;
        this.scrollY = scrollY;
    }

    @Override
    public void onGlobalLayout() {
        // The X offset is always 0; only the vertical position is restored.
        fragment.scrollView.scrollTo(0, scrollY);
        // removeOnGlobalLayoutListener is only available from jelly bean on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            fragment.textEditText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            fragment.textEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
