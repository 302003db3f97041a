/*
 * Carries one map point for the clustering library: a fixed position read through getPosition, a
 * title, and an optional image path for the renderer. The two-argument constructor leaves
 * imagePath null, which makes the renderer draw the default marker image.
 */
package com.drabelix.kioknote.marker;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class PhotoMarkerItem implements ClusterItem {
	public final String title;
    public String imagePath;
	private final LatLng position;

    public PhotoMarkerItem(LatLng position, String title) {
        this.title = title;
        this.position = position;
        this.imagePath = null;
    }

    public PhotoMarkerItem(LatLng position, String title, String imagePath) {
		this.title = title;
        this.imagePath = imagePath;
        this.position = position;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}
}
