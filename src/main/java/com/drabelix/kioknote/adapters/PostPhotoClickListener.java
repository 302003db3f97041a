/*
 * Opens the image viewer for one post photo when its container is clicked. It builds the same file
 * URI that bindPhotos uses from the stored photo name.
 */
package com.drabelix.kioknote.adapters;

import android.os.Environment;
import android.view.View;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.ImageViewerActivity;
import com.drabelix.kioknote.activity.MainActivity;

import java.io.File;

class PostPhotoClickListener implements View.OnClickListener {
    final PostCursorAdapter adapter;
    final String photoName;

    PostPhotoClickListener(PostCursorAdapter adapter, String photoName) {
        this.adapter = adapter;
        this.photoName = photoName;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context is cast to MainActivity, so this listener only works when the
        // adapter was created with that activity. The clicked container's picture view is passed
        // along with the URI.
        ImageViewerActivity.start((MainActivity) this.adapter.context, v.findViewById(R.id.picture), "file:///" + this.adapter.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + this.photoName);
    }
}
