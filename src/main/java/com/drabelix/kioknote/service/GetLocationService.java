/*
 * Takes a Location passed in the intent and turns it into one readable address through the
 * Geocoder. It reports back through the caller's ResultReceiver. Code 4 carries the text under
 * EXTRA_CURRENT_ADDRESS when a match is found. Code 5 is sent when there is no match, no location,
 * or the lookup throws. The lookup runs on the IntentService worker thread.
 */
package com.drabelix.kioknote.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetLocationService extends IntentService 
{
	public static String EXTRA_RECEIVER = "receiver";
	
	public static String EXTRA_CURRENT_LOCATION = "current_location";
	
	public static String EXTRA_CURRENT_ADDRESS = "current_address";
	
	/**
	 * Constructor needed to create a named worker thread
	 */
	public GetLocationService()
	{
		super(GetLocationService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		ResultReceiver resultReceiver = (ResultReceiver)intent.getParcelableExtra(EXTRA_RECEIVER);
		
		Location location = (Location)intent.getParcelableExtra(EXTRA_CURRENT_LOCATION);
		
		// Init geocoder
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		
		List<Address> currentAddresses = null;
		
		try
		{
			if(location != null)
			{
				// Asks for at most one match. With no location the list stays null and the code 5
				// branch runs.
				currentAddresses = geocoder.getFromLocation(
					location.getLatitude(),
					location.getLongitude(),
					1);
			}
		}
		catch(IOException ex)
		{
			Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
			ex.printStackTrace();
		}
		catch(IllegalArgumentException illegalArgumentException)
		{
			Log.e("LocationSampleActivity",
					"Illegal arguments " +
					Double.toString(location.getLatitude()) +
					" , " +
					Double.toString(location.getLongitude()) +
					" passed to address service");
			illegalArgumentException.printStackTrace();
		}
		
		if(currentAddresses != null && currentAddresses.size() > 0)
		{
			Address address = currentAddresses.get(0);
			
			// getMaxAddressLineIndex returns -1 when the address has no lines, so the first part
			// is then empty. A null locality or country is formatted as the text null.
			String showAddress = String.format("%s, %s, %s", 
				address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "", 
				address.getLocality(), 
				address.getCountryName());
			
			Bundle address_bundle = new Bundle();
			address_bundle.putString(EXTRA_CURRENT_ADDRESS, showAddress);
			resultReceiver.send(4, address_bundle);
		} 
		else
		{
			resultReceiver.send(5, Bundle.EMPTY);
		}
	}
}
