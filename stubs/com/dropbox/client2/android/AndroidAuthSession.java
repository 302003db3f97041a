// Stand-in for the Dropbox SDK's Android session (a sign-in service not rebuilt here): starting
// the authentication links at once, with an access token made on this device; no account is asked
// for.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession implements Session {

    private String token;
    private boolean authenticated;

    public AndroidAuthSession(AppKeyPair appKeys, AccessType accessType) {
    }

    /** Sets a saved access token. */
    public void setOAuth2AccessToken(String accessToken) {
        token = accessToken;
    }

    /** Starts the authentication, which links the session at once. */
    public void startOAuth2Authentication(Context context) {
        authenticated = true;
        token = UUID.randomUUID().toString();
    }

    public boolean authenticationSuccessful() {
        return authenticated;
    }

    public void finishAuthentication() {
        if (!authenticated) {
            throw new IllegalStateException("Authentication not started");
        }
        authenticated = false;
    }

    public void unlink() {
        token = null;
    }

    public String getOAuth2AccessToken() {
        return token;
    }

    @Override
    public boolean isLinked() {
        return token != null;
    }
}
