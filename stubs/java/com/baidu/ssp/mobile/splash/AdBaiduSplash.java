/*
 * STAND-IN for the splash-ad SDK (com.baidu.ssp.mobile.splash, not served by any registry here).
 * Written from SplashActivity's calls only. Once its listener is set it puts a plain placeholder
 * ad view into the parent and reports onAdLoaded on the main thread; a tap on that view reports
 * onAdClick. failForTest(true), called by a test only, makes it report onAdFailed instead.
 */
package com.baidu.ssp.mobile.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdBaiduSplash {
    private static boolean fail = false;
    private final Activity activity;
    private final RelativeLayout parent;

    public AdBaiduSplash(Activity activity, String placeId, RelativeLayout parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public static void failForTest(boolean failAd) {
        fail = failAd;
    }

    public void setAdListener(final AdBaiduSplashListener listener) {
        final boolean failAd = fail;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failAd) {
                    listener.onAdFailed();
                    return;
                }
                TextView ad = new TextView(activity);
                ad.setText("AD");
                ad.setTextSize(48);
                ad.setTextColor(Color.WHITE);
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.rgb(0x2a, 0x6f, 0x97));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                parent.addView(ad, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdLoaded();
            }
        });
    }
}
