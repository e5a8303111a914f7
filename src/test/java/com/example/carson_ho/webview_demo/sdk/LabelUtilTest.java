/*
 * Exercises LabelUtil end to end against the local label server. A fresh temporary folder holds
 * the sample data for each case, and the server is stopped afterwards. Each case writes a config
 * named after Constants.labelName, and sometimes a locations file that places 127.0.0.1. It then
 * builds a new LabelUtil with init and waits for the expected value, since fetching happens off
 * the main thread. The cases cover region blocking of a boolean switch, numeric self switches with
 * a default, configs missing arrays, retry after a failed fetch, and the reward-page switch
 * routing showReward through Reward_activity.
 */
package com.example.carson_ho.webview_demo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.example.carson_ho.webview_demo.H5Bridge;
import com.example.carson_ho.webview_demo.MainActivityWebkit;
import com.example.carson_ho.webview_demo.TestHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

//LabelUtil 对着本机的 stubs/label-server
@RunWith(RobolectricTestRunner.class)
public class LabelUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // A new server and folder for each case, so files written in one case never reach the
        // next.
        server = TestHost.startLabelServer(folder.getRoot().toPath());
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    private void write(String name, String content) throws Exception {
        // Overwrites any sample file of the same name. The server reads from this folder, so the
        // write changes what the next fetch gets.
        Files.write(folder.getRoot().toPath().resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds a code 1000 config with the blocked list, a switch named s in special and in common,
     * and raw selfswitch entries. For example, config("1,19", 1, 0, "") gives special s=1 and
     * common s=0.
     */
    private static String config(String blocked, int special, int common, String selfSwitch) {
        return "{\"code\":1000,\"data\":{\"blocked\":\"" + blocked + "\","
                + "\"special\":[{\"switchname\":\"s\",\"switchvalue\":" + special + "}],"
                + "\"common\":[{\"switchname\":\"s\",\"switchvalue\":" + common + "}],"
                + "\"selfswitch\":[" + selfSwitch + "]}}";
    }

    //新的 LabelUtil（重新定位）
    private LabelUtil init() throws Exception {
        // Re-pointing also drops the old singleton, so each call gets a LabelUtil that locates and
        // fetches afresh.
        TestHost.pointLabelUtilAt("http://127.0.0.1:" + server.getAddress().getPort());
        LabelUtil label = LabelUtil.getInstance();
        label.init(context, Constants.labelName);
        return label;
    }

    @Test
    public void switchIsSpecialOnlyInsideTheBlockedProvincesAndFalseOffline() throws Exception {
        //127.0.0.1 在广东省（id 19）
        write(Constants.labelName + ".json", config("1,19", 1, 0, ""));
        // Inside a blocked province the special value 1 applies, so s becomes true.
        LabelUtil label = init();
        TestHost.waitFor(() -> label.labelValue(context, "s"));

        // With special 0 and common 1, s turns true only if the common value is used, so this
        // location must count as outside the list 9,19.
        write("locations.properties", "127.0.0.1=北京市");
        write(Constants.labelName + ".json", config("9,19", 0, 1, ""));
        LabelUtil beijing = init();
        TestHost.waitFor(() -> beijing.labelValue(context, "s"));

        write("locations.properties", "127.0.0.1=广东省深圳市");
        // An empty blocked list means the common value is used everywhere.
        write(Constants.labelName + ".json", config("", 0, 1, ""));
        LabelUtil unblocked = init();
        TestHost.waitFor(() -> unblocked.labelValue(context, "s"));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network labelValue reports false, although the fetched config says true.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(unblocked.labelValue(context, "s"));
    }

    @Test
    public void numberSwitchGivesItsValueElseTheDefault() throws Exception {
        // Self-switch values are strings. 5 parses to 5, while a missing name, the text null and
        // abc all fall back to the default -1.
        write(Constants.labelName + ".json", config("", 0, 0, "{\"switchname\":\"n\",\"switchvalue\":\"5\"},"
                + "{\"switchname\":\"none\",\"switchvalue\":\"null\"},{\"switchname\":\"text\",\"switchvalue\":\"abc\"}"));
        LabelUtil label = init();
        TestHost.waitFor(() -> label.labelValue(context, "n", -1) == 5);
        assertEquals(-1, label.labelValue(context, "missing", -1));
        assertEquals(-1, label.labelValue(context, "none", -1));
        assertEquals(-1, label.labelValue(context, "text", -1));
    }

    //配置可以缺 special、common 或 selfswitch 中的任一个数组
    @Test
    public void configWithoutSomeArraysStillGivesTheOthers() throws Exception {
        // Only common is present: s still reads true, and the absent selfswitch array gives the
        // default.
        write(Constants.labelName + ".json", "{\"code\":1000,\"data\":{\"blocked\":\"\","
                + "\"common\":[{\"switchname\":\"s\",\"switchvalue\":1}]}}");
        LabelUtil label = init();
        TestHost.waitFor(() -> label.labelValue(context, "s"));
        assertEquals(-1, label.labelValue(context, "n", -1));
    }

    @Test
    public void failedFetchIsRetriedUntilItSucceeds() throws Exception {
        // Deleting the config makes the fetch fail. About a second of idling (20 rounds of 50 ms)
        // shows the switch stays false.
        Files.delete(folder.getRoot().toPath().resolve(Constants.labelName + ".json"));
        LabelUtil label = init();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(label.labelValue(context, ADManager.REWARD_PAGE_SWITCH));
        // Once the file exists, a later retry must pick it up without a new init.
        write(Constants.labelName + ".json", config("", 0, 1, ""));
        TestHost.waitFor(() -> label.labelValue(context, "s"));
    }

    //示例配置打开过渡页开关：激励视频经 Reward_activity 播放；配置改为关闭并重新获取后直接播放
    @Test
    public void rewardGoesThroughRewardActivityWhileTheSwitchIsOn() throws Exception {
        // The activity's ADManager initializes LabelUtil against this server. Waiting makes sure
        // the sample config's reward-page switch is on before a reward is requested.
        TestHost.pointLabelUtilAt("http://127.0.0.1:" + server.getAddress().getPort());
        MainActivityWebkit activity = Robolectric.buildActivity(MainActivityWebkit.class).setup().get();
        WebView webView = TestHost.webView(activity);
        TestHost.waitFor(() -> LabelUtil.getInstance().labelValue(activity, ADManager.REWARD_PAGE_SWITCH));

        H5Bridge.getInstance().showReward();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reaches the page yet, because the video waits behind Reward_activity.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        Reward_activity page = (Reward_activity) ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // Clicking the page's background must lead to resumeGame on the page.
        page.findViewById(com.vvfq.dlrbud.vivo.R.id.background).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SDK_apk.resumeGame();", shadowOf(webView).getLastEvaluatedJavascript());

        write(Constants.labelName + ".json", config("", 0, 0, ""));
        // reGetLabelConfig fetches again on the same instance, so ADManager sees the new value
        // without being rebuilt.
        LabelUtil.getInstance().reGetLabelConfig();
        TestHost.waitFor(() -> !LabelUtil.getInstance().labelValue(activity, ADManager.REWARD_PAGE_SWITCH));
        // The marker separates old JS from new, so the assertion below proves resumeGame was sent
        // again.
        webView.evaluateJavascript("marker", null);
        H5Bridge.getInstance().showReward();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the old page, so no new Reward_activity was shown.
        assertEquals(page, ShadowDialog.getLatestDialog());
        assertEquals("SDK_apk.resumeGame();", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
