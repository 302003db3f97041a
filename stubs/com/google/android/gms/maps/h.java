// Stand-in for the Maps API's marker-click listener. The stand-in map reports no marker taps.
package com.google.android.gms.maps;

public interface h {
}
