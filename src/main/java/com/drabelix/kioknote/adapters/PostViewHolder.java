/*
 * Caches the views of one post row. The photoLayouts list is empty after construction, and
 * PostCursorAdapter.newView fills it with ten photo containers that are also added to photoSlider.
 * bindPhotos later reads those containers by index 0 to 9.
 */
package com.drabelix.kioknote.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelix.kioknote.R;

import java.util.ArrayList;

public class PostViewHolder {

    public final TextView titleView;
    public final TextView textView;
    public final TextView dateView;
    public final TextView locationView;
    public final TextView voiceCountView;
    public final LinearLayout photoSlider;
    public final ArrayList<RelativeLayout> photoLayouts;

    public PostViewHolder(View view) {
        titleView = (TextView) view.findViewById(R.id.list_item_title_textview);
        textView = (TextView) view.findViewById(R.id.list_item_text_textview);
        dateView = (TextView) view.findViewById(R.id.list_item_date_textview);
        locationView = (TextView) view.findViewById(R.id.list_item_location_textview);
        voiceCountView = (TextView) view.findViewById(R.id.list_item_voice_count);
        photoSlider = (LinearLayout) view.findViewById(R.id.photoslider);
        photoLayouts = new ArrayList<>();
    }
}
