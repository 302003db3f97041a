// Stand-in for the Maps API's marker options: title, position and icon.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    String title;
    LatLng position;
    /**
     * Starts as a red pin, while the icon in the Maps API starts null.
     */
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
