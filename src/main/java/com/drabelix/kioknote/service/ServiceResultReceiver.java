/*
 * Forwards every result code and bundle that a service sends to the listener set last, on the
 * given Handler's thread. Results that arrive while no listener is set are dropped.
 */
package com.drabelix.kioknote.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class ServiceResultReceiver extends ResultReceiver
{
	private ServiceResultListener listener;
	
	public ServiceResultReceiver(Handler handler)
	{
		super(handler);
	}
	
	public void setListener(ServiceResultListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		if(listener != null)
		{
			listener.onResult(resultCode, resultData);
		}
	}
}
