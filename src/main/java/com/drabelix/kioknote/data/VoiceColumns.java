/*
 * Builds URIs for voice rows: contentUri is the provider root plus a voice segment, and uriForId
 * appends a row id, the form that insert returns for a new recording.
 */
package com.drabelix.kioknote.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public final class VoiceColumns implements BaseColumns {
    public static final Uri contentUri = ProviderContract.contentUri.buildUpon().appendPath("voice").build();

    public static final String contentTypeDir = "vnd.android.cursor.dir/" + ProviderContract.authority + "/post";
    public static final String contentTypeItem = "vnd.android.cursor.item/" + ProviderContract.authority + "/post";

    public static Uri uriForId(long id) {
        return ContentUris.withAppendedId(contentUri, id);
    }
}
