/*
 * Receives splash ad outcomes for an XzyAdSplashActivity. Showing the ad completes its progress
 * bar; a close or a failure finishes the activity, and a failure first logs its code and message.
 */
package com.lorreria.sdk.adobf;

import com.lorreria.adsdk.activity.XzyAdSplashActivity;
import com.lorreria.adsdk.utils.LogUtils;

/**
 * 开屏广告结果：展示时进度走满；关闭或失败时结束开屏页，回到宿主。
 */
public final class SplashAdCallback {
    private final XzyAdSplashActivity activity;

    public SplashAdCallback(XzyAdSplashActivity activity) {
        this.activity = activity;
    }

    public void onShow() {
        XzyAdSplashActivity.completeProgress(activity);
    }

    public void onClose() {
        activity.finish();
    }

    public void onFail(int code, String msg) {
        LogUtils.e("MediationSplash", "开屏广告失败 code=" + code + " msg=" + msg);
        activity.finish();
    }
}
