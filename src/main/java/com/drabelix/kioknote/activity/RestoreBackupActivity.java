/*
 * Screen that lists backups in BackupListFragment and, from its restore menu action, starts
 * RestoreBackupService on the selected file. The ResultReceiver received in the launch intent is
 * passed unchanged to the service. The service's results therefore go to whoever opened this
 * screen, not to this activity, which finishes as soon as the service is started.
 */
package com.drabelix.kioknote.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.StoragePaths;
import com.drabelix.kioknote.addpost.BackupListFragment;
import com.drabelix.kioknote.service.RestoreBackupService;
import com.drabelix.kioknote.util.AppUtils;

public class RestoreBackupActivity extends AppCompatActivity {

    /**
     * Read from the launch intent in onCreate. If the intent carried none, it stays null and is
     * forwarded as null.
     */
    private ResultReceiver resultReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RestoreBackupActivity.this);
        boolean displayFullScreen = sharedPreferences.getBoolean("display_full_screen", false);
        // Same full-screen preference as the other screens, defaulting to false.
        if (displayFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_restore_backup);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // Added only on a fresh start, because after recreation the fragment manager restores it.
        // The tag lets the restore action find it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new BackupListFragment(), "RESTORE_BACKUP_FRAGMENT")
                    .commit();
        }

        Intent intent = getIntent();
        resultReceiver = intent.getParcelableExtra(RestoreBackupService.EXTRA_RECEIVER);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        int id = item.getItemId();

        if (id == R.id.action_restore_backup) {
            BackupListFragment backupListFragment = (BackupListFragment) getSupportFragmentManager().findFragmentByTag("RESTORE_BACKUP_FRAGMENT");
            if (backupListFragment != null) {
                try {
                    Intent serviceIntent = new Intent(Intent.ACTION_SYNC, null, this,
                            RestoreBackupService.class);

                    // The path is plain string concatenation with no separator added, so
                    // BACKUPS_PATH followed by the selected name must already form a full path.
                    serviceIntent.putExtra(RestoreBackupService.EXTRA_BACKUP_FILE, StoragePaths.BACKUPS_PATH + backupListFragment.getSelectedFileName());
                    serviceIntent.putExtra(RestoreBackupService.EXTRA_RECEIVER, resultReceiver);

                    startService(serviceIntent);

                    finish();
                } catch (IndexOutOfBoundsException e) {
                    AppUtils.showToast(RestoreBackupActivity.this, getString(R.string.toast_backup_not_found));
                }
            }
            // The restore item counts as handled even when the fragment is not found.
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
