/*
 * Builds and shows the privacy consent dialog. The body text gets clickable spans on the privacy
 * and user agreement labels, which call PrivacyAgreement's open methods, and a padded TextView
 * shows the text. The agree button records consent in PrivacyAgreementStore and then runs onAgree;
 * the decline button runs onDecline and stores nothing.
 */
package com.lorreria.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 隐私协议弹窗：正文中的《隐私政策》《用户协议》可点开网页；同意记入存储后执行 onAgree，不同意执行 onDecline。
 */
final class PrivacyAgreementDialog {

    private PrivacyAgreementDialog() {
    }

    static void show(Activity activity, PrivacyAgreementConfig config, Runnable onAgree, Runnable onDecline) {
        SpannableString body = new SpannableString(config.getBodyText());
        link(body, config.getPrivacyLabel(), config.getLinkColor(),
                () -> PrivacyAgreement.openPrivacyPolicy(activity, config));
        link(body, config.getUserAgreementLabel(), config.getLinkColor(),
                () -> PrivacyAgreement.openUserAgreement(activity, config));
        TextView message = new TextView(activity);
        // 20dp converted to pixels: at density 3 this is 60px at the sides and 30px on top.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        message.setPadding(pad, pad / 2, pad, 0);
        message.setText(body);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        // The dialog is not cancelable, so the back key and outside taps cannot close it before
        // the user chooses.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.pa_agreement_title)
                .setView(message)
                .setCancelable(false)
                .setPositiveButton(R.string.pa_agree, (DialogInterface d, int which) -> {
                    // Consent is stored before onAgree runs, so any code that onAgree starts
                    // already sees isAgreed as true.
                    PrivacyAgreementStore.setAgreed(activity, true);
                    onAgree.run();
                })
                .setNegativeButton(R.string.pa_disagree, (DialogInterface d, int which) -> onDecline.run())
                .create();
        dialog.show();
        // getButton returns the button only after show, which is why the color is set here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(config.getPrimaryColor());
    }

    private static void link(SpannableString text, String label, int color, Runnable open) {
        // Only the first occurrence of the label is linked; a label that does not appear in the
        // body gets no link.
        int start = text.toString().indexOf(label);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                open.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
