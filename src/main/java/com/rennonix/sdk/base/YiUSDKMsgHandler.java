/*
 * A Handler bound to the main looper whatever thread constructs it, so toasts shown from its
 * messages always appear on the UI thread.
 */
package com.rennonix.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Runs the SDK's messages on the main thread. Message what 0 carries text in obj and shows it as a
 * toast.
 */
public class YiUSDKMsgHandler extends Handler {
	private final Activity m_Activity;

	public YiUSDKMsgHandler(Activity activity) {
		super(Looper.getMainLooper());
		m_Activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what value, or what 0 with no obj, is ignored.
		if (msg.what == 0 && msg.obj != null) {
			Toast.makeText(m_Activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
