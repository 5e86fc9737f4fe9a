/*
 * Shows one rendered splash ad in a container and relays its events. SplashLoadListener calls show
 * or fail here; as the ad's listener, this class then receives its show and close events and
 * passes them on to SplashAdCallback.
 */
package com.lorreria.sdk.adobf;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * 一次开屏广告：持有加载到的广告，展示到容器并把展示/关闭转给 [SplashAdCallback]。
 */
public final class SplashAdController implements CSJSplashAd.SplashAdListener {
    private final Activity activity;
    private final String adId;
    private final SplashAdCallback callback;
    private CSJSplashAd splashAd;

    public SplashAdController(Activity activity, String adId, SplashAdCallback callback) {
        this.activity = activity;
        this.adId = adId;
        this.callback = callback;
    }

    void show(CSJSplashAd ad, ViewGroup container) {
        // Nothing is shown once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        splashAd = ad;
        // The listener is set before showSplashView, so the ad's show and close events reach this
        // controller.
        ad.setSplashAdListener(this);
        ad.showSplashView(container);
    }

    void fail(int code, String msg) {
        callback.onFail(code, msg);
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        callback.onShow();
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        callback.onClose();
    }

    public void destroy() {
        splashAd = null;
    }
}
