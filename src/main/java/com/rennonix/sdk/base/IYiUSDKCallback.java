/*
 * Declares the results the SDK implementation reports: result codes for init, payment, payment
 * recovery, exit, video and interstitial ads, plus a payment failure, a permanent item's SKU and
 * changes in network state.
 */
package com.rennonix.sdk.base;

/**
 * Results the SDK implementation reports back; YiUSDKHelper passes each one on to Lua.
 */
public interface IYiUSDKCallback {
	void onInitResult(int resultCode);
	void onPayResult(int resultCode, String billingIndex);
	void onPayFailed();
	void onGetPermanentItemResult(String sSku);
	void onPayRecoveryResult(int resultCode, String billingIndex);
	void onExitGameResult(int resultCode);
	void onViewVideoResult(int resultCode);
	void onViewInterstitialsAdsResult(int resultCode);
	void onFacebookResult(String sType, int resultCode);
	void onNetStateChanged(boolean isOk);
}
