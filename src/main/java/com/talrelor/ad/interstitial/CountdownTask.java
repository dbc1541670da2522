/*
 * Ticks the interstitial countdown on the main handler. Each run decrements the owner's
 * remainingSeconds and shows it, then reposts itself after 1000 ms until the count reaches zero,
 * when the dialog is dismissed. For example, starting at 3 it shows 2, then 1, then 0 and closes.
 */
package com.talrelor.ad.interstitial;

/**
 * Description : 倒计时的任务，每秒更新剩余时间，归零时关闭对话框
 */
final class CountdownTask implements Runnable {
    final InterstitialAd owner;

    CountdownTask(InterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            owner.countdownText.setText(String.valueOf(--owner.remainingSeconds));
            if (owner.remainingSeconds <= 0) {
                if (owner.dialog != null) {
                    owner.dialog.dismiss();
                }
            } else {
                owner.mainHandler.postDelayed(owner.countdownTask, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
