package com.talrelor.ad.interstitial;

import android.content.DialogInterface;

/**
 * Description : 当插屏广告消失后的回调
 */
final class DismissNotifier implements DialogInterface.OnDismissListener {

    final InterstitialAd owner;

    DismissNotifier(InterstitialAd owner) {
        this.owner = owner;
    }

    /**
     * Called when the dialog has been dismissed.
     * 当插屏消失后的处理
     *
     * @param dialog The dialog that was dismissed will be passed into the
     *               method.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Runs once per dismissal; a null listener means no one is told.
        if (owner.listener != null) {
            owner.listener.onAdDismissed();
        }
    }
}
