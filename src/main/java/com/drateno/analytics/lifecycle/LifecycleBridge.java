/*
 * Static entry points that log each lifecycle call and pass it to the shared SessionTracker
 * singleton. onEvent wraps its two string arguments into a map under the keys "AdvertCode" and
 * "Result" before forwarding.
 */
package com.drateno.analytics.lifecycle;

import android.app.Activity;
import android.app.Application;

import com.drateno.analytics.cache.SessionTracker;
import com.drateno.common.util.Logger;

import java.util.HashMap;

public class LifecycleBridge {

	/**
	 * Resolved once when the class loads, so every static method uses the same tracker instance.
	 */
	private static SessionTracker tracker = SessionTracker.getInstance();
	
	/**
	 * Only logs; no tracker work happens here.
	 */
	public static void createApp(Application application) {
		Logger.d("call Yodo1Analytics life cycle createApp ...");
	}

	public static void initSDK(Activity activity, String appKey) {
		Logger.i("call Yodo1Analytics life cycle initSDK ..." + appKey);
		tracker.initSDK(activity, appKey);
	}

	public static void onResume(Activity activity) {
		Logger.d("call Yodo1Analytics life cycle onResume ...");
		tracker.onResume(activity);
	}

	public static void onPause(Activity activity) {
		Logger.d("call Yodo1Analytics life cycle onPause ...");
		tracker.onPause(activity);
	}
	
	public static void onDestroy() {
		tracker.onDestroy();
	}

	public static void onEvent(String eventName, String advertCode, String result) {
		Logger.d("call Yodo1Analytics life cycle onEvent ...  " + eventName + "  " + advertCode + "  " + result);
		HashMap<String, Object> advertMap = new HashMap<String, Object>();
		advertMap.put("AdvertCode", advertCode);
		advertMap.put("Result", result);
		tracker.onEvent(eventName, advertMap);
	}
	
}
