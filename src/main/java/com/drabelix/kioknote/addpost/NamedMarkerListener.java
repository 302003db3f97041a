/*
 * Handles OK in the title prompt. It reads the typed text, removes the owning fragment's current
 * marker and adds a red one at the tapped position. It then invalidates the activity's options
 * menu so Save is rebuilt as enabled. It writes the fragment's marker field directly.
 */
package com.drabelix.kioknote.addpost;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class NamedMarkerListener implements DialogInterface.OnClickListener {
    final LocationEditorFragment owner;
    final EditText input;
    final LatLng position;

    NamedMarkerListener(LocationEditorFragment owner, EditText input, LatLng position) {
        this.owner = owner;
        this.input = input;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Empty input still places a marker, with an empty title.
        String value = input.getText().toString();
        if(owner.marker != null) {
            // Removing the old marker first keeps at most one marker on the map.
            owner.marker.remove();
        }
        MarkerOptions options = new MarkerOptions()
                .title(value)
                .position(position)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

        // owner.map is non-null here because the fragment registers map clicks only when the map
        // exists.
        owner.marker = owner.map.addMarker(options);
        owner.getActivity().supportInvalidateOptionsMenu();
    }
}
