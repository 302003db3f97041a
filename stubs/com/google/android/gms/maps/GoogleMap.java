// Stand-in for the Maps API's map (a renderer not rebuilt here): it keeps the markers and the
// listeners, and SupportMapFragment's plain map area shows them.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    final List<Marker> markers = new ArrayList<>();
    g cameraListener;
    i clickListener;
    View view;

    /** My-location layer; the plain map area draws none. */
    public void a(boolean enabled) {
    }

    public void a(g listener) {
        cameraListener = listener;
    }

    public void a(h listener) {
    }

    public void a(j listener) {
    }

    public void a(i listener) {
        clickListener = listener;
    }

    public Marker a(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public void remove(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }
}
