/*
 * Checks InterstitialAd on Robolectric through its lifecycle callbacks and its WebView, dialog and
 * countdown text. The main looper is advanced by hand, so each countdown step happens only when
 * idleFor moves the clock a second. One test covers loading, link handling and a countdown run to
 * zero; the other covers cancelling, the close button and hide.
 */
package com.talrelor.ad.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.talrelor.ad.listener.AdLifecycleListener;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * Number of onAdLoaded calls; reset for each test because JUnit makes a new instance per test.
     */
    private int loaded;
    private int dismissed;
    private Activity activity;
    private InterstitialAd ad;

    @Before
    public void makeAd() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ad = new InterstitialAd(activity, new AdLifecycleListener() {
            @Override
            public void onAdLoaded() {
                loaded++;
            }

            @Override
            public void onAdDismissed() {
                dismissed++;
            }
        });
    }

    private static void idleFor(int seconds) {
        // Runs everything the main looper has scheduled within the given number of seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadsOnceThenCountsDownAndDismisses() {
        ad.loadUrl("http://localhost/ad.html");
        assertEquals("http://localhost/ad.html", shadowOf(ad.webView).getLastLoadedUrl());
        WebChromeClient page = shadowOf(ad.webView).getWebChromeClient();
        // Progress 40 counts as nothing, and the repeated 100 must not count again: exactly one
        // onAdLoaded per loaded address.
        for (int progress : new int[]{40, 100, 100}) {
            page.onProgressChanged(ad.webView, progress);
        }
        assertEquals(1, loaded);
        // A new address resets the loaded state, so its first 100 gives the second onAdLoaded.
        ad.loadUrl("http://localhost/next.html");
        page.onProgressChanged(ad.webView, 100);
        assertEquals(2, loaded);

        // The click-through stays out of the WebView (true) and comes back as a started
        // ACTION_VIEW activity.
        assertTrue(shadowOf(ad.webView).getWebViewClient().shouldOverrideUrlLoading(ad.webView, "http://localhost/landing"));
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());

        ad.showWithCountdown(3);
        assertTrue(ad.dialog.isShowing());
        assertEquals(View.VISIBLE, ad.countdownText.getVisibility());
        // Each second lowers the text by one, and the ad is not dismissed while any time is left.
        for (String left : new String[]{"3", "2", "1"}) {
            assertEquals(left, ad.countdownText.getText().toString());
            assertEquals(0, dismissed);
            idleFor(1);
        }
        // After three seconds the count reads 0, the dialog is closed and onAdDismissed has fired
        // exactly once.
        assertEquals("0", ad.countdownText.getText().toString());
        assertFalse(ad.dialog.isShowing());
        assertEquals(1, dismissed);
    }

    @Test
    public void cancelStopsCountCloseAndSecondHideDismiss() {
        ad.showWithCountdown(5);
        idleFor(1);
        // Cancelled one second in, the text stays at 4 through three more seconds and the dialog
        // stays open.
        ad.cancelCountdown();
        idleFor(3);
        assertEquals("4", ad.countdownText.getText().toString());
        assertTrue(ad.dialog.isShowing());
        // The close button is the view at index 1 of the container that holds the WebView.
        View close = ((ViewGroup) ad.webView.getParent()).getChildAt(1);
        close.performClick();
        // idleFor(0) runs work already posted to the main looper without moving the clock.
        idleFor(0);
        assertFalse(ad.dialog.isShowing());
        assertEquals(1, dismissed);

        // A zero countdown: the first hide leaves the dialog up and only the second closes it,
        // giving the second dismissal.
        ad.showWithCountdown(0);
        ad.hide();
        assertTrue(ad.dialog.isShowing());
        ad.hide();
        idleFor(0);
        assertFalse(ad.dialog.isShowing());
        assertEquals(2, dismissed);
    }
}
