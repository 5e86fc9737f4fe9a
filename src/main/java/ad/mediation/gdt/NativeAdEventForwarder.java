/*
 * Receives native ad and video events for one wrapper. Exposure and clicks are passed to the
 * wrapper's mGMAd as a SparseArray filled by a6.j; the two calls differ only in their first
 * argument, 1008 or 1009. Several video callbacks only log under the wrapper's tag, and the
 * remaining callbacks do nothing. With no mGMAd attached, exposure and clicks are dropped.
 */
package ad.mediation.gdt;

import android.util.SparseArray;

import com.bytedance.msdk.adapter.gdt.base.utils.MediationApiLog;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.a6;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public final class NativeAdEventForwarder implements NativeADEventListener,
        NativeADMediaListener {

    public final NativeAdWrapper adWrapper;

    public NativeAdEventForwarder(NativeAdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    @Override
    public void onADExposed() {
        // A fresh array is built for each event, so nothing from an earlier exposure or click
        // carries into this one.
        if (adWrapper.mGMAd != null) {
            SparseArray<Object> array = new SparseArray<>();
            a6.j(1008, array, -99999987, -99999985, Void.class);
            adWrapper.mGMAd.apply(array);
        }
    }

    @Override
    public void onADClicked() {
        if (adWrapper.mGMAd != null) {
            SparseArray<Object> array = new SparseArray<>();
            // Identical to the exposure path apart from 1009 in place of 1008.
            a6.j(1009, array, -99999987, -99999985, Void.class);
            adWrapper.mGMAd.apply(array);
        }
    }

    /**
     * Errors reported here are neither logged nor passed to mGMAd.
     */
    @Override
    public void onADError(AdError adError) {
    }

    @Override
    public void onADStatusChanged() {
    }

    @Override
    public void onVideoInit() {
        MediationApiLog.i(adWrapper.tag, "onVideoInit: ");
    }

    @Override
    public void onVideoLoading() {
        MediationApiLog.i(adWrapper.tag, "onVideoLoading: ");
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        MediationApiLog.i(adWrapper.tag, "onVideoLoaded: ");
    }

    @Override
    public void onVideoStart() {
        MediationApiLog.i(adWrapper.tag, "onVideoStart");
    }

    /**
     * Pause, resume and completion are ignored, unlike start and stop, which are logged.
     */
    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoCompleted() {

    }

    @Override
    public void onVideoError(AdError adError) {
    }

    @Override
    public void onVideoReady() {
        MediationApiLog.i(adWrapper.tag, "onVideoReady");
    }

    @Override
    public void onVideoClicked() {
        MediationApiLog.i(adWrapper.tag, "onVideoClicked");
    }

    @Override
    public void onVideoStop() {
        MediationApiLog.i(adWrapper.tag, "onVideoStop");
    }
}
