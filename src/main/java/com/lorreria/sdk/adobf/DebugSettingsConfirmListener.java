/*
 * Handles the debug dialog's confirm button. It maps the two radio group selections to a channel
 * name and an ad mode, saves both through AdDebugPrefs and then dismisses the dialog.
 */
package com.lorreria.sdk.adobf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import com.lorreria.adsdk.R;

/**
 * 保存所选渠道和广告模式后关闭对话框。
 */
public final class DebugSettingsConfirmListener implements View.OnClickListener {
    private final RadioGroup channelGroup;
    private final RadioGroup adGroup;
    private final Activity activity;
    private final AlertDialog dialog;

    public DebugSettingsConfirmListener(RadioGroup channelGroup, RadioGroup adGroup, Activity activity, AlertDialog dialog) {
        this.channelGroup = channelGroup;
        this.adGroup = adGroup;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int adId = adGroup.getCheckedRadioButtonId();
        // Any other id, including -1 when nothing is checked, maps to "server".
        String adMode = adId == R.id.xzy_debug_ad_white ? "white" : adId == R.id.xzy_debug_ad_black ? "black" : "server";
        // channelOf also falls back to "server" for an unknown id, so both saved values always
        // have a value.
        AdDebugPrefs.save(activity, DebugSettingsHelper.channelOf(channelGroup.getCheckedRadioButtonId()), adMode);
        dialog.dismiss();
    }
}
