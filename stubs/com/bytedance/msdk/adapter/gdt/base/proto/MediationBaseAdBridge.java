// STAND-IN for the GroMore mediation adapter's base ad bridge (ad SDK adapter, not served here): the mediation
// ad mGMAd receives events as a SparseArray with the event code under -99999987; show and click send
// 1008 and 1009, as the adapter's event forwarders do.
package com.bytedance.msdk.adapter.gdt.base.proto;

import android.util.SparseArray;

import java.util.function.Function;

public class MediationBaseAdBridge {
    public Function<SparseArray<Object>, Object> mGMAd;

    public void notifyOnShowAd() {
        send(1008);
    }

    public void notifyOnClickAd() {
        send(1009);
    }

    private void send(int code) {
        if (mGMAd != null) {
            SparseArray<Object> array = new SparseArray<>();
            array.put(-99999987, code);
            array.put(-99999985, Void.class);
            mGMAd.apply(array);
        }
    }
}
