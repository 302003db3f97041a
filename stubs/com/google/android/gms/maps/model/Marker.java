// Stand-in for the Maps API's marker: one icon with a title at a place on a GoogleMap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Removes the marker from its map. */
    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /** The icon's bitmap, or null for a plain pin. */
    public Bitmap getIconBitmap() {
        return options.icon.bitmap;
    }

    /** The plain pin's colour. */
    public int getPinColor() {
        return Color.HSVToColor(new float[]{options.icon.hue, 1f, 0.9f});
    }
}
