// STAND-IN for the Tencent GDT ad SDK (com.qq.e, vendor download, not served here): a native ad's data,
// only the calls the app makes; no ad is ever loaded.
package com.qq.e.ads.nativ;

import com.qq.e.comm.pi.LADI;

public interface NativeUnifiedADData extends LADI {
    void destroy();

    void sendWinNotification(int price);
}
