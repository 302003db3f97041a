package com.google.maps.android.a.b;

import android.annotation.SuppressLint;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs off the main thread. If the item set differs from b.k, it queues additions and waits for
 * them, then queues removals and waits for them. Only then does it record the new state in b and
 * run c.
 */
class l implements Runnable {
    final b_2 b;
    final Set a;
    private com.google.android.gms.maps.l d;
    private float f;
    private com.google.maps.android.c.b_2 e;
    private Runnable c;

    l(final b_2 renderer, final Set items) {
        this.b = renderer;
        this.a = items;
    }

    public void a(Runnable runnable) {
        this.c = runnable;
    }

    public void a(com.google.android.gms.maps.l map) {
        this.d = map;
    }

    public void a(float zoom) {
        this.f = zoom;
        // World size 256 * 2^min(new zoom, old zoom). For example, zoom 3 with b.n 5 gives 256 * 8
        // = 2048.
        this.e = new com.google.maps.android.c.b_2(256.0D *
                Math.pow(2.0D, Math.min((double) zoom, (double) this.b.n)));
    }

    @Override
    @SuppressLint({"NewApi"})
    public void run() {
        // Same item set as last time: there is nothing to add or remove, only the callback.
        if (this.a.equals(this.b.k)) {
            this.c.run();
        } else {
            j taskHandler = new j(this.b);
            boolean zoomingIn = this.f > this.b.n;
            float zoomDelta = this.f - this.b.n;
            Set markersToRemove = this.b.h;
            LatLngBounds visibleBounds = this.d.a().e;
            List clusterPoints = null;
            if (b_2.a && this.b.k != null) {
                clusterPoints = new ArrayList();
                for (com.google.maps.android.a.a_2 cluster : (Set<com.google.maps.android.a.a_2>) this.b.k) {
                    if (this.b.b(cluster) && visibleBounds.a(cluster.a())) {
                        clusterPoints.add(this.e.a(cluster.a()));
                    }
                }
            }

            // Backed by a ConcurrentHashMap because it is handed to tasks that j runs on the main
            // looper, while this thread reads it afterwards.
            Set newMarkers = Collections.newSetFromMap(new ConcurrentHashMap<>());

            for (com.google.maps.android.a.a_2 item : (Set<com.google.maps.android.a.a_2>) this.a) {
                boolean onScreen = visibleBounds.a(item.a());
                // When zooming in, visible items go to the priority queue.
                if (zoomingIn && onScreen && b_2.a) {
                    com.google.maps.android.b.b_2 closest = b_2.b(clusterPoints, this.e.a(item.a()));
                    if (closest != null) {
                        LatLng animateFrom = this.e.a(closest);
                        taskHandler.a(true, new h(this.b, item, newMarkers, animateFrom));
                        continue;
                    }

                    taskHandler.a(true, new h(this.b, item, newMarkers, null));
                } else {
                    taskHandler.a(onScreen, new h(this.b, item, newMarkers, null));
                }
            }

            // Every addition must finish first, so that removeAll leaves in b.h only old markers
            // absent from the new set. This changes b.h in place.
            taskHandler.b();
            markersToRemove.removeAll(newMarkers);

            clusterPoints = null;
            if (b_2.a) {
                clusterPoints = new ArrayList();
                for (com.google.maps.android.a.a_2 item : (Set<com.google.maps.android.a.a_2>) this.a) {
                    if (this.b.b(item) && visibleBounds.a(item.a())) {
                        clusterPoints.add(this.e.a(item.a()));
                    }
                }
            }

            for (k marker : (Set<k>) markersToRemove) {
                boolean onScreen = visibleBounds.a(marker.b);
                // Animates only when zooming out by less than 3 levels. For example, 10 to 8
                // animates and 10 to 6 does not.
                if (!zoomingIn && zoomDelta > -3.0F && onScreen && b_2.a) {
                    com.google.maps.android.b.b_2 closest = b_2.b(clusterPoints, this.e.a(marker.b));
                    if (closest != null) {
                        LatLng animateTo = this.e.a(closest);
                        taskHandler.b(marker, marker.b, animateTo);
                    } else {
                        taskHandler.a(true, marker.a);
                    }
                } else {
                    taskHandler.a(onScreen, marker.a);
                }
            }

            // Removals must finish before the new state is published and c runs.
            taskHandler.b();
            this.b.h = newMarkers;
            this.b.k = this.a;
            this.b.n = this.f;
            this.c.run();
        }
    }
}
