// STAND-IN for the Tencent GDT ad SDK (com.qq.e, vendor download, not served here): the loaded-ad data
// interface, with only its validity check.
package com.qq.e.comm.pi;

public interface LADI {
    boolean isValid();
}
