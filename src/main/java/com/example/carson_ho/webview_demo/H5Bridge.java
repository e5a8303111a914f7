/*
 * Holds the single object the page calls as androidBridge, with the host activity handed in by
 * setActivity. WebView calls JavaScript-interface methods on a background thread, so each method
 * posts its work with runOnUiThread. loadGame marks the host's game as loaded and runs its login
 * callback. showReward hands off to Constants.adManager.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.example.carson_ho.webview_demo.sdk.Constants;

//网页通过 androidBridge 调用的方法
public class H5Bridge {

	/**
	 * Created on the first getInstance. setActivity must run before the page calls in, because
	 * both bridge methods use activity directly.
	 */
	private static H5Bridge instance;
	private Activity activity;
	private View webView;

	public static H5Bridge getInstance() {
		if (instance == null) {
			instance = new H5Bridge();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setWebView(View webView) {
		this.webView = webView;
	}

	//游戏加载完成，回调登录
	@JavascriptInterface
	public void loadGame() {
		// Copied to a final local so the posted runnable acts on the activity set at call time,
		// even if setActivity runs again before it.
		final Activity current = activity;
		current.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the two host activity classes are handled. Any other activity does nothing.
				if (current instanceof MainActivity) {
					((MainActivity) current).isLoadGame = true;
					((MainActivity) current).loginCallBack();
				} else if (current instanceof MainActivityWebkit) {
					((MainActivityWebkit) current).isLoadGame = true;
					((MainActivityWebkit) current).loginCallBack();
				}
			}
		});
	}

	//播放激励视频
	@JavascriptInterface
	public void showReward() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread because showReward may show Reward_activity, which is a
				// dialog.
				Constants.adManager.showReward();
			}
		});
	}
}
