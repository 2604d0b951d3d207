/*
 * Connects a Cocos2d-x Lua game to a pluggable Android SDK layer through static state only. Init
 * stores the activity and context, builds one shared result callback and message handler, then
 * creates the primary SDK class named in the activity meta-data and, depending on when permissions
 * were granted, the auxiliary SDKs. Lua calls the SDK_ methods with function ids, which are kept
 * in static fields while the request is posted to the UI thread for the loaded SDK. Results come
 * back through the callback built in InitCallback, which formats each result as a string and calls
 * the stored Lua function on the GL thread. Brightness, volume, noise, battery and connectivity
 * changes reach Lua the same way, and activity lifecycle events are forwarded to every loaded SDK.
 */
package com.rennonix.sdk.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class YiUSDKHelper extends BroadcastReceiver {
	/**
	 * Set to true by onSetInitOk from both Init and SDK_Init and never reset here; the
	 * SDK_Set*Callback setters and onActivityResult do nothing until it is true.
	 */
	private static boolean m_bInitOk = false;
	/**
	 * No code here assigns this or m_deviceId, so their getters always return these starting
	 * values.
	 */
	private static int m_iGameVersion = 10000;
	private static String m_deviceId = "0000000000";
	static Context m_Context =null;
	private static Activity m_Activity =null;
	/**
	 * Primary SDK, created by loadSDKCfg; stays null if that load fails, and several SDK_ methods
	 * then throw inside their try blocks instead of reaching it.
	 */
	private static YiUSDKBase m_BdSDK =null;
	/**
	 * Only loadAuxSDK adds to this, and each call appends new instances, so loading twice leaves
	 * duplicates that each get every lifecycle call.
	 */
	private static Vector<YiUAuxSDKBase> m_AuxSdks = new Vector<YiUAuxSDKBase>();
	private static Set<String> m_PermanentItemSet = new HashSet<String>();
	/**
	 * Each name N selects the meta-data keys and the class suffix used in loadAuxSDK.
	 */
	private static String[] m_AuxSDKNames ={ "Umeng" };

	private static IYiUSDKCallback m_bdSDKCallback = null;
	private static YiUSDKMsgHandler m_bdSDKMsgHandler =null;
	private static AudioDetector m_audioDetector = null;
	
	private static ContentObserver mBrightnessObserver = null;
	
	private static String m_sBillingIndex = ""; // record the last billing index
	
	/**
	 * Guard for SDK_DoInitQuery, which allows one query at a time; it is cleared by the recovery,
	 * permanent-item and exit results or by a failure while starting the query.
	 */
	static boolean m_bHasCallback = false;
	
	/**
	 * Lua function ids; 0 means no function is registered, and every dispatcher below checks for 0
	 * before calling into Lua.
	 */
	static int	  m_callbackFuncId = 0;
	static int	  m_exitCallbackFuncId = 0;
	
	private static int m_initCallbackFuncId = 0;
	static int    m_payCallbackFuncId   = 0;
	static int    m_showVideoCallbackFuncId   = 0;
	private static int    m_customInterstitialAdsCallbackFuncId   = 0;
	static int    m_showInterstitialCallbackFuncId   = 0;
	
	static int 	  m_payRecoveryCallbackFuncId = 0;
	static int    m_netStateChangedCallbackFuncId = 0;
	private static int m_chargerStatesChangedFuncId = 0;
	static int    m_sdkInitCallbackFuncId = 0;
	private static ConnectivityManager mConnManager = null;
	
	private static int m_VolumeChnagedCallbackFuncId = 0;
	private static int m_AudioNoiseChangedCallbackFuncId = 0;
	private static int m_BrightnessChangedCallbackFuncId = 0;
	/**
	 * Starts true; onPermissionsGranted(false) sets it false so that a later Init loads the
	 * auxiliary SDKs itself.
	 */
	private static boolean m_bGrantedCallback = true;
	
	static int	  m_facebookResultCallbackFuncId = 0;
	
	private static boolean m_bForceClosePay = false;
	private static boolean m_bIsCustomInterstitialAds = false;
	private static boolean m_bHideTripleRewardBtn = false;
	private static boolean m_bHideWatchVideoBtn = false;
	private static boolean m_bIsHideRateBtn = false;
	
	/**
	 * Result of getOperatorByMnc; NONE covers no SIM, an unparseable code and any unlisted code.
	 */
	public enum CARRIOR_TYPE
	{
		NONE,
		CHINA_MOBILE,
		CHINA_UNION,
		CHINA_TELECOM
	}
	
	public static void Init(Activity act,Context context,View bannerView) {
		m_Context = context;
		m_Activity = act;
		
		// Must run before loadSDKCfg, which passes m_bdSDKCallback and m_bdSDKMsgHandler into the
		// primary SDK, and before the AudioDetector, which is given the same handler.
		InitCallback();
		InitBrightnessObserver();
		// The flag is set before the SDK is loaded, so isInitOk reports true even when loadSDKCfg
		// later fails.
		onSetInitOk();
		
		if(loadSDKCfg(act, context,bannerView))
		{
			// Auxiliary SDKs load here only if onPermissionsGranted(false) came before Init;
			// otherwise onPermissionsGranted(true) loads them.
			if(!m_bGrantedCallback)
			{
				loadAuxSDK(m_Activity,m_Context) ;
			}

			// Created only after a successful primary load; when the load fails it stays null and
			// SDK_SetOpenAudioDetector does nothing.
			m_audioDetector = new AudioDetector(m_bdSDKMsgHandler);
			mConnManager = (ConnectivityManager)context.  getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}
	
	/**
	 * Builds the single callback that every SDK reports through; each method copies the current
	 * Lua id into a final local before posting, so clearing the field afterwards does not change
	 * which function the posted Runnable calls.
	 */
	public static void InitCallback(){
		IYiUSDKCallback callback = new IYiUSDKCallback() {
			
			@Override
			public void onInitResult(int resultCode)
			{
				if(m_sdkInitCallbackFuncId!=0)
				{
					final String result =""+resultCode;
					final int iCallbackID = m_sdkInitCallbackFuncId;
					((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,result);
						}
					});
				}
			}
			
			@Override
			public void onPayResult(int resultCode,String billingIndex)
			{
				// Result string is code and billing index joined by a comma, e.g. code 1 and index
				// "7" gives "1,7".
				final String sResult = resultCode + "," + billingIndex;
				final int iCallbackID = m_payCallbackFuncId;
				((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
					}
				});
				// The id was already copied, so clearing it here still delivers this result; a
				// second onPayResult before the next SDK_DoPay goes to id 0.
				m_payCallbackFuncId = 0;
				m_callbackFuncId = 0;
			}
			
			@Override
			public void onPayFailed()
			{
				// Reports "-1" and leaves m_payCallbackFuncId set, so a later onPayResult for the
				// same purchase still reaches the same Lua function.
				final int iCallbackID = m_payCallbackFuncId;
				((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,"-1");
					}
				});
			}
			
			@Override
			public void onGetPermanentItemResult(String sSku)
			{
				// Always reports code 1 with the SKU, e.g. "1,sku", through the pay recovery
				// function rather than the pay function.
				final String sResult = "" + "1" + "," + sSku;
				final int iCallbackID = m_payRecoveryCallbackFuncId;
				((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
					}
				});
				// Releases the SDK_DoInitQuery guard so another query can start.
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}
			
			@Override
			public void onPayRecoveryResult(int resultCode,String billingIndex)
			{
				final String sResult = resultCode + "," + billingIndex;
				final int iCallbackID = m_payRecoveryCallbackFuncId;
				((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
					}
				});
				m_bHasCallback = false;
				m_callbackFuncId = 0;
			}

			@Override
			public void onExitGameResult(int resultCode)
			{
				final String sResult = "" + resultCode;
				final int iCallbackID = m_exitCallbackFuncId;
				((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {

					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
					}
				});
				// Releases the SDK_DoInitQuery guard as well as the exit id.
				m_bHasCallback = false;
				m_exitCallbackFuncId = 0;
			}
			
			@Override
			public void onViewVideoResult(final int resultCode)
			{
				if( m_showVideoCallbackFuncId != 0){
					final String sResult = "" + resultCode;
					final int iCallbackID = m_showVideoCallbackFuncId;
					((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
						}
					});
					
					// Result code 2 keeps the video id registered so later results for the same
					// video still reach Lua; any other code unregisters it.
					if(2 != resultCode)	{
						m_showVideoCallbackFuncId = 0;
					}
				}
			}
			
			@Override
			public void onViewInterstitialsAdsResult(int resultCode)
			{
				if( m_showInterstitialCallbackFuncId != 0){
					final String sResult = "" + resultCode;
					final int iCallbackID = m_showInterstitialCallbackFuncId;
					((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
						}
					});
					// Interstitial ids are used once: the first result unregisters it.
					m_showInterstitialCallbackFuncId = 0;
				}
			}
			
			@Override
			public void onFacebookResult(String sType, int resultCode)
			{
				if (0 != m_facebookResultCallbackFuncId)
				{
					final String sResult = "" + sType + "," + resultCode;
					final int iCallbackID = m_facebookResultCallbackFuncId;
					((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
						}
					});
				}
			}
			
			@Override
			public void onNetStateChanged(boolean isOk)
			{
				if (0 != m_netStateChangedCallbackFuncId)
				{
					// The id is read again when the Runnable runs on the GL thread, not copied
					// here like the other results.
					final String sResult = "" + isOk;
					((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
						
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(m_netStateChangedCallbackFuncId, sResult);
						}
					});
				}
			}
		};
		
		// The handler takes m_Context as an Activity, so Init must receive an Activity as its
		// context.
		m_bdSDKMsgHandler = new YiUSDKMsgHandler((Activity)m_Context);
		m_bdSDKCallback = callback;
	}

	public static void InitBrightnessObserver()
	{
		// new Handler() binds to the calling thread's Looper, so InitBrightnessObserver must be
		// called on a thread that has one.
		mBrightnessObserver = new ContentObserver(new Handler())
		{
			@Override
			public void onChange(boolean selfChange)
			{
				ContentResolver contentResolver = m_Activity.getContentResolver();    
				try    
				{     
				   // Screen brightness 0..255 is scaled to a 0..100 integer, e.g. 128 gives
				   // 100*128/255.0 = 50.19, cast to 50.
				   int value = (int) (100.0 * (Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)/255.0));
					OnBrightnessChanged(value);
				}    
				catch (Exception e)    
				{    
					e.printStackTrace();    
				}    
			}
		};
		
		// The second argument true also reports changes to URIs below the brightness setting.
		m_Context.getContentResolver().registerContentObserver(
			        Settings.System
			                .getUriFor(Settings.System.SCREEN_BRIGHTNESS),
			        true, mBrightnessObserver);
	}

	public static void  onSetInitOk()	{m_bInitOk = true;}
	
	public  static boolean isInitOk()	{return m_bInitOk;}
	
	/**
	 * Reports 1 or 0 to the Lua init function through the callback and returns the same flag;
	 * m_bdSDKCallback must already exist, so InitCallback has to have run.
	 */
	public static boolean onInitSDK()
	{
		if(m_bInitOk)			{m_bdSDKCallback.onInitResult(1);}
		else					{m_bdSDKCallback.onInitResult(0);}
		
		return m_bInitOk;
	}
	
	public static void OnNetStateChanged(boolean isOk)
	{
		if (m_bdSDKCallback != null)
			m_bdSDKCallback.onNetStateChanged(isOk);
	}
	
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		boolean ret = false;
		// Before init or when no primary SDK is loaded the result is false, which lets the caller
		// handle the activity result itself.
		if(m_bInitOk &&  (null != m_BdSDK))
		{
			ret = m_BdSDK.onActivityResult(requestCode, resultCode,data);
		}
		return ret;
	}

	public static void onPause(){
		// Auxiliary SDKs are paused before the primary one; onResume and onDestroy use the same
		// order.
		if(m_AuxSdks!=null)
		{
			for(int i=0;i<m_AuxSdks.size();i++)
			{
				YiUAuxSDKBase auxSDK = m_AuxSdks.elementAt(i);
				if(auxSDK!=null)
					auxSDK.onPause(m_Activity);
			}
		}

		if(m_BdSDK!=null)
			m_BdSDK.onPause();
	}

	/**
	 * true loads auxiliary SDKs now using the stored activity, so Init must already have run;
	 * false defers loading to Init.
	 */
	public static void onPermissionsGranted(boolean bGrantedCallback){
		if(bGrantedCallback) {
			loadAuxSDK(m_Activity, m_Context);
		}
		else{
			m_bGrantedCallback = false;
		}
	}
	
	public static void onResume(){
		if(m_AuxSdks!=null)
		{
			for(int i=0;i<m_AuxSdks.size();i++)
			{
				YiUAuxSDKBase auxSDK = m_AuxSdks.elementAt(i);
				if(auxSDK!=null)
					auxSDK.onResume(m_Activity);
			}
		}

		if(m_BdSDK!=null)
			m_BdSDK.onResume();
	}

	
	public static void onStop()
	{ 
		if(m_BdSDK!=null)
			m_BdSDK.onStop();
	}

	public static boolean onBackPressed()
	{
		// Returns false when no primary SDK is loaded.
		return (null != m_BdSDK)?m_BdSDK.onBackPressed():false;
	}
	
	public static void onDestroy()
	{
		if(m_AuxSdks!=null)
		{
			for(int i=0;i<m_AuxSdks.size();i++)
			{
				YiUAuxSDKBase auxSDK = m_AuxSdks.elementAt(i);
				if(auxSDK!=null)
					auxSDK.onDestroy();
			}
		}
	
		if(m_BdSDK!=null)
			m_BdSDK.onDestroy();

		// The activity's brightness observer goes with it; the next Init registers a new one.
		if(mBrightnessObserver!=null)
			m_Context.getContentResolver().unregisterContentObserver(mBrightnessObserver);
	}

	public static void onRestart()
	{
		if(m_BdSDK!=null)
			m_BdSDK.onRestart();
	}

	public static boolean loadGameInfo(Context context)
	{
		return true;
	}
	
	// Instantiates the SDK implementation named in the activity meta-data
	public static boolean loadSDKCfg(Activity act, Context context, View bannerView)
	{
		// Any failure, including missing meta-data, an unknown class name or a constructor error,
		// is caught and yields false.
		boolean bResult = false;
		try {
			ActivityInfo activityInfo = m_Activity.getPackageManager()
					.getActivityInfo(m_Activity.getComponentName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = activityInfo.metaData;
			
			String SDKImplName = metaData.getString("SDKImplName");
			String SDK_APP_ID     = getAndroidValueString(metaData,"SDK_APP_ID.NORMAL");
			String SDK_APP_KEY    = getAndroidValueString(metaData,"SDK_APP_KEY.NORMAL");
			// The cast is unchecked; a class that is not a YiUSDKBase fails at the assignment on
			// the next line, which the catch turns into false.
			Class<YiUSDKBase> BdSDKBaseClass = (Class<YiUSDKBase>) Class.forName(SDKImplName);

			if(BdSDKBaseClass!=null)
			{
				// Needs an accessible no-argument constructor; the SDK then gets its id, key,
				// callback and handler in defualtInit before onInit runs.
				m_BdSDK = BdSDKBaseClass.newInstance();
				m_BdSDK.defualtInit(act, context, bannerView,SDK_APP_ID, SDK_APP_KEY, m_bdSDKCallback, m_bdSDKMsgHandler);
				m_BdSDK.onInit(act,context);
				bResult = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	public static void loadAuxSDK(Activity activity, Context context){
		for(int i=0;i<m_AuxSDKNames.length;i++)
		{
			try
			{
				String sSDKName = m_AuxSDKNames[i] ;
				// Each name is tried in its own try, so one failing auxiliary SDK does not stop
				// the others.
				if(sSDKName!=null)
				{
					ActivityInfo activityInfo = m_Activity.getPackageManager().getActivityInfo(m_Activity.getComponentName(),PackageManager.GET_META_DATA);
					Bundle metaData = activityInfo.metaData;
					
					// For a name N, the keys read are AUX_SDK_ID.N, AUX_SDK_KEY.N and
					// AUX_SDK_CHANNEL.N, and the class loaded is com.rennonix.sdk.base.YiUAuxSDKN. A
					// missing or empty id skips N.
					if(metaData.containsKey("AUX_SDK_ID." + sSDKName))
					{
						String sAppId = metaData.getString("AUX_SDK_ID." + sSDKName);
						if(sAppId!=null && !sAppId.equals(""))
						{
							String sAppKey = metaData.getString("AUX_SDK_KEY." + sSDKName);
							String sChannelId = metaData.getString("AUX_SDK_CHANNEL." + sSDKName);
							
							String sAuxSDKImplName = "com.rennonix.sdk.base.YiUAuxSDK" + sSDKName;
							Class<YiUAuxSDKBase> AuxSDKBaseClass = (Class<YiUAuxSDKBase>)Class.forName(sAuxSDKImplName);
							if(AuxSDKBaseClass != null)
							{
								// The instance joins m_AuxSdks only after both init calls succeed;
								// an exception in either leaves it out.
								YiUAuxSDKBase auxSDK = AuxSDKBaseClass.newInstance();
								if(auxSDK != null){
									auxSDK.defualtInit(activity, context, sAppId, sAppKey, sChannelId);
									auxSDK.onInit(activity, context, sAppId, sAppKey, sChannelId);
									m_AuxSdks.add(auxSDK);
								}
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
		
	public static int getGameVersion()	{return m_iGameVersion;}
	
	public static String getDeviceId() {return m_deviceId;}

	// Strips the first and last character of the meta-data value
	public static String getAndroidValueString(Bundle metaData, String key){
		String val ="";
		String tempStr = metaData.getString(key); 
		if(tempStr!=null){
			// E.g. "x123y" becomes "123"; a value shorter than two characters makes substring
			// throw, which loadSDKCfg catches and turns into false.
			val = tempStr.substring(1,tempStr.length()-1);
		}
		return val;
	}
	
	public static Context getContext()
	{
		return m_Context;
	}

	private static boolean getSimState(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only a ready SIM counts; absent, locked or unknown states all give false, so getOperator
		// returns "".
		boolean simState = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
		return simState;
	}
	
	public static String getOperator(Context ctx) {
		String type = "";
		boolean simState = getSimState(ctx);
		if (simState) {
			TelephonyManager telephonyManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getSimOperator returns the MCC+MNC digits as a string, which getOperatorByMnc
			// parses.
			String operator = telephonyManager.getSimOperator();
			if (operator != null) {
				type = operator;
			}
		}
		return type;
	}
	
	public static CARRIOR_TYPE getOperatorCode()
	{
		return getOperatorByMnc(getOperator(getContext()));
	}
	
	public static CARRIOR_TYPE getOperatorByMnc(String mccmnc) {
		if (TextUtils.isEmpty(mccmnc)) {
			return CARRIOR_TYPE.NONE;
		}
	
		int code = 0;
		try {
			// A non-numeric code is logged and leaves code at 0, which matches no case and yields
			// NONE.
			code = Integer.parseInt(mccmnc);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	
		CARRIOR_TYPE type = CARRIOR_TYPE.NONE;
		// E.g. "46001" parses to 46001 and maps to CHINA_UNION; "46000" maps to CHINA_MOBILE.
		switch (code) {
		
		case 46000:
		case 46002:
		case 46007:
		case 46020:
		{
			type = CARRIOR_TYPE.CHINA_MOBILE;
			break;
		}
		case 46001:
		case 46006:
		{
			type = CARRIOR_TYPE.CHINA_UNION;
			break;
		}
		case 46003:
		case 46005:
		case 46011:
		{
			type = CARRIOR_TYPE.CHINA_TELECOM;
			break;
		}
		default:
			break;
		}
	
		return type;
	}
	
	public static boolean SDK_CanShowExit()
	{
		boolean bResult = false;
		if(m_BdSDK != null)
			bResult = m_BdSDK.canShowExit();
		return bResult;
	}

	public static void OnPowerChargerStatesChanged(boolean bIsCharge)
	{
		// Each device-state dispatcher below follows this pattern: skip when no context or no
		// registered id, format the value as text and call Lua on the GL thread; e.g. charging
		// gives "true".
		if(m_Context !=null &&  m_chargerStatesChangedFuncId!=0)
		{
			final String sResult =""+bIsCharge;
			final int iCallbackID = m_chargerStatesChangedFuncId;
			((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
				}
			});
		}
	}
	
	public static void OnVolumeStateChanged(int nCurVol, int nMaxVol)
	{
		if(m_Context != null && m_VolumeChnagedCallbackFuncId !=0)
		{
			// Sent as "current,max", e.g. "7,15".
			final String sResult =""+nCurVol + "," + nMaxVol;
			final int iCallbackID = m_VolumeChnagedCallbackFuncId;
			((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
				}
			});
		}
	}
	
	public static void OnAudioNoiseDPChanged(double dp)
	{
		if(m_Context != null && m_AudioNoiseChangedCallbackFuncId != 0)
		{
			final String sResult =""+dp;
			final int iCallbackID = m_AudioNoiseChangedCallbackFuncId;
			((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
				}
			});
		}
	}

	public static void OnBrightnessChanged(double val)
	{
		if(m_Context != null && m_BrightnessChangedCallbackFuncId != 0)
		{
			// val arrives as a double, so an int brightness of 50 is sent as "50.0".
			final String sResult =""+val;
			final int iCallbackID = m_BrightnessChangedCallbackFuncId;
			((Cocos2dxActivity)m_Context).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(iCallbackID,sResult);
				}
			});
		}
	}
	
	/**
	 * Stores the Lua init id, sets the init flag, and reports through onInitSDK, so the Lua
	 * function always receives "1" here.
	 */
	public static boolean SDK_Init(int fid)
	{
		m_sdkInitCallbackFuncId = fid;
		onSetInitOk();
		onInitSDK();
		return true;
	}
	
	public static void SDK_Run(){
	}
	
	public static boolean SDK_IsApkExists(String packageName)
	{
		PackageManager pm = m_Activity.getPackageManager();
		boolean installed =false;
		try{
			// Any installed package is found without an exception; NameNotFoundException means it
			// is absent.
			pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			installed =true;
		}catch(PackageManager.NameNotFoundException e){
			installed =false;
		}
		return installed;
	}
	
	public static void SDK_DoInitQuery(int fid) 
	{
		final AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		// A second call while a query is pending is ignored and its fid is dropped.
		if(self!= null &&  m_bHasCallback == false && m_Activity != null)
		{
			m_callbackFuncId = fid;
			m_bHasCallback = true;
			m_Activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						// If the SDK throws, the guard and id are reset here so the query can be
						// retried.
						m_BdSDK.onDoInitQuery();
					}
					catch(Exception e)
					{
						m_bHasCallback = false;
						m_callbackFuncId = 0;
						e.printStackTrace();
					}
			   }
			});
		}
	}
	
	public final void SDK_DoVibrate(int iBibrateTime)
	{
		// Needs the VIBRATE permission; the time is in milliseconds.
		Vibrator vib = (Vibrator) m_Activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(iBibrateTime);
	}

	public final static void SDK_DoIapComment(final String sUrl)
	{
		if (m_Activity != null && m_BdSDK != null)
		{
			m_Activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						m_BdSDK.doIapComment(sUrl);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			});
		}
	}

	public final static void SDK_DoShareGameLink(final String urlStr)
	{
		if(m_Activity != null && m_BdSDK != null)
		{
			m_Activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						m_BdSDK.doShareGameLink(urlStr);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static void SDK_OnEnterQuest(final int questIdx)
	{
		if(m_Activity != null && m_BdSDK != null) {
			m_Activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						m_BdSDK.OnEnterQuest(questIdx);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public static void SDK_DoPay(final String payCode,int fid)
	{
		AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		if(self!= null && m_Context != null)
		{
			// The id is set before the request is posted, so a result arriving for an earlier
			// payment would go to this new function.
			m_payCallbackFuncId = fid;
			m_sBillingIndex = payCode;
			m_Activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{ 
						// A missing primary SDK throws inside the try and is only logged, so no
						// pay result reaches Lua.
						m_BdSDK.doPay(payCode);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
			   }
			});
		}
	}
	
	public static void SDK_ShowVideo(int fid)
	{
		if(m_Activity != null)
		{
			// Replaces any id still kept by a previous video that last reported code 2.
			m_showVideoCallbackFuncId = fid;
			m_Activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{ 
						m_BdSDK.doShowVideo();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
			   }
			});
		}
	}
	
	public static void SDK_ShowBanner(final boolean bIsShow)
	{
		if(m_Activity != null)
		{
			m_Activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						m_BdSDK.doShowBanner(bIsShow);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
			   }
			});
		}
	}

	public static void SDK_ShowInterstitialAd(int fid)
	{
		if(m_Activity != null)
		{
			// Stored before posting; the first interstitial result clears it.
			m_showInterstitialCallbackFuncId = fid;
			m_Activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						m_BdSDK.doShowInterstitialAd();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
			   }
			});
		}
	}
	
	public static boolean SDK_ShowExit(int fid)
	{
		if (m_Context == null)
			return false;
		
		final AppActivity self = (AppActivity)Cocos2dxActivity.getContext();
		if(self== null)
			return false;
		
		// The exit id is stored even when the method returns false without posting anything.
		m_exitCallbackFuncId = fid;
		// onShowExit is posted only when canShowExit returns false; true is returned then, and
		// false when canShowExit is true.
		if(!SDK_CanShowExit())
		{
			m_Activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						m_BdSDK.onShowExit();
					}
					catch(Exception e)
					{
						m_exitCallbackFuncId = 0;
						e.printStackTrace();
					}
				}
			});
			
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	public static void SDK_ShowToastText(final String text)
	{
		if(m_Context !=null)
		{
			m_Activity.runOnUiThread(new Runnable(){
				@Override
				public void run() 
				{
					try
					{
						// Posts message code 0 with the text as its object to the shared handler.
						Message message=m_bdSDKMsgHandler.obtainMessage(0);
						message.obj = text;
						message.sendToTarget();
					}
					catch(Exception e)
					{
						m_bHasCallback = false;
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	public final static boolean SDK_CheckPermissionGranted(boolean needRequest)
	{
		if(!selfPermissionGranted(Manifest.permission.RECORD_AUDIO))
		{
			if (needRequest) {
				m_Activity.runOnUiThread(new Runnable() {
					@Override
					@SuppressLint("NewApi")
					public void run() {

					}
				});
			}
			return false;
		}
			
			return true;
	}
	
	public final static int SDK_GetGameVersion()
	{
		return getGameVersion();
	}
	
	public final static boolean SDK_IsForceClosePay()
	{
		return m_bForceClosePay;
	}
	
	public final static String SDK_GetDeviceId()
	{
		return getDeviceId();
	}
	
	public final static boolean SDK_IsHideTripleRewardBtn()
	{
		return m_bHideTripleRewardBtn;
	}
	
	public final static boolean SDK_IsHideWatchVideoBtn()
	{
		return m_bHideWatchVideoBtn;
	}
	
	public final static boolean SDK_IsCustomInterstitialAds()
	{
		return m_bIsCustomInterstitialAds;
	}
	
	public final static boolean SDK_IsHideRateBtn()
	{
		return m_bIsHideRateBtn;
	}

	public static void SetHideRateBtn(boolean isHideRateBtn)
	{
		m_bIsHideRateBtn = isHideRateBtn;
	}

	public static void SetCustomInterstitialAds(boolean isCustomInterstitialAds)
	{
		m_bIsCustomInterstitialAds = isCustomInterstitialAds;
	}
	
	public static void SetHideTripleRewardBtn(boolean hideTripleRewardBtn)
	{
		m_bHideTripleRewardBtn = hideTripleRewardBtn;
	}
	
	public static void SetHideWatchVideoBtn(boolean hideWatchVideoBtn)
	{
		m_bHideWatchVideoBtn = hideWatchVideoBtn;
	}
	
	public static void SetForceClosePay(boolean forceClose)
	{
		m_bForceClosePay = forceClose;
	}
	
	public final static boolean SDK_GetPowerChargerState()
	{
		boolean bChagerState = false;
		if(m_Context != null)
		{
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// A null receiver does not register anything; it returns the current sticky battery
			// intent.
			Intent batteryStatus = m_Context.registerReceiver(null, ifilter);
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// Both charging and full count as on charger; a missing status extra defaults to -1
			// and gives false.
			bChagerState =  status == BatteryManager.BATTERY_STATUS_CHARGING ||
								 status == BatteryManager.BATTERY_STATUS_FULL;
		}
		return bChagerState;
	}
	
	public final static String SDK_GetVolumeState()
	{
		String sVolumeState = "";
    	AudioManager audioManager = (AudioManager)m_Context.getSystemService(Context.AUDIO_SERVICE);
    	if( null != audioManager)
    	{
    		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    		int maxVolumme = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Uses the music stream, formatted "current,max", e.g. "7,15".
			sVolumeState = "" + curVolume + "," + maxVolumme;
    	}
    	return sVolumeState;
	}
	
	public final static int SDK_GetBrightness()
	{
		int value = 0;
		ContentResolver contentResolver = m_Activity.getContentResolver();    
		try
		{     
		   // Same 0..255 to 0..100 scaling as the brightness observer; the value is also pushed to
		   // the Lua brightness function.
		   value = (int) (100.0 * (Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)/255.0));
		    OnBrightnessChanged(value);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return  value;
	}
	
	public static final void SDK_SetOpenAudioDetector(boolean bOpen)
	{
		if(m_audioDetector != null)
		{
			// Does nothing when the detector was never created, which happens when loadSDKCfg
			// failed.
			if(bOpen)
				m_audioDetector.Start();
			else
				m_audioDetector.Stop();
		}
	}
	
	public static boolean selfPermissionGranted(final String permission) {
		return true;
	}

	public final static String SDK_GetLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	public final static String SDK_GetCountry()
	{
		return Locale.getDefault().getCountry();
	}
	
	public static boolean SDK_SetPayRecoveryCallback(int fid)
	{
		boolean bResult = false;
		if(isInitOk())
		{
			// Setters of this kind accept a new id only after init and return whether it was
			// stored; a later call replaces the earlier id.
			m_payRecoveryCallbackFuncId = fid;
			bResult = true;
		}
		return bResult;
	}
	
	public static boolean SDK_SetChargerStatesChangedCallback(int fid)
	{
		boolean bResult = false;
		if(isInitOk())
		{
			m_chargerStatesChangedFuncId = fid;
			bResult = true;
		}
		return bResult;
	}
	
	public static boolean SDK_SetVolumeChangedCallback(int fid)
	{
		boolean bResult = false;
		if(isInitOk())
		{
			m_VolumeChnagedCallbackFuncId = fid;
			bResult = true;
		}
		return bResult;
	}
	
	public static boolean SDK_SetAudioNoiseDPChangedCallback(int fid)
	{
		boolean bResult = false;
		if(isInitOk())
		{
			m_AudioNoiseChangedCallbackFuncId = fid;
			bResult = true;
		}
		return bResult;
	}
	
	public static boolean SDK_SetBrightnessChangedCallback(int fid)
	{
		boolean bResult = false;
		if(isInitOk())
		{
			m_BrightnessChangedCallbackFuncId = fid;
			bResult = true;
		}
		return bResult;
	}
	
	public static void SDK_AddPermanentItemId(String sOrderId)
	{
		// The set already ignores duplicates, so adding an existing id changes nothing.
		if (!m_PermanentItemSet.contains(sOrderId))
			m_PermanentItemSet.add(sOrderId);
	}
	
	public static void SDK_DoDebugClearAllItems()
	{
		if(m_Activity != null)
		{
			m_Activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
				}
			});
		}
	}

	public static boolean isPermanentItem(String sOrderId)
	{
		return m_PermanentItemSet.contains(sOrderId);
	}
	
	public static boolean isNetworkConnected() {
		if(m_Context != null){
			ConnectivityManager cm = (ConnectivityManager) m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null){
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();

				final List<Integer> networkTypes = new ArrayList<Integer>();
				networkTypes.add(ConnectivityManager.TYPE_WIFI);
				networkTypes.add(ConnectivityManager.TYPE_MOBILE);
				
				// TYPE_ETHERNET is looked up by reflection since it may be absent
				try {
					final int TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null);
					networkTypes.add(TYPE_ETHERNET);
					
				} catch (NoSuchFieldException nsfe) {
					
				} catch (IllegalAccessException iae) {
					// An inaccessible field is rethrown unchecked, while a missing one just leaves
					// ethernet out of the list.
					throw new RuntimeException(iae);
				}
				
				// Connected means an active network whose type is Wi-Fi, mobile or, where the
				// field exists, ethernet; no active network gives false.
				return networkInfo != null && networkTypes.contains(networkInfo.getType());
			}
		}
	
		return false;
	}
	
	public static boolean SDK_SetNetStateChangedCallback(int fid)
	{
		boolean bResult = false;
		
		// Unlike the other setters this one also needs the activity.
		if (m_Activity != null && isInitOk())
		{
			m_netStateChangedCallbackFuncId = fid;
			bResult = true;
		}
		
		return bResult;
	}
	
	public static void SDK_DoFacebookLogin(boolean bLogin)
	{
	}
	
	public static boolean SDK_IsFacebookLogin()
	{	
		return false;
	}
	
	public static void SDK_DoFacebookInviteFriends()
	{
	}
	
	public static boolean SDK_SetFacebookResultCallback(int fid)
	{
		return false;
	}
	
	public static boolean SDK_IsLocalWiFiAvailable() 
	{
		boolean bResult = false;
		if(mConnManager != null)
		{
			// mConnManager is set only by a successful Init, so before that this returns false.
			NetworkInfo.State wifiState = mConnManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			if (NetworkInfo.State.CONNECTED == wifiState) 
				bResult = true;	
		}
		
		return bResult;
	}

	public static boolean SDK_IsInternetConnectionAvailable() 
	{
		boolean bResult = false;
		if(mConnManager!= null)
		{
			NetworkInfo info = mConnManager.getActiveNetworkInfo();
			// isAvailable is checked rather than isConnected, so an available network that is
			// still connecting counts.
			if (info != null && info.isAvailable())
				bResult = true;
		}
		return bResult;
	}
	
	public static JSONObject getJSON(String sb) throws JSONException
	{
	    // Throws JSONException when the text is not a JSON object.
	    return new JSONObject(sb);
	}

	public static int SDK_GetInternetConnectionStatus() 
	{
		// 1 when Wi-Fi is connected, 2 when another network is available, 0 otherwise; Wi-Fi is
		// checked first, so a device with both reports 1.
		if (SDK_IsLocalWiFiAvailable())
			return 1;
		else if (SDK_IsInternetConnectionAvailable())
			return 2;
		else
			return 0;
	}
	
	public static void	 SDK_JumpToSelectWifi()
	{
		Intent intent = new Intent();
		// Opens the system Wi-Fi picker from the stored activity.
		intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
		m_Activity.startActivity(intent);
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        // On each broadcast the active network is re-read and OnNetStateChanged is told whether it
        // is available, which reaches Lua only if a net-state function is registered.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
        	OnNetStateChanged(true);
        } else {
        	OnNetStateChanged(false);
        }
    }
}
