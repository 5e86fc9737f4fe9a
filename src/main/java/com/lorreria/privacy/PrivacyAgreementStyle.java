/*
 * Lists the consent dialog styles; MODERN is the only value.
 */
package com.lorreria.privacy;

/**
 * 协议弹窗样式。
 */
public enum PrivacyAgreementStyle {
    MODERN
}
