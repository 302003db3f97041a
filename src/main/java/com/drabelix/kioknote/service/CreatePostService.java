package com.drabelix.kioknote.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.activity.MainActivity;
import com.drabelix.kioknote.data.PictureColumns;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.data.VoiceColumns;
import com.drabelix.kioknote.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Creates (task 0) or updates (task 1) a post with its picture and voice rows. Shows progress in a
 * notification and sends code 1 with the task to the receiver when done.
 */
public class CreatePostService extends IntentService
{
	public static final String TAG = CreatePostService.class.getSimpleName();
	
	// Extras for creating a status
	public static String EXTRA_RECEIVER = "receiver";
	public static String EXTRA_TITLE = "title";
	public static String EXTRA_TEXT = "text";
	public static String EXTRA_COORD_LAT = "coord_lat";
	public static String EXTRA_COORD_LONG = "coord_long";
	public static String EXTRA_ADDRESS = "address";
	public static String EXTRA_PHOTO_LIST = "photo_list";
	public static String EXTRA_VOICE_LIST = "voice_list";
	public static String EXTRA_TASK = "task";
	public static String EXTRA_ID = "id";
	
	private ImageLoader imageLoader;
	
    /**
     * Notification manager to update the progress of the task on the notification bar. Creates a notification
     * for this service even if it is not shown to the user but is running in the background. 
     */
    private NotificationManager notificationManager;

    /**
     * Builder of the progress notification
     */
    private NotificationCompat.Builder notificationBuilder;
    
    private int notificationId = 0;
    
	/**
	 * Constructor needed to create a named worker thread
	 */
	public CreatePostService()
	{
		super(CreatePostService.class.getName());
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	protected void onHandleIntent(Intent intent)
	{
		int task = intent.getIntExtra(EXTRA_TASK, -1);
		long id = intent.getLongExtra(EXTRA_ID, -1L);
		
		ResultReceiver resultReceiver = (ResultReceiver)intent.getParcelableExtra(EXTRA_RECEIVER);
		
		String text = intent.getStringExtra(EXTRA_TEXT);
		String title = intent.getStringExtra(EXTRA_TITLE);
		String coordLat = intent.getStringExtra(EXTRA_COORD_LAT);
		String coordLong = intent.getStringExtra(EXTRA_COORD_LONG);
		String address = intent.getStringExtra(EXTRA_ADDRESS);
		
		// Get photo list
		ArrayList<String> photoList = intent.getStringArrayListExtra(EXTRA_PHOTO_LIST);
		// Get voice list
		ArrayList<String> voiceList = intent.getStringArrayListExtra(EXTRA_VOICE_LIST);
		
		// Init notification objects and start
		notificationBuilder = new NotificationCompat.Builder(this)
			.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
			.setSmallIcon(R.drawable.notification_small_icon)
			.setContentTitle("Preparing.").setTicker("Preparing...");
		
		// Creates an intent for the notification
		Intent resultIntent = new Intent(this, MainActivity.class);
		// The stack builder object will contain an artificial back stack for the started Activity. This ensures
		// that navigating backward from the Activity leads out of the app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(resultPendingIntent);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Show initial progress
		notificationManager.notify(notificationId, notificationBuilder.build());
		
		// Get total count of images and voices
		int photoCount = 0;
		int voiceCount = 0;
		int totalCount = 0;
		
		if(photoList != null)
			photoCount = photoList.size();
		
		if(voiceList != null)
			voiceCount = voiceList.size();
		
		// Shared denominator for photo and voice progress. When both lists are null or empty the
		// loops never run, so no division by zero happens.
		totalCount = photoCount + voiceCount;
		
		try
		{
			if(task == 0)
			{
				notificationBuilder.setContentTitle("Creating post.").setTicker("Creating post...");
				id = insertPost(title, text, coordLat, coordLong, address);
			}
			else if(task == 1)
			{
				notificationBuilder.setContentTitle("Updating post.").setTicker("Updating post...");
				updatePost(id, title, text, coordLat, coordLong, address);
				
				// Remove all pictures associated with this post
				String[] pictureWhereArgs = { String.valueOf(id) };
				getContentResolver().delete(PictureColumns.contentUri, 
						null, 
						pictureWhereArgs);
				
				// Remove all voices associated with this post
				String[] voiceWhereArgs = { String.valueOf(id) };
				getContentResolver().delete(VoiceColumns.contentUri, 
						null, 
						voiceWhereArgs);
			}
			else
			{
				// Any other task continues with id -1, which is still written as post_id for every
				// picture and voice inserted below.
				id = -1L;
			}
			
			// Progress counter shared by photos and voices
			int count = 0;
			
			// Put status photos
			if(photoList != null && photoList.size() > 0)
			{
				notificationBuilder.setContentText("Copying images...").setTicker("Copying images...");
				
				for(String photo : photoList)
				{
					// A content: URI is loaded and copied into the app's Pictures directory, and
					// only the new file name is stored. Any other value is stored as given.
					// BackupService resolves stored names against that directory.
					if(photo.contains("content:"))
					{
						// Save bitmap in a file and store the file name
						Bitmap photoBmp = imageLoader.loadImageSync(photo);
						String photoName = saveBitmap(photoBmp);
						
						// Insert into database for future reference; a photo that could not be
						// written is left out.
						if(photoName != null)
							insertPhoto(id, AppUtils.getFileName(photoName));
					}
					else
					{
						insertPhoto(id, photo);
					}
					
					// Update notification progress
					count++;
					// count keeps running across photos and voices. With 3 photos and 1 voice the
					// bar reads 25, 50, 75, then 100.
					float progress = ((float)count/(float)totalCount);
					notificationBuilder
						.setProgress(100, (int)(progress*100), false)
						.setTicker(String.valueOf((int)(progress*100))+"%");
					notificationManager.notify(notificationId, notificationBuilder.build());
				}
			}
			
			// Put status voices
			if(voiceList != null && voiceList.size() > 0)
			{
				notificationBuilder.setContentText("Inserting voices...").setTicker("Inserting voices...");
				
				for(String voice : voiceList)
				{
					// Only the file name is stored. BackupService rebuilds the full path from the
					// app's Voices directory.
					insertVoice(id, AppUtils.getFileName(voice));
					
					// Update notification progress
					count++;
					float progress = ((float)count/(float)totalCount);
					notificationBuilder
						.setProgress(100, (int)(progress*100), false)
						.setTicker(String.valueOf((int)(progress*100))+"%");
					notificationManager.notify(notificationId, notificationBuilder.build());
				}
			}
			
			// Bundle task
			Bundle resultBundle = new Bundle();
			resultBundle.putInt(EXTRA_TASK, task);
			// Send result back to activity
			resultReceiver.send(1, resultBundle);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs after success and after an IOException alike. The notification always ends
			// dismissible, with empty text and no progress bar.
			if(task == 0)
				notificationBuilder.setContentTitle("Post created!").setTicker("Post created!");
			else if(task == 1)
				notificationBuilder.setContentTitle("Post updated!").setTicker("Post updated!");
			
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setContentText("").setProgress(0, 0, false);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}
	}
	
	/**
	 * Creates a post and returns the id
	 * 
	 * @return id
	 */
	private long insertPost(String title, String text, String coordLat, String coordLong, String address)
	{
		ContentValues values = new ContentValues();
		// One timestamp for both dates, so a new post starts with created_date equal to
		// modified_date.
		long currentDate = AppUtils.currentTimeMillis();
		
		values.put("title", title);
		values.put("text", text);
		values.put("created_date", currentDate);
		values.put("modified_date", currentDate);
		values.put("coord_lat", coordLat);
		values.put("coord_long", coordLong);
		values.put("address", address);
		
		// parseId reads the numeric last path segment of the returned URI. That id links the
		// pictures and voices inserted afterwards.
		Uri statusUri = getContentResolver().insert(
			PostColumns.contentUri, 
			values);
		
		// Returns the id of the newly created status for getting the photos
		return ContentUris.parseId(statusUri);
	}
	
	/**
	 * Updates a post
	 * 
	 * @param id
	 */
	private void updatePost(long id, String title, String text, String coordLat, String coordLong, String address)
	{
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("text", text);
		values.put("modified_date", AppUtils.currentTimeMillis());
		values.put("coord_lat", coordLat);
		values.put("coord_long", coordLong);
		values.put("address", address);
		
		// Only the post row with this _id changes. created_date is left untouched.
		String whereClause = "_id=?";
		String[] whereArgs = { String.valueOf(id) };
		
		getContentResolver().update(
			PostColumns.contentUri, 
			values, 
			whereClause, 
			whereArgs);
	}
	
	/**
	 * Creates a picture entry in the database, and stores the file name
	 * 
	 * @param id Status id
	 * @param fileName
	 */
	private void insertPhoto(long id, String fileName)
	{
		ContentValues values = new ContentValues();
		values.put("picture", fileName);
		values.put("post_id", id);
		getContentResolver().insert(PictureColumns.contentUri, values);
	}
	
	/**
	 * Creates a voice entry in the database, and stores the file name
	 * 
	 * @param id Status id
	 * @param fileName
	 */
	private void insertVoice(long id, String fileName)
	{
		ContentValues values = new ContentValues();
		values.put("post_id", id);
		values.put("voice", fileName);
		getContentResolver().insert(VoiceColumns.contentUri, values);
	}
	
	/**
	 * Saves the bitmap in the file system and returns the file path
	 * 
	 * @param bmp Bitmap to be stored
	 * @return absolute file path, or null if the bitmap could not be written
	 */
    private String saveBitmap(Bitmap bmp) throws IOException
    {
    	 // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile inserts random characters between prefix and suffix, so two images saved
        // in the same second still get distinct files. The file exists as soon as it returns, and
        // is removed again if the write below fails.
        String imageFileName = "JPEG_" + timeStamp + "_";
        String bmpFilePath = null;
        
        // Store image file
        File image = File.createTempFile(
            imageFileName,  	/* prefix */
            ".png",         	/* suffix */
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)      	/* directory */
        );
        
        FileOutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(image);
            // PNG is lossless, so the quality value 90 has no effect.
            // Set only when compress succeeds, so any failure leaves the return value null.
            if(bmp.compress(Bitmap.CompressFormat.PNG, 90, outputStream))
                bmpFilePath = image.getAbsolutePath();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // A file that holds no image is not kept.
        if(bmpFilePath == null)
            image.delete();
        
        return bmpFilePath;
    }
}
