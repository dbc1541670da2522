/*
 * Passes each connectivity broadcast to the listener stored in BaseActivity.evevt, after asking
 * NetUtil for the current state code. Broadcasts that arrive while no listener is set are dropped.
 */
package dalrinix.honszeal.com.dalrinix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import dalrinix.honszeal.com.dalrinix.BaseActivity;

/**
 * Hands each connectivity change to the newest BaseActivity.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions and a null evevt are both ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && BaseActivity.evevt != null) {
            BaseActivity.evevt.onNetChange(NetUtil.getNetWorkState(context));
        }
    }

    // 网络状态变化的回调
    public interface NetEvevt {
        /**
         * netMobile takes NetUtil's codes: 1 Wi-Fi, 0 mobile data, -1 none.
         */
        void onNetChange(int netMobile);
    }
}
