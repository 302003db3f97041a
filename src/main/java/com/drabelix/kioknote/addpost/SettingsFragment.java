/*
 * Shows the preference screen from R.xml.preferences and acts on taps on certain keys. While
 * resumed it follows shared-preference changes and keeps summaries current: list preferences show
 * their chosen entry, the 24-hour checkbox shows a sample time and the Dropbox checkbox is re-read
 * from storage. Taps can start a backup, open the restore screen, toggle full screen after a
 * delay, pass the Dropbox setting to MainActivity, or open the tip and about screens. Backup and
 * restore are refused with a toast while either service runs. The host activity is cast to
 * AppCompatActivity and ServiceResultListener, and to MainActivity for the Dropbox key.
 */
package com.drabelix.kioknote.addpost;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.AboutActivity;
import com.drabelix.kioknote.activity.MainActivity;
import com.drabelix.kioknote.activity.RestoreBackupActivity;
import com.drabelix.kioknote.activity.UserTipActivity;
import com.drabelix.kioknote.service.BackupService;
import com.drabelix.kioknote.service.RestoreBackupService;
import com.drabelix.kioknote.service.ServiceResultListener;
import com.drabelix.kioknote.service.ServiceResultReceiver;
import com.drabelix.kioknote.util.AppUtils;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dropping the current screen first means the XML is inflated into a new root, not added
        // to an old one.
        setPreferenceScreen(null);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.settings));

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The parent may return no view; padding is applied only when one exists.
        if (view != null) {
            // setPadding takes raw pixels, so this is 10 px at any screen density.
            int padding = 10;
            ListView list = (ListView) view.findViewById(android.R.id.list);
            list.setPadding(padding, padding, padding, padding);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so summaries track changes only while visible.
        // Changes made while paused are caught by the full refresh that follows.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        refreshAllSummaries();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        String key = preference.getKey();

        // Both are checked once per tap, so neither backup nor restore can start while either
        // service is running.
        boolean isBackupRunning = AppUtils.isServiceRunning(getActivity(), BackupService.class);
        boolean isRestoreRunning = AppUtils.isServiceRunning(getActivity(), RestoreBackupService.class);

        if ("display_full_screen".compareTo(key) == 0) {

            // The checkbox has already toggled and stored its value when this runs, so this is the
            // new state.
            final boolean isFullScreen = preference.getSharedPreferences().getBoolean(key, false);

            // Apply the full screen setting after a short delay.
            Handler handler = new Handler();
            // FullScreenRunnable calls getActivity() when it runs, half a second later.
            handler.postDelayed(new FullScreenRunnable(this, isFullScreen), 500);

        } else if ("backup_now".compareTo(key) == 0) {

            if (isBackupRunning || isRestoreRunning) {
                AppUtils.showToast(getActivity(), getActivity().getString(R.string.toast_operation_in_progress));
            } else {
                // The receiver delivers the service's results on this thread's Handler to the
                // activity, which must implement ServiceResultListener.
                ServiceResultReceiver resultReceiver = new ServiceResultReceiver(new Handler());
                resultReceiver.setListener((ServiceResultListener) getActivity());

                // The explicit class decides the target; ACTION_SYNC only labels the intent.
                Intent backupIntent = new Intent(Intent.ACTION_SYNC, null, getActivity(), BackupService.class);
                backupIntent.putExtra(BackupService.EXTRA_RECEIVER, resultReceiver);
                getActivity().startService(backupIntent);
            }
        } else if ("restore_backup".compareTo(key) == 0) {

            if (isRestoreRunning || isBackupRunning) {
                AppUtils.showToast(getActivity(), getActivity().getString(R.string.toast_operation_in_progress));
            } else {
                ServiceResultReceiver resultReceiver = new ServiceResultReceiver(new Handler());
                resultReceiver.setListener((ServiceResultListener) getActivity());

                // Restore opens RestoreBackupActivity rather than a service, with the receiver
                // stored under RestoreBackupService's extra key.
                Intent backupIntent = new Intent(getActivity(), RestoreBackupActivity.class);
                backupIntent.putExtra(RestoreBackupService.EXTRA_RECEIVER, resultReceiver);
                getActivity().startActivity(backupIntent);
            }
        } else if ("backup_to_dropbox".compareTo(key) == 0) {

            // The checkbox's new checked state, read after the tap toggled it.
            boolean isEnabled = preference.getSharedPreferences().getBoolean(key, false);
            ((MainActivity)getActivity()).setBackupToDropbox(isEnabled);

        } else if ("user_tip".compareTo(key) == 0) {

            Intent tipIntent = new Intent(getActivity(), UserTipActivity.class);
            getActivity().startActivity(tipIntent);

        } else if ("about".compareTo(key) == 0) {

            Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
            getActivity().startActivity(aboutIntent);

        }

        // The parent class still handles every tap, including the keys handled above.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Refresh the summaries of all the preferences.
     */
    private void refreshAllSummaries() {
        refreshSummaries(getPreferenceScreen());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Keys with no preference on this screen give null, and updateSummary then does nothing
        // because instanceof fails.
        Preference pref = findPreference(key);
        updateSummary(pref);
    }

    private void refreshSummaries(Preference pref) {

        // Walks groups depth first so preferences nested in categories or sub-screens are reached
        // too.
        if (pref instanceof PreferenceGroup) {

            final PreferenceGroup prefGroup = (PreferenceGroup)pref;
            for (int x = 0; x < prefGroup.getPreferenceCount(); x++) {

                refreshSummaries(prefGroup.getPreference(x));
            }
        } else {

            updateSummary(pref);
        }
    }

    /**
     * Updates the summary based on the values.
     *
     * @param pref The preference to be updated.
     */
    private void updateSummary(Preference pref) {

        if (pref instanceof ListPreference) {

            ListPreference listPref = (ListPreference)pref;
            // getEntry is the label for the stored value, or null when the value matches no entry.
            pref.setSummary(listPref.getEntry());

        } else if (pref instanceof CheckBoxPreference) {

            String key = pref.getKey();
            if ("display_24_time_format".compareTo(key) == 0) {

                CheckBoxPreference checkBoxPreference = (CheckBoxPreference)pref;
                // When checked, the summary shows a sample 24-hour time; otherwise it shows the
                // string resource.
                String summary = checkBoxPreference.isChecked() ? "13:00"
                        : getString(R.string.pref_summary_display_24_time_format);
                checkBoxPreference.setSummary(summary);
            } else if ("backup_to_dropbox".compareTo(key) == 0) {

                CheckBoxPreference dropboxCheckPref = (CheckBoxPreference) pref;
                SharedPreferences sharedPreferences = pref.getSharedPreferences();
                boolean isEnabled = sharedPreferences.getBoolean(key, false);
                // Sets the box from the stored value so a value written elsewhere shows up.
                dropboxCheckPref.setChecked(isEnabled);
            }
        }
    }

}
