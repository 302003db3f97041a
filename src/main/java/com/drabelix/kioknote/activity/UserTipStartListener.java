/*
 * Click handler for the tip screen's start button. It finishes UserTipActivity, returning to the
 * screen beneath.
 */
package com.drabelix.kioknote.activity;

import android.view.View;

class UserTipStartListener implements View.OnClickListener {
    final UserTipActivity activity;

    UserTipStartListener(UserTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
