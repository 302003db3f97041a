// Stand-in for the Maps API's camera listener: told each time the map reports its camera.
package com.google.android.gms.maps;

public interface g {

    void a();
}
