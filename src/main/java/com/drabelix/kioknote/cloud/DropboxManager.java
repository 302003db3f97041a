/*
 * Keeps one shared Dropbox client for backups. The first getInstance call builds an auth session
 * and restores any access token saved in the default shared preferences, so a linked account
 * survives restarts. authenticate starts the OAuth2 flow, and completeAuthentication has to run
 * when the user returns to save the token and the backup_to_dropbox flag. uploadBackup sends a
 * file from the backups directory and reports the outcome to a listener.
 */
package com.drabelix.kioknote.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.drabelix.kioknote.StoragePaths;
import com.drabelix.kioknote.service.ServiceResultListener;

import java.io.File;
import java.io.FileInputStream;

public class DropboxManager {

    public static final String TAG = DropboxManager.class.getSimpleName();

    /**
     * Dropbox Access Type
     */
    private static final Session.AccessType ACCESS_TYPE = Session.AccessType.DROPBOX;

    private DropboxAPI<AndroidAuthSession> dropboxApi;

    private Context context;

    private SharedPreferences preferences;

    /**
     * Created lazily and never replaced, so the context passed to the first getInstance call is
     * the one kept and later contexts are ignored.
     */
    private static DropboxManager instance = null;


    private DropboxManager(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
        AndroidAuthSession authSession = new AndroidAuthSession(appKeys, ACCESS_TYPE);
        dropboxApi = new DropboxAPI<>(authSession);

        //populate session token
        String dropboxToken = preferences.getString("dropbox_access_token", null);
        if (dropboxToken != null) {
            dropboxApi.getSession().setOAuth2AccessToken(dropboxToken);
        }
    }

    /**
     * Get a singleton instance of DropboxManager
     *
     * @param context the given context
     * @return DropboxManager the singleton instance
     */
    public static DropboxManager getInstance(Context context) {
        if (instance == null) {
            instance = new DropboxManager(context);
        }
        return instance;
    }


    public void authenticate() {
        if (dropboxApi != null) {
            // Uses the stored context; the token is saved only once completeAuthentication runs
            // afterwards.
            dropboxApi.getSession().startOAuth2Authentication(context);
        }
    }

    public void unlink() {
        if (dropboxApi != null) {
            // Stores null for the token so a later constructor run finds no token and starts
            // unlinked; commit writes synchronously.
            preferences.edit().putString("dropbox_access_token", null).commit();
            dropboxApi.getSession().unlink();
        }
    }

    public void uploadBackup(String fileName, ProgressListener progressListener,
                             ServiceResultListener resultListener) {
        // The path is BACKUPS_PATH followed directly by fileName, with no separator added here.
        File file = new File(StoragePaths.BACKUPS_PATH + fileName);
        try {
            FileInputStream inputStream = new FileInputStream(file);
            // putFileOverwrite replaces any remote file of the same name under /KiokNote/Backups,
            // so uploading the same backup again does not create a second copy. The call returns
            // only when the upload has finished or failed.
            dropboxApi.putFileOverwrite("/KiokNote/Backups/" + fileName, inputStream, file.length(),
                    progressListener);
            resultListener.onSuccess();
        } catch (Exception e) {
            // Every exception, from a missing local file to a network or authorization error,
            // becomes one onFailure call without details.
            resultListener.onFailure();
        }
    }


    /**
     * Handles final authentication and save OAuth credentials
     */
    public void completeAuthentication() {
        // If the user did not finish authorizing, no token is saved, but the flag below is still
        // updated.
        if (dropboxApi.getSession().authenticationSuccessful()) {
            try {
                // complete the authentication
                dropboxApi.getSession().finishAuthentication();
                // store the access token
                String accessToken = dropboxApi.getSession().getOAuth2AccessToken();
                preferences.edit().putString("dropbox_access_token", accessToken).commit();
            } catch (IllegalStateException e) {
                Log.i("DbAuthLog", "Error authenticating", e);
            }
        }

        // Runs whatever the outcome, so backup_to_dropbox mirrors whether the session is linked,
        // including a link restored from a saved token.
        preferences.edit()
                .putBoolean("backup_to_dropbox", dropboxApi.getSession().isLinked()).commit();
    }
}
