package com.drabelix.kioknote.service;

import android.os.Bundle;

/**
 * Receives what a service reports: result codes through ServiceResultReceiver, and the outcome of
 * a cloud upload.
 */
public interface ServiceResultListener
{
	void onResult(int resultCode, Bundle resultData);

	default void onSuccess()
	{
	}

	default void onFailure()
	{
	}
}
