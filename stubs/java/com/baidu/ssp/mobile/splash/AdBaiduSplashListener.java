/*
 * STAND-IN for the splash-ad SDK's listener (the SDK is not served by any registry here).
 * Only what SplashActivity calls; see AdBaiduSplash.
 */
package com.baidu.ssp.mobile.splash;

public interface AdBaiduSplashListener {
    void onAdClose();

    void onAdClick();

    void onAdFailed();

    void onAdLoaded();
}
