/*
 * Handles a tap on a day in the Caldroid calendar that CalendarFragment embeds. It writes the
 * tapped date into the header, paints the day in the selection color and puts the previously
 * selected day back to the background it has from posts. It then fills the post list with the
 * tapped day's entries. Days are matched by their "MMddyyyy" string, the same key postsByDate
 * uses. The fragment's package-private fields, including selectedDate, are read and written
 * directly.
 */
package com.drabelix.kioknote.addpost;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.adapters.CalendarEvent;
import com.drabelix.kioknote.util.AppUtils;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class CalendarDateSelectListener extends CaldroidListener {

    final CalendarFragment owner;

    CalendarDateSelectListener(final CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectDate(Date date, View view) {

        owner.dateText.setText(AppUtils.formatDate(owner.getActivity(), date.getTime()));

        // The eight-digit month-day-year key ignores time of day, so two taps on the same day
        // compare equal and the map lookup finds posts stored at any hour.
        String dateStr = AppUtils.formatDateWithPattern(owner.getActivity(), date.getTime(), "MMddyyyy");
        String currDateStr = AppUtils.formatDateWithPattern(owner.getActivity(), owner.today.getTime(), "MMddyyyy");

        // The new day is painted before the same-day check, so tapping the selected day again only
        // repaints it and returns without touching the list.
        owner.calendarView.setBackgroundDrawableForDate(ContextCompat.getDrawable(owner.getActivity(), owner.selectedColor), date);

        if (owner.selectedDate != null) {
            String previousDateStr = AppUtils.formatDateWithPattern(owner.getActivity(), owner.selectedDate.getTime(), "MMddyyyy");

            // Clicking in the same date
            if (dateStr.compareTo(previousDateStr) == 0) {
                return;
            }

            Calendar today = Calendar.getInstance();
            Calendar prevDate = Calendar.getInstance();
            today.setTime(owner.today);
            prevDate.setTime(owner.selectedDate);

            // Restores the old day with the colors showPosts uses. Today keeps a red border, on
            // gray when it has posts. Other days go sky blue with posts and white without.
            if (AppUtils.isSameDay(today, prevDate)) {

                if (owner.postsByDate.containsKey(previousDateStr)) {
                    // Shade the red border background

                    owner.calendarView.setBackgroundDrawableForDate(ContextCompat.getDrawable(owner.getActivity(), R.drawable.red_border_gray_bg), owner.selectedDate);
                } else {
                    owner.calendarView.setBackgroundDrawableForDate(ContextCompat.getDrawable(owner.getActivity(), R.drawable.red_border), owner.selectedDate);
                }
            } else {

                if (owner.postsByDate.containsKey(previousDateStr)) {
                    // previous day has post
                    owner.calendarView.setBackgroundDrawableForDate(ContextCompat.getDrawable(owner.getActivity(), R.color.caldroid_sky_blue), owner.selectedDate);
                } else {
                    // previous day has no post
                    owner.calendarView.setBackgroundDrawableForDate(ContextCompat.getDrawable(owner.getActivity(), R.color.caldroid_white), owner.selectedDate);
                }
            }
        }

        // The new date is stored only after the old one is restored, because the restore code
        // reads selectedDate.
        owner.selectedDate = date;
        // Null when the day has no posts; the list is then left empty.
        ArrayList<CalendarEvent> postList = owner.postsByDate.get(dateStr);

        owner.postAdapter.clear();
        if (postList != null) {
            owner.postAdapter.addAll(postList);
        }
        owner.postAdapter.notifyDataSetChanged();

        // One redraw makes all the background changes above visible.
        owner.calendarView.refreshView();
    }
}
