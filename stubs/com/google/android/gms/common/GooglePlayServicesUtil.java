// Stand-in for Google Play services' availability check: Play services are not on this host, so
// the location client serves through the platform's own location manager.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
