/*
 * A plain View that only carries ad state: the lifecycle callbacks, whether the current address
 * has loaded, the WebView's User-Agent and the visibility flag. setAdVisible is its one setter;
 * the other fields are read and written directly within the package.
 */
package com.talrelor.ad.interstitial;

import android.app.Activity;
import android.view.View;

import com.talrelor.ad.listener.AdLifecycleListener;

/**
 * Description : 广告视图的基类，保存回调、加载状态与 User-Agent
 */
public class AdView extends View {

    /** 生命周期回调 */
    AdLifecycleListener listener;

    /** 当前地址的素材是否已加载完成 */
    boolean loaded;

    /** WebView 的 User-Agent */
    String userAgent;

    /** 广告是否可见 */
    boolean adVisible;

    public AdView(Activity activity) {
        super(activity);
    }

    final void setAdVisible(boolean visible) {
        this.adVisible = visible;
    }
}
