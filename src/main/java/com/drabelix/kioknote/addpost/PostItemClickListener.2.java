package com.drabelix.kioknote.addpost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drabelix.kioknote.activity.PostDetailActivity;
import com.drabelix.kioknote.adapters.CalendarEvent;

class PostItemClickListener implements AdapterView.OnItemClickListener {

    final CalendarFragment owner;

    PostItemClickListener(final CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Read through the ListView so the position maps through the animation wrapper to a
        // CalendarEvent.
        CalendarEvent item = (CalendarEvent) owner.postList.getItemAtPosition(position);

        Intent showPostIntent = new Intent(owner.getActivity(), PostDetailActivity.class);
        // The post id travels under the "id" extra.
        showPostIntent.putExtra("id", item.getEventId());
        owner.getActivity().startActivity(showPostIntent);
    }
}
