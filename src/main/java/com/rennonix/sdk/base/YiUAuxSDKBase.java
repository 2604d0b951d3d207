/*
 * Base for auxiliary SDK wrappers. defualtInit only stores the app id, key and channel id in
 * protected fields for subclasses to read, while onInit and the lifecycle hooks are left to each
 * subclass.
 */
package com.rennonix.sdk.base;

import android.app.Activity;
import android.content.Context;

public abstract class YiUAuxSDKBase {
	
	protected String m_appId = "0";
	protected String m_appKey = "0";
	protected String m_channelId = "";
	
	public void defualtInit(
			Activity act,
			Context context,
			String appId,
			String appKey,
			String channelId) {
		m_appId = appId;
		m_appKey = appKey;
		m_channelId = channelId;
	}
	
	public abstract void onInit(
			Activity act,
			Context context,
			String appId,
			String appKey,
			String channelId);
	
	public abstract void onResume(Activity act);
	public abstract void onPause(Activity act);
	public abstract void onDestroy();
}
