/*
 * Caches the title and date text views of a calendar row so that a recycled row does not search
 * its view tree again.
 */
package com.drabelix.kioknote.adapters;

import android.view.View;
import android.widget.TextView;

import com.drabelix.kioknote.R;

public class CalendarItemViewHolder {

    public final TextView titleView;
    public final TextView dateView;

    public CalendarItemViewHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.list_item_title_textview);
        dateView = (TextView) view.findViewById(R.id.list_item_date_textview);
    }
}
