/*
 * Base for the main SDK wrappers: it holds what defualtInit stores and declares the lifecycle, ad,
 * payment and sharing operations a subclass must supply. Context, activity and callback are
 * static, so the latest defualtInit call on any instance replaces them for every subclass. The
 * banner view, message handler, id and key stay per instance.
 */
package com.rennonix.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class YiUSDKBase {
	
	/**
	 * These stay null until defualtInit runs, so subclass code that reads them must check for null
	 * first.
	 */
	protected static Context m_Context = null;
	protected static Activity m_Activity = null;
	protected static IYiUSDKCallback m_callback = null;
	protected View m_bannerView = null;
	protected YiUSDKMsgHandler m_bdSDKMsgHandler = null;
	
	protected String m_appId = "0";
	protected String m_appKey = "0";
	
	public void defualtInit(
			Activity act,
			Context context,
			View bannerView,
			String appId,
			String appKey, 
			IYiUSDKCallback callback,
			YiUSDKMsgHandler msgHandler) {
		m_Activity = act;
		m_Context = context;
		m_callback = callback;
		m_bdSDKMsgHandler = msgHandler;
		m_bannerView = bannerView;
		m_appId = appId;
		m_appKey = appKey;
	}
	
	public abstract void onInit(Activity act, Context context);
	public abstract void OnEnterQuest(int stageNum);
	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract boolean onBackPressed();
	
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onDestroy();
	public abstract void onStop();
	public abstract void onRestart();

	public abstract void onDoInitQuery();
	
	public abstract void onShowExit();
	public abstract boolean canShowExit();
	
	public abstract void doPay(final String payId);
	public abstract void doIapComment(String sUrl);
	public abstract void doShowVideo();
	public abstract void doShowInterstitialAd();
	public abstract void doShowBanner(boolean bShow);
	public abstract void doShareGameLink(String sUrl);
}
