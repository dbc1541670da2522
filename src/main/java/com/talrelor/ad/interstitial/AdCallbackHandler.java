/*
 * Gives InterstitialAd a Handler bound to the main looper, so its posted work runs on the UI
 * thread whatever thread posts it.
 */
package com.talrelor.ad.interstitial;

import android.os.Handler;
import android.os.Looper;

/**
 * Description : 插屏广告在主线程上的 Handler
 */
final class AdCallbackHandler extends Handler {

    final InterstitialAd owner;

    AdCallbackHandler(InterstitialAd owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }
}
