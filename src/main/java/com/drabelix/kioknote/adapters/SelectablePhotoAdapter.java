/*
 * Shows device images from a media store cursor in a grid and tracks which row ids the user has
 * selected. Selected cells are drawn with a dark overlay. The selection lives only in this
 * adapter's list and is read back as a count or as a comma-separated string.
 */
package com.drabelix.kioknote.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabelix.kioknote.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectablePhotoAdapter extends CursorAdapter {
    public static final String TAG = SelectablePhotoAdapter.class.getSimpleName();

    private ImageLoader imageLoader;

    private ArrayList<Long> selectedIds;

    public SelectablePhotoAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        this.imageLoader = ImageLoader.getInstance();
        this.selectedIds = new ArrayList<>();
    }

    /**
     * Does not check for an existing entry, so selecting the same id twice stores it twice, and
     * getSelectedCount then counts both.
     */
    public void select(long id) {
        this.selectedIds.add(id);
    }

    public void deselect(long id) {
        // The long is boxed, so this removes the first matching Long value rather than an index.
        // With a duplicate id, one copy remains.
        this.selectedIds.remove(id);
    }

    public boolean isSelected(long id) {
        return this.selectedIds.contains(id);
    }

    public int getSelectedCount() {
        return this.selectedIds.size();
    }

    public String getSelectedIdsString() {
        StringBuilder sb = new StringBuilder();

        Iterator<Long> iterator = this.selectedIds.iterator();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            sb.append(id);
            sb.append(",");
        }

        // Joins the ids in selection order and drops the trailing comma. For example, ids 4 and 7
        // give "4,7", and an empty selection returns null.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_photo, parent, false);
        SelectableGridViewHolder holder = new SelectableGridViewHolder(view);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SelectableGridViewHolder holder = (SelectableGridViewHolder) view.getTag();

        // Reads the absolute file path from the media store DATA column and turns it into a file
        // URI for the image loader.
        String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

        this.imageLoader.displayImage("file:///" + filepath, holder.imageView);

        // The row id comes from the cursor's id column through getItemId. Recycled cells must have
        // their filter cleared, or a cell that showed a selected image would keep the overlay.
        if (this.selectedIds.contains(this.getItemId(cursor.getPosition()))) {
            // A semi-transparent black ARGB color drawn over the image with SRC_ATOP darkens only
            // the image's own pixels.
            holder.imageView.setColorFilter(0x99000000, PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.imageView.clearColorFilter();
        }
    }
}
