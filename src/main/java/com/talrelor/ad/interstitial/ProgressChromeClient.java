/*
 * Web chrome client for the interstitial WebView that turns page load progress into one onAdLoaded
 * callback per load. JavaScript alerts get the default handling.
 */
package com.talrelor.ad.interstitial;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Description : 广告素材加载进度的处理
 */
public final class ProgressChromeClient extends WebChromeClient {

    final InterstitialAd owner;

    /**
     * 插屏广告中进度事件处理的构造函数
     * @param owner 插屏广告
     */
    public ProgressChromeClient(InterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Fires once per loadUrl: loaded is set after the first 100% report, so later 100% reports
        // stay silent until loadUrl clears the flag.
        if (newProgress == 100 && !owner.loaded) {
            if (owner.listener != null) {
                owner.listener.onAdLoaded();
            }
            owner.loaded = true;
        }
        super.onProgressChanged(view, newProgress);
    }

}
