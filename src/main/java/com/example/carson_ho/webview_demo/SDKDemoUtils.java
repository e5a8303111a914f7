/*
 * Hides the navigation and status bars in sticky immersive mode, so a swipe brings the bars back
 * only briefly.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.view.View;

public class SDKDemoUtils {

	//隐藏虚拟按键，沉浸式全屏
	public static void hideBottomUIMenu(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
