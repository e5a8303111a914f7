/*
 * Runs the same web game as MainActivity, but on the platform android.webkit WebView. onCreate
 * first cancels and clears any pending Constants.x5InitTimer, then starts VivoUnionSDK login,
 * builds Constants.adManager with true as its third argument, configures and loads the view, and
 * registers H5Bridge as androidBridge. Native events reach the page as JavaScript through the
 * Handler fields and loginCallBack, which use mW or mWebview, so they depend on onCreate having
 * finished. Back and volume keys, lifecycle pausing and teardown act on that one view.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.sdk.ADManager;
import com.example.carson_ho.webview_demo.sdk.Constants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import game.happy.afloat.FloatBtn;
import game.happy.afloat.Listener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainActivityWebkit extends Activity {

	WebView mWebview ;
	WebSettings mWebSettings;

	/**
	 * Static reference to the latest created instance, replaced in every onCreate; loginCallBack
	 * reads it when building the device id and posting to the UI thread.
	 */
	public static Activity activity;
	public static Context context;
	ViewGroup vg;
	TextView tishi;
	AudioMngHelper audio;
	String TAG = "adsdk-open-";
	
	/**
	 * Writes a network-failure message into tishi; it runs on the main thread like the other
	 * handlers.
	 */
	Handler handlertishi = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			tishi.setText("网络不给力，请检查网络后重试");

		}
	};
	/**
	 * Static copy of mWebview for the handlers; null until the end of onCreate.
	 */
	private static WebView mW;

	/**
	 * No-argument Handlers bind to the creating thread's looper, the main thread, so messages sent
	 * from other threads run evaluateJavascript where the WebView allows it; the script result is
	 * discarded.
	 */
	public Handler handlerAdSuccess = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mW.evaluateJavascript("SDK.AdSuccess1();",  new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
		}
	};
	public Handler handlerAdFail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mW.evaluateJavascript("SDK.AdFail();",  new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
		}
	};
	public Handler handlerReSetFlag = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mW.evaluateJavascript("SDK.ReSetFlag();",  new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
		}
	};
	public Handler pauseGame = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mW.evaluateJavascript("SDK_apk.pauseGame();",  new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
		}
	};
	public Handler resumeGame = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mW.evaluateJavascript("SDK_apk.resumeGame();",  new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
		}
	};
	public Handler handlerinit = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity = this;
		context = this;
		// Cancels and clears the shared timer before anything else, so it cannot fire once this
		// activity is being built.
		if(Constants.x5InitTimer!=null){
			Constants.x5InitTimer.cancel();
			Constants.x5InitTimer = null;
		}
		VivoUnionSDK.login(activity);

		// Replaces the shared static ad manager; initAD must come after, because it dereferences
		// Constants.adManager.
		Constants.adManager = new ADManager(activity,context,true);
		initAD();

		mWebview = new WebView(this);
		mWebview.getSettings().setJavaScriptEnabled(true);
		// 允许file协议下的页面跨域访问
		mWebview.getSettings().setAllowUniversalAccessFromFileURLs(true);
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.getSettings().setAppCacheEnabled(true);

		// 使页面可以获取(编辑框input类型控件)焦点
		mWebview.setFocusableInTouchMode(true);
		mWebview.setFocusable(true);
		//缓存地址设置
		String appCachePath = this.getApplication().getCacheDir()
				.getAbsolutePath();
		String databasePath = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		mWebview.getSettings().setAppCachePath(appCachePath);
		//开启本地存储
		mWebview.getSettings().setDatabaseEnabled(true);

		mWebview.getSettings().setCacheMode(mWebview.getSettings().LOAD_DEFAULT);//默认的缓存策略
		// The second setCacheMode overrides the first, leaving LOAD_CACHE_ELSE_NETWORK in force.
		mWebview.getSettings().setCacheMode(mWebview.getSettings().LOAD_CACHE_ELSE_NETWORK);//优先使用缓存:不管是否失效，先加载显示缓存

		mWebview.getSettings().setAllowFileAccess(true);
		//设置网页页面自适应
		mWebSettings = mWebview.getSettings();
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持显示宽度自适应

		//Android调用网页
		H5Bridge.getInstance().setActivity(this);
		H5Bridge.getInstance().setWebView(mWebview);

		// Divides the time in milliseconds by 10000 so the query value changes every 10 seconds:
		// for example, 987654321 ms gives t=98765.
		mWebview.loadUrl(Constants.url+"?t="+System.currentTimeMillis()/10000);

		// 把视图设置给该WebView容器显示
		setContentView(mWebview);
		//在WebView内打开链接，而不是用自带浏览器打开
		mWebview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		//Js通过androidBridge调用H5Bridge中的方法
		mWebview.addJavascriptInterface(H5Bridge.getInstance(), "androidBridge");
		//WebChromeClient 处理网页标题、加载进度等
		mWebview.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onReceivedTitle(WebView view, String title) {
				System.out.println("标题在这里");

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress < 100) {

					String progress = newProgress + "%";

					System.out.println("加载进度" + progress);

				} else if(newProgress == 100){

					String progress = newProgress + "%";

					System.out.println("加载进度" + progress);

					// Logs vg when loading reaches 100 percent; nothing shown assigns vg.
					Log.i("qygad",vg+"");
				}
			}

		});
		//监听网页开始、结束加载
		mWebview.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("开始加载了");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("结束加载了");
			}
		});


		audio = new AudioMngHelper(this);
		mW = mWebview;

		showBtn();
	}
	public void initAD(){
		Constants.adManager.initIcon();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {//监听视图尺寸改变事件的方法
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键和音量键的事件回应方法

		System.out.println("-------------onKeyDown--------keyCode"+keyCode);
		
		// Back shows the SDK exit dialog, and only its confirm action finishes the activity and
		// stops the process with System.exit(0).
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "用户点击返回按钮");
			VivoUnionSDK.exit(activity, new VivoExitCallback() {
				@Override
				public void onExitCancel() {

				}

				@Override
				public void onExitConfirm() {
					MainActivityWebkit.this.finish();
					System.exit(0);
				}
			});
		}
		// Volume keys step the level through AudioMngHelper rather than leaving it to the system
		// alone.
		if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
			audio.setVoice100(audio.subVoice100());
		}
		if(keyCode==KeyEvent.KEYCODE_VOLUME_UP){
			audio.setVoice100(audio.addVoice100());
		}
		// Returns false for every key, so the event is not consumed and default handling still
		// runs.
		return false;
	}
	@Override
	protected void onPause() {//暂停
		mWebview.onPause();
		super.onPause();
		
		SDKDemoUtils.hideBottomUIMenu(activity);
	}
	
	@Override
	protected void onResume() {//恢复网页和JS计时器
		mWebview.onResume();
		mWebview.resumeTimers();
		
		super.onResume();
		SDKDemoUtils.hideBottomUIMenu(activity);
	}
	
	@Override
	protected void onDestroy() {//销毁自建的WebView对象，释放资源
		// Loads an empty page and clears history, then removes the view from its parent before
		// destroy; the field is nulled so a repeated call does nothing.
		if (mWebview != null){
			mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebview.clearHistory();

			((ViewGroup) mWebview.getParent()).removeView(mWebview);
			mWebview.destroy();
			mWebview = null;
		}
		super.onDestroy();
	}
	/**
	 * 判断当前是否有可用网络
	 *
	 * @param context
	 * @return true 表示网络可用，false表示手机没有任何网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only with a non-null manager, a non-null active network, isConnected true
		// and state CONNECTED; anything else returns false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info!=null){
				if(info.isConnected()){
					if(info.getState()==NetworkInfo.State.CONNECTED){
						return true;
					}

				}

			}
		}
		return false;
	}


	//网络ping 测试
	public static final boolean ping() {
		String result = null;
		try {
			String ip = "www.baidu.com";// ping 的地址
			// Runs the shell ping command with three packets and a 100-second overall deadline.
			Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping3次
			// 读取ping的内容
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			// Drains the output fully before waitFor, so the child process is not left blocked
			// writing.
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
			}
			System.out.println("------ping-----result content : "+ stringBuffer.toString());
			// ping的状态
			int status = p.waitFor();
			// Exit code 0 returns true; any other code or a caught IOException or
			// InterruptedException returns false, and the finally block logs the outcome string
			// either way.
			if (status == 0) {
				result = "success";
				return true;
			} else {
				result = "failed";
			}
		} catch (IOException e) {
			result = "IOException";
		} catch (InterruptedException e) {
			result = "InterruptedException";
		} finally {
			System.out.println("------result-----result =  " + result);
		}
		return false;
	}
	//获取设备 id
	public static String getDeviceId(Context context) {
		// Returns ANDROID_ID read through the content resolver; loginCallBack uses it as the login
		// id.
		String deviceId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId;
	}

	/**
	 * isLoadGame gates the login notification, and isCallback keeps it to at most one per activity
	 * instance.
	 */
	public String loginUID = "";
	public boolean isLoadGame = false;
	public boolean isCallback = false;
	/**
	 * Every call refreshes loginUID first, but the page is told only when the game is loaded, the
	 * id is non-empty and no earlier call has already notified it.
	 */
	public void loginCallBack(){
		loginUID =getDeviceId(activity);
		Log.d("qygad","loadgame"+isLoadGame+"   loginuid = "+loginUID+"   isCallback =="+isCallback);
		if(!isLoadGame){
			return;
		}
		if("".equals(loginUID)){
			return;
		}
		if(isCallback){
			return;
		}
		// Setting the flag before posting means overlapping calls cannot queue a second
		// LoginFinish.
		isCallback = true;
		Log.d("qygad","callback js login == "+loginUID);
		Log.d("qygad","SDK.LoginFinish("+loginUID+");");
		// Posts to the UI thread because the method may be called from a non-UI thread; the id is
		// wrapped in double quotes as a JS string argument.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebview.evaluateJavascript("SDK.LoginFinish(\""+loginUID+"\");",  new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
					}
				});
			}
		});
	}

	/**
	 * Builds the floating menu with Constants.age; three of its six entries act: privacy opens
	 * Yssm_main, customer service opens E_mail, and item reward shows a rewarded ad.
	 */
	public void showBtn(){
		FloatBtn floatBtn = new FloatBtn();
		floatBtn.setAge(Constants.age);
		floatBtn.init(activity,false,true,true, true, new Listener() {

			@Override
			//用户
			public void onClickBtnUser() {
			}

			@Override
			//年龄提示
			public void onClickAge() {
			}

			@Override
			//隐私说明
			public void onClickYinSi() {
				Intent intent = new Intent(MainActivityWebkit.this, Yssm_main.class);
				startActivity(intent);
			}

			@Override
			//客服邮箱
			public void onClickKeFu() {
				Intent intent = new Intent(MainActivityWebkit.this, E_mail.class);
				startActivity(intent);
			}

			@Override
			//道具奖励
			public void onClickDaoJu() {
				Constants.adManager.showReward();

			}

			@Override
			//更多游戏
			public void onClickMoreGame() {
			}
		});
		floatBtn.show();
	}

	/**
	 * These pause and resume the WebView itself; the Handler fields with the same names instead
	 * call the page's SDK_apk functions.
	 */
	public void pauseGame(){
		mWebview.onPause();
	}
	public void resumeGame(){
		mWebview.onResume();
	}
}
