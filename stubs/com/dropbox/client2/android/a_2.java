// Stand-in for the Dropbox SDK's Android session (a sign-in service not rebuilt here): starting
// the authentication links at once, with an access token made on this device; no account is asked
// for.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.c.l;
import com.dropbox.client2.c.n;

import java.util.UUID;

public class a_2 {

    private String token;
    private boolean authenticated;

    public a_2(l appKeys, n accessType) {
    }

    /** Sets a saved access token. */
    public void a(String accessToken) {
        token = accessToken;
    }

    /** Starts the authentication, which links the session at once. */
    public void a(Context context) {
        authenticated = true;
        token = UUID.randomUUID().toString();
    }

    /** Whether the authentication succeeded. */
    public boolean a() {
        return authenticated;
    }

    /** Finishes the authentication. */
    public void b() {
        if (!authenticated) {
            throw new IllegalStateException("Authentication not started");
        }
        authenticated = false;
    }

    /** Unlinks. */
    public void c() {
        token = null;
    }

    /** The access token. */
    public String e() {
        return token;
    }

    /** Whether the session is linked. */
    public boolean h() {
        return token != null;
    }
}
