// Stand-in for the Maps API's map (a renderer not rebuilt here): it keeps the markers and the
// listeners, and SupportMapFragment's plain map area shows them.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    final List<Marker> markers = new ArrayList<>();
    OnCameraChangeListener cameraListener;
    OnMapClickListener clickListener;
    View view;

    /** Told each time the map reports its camera. */
    public interface OnCameraChangeListener {

        void onCameraChange();
    }

    /** The stand-in map reports no marker taps. */
    public interface OnMarkerClickListener {
    }

    /** The stand-in map shows no info windows. */
    public interface OnInfoWindowClickListener {
    }

    /** Told the position of each tap on the map. */
    public interface OnMapClickListener {

        void onMapClick(LatLng point);
    }

    /** My-location layer; the plain map area draws none. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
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
