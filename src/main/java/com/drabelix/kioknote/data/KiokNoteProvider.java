/*
 * Serves notes to content resolvers by mapping URIs to SQL on the database that DatabaseHelper
 * opens. query joins each post with its picture and voice paths, while insert, delete and update
 * write to one table chosen by the URI and then notify observers of that URI. That notification
 * refreshes cursors whose notification URI query set. The matcher is built once from
 * ProviderContract.authority, and a URI it does not know ends in UnsupportedOperationException.
 */
package com.drabelix.kioknote.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Handles data operations between the database and content provider.
 */
public class KiokNoteProvider extends ContentProvider {

    public static final String logTag = KiokNoteProvider.class.getSimpleName();

    private DatabaseHelper dbHelper;

    private final static int POST = 100;
    private final static int POST_WITH_ID = 101;
    private final static int PICTURE = 200;
    private final static int VOICE  = 300;

    /**
     * Static, so it is built once when the class loads.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened, created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selArgs, String sort) {
        int uriMatch = uriMatcher.match(uri);
        Cursor returnCursor;
        Log.d(KiokNoteProvider.logTag, "Query Match: " + uriMatch);
        // An always-true condition keeps the WHERE clause valid SQL when the caller passes no
        // selection.
        String selectionClause = TextUtils.isEmpty(selection) ? "(1)" : selection;

        switch (uriMatch) {
            case POST:
                // Left joins keep posts that have no pictures or voices, and GROUP BY folds each
                // post's joined rows into one. DISTINCT is needed because the two joins multiply:
                // a post with pictures a.jpg and b.jpg and voices v1 and v2 gives four rows, and
                // without it picture would read "a.jpg,a.jpg,b.jpg,b.jpg" instead of
                // "a.jpg,b.jpg". Projection columns shared by the tables, such as _id, must be
                // qualified as post._id.
                String query = "SELECT "
                        + TextUtils.join(",", projection)
                        + ",GROUP_CONCAT(DISTINCT picture.picture) AS picture, GROUP_CONCAT(DISTINCT voice.voice) AS voice "
                        + "FROM post AS post "
                        + "LEFT JOIN picture ON picture.post_id = post._id "
                        + "LEFT JOIN voice ON voice.post_id = post._id "
                        + "WHERE " + selectionClause + " "
                        + "GROUP BY post._id "
                        + "ORDER BY " + sort + ";";

                returnCursor = dbHelper.getReadableDatabase().rawQuery(query, selArgs);
                break;
            case POST_WITH_ID:
                // The row id comes from the URI path, so the caller's selection and selection
                // arguments are not used here.
                returnCursor = dbHelper.getReadableDatabase().query(
                        "post",
                        projection,
                        "post._id = ? ",
                        new String[] { PostColumns.postIdFromUri(uri) },
                        null,
                        null,
                        sort
                );
                break;
            case PICTURE:
                // Each picture row carries its post's columns through the join, so the selection
                // may filter on post fields.
                query = "SELECT "
                    + TextUtils.join(",", projection)
                    + " FROM picture AS picture "
                    + "LEFT JOIN post ON picture.post_id = post._id "
                    + "WHERE " + selectionClause + " "
                    + "ORDER BY " + sort + ";";
                returnCursor = dbHelper.getReadableDatabase().rawQuery(query, selArgs);
                break;
            case VOICE:
                returnCursor = dbHelper.getReadableDatabase().query(
                        "voice",
                        projection,
                        selectionClause,
                        selArgs,
                        null,
                        null,
                        sort
                );
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Registers the cursor for the notifyChange calls that insert, delete and update send on
        // this URI after a write.
        returnCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return returnCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri returnUri;

        switch (uriMatcher.match(uri)) {
            case POST:
                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a
                // URI.
                long _id = db.insert("post", null, values);
                if ( _id > 0 )
                    returnUri = PostColumns.uriForId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case PICTURE:
                _id = db.insert("picture", null, values);
                if ( _id > 0 )
                    returnUri = PictureColumns.uriForId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            case VOICE:
                _id = db.insert("voice", null, values);
                if ( _id > 0 )
                    returnUri = VoiceColumns.uriForId(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Observers of the table URI are notified, not those of the new row's URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDeleted;

        switch (uriMatcher.match(uri)) {
            case POST:
                rowsDeleted = db.delete("post", selection, selectionArgs);
                // Whatever the selection, the pictures and voices of the deleted posts go with them.
                db.delete("picture", "post_id NOT IN (SELECT _id FROM post)", null);
                db.delete("voice", "post_id NOT IN (SELECT _id FROM post)", null);
                break;
            case PICTURE:
                // The caller's selection is replaced: selectionArgs must hold exactly one post id,
                // and every picture row of that post is removed.
                rowsDeleted = db.delete("picture", "post_id=?", selectionArgs);
                break;
            case VOICE:
                rowsDeleted = db.delete("voice", "post_id=?", selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Observers hear of a delete when rows went away, or when a null selection targeted the
        // whole table.
        if (selection == null || rowsDeleted != 0)
            getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated;

        switch (uriMatcher.match(uri)) {
            case POST:
                // Only the post table can be updated, and no notification is sent when no row
                // matched.
                rowsUpdated = db.update("post", values, selection, selectionArgs);
                if (rowsUpdated != 0) getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return rowsUpdated;
    }

    private static UriMatcher buildUriMatcher() {
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = ProviderContract.authority;

        uriMatcher.addURI(authority, "post", POST);
        // "*" matches any single segment, so post/42 and post/abc both map to POST_WITH_ID; only
        // query handles that code, and insert, delete and update reject it.
        uriMatcher.addURI(authority, "post/*", POST_WITH_ID);
        uriMatcher.addURI(authority, "picture", PICTURE);
        uriMatcher.addURI(authority, "voice", VOICE);
        return uriMatcher;
    }

}
