/*
 * Turns the system's power-connected and power-disconnected broadcasts into
 * YiUSDKHelper.OnPowerChargerStatesChanged(true) or (false); any other action is ignored.
 */
package com.rennonix.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerChargerReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant comes first in equals, so an intent with no action gives false instead of a
		// NullPointerException.
		if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
			YiUSDKHelper.OnPowerChargerStatesChanged(true);
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
			YiUSDKHelper.OnPowerChargerStatesChanged(false);
		}
	}
}
