/*
 * Tracks app usage sessions and forwards lifecycle calls and events to two reporters, with session
 * id, accumulated duration and last pause time kept in a SecureStore so they survive restarts.
 * onResume decides whether to start a new session, then starts two timers whose messages reach the
 * main-thread handler; onPause saves the elapsed time and stops the timers. State is held in
 * static fields shared by every caller of the singleton.
 */
package com.drateno.analytics.cache;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drateno.analytics.util.CryptoTimeUtil;
import com.drateno.analytics.util.DeviceInfo;
import com.drateno.analytics.util.FileUtil;
import com.drateno.common.util.Logger;
import com.drateno.common.util.SecureStore;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SessionTracker {
	
	private static long sessionDuration = 0;
	private static long lastResumeTime;
	private static long terminalTime;
	/**
	 * True from the moment a session starts until the first duration flush, so that flush sets the
	 * duration instead of adding to it.
	 */
	private static boolean newSession = false;
	public static String sessionid = "";
	private static SecureStore store;
	
	private static SessionTracker instance;
	private static Yodo1Reporter yodo1Reporter = Yodo1Reporter.getInstance();
	private static GaReporter gaReporter = GaReporter.getInstance();

	private static Timer updateTimer;
	private static Timer dateTimer;
	private static TimerTask updateTask;
	private static TimerTask dateTask;

	private Activity activity;

	/**
	 * Set only by initSDK and cleared by onPause, so the first onResume after init always opens a
	 * new session.
	 */
	private boolean foreground = false;
	private String deviceId = "";

	public static SessionTracker getInstance() {
		if (instance == null) {
			instance = new SessionTracker();
		}
		return instance;
	}

	public void initSDK(Activity activity, String appKey) {
		this.activity = activity;
		foreground = true;
		if (store == null) {
			store = SecureStore.get(activity);
			// deviceId is fetched only when the store is first created here; it becomes the prefix
			// of every new session id.
			deviceId = DeviceInfo.getDeviceId(activity);
		}

		File file = new File(activity.getCacheDir(), "Yodo1Cache");
		long fileSize = FileUtil.getFolderSize(file);
		// When FileUtil reports a size above 10 for the cache folder, all stored session values
		// are wiped.
		if(fileSize > 10 && store != null){
			store.clear();
		}
		
		yodo1Reporter.initSDK(activity, appKey);
		gaReporter.initSDK(activity);
	}

	public void onResume(Activity activity) {
		yodo1Reporter.onResume(activity);
		gaReporter.onResume(activity);

		if (store == null) {
			store = SecureStore.get(activity);
		}

		lastResumeTime = CryptoTimeUtil.getUTCTime();
		sessionid = store.getAESData("sessionid");
		terminalTime = CryptoTimeUtil.getLongValues(store
				.getAESData("terminaltime"));
		sessionDuration = CryptoTimeUtil.getLongValues(store
				.getAESData("duration"));
		// The old id is captured before it may be replaced, so the launch event can link the new
		// session to the previous one.
		final String previousSessionId = sessionid;
		// 超过30分钟(1800000毫秒)未活动则视为会话超时
		Logger.d("launchdata   onResume: "
				+ (!TextUtils.isEmpty(sessionid) && lastResumeTime
						- terminalTime > 1800000L));
		// A new session starts after init, with no stored id, or after more than 30 minutes idle;
		// e.g. pause at 10:00:00 and resume at 10:31:00 gives 1860000 > 1800000.
		if (foreground
				|| TextUtils.isEmpty(sessionid)
				|| (!TextUtils.isEmpty(sessionid) && (lastResumeTime
						- terminalTime > 1800000L))) {
			sessionid = deviceId + CryptoTimeUtil.getUTCTime();
			store.putAESData("sessionid", sessionid);
			// The previous session's total is read before being reset to "0" and is reported with
			// the launch event.
			final String duration = store.getAESData("duration");
			store.putAESData("duration", "0");
			sessionDuration = 0;
			newSession = true;
			Logger.d("launchdata   duration onResume: " + duration);
			Logger.d("launchdata  sessionid onResume: " + sessionid);
			// 延迟1秒上报启动事件
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					yodo1Reporter.saveLaunchEvent(activity, sessionid,
							previousSessionId, duration);
				}
			}, 1000);
		}
		
		// Timers are started on every resume, so onPause must call closeUpdate or each resume
		// would add another pair.
		new Thread(new Runnable() {
			@Override
			public void run() {
				startUpdate();
				refreshDate();
			}
		}).start();
	}

	public void onPause(Activity activity) {
		if (store == null) {
			store = SecureStore.get(activity);
		}
		// Clearing this lets a resume within 30 minutes continue the same session.
		foreground = false;
		toBackRefreshDate();
		closeUpdate();
	}

	public void onDestroy() {
		gaReporter.onDestroy();
	}

	public void onEvent(String eventName, HashMap<String, Object> advertMap) {
		yodo1Reporter.onEvent(eventName, advertMap);
		gaReporter.onEvent(eventName, advertMap);
	}
	
	/**
	 * Adds the time since lastResumeTime and moves that mark forward, so repeated calls never
	 * count a span twice; e.g. mark 1000, now 6000 adds 5000 and the mark becomes 6000. Requires
	 * store to be set.
	 */
	public static void toBackRefreshDate(){
		terminalTime = CryptoTimeUtil.getUTCTime();
		long differenceDate = terminalTime - lastResumeTime;
		lastResumeTime = terminalTime;
		if (newSession) {
			sessionDuration = differenceDate;
			newSession = false;
		} else {
			sessionDuration = sessionDuration + differenceDate;
		}
		store.putAESData("duration", String.valueOf(sessionDuration));
		store.putAESData("terminaltime", String.valueOf(terminalTime));
	}
	
	private final long updateDelay = 5 * 1000;
	private final long updatePeriod = 5 * 60 * 1000;
	final int updateMessage = 5000;
	final int refreshMessage = 5001;
    /**
     * Sends an update message 5 s after start, then every 5 minutes.
     */
    public void startUpdate() {
        updateTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = updateMessage;
                handler.sendMessage(message);
            }
        };
        updateTimer = new Timer();
        updateTimer.schedule(updateTask, updateDelay, updatePeriod);
    }
    /**
     * Sends a refresh message at once, then every 5 s, so stored duration and terminal time lag
     * real time by at most about 5 s.
     */
    public void refreshDate(){
        dateTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = refreshMessage;
                handler.sendMessage(message);
            }
        };
        dateTimer = new Timer();
        dateTimer.schedule(dateTask, 0, 5 * 1000);
    }
    public void closeUpdate() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
        if (dateTimer != null) {
            dateTimer.cancel();
            dateTimer = null;
        }
        if (dateTask != null) {
            dateTask.cancel();
            dateTask = null;
        }
    }
    
    /**
     * Created with the thread that builds the tracker, so timer callbacks run reporter updates and
     * duration flushes on that thread rather than on timer threads.
     */
    final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case updateMessage:
				{
					//上报记录数据
					yodo1Reporter.Update(yodo1Reporter);
					gaReporter.Update(gaReporter);
				}
				break;
				case refreshMessage:
				{
					toBackRefreshDate();
					//刷新使用时长
				}
			}
		}
	};
}
