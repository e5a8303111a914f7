/*
 * Starts a five-second timer and X5 initialization together and opens the game activity chosen by
 * whichever finishes first. It opens MainActivity when X5 reports its core, and MainActivityWebkit
 * when X5 has no core or the timer fires first. After the first start the splash finishes, so the
 * later caller finds isFinishing true and does nothing. The timer is kept in Constants so the
 * opened activity can reach it.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.example.carson_ho.webview_demo.sdk.Constants;
import com.tencent.smtt.sdk.QbSdk;

//启动页：X5 内核可用时打开 MainActivity，否则（或超时）打开 MainActivityWebkit
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The interval equals the total, so only onFinish matters: it is the fallback when X5 has
		// not called back within five seconds.
		Constants.x5InitTimer = new CountDownTimer(5000, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				open(MainActivityWebkit.class);
			}
		}.start();
		QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {
			}

			@Override
			public void onViewInitFinished(boolean isX5) {
				// isX5 false means X5 fell back to the system WebView, so the Webkit host is
				// opened.
				open(isX5 ? MainActivity.class : MainActivityWebkit.class);
			}
		});
	}

	//只打开一次；X5 可能在其他线程回调
	private void open(final Class<? extends Activity> activityClass) {
		// Posting both callers to the UI thread runs them one after the other, which makes the
		// isFinishing check below reliable.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The second caller, timer or X5 callback, stops here because finish already ran
				// for the first.
				if (isFinishing()) {
					return;
				}
				startActivity(new Intent(SplashActivity.this, activityClass));
				finish();
			}
		});
	}
}
