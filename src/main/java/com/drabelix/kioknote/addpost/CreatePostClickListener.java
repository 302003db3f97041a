/*
 * Handles the add-post button of PostListFragment. It opens the post editor unless
 * CreatePostService is already running; in that case it only shows a toast that a post is being
 * created.
 */
package com.drabelix.kioknote.addpost;

import android.content.Intent;
import android.view.View;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.PostEditorActivity;
import com.drabelix.kioknote.service.CreatePostService;
import com.drabelix.kioknote.util.AppUtils;

class CreatePostClickListener implements View.OnClickListener {
    final PostListFragment fragment;

    CreatePostClickListener(PostListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.
            isServiceRunning(fragment.getActivity(), CreatePostService.class)) {

            Intent intent = new Intent(fragment.getActivity(), PostEditorActivity.class);
            // Started from the fragment with request code 0, which
            // PostListFragment.onActivityResult takes as the editor result and uses to reload
            // posts on RESULT_OK.
            fragment.startActivityForResult(intent, 0);
            // Called right after starting the editor, so a slide-up animation replaces the default
            // transition.
            fragment.getActivity().overridePendingTransition(R.anim.push_up, R.anim.no_change);
        } else {
            AppUtils.showToast(fragment.getActivity(),
                fragment.getActivity().getString(R.string.toast_creating_post_in_progress));
        }
    }
}
