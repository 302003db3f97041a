/*
 * Caches the photo image view of a grid cell so that it can be reused when the cell is recycled.
 */
package com.drabelix.kioknote.adapters;

import android.view.View;
import android.widget.ImageView;

import com.drabelix.kioknote.R;

public class GridPhotoViewHolder {

    public final ImageView imageView;

    public GridPhotoViewHolder(View view) {
        imageView = (ImageView) view.findViewById(R.id.grid_item_photo_imageview);
    }
}
