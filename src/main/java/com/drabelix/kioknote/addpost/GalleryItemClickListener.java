/*
 * Opens a tapped gallery picture full screen. It reads the picture row at the tapped position and
 * passes ImageViewerActivity the tapped image view and a file URI. The URI joins the app's
 * external "Pictures" folder with the stored file name.
 */
package com.drabelix.kioknote.addpost;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.ImageViewerActivity;

import java.io.File;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final GalleryFragment owner;

    GalleryItemClickListener(final GalleryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The cast relies on getItem returning the cursor placed on that row, whose column 1 is
        // the file name.
        Cursor cursor = (Cursor)owner.galleryAdapter.getItem(position);
        ImageViewerActivity.start(owner.getActivity(),
                view.findViewById(R.id.grid_item_photo_imageview),
                "file:///" + owner.getActivity().getExternalFilesDir("Pictures") + File.separator + cursor.getString(1));
    }
}
