/*
 * The controls an interstitial ad exposes: hide it, load an address, stop its countdown.
 */
package com.talrelor.ad.listener;

/**
 * Description : 插屏广告的显示控制
 */
public interface AdDisplay {

    void hide();

    void loadUrl(String url);

    void cancelCountdown();
}
