package com.lorreria.privacy;

/**
 * 隐私政策 / 用户协议地址：{base}{包名}.html。base 是可改的设置，默认指向本机。
 */
public final class PrivacyUrlProvider {
    public static String policyBaseUrl = "http://127.0.0.1:8080/policy/";
    public static String agreementBaseUrl = "http://127.0.0.1:8080/agreement/";

    private PrivacyUrlProvider() {
    }

    public static String getPolicyUrl(String packageName) {
        return policyBaseUrl + packageName + ".html";
    }

    public static String getUserAgreementUrl(String packageName) {
        return agreementBaseUrl + packageName + ".html";
    }
}
