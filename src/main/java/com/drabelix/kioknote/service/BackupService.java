package com.drabelix.kioknote.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.StoragePaths;
import com.drabelix.kioknote.activity.MainActivity;
import com.drabelix.kioknote.cloud.DropboxManager;
import com.drabelix.kioknote.data.PictureColumns;
import com.drabelix.kioknote.data.VoiceColumns;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Performs the actual backup functions.
 *
 */
public class BackupService extends IntentService
{
	public static final String TAG = BackupService.class.getSimpleName();
	
	private static final String[] PICTURE_COLUMNS = { "picture" };
	private static final String[] VOICE_COLUMNS = { "voice" };

	/**
	 * Absolute paths to archive. Duplicates collapse, and the iteration order is unspecified, so
	 * the order of entries in the archive is not fixed.
	 */
	private HashSet<String> filePaths;
	
	/**
	 * Notification manager to update the progress of the task in the notification bar. Creates a notification
	 * for this service even if it is not shown to the user but is running in the background. 
	 */
	NotificationManager notificationManager;
	
	/**
	 * Builder of the progress notification
	 */
	NotificationCompat.Builder notificationBuilder;
	
	/**
	 * ID for the notification manager
	 */
	int notificationId = 0;
	
	/**
	 * Intent extra that identifies the receiver. 
	 */
	public static String EXTRA_RECEIVER = "receiver";
	
	/**
	 * Constructor needed to create a named worker thread
	 */
	public BackupService()
	{
		super(BackupService.class.getName());
	}

	/**
	 * Builds one .mrb zip of the database plus every picture and voice file listed by the content
	 * provider, then optionally uploads it. Sends code 0 on start and 1 on success; on IOException
	 * code 1 is never sent, and the notification says the backup failed.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Retrieve the result receiver. 
		ResultReceiver result = (ResultReceiver)intent.getParcelableExtra(EXTRA_RECEIVER);
		if(result != null)
		{
			result.send(0, Bundle.EMPTY);
		}
		
		// Init notification objects and start
		notificationBuilder = new NotificationCompat.Builder(this)
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
			.setSmallIcon(R.drawable.notification_small_icon)
			.setContentTitle("Backup.").setTicker("Backup initiated!")
			.setContentText("Backup in progress...");
		
		// Creates an intent for the notification
		Intent resultIntent = new Intent(this, MainActivity.class);
		// The stack builder object will contain an artificial back stack for the started Activity. This ensures
		// that navigating backward from the Activity leads out of the app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(MainActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		notificationManager.notify(notificationId, notificationBuilder.build());
		
		filePaths = new HashSet<>();
		
		// Backups directory
		File backupsDir = new File(StoragePaths.BACKUPS_PATH);
		// FileOutputStream does not create parent directories, so the backups folder must exist
		// before zipping.
		if(!backupsDir.exists())
			backupsDir.mkdirs();
				
		addDatabasePath();
		addPicturePaths();
		addVoicePaths();
		
		try
		{
			// Milliseconds since the epoch, so two backups get distinct names unless they start in
			// the same millisecond.
			String timeStamp = String.valueOf(new Date().getTime());
			String zipTarget = StoragePaths.BACKUPS_PATH + timeStamp + ".mrb";
			zipFiles(filePaths.toArray(new String[filePaths.size()]), zipTarget);
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			if(sp.getBoolean("backup_to_dropbox", false))
			{
				// Replaces the "Backup complete" text that zipFiles sets once every file is in.
				notificationBuilder.setContentText("Uploading to Dropbox.");
				DropboxManager.getInstance(this).uploadBackup(timeStamp + ".mrb", 
						new BackupSuccessCallback(this), new BackupErrorCallback(this));
			}
			
			notificationBuilder.setAutoCancel(true);
			notificationManager.notify(notificationId, notificationBuilder.build());
			
			if(result != null)
			{
				result.send(1, Bundle.EMPTY);
			}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			notificationBuilder.setContentText("Backup failed").setProgress(0, 0, false).setAutoCancel(true);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}
	}

	/**
	 * Zips the given files.
	 *  
	 * @param filePaths array of absolute paths of files
	 * @param zipPath full path of the output zip file
	 * @throws IOException
	 */
	private void zipFiles(String[] filePaths, String zipPath) throws IOException
	{
		ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipPath)));
		
		try
		{
			byte data[] = new byte[1024];
			
			// Enumerate each of these and compress
			for(int i=0; i<filePaths.length; i++)
			{
				String filePath = filePaths[i];
				FileInputStream inputStream = new FileInputStream(filePath);
				BufferedInputStream origin = new BufferedInputStream(inputStream, 1024);
				
				try
				{
					// The entry name is the bare file name, prefixed with Pictures/ or Voices/
					// when the path contains that folder. Anything else, such as the database,
					// sits at the archive root. RestoreBackupService routes entries by these
					// prefixes.
					String filename = filePath.substring(filePath.lastIndexOf("/")+1);
					
					if(filePath.contains("/Pictures/"))
						filename = "Pictures/" + filename;
					else if(filePath.contains("/Voices/"))
						filename = "Voices/" + filename;
					
					Log.d(TAG, "Zipping: " + filename);
					ZipEntry zipEntry = new ZipEntry(filename);
					zipOut.putNextEntry(zipEntry);
					int count;
					while((count = origin.read(data, 0, 1024)) != -1)
					{
						zipOut.write(data, 0, count);
					}
					
					// Uses i before this file is counted, so with 4 files the bar shows 0, 25, 50
					// and 75. After the last file it is replaced with the completed state.
					float progress = ((float)i/(float)filePaths.length);
					notificationBuilder.setProgress(100, (int)(progress*100), false);
					notificationManager.notify(notificationId, notificationBuilder.build());
				}
				finally
				{
					// Closed per file, so one failing entry does not keep its input open.
					origin.close();
				}
			}
			notificationBuilder.setContentText("Backup complete").setProgress(0, 0, false);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}
		catch(IOException e)
		{
			// A partial archive is no backup, so it is removed before the failure is passed on.
			new File(zipPath).delete();
			throw e;
		}
		finally
		{
			zipOut.close();
		}
	}

	/**
	 * Column 0 of the single-column projection is the stored picture name, relative to the app's
	 * external Pictures directory.
	 */
	public void addPicturePaths()
	{
		// Get all of the pictures in the database
		Cursor c = getContentResolver().query(
			PictureColumns.contentUri, 
			PICTURE_COLUMNS, null, null, null);
		
		// Get the data that was returned 
		while(c.moveToNext()) 
		{
			String uri =  c.getString(0);
			
			// Picture path
			StringBuilder picturePath = new StringBuilder()
				.append(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath())
				.append(File.separator)
				.append(uri);
			
			filePaths.add(picturePath.toString());
		}
		
		c.close();
	}
	
	/**
	 * Column 0 is the stored voice name, relative to the app's external Voices directory.
	 */
	public void addVoicePaths()
	{
		// Get all of the voicenotes in the database
		Cursor c = getContentResolver().query(
			VoiceColumns.contentUri, 
			VOICE_COLUMNS, null, null, null);
		
		// Get the data that was returned 
		while(c.moveToNext()) 
		{
			String uri =  c.getString(0);
			
			// Voice path
			StringBuilder voicePath = new StringBuilder()
				.append(getExternalFilesDir("Voices").getAbsolutePath())
				.append(File.separator)
				.append(uri);
			
			filePaths.add(voicePath.toString());
		}
		
		c.close();
	}
	
	/**
	 * The app's SQLite file, where DatabaseHelper keeps it (getDatabasePath). Its path has no
	 * Pictures or Voices folder, so it is zipped at the archive root.
	 */
	public void addDatabasePath()
	{
		// Database path
		filePaths.add(getDatabasePath("kioknote.db").getAbsolutePath());
	}
}
