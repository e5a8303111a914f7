/*
 * Checks the splash path under Robolectric, where X5 has no core. The splash must open
 * MainActivityWebkit. Once that activity is set up, the X5 timer in Constants is null and nothing
 * more starts, even after ten more seconds.
 */
package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.carson_ho.webview_demo.sdk.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void opensMainActivityWebkitOnceWhenX5HasNoCore() throws Exception {
		// Points LabelUtil where no server is expected, as AppTest does.
		TestHost.pointLabelUtilAt("http://127.0.0.1:1");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// waitFor advances the main looper a second at a time, which also lets the five-second
		// timer fire if X5 has not answered.
		TestHost.waitFor(() -> splash.isFinishing());
		Intent opened = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivityWebkit.class.getName(), opened.getComponent().getClassName());

		Robolectric.buildActivity(MainActivityWebkit.class, opened).setup();
		// Setting up MainActivityWebkit must leave x5InitTimer null.
		assertNull(Constants.x5InitTimer);
		// Ten seconds of looper time covers the whole timer, yet the splash must start no further
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
