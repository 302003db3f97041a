/*
 * Shows a grid of photos from a cursor. Column 1 holds a file name in the app's external pictures
 * folder, and the image loader loads that file asynchronously into the cell's image view.
 */
package com.drabelix.kioknote.adapters;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabelix.kioknote.R;

import java.io.File;

public class PhotoCursorAdapter extends CursorAdapter {
    public static final String TAG = PhotoCursorAdapter.class.getSimpleName();

    private Context context;

    public PhotoCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_photo, parent, false);

        // The holder is stored in the tag so that bindView can fetch the image view without
        // calling findViewById again.
        GridPhotoViewHolder holder = new GridPhotoViewHolder(view);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GridPhotoViewHolder holder = (GridPhotoViewHolder) view.getTag();

        String filename = cursor.getString(1);
        // Builds a file URI from the app's external pictures directory plus the file name read
        // from the cursor.
        String filepath = "file:///" + this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + filename;

        ImageLoader.getInstance().displayImage(filepath, holder.imageView);
    }
}
