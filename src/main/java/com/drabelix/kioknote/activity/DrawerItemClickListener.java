/*
 * Handles taps on MainActivity's navigation drawer list. It closes the drawer, stores the tapped
 * position on the activity, and posts a delayed runnable that replaces the main content fragment.
 * Tapping the row that is already selected only closes the drawer.
 */
package com.drabelix.kioknote.activity;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.drawerLayout.closeDrawers();

        // check if it's not previous one selected
        if (activity.selectedPosition != position) {
            activity.selectedPosition = position;
            // The new position, the cleared selectedItem and the checked row are all set before
            // invalidateOptionsMenu, so the rebuilt menu reflects the new screen.
            activity.selectedItem = null;

            activity.drawerList.setItemChecked(activity.selectedPosition, true);
            activity.invalidateOptionsMenu();

            // Each position from 0 to 4 posts one runnable that runs 250 ms later on this thread's
            // looper. Any higher position changes the selection but swaps nothing.
            switch (position) {
                case 0:
                    new Handler().postDelayed(new ShowPostListRunnable(DrawerItemClickListener.this), 250);
                    break;
                case 1:
                    new Handler().postDelayed(new ShowSettingsRunnable(DrawerItemClickListener.this), 250);
                    break;
                case 2:
                    new Handler().postDelayed(new ShowAboutRunnable(DrawerItemClickListener.this), 250);
                    break;
                case 3:
                    new Handler().postDelayed(new ShowBackupRunnable(DrawerItemClickListener.this), 250);
                    break;
                case 4:
                    new Handler().postDelayed(new ShowHelpRunnable(DrawerItemClickListener.this), 250);
                    break;
            }
        }
    }

}
