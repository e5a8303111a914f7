/*
 * Lets tests reach the page and the floating ball, and control LabelUtil's server. The label
 * server is started on a free local port with copied sample data. LabelUtil is pointed at it
 * through system properties, and its singleton is dropped so the next getInstance reads them. The
 * timing helpers advance Robolectric's main looper in fixed steps, adding real sleeps where
 * LabelUtil's background requests need wall-clock time.
 */
package com.example.carson_ho.webview_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import com.example.carson_ho.webview_demo.sdk.LabelUtil;
import com.sun.net.httpserver.HttpServer;

import game.happy.afloat.R;

import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import labelserver.LabelServer;

//Robolectric 宿主下的帮助方法：WebView、悬浮球动画、LabelUtil 的服务器（stubs/label-server）
public final class TestHost {

	//系统 WebView：MainActivity 的 X5 WebView 在 Robolectric 下包着一个
	public static WebView webView(Activity activity) {
		// The host's root view is the content frame's first child.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (view instanceof com.tencent.smtt.sdk.WebView) {
			return (WebView) ((com.tencent.smtt.sdk.WebView) view).getView();
		}
		return (WebView) view;
	}

	//悬浮球只在绘制时前进：逐帧绘制直到停在 state（展开时进度 1，收起时 0）并报告完成
	public static void stepUntil(MotionLayout motionLayout, int state, long maxMillis) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// The target progress is 1 for the open state and 0 for the closed one.
		float progress = state == R.id.floating_ball_end ? 1f : 0f;
		// Each round is one 16 ms frame, so a maxMillis of 3000 allows 188 frames.
		for (long millis = 0; millis <= maxMillis; millis += 16) {
			// reached is read before drawing; one more frame is still drawn and the clock
			// advanced, so the transition can report completion before returning.
			boolean reached = motionLayout.getCurrentState() == state && motionLayout.getProgress() == progress;
			motionLayout.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (reached) {
				return;
			}
		}
		throw new AssertionError("state not reached in " + maxMillis + " ms");
	}

	//等后台线程（LabelUtil 的请求）和主线程的重试
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds, each moving looper time by one second and sleeping 20 ms. That is
		// about 4 s of wall time and 200 s of looper time.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(20);
		}
		// Checked once more after the loop, so a condition met in the last round still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("condition not met");
		}
	}

	//在本机空闲端口上启动 stubs/label-server，服务其示例目录的副本
	public static HttpServer startLabelServer(Path folder) throws Exception {
		// The path is relative, so the working directory must be the project root. The target
		// folder must not already hold these files, or Files.copy throws
		// FileAlreadyExistsException.
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/label-server/data"))) {
			for (Path file : files) {
				Files.copy(file, folder.resolve(file.getFileName()));
			}
		}
		// Port 0 is meant to pick a free port; the port actually bound is read back from the
		// server's address.
		HttpServer server = LabelServer.start(folder, 0);
		pointLabelUtilAt("http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	//新的 LabelUtil 从这两个设置读服务器地址
	public static void pointLabelUtilAt(String base) throws Exception {
		// Config requests go under /label and location requests to /ip/ip on the same base.
		System.setProperty("labelutil.serverBaseUrl", base + "/label");
		System.setProperty("labelutil.locationUrl", base + "/ip/ip");
		// Clearing the private static instance by reflection makes the next getInstance build a
		// new LabelUtil.
		Field instance = LabelUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
