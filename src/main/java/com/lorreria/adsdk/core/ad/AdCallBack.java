/*
 * Lifecycle callbacks for a shown ad; only onRewardVerify has an empty default, so implementers
 * may skip it.
 */
package com.lorreria.adsdk.core.ad;

public interface AdCallBack {
    /**
     * 广告数据加载完毕
     */
    void onLoaded();

    /**
     * 广告展示
     */
    void onStart();

    /**
     * 奖励验证结果
     */
    default void onRewardVerify(boolean isExposured) {
    }

    /**
     * 广告播放结束
     */
    void onComplete(boolean detailPage);
}
