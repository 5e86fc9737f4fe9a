package com.lorreria.adsdk.core.task;

/**
 * Receives the end of the ad flow started by one adEvent call (AdEventOptions.adCallBack).
 */
public interface AdEventCallback {
    /**
     * 广告关闭(或本次事件没有广告)
     */
    void onClose();

    /**
     * 广告加载或展示失败
     */
    void onFail(int code, String msg);
}
