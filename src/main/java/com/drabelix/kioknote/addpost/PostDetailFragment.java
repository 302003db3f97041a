/*
 * Shows one post, loaded through a CursorLoader by its id, and turns the [voice:N] and [img:N]
 * tags in its text into clickable image spans; the options menu drives favorite, edit, share and
 * delete. onCreateView reads the id from the activity intent and starts the loader, and showPost
 * then fills the fields and builds the spanned text. The runnables, spans and listeners in this
 * package reach back into the fragment through its package-private fields. One shared AudioPlayer
 * plays voice clips while a Handler loop refreshes the seek bar and timer until stopVoice. Scroll
 * position survives reloads through savedScroll and, when a preference is on, through the post
 * row, which onDestroy updates.
 */
package com.drabelix.kioknote.addpost;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.PostEditorActivity;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.player.AudioCallback;
import com.drabelix.kioknote.player.AudioPlayer;
import com.drabelix.kioknote.settings.AppSettings;
import com.drabelix.kioknote.util.AppUtils;
import com.drabelix.kioknote.util.ScreenshotCallback;
import com.drabelix.kioknote.util.ScreenshotTask;
import com.drabelix.kioknote.util.ShareIntentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fragment representing a single Post detail screen.
 */
public class PostDetailFragment extends Fragment implements
        LoaderManager.LoaderCallbacks,
        ScreenshotCallback, AudioCallback {
    public static final String LOG_TAG = PostDetailFragment.class.getSimpleName();
    /**
     * showPost reads cursor columns by position (1 title, 2 text, 3 favorite, 5 and 6 coordinates,
     * 7 address, 8 scroll_position), so reordering this array changes what those reads return.
     */
    private static final String[] PROJECTION = new String[] {
            "post._id",
            "post.title",
            "post.text",
            "post.favorite",
            "post.created_date",
            "post.coord_lat",
            "post.coord_long",
            "post.address",
            "post.scroll_position"
    };
    /**
     * Read from the activity intent in onCreateView, and -1 when there is no "id" extra; every
     * query, update and delete on this screen selects by it.
     */
    long postId = -1; // The data we are displaying.
    private String title;
    private String text;
    private String location;
    private double latitude, longitude;
    /**
     * Comma-separated file names; showPost splits them into pictureFiles and voiceFiles, whose
     * list positions are what the N in [img:N] and [voice:N] indexes.
     */
    private String photoPaths;
    private String voicePaths;
    private TextView textView;
    private TextView locationView;
    ScrollView scrollView;
    private LinearLayout musicLayout;
    TextView timerView;
    SeekBar seekBar;
    private boolean favorite = false;
    private ProgressDialog progressDialog;
    /**
     * True between onScreenshotStarted and onResult; setRetainInstance keeps it across rotation so
     * onActivityCreated can show the dialog again.
     */
    private boolean loading;
    /**
     * Main-thread handler shared with ProgressUpdater, which reposts itself on it every 100 ms.
     */
    Handler handler = new Handler();
    /**
     * -1 means unset; set when favorite is toggled, and when not -1 it wins over the stored
     * scroll_position in showPost.
     */
    int savedScroll = -1;

    /**
     * One instance, so stopVoice's removeCallbacks can cancel every pending post of it.
     */
    private Runnable progressUpdater = new ProgressUpdater(this);
    private ArrayList<String> pictureFiles;
    private ArrayList<String> voiceFiles;

    /**
     * Mandatory constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PostDetailFragment() {
        // Without this onCreateOptionsMenu is not called; the lists are only cleared, not
        // recreated, on each showPost.
        setHasOptionsMenu(true);
        pictureFiles = new ArrayList<>();
        voiceFiles = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps postId, savedScroll, loading and the file lists across
        // rotation, while onCreateView rebuilds the views.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (loading) onScreenshotStarted(); // show the progress dialog again while sharing is still running
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume so that onPlaybackFinished reaches this fragment and stops
        // the progress loop.
        AudioPlayer.getInstance().setListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A dialog must not outlive its activity's window; if sharing is still running,
        // onActivityCreated shows a new one after reattach.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        AudioPlayer.getInstance().release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When on, the scroll offset is written into the row, and showPost reads it back as column
        // 8 on the next open.
        boolean restore = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("reading_restore_last_view_settings", false);
        if(restore) {
            ContentValues cv = new ContentValues();
            cv.put("scroll_position", scrollView.getScrollY());
            // Where clause: UPDATE post SET scroll_position = scrollY WHERE _id=postId
            String selection = "_id=?";
            String[] args = {String.valueOf(postId)};
            getActivity().getContentResolver().update(PostColumns.contentUri, cv, selection, args);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_detail_fragment, menu);
        // The icon mirrors the favorite field; supportInvalidateOptionsMenu after a toggle reruns
        // this method.
        menu.findItem(R.id.action_favorites)
                .setIcon(favorite ? android.R.drawable.btn_star_big_on
                : android.R.drawable.btn_star_big_off);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.action_favorites) {
            // Flips local state first, then writes 1 or 0; savedScroll is captured so that if the
            // loader delivers the updated row, showPost returns to this offset.
            favorite = !favorite;
            ContentValues cv = new ContentValues();
            cv.put("favorite", favorite ? 1 : 0);
            // Where clause: UPDATE post SET favorite = [true|false] WHERE _id=postId
            String selection = "_id=?";
            String[] args = {String.valueOf(postId)};
            getActivity().getContentResolver().update(PostColumns.contentUri, cv, selection, args);
            getActivity().supportInvalidateOptionsMenu();
            savedScroll = scrollView.getScrollY();
        } else if (id == R.id.action_edit) {
            // The editor gets every current value plus task 1; this branch releases the player and
            // returns true without calling super.
            Intent intent = new Intent(getActivity(), PostEditorActivity.class);
            intent.putExtra("id", postId);
            intent.putExtra("task", 1);
            intent.putExtra("title", title);
            intent.putExtra("text", text);
            intent.putExtra("location", location);
            intent.putExtra("coord_lat", latitude);
            intent.putExtra("coord_long", longitude);
            intent.putExtra("photo_paths", photoPaths);
            intent.putExtra("voice_paths", voicePaths);
            intent.putExtra("scroll", scrollView.getScrollY());
            startActivity(intent);

            AudioPlayer.getInstance().release();
            return result;
        } else if (id == R.id.action_share) {
            // The task reports back through onScreenshotStarted and onResult.
            new ScreenshotTask(this, getView()).execute();
        } else if (id == R.id.action_delete) {
            // Only the positive button has a listener; the negative one just closes the dialog.
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getActivity().getString(R.string.dialog_title_deleting))
                    .setMessage(getActivity().getString(R.string.dialog_message_deleting))
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this))
                    .create();
            dialog.show();
        }
        // The favorite, share and delete branches fall through here and return super's result.
        result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_post_detail, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.textScrollView);
        textView = (TextView) rootView.findViewById(R.id.text);
        locationView = (TextView) rootView.findViewById(R.id.location);
        // Must be set before initLoader below, because onCreateLoader builds its selection from
        // postId.
        postId = getActivity().getIntent().getLongExtra("id", -1);

        musicLayout = (LinearLayout) rootView.findViewById(R.id.musicLayout);
        timerView = (TextView) rootView.findViewById(R.id.timerTextView);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        // initialize background content loader
        getLoaderManager().initLoader(0, null, this);
        return rootView;
    }

    /**
     * Seeks the shared player to msec (the seek bar's progress, in ms since the bar's max is the
     * duration), refreshes the max and the "position/duration" timer, and restarts the 100 ms
     * loop; SeekBarListener calls it when nothing is playing.
     */
    void playVoiceAt(int msec) {
        AudioPlayer.getInstance().seekTo(msec);
        seekBar.setMax(AudioPlayer.getInstance().getDuration());
        // update timer progress in textview
        timerView.setText(AppUtils.formatDuration(
                AudioPlayer.getInstance().getCurrentPosition())
                + "/" + AppUtils.formatDuration(AudioPlayer.getInstance().getDuration()));
        // update seekbar
        scheduleProgressUpdate();
    }

    /**
     * Shows the player row and starts the clip; the bar's max is set to the duration in ms so that
     * progress values map directly onto seekTo positions.
     */
    void playVoiceFile(String path) {
        musicLayout.setVisibility(View.VISIBLE);
        AudioPlayer.getInstance().play(path);
        // initialize seekbar
        seekBar.setMax(AudioPlayer.getInstance().getDuration());
        // update timer progress in textview
        timerView.setText(AppUtils.formatDuration(AudioPlayer.getInstance().getCurrentPosition())
                + "/" + AppUtils.formatDuration(AudioPlayer.getInstance().getDuration()));
        // update seekbar
        scheduleProgressUpdate();
    }

    private void scheduleProgressUpdate() {
        // Only the first tick is posted here; ProgressUpdater then reposts itself.
        handler.postDelayed(progressUpdater, 100);
    }

    final void stopVoice() {
        // Releasing alone would leave the loop ticking, so the pending runnable is removed too.
        AudioPlayer.getInstance().release();
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onPlaybackFinished() {
        stopVoice();
    }

    private void addPictureFile(String path) {
        pictureFiles.add(path);
    }

    private void addVoiceFile(String path) {
        voiceFiles.add(path);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Where clause: "SELECT * FROM post WHERE post._id IS id"
        String selection = "post._id IS " + postId;
        // postId is a long, so the concatenated selection holds only its digits; columns come in
        // PROJECTION order, which showPost relies on.
        return new CursorLoader(getActivity(), PostColumns.contentUri,
                PROJECTION, selection, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Raw loader callbacks, so the result arrives as Object and is cast to Cursor.
        showPost(loader, (Cursor) data);
    }

    public void showPost(Loader loader, Cursor cursor) {
        // A null or empty cursor leaves whatever was shown before untouched.
        if (cursor == null || cursor.getCount() <= 0) return;
        cursor.moveToFirst();

        // Cleared so that a reload does not append duplicates and shift the indexes that tags
        // refer to.
        pictureFiles.clear();
        voiceFiles.clear();

        title = cursor.getString(1);
        text = cursor.getString(2);
        // Only exactly 1 counts as favorite.
        favorite = cursor.getInt(3) == 1;
        latitude = cursor.getDouble(5);
        longitude = cursor.getDouble(6);
        location = cursor.getString(7);
        photoPaths = cursor.getString(9);
        voicePaths = cursor.getString(10);

        getActivity().setTitle(title);
        // The location row is only ever made visible here, never hidden again.
        if(!TextUtils.isEmpty(location)) {
            locationView.setText(location);
            locationView.setVisibility(View.VISIBLE);
        }
        if (photoPaths != null) {
            // Order defines tag indexes: "a.jpg,b.jpg" makes [img:1] refer to b.jpg.
            ArrayList<String> plist = new ArrayList<String>(Arrays.asList(photoPaths.split(",")));
            if (plist != null && !plist.isEmpty()) {
                for (String file : plist) addPictureFile(file);
            }
        }

        if (voicePaths != null) {
            // Same split for voice files, indexed by [voice:N].
            ArrayList<String> vlist = new ArrayList<String>(Arrays.asList(voicePaths.split(",")));
            if (vlist != null && !vlist.isEmpty()) {
                for (String file : vlist) addVoiceFile(file);
            }
        }

        // print out media tag substitutions
        if (!TextUtils.isEmpty(text)) {
            // The lazy group captures everything between "voice:" and the first "]", so a
            // non-numeric capture fails the parse below.
            String patternStr = "\\[voice:(.*?)\\]";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(text);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(text);
            // Counts voice tags handled once voiceFiles is non-empty, including tags whose index
            // is out of range or whose rendering threw.
            int counter = 0;
            int start;
            int end;
            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                // Example: with a limit of 2, the third tag "[voice:2]" becomes 9 spaces; the
                // matcher scans the original text, so builder offsets must stay aligned with it.
                if (counter >= AppSettings.getInstance().getVoiceLimit()) {
                    // blank out tags over the limit, keeping the text length
                    builder.replace(start, end, spacesOf(end - start));
                    continue;
                }
                try {
                    if (!voiceFiles.isEmpty()) {
                        String voiceIndex = matcher.group(1);
                        // NumberFormatException jumps to the outer catch; an out-of-range index
                        // leaves the raw tag text but still counts.
                        int index = Integer.parseInt(voiceIndex);
                        if (index >= 0 && index < voiceFiles.size()) {
                            String path = voiceFiles.get(index);

                            LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
                                    .inflate(R.layout.post_item_music, null);
                            TextView musicTitleTextView = (TextView) layout.findViewById(R.id.title);
                            // prepare music file name
                            String timestamp = path.substring(0, path.indexOf("."));
                            // The name part before the first dot is parsed as a millisecond
                            // timestamp and formatted; on failure the raw part stays as the title,
                            // and a name with no dot throws earlier so the outer catch skips the
                            // tag.
                            try {
                                long delta = Long.parseLong(timestamp);
                                timestamp = AppUtils.formatDateWithPattern(getActivity(),
                                        delta, "c, yyyy-MM-dd HH:mm:ss");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // prepare music file path
                            String filePath = "file:///" + getActivity()
                                    .getExternalFilesDir("Voices") + "/" + path;
                            // prepare music file length
                            MediaPlayer mMediaPlayer = new MediaPlayer();
                            // A temporary player is used only to read the duration. prepare() is
                            // synchronous, and release() below frees it, also when prepare fails.
                            try {
                                mMediaPlayer.setDataSource(filePath);
                                mMediaPlayer.prepare();
                                // update title that we see
                                musicTitleTextView.setText(timestamp + " ("
                                        + AppUtils.formatDuration(mMediaPlayer.getDuration()) + ")");
                            } finally {
                                // release media player and resources the first time
                                mMediaPlayer.release();
                            }
                            // prepare for image creation
                            layout.setDrawingCacheEnabled(true);
                            // The inflated row is never attached to a window, so UNSPECIFIED specs
                            // give it its natural size and layout() places it at those bounds
                            // before its drawing cache is read.
                            layout.measure(View.MeasureSpec.makeMeasureSpec(
                                    0 /* any */, View.MeasureSpec.UNSPECIFIED),
                                    View.MeasureSpec.makeMeasureSpec(
                                            0 /* any */, View.MeasureSpec.UNSPECIFIED));
                            layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
                            // image creation
                            layout.buildDrawingCache(true);
                            // This bitmap becomes the picture that replaces the tag text on
                            // screen.
                            Bitmap bitmap = Bitmap.createBitmap(layout.getDrawingCache());
                            // prepare for span assignment voice image with 'voice' span
                            BitmapDrawable musicDrawable = new BitmapDrawable(getResources(), bitmap);
                            // ImageSpan draws with the drawable's bounds, so they are set to its
                            // intrinsic size; the VoiceSpan on the same range is clickable only
                            // through the LinkMovementMethod set below.
                            musicDrawable.setBounds(0, 0, musicDrawable.getIntrinsicWidth(),
                                    musicDrawable.getIntrinsicHeight());
                            // image span assignment
                            builder.setSpan(new ImageSpan(musicDrawable), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // link span assignment
                            builder.setSpan(new VoiceSpan(this, filePath), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // without voice files the tag is not counted
                        continue;
                    }
                } catch (Exception e) {
                    // Any failure leaves this tag as plain text and still increments the counter.
                    e.printStackTrace();
                }
                counter++;
            }

            patternStr = "\\[img:(.*?)\\]";
            pattern = Pattern.compile(patternStr);
            matcher = pattern.matcher(text);
            // Image tags have their own limit and counter, independent of voice tags.
            counter = 0;
            // get max width
            DisplayMetrics metrics = new DisplayMetrics();
            // Screen width in pixels, used below for the image width.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                // Same blanking as for voice, but unlike that loop, image tags are counted even
                // when pictureFiles is empty.
                if (counter >= AppSettings.getInstance().getImageLimit()) {
                    // blank out tags over the limit, keeping the text length
                    builder.replace(start, end, spacesOf(end - start));
                    continue;
                }
                if (!pictureFiles.isEmpty()) {
                    String indexStr = matcher.group(1);
                    try {
                        int index = Integer.parseInt(indexStr);
                        if (index >= 0 && index < pictureFiles.size()) {
                            String path = pictureFiles.get(index);
                            // Loads synchronously on this thread, then scales the image to fit the
                            // width: on a 1080 px screen with 16+16 padding the width is 1048, and
                            // an 800x600 image gets height 600*1048/800 = 786 (integer math,
                            // multiplying first); a zero intrinsic width throws and is caught
                            // below.
                            String filePath = "file:///" + getActivity()
                                    .getExternalFilesDir("Pictures") + "/" + path;
                            // this could take a while...
                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(filePath);
                            // prepare for span assignment to format image
                            BitmapDrawable imageDrawable = new BitmapDrawable(getResources(), bitmap);
                            // set max width
                            int imageWidth = metrics.widthPixels - textView.getPaddingLeft()
                                    - textView.getPaddingRight();
                            // set match parent width and correct height
                            imageDrawable.setBounds(0, 0, imageWidth,
                                    imageDrawable.getIntrinsicHeight() * imageWidth /
                                            imageDrawable.getIntrinsicWidth());
                            // image span assignment
                            builder.setSpan(new ImageSpan(imageDrawable), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // link span assignment
                            builder.setSpan(new ImageLinkSpan(this, filePath), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        // A bad index string or a failed load leaves the tag as plain text.
                        e.printStackTrace();
                    }
                }
                counter++;
            }

            // Make links clickable in TextView
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // show the full text or only its first 500 characters
            if (AppSettings.getInstance().isFullTextEnabled()) {
                // The LinkMovementMethod set just above routes taps to the VoiceSpan and
                // ImageLinkSpan spans.
                textView.setText(builder);
            }
            else {
                // SpannableStringBuilder.subSequence keeps the spans inside the range, so tags
                // past character 500 disappear with their text.
                textView.setText(builder.subSequence(0, Math.min(builder.length(), 500)));
            }

            // exit loading state
            scrollView.setVisibility(View.VISIBLE);
            // Posted so the scroll runs after the new text is laid out; ScrollView clamps scrollTo
            // to the content size, so an earlier call could stop short.
            if (savedScroll != -1) {
                scrollView.post(new ScrollRestorer(this));
            } else {
                if (PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getBoolean("reading_restore_last_view_settings", false)) {
                    // Column 8 is the offset written by onDestroy.
                    int scrollPosition = cursor.getInt(8);
                    scrollView.post(new ScrollToPosition(this, scrollPosition));
                }
            }
        }
    }

    /**
     * Returns span spaces, for example 9 for "[voice:2]"; zero gives an empty string.
     */
    private String spacesOf(int span) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < span; i++) {
            spaces.append(" ");
        }
        return spaces.toString();
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    public void onScreenshotStarted() {
        // A non-cancelable, indeterminate dialog; loading lets onActivityCreated recreate it after
        // rotation.
        loading = true;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage("Please wait.");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void onResult(String path) {
        loading = false;
        // The null check covers a result that arrives with no dialog ever created.
        if (progressDialog != null) progressDialog.dismiss();
        // An empty or null path means the screenshot failed, so a toast is shown instead of
        // sharing.
        if (!TextUtils.isEmpty(path)) {
            // The share text is the post title followed by a hashtag.
            Intent res = ShareIntentFactory.createShareIntent(title + " #KiokNote", path);
            startActivity(res);
        }
        else {
            AppUtils.showToast(getActivity(),
                    getActivity().getString(R.string.toast_failed_sharing_notes));
        }
    }
}
