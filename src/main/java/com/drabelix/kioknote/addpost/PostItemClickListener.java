/*
 * Opens PostDetailActivity for a tapped post, serving either the post list or the calendar. The
 * constructor chosen sets exactly one of fragment and owner, and onItemClick branches on which is
 * set.
 */
package com.drabelix.kioknote.addpost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drabelix.kioknote.activity.PostDetailActivity;
import com.drabelix.kioknote.adapters.CalendarEvent;

class PostItemClickListener implements AdapterView.OnItemClickListener {
    final PostListFragment fragment;

    final CalendarFragment owner;

    PostItemClickListener(PostListFragment fragment) {
        this.fragment = fragment;
        this.owner = null;
    }

    PostItemClickListener(final CalendarFragment owner) {
        this.fragment = null;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Calendar rows hold CalendarEvent items, so the post id comes from the event rather than
        // from the row id.
        if (owner != null) {

            CalendarEvent item = (CalendarEvent) owner.postList.getItemAtPosition(position);

            Intent showPostIntent = new Intent(owner.getActivity(), PostDetailActivity.class);
            showPostIntent.putExtra("id", item.getEventId());
            owner.getActivity().startActivity(showPostIntent);
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), PostDetailActivity.class);
        // For the post list, the adapter's row id is passed as the post id.
        intent.putExtra("id", id);
        fragment.getActivity().startActivity(intent);
    }
}
