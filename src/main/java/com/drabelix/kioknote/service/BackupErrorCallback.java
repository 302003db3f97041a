/*
 * Writes the Dropbox upload's outcome into the owning BackupService's notification builder,
 * setting the text and clearing the progress bar; result codes are ignored.
 */
package com.drabelix.kioknote.service;

import android.os.Bundle;

/**
 * Shows whether the Dropbox upload succeeded or failed in the backup notification.
 */
class BackupErrorCallback implements ServiceResultListener
{
	final BackupService service;

	BackupErrorCallback(BackupService service)
	{
		this.service = service;
	}

	@Override
	public void onResult(int resultCode, Bundle resultData)
	{
	}

	@Override
	public void onSuccess()
	{
		// Progress 0 of 0, not indeterminate, removes the bar.
		service.notificationBuilder.setContentText("Uploaded to Dropbox.").setProgress(0, 0, false);
	}

	@Override
	public void onFailure()
	{
		service.notificationBuilder.setContentText("Upload to Dropbox failed.").setProgress(0, 0, false);
	}
}
