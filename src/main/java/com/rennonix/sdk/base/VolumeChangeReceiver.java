/*
 * Listens for the system volume-change broadcast and forwards the music stream's current and
 * maximum volume to YiUSDKHelper.OnVolumeStateChanged. Other actions are ignored, and any
 * exception while reading or forwarding is dropped.
 */
package com.rennonix.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class VolumeChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
			try {
				int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				int maxVolumme = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				YiUSDKHelper.OnVolumeStateChanged(curVolume, maxVolumme);
			}catch (Exception e) {
			}
		}
	}
}
