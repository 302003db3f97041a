/*
 * Creates and migrates the SQLite schema for notes: a post table plus picture and voice tables
 * whose rows point to a post through post_id. SQLiteOpenHelper calls onCreate on a fresh install
 * and onUpgrade when the stored version is below 4, and onUpgrade takes versions 1, 2 and 3 each
 * straight to 4.
 */
package com.drabelix.kioknote.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by onCreate and the version 1 upgrade, so a rebuilt post table matches a newly
     * created one column for column.
     */
    final String createPostSql = "CREATE TABLE post (_id INTEGER PRIMARY KEY," +
            "title TEXT NOT NULL, " +
            "text TEXT NOT NULL, " +
            "favorite INTEGER DEFAULT 0, " +
            "created_date INTEGER NOT NULL," +
            "modified_date INTEGER NOT NULL," +
            "coord_lat REAL, " +
            "coord_long REAL, " +
            "address TEXT, " +
            "scroll_position INTEGER DEFAULT 0" +
            ");";

    /**
     * Built from the device data directory, the package directory and the same file name passed to
     * the superclass constructor.
     */
    public static String databasePath = Environment.getDataDirectory() + "/data/com.drabelix.kioknote/databases/kioknote.db";

    public DatabaseHelper(Context context) {
        super(context, "kioknote.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createPostSql);
        sqLiteDatabase.execSQL("CREATE TABLE picture (_id INTEGER PRIMARY KEY," +
                "post_id INTEGER NOT NULL, " +
                "picture TEXT, " +
                "FOREIGN KEY (post_id) REFERENCES post (_id));");
        sqLiteDatabase.execSQL("CREATE TABLE voice (_id INTEGER PRIMARY KEY," +
                "post_id INTEGER NOT NULL, " +
                "voice TEXT, " +
                "FOREIGN KEY (post_id) REFERENCES post (_id));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion == 1 && newVersion == 4) {
            // Rename, create, copy, drop: the version 1 table had a single date column, which is
            // copied into both created_date and modified_date, while favorite and scroll_position
            // take their defaults of 0.
            sqLiteDatabase.execSQL("ALTER TABLE post RENAME TO tmp_post;");

            sqLiteDatabase.execSQL(createPostSql);
            sqLiteDatabase.execSQL("INSERT INTO post (_id,title,text,created_date,modified_date,coord_lat,coord_long,address) SELECT _id,title,text,date,date,coord_lat,coord_long,address FROM tmp_post;");
            sqLiteDatabase.execSQL("DROP TABLE tmp_post");
        } else if (oldVersion == 2 && newVersion == 4) {
            // Version 2 rows lack both columns, so existing posts get favorite 0 and
            // scroll_position 0.
            sqLiteDatabase.execSQL("ALTER TABLE post ADD COLUMN favorite INTEGER DEFAULT 0;");
            sqLiteDatabase.execSQL("ALTER TABLE post ADD COLUMN scroll_position INTEGER DEFAULT 0;");
        } else if (oldVersion == 3 && newVersion == 4) {
            sqLiteDatabase.execSQL("ALTER TABLE post ADD COLUMN scroll_position INTEGER DEFAULT 0;");
        }
    }
}
