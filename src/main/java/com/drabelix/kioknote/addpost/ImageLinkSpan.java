/*
 * Clickable span laid over an [img:N] tag in the post text that, on tap, opens the image viewer
 * activity for the stored file URI string.
 */
package com.drabelix.kioknote.addpost;

import android.text.style.ClickableSpan;
import android.view.View;

import com.drabelix.kioknote.activity.ImageViewerActivity;

class ImageLinkSpan extends ClickableSpan {
    final PostDetailFragment sender;
    final String path;

    ImageLinkSpan(PostDetailFragment sender, String path) {
        this.sender = sender;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        ImageViewerActivity.start(sender.getActivity(), path);
    }
}
