/*
 * Builds the post editor screen: a title, body text, photos, voice recordings and an optional
 * location, which are gathered into one intent and handed to CreatePostService when the post menu
 * item is chosen. The view is filled from the saved bundle after recreation, or from the hosting
 * activity's intent when it carries task 1, the editing of an existing post. Photo and voice paths
 * are kept in lists that mirror the thumbnails and play buttons added to the two sliders, and
 * those lists are what is saved and posted. Results from the gallery, camera, voice recorder and
 * location picker arrive in onActivityResult under request codes 0 to 3.
 */
package com.drabelix.kioknote.addpost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.maps.model.LatLng;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.player.RecordingListener;
import com.drabelix.kioknote.player.VoiceRecordingController;
import com.drabelix.kioknote.service.CreatePostService;
import com.drabelix.kioknote.service.ServiceResultListener;
import com.drabelix.kioknote.service.ServiceResultReceiver;
import com.drabelix.kioknote.util.AppUtils;
import com.drabelix.kioknote.view.MusicPlayerButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AddPostFragment extends Fragment implements RecordingListener{

    public static final String TAG = AddPostFragment.class.getSimpleName();

    /**
     * Stays -1 unless an existing post's id is read, and is sent to the service as it is, so a new
     * post carries -1.
     */
    private long postId = -1;
    /**
     * Set in onCreateView from the intent's "task" extra, which gives 0 when absent, or from the
     * saved bundle; 1 means an existing post is being edited.
     */
    private int task = -1;
    /**
     * Every play button created by addVoiceView, kept so that onDestroy can release each one.
     */
    private ArrayList<MusicPlayerButton> voiceButtons;
    String locationName;
    /**
     * Path of the file meant for a camera shot; it is saved across recreation so the request code
     * 1 result can either add it or delete it.
     */
    String capturedImagePath;
    /**
     * True once a post has been handed to the service; it disables the post item and both text
     * fields, and it survives recreation through the bundle.
     */
    private boolean posting = false;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateView.
     */
    private String keyPostId = "key_post_id";
    private String keyTask = "key_task";
    private String keyPhoto = "key_photo";
    private String keyVoice = "key_voice";
    private String keyCapturedImagePath = "key_captured_image_filepath";
    private String keyIsPosting = "key_is_posting";
    private String keyCoordLat = "key_coord_lat";
    private String keyCoordLong = "key_coord_long";
    private String keyLocation = "key_location";

    private final ImageLoader imageLoader;
    /**
     * Entries exactly as passed to addPhoto, which are content URIs or bare file names, not the
     * display URIs.
     */
    ArrayList<String> photoPaths;
    /**
     * Bare file names under the app's Voices folder, as passed to addVoice.
     */
    ArrayList<String> voicePaths;
    ScrollView scrollView;
    EditText textEditText;
    EditText titleEditText;
    private TextView locationView;
    LinearLayout voiceSlider;
    LinearLayout photoSlider;
    View photoAndLocationLayout;
    private ImageButton locationButton;
    /**
     * Both stay 0 until a location is set, and they are sent to the service as strings even when
     * no location was chosen.
     */
    private double latitude, longitude;

    public AddPostFragment(){

        imageLoader = ImageLoader.getInstance();
        // Without this the framework would not call onCreateOptionsMenu, and the post action would
        // not appear.
        this.setHasOptionsMenu(true);
        photoPaths = new ArrayList<>();
        voicePaths = new ArrayList<>();
        voiceButtons = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (MusicPlayerButton voices : voiceButtons){
            voices.release();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_post_fragment, menu);
        // A recreated menu keeps the post item disabled while a post is in flight.
        menu.findItem(R.id.action_post).setEnabled(!posting);
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_post) {
            // A title made only of spaces counts as empty, so a post needs at least one non-space
            // character; the body may be empty.
            if (titleEditText.getText().toString().trim().length() > 0) {
                posting = true;
                // Locking the item and the inputs stops further edits once the values below are
                // read, and stops repeated taps from starting a second service call.
                item.setEnabled(!posting);
                titleEditText.setEnabled(!posting);
                textEditText.setEnabled(!posting);
                // The receiver reports back to the hosting activity, so that activity must
                // implement ServiceResultListener or this cast throws.
                ServiceResultReceiver resultReceiver = new ServiceResultReceiver(new Handler());
                resultReceiver.setListener((ServiceResultListener) getActivity());
                final Intent intent = new Intent(Intent.ACTION_SYNC, null, getActivity(), CreatePostService.class);
                intent.putExtra(CreatePostService.EXTRA_ID, postId);
                intent.putExtra(CreatePostService.EXTRA_TASK, task);
                intent.putExtra(CreatePostService.EXTRA_RECEIVER, resultReceiver);
                intent.putExtra(CreatePostService.EXTRA_TITLE, titleEditText.getText().toString());
                intent.putExtra(CreatePostService.EXTRA_TEXT, textEditText.getText().toString());
                intent.putExtra(CreatePostService.EXTRA_COORD_LAT, String.valueOf(latitude));
                intent.putExtra(CreatePostService.EXTRA_COORD_LONG, String.valueOf(longitude));
                intent.putExtra(CreatePostService.EXTRA_ADDRESS, locationName);
                intent.putExtra(CreatePostService.EXTRA_PHOTO_LIST, photoPaths);
                intent.putExtra(CreatePostService.EXTRA_VOICE_LIST, voicePaths);
                getActivity().startService(intent);
            }else {
                AppUtils.showToast(getActivity(), getString(R.string.toast_error_input_title));
            }
            // The item is consumed even when the title is rejected.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_add_post, container, false);

        locationButton = (ImageButton) rootView.findViewById(R.id.location_button);
        locationButton.setOnClickListener(new LocationButtonListener(this));

        ImageButton button = (ImageButton) rootView.findViewById(R.id.add_image_button);
        button.setOnClickListener(new ImageButtonClickListener(this));

        // The controller is bound to this root view and the voice bottom sheet, and this fragment
        // is set as its RecordingListener.
        VoiceRecordingController controller = VoiceRecordingController.getInstance();
        com.cocosw.bottomsheet.BottomSheet menu = new com.cocosw.bottomsheet.BottomSheet.Builder(getActivity()).title(R.string.voice_label)
                .sheet(R.menu.bottomsheet_add_voice)
                .listener(new VoiceMenuClickListener(this))
                .build();

        controller.init(getActivity(), rootView, menu);
        controller.setCallback(this);

        // Called after init, and with null on a fresh start.
        controller.restoreState(savedInstanceState);

        scrollView  = (ScrollView) rootView.findViewById(R.id.textScrollView);
        photoAndLocationLayout = rootView.findViewById(R.id.photoAndLocationLayout);
        textEditText = (EditText) rootView.findViewById(R.id.richTextEditor);
        textEditText.setOnFocusChangeListener(new EditorFocusChangeListener(this));
        titleEditText = (EditText) rootView.findViewById(R.id.titleEditText);
        locationView = (TextView) rootView.findViewById(R.id.location);
        photoSlider = (LinearLayout) rootView.findViewById(R.id.photoslider);
        voiceSlider = (LinearLayout) rootView.findViewById(R.id.voiceSlider);
        // After recreation the state comes from the bundle instead of the intent.
        if (savedInstanceState != null) {
            postId = savedInstanceState.getLong(keyPostId);
            task = savedInstanceState.getInt(keyTask);
            capturedImagePath = savedInstanceState.getString(keyCapturedImagePath);
            posting = savedInstanceState.getBoolean(keyIsPosting);
            titleEditText.setEnabled(!posting);
            textEditText.setEnabled(!posting);
            // The coordinates are restored even when no name was saved, but the label is shown
            // only for a non-empty name.
            setLocation(savedInstanceState.getDouble(keyCoordLat), savedInstanceState.getDouble(keyCoordLong),
                    savedInstanceState.getString(keyLocation));
            // Re-adding each entry through addPhoto and addVoice rebuilds both the path lists and
            // the slider views.
            ArrayList<String> photos = savedInstanceState.getStringArrayList(keyPhoto);
            ArrayList<String> voices = savedInstanceState.getStringArrayList(keyVoice);
            if (photos != null && !photos.isEmpty()){
                for (String photo : photos){
                    addPhoto(photo);
                }
            }
            if (voices != null && !voices.isEmpty()){
                for (String voice : voices){
                    addVoice(voice);
                }
            }
        }else {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                // A missing extra gives 0, which, like any value other than 1, leaves the editor
                // empty for a new post.
                task = intent.getIntExtra("task", 0);
                // task 1: editing an existing post, prefill from the intent
                if (task == 1) {
                    postId = intent.getLongExtra("id", -1);
                    titleEditText.setText(intent.getStringExtra("title"));
                    textEditText.setText(intent.getStringExtra("text"));

                    latitude = intent.getDoubleExtra("coord_lat", 0);
                    longitude = intent.getDoubleExtra("coord_long", 0);
                    locationName = intent.getStringExtra("location");
                    if (!TextUtils.isEmpty(locationName)) {
                        locationView.setText(locationName);
                        locationView.setVisibility(View.VISIBLE);
                        photoAndLocationLayout.setVisibility(View.VISIBLE);
                    }
                    // Scroll offset that EditorLayoutListener applies once the editor has been
                    // laid out.
                    final int scroll = intent.getIntExtra("scroll", 0);
                    textEditText.getViewTreeObserver().addOnGlobalLayoutListener(new EditorLayoutListener(this, scroll));

                    String photosString = intent.getStringExtra("photo_paths");
                    if (photosString != null) {
                        // The paths come as one comma separated string, so "a.jpg,b.jpg" adds two
                        // photos, while an empty string yields a single empty entry.
                        ArrayList<String> photos = new ArrayList<>(Arrays.asList(photosString.split(",")));
                        if (photos != null && !photos.isEmpty()){
                            for (String photo : photos){
                                addPhoto(photo);
                            }
                        }

                    }


                    String voicesString = intent.getStringExtra("voice_paths");
                    if (voicesString != null) {
                        ArrayList<String> voices = new ArrayList<>(Arrays.asList(voicesString.split(",")));
                        if (voices != null && !voices.isEmpty()){
                            for (String voice : voices){
                                addVoice(voice);
                            }
                        }

                    }
                }
            }
        }

        return rootView;
    }

    /**
     * Replaces the current selection with the text, or inserts it at the cursor when nothing is
     * selected. Negative selection indexes are clamped to 0, and min/max order the two ends
     * because a selection can run backwards; with start 8 and end 3, characters 3 to 8 are
     * replaced.
     */
    final void insertText(String text) {
        int start = Math.max(textEditText.getSelectionStart(), 0);
        int end = Math.max(textEditText.getSelectionEnd(), 0);
        textEditText.getText().replace(Math.min(start, end), Math.max(start, end),
                text, 0, text.length());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The recorder's state goes into the same bundle and is read back by restoreState in
        // onCreateView.
        VoiceRecordingController.getInstance().saveState(outState);
        outState.putLong(keyPostId, postId);
        outState.putInt(keyTask, task);
        // Only the paths are saved; onCreateView rebuilds the views from them.
        outState.putStringArrayList(keyPhoto, photoPaths);
        outState.putStringArrayList(keyVoice, voicePaths);
        outState.putString(keyCapturedImagePath, capturedImagePath);
        outState.putBoolean(keyIsPosting, posting);
        outState.putDouble(keyCoordLat, latitude);
        outState.putDouble(keyCoordLong, longitude);
        outState.putString(keyLocation, locationName);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 0 for the gallery, 1 for the camera, 2 for a voice file and 3 for the
        // location picker; any other code is ignored.
        switch (requestCode) {
            case 0:
                // photos picked from the gallery, as comma separated media ids
                if (resultCode == Activity.RESULT_OK)  {
                    Bundle bundle = data.getExtras();
                    String photoIDsString = bundle.getString("KEY_PHOTO_IDS");
                    if (photoIDsString != null) {
                        String[] photoIDs = photoIDsString.split(",");

                        if (photoIDs != null) {
                            for (String id :photoIDs) {
                                addPhotoUri(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + ""));
                            }
                        }
                    }
                }
                break;
            case 1:
                // photo taken with the camera; discard the file if cancelled
                if (resultCode == Activity.RESULT_OK) {
                    // Only the file name is stored, and addPhoto rebuilds the full path from the
                    // Pictures folder.
                    addPhoto(AppUtils.getFileName(capturedImagePath));
                }else {
                    File imageFile = new File(capturedImagePath);
                    imageFile.delete();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    String path = data.getStringExtra("KEY_VOICE_PATH");
                    if (path != null) {
                        addVoice(path);
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    String name = data.getStringExtra("INTENT_TITLE");
                    LatLng latlng = data.getParcelableExtra("INTENT_CURRENT_POSITION");
                    // Without coordinates the result is ignored, even if a name came back.
                    if (latlng != null) {
                        setLocation(latlng.latitude, latlng.longitude, name);
                    }
                }
                break;
        }
    }

    private void addPhotoUri(Uri uri) {
        addPhoto(uri.toString());
    }

    private void addPhoto(String imageUri) {
        photoPaths.add(imageUri);
        // content URIs are shown directly, plain names live in the app's Pictures folder
        if (imageUri.contains("content:")) {
            addPhotoView(imageUri);
        }else {
            addPhotoView("file:///" + getActivity().getExternalFilesDir("Pictures").toString() + File.separator + imageUri);
        }
    }

    /**
     * Each thumbnail is inserted at index 0, so the newest one appears first. Its click and delete
     * handlers receive the display URI, not the stored entry.
     */
    private void addPhotoView(String imageUri) {

        // Inflated against photoSlider without attaching, so it takes its layout params from the
        // slider; addView attaches it below.
        final RelativeLayout imageLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_imageview, photoSlider, false);
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.picture);
        final ImageButton deleteButton = (ImageButton) imageLayout.findViewById(R.id.delete);
        imageLoader.displayImage(imageUri, imageView);
        imageView.setOnClickListener(new ImageItemClickListener(this, imageUri));
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new ImageRemoveClickListener(this, imageUri, imageLayout));
        photoSlider.addView(imageLayout, 0);
        photoSlider.setVisibility(View.VISIBLE);
        photoAndLocationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The list keeps the bare name, while the button gets the full file URI under the app's Voices
     * folder.
     */
    private void addVoice(String url) {
        voicePaths.add(url);
        addVoiceView("file:///" + getActivity().getExternalFilesDir("Voices").toString() + File.separator + url);
    }

    private void addVoiceView(String url) {
        // Inflated with no parent, so the root's layout params from XML are not applied.
        final LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.list_item_voice_button, null);
        final MusicPlayerButton voiceButton = (MusicPlayerButton) view.findViewById(R.id.playButton);
        final ImageButton deleteButton = (ImageButton) view.findViewById(R.id.delete);

        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new VoiceRemoveClickListener(this, url, view, voiceButton));

        voiceButton.setVoicePath(url);
        // Tracked so that onDestroy can release this player.
        voiceButtons.add(voiceButton);
        voiceSlider.addView(view, 0);
        voiceSlider.setVisibility(View.VISIBLE);
        photoAndLocationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The coordinates are always stored, but the label and container are shown only for a
     * non-empty name; an empty name leaves any earlier label text in place.
     */
    public void setLocation(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        locationName = name;
        if (!TextUtils.isEmpty(locationName)) {
            locationView.setText(locationName);
            locationView.setVisibility(View.VISIBLE);
            photoAndLocationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reflects the flag set when the post action starts the service.
     */
    public boolean isPosting() {
        return posting;
    }

    @Override
    public void onRecordingSaved(String path) {
        addVoice(path);
    }
}
