/*
 * Singleton that drives voice recording in a background service and keeps the add-voice and stop
 * buttons in step with it. init must run first: it stores the Context and wires both buttons,
 * which later methods depend on. startRecording launches VoiceRecordService with a result receiver
 * pointing back here, and onResult turns the service's codes into a saved-file callback, a failure
 * toast or a timer label on the stop button. saveState and restoreState carry the current file
 * name through instance state so the button visibility can be rebuilt from whether the service is
 * still running.
 */
package com.drabelix.kioknote.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.cocosw.bottomsheet.BottomSheet;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.service.ServiceResultListener;
import com.drabelix.kioknote.service.ServiceResultReceiver;
import com.drabelix.kioknote.service.VoiceRecordService;
import com.drabelix.kioknote.util.AppUtils;

import java.io.File;
import java.util.Date;

public class VoiceRecordingController implements ServiceResultListener {

    public static final String TAG = VoiceRecordingController.class.getSimpleName();
    private static VoiceRecordingController instance = null;
    /**
     * Bundle key under which saveState stores, and restoreState reads, the current file name.
     */
    private static String fileNameKey = "KEY_FILE_NAME";
    private Context context;
    private ImageButton addVoiceButton;
    private Button stopButton;
    private RecordingListener callback;
    /**
     * Bare name of the current recording; null until startRecording or restoreState sets it, and
     * the value handed to the callback on success.
     */
    private String fileName = null;

    private VoiceRecordingController() {
    }

    public static VoiceRecordingController getInstance() {
        if (instance == null) {
            instance = new VoiceRecordingController();
        }
        return instance;
    }

    public void restoreState(Bundle state) {

        if (state != null) {

            fileName = state.getString(fileNameKey);
            // A null or empty name means no recording was started, so the buttons are left as they
            // are.
            if (!TextUtils.isEmpty(fileName)) {
                // Both buttons are used without null checks here, so init must have run before
                // restoreState.
                if(isServiceRunning()) {
                    stopButton.setVisibility(View.VISIBLE);
                    addVoiceButton.setVisibility(View.GONE);
                } else {
                    stopButton.setVisibility(View.GONE);
                    addVoiceButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void saveState(Bundle state) {

        // A null fileName is stored as null, which restoreState then treats as no recording.
        state.putString(fileNameKey, fileName);
    }

    public void setCallback(RecordingListener recordingListener) {
        this.callback = recordingListener;
    }

    public void init(Context context, View view, BottomSheet bottomSheetSelectSound) {
        this.context = context;

        addVoiceButton = (ImageButton) view.findViewById(R.id.add_voice);
        addVoiceButton.setOnClickListener(new AddVoiceClickListener(this, bottomSheetSelectSound));

        stopButton = (Button) view.findViewById(R.id.stopButton);
        stopButton.setOnClickListener(new StopClickListener(this));
    }

    public void startRecording() {

        // Name is the current epoch milliseconds plus .m4a, so two starts within the same
        // millisecond would get the same name.
        fileName = String.valueOf(new Date().getTime())+".m4a";
        Intent i = new Intent(context, VoiceRecordService.class);

        // The Handler belongs to the calling thread, so results are delivered to onResult
        // on that thread.
        ServiceResultReceiver receiver = new ServiceResultReceiver(new Handler());
        // Makes this controller receive the service's result codes in onResult.
        receiver.setListener(this);
        i.putExtra(VoiceRecordService.EXTRA_RECEIVER, receiver);
        // The service gets the full path in the app's external Voices directory, while fileName
        // keeps only the last segment for the callback.
        i.putExtra("filename", context.getExternalFilesDir("Voices").getAbsolutePath() + File.separator + fileName);

        context.startService(i);

        // Only swaps the buttons when both were found by init.
        if (addVoiceButton != null && stopButton != null) {
            stopButton.setVisibility(View.VISIBLE);
            addVoiceButton.setVisibility(View.GONE);
        }
    }

    public void stopRecording() {

        Intent i = new Intent(context, VoiceRecordService.class);
        context.stopService(i);

        if (addVoiceButton != null && stopButton != null) {
            addVoiceButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the service like stopRecording but leaves the buttons untouched.
     */
    public void stopService() {

        Intent i = new Intent(context, VoiceRecordService.class);
        context.stopService(i);
    }

    /**
     * Package-private for StopClickListener; the negative button has no listener, so it only
     * dismisses the dialog.
     */
    final void showStopDialog() {

        new AlertDialog.Builder(context)
                .setTitle("Stopping...")
                .setMessage("Are you sure you want to stop recording?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new StopConfirmListener(this))
                .create()
                .show();
    }

    public boolean isServiceRunning() {

        // Scans the running services for VoiceRecordService's class name via AppUtils.
        return AppUtils.isServiceRunning(context, VoiceRecordService.class);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Codes 0, 1 and 2 come from VoiceRecordService; any other code is ignored.
        switch (resultCode) {
            case 0: { // recording saved
                if (callback != null) {
                    // The name comes from this controller's last startRecording or restoreState,
                    // not from resultData.
                    callback.onRecordingSaved(fileName);
                }
            }
            break;

            case 1: { // recording failed
                AppUtils.showToast(context, context.getString(R.string.toast_failed_voice_recording));
            }
            break;

            case 2: { // timer update
                if (stopButton != null && resultData != null) {
                    int timerCount = resultData.getInt(VoiceRecordService.EXTRA_TIMER_COUNT);
                    // formatDuration treats the count as milliseconds, so 65000 is shown as 01:05.
                    stopButton.setText(AppUtils.formatDuration(timerCount));
                }
            }
            break;
        }
    }
}
