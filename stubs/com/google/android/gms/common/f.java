// Stand-in for Google Play services' availability check: Play services are not on this host, so
// the location client below serves through the platform's own location manager.
package com.google.android.gms.common;

import android.content.Context;

public class f {

    /** 0 means available. */
    public static int a(Context context) {
        return 0;
    }
}
