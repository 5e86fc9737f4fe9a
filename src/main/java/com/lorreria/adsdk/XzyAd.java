/*
 * Static entry point that forwards SDK calls (init, start, readiness, payment and ad events) to
 * the XzyAdManager singleton, builds policy and user agreement addresses from an app's package
 * name, and opens a hidden debug settings dialog after a rapid tap sequence. The tap count and
 * series start time live in static fields of DebugTapCounter, so one tap sequence is shared by
 * every activity that calls onSecretMenuClick.
 */
package com.lorreria.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorreria.adsdk.config.AdEventOptions;
import com.lorreria.adsdk.config.XzyAdConfig;
import com.lorreria.adsdk.utils.LogUtils;
import com.lorreria.sdk.adobf.AdDebugPrefs;
import com.lorreria.sdk.adobf.DebugSettingsConfirmListener;
import com.lorreria.sdk.adobf.DebugSettingsHelper;
import com.lorreria.sdk.adobf.DebugTapCounter;
import com.lorreria.sdk.adobf.DialogDismissListener;

public class XzyAd {
    public static String getPolicyUrl(Context context) {
        return getPolicyUrl(context.getPackageName());
    }

    /**
     * The package name is concatenated as is, with no escaping, between a fixed prefix and
     * ".html"; the Context overload supplies context.getPackageName().
     */
    public static String getPolicyUrl(String packageName) {
        return "https://policy.sample-vendor.example/" + packageName + ".html";
    }

    public static String getUserAgreementUrl(Context context) {
        return getUserAgreementUrl(context.getPackageName());
    }

    public static String getUserAgreementUrl(String packageName) {
        return "https://agreement.sample-vendor.example/" + packageName + ".html";
    }

    public static void init(Context context, String appId, XzyAdConfig config) {
        XzyAdManager.getInstance().init(context, appId, config);
    }

    public static void start(XzyAdManager.InitCallback callback) {
        XzyAdManager.getInstance().start(callback);
    }

    public static boolean isReady() {
        return XzyAdManager.getInstance().isReady();
    }

    public static void payment(String eventName) {
        XzyAdManager.getInstance().payment(eventName);
    }

    /**
     * Wraps the container in a fresh AdEventOptions whose only value set here is the banner view,
     * then takes the same manager call as the options overload.
     */
    public static void adEvent(Activity activity, String scene, String eventType, FrameLayout bannerContainer) {
        AdEventOptions options = new AdEventOptions();
        options.setBannerView(bannerContainer);
        XzyAdManager.getInstance().adEvent(activity, scene, eventType, options);
    }

    public static void adEvent(Activity activity, String scene, String eventType, AdEventOptions options) {
        XzyAdManager.getInstance().adEvent(activity, scene, eventType, options);
    }

    /**
     * Passes no options object at all, using the manager's three-argument adEvent instead of
     * building an empty AdEventOptions.
     */
    public static void adEvent(Activity activity, final String scene, final String eventType) {
        XzyAdManager.getInstance().adEvent(activity, scene, eventType);
    }

    public static boolean isNetworkEnabled() {
        return XzyAdManager.getInstance().isNetworkEnabled();
    }

    // Seven taps, each within 2 seconds of the previous one, open the debug settings dialog.
    public static void onSecretMenuClick(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int tapCount = DebugTapCounter.tapCount;
            // The window is measured from lastTapTime, which is set only when a series starts, so
            // all seven taps must land within 2000 ms of the first: taps at 0, 300, 600, 900,
            // 1200, 1500 and 1800 ms open the dialog, while a tap at 2100 ms restarts the count at
            // 1.
            if (tapCount != 0 && elapsedRealtime - DebugTapCounter.lastTapTime <= 2000L) {
                if ((DebugTapCounter.tapCount = tapCount + 1) >= 7) {
                    // Both fields are cleared before the dialog is built, so the next tap starts a
                    // new series even if inflating or showing fails below.
                    DebugTapCounter.tapCount = 0;
                    DebugTapCounter.lastTapTime = 0L;
                    if (!activity.isFinishing()) {
                        try {
                            // Inflated without a parent because the view is handed to the dialog
                            // through setView.
                            View view = LayoutInflater.from(activity)
                                    .inflate(R.layout.xzy_ad_dialog_debug_settings, null);
                            TextView infoView = view.findViewById(R.id.xzy_debug_current_info);
                            RadioGroup channelGroup = view.findViewById(R.id.xzy_debug_channel_group);
                            RadioGroup adGroup = view.findViewById(R.id.xzy_debug_ad_group);
                            View cancelButton = view.findViewById(R.id.xzy_debug_btn_cancel);
                            View confirmButton = view.findViewById(R.id.xzy_debug_btn_confirm);
                            String channel = AdDebugPrefs.getChannel(activity);
                            String adMode = AdDebugPrefs.getAdMode(activity);
                            String channelId = XzyAdManager.getInstance().getChannelId();
                            // A null or empty channel id is shown as "-".
                            String shownChannelId = TextUtils.isEmpty(channelId) ? "-" : channelId;
                            // The mode label picks one of three fixed strings: one for "white",
                            // one for "black", and the third for any other value, including null.
                            infoView.setText(activity.getString(R.string.xzy_debug_current_fmt,
                                    DebugSettingsHelper.describeChannel(channel, shownChannelId),
                                    "white".equals(adMode) ? "\u52a0\u767d"
                                    : "black".equals(adMode) ? "\u52a0\u9ed1" : "\u670d\u52a1\u7aef"));
                            DebugSettingsHelper.checkChannel(channelGroup, channel);
                            // Same mapping as the label: any mode other than white or black checks
                            // the server option.
                            int adModeId = R.id.xzy_debug_ad_server;
                            if ("white".equals(adMode)) {
                                adModeId = R.id.xzy_debug_ad_white;
                            } else if ("black".equals(adMode)) {
                                adModeId = R.id.xzy_debug_ad_black;
                            }
                            // A missing button leaves the group with no selection instead of
                            // throwing.
                            RadioButton button = adGroup.findViewById(adModeId);
                            if (button != null) {
                                button.setChecked(true);
                            }
                            AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).setCancelable(true)
                                    .create();
                            // The dialog is created before the listeners so both can hold it;
                            // confirm also receives the two radio groups and the activity.
                            cancelButton.setOnClickListener(new DialogDismissListener(dialog));
                            confirmButton.setOnClickListener(
                                    new DebugSettingsConfirmListener(channelGroup, adGroup, activity, dialog));
                            dialog.show();
                        } catch (Exception e) {
                            LogUtils.e("DebugSettingsDialog", "show debug settings failed: " + e.getMessage());
                        }
                    }
                }
            } else {
                // First tap, or a tap after the window lapsed: a new series starts at count 1 with
                // this time as its start.
                DebugTapCounter.lastTapTime = elapsedRealtime;
                DebugTapCounter.tapCount = 1;
            }
        }
    }
}
