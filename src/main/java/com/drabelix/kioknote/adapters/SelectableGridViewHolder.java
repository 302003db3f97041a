package com.drabelix.kioknote.adapters;

import android.view.View;
import android.widget.ImageView;

import com.drabelix.kioknote.R;

/**
 * Caches the image view of a selectable photo grid cell so that binding can reuse it.
 */
public class SelectableGridViewHolder {
    public final ImageView imageView;

    public SelectableGridViewHolder(View view) {
        imageView = (ImageView) view.findViewById(R.id.grid_item_photo_imageview);
    }
}
