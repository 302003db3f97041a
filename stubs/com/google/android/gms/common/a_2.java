// Stand-in for Google Play services' connection result. The stand-in client never fails to
// connect, so no result offers a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class a_2 {

    /** Whether a resolution can be started. */
    public boolean a() {
        return false;
    }

    /** Starts the resolution; there is none to start. */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
