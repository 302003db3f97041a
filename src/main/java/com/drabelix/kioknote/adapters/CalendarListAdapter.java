/*
 * Shows a list of calendar events, one row per event with its title and formatted time. Each row's
 * view holder is created once per inflated view and stored in the view's tag.
 */
package com.drabelix.kioknote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.util.AppUtils;

import java.util.ArrayList;

public class CalendarListAdapter extends ArrayAdapter {
    public static final String TAG = CalendarListAdapter.class.getSimpleName();

    private Context context;
    private ArrayList<CalendarEvent> events;

    public CalendarListAdapter(Context context, ArrayList<CalendarEvent> listEvents) {
        // The same list object is handed to the base adapter and also kept in events, and getView
        // reads rows from events.
        super(listEvents);

        this.context = context;
        this.events = listEvents;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarItemViewHolder holder;

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // holder is attached as the tag. Otherwise the holder stored earlier is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_calendar, parent, false);

            holder = new CalendarItemViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (CalendarItemViewHolder) convertView.getTag();
        }

        holder.titleView.setText(this.events.get(position).getTitle());

        // The time text is built by AppUtils.formatTime from the event's timestamp.
        String time = AppUtils.formatTime(this.context, this.events.get(position).getTimestamp());
        holder.dateView.setText(time);

        return convertView;
    }
}
