/*
 * Stand-in for vivo's ad SDK (reward video), written from ADManager's needs: no ads are served here.
 * load() fails when the device has no active network, else reports the video loaded;
 * show() plays nothing and reports the reward, then the close.
 */
package com.vivo.mobilead;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {

    public interface Listener {
        void onLoaded(RewardVideoAd ad);

        void onFailed(String msg);

        void onReward();

        void onClose();
    }

    private final Activity activity;
    private final Listener listener;

    public RewardVideoAd(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void load() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null || !info.isConnected()) {
                    listener.onFailed("no network");
                } else {
                    listener.onLoaded(RewardVideoAd.this);
                }
            }
        });
    }

    public void show() {
        listener.onReward();
        listener.onClose();
    }
}
