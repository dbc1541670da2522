package dalrinix.honszeal.com.dalrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ssp.mobile.splash.AdBaiduSplash;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void assertOpensMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @After
    public void resetAd() {
        AdBaiduSplash.failForTest(false);
    }

    @Test
    public void adFillsAreaThenCountdownOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((RelativeLayout) splash.findViewById(R.id.iv_splash)).getChildCount());
        TextView time = splash.findViewById(R.id.id_time);
        for (int left = 4; left >= 0; left--) {
            idleFor(1);
            assertEquals("跳过" + left + "s", time.getText().toString());
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        assertOpensMain(splash);
    }

    @Test
    public void skipOpensMainOnceAndStopsCountdown() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(2);
        splash.findViewById(R.id.id_time).performClick();
        idleFor(0);
        assertOpensMain(splash);
        idleFor(10);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backDuringCountdownOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(2);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        idleFor(10);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void failedAdOpensMainAtOnce() {
        AdBaiduSplash.failForTest(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensMain(splash);
        assertEquals(0, ((RelativeLayout) splash.findViewById(R.id.iv_splash)).getChildCount());
    }

    /** Umeng keeps the first context it meets: a sandbox of its own lets it meet this one. */
    @Test
    @Config(instrumentedPackages = "com.umeng.analytics")
    public void analyticsHearResumeAndPause() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start();
        SharedPreferences session = controller.get().getSharedPreferences("umeng_general_config", 0);
        assertFalse(session.contains("a_start_time"));
        controller.resume();
        Site.waitFor(() -> session.getLong("a_start_time", 0) > 0);
        assertEquals(0, session.getLong("a_end_time", 0));
        controller.pause();
        Site.waitFor(() -> session.getLong("a_end_time", 0) > 0);
    }
}
