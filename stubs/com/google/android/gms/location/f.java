// Stand-in for Google Play services' location listener.
package com.google.android.gms.location;

import android.location.Location;

public interface f {

    void a(Location location);
}
