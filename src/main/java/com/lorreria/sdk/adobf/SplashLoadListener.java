/*
 * Listens for a splash ad's load and render results. The ad is shown only after rendering
 * succeeds, and load or render errors go through the controller's fail path.
 */
package com.lorreria.sdk.adobf;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * 穿山甲开屏加载结果：渲染成功后展示到 [container]，加载或渲染失败交给控制器。
 */
public final class SplashLoadListener implements TTAdNative.CSJSplashAdListener {
    private final SplashAdController controller;
    private final FrameLayout container;

    public SplashLoadListener(SplashAdController controller, FrameLayout container) {
        this.controller = controller;
        this.container = container;
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd ad) {
    }

    @Override
    public void onSplashLoadFail(CSJAdError error) {
        controller.fail(error.getCode(), error.getMsg());
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd ad) {
        controller.show(ad, container);
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
        // A render failure ends the same way as a load failure: the callback logs it and finishes
        // the splash activity.
        controller.fail(error.getCode(), error.getMsg());
    }
}
