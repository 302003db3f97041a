/*
 * Sets or clears only the FLAG_FULLSCREEN bit on the window of the settings fragment's activity,
 * keeping the other flags. SettingsFragment posts it after a delay. The fragment must still be
 * attached when it runs.
 */
package com.drabelix.kioknote.addpost;

import android.view.WindowManager;

/**
 * Sets the full screen mode enabled or disabled.
 */
class FullScreenRunnable implements Runnable {

    final SettingsFragment fragment;
    final boolean fullScreen;

    FullScreenRunnable(final SettingsFragment fragment, final boolean fullScreen) {
        this.fragment = fragment;
        this.fullScreen = fullScreen;
    }

    @Override
    public void run() {
        WindowManager.LayoutParams attrs = fragment.getActivity().getWindow().getAttributes();

        if (fullScreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        // Changing the flags has no effect until the attributes are written back to the window.
        fragment.getActivity().getWindow().setAttributes(attrs);
    }
}
