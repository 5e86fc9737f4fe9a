/*
 * Mutable holder for the containers, desired height and callback used for an ad event. The fields
 * are public and are set one by one through setters, with no validation.
 */
package com.lorreria.adsdk.config;

import android.widget.FrameLayout;

import com.lorreria.adsdk.core.task.AdEventCallback;

/**
 * 广告事件配置选项
 */
public class AdEventOptions {

    /**
     * 信息流广告视图容器
     */
    public FrameLayout feedView;
    /**
     * 横幅广告视图容器
     */
    public FrameLayout bannerView;
    /**
     * 期望的广告视图高度(dp)
     */
    public float expressHeightDp;
    /**
     * Null until setAdEventCallBack is called; expressHeightDp likewise stays 0 if never set.
     */
    public AdEventCallback adCallBack;

    public AdEventOptions() {
    }


    public void setAdEventCallBack(AdEventCallback adCallBack) {
        this.adCallBack = adCallBack;
    }


    public void setBannerView(FrameLayout bannerView) {
        this.bannerView = bannerView;
    }

    public void setExpressHeightDp(float expressHeightDp) {
        this.expressHeightDp = expressHeightDp;
    }


    public void setFeedView(FrameLayout feedView) {
        this.feedView = feedView;
    }
}
