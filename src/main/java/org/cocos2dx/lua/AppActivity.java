/*
 * Sets an empty FrameLayout as the content view and hands it, with the activity, to
 * YiUSDKHelper.Init. After that it relays each lifecycle step to the helper and lets the helper
 * deal with activity results and back presses before the default handling.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.rennonix.sdk.base.YiUSDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It starts the platform SDK and forwards its lifecycle to YiUSDKHelper.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout view = new FrameLayout(this);
		setContentView(view);
		YiUSDKHelper.Init(this, this, view);
		// The manifest's target grants its permissions at install, so the aux SDKs load now.
		YiUSDKHelper.onPermissionsGranted(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		YiUSDKHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		YiUSDKHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		YiUSDKHelper.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YiUSDKHelper.onRestart();
	}

	@Override
	protected void onDestroy() {
		// The helper is torn down before super.onDestroy, while the activity is still intact.
		YiUSDKHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A true result means the helper handled the event, so the default handling is skipped;
		// onBackPressed follows the same rule.
		if (!YiUSDKHelper.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (!YiUSDKHelper.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
