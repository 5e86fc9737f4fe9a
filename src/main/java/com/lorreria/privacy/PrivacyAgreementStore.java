/*
 * Persists the consent flag in its own SharedPreferences file and answers whether consent exists,
 * falling back to a configured older preferences file and key.
 */
package com.lorreria.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 是否已同意协议的本地存储；配置了旧存储（legacyStore）时，旧存储里已同意也算。
 */
final class PrivacyAgreementStore {
    private static final String PREFS = "privacy_agreement";
    private static final String KEY_AGREED = "agreed";

    private PrivacyAgreementStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static boolean isAgreed(Context context, PrivacyAgreementConfig config) {
        if (prefs(context).getBoolean(KEY_AGREED, false)) {
            return true;
        }
        String legacyPrefs = config.getLegacyPrefsName();
        String legacyKey = config.getLegacyBooleanKey();
        // The fallback applies only when both the legacy file name and the legacy key are
        // configured; the legacy value is only read, never written.
        return legacyPrefs != null && legacyKey != null
                && context.getSharedPreferences(legacyPrefs, Context.MODE_PRIVATE).getBoolean(legacyKey, false);
    }

    static void setAgreed(Context context, boolean agreed) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        prefs(context).edit().putBoolean(KEY_AGREED, agreed).apply();
    }
}
