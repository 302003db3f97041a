// Stand-in for the Maps API's map-click listener: told the position of each tap on the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface i {

    void a(LatLng position);
}
