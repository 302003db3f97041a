// Stand-in for Google Play services' location client (a device service). It hands the requests
// on to the platform's LocationManager (GPS provider) and passes each fix to the listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.c_2;
import com.google.android.gms.common.d_2;

public class e implements LocationListener {

    private final Context context;
    private final c_2 callbacks;
    private f listener;

    public e(Context context, c_2 callbacks, d_2 failedListener) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** Connects, and reports the connection at once. */
    public void a() {
        callbacks.a(Bundle.EMPTY);
    }

    /** Disconnects, removing the updates. */
    public void b() {
        if (listener != null) {
            manager().removeUpdates(this);
            listener = null;
        }
    }

    public void a(LocationRequest request, f listener) {
        this.listener = listener;
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.a(location);
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
