/*
 * Runs the app once, as a player would meet it, under Robolectric via JUnit, and prints what shows
 * instead of asserting. The splash picks the game activity, then the ball is opened and the labels
 * of its visible, clickable buttons are gathered. It waits about two seconds for LabelUtil's
 * reward-page switch, then prints the host class, the loaded URL, the buttons and the switch
 * value.
 */
package com.example.carson_ho.webview_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.example.carson_ho.webview_demo.sdk.ADManager;
import com.example.carson_ho.webview_demo.sdk.Constants;
import com.example.carson_ho.webview_demo.sdk.LabelUtil;

import game.happy.afloat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

//README 的启动命令（不是测试）：在 Robolectric 下从启动页打开游戏，打印玩家看到的
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.constraintlayout.motion.widget")
public class StartApp {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestHost.waitFor(() -> splash.isFinishing());
		Intent intent = shadowOf(splash).getNextStartedActivity();
		// Builds whichever class the splash chose, from the splash's own intent, so either host
		// can be shown.
		Activity game = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

		MotionLayout ball = game.findViewById(R.id.motionLayout);
		TestHost.stepUntil(ball, R.id.floating_ball_end, 3000);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < ball.getChildCount(); i++) {
			View button = ball.getChildAt(i);
			// icon233 is left out, and hidden or non-clickable children are skipped.
			if (button.getId() != R.id.icon233 && button.isClickable() && button.getVisibility() == View.VISIBLE) {
				// A button that is not a TextView is printed as the age label built from
				// Constants.age, e.g. 适龄提示 8+ for age 8.
				shown.add(button instanceof TextView ? ((TextView) button).getText().toString() : "适龄提示 " + Constants.age + "+");
			}
		}
		// Stops as soon as the switch turns true. After 100 rounds of 20 ms it prints whatever
		// value it has.
		for (int i = 0; i < 100 && !LabelUtil.getInstance().labelValue(game, ADManager.REWARD_PAGE_SWITCH); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		System.out.println("activity: " + game.getClass().getSimpleName());
		System.out.println("WebView loaded: " + shadowOf(TestHost.webView(game)).getLastLoadedUrl());
		System.out.println("floating-ball buttons shown: " + String.join(", ", shown));
		System.out.println("LabelUtil " + ADManager.REWARD_PAGE_SWITCH + " (Reward_activity before the video): "
				+ LabelUtil.getInstance().labelValue(game, ADManager.REWARD_PAGE_SWITCH));
	}
}
