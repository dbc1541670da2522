/*
 * Keeps the ad page itself inside the WebView, but sends every link the user follows to an outside
 * ACTION_VIEW activity. The WebView never navigates away from the ad.
 */
package com.talrelor.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrelor.ad.interstitial.InterstitialAd;

/**
 * Description : 广告 WebView 的客户端：页面在 WebView 内加载，用户点开的链接交给 Activity 在外部打开
 */
public final class AdWebViewClient extends WebViewClient {

    /**
     * Starts the ACTION_VIEW intents; owner is stored but not read here.
     */
    final Activity activity;
    final InterstitialAd owner;

    public AdWebViewClient(Activity activity, InterstitialAd owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // A URL with no app to open it throws here; the error is printed and the link is
            // simply not followed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True in every case, including failure, tells the WebView not to load the link itself.
        return true;
    }
}
