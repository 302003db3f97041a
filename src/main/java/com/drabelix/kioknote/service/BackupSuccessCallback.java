/*
 * Turns Dropbox upload progress into a percentage on the BackupService's notification, reposting
 * it under the same id.
 */
package com.drabelix.kioknote.service;

import com.dropbox.client2.ProgressListener;

/**
 * Shows the Dropbox upload's progress in the backup notification.
 */
class BackupSuccessCallback extends ProgressListener
{
	final BackupService service;

	BackupSuccessCallback(BackupService service)
	{
		this.service = service;
	}

	@Override
	public void onProgress(long bytes, long total)
	{
		// For example, 250 of 1000 bytes gives 25; a total of 0 shows 100.
		service.notificationBuilder.setProgress(100, total > 0 ? (int) (bytes * 100 / total) : 100, false);
		service.notificationManager.notify(service.notificationId, service.notificationBuilder.build());
	}
}
