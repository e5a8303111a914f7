/*
 * Stand-in for vivo's ad SDK (float icon), written from ADManager's needs: no ads are served here.
 * loadAndShow() adds a placeholder icon, an orange square marked 广告 (ad), at the top end of the activity once it has loaded.
 */
package com.vivo.mobilead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatIconAd {

    private final Activity activity;

    public FloatIconAd(Activity activity) {
        this.activity = activity;
    }

    public void loadAndShow() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
                TextView icon = new TextView(activity);
                icon.setBackgroundColor(0xFFE65100);
                icon.setTextColor(0xFFFFFFFF);
                icon.setGravity(Gravity.CENTER);
                icon.setText("广告");
                activity.addContentView(icon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            }
        });
    }
}
