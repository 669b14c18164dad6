package com.norleno.acoustik;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norleno.acoustik.tasks.AudioDownloadService;

/**
 * Class used to bind the AudioDownloadService.
 * 
 */
public final class AudioServiceConnection implements ServiceConnection
{
	final LoginActivity activity;
	
	public AudioServiceConnection(final LoginActivity theActivity)
	{
		activity = theActivity;
	}

	@Override
	public void onServiceConnected(final ComponentName className, final IBinder service)
	{
		// Bound to the AudioDownloadService; cast the IBinder to get the service instance
		final AudioDownloadService.AudioDownloadBinder binder = (AudioDownloadService.AudioDownloadBinder)service;
		// The cast holds only when the binder is an AudioDownloadBinder; any other binder type
		// throws ClassCastException.
		LoginActivity.setAudioService(activity, binder.getService());
		LoginActivity.setPending(activity, true);
	}
	
	@Override
	public void onServiceDisconnected(final ComponentName arg0)
	{
		// The service reference set on connect stays in place; only the pending flag is cleared.
		LoginActivity.setPending(activity, false);
	}
}
