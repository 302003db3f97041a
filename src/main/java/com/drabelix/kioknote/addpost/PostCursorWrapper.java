package com.drabelix.kioknote.addpost;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor that carries the loader's args bundle. It is null when the list was loaded without a
 * search.
 */
public class PostCursorWrapper extends CursorWrapper {

    private final Object extras;

    public PostCursorWrapper(Cursor cursor, Object extras) {
        super(cursor);
        this.extras = extras;
    }

    public Object getExtras() {
        return extras;
    }    
}
