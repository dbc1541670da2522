/*
 * A RelativeLayout that holds the ad's views and keeps a reference to the InterstitialAd it
 * belongs to.
 */
package com.talrelor.ad.interstitial;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Description : 广告区域的方形容器，装着 WebView、关闭按钮与倒计时
 */
final class AdContainerLayout extends RelativeLayout {

    final InterstitialAd owner;

    AdContainerLayout(Activity activity, InterstitialAd owner) {
        super(activity);
        this.owner = owner;
    }
}
