/*
 * Shows posts as clustered markers on a map. onCreateView reuses a static view and gets the map
 * from the child map fragment. It then creates a ClusterManager that receives the map's camera,
 * marker-click and info-window events, gives it a PhotoMarkerRenderer and starts loader 0. The
 * loader queries the post content URI with PROJECTION, and each finished load passes the cursor to
 * addMarkers, which rebuilds the cluster items. If the map is unavailable, a toast is shown and no
 * loader starts, so addMarkers is never reached without a cluster manager.
 */
package com.drabelix.kioknote.addpost;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.marker.PhotoMarkerItem;
import com.drabelix.kioknote.marker.PhotoMarkerRenderer;
import com.drabelix.kioknote.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment showing posts that have an address as clustered markers on a map.
 */
public class PostMapFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    public static final String TAG = PostMapFragment.class.getSimpleName();
    /**
     * Shared by all instances; detached from its old parent before each new inflation, since a
     * view can have only one parent.
     */
    private static View cachedView = null;
    //Google Maps API fields
    private GoogleMap map;
    private ClusterManager<PhotoMarkerItem> clusterManager;

    private static final String[] PROJECTION = new String[]{
            "post._id",
            "post.title",
            "post.address",
            "post.coord_lat",
            "post.coord_long"
    };

    /**
     * Indices into PROJECTION: 1 title, 2 address, 3 latitude, 4 longitude.
     */
    private static final int COL_TITLE = 1;
    private static final int COL_ADDRESS = 2;
    private static final int COL_COORD_LAT = 3;
    private static final int COL_COORD_LONG = 4;
    private static final int COL_PHOTO_URI = 5;

    public PostMapFragment() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.map));

        if(cachedView != null) {
            // Get the parent holder of cached view if it exists
            ViewGroup p = (ViewGroup) cachedView.getParent();
            if (p != null) {
                p.removeView(cachedView);
            }
        }

        // Inflate a fresh view; inflation errors are ignored
        try {
            // If inflation throws, the error is ignored and the previous cachedView is returned.
            cachedView = inflater.inflate(R.layout.fragment_map, container, false);
        } catch (InflateException e) {

        }

        //Get map fragment from child fragments
        SupportMapFragment mapFragment = (SupportMapFragment) this
                .getChildFragmentManager()
                .findFragmentById(R.id.map);
        // getMap can return null, in which case only a toast is shown.
        map = mapFragment.getMap();
        if (map != null) {
            map.setMyLocationEnabled(true);
            // The cluster manager is registered with the map as each of these listeners, so those
            // map events reach it.
            clusterManager = new ClusterManager<>(getActivity(), map);
            map.setOnCameraChangeListener(clusterManager);
            map.setOnMarkerClickListener(clusterManager);
            map.setOnInfoWindowClickListener(clusterManager);

            if (clusterManager != null) {
                // The renderer draws each PhotoMarkerItem and each cluster on this map.
                clusterManager.setRenderer(new PhotoMarkerRenderer(getActivity(), inflater, map, clusterManager));

                // On recreation, restartLoader runs a fresh query so markers reach the newly
                // created cluster manager rather than the previous one.
                if (savedInstanceState == null) {
                    getLoaderManager().initLoader(0, null, PostMapFragment.this);
                } else {
                    getLoaderManager().restartLoader(0, null, PostMapFragment.this);
                }
            } else {
                AppUtils.showToast(getActivity(), getActivity().getString(R.string.toast_failed_to_initialize_google_maps));
            }
        } else {
            AppUtils.showToast(getActivity(), getActivity().getString(R.string.toast_failed_to_initialize_google_maps));
        }

        return cachedView;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Raw LoaderCallbacks, so the loader and its data are untyped; the data is the Cursor cast
        // in onLoadFinished.
        return new CursorLoader(
                getActivity(),
                PostColumns.contentUri,
                PROJECTION,
                "address IS NOT NULL OR address<>''",
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Every finished load replaces all markers, because addMarkers clears the items first.
        addMarkers(loader, (Cursor) data);
    }

    /**
     * addMarkers keeps no reference to the cursor, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Replaces the markers with one PhotoMarkerItem for each cursor row, placed at that row's
     * coordinates and titled with the post title.
     */
    public void addMarkers(Loader loader, Cursor data) {
        // The loader hands the same cursor over again when the screen comes back, so reading
        // starts before the first row each time.
        clusterManager.clearItems();
        data.moveToPosition(-1);
        while(data.moveToNext()) {
            String title = data.getString(COL_TITLE);
            String address = data.getString(COL_ADDRESS);
            // The coordinates are boxed here and unboxed when the LatLng is built.
            Double lat = data.getDouble(COL_COORD_LAT);
            Double lon = data.getDouble(COL_COORD_LONG);
            String photoUris = data.getString(COL_PHOTO_URI);
            List<String> photoUriList = null;
            String photoUri = null;
            if(photoUris != null) {
                photoUriList = new ArrayList<>(Arrays.asList(photoUris.split(",")));
                if (photoUriList != null && !photoUriList.isEmpty()) {
                    photoUri = photoUriList.get(0);
                    photoUri = "file:///" + getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + photoUri;
                }
            }
            PhotoMarkerItem item;
            // TextUtils.isEmpty treats null as empty, so posts without a photo use the
            // two-argument constructor.
            if(!TextUtils.isEmpty(photoUri))
                item = new PhotoMarkerItem(new LatLng(lat, lon), title, photoUri);
            else
                item = new PhotoMarkerItem(new LatLng(lat, lon), title);
            // Items go into the manager, which groups them into clusters for the renderer to draw.
            clusterManager.addItem(item);
        }
    }
}
