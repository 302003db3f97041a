/*
 * Drives backup and restore end to end under Robolectric, through the settings screen, the restore
 * screen and the services they start. setUp runs before every test. It clears the Dropbox
 * manager's static instance and points the kioknote.dropbox.dir property at this test's temporary
 * folder. It also deletes backups left in the shared backups folder. The helpers backUp and posts
 * take their counts from disk and from the content provider.
 */
package com.drabelix.kioknote;

import static com.drabelix.kioknote.TestSupport.context;
import static com.drabelix.kioknote.TestSupport.picture;
import static com.drabelix.kioknote.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.drabelix.kioknote.activity.MainActivity;
import com.drabelix.kioknote.activity.RestoreBackupActivity;
import com.drabelix.kioknote.cloud.DropboxManager;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.service.BackupService;
import com.drabelix.kioknote.service.RestoreBackupService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Backup, restore and the Dropbox copy. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Root for the Dropbox copies; setUp hands its path to the app through the
     * kioknote.dropbox.dir property.
     */
    @Rule
    public TemporaryFolder dropbox = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.notFirstRun();
        // One manager per process; each test is a new process here.
        java.lang.reflect.Field instance = DropboxManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Set for each test, so this test's uploads land in its own temporary folder, which the
        // Dropbox test reads back.
        System.setProperty("kioknote.dropbox.dir", dropbox.getRoot().getPath());
        // The backups folder is resolved once per process, so earlier tests' backups are cleared.
        for (File file : backups()) {
            file.delete();
        }
    }

    static File[] backups() {
        // Only .mrb names count; listFiles returns null when the folder does not exist yet, and
        // that becomes an empty array.
        File[] files = new File(StoragePaths.BACKUPS_PATH).listFiles((dir, name) -> name.endsWith(".mrb"));
        return files == null ? new File[0] : files;
    }

    static File backUp(MainActivity activity) throws Exception {
        // Counts taken before and after prove that exactly one backup was added.
        int before = backups().length;
        // Drawer position 4 is settings; backup_now starts BackupService, which TestSupport then
        // runs.
        SettingsTest.click(BrowseTest.show(activity, 4), "backup_now");
        TestSupport.runService(BackupService.class);
        assertEquals(before + 1, backups().length);
        // listFiles gives no order, so the newest is taken as the largest name; names of equal
        // length compare digit by digit, so 1800000000000.mrb beats 1700000000000.mrb.
        File newest = backups()[0];
        for (File file : backups()) {
            if (file.getName().compareTo(newest.getName()) > 0) {
                newest = file;
            }
        }
        return newest;
    }

    static int posts() {
        // Counts every post row through the content provider, projecting only the id.
        return context().getContentResolver().query(PostColumns.contentUri, new String[]{"post._id"}, null, null, "created_date").getCount();
    }

    /**
     * One round trip: back up a post with a photo and a voice note, check the zip, wipe the data,
     * restore it, then show that a backup with a missing photo fails.
     */
    @Test
    public void backupZipsTheDatabaseAndMediaAndRestoreBringsThemBack() throws Exception {
        String photo = picture("kept.png", Color.RED);
        // The voice file holds three known bytes, so the restore can be checked by length.
        File voice = new File(context().getExternalFilesDir("Voices"), "1700000000000.m4a");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{1, 2, 3});
        }
        post("Kept", "text", 1700000000000L, "Pier", 1, 2, true, new String[]{photo}, new String[]{voice.getName()});
        MainActivity activity = MainScreenTest.launch();

        File backup = backUp(activity);
        assertEquals(context().getString(R.string.toast_backup_complete), ShadowToast.getTextOfLatestToast());
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(backup)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
        }
        Collections.sort(names);
        // Sorted entry names give the zip layout: media under Pictures/ and Voices/ by file name,
        // and the database kioknote.db at the root.
        assertEquals("[Pictures/kept.png, Voices/1700000000000.m4a, kioknote.db]", names.toString());

        // Lose everything, then restore.
        context().getContentResolver().delete(PostColumns.contentUri, null, null);
        new File(context().getExternalFilesDir("Pictures"), photo).delete();
        voice.delete();
        // Rows and both media files are gone before the restore.
        assertEquals(0, posts());

        Fragment settings = BrowseTest.show(activity, 4);
        SettingsTest.click(settings, "restore_backup");
        // The setting only opens RestoreBackupActivity; the test builds that activity itself from
        // the captured intent.
        Intent restoreIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestoreBackupActivity.class.getName(), restoreIntent.getComponent().getClassName());
        RestoreBackupActivity restore = Robolectric.buildActivity(RestoreBackupActivity.class, restoreIntent).setup().get();
        // setUp cleared older backups, so the list holds only the one just made, and the restore
        // action picks it without a tap.
        TestSupport.idle();
        ((Toolbar) restore.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_restore_backup, 0);
        // The restore screen finishes right after it starts the service.
        assertTrue(restore.isFinishing());
        TestSupport.runService(RestoreBackupService.class);
        assertEquals(context().getString(R.string.toast_restore_complete), ShadowToast.getTextOfLatestToast());

        // One post again, the photo non-empty, and the voice back to its three bytes.
        assertEquals(1, posts());
        assertTrue(new File(context().getExternalFilesDir("Pictures"), photo).length() > 0);
        assertEquals(3, voice.length());
        // Position 0 shows the post list, whose first row is the restored post.
        BrowseTest.show(activity, 0);
        assertEquals("Kept", MainScreenTest.text(MainScreenTest.row(activity, 0), R.id.list_item_title_textview));

        // A photo gone from its folder fails the backup: no part of it is kept, and nothing says complete.
        new File(context().getExternalFilesDir("Pictures"), photo).delete();
        // The count before the failing run, to show that no partial file remains.
        int before = backups().length;
        SettingsTest.click(BrowseTest.show(activity, 4), "backup_now");
        TestSupport.runService(BackupService.class);
        assertEquals(before, backups().length);
        assertEquals(context().getString(R.string.toast_backup_started), ShadowToast.getTextOfLatestToast());
        // Notification 0 carries the backup's final text.
        Notification notice = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Backup failed", notice.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void restoreListShowsBackupsNewestFirstWithTheirSize() throws Exception {
        // Two backups and one other file, 1500 bytes each; the restore list shows only the .mrb
        // files.
        File dir = new File(StoragePaths.BACKUPS_PATH);
        dir.mkdirs();
        String[] names = {"1700000000000.mrb", "1800000000000.mrb", "notes.txt"};
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[1500]);
            }
        }
        Intent intent = new Intent(context(), RestoreBackupActivity.class);
        RestoreBackupActivity restore = Robolectric.buildActivity(RestoreBackupActivity.class, intent).setup().get();
        TestSupport.idle();
        ListView list = (ListView) restore.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        String first = ((CheckedTextView) list.getAdapter().getView(0, null, list)).getText().toString();
        String second = ((CheckedTextView) list.getAdapter().getView(1, null, list)).getText().toString();
        // 1500 bytes is expected to read as 1.5 kB at the end of the row text.
        assertTrue(first, first.endsWith(" (1.5 kB)"));
        // Row 1 is the older 1700000000000.mrb, as checked below, so row 0 is the newer backup.
        assertTrue(first + " / " + second, first.compareTo(second) > 0);

        // The second row, tapped, is the one restored.
        list.getAdapter().getView(1, null, list).performClick();
        ((Toolbar) restore.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_restore_backup, 0);
        // The restore is started as a service, with the full path of the tapped file as its extra.
        Intent service = shadowOf(RuntimeEnvironmentHolder.app()).getNextStartedService();
        assertEquals(StoragePaths.BACKUPS_PATH + "1700000000000.mrb", service.getStringExtra(RestoreBackupService.EXTRA_BACKUP_FILE));
    }

    /**
     * Links Dropbox, backs up, checks the uploaded copy, completes the sign-in, then unlinks and
     * checks that a later backup stays local.
     */
    @Test
    public void dropboxLinksUploadsEachBackupAndUnlinks() throws Exception {
        post("Cloud", "text", 1700000000000L);
        // A controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.idle();
        Fragment settings = BrowseTest.show(activity, 4);
        SettingsTest.click(settings, "backup_to_dropbox");
        // Backed up at once, before the app is back from the sign-in.
        File backup = backUp(activity);
        // The upload keeps the local name, under KiokNote/Backups in the Dropbox root.
        File uploaded = new File(dropbox.getRoot(), "KiokNote/Backups/" + backup.getName());
        assertEquals(backup.length(), uploaded.length());
        // Pause and resume reach MainActivity.onResume, which completes the sign-in; by then the
        // setting and the access token are stored.
        controller.pause().resume();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("backup_to_dropbox", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getString("dropbox_access_token", null) != null);

        // A second tap on the same setting unlinks: the setting goes false and the token is
        // removed.
        SettingsTest.click(BrowseTest.show(activity, 4), "backup_to_dropbox");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("backup_to_dropbox", true));
        assertNull(PreferenceManager.getDefaultSharedPreferences(context()).getString("dropbox_access_token", null));
        Thread.sleep(5); // a new backup name
        File local = backUp(activity);
        // After unlinking, the new backup has no copy in the Dropbox folder.
        assertFalse(new File(dropbox.getRoot(), "KiokNote/Backups/" + local.getName()).exists());
    }
}
