/*
 * Editor screen that applies the full-screen preference, hosts AddPostFragment and configures the
 * shared image loader. When Google Play services is available, it also receives location updates
 * while resumed. The client connects in onResume and disconnects in onPause, and updates are
 * requested only from onConnected. Each update goes to GetLocationService. Result code 4 hands the
 * returned address and the coordinates to the fragment. Result code 1 shows a toast and closes the
 * screen with RESULT_OK. Back and Up both lead to an exit confirmation dialog.
 */
package com.drabelix.kioknote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.addpost.AddPostFragment;
import com.drabelix.kioknote.service.GetLocationService;
import com.drabelix.kioknote.service.ServiceResultListener;
import com.drabelix.kioknote.service.ServiceResultReceiver;
import com.drabelix.kioknote.util.AppUtils;

/**
 * Editor screen that hosts AddPostFragment. Each location delivered to it starts
 * GetLocationService, and the service's results come back through onResult.
 */
public class PostEditorActivity extends AppCompatActivity implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener,
        ServiceResultListener {

    /**
     * Tag for this class's log messages.
     */
    public static final String logTag = PostEditorActivity.class.getSimpleName();

    /**
     * Holds the most recent location from onLocationChanged(Location). It is sent to GetLocationService and
     * supplies the coordinates given to the fragment.
     */
    private Location lastLocation;
    /**
     * Stays null when Play services is unavailable. onResume, onPause and onConnected each check
     * for null before using it.
     */
    private LocationClient locationClient;
    /**
     * Created together with locationClient and read only in onConnected.
     */
    private LocationRequest locationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PostEditorActivity.this);
        // The preference defaults to false, so the window keeps its status bar until the user
        // turns the option on.
        boolean displayFullScreen = sharedPreferences.getBoolean("display_full_screen", false);
        if (displayFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_add_post);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Both calls rely on the toolbar set on the line above. The Up button they enable arrives
        // in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Intent intent = getIntent();
        if (intent != null) {
            // The default is 0. Only 1 switches the title to the edit-post string; any other
            // value, or a missing extra, keeps the default title.
            int task = intent.getIntExtra("task", 0);
            if (task == 1) {
                setTitle(getString(R.string.title_activity_edit_post));
            }
        }

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and a second add would duplicate it. onBackPressed and
        // onResult find it by the tag "ADD_POST_FRAGMENT".
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_main, new AddPostFragment(), "ADD_POST_FRAGMENT")
                    .commit();
        }

        if (checkPlayServices()) {
            locationClient = new LocationClient(this, this, this);

            locationRequest = LocationRequest.create();
            // Balanced power accuracy. Updates are requested every 15000 ms (15 s), but updates
            // produced for other requests are accepted as often as every 1000 ms (1 s).
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setInterval(15000L);
            locationRequest.setFastestInterval(1000L);
        }

        // Runs on every onCreate, including recreation after a configuration change.
        initImageLoader(this);
    }

    /**
     * Sets up the shared image loader, which every screen that shows photos uses.
     */
    public static void initImageLoader(Context context) {
        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory. Images scale
        // exactly to the view, and the view is cleared before loading. A white placeholder shows
        // while loading, and the same close icon stands in for an empty URI and for a failed load.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(android.R.color.white)
                .showImageForEmptyUri(android.R.drawable.ic_menu_close_clear_cancel)
                .showImageOnFail(android.R.drawable.ic_menu_close_clear_cancel)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The disk cache size is 40 * 1048576 = 41,943,040 bytes.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageLoaderConfiguration = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(40 * 1048576)
                .threadPoolSize(5)
                .defaultDisplayImageOptions(displayImageOptions)
                .build();

        // The configuration, with five loader threads and the options above as defaults, goes to
        // the process-wide singleton that ImageLoader.getInstance returns.
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (locationClient != null) {
            locationClient.connect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (locationClient != null) {
            // Pairs with the connect in onResume, so the client is connected only while the screen
            // is in the foreground.
            locationClient.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        // The debug log is written only when the app is debuggable.
        if (AppUtils.isDebuggable(this)) {
            Log.d(logTag, "onBackPressed");
        }

        // super is never called, so back never finishes the screen directly. While the fragment
        // reports isPosting, back is ignored. Otherwise, a press with the action bar hidden only
        // shows the bar again, and a press with it showing opens the exit dialog.
        AddPostFragment addPostFragment = (AddPostFragment) getSupportFragmentManager().findFragmentByTag("ADD_POST_FRAGMENT");
        if (!addPostFragment.isPosting()) {
            if (getSupportActionBar().isShowing()) {
                showExitDialog();
            } else {
                getSupportActionBar().show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (AppUtils.isDebuggable(this)) {
            Log.d(logTag, "onKeyDown: " + keyCode);
        }

        // Only logs the key code, then defers to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_post_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            // Up goes to the same exit dialog as back and is reported as handled. Every other item
            // falls through to super.
            case android.R.id.home:
                showExitDialog();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void showExitDialog() {
        // The negative button has no listener, so it only dismisses the dialog. The positive
        // button hands control to PostEditorExitListener, which stops voice recording and finishes
        // this activity.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_exiting))
                .setMessage(getString(R.string.dialog_message_exiting))
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new PostEditorExitListener(this))
                .create()
                .show();
    }

    /**
     * Called once from onCreate. Its result decides whether the location client and request are
     * created at all.
     */
    private boolean checkPlayServices() {
        boolean result = false;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Only SUCCESS counts as available. Any other code shows a toast and returns false.
        if (resultCode == ConnectionResult.SUCCESS) {
            Log.d(logTag, "Google Play services is available.");
            result = true;
        } else {
            AppUtils.showToast(this, getString(R.string.toast_failed_to_initialize_google_play_services));
        }

        return result;
    }

    @Override
    public void onLocationChanged(Location location) {
        // lastLocation is set first because startLocationService reads it. onResult later reads
        // whatever value is current then, which may be newer than the location that was sent.
        lastLocation = location;
        startLocationService();
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (locationClient != null) {
            // Updates are requested here, not in onCreate, because requestLocationUpdates needs a
            // connected client.
            locationClient.requestLocationUpdates(locationRequest, this);
        }
    }

    @Override
    public void onDisconnected() {
        // A disconnect only shows a toast and makes no attempt to reconnect.
        AppUtils.showToast(PostEditorActivity.this, getString(R.string.toast_location_disconnected));
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A send failure is only logged. Without a resolution, a toast is shown instead.
        if (result.hasResolution()) {
            try {
                // 9000 is the request code passed along with the resolution intent.
                result.startResolutionForResult(PostEditorActivity.this, 9000);
            } catch (IntentSender.SendIntentException e) {
                Log.d(logTag, e.getMessage());
            }
        } else {
            AppUtils.showToast(PostEditorActivity.this, getString(R.string.toast_location_error));
        }
    }

    public void startLocationService() {
        // new Handler() binds to the calling thread's looper, so results reach onResult on
        // that thread.
        ServiceResultReceiver resultReceiver = new ServiceResultReceiver(new Handler());
        // Results from the service are delivered to onResult on this activity.
        resultReceiver.setListener(PostEditorActivity.this);

        // ACTION_SYNC with null data; the intent is explicit because it names GetLocationService
        // as its class.
        Intent serviceIntent = new Intent(Intent.ACTION_SYNC, null, this,
                GetLocationService.class);

        serviceIntent.putExtra(GetLocationService.EXTRA_RECEIVER, resultReceiver);
        serviceIntent.putExtra(GetLocationService.EXTRA_CURRENT_LOCATION, lastLocation);

        startService(serviceIntent);
    }

    @Override
    public void onResult(int result, Bundle resultData) {
        // Result codes other than 1 and 4 are ignored.
        switch (result) {
            case 1: {
                int task = -1;
                if (resultData != null) {
                    // Bundle.getInt returns 0 for a missing key, so a bundle without "task" shows
                    // the created toast. A null bundle keeps -1 and shows no toast, but the screen
                    // still finishes with RESULT_OK.
                    task = resultData.getInt("task");
                }

                if (task == 0) {
                    AppUtils.showToast(PostEditorActivity.this, getString(R.string.toast_post_created));
                } else if (task == 1) {
                    AppUtils.showToast(PostEditorActivity.this, getString(R.string.toast_post_updated));
                }

                setResult(Activity.RESULT_OK);
                finish();
                break;
            }
            case 4: {
                // The fragment is found by the tag given in onCreate. The address is dropped
                // unless both a location and a result bundle are present.
                AddPostFragment addPostFragment = (AddPostFragment) getSupportFragmentManager().findFragmentByTag("ADD_POST_FRAGMENT");
                if (lastLocation != null
                        && resultData != null) {
                    addPostFragment.setLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), resultData.getString(GetLocationService.EXTRA_CURRENT_ADDRESS));
                }
                break;
            }
        }
    }

}
