package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.example.carson_ho.webview_demo.sdk.Constants;

import game.happy.afloat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

//MainActivity（X5）和 MainActivityWebkit 的每项功能
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.constraintlayout.motion.widget")
public class AppTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> activities() {
		// The {0} name puts the activity class into each case's name, so a failure shows which
		// host broke.
		return Arrays.asList(new Object[][]{{MainActivity.class}, {MainActivityWebkit.class}});
	}

	private final Class<? extends Activity> activityClass;
	private ActivityController<? extends Activity> controller;
	private Activity activity;
	private WebView webView;
	private long started;

	public AppTest(Class<? extends Activity> activityClass) {
		this.activityClass = activityClass;
	}

	@Before
	public void start() throws Exception {
		// Resets the LabelUtil singleton toward a port where no server is expected, so the reward
		// switch stays off and showReward plays the video directly.
		TestHost.pointLabelUtilAt("http://127.0.0.1:1");
		// Fixes ANDROID_ID so the login answer can be compared with device-1.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		// Taken before setup so the ball's timing is measured from activity creation.
		started = SystemClock.uptimeMillis();
		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		webView = TestHost.webView(activity);
	}


	//网页调用 action 后，运行主线程上到期的任务，记下网页依次收到的 JS
	private List<String> evaluatedJs(Runnable action) {
		ShadowWebView web = shadowOf(webView);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<String> js = new ArrayList<>();
		// Starting from the current last script means nothing evaluated before the action is
		// counted.
		String last = web.getLastEvaluatedJavascript();
		action.run();
		while (true) {
			String now = web.getLastEvaluatedJavascript();
			// Only changes are recorded, so a script evaluated twice in a row counts once. The
			// value is compared again after each task.
			if (now != null && !now.equals(last)) {
				js.add(last = now);
			}
			// The check comes after recording, so JS produced by the final task is still captured.
			if (looper.isIdle()) {
				return js;
			}
			looper.runOneTask();
		}
	}

	@Test
	public void startsTheGameWithTheFloatingBall() {
		// The host must set the keep-screen-on flag, enable JavaScript and DOM storage, load the
		// game URL, and register H5Bridge as androidBridge.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		// Only the prefix is checked; the value after ?t= is not compared.
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(Constants.url + "?t="));
		assertSame(H5Bridge.getInstance(), shadowOf(webView).getJavascriptInterface("androidBridge"));

		MotionLayout ball = activity.findViewById(R.id.motionLayout);
		// The ball opens without a click. Between 1500 and 2000 ms must pass from setup, which
		// leaves room for the 16 ms frames.
		TestHost.stepUntil(ball, R.id.floating_ball_end, 3000);
		long opened = SystemClock.uptimeMillis() - started;
		assertTrue("opened at " + opened, opened >= 1500 && opened < 2000);
		TestHost.stepUntil(ball, R.id.floating_ball_start, 5000);
		// Measured from the opening: the ball must close again 3000 to 3500 ms later on its own.
		long closed = SystemClock.uptimeMillis() - started - opened;
		assertTrue("closed after " + closed, closed >= 3000 && closed < 3500);
	}

	@Test
	public void loadedGameAnswersTheLoginOnce() {
		// The first loadGame yields exactly one LoginFinish carrying the fixed ANDROID_ID. A
		// second call yields no JS at all.
		assertEquals(Arrays.asList("SDK.LoginFinish(\"device-1\");"), evaluatedJs(() -> H5Bridge.getInstance().loadGame()));
		assertEquals(Arrays.asList(), evaluatedJs(() -> H5Bridge.getInstance().loadGame()));
	}

	@Test
	public void rewardOutcomesReachThePage() {
		// With the switch off, one showReward gives pause, success and resume, in that order.
		assertEquals(Arrays.asList("SDK_apk.pauseGame();", "SDK.AdSuccess1();", "SDK_apk.resumeGame();"),
				evaluatedJs(() -> H5Bridge.getInstance().showReward()));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the page must receive only AdFail, with no pause or resume.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(Arrays.asList("SDK.AdFail();"), evaluatedJs(() -> H5Bridge.getInstance().showReward()));
	}

	//球打开的页面应是 screen，返回它显示的文字
	private String openedScreenText(Class<? extends Activity> screen) {
		// Takes the next started intent, so each call uses up one started activity.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, opened).setup().get();
		// Yssm_main sets a TextView as its content view, so it is the content frame's first child.
		return ((TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void ballButtonsAnswerOnlyWhenOpen() {
		MotionLayout ball = activity.findViewById(R.id.motionLayout);
		// A click while the ball is closed must start nothing.
		activity.findViewById(R.id.btnYinSi).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		TestHost.stepUntil(ball, R.id.floating_ball_end, 3000);
		activity.findViewById(R.id.btnYinSi).performClick();
		assertEquals(activity.getString(com.vvfq.dlrbud.vivo.R.string.yssm_text), openedScreenText(Yssm_main.class));

		// After each screen the ball must close and be reopened through icon233 before the next
		// button answers.
		TestHost.stepUntil(ball, R.id.floating_ball_start, 1000);
		activity.findViewById(R.id.icon233).performClick();
		TestHost.stepUntil(ball, R.id.floating_ball_end, 1000);
		activity.findViewById(R.id.btnKeFu).performClick();
		assertEquals(activity.getString(com.vvfq.dlrbud.vivo.R.string.e_mail_text), openedScreenText(E_mail.class));

		TestHost.stepUntil(ball, R.id.floating_ball_start, 1000);
		activity.findViewById(R.id.icon233).performClick();
		TestHost.stepUntil(ball, R.id.floating_ball_end, 1000);
		ImageView age = activity.findViewById(R.id.btnAge8);
		// Clicking the age button must show a dialog whose message names Constants.age, and the
		// button keeps the icon8btn image.
		age.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("适龄提示", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("年满 " + Constants.age + "周岁"));
		assertEquals(R.drawable.icon8btn, shadowOf(age.getDrawable()).getCreatedFromResId());

		// btnDaoJu, btnMoreGame and btnUser must stay GONE, while btnKeFu is visible.
		for (int id : new int[]{R.id.btnDaoJu, R.id.btnMoreGame, R.id.btnUser}) {
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnKeFu).getVisibility());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The negative button only closes the dialog and leaves the activity running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button calls System.exit. A security manager that throws from checkExit
		// turns the exit into a catchable exception so the test JVM survives, and the empty
		// checkPermission keeps installing it and idling from being refused.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			shadowOf(Looper.getMainLooper()).idle();
			fail("System.exit not called");
		} catch (SecurityException e) {
			// The exit status must be 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally even when an assertion fails, or later cases could not exit
			// either.
			System.setSecurityManager(previous);
		}
		// The activity must also be finishing.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void volumeKeysMoveTheMusicVolumeOneStep() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starts mid-range at 5 so one step down and one step up stay within the stream's limits.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Each key press moves exactly one step: 5 to 4, then back to 5.
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void lifecyclePausesResumesAndReleasesTheWebView() {
		View decor = activity.getWindow().getDecorView();
		// Clearing the flags first proves that pause itself hides the bars again. Resume is
		// checked the same way below.
		decor.setSystemUiVisibility(0);
		controller.pause();
		assertTrue(shadowOf(webView).wasOnPauseCalled());
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		decor.setSystemUiVisibility(0);
		controller.resume();
		assertTrue(shadowOf(webView).wasOnResumeCalled());
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		// Taken before destroy; afterwards the host must have detached this view from the content
		// frame.
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		controller.pause().stop().destroy();
		assertTrue(shadowOf(webView).wasDestroyCalled());
		assertNull(content.getParent());
	}
}
