/*
 * Shows a full-screen splash screen that loads a splash ad through TTAdSdk while a progress bar
 * counts up. onCreate reads the ad id and item id from the launching Intent and applies an
 * optional background from XzyAdManager's config. It then starts a 3-second progress animation
 * toward 90 and requests the ad, handing the result to SplashLoadListener along with the
 * fl_content container. completeProgress lets outside code jump the bar to 100, and onDestroy
 * cancels the animation and destroys the ad controller.
 */
package com.lorreria.adsdk.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorreria.adsdk.R;
import com.lorreria.adsdk.XzyAdManager;
import com.lorreria.adsdk.config.XzyAdConfig;
import com.lorreria.adsdk.utils.LoadingUi;
import com.lorreria.adsdk.utils.LogUtils;
import com.lorreria.adsdk.utils.UIUtils;
import com.lorreria.sdk.adobf.SplashAdCallback;
import com.lorreria.sdk.adobf.SplashLoadListener;
import com.lorreria.sdk.adobf.SplashAdController;

/**
 * 自定义的开屏广告Activity
 * 用于显示穿山甲开屏广告。
 */
public class XzyAdSplashActivity extends Activity {
    private final String TAG = "SplashActivity";
    public int itemId;
    public ProgressBar progressBar;
    public TextView statusText;
    public ObjectAnimator progressAnimator;
    public SplashAdController splashAd;


    /**
     * 初始化并启动进度条动画。
     * 动画会将进度从0平滑增长到90，持续3秒。
     * 同时更新状态文本显示。
     */
    public final void startProgressAnimation() {
        // The views are looked up in onCreate before this runs. If the layout lacks the bar, no
        // animation starts and progressAnimator stays null, which the cancel paths in onDestroy
        // and completeProgress tolerate.
        if (progressBar == null) {
            return;
        }
        setProgressText(0);
        progressBar.setProgress(0);
        // The animation stops at 90 rather than 100, so the bar never shows completion on its own;
        // only completeProgress sets 100. The decelerating curve covers most of the distance early
        // in the 3000 ms.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 90);
        progressAnimator.setDuration(3000);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(this::onAnimationUpdate);
        progressAnimator.start();
    }

    /**
     * Activity创建时的生命周期回调。
     * 初始化UI、获取广告ID、设置系统栏样式，并开始加载和展示广告。
     *
     * @param savedInstanceState 保存的实例状态。
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_xzy);
        //获取itemId和adId
        itemId = getIntent().getIntExtra("itemId", 0);
        String adId = getIntent().getStringExtra("adId");

        LogUtils.i(TAG, "adId: " + adId);
        LogUtils.i(TAG, "itemId: " + itemId);

        //设置全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent status bar color to take
        // effect, and the layout flags let content draw behind the bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);


        View splashContainer = findViewById(R.id.ad_splash_main);
        XzyAdConfig xzyAdConfig = XzyAdManager.getInstance().getAdConfig();
        int resId = xzyAdConfig.getSplashBgResId();
        // 0 is never a valid resource id, so it means no background is configured and the layout's
        // own background is kept.
        if (resId != 0) {
            // 设置开屏容器的背景资源
            splashContainer.setBackgroundResource(resId);
        }


        progressBar = findViewById(R.id.xzy_bar_progress);
        statusText = findViewById(R.id.xzy_bar_progress_status);
        // 为进度区域留出底部间距
        LoadingUi.applyBottomInset(findViewById(R.id.xzy_splash_progress_container));
        // Must follow the two findViewById calls above, since startProgressAnimation and
        // setProgressText quietly do nothing while those views are null.
        startProgressAnimation();
        FrameLayout contentContainer = findViewById(R.id.fl_content);
        //加载开屏广告
        splashAd = new SplashAdController(this, adId, new SplashAdCallback(this));
        LogUtils.i("MediationSplash", "开始加载开屏广告 广告id: " + adId);
        // The requested image size is the screen width and the second element of getScreenSize.
        // The last argument is the load timeout in milliseconds, 500 ms longer than the progress
        // animation.
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(
                new AdSlot.Builder().setCodeId(adId)
                        .setImageAcceptedSize(UIUtils.getScreenWidthInPx(this), UIUtils.getScreenSize(this)[1])
                        .build(),
                new SplashLoadListener(splashAd, contentContainer), 3500);
    }

    /**
     * Activity销毁时的生命周期回调。
     * 清理资源，释放广告和取消动画
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        //停止进度条动画
        if (progressAnimator != null) {
            // Cancelling stops further update callbacks, so setProgressText is not driven on a
            // destroyed activity.
            progressAnimator.cancel();
            progressAnimator = null;
        }
        //释放资源
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    /**
     * 进度条动画更新监听器。
     * 实时获取动画的当前值并更新到UI的文本上。
     *
     * @param animation 动画对象。
     */
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue instanceof Integer) {
            setProgressText((Integer) animatedValue);
        }
    }
    /**
     * 设置进度条旁边的文本。
     * 显示格式为 "加载中 x%"。
     *
     * @param value 当前的进度值。
     */
    public final void setProgressText(int value) {
        if (statusText == null) {
            return;
        }
        // With value 45 the text is the ad_loading_text string, a space, then ad_loading_percent
        // formatted with 45.
        statusText.setText(getString(R.string.ad_loading_text) + " " + getString(R.string.ad_loading_percent, value));
    }


    /**
     * 静态方法，用于在外部手动完成进度条。
     */
    public static void completeProgress(XzyAdSplashActivity activity) {
        // 停止ValueAnimator对象
        if (activity.progressAnimator != null) {
            // The animator is cancelled first so a later animation frame cannot overwrite the 100
            // set below with a lower value. The activity argument must not be null, and since
            // views are touched, this belongs on the main thread.
            activity.progressAnimator.cancel();
            activity.progressAnimator = null;
        }

        // 确保进度条停在100
        if (activity.progressBar != null) {
            activity.progressBar.setProgress(100);
        }
        // 更新进度数值
        activity.setProgressText(100);
    }
}
