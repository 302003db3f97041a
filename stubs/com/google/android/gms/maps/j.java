// Stand-in for the Maps API's info-window-click listener. The stand-in map shows no info windows.
package com.google.android.gms.maps;

public interface j {
}
