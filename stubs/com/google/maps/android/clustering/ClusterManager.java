// Stand-in for the Maps clustering library's manager: it keeps the items, groups those at the
// same place into clusters when the map reports its camera (and once after items are added or
// cleared), and has its renderer turn them into markers.
package com.google.maps.android.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private final List<T> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DefaultClusterRenderer<T> renderer;
    private boolean pending;

    /**
     * Ignores both arguments and has no renderer until setRenderer is called, while the library's
     * constructor builds a default renderer.
     */
    public ClusterManager(Context context, GoogleMap map) {
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItem(T item) {
        items.add(item);
        cluster();
    }

    public void clearItems() {
        items.clear();
        cluster();
    }

    private void cluster() {
        if (!pending) {
            pending = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onCameraChange();
                }
            });
        }
    }

    /** The camera was reported: cluster and render again. */
    @Override
    public void onCameraChange() {
        pending = false;
        // Groups only items at equal positions, while the library also merges nearby items
        // according to the zoom: items at 1,2, 1,2 and 3,4 give clusters of sizes 2 and 1.
        Map<LatLng, List<T>> byPlace = new LinkedHashMap<>();
        for (T item : items) {
            if (!byPlace.containsKey(item.getPosition())) {
                byPlace.put(item.getPosition(), new ArrayList<T>());
            }
            byPlace.get(item.getPosition()).add(item);
        }
        List<Cluster<T>> clusters = new ArrayList<>();
        for (final Map.Entry<LatLng, List<T>> entry : byPlace.entrySet()) {
            clusters.add(new Cluster<T>() {
                @Override
                public LatLng getPosition() {
                    return entry.getKey();
                }

                @Override
                public Collection<T> getItems() {
                    return entry.getValue();
                }

                @Override
                public int getSize() {
                    return entry.getValue().size();
                }
            });
        }
        if (renderer != null) {
            renderer.onClustersChanged(clusters);
        }
    }
}
