/*
 * Lets the close button end the ad: it stops the countdown first, then dismisses the owner's
 * dialog.
 */
package com.talrelor.ad.interstitial;

import android.view.View;

/**
 * Description : 关闭按钮：停止倒计时并关闭对话框
 */
final class CloseClickListener implements View.OnClickListener {

    final InterstitialAd owner;

    CloseClickListener(InterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Cancelling first keeps a pending tick from running after the dialog has closed.
        owner.cancelCountdown();
        owner.dialog.dismiss();
    }
}
