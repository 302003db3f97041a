package com.drabelix.kioknote.addpost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drabelix.kioknote.activity.PostDetailActivity;

class PostItemClickListener implements AdapterView.OnItemClickListener {
    final PostListFragment fragment;

    PostItemClickListener(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.getActivity(), PostDetailActivity.class);
        // The row id is put as a long under "id", so the reader has to read it back as a long.
        intent.putExtra("id", id);
        fragment.getActivity().startActivity(intent);
    }
}
