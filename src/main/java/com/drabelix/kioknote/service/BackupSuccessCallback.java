package com.drabelix.kioknote.service;

import com.dropbox.client2.f;

/**
 * Shows the Dropbox upload's progress in the backup notification.
 */
class BackupSuccessCallback extends f
{
	final BackupService service;

	BackupSuccessCallback(BackupService service)
	{
		this.service = service;
	}

	@Override
	public void a(long bytes, long total)
	{
		service.notificationBuilder.setProgress(100, total > 0 ? (int) (bytes * 100 / total) : 100, false);
		service.notificationManager.notify(service.notificationId, service.notificationBuilder.build());
	}
}
