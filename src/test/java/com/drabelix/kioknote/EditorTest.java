/*
 * Robolectric tests of the post editor, covering the title check, photos, voice notes and the
 * place. Before each test the main list is launched, add_post is clicked, and the editor is built
 * from the intent that click started; its controller is kept so a test can recreate it. Tests pick
 * from bottom sheets with choose(), feed other screens' results back with receiveResult, and run
 * services by hand. save() then posts, runs CreatePostService, returns RESULT_OK to the list and
 * queries the newest post. Two helpers replace device parts: ShadowAddressGeocoder answers every
 * reverse lookup from a static list, and DeviceImages, registered under the MediaStore authority,
 * serves one image file named in a static field.
 */
package com.drabelix.kioknote;

import static com.drabelix.kioknote.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabelix.kioknote.activity.GallerySelectorActivity;
import com.drabelix.kioknote.activity.LocationEditorActivity;
import com.drabelix.kioknote.activity.MainActivity;
import com.drabelix.kioknote.activity.PostEditorActivity;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.service.CreatePostService;
import com.drabelix.kioknote.service.GetLocationService;
import com.drabelix.kioknote.service.VoiceRecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Writing a post with photos, voice notes and a place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EditorTest.ShadowAddressGeocoder.class)
public class EditorTest {

    /** The device's geocoder, answering with the address a test sets. */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        /**
         * The list every lookup returns; empty until a test sets it.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored; the same list comes back for any point.
            return addresses;
        }
    }

    /** The device's image store: one photo, id 5. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Set by a test before the provider is created; query and openFile both read this file.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One row with _ID 5 and the file path as DATA; the picker test clicks id 5 and
            // expects "5" back.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{5L, photo.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Any uri opens the same file, read only.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The method name is ignored; arg is taken as a file path and returned as a file uri under
         * EXTRA_STREAM.
         */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // A scanned file keeps its file uri.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * insert returns null, and delete and update report 0 rows, so nothing written here is
         * kept.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Kept so the editor's result can be handed back to it in save().
     */
    private MainActivity main;
    /**
     * Kept so tests can recreate the editor as a turn of the phone would.
     */
    private ActivityController<PostEditorActivity> editorController;
    private PostEditorActivity editor;
    /**
     * The intent that started the editor, reused as the request when its result is given back.
     */
    private Intent editorIntent;

    @Before
    public void openEditor() throws Exception {
        TestSupport.notFirstRun();
        main = MainScreenTest.launch();
        // The add button on the list is how the editor is reached, as a user would.
        main.findViewById(R.id.add_post).performClick();
        editorIntent = shadowOf(main).getNextStartedActivity();
        editorController = Robolectric.buildActivity(PostEditorActivity.class, editorIntent).setup();
        editor = editorController.get();
        // Lets the editor's posted start-up work finish before a test touches it.
        TestSupport.idle();
    }

    private void action(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** Picks an item of the bottom sheet that is showing. */
    static void choose(int itemId) {
        // The latest dialog is taken as the bottom sheet just opened by the button a test clicked.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = (AdapterView<?>) sheet.findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // Items are matched by menu item id, not by position; performItemClick gets a null view
        // and the adapter's item id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof MenuItem && ((MenuItem) item).getItemId() == itemId) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                return;
            }
        }
        // No item with that id: the test fails.
        fail("no such item in the bottom sheet");
    }

    private EditText field(int id) {
        return (EditText) editor.findViewById(id);
    }

    private LinearLayout slider(int id) {
        return (LinearLayout) editor.findViewById(id);
    }

    /** Posts, runs the save and hands the result back to the list. */
    private Cursor save() throws Exception {
        // Posting starts the save service, which runs next; the editor must finish after it.
        action(editor, R.id.action_post);
        TestSupport.runService(CreatePostService.class);
        assertTrue(editor.isFinishing());
        // Gives the list RESULT_OK for the editor's intent, as if the editor had returned, so the
        // list refreshes.
        shadowOf(main).receiveResult(editorIntent, Activity.RESULT_OK, null);
        TestSupport.idle();
        // Newest post first; columns 0 to 4 are title, text, address, latitude and longitude, read
        // by index in the tests.
        Cursor cursor = context().getContentResolver().query(PostColumns.contentUri,
                new String[]{"post.title", "post.text", "post.address", "post.coord_lat", "post.coord_long"},
                null, null, "created_date DESC");
        // Fails the test if no post was stored.
        assertTrue(cursor.moveToFirst());
        return cursor;
    }

    @Test
    public void titleIsRequiredAndASavedPostShowsInTheList() throws Exception {
        // Posting with an empty title shows an error toast.
        action(editor, R.id.action_post);
        assertEquals(context().getString(R.string.toast_error_input_title), ShadowToast.getTextOfLatestToast());
        // No service was started, so nothing was saved.
        assertEquals(null, shadowOf(RuntimeEnvironmentHolder.app()).peekNextStartedService());

        // Writing hides the bars, and they come back when the text is left.
        field(R.id.richTextEditor).requestFocus();
        // Focusing the text hides the action bar.
        assertFalse(editor.getSupportActionBar().isShowing());
        field(R.id.richTextEditor).clearFocus();
        assertTrue(editor.getSupportActionBar().isShowing());
        // The title field is visible again as well.
        assertEquals(View.VISIBLE, field(R.id.titleEditText).getVisibility());

        field(R.id.titleEditText).setText("First");
        field(R.id.richTextEditor).setText("Hello");
        Cursor post = save();
        assertEquals(context().getString(R.string.toast_post_created), ShadowToast.getTextOfLatestToast());
        assertEquals("First", post.getString(0));
        assertEquals("Hello", post.getString(1));
        // The list adapter holds the one new post, titled First.
        assertEquals(1, MainScreenTest.list(main).getAdapter().getCount());
        assertEquals("First", MainScreenTest.text(MainScreenTest.row(main, 0), R.id.list_item_title_textview));
    }

    @Test
    public void photosFromTheDeviceAndTheCameraAreAddedRemovedTaggedAndSaved() throws Exception {
        // Asking for an image tag with no photos yet shows an error toast.
        editor.findViewById(R.id.add_image_button).performClick();
        choose(R.id.insert_image_tag);
        assertEquals(context().getString(R.string.toast_error_insert_image_tag), ShadowToast.getTextOfLatestToast());

        // From the device's images, through the picker.
        DeviceImages.photo = new File(context().getCacheDir(), "device.png");
        // A 1600 by 1200 blue PNG written to the cache as the device's photo.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(DeviceImages.photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers DeviceImages under MediaStore.AUTHORITY, so the picker's queries and file
        // opens reach it.
        Robolectric.buildContentProvider(DeviceImages.class).create(MediaStore.AUTHORITY);
        editor.findViewById(R.id.add_image_button).performClick();
        choose(R.id.add_image);
        Intent pickIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(GallerySelectorActivity.class.getName(), pickIntent.getComponent().getClassName());
        GallerySelectorActivity picker = Robolectric.buildActivity(GallerySelectorActivity.class, pickIntent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridview_gallery);
        // Waits for the picker to list the single photo, then lets loading settle before the
        // thumbnails are checked.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
        TestSupport.settle();
        BrowseTest.assertThumbnails(grid);
        // Position 0, id 5, the row DeviceImages returns.
        grid.performItemClick(null, 0, 5L);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        action(picker, R.id.action_done);
        // The picker returns the chosen ids as a string, here the single id 5.
        assertEquals("5", shadowOf(picker).getResultIntent().getStringExtra("KEY_PHOTO_IDS"));
        shadowOf(editor).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Returning the picker's result adds one photo to the editor.
        assertEquals(1, slider(R.id.photoslider).getChildCount());

        // From the camera, which writes the file it was handed.
        editor.findViewById(R.id.add_image_button).performClick();
        choose(R.id.open_camera);
        Intent camera = shadowOf(editor).getNextStartedActivity();
        // The camera is asked through ACTION_IMAGE_CAPTURE with a file uri in EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the PNG to that uri, as a camera app would, before returning RESULT_OK
        // with no data.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        // The camera photo is added after the device one.
        assertEquals(2, slider(R.id.photoslider).getChildCount());

        // A third, removed again.
        editor.findViewById(R.id.add_image_button).performClick();
        choose(R.id.open_camera);
        // A third camera result, with nothing written to its file.
        Intent second = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(second, Activity.RESULT_OK, null);
        // Deleting the first slider item brings the count from three back to two.
        slider(R.id.photoslider).getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(2, slider(R.id.photoslider).getChildCount());

        editor.findViewById(R.id.add_image_button).performClick();
        choose(R.id.insert_image_tag);
        // The inserted tag names photo index 1.
        assertEquals("[img:1]", field(R.id.richTextEditor).getText().toString());

        field(R.id.titleEditText).setText("Photos");
        save();
        Cursor pictures = context().getContentResolver().query(
                com.drabelix.kioknote.data.PictureColumns.contentUri, new String[]{"picture.picture"}, null, null, "picture._id");
        // Two photos remain after the delete, and each becomes one picture row.
        assertEquals(2, pictures.getCount());
        pictures.moveToFirst();
        File copied = new File(context().getExternalFilesDir("Pictures"), pictures.getString(0));
        // The first saved picture is a non-empty file in the Pictures directory; its name is the
        // message if this fails.
        assertTrue(copied.getName(), copied.length() > 0);
        pictures.moveToNext();
        // The second row keeps the camera output's file name.
        assertEquals(new File(output.getPath()).getName(), pictures.getString(0));
    }

    @Test
    public void voiceNotesAreRecordedTimedStoppedPlayedTaggedAndRemoved() throws Exception {
        // Every voice reports 3000 ms, so playback has a length to run.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        editor.findViewById(R.id.add_voice).performClick();
        choose(R.id.start_recording);
        Button stop = (Button) editor.findViewById(R.id.stopButton);
        // While recording, the stop button replaces the add-voice button.
        assertEquals(View.VISIBLE, stop.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.add_voice).getVisibility());

        Intent recordIntent = shadowOf(RuntimeEnvironmentHolder.app()).getNextStartedService();
        // The editor starts the record service with a target file name ending in .m4a.
        assertTrue(recordIntent.getStringExtra("filename").endsWith(".m4a"));
        // The service is created and started by hand from that intent, with flags 0 and start id
        // 1.
        ServiceController<VoiceRecordService> recorder =
                Robolectric.buildService(VoiceRecordService.class, recordIntent).create().startCommand(0, 1);
        // 1500 ms later the stop button shows whole seconds elapsed: 00:01.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("00:01", stop.getText().toString());

        // Stopping asks for confirmation first.
        stop.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, stop.getVisibility());
        // Confirming stops the record service.
        assertEquals(VoiceRecordService.class.getName(),
                shadowOf(RuntimeEnvironmentHolder.app()).getNextStoppedService().getComponent().getClassName());
        // The service is destroyed as the system would do; only after that and an idle does the
        // note show in the slider.
        recorder.destroy();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, slider(R.id.voiceSlider).getChildCount());

        ImageButton play = (ImageButton) slider(R.id.voiceSlider).findViewById(R.id.playButton);
        play.performClick();
        // Playing shows the pause icon, and a second tap shows play again; constant states are
        // compared because drawables differ.
        assertSame(context().getDrawable(android.R.drawable.ic_media_pause).getConstantState(), play.getDrawable().getConstantState());
        play.performClick();
        assertSame(context().getDrawable(android.R.drawable.ic_media_play).getConstantState(), play.getDrawable().getConstantState());

        editor.findViewById(R.id.add_voice).performClick();
        choose(R.id.insert_voice_tag);
        // With one note recorded, the tag inserted is [voice:0].
        assertEquals("[voice:0]", field(R.id.richTextEditor).getText().toString());

        field(R.id.titleEditText).setText("Voice");
        // The stored voice name is the file name alone, without its directory.
        String saved = new File(recordIntent.getStringExtra("filename")).getName();
        save();
        Cursor voices = context().getContentResolver().query(
                com.drabelix.kioknote.data.VoiceColumns.contentUri, new String[]{"voice"}, null, null, null);
        assertTrue(voices.moveToFirst());
        // The saved voice row holds that file name.
        assertEquals(saved, voices.getString(0));
    }

    @Test
    public void removedVoiceNoteIsNotSaved() throws Exception {
        editor.findViewById(R.id.add_voice).performClick();
        choose(R.id.insert_voice_tag);
        // With no notes yet, inserting a voice tag is refused with a toast.
        assertEquals(context().getString(R.string.toast_error_insert_voice_tag), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.add_voice).performClick();
        choose(R.id.start_recording);
        // Recording is started and its service run by hand, as in the test above.
        ServiceController<VoiceRecordService> recorder = Robolectric.buildService(VoiceRecordService.class,
                shadowOf(RuntimeEnvironmentHolder.app()).getNextStartedService()).create().startCommand(0, 1);
        // Left to run to its cap, the recording stops itself; the system then destroys the service.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        // After 15 seconds of clock the service has stopped itself.
        assertTrue(shadowOf(recorder.get()).isStoppedBySelf());
        recorder.destroy();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The capped recording is still added as one note.
        assertEquals(1, slider(R.id.voiceSlider).getChildCount());
        assertEquals(context().getString(R.string.toast_error_insert_voice_tag), ShadowToast.getTextOfLatestToast());
        // Deleting the note empties the slider, so save() stores no voice.
        slider(R.id.voiceSlider).getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(0, slider(R.id.voiceSlider).getChildCount());
        field(R.id.titleEditText).setText("No voice");
        save();
        // No voice rows exist after the save.
        assertEquals(0, context().getContentResolver().query(
                com.drabelix.kioknote.data.VoiceColumns.contentUri, new String[]{"voice"}, null, null, null).getCount());
    }

    @Test
    public void currentPlaceComesFromTheLocationAndTheGeocoder() throws Exception {
        Address address = new Address(Locale.US);
        // The editor joins address line, locality and country with ", ".
        address.setAddressLine(0, "1 Main St");
        address.setLocality("Springfield");
        address.setCountryName("USA");
        ShadowAddressGeocoder.addresses = Collections.singletonList(address);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.8);
        fix.setLongitude(-89.6);
        fix.setTime(System.currentTimeMillis());
        // The fix has a time and elapsed realtime set, so Android treats it as complete.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix is fed to the location manager, then GetLocationService is run to look the point
        // up.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TestSupport.runService(GetLocationService.class);
        TextView place = (TextView) editor.findViewById(R.id.location);
        // The looked-up address is shown in the location view, which becomes visible.
        assertEquals("1 Main St, Springfield, USA", place.getText().toString());
        assertEquals(View.VISIBLE, place.getVisibility());

        field(R.id.titleEditText).setText("Here");
        Cursor post = save();
        // The saved post keeps the address and the fix's exact coordinates.
        assertEquals("1 Main St, Springfield, USA", post.getString(2));
        assertEquals(39.8, post.getDouble(3), 1e-9);
        assertEquals(-89.6, post.getDouble(4), 1e-9);
    }

    @Test
    public void placePickedOnTheMapComesBackWithItsTitle() throws Exception {
        editor.findViewById(R.id.location_button).performClick();
        choose(R.id.selection_location);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(LocationEditorActivity.class.getName(), pick.getComponent().getClassName());
        // The controller is kept so the map can be recreated later.
        ActivityController<LocationEditorActivity> mapController = Robolectric.buildActivity(LocationEditorActivity.class, pick).setup();
        TestSupport.idle();

        // The view of the map fragment, the area the tap lands on.
        View area = mapController.get().getSupportFragmentManager().findFragmentById(R.id.fragment_main).getView();
        // Three quarters across and a third down: longitude 90, latitude 30.
        float x = area.getWidth() * 0.75f;
        float y = area.getHeight() / 3f;
        // A down and an up at the same point make one tap; both have times 0 and meta state 0.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The tap opens a dialog whose view is a text field for the place's title.
        AlertDialog titleDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(titleDialog).getView();
        input.setText("Lighthouse");
        titleDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // Both screens keep the place when they are recreated, a turn of the phone, say.
        LocationEditorActivity map = mapController.recreate().get();
        // Saving from the recreated map still returns the place chosen before.
        action(map, R.id.action_save);
        assertTrue(map.isFinishing());
        shadowOf(editor).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The editor is recreated after getting the result and must keep the place.
        editor = editorController.recreate().get();
        assertEquals("Lighthouse", ((TextView) editor.findViewById(R.id.location)).getText().toString());

        field(R.id.titleEditText).setText("Coast");
        Cursor post = save();
        assertEquals("Lighthouse", post.getString(2));
        // The saved coordinates are checked to within 1 degree of the tapped point.
        assertEquals(30, post.getDouble(3), 1);
        assertEquals(90, post.getDouble(4), 1);
    }

    @Test
    public void leavingTheMapOrTheEditorAsksFirst() throws Exception {
        editor.findViewById(R.id.location_button).performClick();
        choose(R.id.selection_location);
        LocationEditorActivity map = Robolectric.buildActivity(LocationEditorActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // Back on the map only asks; it finishes after the positive button.
        map.onBackPressed();
        assertFalse(map.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(map.isFinishing());

        // Back in the editor likewise asks before it finishes.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
    }
}
