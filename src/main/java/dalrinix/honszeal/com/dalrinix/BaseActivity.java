/*
 * Base activity for the app's screens. It reports resume and pause to the Umeng analytics agent
 * and publishes the most recently created instance through a static network-event listener field.
 * It also keeps the last known network state in netMobile. inspectNet refreshes that state by
 * querying NetUtil, onNetChange stores a value pushed to it, and isNetConnect reads whichever of
 * the two wrote last.
 */
package dalrinix.honszeal.com.dalrinix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import dalrinix.honszeal.com.dalrinix.util.NetBroadcastReceiver;
import dalrinix.honszeal.com.dalrinix.util.NetUtil;

public class BaseActivity extends FragmentActivity implements NetBroadcastReceiver.NetEvevt {
    public static NetBroadcastReceiver.NetEvevt evevt;
    private int netMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten by each subclass instance, so the field always holds the activity created
        // most recently, until that activity is destroyed.
        evevt = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when this instance is still the stored one, so destroying an older activity
        // does not drop the listener set by a newer one.
        if (evevt == this) {
            evevt = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    //检查网络是否可用
    public boolean inspectNet() {
        netMobile = NetUtil.getNetWorkState(this);
        if (netMobile == 1) {
            Log.e("inspectNet:", "连接wifi");
        } else if (netMobile == 0) {
            Log.e("inspectNet:", "连接移动数据");
        } else if (netMobile == -1) {
            Log.e("inspectNet:", "当前没有网络");
        }
        return isNetConnect();
    }

    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
        isNetConnect();
    }

    /**
     * Codes 1 (logged as wifi) and 0 (logged as mobile data) count as connected, and -1 or any
     * other code gives false. Before inspectNet or onNetChange runs, the field is 0, so this
     * returns true.
     */
    public boolean isNetConnect() {
        if (netMobile == 1) {
            return true;
        } else if (netMobile == 0) {
            return true;
        } else if (netMobile == -1) {
            return false;
        }
        return false;
    }
}
