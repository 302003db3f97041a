// Stand-in for Google Play services' location client (a device service). It hands the requests
// on to the platform's LocationManager (GPS provider) and passes each fix to the listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient, android.location.LocationListener {

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private LocationListener listener;

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** Connects, and reports the connection at once. */
    public void connect() {
        callbacks.onConnected(Bundle.EMPTY);
    }

    /** Disconnects, removing the updates. */
    public void disconnect() {
        if (listener != null) {
            manager().removeUpdates(this);
            listener = null;
        }
    }

    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        this.listener = listener;
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
