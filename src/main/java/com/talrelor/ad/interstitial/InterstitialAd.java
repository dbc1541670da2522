/*
 * Full-screen interstitial ad shown in a translucent dialog with no title bar. The constructor
 * builds the whole view tree once: a centered square container holding the ad WebView, a close
 * image at its top right and a hidden round countdown label at its bottom left. showWithCountdown
 * opens the dialog and can start CountdownTask on the main-thread handler, which counts
 * remainingSeconds down and dismisses the dialog at zero. cancelCountdown removes the pending
 * tick. The helper classes share this object's package-private fields: CountdownTask reads the
 * label, seconds, handler and dialog, DismissNotifier reports dismissal to listener, and
 * ProgressChromeClient uses the loaded flag that loadUrl clears.
 */
package com.talrelor.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrelor.ad.AdWebViewClient;
import com.talrelor.ad.util.ImageAssets;
import com.talrelor.ad.util.ScreenUtils;
import com.talrelor.ad.listener.AdDisplay;
import com.talrelor.ad.listener.AdLifecycleListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description : 插屏广告
 */
public final class InterstitialAd extends AdView implements AdDisplay {

    /**
     * 用于插屏广告的 Dialog
     * */
    Dialog dialog;

    /**
     * 用于广告素材的 WebView 控件
     * */
    WebView webView;

    /**
     * 用于倒计时显示的文本
     * */
    TextView countdownText;

    /**
     * 剩余秒数记录
     * */
    int remainingSeconds;

    /** 显示计数器*/
    private AtomicInteger showCounter = new AtomicInteger(0);

    /**
     * 由 getHandler 返回的 Handler
     * */
	Handler callbackHandler = new AdCallbackHandler(this);

    /**
     * 主线程的 Handler
     * */
    Handler mainHandler;

    /**
     * 倒计时更新任务
     * */
    Runnable countdownTask;

    /**
     * listener, loaded and userAgent are fields inherited from AdView. The listener may be null,
     * and DismissNotifier and ProgressChromeClient check for that before calling it.
     */
    public InterstitialAd(Activity activity, AdLifecycleListener lifecycleListener) {
        super(activity);
        this.listener = lifecycleListener;
        this.mainHandler = new Handler(Looper.getMainLooper());
        ScreenUtils.init(activity);
        // The square side is 580/640 of the shorter screen edge. It multiplies before dividing so
        // integer division does not truncate early; for example, 1080x1920 gives 1080*580/640 =
        // 978 px.
        int squareSide = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) * 580 / 640;

        webView = new WebView(activity);

        webView.setWebChromeClient(new ProgressChromeClient(this));

        webView.setWebViewClient(new AdWebViewClient(activity, this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);

        RelativeLayout adAreaLayout = new RelativeLayout(activity);

        webView.setVerticalScrollBarEnabled(false);

        webView.setHorizontalScrollBarEnabled(false);

        // Stores the WebView's default user agent string in the inherited userAgent field.
        userAgent = webView.getSettings().getUserAgentString();

        // AdContainerLayout is the square wrapper for the WebView, close button and countdown
        // label. It is centered in adAreaLayout, which becomes the dialog's content.
        AdContainerLayout wrapperWebView = new AdContainerLayout(activity, this);
        RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(squareSide, squareSide);
        wrapperParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adAreaLayout.addView(wrapperWebView, wrapperParams);






        ImageView closeImageView = new ImageView(activity);

        // 30 dp converted to pixels and shared by the close button and the countdown circle; at
        // density 3.0 this is 90 px.
        int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, activity.getResources().getDisplayMetrics());
        BitmapDrawable closeImage = ImageAssets.loadDrawable(getContext(), "oto_close_ad.png");
        closeImageView.setBackgroundDrawable(closeImage);
        closeImageView.setOnClickListener(new CloseClickListener(this));


        countdownText = new TextView(activity);
        // Semi-transparent black oval drawn behind the countdown number, sized to match the close
        // button.
        int backgroundColor = Color.parseColor("#70000000");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setSize(buttonSize, buttonSize);
        countdownText.setBackgroundDrawable(gradientDrawable);
        countdownText.setText("");
        countdownText.setTextColor(Color.WHITE);
        countdownText.setTextSize(14);
        countdownText.setGravity(Gravity.CENTER);
        // Stays hidden until showWithCountdown receives a positive countdown, so a dialog shown
        // without one has no label.
        countdownText.setVisibility(View.GONE);

        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The WebView fills the wrapper and is added first, so the close button and label added
        // after it draw on top.
        wrapperWebView.addView(webView, webViewParams);




        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        wrapperWebView.addView(closeImageView, closeParams);
        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);

        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        countdownParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // These margins are raw pixels, not dp.
        countdownParams.setMargins(5, 5, 5, 5);
        wrapperWebView.addView(countdownText, countdownParams);


        // The translucent theme lets the activity show around the square ad area.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(adAreaLayout);
        dialog.setOnDismissListener(new DismissNotifier(this));

        // A single CountdownTask instance is reused for every tick, so removeCallbacks in
        // cancelCountdown can find the pending post.
        countdownTask = new CountdownTask(this);
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only a change to a non-visible state is forwarded; becoming visible again does nothing
        // here.
        if (visibility != View.VISIBLE) {
            setAdVisible(false);
        }
    }


    /**
     * 显示一个带有倒计时的广告
     * @param countdown 倒计时时长(s),若大于0则打开倒计时显示
     */

    public final void showWithCountdown(double countdown) {
        // An exception from show is printed, and the counter reset and countdown setup below still
        // run.
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the counter that hide uses, so after each show the first hide call is ignored and
        // the second one dismisses the dialog.
        showCounter.set(0);

        if (countdown > 0) {
            // Fractional seconds are truncated: 5.9 becomes 5 and is shown at once, then the first
            // tick after 1 s shows 4. A countdown of 0 or less leaves the label hidden and
            // schedules nothing.
            remainingSeconds = (int) countdown;
            countdownText.setText(String.valueOf(remainingSeconds));
            countdownText.setVisibility(View.VISIBLE);
            mainHandler.postDelayed(countdownTask, 1000);
        }
    }




    @Override
    public final void hide() {
        // Dismisses only from the second hide after the last show. The counter goes from 0 to 1
        // and nothing happens, then from 1 to 2 and the dialog closes. Exceptions from dismiss are
        // printed.
        if (showCounter.incrementAndGet() > 1) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
	@Override
	public final void loadUrl(String url) {
		// Cleared before loading so that ProgressChromeClient reports onAdLoaded again when this
		// URL reaches 100%.
		loaded = false;
		this.webView.loadUrl(url);
	}

    /**
     * 取消倒计时任务
     * */
    @Override
    public final void cancelCountdown() {
        // Removes only a tick that has not run yet. The label keeps its current number and the
        // dialog stays open.
        mainHandler.removeCallbacks(countdownTask);
    }


    @Override
    public final Handler getHandler() {
        // Overrides View.getHandler to return the AdCallbackHandler built for this ad instead of
        // the view's own handler.
        return this.callbackHandler;
    }

}
