// STAND-IN for the Tencent GDT ad SDK (com.qq.e, vendor download, not served here): a native express ad view
// (type only).
package com.qq.e.ads.nativ;

public class NativeExpressADView {
}
