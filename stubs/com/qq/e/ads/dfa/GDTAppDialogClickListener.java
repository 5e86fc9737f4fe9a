// STAND-IN for the Tencent GDT ad SDK (com.qq.e, vendor download, not served here): download-confirm dialog
// button callback.
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int button);
}
