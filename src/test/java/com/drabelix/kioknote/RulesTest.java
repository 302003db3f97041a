/*
 * Checks the rules the screens rest on, each test on its own. The content provider joins media to
 * posts and deletes them with the post. The database helper upgrades old schemas. List rows strip
 * tags. A restore zip is sorted into folders. Formatters, the photo picker's id string and the
 * voice recorder's callbacks are checked too. Most tests seed data through TestSupport.post and
 * read it back through the content resolver, and a few borrow MainScreenTest's helpers to read a
 * rendered row.
 */
package com.drabelix.kioknote;

import static com.drabelix.kioknote.TestSupport.context;
import static com.drabelix.kioknote.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.drabelix.kioknote.adapters.SelectablePhotoAdapter;
import com.drabelix.kioknote.data.DatabaseHelper;
import com.drabelix.kioknote.data.PictureColumns;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.data.ProviderContract;
import com.drabelix.kioknote.data.VoiceColumns;
import com.drabelix.kioknote.player.VoiceRecordingController;
import com.drabelix.kioknote.service.RestoreBackupService;
import com.drabelix.kioknote.service.VoiceRecordService;
import com.drabelix.kioknote.util.AppUtils;
import com.drabelix.kioknote.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the screens rest on: storage, formats, the backup format, the picker and the recorder. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Only two columns are asked for, yet the provider's cursor also carries the joined picture
     * and voice names at indexes 2 and 3.
     */
    private static final String[] LIST = {"post._id", "post.title"};

    /**
     * Sorting by post._id makes the cursor order match the order of insertion.
     */
    static Cursor query(Uri uri, String[] projection, String selection) {
        return context().getContentResolver().query(uri, projection, selection, null, "post._id");
    }

    @Test
    public void providerJoinsMediaPerPostAndUpdatesAndDeletesWithThem() {
        // post returns the new row id, which the later update and delete use.
        long a = post("A", "a", 1000L, null, 0, 0, false, new String[]{"a1.png", "a2.png"}, new String[]{"a.m4a"});
        long b = post("B", "b", 2000L, null, 0, 0, false, new String[0], new String[]{"b1.m4a", "b2.m4a"});
        Cursor posts = query(PostColumns.contentUri, LIST, null);
        assertEquals(2, posts.getCount());
        posts.moveToFirst();
        // Several media names for one post come back as one string joined by commas, in the order
        // they were added.
        assertEquals("a1.png,a2.png", posts.getString(2));
        assertEquals("a.m4a", posts.getString(3));
        posts.moveToNext();
        // A post with no pictures gives null in the picture column, not an empty string.
        assertNull(posts.getString(2));
        assertEquals("b1.m4a,b2.m4a", posts.getString(3));

        // The uri for one id narrows the query to that single post.
        Cursor one = context().getContentResolver().query(PostColumns.uriForId(b), new String[]{"title"}, null, null, null);
        assertTrue(one.moveToFirst());
        assertEquals("B", one.getString(0));

        ContentValues values = new ContentValues();
        values.put("title", "A2");
        // update returns the number of rows changed: 1 for an existing id and 0 for an id that
        // matches nothing.
        assertEquals(1, context().getContentResolver().update(PostColumns.contentUri, values, "_id=?", new String[]{"" + a}));
        assertEquals(0, context().getContentResolver().update(PostColumns.contentUri, values, "_id=?", new String[]{"99"}));

        // Pictures are picked by their post.
        assertEquals(0, context().getContentResolver().query(PictureColumns.contentUri,
                new String[]{"picture.picture"}, "picture.post_id=?", new String[]{"" + b}, "picture._id").getCount());

        // Deleting post A also removes both its pictures, while B's two voices stay.
        assertEquals(1, context().getContentResolver().delete(PostColumns.contentUri, "_id=?", new String[]{"" + a}));
        Cursor left = query(PostColumns.contentUri, LIST, null);
        assertEquals(1, left.getCount());
        assertEquals(0, context().getContentResolver().query(PictureColumns.contentUri,
                new String[]{"picture.picture"}, null, null, "picture._id").getCount());
        assertEquals(2, context().getContentResolver().query(VoiceColumns.contentUri,
                new String[]{"voice"}, null, null, null).getCount());
        // A post deleted by another column takes its media too.
        assertEquals(1, context().getContentResolver().delete(PostColumns.contentUri, "title=?", new String[]{"B"}));
        // Deleting by title, not by _id, still takes the post's voice rows with it.
        assertEquals(0, context().getContentResolver().query(VoiceColumns.contentUri,
                new String[]{"voice"}, null, null, null).getCount());

        // A path under the authority that the provider does not know must throw
        // UnsupportedOperationException.
        try {
            context().getContentResolver().query(Uri.parse("content://" + ProviderContract.authority + "/other"),
                    null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void databaseUpgradesFromVersionsOneTwoAndThreeKeepThePosts() {
        // One old post table per earlier version: the first has a single date column, the second
        // splits it into created and modified, and the third adds favorite.
        String[] schemas = {
                "CREATE TABLE post (_id INTEGER PRIMARY KEY, title TEXT, text TEXT, date INTEGER, coord_lat REAL, coord_long REAL, address TEXT)",
                "CREATE TABLE post (_id INTEGER PRIMARY KEY, title TEXT, text TEXT, created_date INTEGER, modified_date INTEGER, coord_lat REAL, coord_long REAL, address TEXT)",
                "CREATE TABLE post (_id INTEGER PRIMARY KEY, title TEXT, text TEXT, favorite INTEGER DEFAULT 0, created_date INTEGER, modified_date INTEGER, coord_lat REAL, coord_long REAL, address TEXT)"};
        String[] rows = {
                "INSERT INTO post (title, text, date, address) VALUES (?, ?, ?, ?)",
                "INSERT INTO post (title, text, created_date, modified_date, address) VALUES (?, ?, ?, ?, ?)",
                "INSERT INTO post (title, text, favorite, created_date, modified_date, address) VALUES (?, ?, ?, ?, ?, ?)"};
        Object[][] values = {
                {"Old", "x", 1234, "Pier"},
                {"Old", "x", 1234, 1234, "Pier"},
                {"Old", "x", 1, 1234, 1234, "Pier"}};
        // Builds each old database by hand, then lets DatabaseHelper open it and upgrade it to
        // version 4.
        for (int version = 1; version <= 3; version++) {
            File file = context().getDatabasePath("kioknote.db");
            // Removes the database left by the previous round, so each version starts from an
            // empty file.
            context().deleteDatabase("kioknote.db");
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            old.execSQL(schemas[version - 1]);
            old.execSQL("CREATE TABLE picture (_id INTEGER PRIMARY KEY, post_id INTEGER NOT NULL, picture TEXT)");
            old.execSQL("CREATE TABLE voice (_id INTEGER PRIMARY KEY, post_id INTEGER NOT NULL, voice TEXT)");
            old.execSQL(rows[version - 1], values[version - 1]);
            // The stored version is what makes DatabaseHelper choose the upgrade steps from that
            // version.
            old.setVersion(version);
            old.close();

            SQLiteDatabase db = new DatabaseHelper(context()).getReadableDatabase();
            assertEquals(4, db.getVersion());
            Cursor c = db.rawQuery("SELECT title, created_date, modified_date, address, favorite, scroll_position FROM post", null);
            assertTrue(c.moveToFirst());
            assertEquals("Old", c.getString(0));
            // From version 1, the single date value 1234 must end up in both created_date and
            // modified_date.
            assertEquals(1234, c.getLong(1));
            assertEquals(1234, c.getLong(2));
            assertEquals("Pier", c.getString(3));
            // favorite stays 1 only where version 3 stored it, and is 0 elsewhere. scroll_position
            // starts at 0 in every case.
            assertEquals(version == 3 ? 1 : 0, c.getInt(4));
            assertEquals(0, c.getInt(5));
            c.close();
            db.close();
        }
    }

    @Test
    public void listRowsStripTagsWithTheirLineBreaksAndCountVoices() throws Exception {
        TestSupport.notFirstRun();
        // A tag on a line of its own goes with its line break, and an inline tag leaves its
        // surrounding spaces. So the text becomes "Start\nmid  end", with two spaces.
        post("T", "[x]\n\nStart\n[y]\nmid [z] end", 1000L, null, 0, 0, false, new String[0], new String[]{"a.m4a"});
        android.view.View row = MainScreenTest.row(MainScreenTest.launch(), 0);
        // One voice file gives the singular "1 voice note".
        assertEquals("Start\nmid  end", MainScreenTest.text(row, R.id.list_item_text_textview));
        assertEquals("1 voice note", MainScreenTest.text(row, R.id.list_item_voice_count));
    }

    @Test
    public void restoreRoutesEntriesByFolderAndSkipsThoseOutsideIt() throws Exception {
        // The zip has one entry each for Pictures, Voices and the database folder, plus two names
        // with ".." that climb out of any folder.
        File zip = new File(context().getCacheDir(), "crafted.mrb");
        String[] entries = {"Pictures/p.png", "Voices/v.m4a", "extra.db", "../outside.txt", "Pictures/../../../escape.txt"};
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        // A file already in Pictures must be gone after the restore.
        File stale = new File(context().getExternalFilesDir("Pictures"), "stale.png");
        stale.createNewFile();
        context().startService(new Intent(context(), RestoreBackupService.class)
                .putExtra(RestoreBackupService.EXTRA_BACKUP_FILE, zip.getPath()));
        // Runs the service's work, which starts from the intent above with the zip path.
        TestSupport.runService(RestoreBackupService.class);

        File databases = context().getDatabasePath("kioknote.db").getParentFile();
        assertEquals("Pictures/p.png", read(new File(context().getExternalFilesDir("Pictures"), "p.png")));
        assertEquals("Voices/v.m4a", read(new File(context().getExternalFilesDir("Voices"), "v.m4a")));
        assertEquals("extra.db", read(new File(databases, "extra.db")));
        // Each entry lands in the folder its prefix names, and the entry contents are its own name
        // so the check can match them.
        assertFalse(stale.exists());
        // Neither the plain "../" entry nor the one that climbs out through Pictures may be
        // written above the app's folders.
        assertFalse(new File(databases.getParentFile(), "outside.txt").exists());
        assertFalse(new File(context().getExternalFilesDir(null).getParentFile(), "escape.txt").exists());
    }

    static String read(File file) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void formatsOfSizesDurationsNamesAndDays() {
        // SI units divide by 1000 (1500 gives 1.5 kB). Binary units divide by 1024 (1536 gives 1.5
        // KiB). Below a unit, bytes print as is.
        assertEquals("999 B", FileSizeFormatter.formatSize(999, true));
        assertEquals("1.5 kB", FileSizeFormatter.formatSize(1500, true));
        assertEquals("1.5 KiB", FileSizeFormatter.formatSize(1536, false));

        // Fractions of a second drop: 999 ms is 00:00 and 65000 ms is 01:05. An hour field appears
        // once there is one, so 3725 s is 01:02:05.
        assertEquals("00:00", AppUtils.formatDuration(999));
        assertEquals("01:05", AppUtils.formatDuration(65000));
        assertEquals("01:02:05", AppUtils.formatDuration(3725000));

        // Everything after the last slash is the name, and a plain name comes back unchanged.
        assertEquals("c.png", AppUtils.getFileName("file:///a/b/c.png"));
        assertEquals("c.png", AppUtils.getFileName("c.png"));

        // Both times of the same day match, even hours apart. The same date in another year does
        // not.
        Calendar morning = new GregorianCalendar(2026, Calendar.MAY, 4, 0, 5);
        assertTrue(AppUtils.isSameDay(morning, new GregorianCalendar(2026, Calendar.MAY, 4, 23, 55)));
        assertFalse(AppUtils.isSameDay(morning, new GregorianCalendar(2025, Calendar.MAY, 4, 0, 5)));
        // A null second calendar must throw IllegalArgumentException.
        try {
            AppUtils.isSameDay(morning, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void pickerJoinsTheSelectedIdsInOrder() {
        // No cursor is needed to track selections. With nothing selected, the id string is null,
        // not empty.
        SelectablePhotoAdapter adapter = new SelectablePhotoAdapter(context(), null, 0);
        assertNull(adapter.getSelectedIdsString());
        adapter.select(3);
        adapter.select(7);
        // Ids are joined with commas in the order they were selected, and deselecting removes just
        // that id.
        assertEquals("3,7", adapter.getSelectedIdsString());
        adapter.deselect(3);
        assertEquals("7", adapter.getSelectedIdsString());
        assertFalse(adapter.isSelected(3));
    }

    @Test
    public void recorderReportsSavedAndFailedRecordings() throws Exception {
        // The controller is shared through getInstance, and init must come before setCallback and
        // startRecording.
        VoiceRecordingController controller = VoiceRecordingController.getInstance();
        android.view.View view = android.view.LayoutInflater.from(context()).inflate(R.layout.fragment_add_post, null);
        controller.init(context(), view, null);
        String[] saved = new String[1];
        controller.setCallback(fileName -> saved[0] = fileName);
        controller.startRecording();
        // startRecording starts VoiceRecordService with an intent whose "filename" extra is the
        // path of the recording.
        Intent start = org.robolectric.Shadows.shadowOf(RuntimeEnvironmentHolder.app()).getNextStartedService();
        // Result code 0 reports a save: the callback gets just the file name from that extra,
        // without its folders.
        controller.onResult(0, Bundle.EMPTY);
        assertEquals(new File(start.getStringExtra("filename")).getName(), saved[0]);

        // Result code 1 reports a failure with a toast and no callback.
        controller.onResult(1, Bundle.EMPTY);
        assertEquals(context().getString(R.string.toast_failed_voice_recording), ShadowToast.getTextOfLatestToast());

        // A restarted service without its intent records nothing.
        Robolectric.buildService(VoiceRecordService.class).create().get().onStartCommand(null, 0, 2);
        // A null intent, as on a restart, gives the recording_failed toast instead of a recording.
        assertEquals(context().getString(R.string.recording_failed), ShadowToast.getTextOfLatestToast());
    }
}
