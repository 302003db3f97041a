package com.drabelix.kioknote.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.MainActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Restores a backup archive created by the backup service.
 *
 */
public class RestoreBackupService extends IntentService
{
	public static final String TAG = RestoreBackupService.class.getSimpleName();
	
	/**
	 * Notification manager to update the progress of the task in the notification bar. Creates a notification
	 * for this service even if it is not shown to the user but is running in the background. 
	 */
	private NotificationManager notificationManager;
	
	/**
	 * Builder of the progress notification
	 */
	private NotificationCompat.Builder notificationBuilder;
	
	/**
	 * ID for the notification manager
	 */
	private int notificationId = 0;
	
	/**
	 * Intent extra that identifies the receiver. 
	 */
	public static String EXTRA_RECEIVER = "receiver";
	/**
	 * Intent extra that identifies the file to restore..
	 */
	public static String EXTRA_BACKUP_FILE = "backup_file";
	
	/**
	 * Constructor needed to create a named worker thread
	 */
	public RestoreBackupService()
	{
		super(RestoreBackupService.class.getName());
	}

	/**
	 * Sends code 2 when the restore starts and 3 after unzipBackup returns. unzipBackup catches
	 * and logs its own errors, so 3 is sent even when extraction stopped early.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Retrieve the result receiver. 
		ResultReceiver result = (ResultReceiver)intent.getParcelableExtra(EXTRA_RECEIVER);
		if(result != null)
		{
			result.send(2, Bundle.EMPTY);
		}
		
		// Initialize notification objects
		notificationBuilder = new NotificationCompat.Builder(this)
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
			.setSmallIcon(R.drawable.notification_small_icon)
			.setContentTitle("Restoring Backup.").setTicker("Restoring Backup initiated!")
			.setContentText("Restoring Backup in progress...");
		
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
		
		// Start restore backup
		notificationManager.notify(notificationId, notificationBuilder.build());
		
		String backupFile = intent.getStringExtra(EXTRA_BACKUP_FILE);
		
		// When restoring backup, clear first.
		clearMediaDirectories();
		
		try
		{
			unzipBackup(backupFile);
			if(result != null)
				result.send(3, Bundle.EMPTY);
		} catch (IOException e)
		{
			e.printStackTrace();
		} 
	}

	/**
	 * Deletes the Pictures and Voices folders themselves, not just their contents, so a restore
	 * replaces media instead of merging. unzipBackup recreates both folders.
	 */
	public void clearMediaDirectories()
	{
		// Pictures
		File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		deleteRecursive(picturesDir);
		
		// Voices
		File voicesDir = getExternalFilesDir("Voices");
		deleteRecursive(voicesDir);
	}
	
	/**
	 * Depth-first delete that stops at the first child that cannot be removed and returns false. A
	 * null argument returns false.
	 */
	public static boolean deleteRecursive(File fileOrDirectory)
    {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                if(!deleteRecursive(new File(fileOrDirectory, child)))
                	return false;

        return fileOrDirectory != null && fileOrDirectory.delete();
    }
	
	public void unzipBackup(String zippedFile) throws IOException
	{
		// The same databases folder BackupService reads kioknote.db from. Root-level archive entries
		// are therefore written back over the live database file.
		final String DATABASE_DIR = getDatabasePath("kioknote.db").getParent() + "/";
		try
		{
			File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if(!picturesDir.exists())
				picturesDir.mkdirs();
			
			File voicesDir = getExternalFilesDir("Voices");
			if(!voicesDir.exists())
				voicesDir.mkdirs();
			
			// Opened only for its entry count in the progress calculation; the data is read
			// through zis.
			ZipFile zf = new ZipFile(zippedFile);
			InputStream is = new FileInputStream(zippedFile);
			ZipInputStream zis = new ZipInputStream(is);

			try
			{
				ZipEntry ze;
				int count = 0;
				while((ze = zis.getNextEntry()) != null)
				{
					byte[] buffer = new byte[1024];
					int read;
					if(!ze.isDirectory())
					{
						// Determine unzipped file output location
						String filename = ze.getName();

						StringBuilder builder = new StringBuilder();
						File targetDir;
						// Entries under Pictures/ or Voices/ keep that prefix and land below the
						// external files root, where the app's Pictures and Voices folders live.
						// Every other entry goes to the databases folder.
						if(filename.contains("Pictures/") || filename.contains("Voices/"))
						{
							targetDir = getExternalFilesDir(null);
							builder.append(targetDir.getAbsolutePath());
							builder.append("/");
							builder.append(ze.getName());
						} 
						else
						{
							targetDir = new File(DATABASE_DIR);
							builder.append(DATABASE_DIR);
							builder.append(filename);
						}

						// Canonical paths resolve .. segments and symlinks, so a name like ../../x
						// is skipped rather than written outside its target folder.
						if(!isInsideDirectory(targetDir, new File(builder.toString())))
						{
							Log.w(TAG, "Skipping entry outside of target directory: " + filename);
							zis.closeEntry();
							continue;
						}

						Log.d(TAG, "Unzipping: " + builder.toString());

						// append=false overwrites any existing file of the same name.
						FileOutputStream fos = new FileOutputStream(builder.toString(), false);
						BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fos);

						// Read input and write to output
						try
						{
							while((read = zis.read(buffer)) != -1)
							{
								bufferedOutputStream.write(buffer, 0, read);
							}
							zis.closeEntry();
						}
						finally
						{
							bufferedOutputStream.close();
							fos.close();
						}

						count++;
						float progress = ((float)count/(float)zf.size());
						notificationBuilder.setProgress(100, (int)(progress*100), false);
						notificationManager.notify(notificationId, notificationBuilder.build());
					}
				}
			}
			finally
			{
				zis.close();
				zf.close();
				notificationBuilder.setAutoCancel(true);
				notificationBuilder.setContentText("Restoring Backup complete").setProgress(0, 0, false);
				notificationManager.notify(notificationId, notificationBuilder.build());
			}

		}
		catch(Exception e)
		{
			Log.e(TAG, "Unzip exception", e);
		}
	}

	private static boolean isInsideDirectory(File dir, File file) throws IOException
	{
		String dirPath = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as /x/databases2 from matching
		// /x/databases/.
		if(!dirPath.endsWith(File.separator))
			dirPath = dirPath + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}
}
