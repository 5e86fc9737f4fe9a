/*
 * Keeps a view's bottom margin above the navigation area by recomputing the margin every time
 * window insets are dispatched to the view.
 */
package com.lorreria.adsdk.utils;

import android.view.View;
import android.view.ViewGroup;

import com.lorreria.adsdk.R;

/**
 * 加载进度区域的布局辅助。
 */
public final class LoadingUi {
    private LoadingUi() {
    }

    /**
     * 为进度区域留出底部间距：导航栏的底部 inset 加上 ad_loading_bottom_margin。
     */
    public static void applyBottomInset(View view) {
        if (view == null) {
            return;
        }
        final int margin = view.getResources().getDimensionPixelSize(R.dimen.ad_loading_bottom_margin);
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = margin + insets.getSystemWindowInsetBottom();
                v.setLayoutParams(lp);
            }
            return insets;
        });
        // Forces an insets pass so the margin takes effect now.
        view.requestApplyInsets();
    }
}
