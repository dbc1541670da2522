package com.talrelor.ad.listener;

/**
 * Description : 插屏广告的生命周期回调，由使用者传入
 */
public interface AdLifecycleListener {

    /** 广告素材加载完成 */
    void onAdLoaded();

    /** 插屏广告消失 */
    void onAdDismissed();
}
