/*
 * Builds the launcher screen: a drawer whose row order gives the positions used everywhere, a
 * toggle wired to the toolbar, and the post list added once under the tag POST_FRAGMENT. The
 * drawer position and the favorites flag outlive recreation through the saved state, and
 * onCreateOptionsMenu reads both to decide what the toolbar shows. Dropbox linking spans two
 * calls: setBackupToDropbox raises authenticatingDropbox, and the next onResume completes the
 * sign-in. onResult turns service result codes into toasts and, after a restore, makes the post
 * list search again.
 */
package com.drabelix.kioknote.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.addpost.PostListFragment;
import com.drabelix.kioknote.cloud.DropboxManager;
import com.drabelix.kioknote.service.ServiceResultListener;
import com.drabelix.kioknote.util.AppUtils;

/**
 * Launcher screen: a drawer of the post list, gallery, map, calendar and settings, with search and
 * the favorites filter over the post list. Backup and restore results come back through onResult.
 */
public class MainActivity extends AppCompatActivity implements ServiceResultListener {

    DrawerLayout drawerLayout;
    ListView drawerList;
    /**
     * Index of the drawer row shown, 0 being the post list; 0 is the only position whose menu gets
     * search and the star.
     */
    int selectedPosition = 0;
    String selectedItem;
    /**
     * Whether the star filter is on; it picks the star icon each time the menu is built.
     */
    boolean favoritesOnly = false;
    SearchView searchView;
    private MainDrawerToggle drawerToggle;
    /**
     * True from the start of a Dropbox sign-in until the next onResume, so only that resume
     * completes it.
     */
    private boolean authenticatingDropbox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        if (sharedPreferences.getBoolean("display_full_screen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The post list shows photos, so the image loader is set up before it.
        PostEditorActivity.initImageLoader(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        // Row order fixes the positions: 0 post list, 1 gallery, 2 map, 3 calendar, 4 settings.
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1,
                new String[]{getString(R.string.home), getString(R.string.gallery), getString(R.string.map),
                        getString(R.string.calendar), getString(R.string.settings)}));
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        // Only a fresh start adds the list; after recreation the fragment manager restores the
        // fragment that was shown, and the saved position and filter are read back instead.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_main, new PostListFragment(), "POST_FRAGMENT")
                    .commit();
        } else {
            selectedPosition = savedInstanceState.getInt("selected_position");
            favoritesOnly = savedInstanceState.getBoolean("favorites_only");
        }
        // Highlights the restored row, or row 0 on a fresh start.
        drawerList.setItemChecked(selectedPosition, true);

        // A missing first_run key counts as a first run; posting to a Handler runs the tip after
        // onCreate has returned.
        if (sharedPreferences.getBoolean("first_run", true)) {
            new Handler().post(new OpenUserTipRunnable(this));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the Dropbox sign-in started by setBackupToDropbox.
        if (authenticatingDropbox) {
            authenticatingDropbox = false;
            DropboxManager.getInstance(this).completeAuthentication();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_position", selectedPosition);
        outState.putBoolean("favorites_only", favoritesOnly);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search and the favorites star belong to the post list only.
        if (selectedPosition == 0) {
            getMenuInflater().inflate(R.menu.menu_main, menu);

            searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
            searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));

            MenuItem favoriteItem = menu.findItem(R.id.action_favorites);
            // After recreation the icon shows the restored filter.
            favoriteItem.setIcon(favoritesOnly ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
            favoriteItem.setOnMenuItemClickListener(new FavoriteToggleListener(this, favoriteItem));
        }
        // Returns true even when nothing was inflated, so the other positions show an empty menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle is asked first; only items it does not consume reach the default
        // handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Links Dropbox when enabled (completed in onResume), unlinks it when disabled.
     */
    public void setBackupToDropbox(boolean enabled) {
        if (enabled) {
            // Raised before the sign-in starts, so the resume that follows it calls
            // completeAuthentication.
            authenticatingDropbox = true;
            DropboxManager.getInstance(this).authenticate();
        } else {
            DropboxManager.getInstance(this).unlink();
        }
    }

    /**
     * Codes from BackupService (0 started, 1 done) and RestoreBackupService (2 started, 3 done).
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Codes other than 0 to 3 do nothing.
        switch (resultCode) {
            case 0:
                AppUtils.showToast(this, getString(R.string.toast_backup_started));
                break;
            case 1:
                AppUtils.showToast(this, getString(R.string.toast_backup_complete));
                break;
            case 2:
                AppUtils.showToast(this, getString(R.string.toast_restore_started));
                break;
            case 3:
                AppUtils.showToast(this, getString(R.string.toast_restore_complete));
                // The restore changed the data, so the tagged post list, when found, searches
                // again with a null query; the null check covers no fragment holding that tag.
                PostListFragment contentFragment = (PostListFragment) getSupportFragmentManager().findFragmentByTag("POST_FRAGMENT");
                if (contentFragment != null) {
                    contentFragment.searchPosts(null);
                }
                break;
        }
    }
}
