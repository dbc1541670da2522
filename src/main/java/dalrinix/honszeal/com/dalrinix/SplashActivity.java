/*
 * Splash screen that shows a Baidu splash ad inside a RelativeLayout. When the ad loads, a
 * countdown on the skip label ticks once a second and then opens MainActivity. Tapping the label,
 * or a failed ad load, opens MainActivity at once. startMainActivity starts the main screen,
 * cancels any pending tick and finishes the splash.
 */
package dalrinix.honszeal.com.dalrinix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ssp.mobile.splash.AdBaiduSplash;
import com.baidu.ssp.mobile.splash.AdBaiduSplashListener;

import java.util.Timer;

public class SplashActivity extends BaseActivity {
    private AdBaiduSplash splash;
    /**
     * Only onAdClose and onAdFailed read or set this flag. The countdown and the skip label call
     * startMainActivity without checking it.
     */
    private boolean mainActivityInvoked = false;
    private TextView id_time;
    /**
     * Seconds shown on the skip label. The runnable decrements before displaying, so if the ad
     * loads at time T, the label reads 4s at T+1s and 0s at T+5s, and at T+6s, with recLen now 0,
     * MainActivity opens.
     */
    private int recLen = 5;
    Handler handler = new Handler();

    private static final int WAIT_TIME = 5000;
    private Timer waitTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        RelativeLayout adsParent = this.findViewById(R.id.iv_splash);
        id_time = findViewById(R.id.id_time);

        id_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainActivity();
            }
        });
        //初始化splash，传入参数(activity,AdId:"", adsParent:RelativeLayout )
        splash = new AdBaiduSplash(this, "YOUR_AD_PLACE_ID", adsParent);
        //定义监听器
        splash.setAdListener(new AdBaiduSplashListener() {

            @Override
            public void onAdClose() {
                if (!mainActivityInvoked) {
                    mainActivityInvoked = true;
                }
            }

            @Override
            public void onAdClick() {
                Log.i("RSplashActivity", "onAdClick");
            }

            @Override
            public void onAdFailed() {
                Log.i("RSplashActivity", "onAdFailed");
                if (!mainActivityInvoked) {
                    mainActivityInvoked = true;
                    startMainActivity();
                }
            }

            @Override
            public void onAdLoaded() {
                // The countdown starts only here. If the ad neither loads nor fails, the skip
                // label is the only way forward.
                handler.postDelayed(runnable, 1 * 1000);
            }

        });
    }

    Runnable runnable = new Runnable() {
        public void run() {
            if (recLen > 0) {
                recLen--;
                id_time.setText("跳过" + recLen + "s");//显示剩余的时间
                handler.postDelayed(this, 1 * 1000);
            } else {
                startMainActivity();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * A splash closed before its countdown ends, as by the back key, opens nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    private void startMainActivity() {
        // Posting to the UI thread lets the ad listener, the skip label and the countdown all call
        // this from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Removes a pending tick so that, after a skip at 2s for example, the countdown
                // cannot call this method a second time.
                handler.removeCallbacks(runnable);
                finish();
            }
        });
    }
}
