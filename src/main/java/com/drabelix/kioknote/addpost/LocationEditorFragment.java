/*
 * Lets the user pick one named location on a map and return it to the calling activity. A map tap
 * opens a title prompt, and its OK listener, NamedMarkerListener, replaces this fragment's marker
 * and invalidates the options menu. The Save item is enabled only while a marker exists. Save puts
 * the marker's title and position into the activity result and finishes the activity. The marker
 * survives recreation through the saved-state bundle and is rebuilt in onCreateView, and the
 * inflated view is held in a static field shared by every instance.
 */
package com.drabelix.kioknote.addpost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.util.AppUtils;

public class LocationEditorFragment extends Fragment implements
        GoogleMap.OnMapClickListener {
    public static final String TAG = LocationEditorFragment.class.getSimpleName();
    /**
     * Static, so it outlives any single fragment; onCreateView detaches it from its old parent
     * before inflating again.
     */
    private static View cachedView = null;

    /**
     * Package-private so NamedMarkerListener can add markers to this map.
     */
    GoogleMap map;
    /**
     * Null until a location is named or restored; Save, the Save item's enabled state and
     * onSaveInstanceState all depend on it.
     */
    Marker marker = null;

    public LocationEditorFragment() {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_location_editor_fragment, menu);
        MenuItem saveItem = menu.findItem(R.id.action_save);
        // After NamedMarkerListener invalidates the menu, this runs again and enables Save because
        // a marker now exists.
        saveItem.setEnabled(marker != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_save) {
            // Guards against Save arriving with no marker; the user gets a toast and the activity
            // stays open.
            if(marker != null) {
                Intent data = new Intent();
                // The caller reads these two keys; the position is stored as a parcelable LatLng.
                data.putExtra("INTENT_TITLE", marker.getTitle());
                data.putExtra("INTENT_CURRENT_POSITION", marker.getPosition());
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else {
                AppUtils.showToast(getActivity(), getActivity().getString(R.string.toast_input_location));
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.select_location));

        // Android refuses to add a view that already has a parent, so the old view is detached
        // first.
        if (cachedView != null) {
            ViewGroup p = (ViewGroup) cachedView.getParent();
            if (p != null) {
                p.removeView(cachedView);
            }
        }

        // Inflate a fresh view; inflation errors are ignored
        try {
            // If inflation throws, the error is swallowed and cachedView keeps the previous view,
            // which is then returned.
            cachedView = inflater.inflate(R.layout.fragment_location_editor, container, false);
        } catch (InflateException e) {

        }

        //Get map fragment from child fragments
        SupportMapFragment mapFragment = (SupportMapFragment) this
                .getChildFragmentManager()
                .findFragmentById(R.id.map);
        // getMap can return null when the map is unavailable; every later use checks for that.
        map = mapFragment.getMap();
        if (map != null) {
            map.setMyLocationEnabled(true);
            // Taps now reach onMapClick, which is the only way a new marker is placed.
            map.setOnMapClickListener(this);
        } else {
            AppUtils.showToast(getActivity(), getActivity().getString(R.string.toast_failed_to_initialize_google_maps));
        }

        // Recreates the marker from the position and title stored in onSaveInstanceState; with no
        // stored position or no map, no marker is created.
        if(map != null && savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState.
            LatLng pos = savedInstanceState.getParcelable("current_position");
            if(pos != null) {
                MarkerOptions options = new MarkerOptions()
                        .title(savedInstanceState.getString("current_title"))
                        .position(pos)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

                // The restored marker counts as a chosen location, so Save is enabled when the
                // menu is built.
                marker = map.addMarker(options);
            }
        }
        return cachedView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The position and title are stored; when there is no marker, nothing is written.
        if(marker != null) {
            // Keys are read back in onCreateView to rebuild the marker after recreation.
            outState.putParcelable("current_position", marker.getPosition());
            outState.putString("current_title", marker.getTitle());
        }
    }

    /**
     * Map callback: asks for a title and places a marker at the given position.
     * @param pos position reported by the map
     */
    @Override
    public void onMapClick(LatLng pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Title");

        // Set up the input
        final EditText input = new EditText(getActivity());
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new NamedMarkerListener(this, input, pos));

        builder.setNegativeButton("Cancel", new CancelClickListener(this));

        // Each tap opens a new dialog with its own tapped position; the marker changes only when
        // OK is pressed.
        builder.show();
    }
}
