/*
 * Passes every cursor call through to the wrapped cursor and adds a bundle. PostListFragment
 * supplies a bundle only for a text search and null otherwise.
 */
package com.drabelix.kioknote.addpost;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;

public class PostCursorWrapper extends CursorWrapper {

    private final Bundle extras;

    public PostCursorWrapper(Cursor cursor, Bundle extras) {
        super(cursor);
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }    
}
