/*
 * Handles the confirm button of the delete dialog. It deletes the post row whose _id equals the
 * fragment's postId through the content resolver, then finishes the hosting activity so the detail
 * screen closes.
 */
package com.drabelix.kioknote.addpost;

import android.content.DialogInterface;

import com.drabelix.kioknote.data.PostColumns;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PostDetailFragment sender;

    DeleteConfirmListener(PostDetailFragment sender) {
        this.sender = sender;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // delete post from database
        sender.getActivity().getContentResolver()
                .delete(PostColumns.contentUri,
                        "_id=?",
                        new String[]{String.valueOf(sender.postId)});
        // return to post overview
        sender.getActivity().finish();
    }
}
