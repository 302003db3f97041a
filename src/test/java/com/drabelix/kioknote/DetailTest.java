/*
 * Robolectric tests of the post detail screen. Each test stores posts with TestSupport.post, opens
 * the detail through open(), and drives it from the toolbar menu through action(). It then checks
 * the rendered views, the rows behind PostColumns.contentUri and the intents the screen starts.
 * setUp runs before every test and makes every media file the shadow player opens report 3000 ms,
 * so the voice player's seek bar and timer have fixed values to assert on. assertViewerShows is
 * the shared check that a started intent opens ImageViewerActivity on a given photo path and that
 * the viewer draws it.
 */
package com.drabelix.kioknote;

import static com.drabelix.kioknote.TestSupport.context;
import static com.drabelix.kioknote.TestSupport.picture;
import static com.drabelix.kioknote.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabelix.kioknote.activity.ImageViewerActivity;
import com.drabelix.kioknote.activity.MainActivity;
import com.drabelix.kioknote.activity.PostDetailActivity;
import com.drabelix.kioknote.activity.PostEditorActivity;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.player.AudioPlayer;
import com.drabelix.kioknote.service.CreatePostService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Reading a post, acting on it, sharing it and viewing its photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    /**
     * Runs before each test, ahead of any activity being built.
     */
    @Before
    public void setUp() {
        TestSupport.notFirstRun();
        // MediaInfo takes a duration and a preparation delay, so every voice is 3000 ms long and
        // prepares at once; this gives the seek bar maximum 3000 and the timer total "00:03" used
        // in the tests.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Starts the detail for one post and only returns once it has something to show, so callers
     * can read the title, location and text at once.
     */
    static PostDetailActivity open(long id) throws Exception {
        // The post is chosen by its row id, passed in the "id" extra.
        Intent intent = new Intent(context(), PostDetailActivity.class).putExtra("id", id);
        // setup() takes the activity through create, start, resume and becoming visible.
        PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        // The text scroll view turning visible is the signal these tests wait on before reading
        // the post.
        TestSupport.waitFor(() -> activity.findViewById(R.id.textScrollView).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Returns the view that holds the post body with its tag spans.
     */
    static TextView text(Activity activity) {
        return (TextView) activity.findViewById(R.id.text);
    }

    /**
     * Fires a toolbar menu item by id, with flags 0, the same way a tap on the item would.
     */
    static void action(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void tagsRenderWithinTheFreeLimitsInAPreviewAndVoicesPlayAndSeek() throws Exception {
        // Four pictures, one per [img:n] tag; the red channel steps 0, 60, 120, 180, so each file
        // differs.
        String[] pictures = new String[4];
        for (int i = 0; i < 4; i++) {
            pictures[i] = picture("p" + i + ".png", Color.rgb(60 * i, 100, 200));
        }
        // Four voice file names, one per [voice:n] tag.
        String[] voices = {"1700000000000.m4a", "1700000001000.m4a", "1700000002000.m4a", "1700000003000.m4a"};
        // The tags take 4 × 7 + 4 × 9 = 64 characters: image tags at 0–28, voice tags at 28–64.
        StringBuilder body = new StringBuilder("[img:0][img:1][img:9][img:3][voice:0][voice:1][voice:2][voice:3]");
        // Pads with 106 six-character words, 64 + 636 = 700 characters, past the 500 the detail
        // shows.
        while (body.length() < 700) {
            body.append("words ");
        }
        // Title, body, time, address, latitude 1, longitude 2, a false flag, then the picture and
        // voice names; the row id comes back.
        long id = post("Trip", body.toString(), 1700000000000L, "Harbour", 1, 2, false, pictures, voices);
        PostDetailActivity activity = open(id);

        assertEquals("Trip", activity.getTitle().toString());
        assertEquals("Harbour", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        Spanned shown = (Spanned) text(activity).getText();
        // The 700-character body is cut to a 500-character preview.
        assertEquals(500, shown.length());
        // [img:9] has no picture but counts, so [img:3] is past the limit of three and blanked.
        ImageSpan[] images = shown.getSpans(0, 21, ImageSpan.class);
        // Of the three image tags in 0–21, only [img:0] and [img:1] have pictures, so two image
        // spans are drawn.
        assertEquals(2, images.length);
        // Each drawn picture must fit the text's content width, the view width minus its left and
        // right total padding.
        TextView textView = text(activity);
        assertTrue(images[0].getDrawable().getBounds().width()
                <= textView.getWidth() - textView.getTotalPaddingLeft() - textView.getTotalPaddingRight());
        // The blanked tag keeps its seven characters as spaces, so the offsets of the tags after
        // it do not move.
        assertEquals("       ", shown.subSequence(21, 28).toString());
        // Voice tags start at 28; the first three are each drawn with an image span.
        assertEquals(3, shown.getSpans(28, 64, ImageSpan.class).length);
        // The fourth voice tag starts at 28 + 3 × 9 = 55; it is past the limit of three and
        // becomes nine spaces.
        assertEquals("         ", shown.subSequence(55, 64).toString());
        // Each of the three shown voices also carries a click span that plays it.
        ClickableSpan[] voiceLinks = shown.getSpans(28, 64, ClickableSpan.class);
        assertEquals(3, voiceLinks.length);

        // Playing the first voice shows the player bar, with its maximum and timer taken from the
        // 3000 ms set in setUp.
        voiceLinks[0].onClick(text(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.musicLayout).getVisibility());
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        assertEquals(3000, seekBar.getMax());
        TextView timer = (TextView) activity.findViewById(R.id.timerTextView);
        assertEquals("00:00/00:03", timer.getText().toString());

        // setProgress alone does not finish a seek; the stop-tracking callback is called by hand
        // to apply it.
        seekBar.setProgress(2000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // After 150 ms the timer has refreshed: 2000 ms reads as 00:02 of 00:03.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals("00:02/00:03", timer.getText().toString());

        // A second tap on the playing voice stops it.
        voiceLinks[0].onClick(text(activity));
        // After the stop the timer is not updated further and still reads 00:02.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals("00:02/00:03", timer.getText().toString());

        // A voice whose file can no longer be read plays nothing, and seeking then starts nothing.
        ShadowMediaPlayer.addException(DataSource.toDataSource("file:///" + context().getExternalFilesDir("Voices")
                + "/" + voices[1]), new IOException("gone"));
        voiceLinks[1].onClick(text(activity));
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Neither the failed play nor the seek after it left the shared AudioPlayer playing.
        assertFalse(AudioPlayer.getInstance().isPlaying());

        // A post with no text still shows its place.
        Intent bare = new Intent(context(), PostDetailActivity.class)
                .putExtra("id", post("Bare", "", 1700000000000L, "Quay", 1, 2, false, new String[0], new String[0]));
        // Built without open(), whose wait is on the text scroll view; this one waits for the
        // title instead.
        PostDetailActivity bareActivity = Robolectric.buildActivity(PostDetailActivity.class, bare).setup().get();
        TestSupport.waitFor(() -> "Bare".equals(bareActivity.getTitle().toString()));
        // isShown needs the location view and all its parents to be visible.
        assertTrue(bareActivity.findViewById(R.id.location).isShown());
    }

    @Test
    public void favouriteEditAndDeleteFromTheDetail() throws Exception {
        // Latitude 51.5 and longitude -0.25 are stored, so the check after the edit can compare
        // them exactly.
        long id = post("Draft", "first text", 1700000000000L, "Quay", 51.5, -0.25, false, new String[0], new String[0]);
        // Selection argument that limits the queries below to this post.
        String[] thisPost = {String.valueOf(id)};
        PostDetailActivity activity = open(id);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        // The favourite flag is written at once; the database shows 1 before the main looper runs.
        action(activity, R.id.action_favorites);
        Cursor favorite = context().getContentResolver().query(PostColumns.contentUri,
                new String[]{"post.favorite"}, "post._id = ?", thisPost, null);
        assertTrue(favorite.moveToFirst());
        assertEquals(1, favorite.getInt(0));
        // The toolbar icon changes only after posted work runs, so the looper is idled first.
        ShadowLooper.idleMainLooper();
        // Drawable instances differ between lookups, so the test compares their constant states.
        assertEquals(context().getDrawable(android.R.drawable.btn_star_big_on).getConstantState(),
                toolbar.getMenu().findItem(R.id.action_favorites).getIcon().getConstantState());

        // Edit starts the editor; the captured intent is used to build a real editor on the same
        // post.
        action(activity, R.id.action_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostEditorActivity.class.getName(), edit.getComponent().getClassName());
        PostEditorActivity editor = Robolectric.buildActivity(PostEditorActivity.class, edit).setup().get();
        assertEquals(context().getString(R.string.title_activity_edit_post), editor.getTitle().toString());
        EditText title = (EditText) editor.findViewById(R.id.titleEditText);
        assertEquals("Draft", title.getText().toString());
        title.setText("Final");
        // Posting starts the save service, which runTestSupport.runService then runs.
        action(editor, R.id.action_post);
        TestSupport.runService(CreatePostService.class);
        // The detail, still open, reloads and shows the new title.
        TestSupport.waitFor(() -> "Final".equals(activity.getTitle().toString()));
        // Only the title was changed, so the stored coordinates must come back exactly, with a
        // delta of 0.
        Cursor place = context().getContentResolver().query(PostColumns.contentUri,
                new String[]{"post.coord_lat", "post.coord_long"}, "post._id = ?", thisPost, null);
        assertTrue(place.moveToFirst());
        assertEquals(51.5, place.getDouble(0), 0);
        assertEquals(-0.25, place.getDouble(1), 0);

        action(activity, R.id.action_delete);
        // Delete only asks; the screen stays open until the positive button of the dialog is
        // pressed.
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // This test stored a single post, so after the delete no rows remain.
        assertEquals(0, context().getContentResolver().query(PostColumns.contentUri,
                new String[]{"post._id"}, null, null, "created_date").getCount());
    }

    @Test
    public void shareWritesAScreenshotAndSendsIt() throws Exception {
        PostDetailActivity activity = open(post("Sunset", "orange sky", 1700000000000L));
        action(activity, R.id.action_share);
        // The send intent is read only after waitFor sees a started activity.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the post title followed by a fixed hashtag.
        assertEquals("Sunset #KiokNote", send.getStringExtra(Intent.EXTRA_TEXT));
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The screenshot is written under StoragePaths.IMAGES_PATH and sent as a stream uri.
        assertTrue(png.getPath().startsWith(StoragePaths.IMAGES_PATH));
        // The picture has the same width as the fragment_main view it was drawn from.
        assertEquals(activity.findViewById(R.id.fragment_main).getWidth(), BitmapFactory.decodeStream(new java.io.FileInputStream(png)).getWidth());
    }

    @Test
    public void photosOpenInTheViewerFromTheListTheEditorAndTheText() throws Exception {
        String photo = picture("seen.png", Color.GREEN);
        String path = "file:///" + context().getExternalFilesDir("Pictures") + File.separator + photo;
        // A post with no address and coordinates 0, 0, whose body holds one image tag.
        long id = post("Seen", "look [img:0]", 1700000000000L, null, 0, 0, false, new String[]{photo}, new String[0]);

        MainActivity main = MainScreenTest.launch();
        View row = MainScreenTest.row(main, 0);
        LinearLayout slider = (LinearLayout) row.findViewById(R.id.photoslider);
        // The last child of the row's photo slider is tapped to open the photo.
        slider.getChildAt(slider.getChildCount() - 1).performClick();
        assertViewerShows(shadowOf(main).getNextStartedActivity(), path);

        PostDetailActivity detail = open(id);
        ((Spanned) text(detail).getText()).getSpans(0, 12, ClickableSpan.class)[0].onClick(text(detail));
        assertViewerShows(shadowOf(detail).getNextStartedActivity(), path);

        action(detail, R.id.action_edit);
        PostEditorActivity editor = Robolectric.buildActivity(PostEditorActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((LinearLayout) editor.findViewById(R.id.photoslider)).getChildAt(0).findViewById(R.id.picture).performClick();
        assertViewerShows(shadowOf(editor).getNextStartedActivity(), path);
    }

    /**
     * Checks that an intent targets ImageViewerActivity with the expected photo_path, then starts
     * that viewer and checks that it drew the image.
     */
    static void assertViewerShows(Intent intent, String path) {
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("photo_path"));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ImageView image = (ImageView) viewer.findViewById(R.id.image);
        assertNotNull(image.getDrawable());
        // The photo drawn from the file must be 40 pixels wide.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
    }
}
