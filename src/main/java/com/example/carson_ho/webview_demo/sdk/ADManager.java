/*
 * Wraps the reward video and the floating icon ad for the host activity that built it. It borrows
 * that activity's five handlers, so ad events reach the page only as empty messages to them.
 * showReward reads the LabelUtil switch REWARD_PAGE_SWITCH: when it is on, Reward_activity is
 * shown first and the video plays from its callback; when it is off, the video plays at once. The
 * video listener pauses the game on load, reports success on reward or failure on a load error,
 * and on close sends the reset only when no reward came, then resumes. The constructor initializes
 * LabelUtil, so the switch has a source before showReward reads it.
 */
package com.example.carson_ho.webview_demo.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.example.carson_ho.webview_demo.MainActivity;
import com.example.carson_ho.webview_demo.MainActivityWebkit;
import com.vivo.mobilead.FloatIconAd;
import com.vivo.mobilead.RewardVideoAd;

//广告：激励视频和悬浮 icon
public class ADManager {

    //LabelUtil 中控制过渡页 Reward_activity 的开关
    public static final String REWARD_PAGE_SWITCH = "reward_page";

    private final Activity activity;
    private final Context context;
    /**
     * Each handler only receives empty message 0; what it does is decided by the host activity
     * that owns it.
     */
    private final Handler handlerAdSuccess;
    private final Handler handlerAdFail;
    private final Handler handlerReSetFlag;
    private final Handler pauseGame;
    private final Handler resumeGame;

    public ADManager(Activity activity, Context context, boolean isWebkit) {
        this.activity = activity;
        this.context = context;
        // isWebkit must match the activity's real class, or the cast below throws
        // ClassCastException.
        if (isWebkit) {
            MainActivityWebkit main = (MainActivityWebkit) activity;
            handlerAdSuccess = main.handlerAdSuccess;
            handlerAdFail = main.handlerAdFail;
            handlerReSetFlag = main.handlerReSetFlag;
            pauseGame = main.pauseGame;
            resumeGame = main.resumeGame;
        } else {
            MainActivity main = (MainActivity) activity;
            handlerAdSuccess = main.handlerAdSuccess;
            handlerAdFail = main.handlerAdFail;
            handlerReSetFlag = main.handlerReSetFlag;
            pauseGame = main.pauseGame;
            resumeGame = main.resumeGame;
        }
        // LabelUtil is given the Application rather than the activity as its context.
        LabelUtil.getInstance().init(activity.getApplication(), Constants.labelName);
    }

    public void initIcon() {
        // Each call builds a new FloatIconAd, and each loadAndShow adds another icon.
        new FloatIconAd(activity).loadAndShow();
    }

    public void showReward() {
        // Read on every call, so a re-fetched config applies to the next reward without rebuilding
        // ADManager.
        if (LabelUtil.getInstance().labelValue(context, REWARD_PAGE_SWITCH)) {
            // The callback is a static field of Reward_activity, so each showReward replaces it
            // and only the latest one plays the video.
            Reward_activity.authCallback = new Reward_activity.authCallback() {
                @Override
                public void callback() {
                    playReward();
                }
            };
            new Reward_activity(activity).show();
        } else {
            playReward();
        }
    }

    private void playReward() {
        new RewardVideoAd(activity, new RewardVideoAd.Listener() {
            // Per-load flag that lets onClose tell a finished reward from an early close.
            private boolean rewarded = false;

            @Override
            public void onLoaded(RewardVideoAd ad) {
                // The pause is sent before show, which gives the page order pauseGame, AdSuccess1,
                // resumeGame.
                pauseGame.sendEmptyMessage(0);
                ad.show();
            }

            @Override
            public void onFailed(String msg) {
                handlerAdFail.sendEmptyMessage(0);
            }

            @Override
            public void onReward() {
                rewarded = true;
                handlerAdSuccess.sendEmptyMessage(0);
            }

            @Override
            public void onClose() {
                // Without a reward, the reset message goes out before the resume. The resume is
                // sent on every close.
                if (!rewarded) {
                    handlerReSetFlag.sendEmptyMessage(0);
                }
                resumeGame.sendEmptyMessage(0);
            }
        }).load();
    }
}
