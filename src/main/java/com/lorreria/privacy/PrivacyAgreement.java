/*
 * Static entry point for the privacy consent flow. checkAndShow asks PrivacyAgreementStore whether
 * consent is already recorded and runs the callback at once if so. Otherwise it shows
 * PrivacyAgreementDialog with the callback and a decline action. The overloads without a config
 * build a default PrivacyAgreementConfig from the given context. The URL getters prefer configured
 * addresses and fall back to XzyAd, and the open methods launch PrivacyWebActivity with a
 * localized title and that URL.
 */
package com.lorreria.privacy;

import android.app.Activity;
import android.content.Context;

import com.lorreria.adsdk.XzyAd;

/**
 * 隐私协议统一入口。
 *
 * <pre>
 * PrivacyAgreement.checkAndShow(this, () -&gt; {
 *     // 已同意后执行
 * });
 * </pre>
 */
public final class PrivacyAgreement {

    private PrivacyAgreement() {
    }

    /**
     * A fresh default config is built on every call, so its text and colors come from the
     * activity's resources each time.
     */
    public static void checkAndShow(Activity activity, Runnable onAgree) {
        checkAndShow(
                activity,
                PrivacyAgreementConfig.defaults().build(activity),
                onAgree);
    }

    public static void checkAndShow(
            Activity activity,
            PrivacyAgreementConfig config,
            Runnable onAgree) {
        // When consent is already stored, onAgree runs synchronously on the caller's thread.
        // Otherwise it is handed to the dialog, which decides when it runs.
        if (PrivacyAgreementStore.isAgreed(activity, config)) {
            onAgree.run();
            return;
        }
        PrivacyAgreementDialog.show(
                activity,
                config,
                onAgree,
                new Runnable() {
                    @Override
                    public void run() {
                        // Declining ends this activity and those below it in the same task only
                        // when exitOnDecline is set, which is the builder default. Otherwise
                        // decline does nothing here.
                        if (config.isExitOnDecline()) {
                            activity.finishAffinity();
                        }
                    }
                });
    }

    /**
     * The default config carries no legacy store names, unlike the config built by the legacy
     * checkAndShow overload.
     */
    public static boolean isAgreed(Context context) {
        return PrivacyAgreementStore.isAgreed(
                context,
                PrivacyAgreementConfig.defaults().build(context));
    }

    public static boolean isAgreed(Context context, PrivacyAgreementConfig config) {
        return PrivacyAgreementStore.isAgreed(context, config);
    }

    public static void openPrivacyPolicy(Context context) {
        openPrivacyPolicy(context, PrivacyAgreementConfig.defaults().build(context));
    }

    public static void openPrivacyPolicy(Context context, PrivacyAgreementConfig config) {
        context.startActivity(PrivacyWebActivity.newIntent(
                context,
                context.getString(R.string.pa_privacy_policy),
                getPolicyUrl(context, config)));
    }

    public static void openUserAgreement(Context context) {
        openUserAgreement(context, PrivacyAgreementConfig.defaults().build(context));
    }

    public static void openUserAgreement(Context context, PrivacyAgreementConfig config) {
        context.startActivity(PrivacyWebActivity.newIntent(
                context,
                context.getString(R.string.pa_user_agreement),
                getUserAgreementUrl(context, config)));
    }

    public static void setAgreed(Context context, boolean agreed) {
        PrivacyAgreementStore.setAgreed(context, agreed);
    }

    /**
     * Ignores any configured URL and keys the XzyAd lookup directly by the context's package name.
     */
    public static String getPolicyUrl(Context context) {
        return XzyAd.getPolicyUrl(context.getPackageName());
    }

    /**
     * A null or empty configured URL falls back to XzyAd's address, keyed by the configured package
     * name or else the context's.
     */
    public static String getPolicyUrl(Context context, PrivacyAgreementConfig config) {
        if (config.getPrivacyUrl() != null && !config.getPrivacyUrl().isEmpty()) {
            return config.getPrivacyUrl();
        }
        return XzyAd.getPolicyUrl(config.resolvePackageName(context));
    }

    public static String getUserAgreementUrl(Context context) {
        return XzyAd.getUserAgreementUrl(context.getPackageName());
    }

    /**
     * Uses the same fallback order as getPolicyUrl with a config: a non-empty configured URL wins,
     * otherwise XzyAd is keyed by resolvePackageName.
     */
    public static String getUserAgreementUrl(Context context, PrivacyAgreementConfig config) {
        if (config.getUserAgreementUrl() != null && !config.getUserAgreementUrl().isEmpty()) {
            return config.getUserAgreementUrl();
        }
        return XzyAd.getUserAgreementUrl(config.resolvePackageName(context));
    }

    /** 沿用旧的本地存储 key。 */
    public static void checkAndShow(
            Activity activity,
            String legacyPrefsName,
            String legacyBooleanKey,
            Runnable onAgree) {
        // Only the legacy store names differ from the defaults; everything else is built from the
        // activity.
        checkAndShow(
                activity,
                PrivacyAgreementConfig.defaults()
                        .legacyStore(legacyPrefsName, legacyBooleanKey)
                        .build(activity),
                onAgree);
    }
}
