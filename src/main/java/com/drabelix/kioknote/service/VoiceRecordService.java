/*
 * Records microphone audio as AAC in MPEG-4 to the file named by the "filename" extra, and runs a
 * 100 ms timer that reports the elapsed time with code 2. Recording ends when the timer passes its
 * limit or when the service is destroyed. stopRecording then sends 0 if the recorder stopped
 * cleanly, or 1 if stop threw. The recording flag keeps that stop path from running twice.
 */
package com.drabelix.kioknote.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.util.AppUtils;

/**
 * Audio recording service. When recording stops, reports success or failure to the receiver.
 *
 */
public class VoiceRecordService extends Service
{
	public static final String TAG = VoiceRecordService.class.getSimpleName();
	
	public static String EXTRA_RECEIVER = "receiver";
	public static String EXTRA_TIMER_COUNT = "timer_count";
	
	ResultReceiver resultReceiver;
	int timerCount;
	
	private boolean recording;
	private MediaRecorder recorder = null;
	
	// Timer handler
	Handler handler = new Handler();

	private Runnable timerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The count starts at 0 and rises by one every 100 ms. It reaches 101, sent as 10100,
			// before the next tick stops recording, so a clip runs about ten seconds.
			if(timerCount <= 100)
			{
				timerCount++;
				// The controller shows the count as milliseconds.
				Bundle timerData = new Bundle();
				timerData.putInt(EXTRA_TIMER_COUNT, timerCount * 100);
				resultReceiver.send(2, timerData);
				handler.postDelayed(this, 100);
			}
			else
			{
				stopRecording();
				stopSelf();
			}
		}
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			resultReceiver = (ResultReceiver)intent.getParcelableExtra(EXTRA_RECEIVER);
			String filename = intent.getStringExtra("filename");
			
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setAudioSamplingRate(44100);
			recorder.setAudioEncodingBitRate(96000);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(filename);
			
			// Cleared here and set only in startTimer, after start succeeded. A failed prepare or
			// start therefore never reaches the stop call in stopRecording.
			recording = false;
			
			try
			{
				recorder.prepare();
				
				recorder.start();
				
				startTimer();
			}
			catch(Exception e)
			{
				AppUtils.showToast(getApplicationContext(), getString(R.string.recording_failed));
				// Nothing is recorded, so the microphone is let go and the service ends.
				recorder.release();
				recorder = null;
				stopSelf();
			}
		}
		else
		{
			AppUtils.showToast(getApplicationContext(), getString(R.string.recording_failed));
		}
		
		return START_STICKY;
	}
	
	private void startTimer()
	{
		recording = true;
		timerCount = 0;
		handler.postDelayed(timerRunnable, 100L);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		stopRecording();
	}
	
	private void stopRecording()
	{
		if(recording)
		{
			recording = false;
			try
			{
				recorder.stop();

				resultReceiver.send(0, Bundle.EMPTY);
			} 
			catch(Exception e)
			{
				resultReceiver.send(1, Bundle.EMPTY);
			}

			recorder.release();
			recorder = null;
			
			// Drops the pending tick so that no code 2 messages follow when onDestroy ends
			// recording early.
			handler.removeCallbacks(timerRunnable);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
