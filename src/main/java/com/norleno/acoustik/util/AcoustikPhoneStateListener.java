/*
 * Turns call-state changes into requests to the playback service: a ringing call starts the
 * service with a pause action, and a return to idle starts it with a resume action, both through
 * the context given at construction.
 */
package com.norleno.acoustik.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.norleno.acoustik.audio.PlaybackService;

/**
 * Listens for the start/end of phone calls and asks the playback service to 
 * pause or resume accordingly.
 *
 */
public class AcoustikPhoneStateListener extends PhoneStateListener {
	private Context context;
	
	public AcoustikPhoneStateListener(Context context) {
		this.context = context;
	}
	
	@Override
    public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			Intent intent = new Intent(context, PlaybackService.class);
    		intent.setAction("com.norleno.acoustik.FOCUS_PAUSE");

    		context.startService(intent);
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
			Intent intent = new Intent(context, PlaybackService.class);
    		intent.setAction("com.norleno.acoustik.FOCUS_RESUME_PLAYING");
    		
    		context.startService(intent);
        }
    }
}
