/*
 * Runnable that, when run, starts UserTipActivity from MainActivity and does nothing else.
 */
package com.drabelix.kioknote.activity;

import android.content.Intent;

class OpenUserTipRunnable implements Runnable {

    final MainActivity activity;

    OpenUserTipRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, UserTipActivity.class);
        activity.startActivity(intent);
    }

}
