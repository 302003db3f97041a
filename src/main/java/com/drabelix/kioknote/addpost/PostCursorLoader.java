/*
 * Loads posts like a plain CursorLoader but wraps the result in a PostCursorWrapper that carries
 * this loader's arguments bundle. PostListFragment reads that bundle back to tell a search result
 * from a full listing.
 */
package com.drabelix.kioknote.addpost;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;

class PostCursorLoader extends CursorLoader {
    final PostListFragment fragment;
    final Bundle extras;

    PostCursorLoader(PostListFragment fragment, Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, Bundle args) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.fragment = fragment;
        this.extras = args;
    }

    @Override
    public Cursor loadInBackground() {
        // The wrapping happens on the background thread, so each cursor delivered to
        // onLoadFinished is a PostCursorWrapper.
        return new PostCursorWrapper(super.loadInBackground(), extras);
    }
}
