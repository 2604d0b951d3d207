/*
 * Connects Umeng analytics to the aux SDK lifecycle. Init configures it for a phone device, and
 * resume and pause mark each Activity's session for MobclickAgent.
 */
package com.rennonix.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng's analytics as an aux SDK: the id is Umeng's app key, the key its push secret (none when
 * empty), the channel the app's channel.
 */
public class YiUAuxSDKUmeng extends YiUAuxSDKBase {

	@Override
	public void onInit(Activity act, Context context, String appId, String appKey, String channelId) {
		// isEmpty also catches null, so a missing key and an empty key are both passed as null.
		UMConfigure.init(context, appId, channelId, UMConfigure.DEVICE_TYPE_PHONE,
				TextUtils.isEmpty(appKey) ? null : appKey);
	}

	@Override
	public void onResume(Activity act) {
		MobclickAgent.onResume(act);
	}

	@Override
	public void onPause(Activity act) {
		MobclickAgent.onPause(act);
	}

	@Override
	public void onDestroy() {
	}
}
