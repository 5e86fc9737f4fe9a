// STAND-IN for the Kuaishou native ad of the Kuaishou ad SDK (vendor download, not served here): only the listener
// setter the app calls; no ad is ever loaded.
package com.kwad.sdk.api;

public interface KsNativeAd {
    interface VideoPlayListener {
    }

    void setVideoPlayListener(VideoPlayListener listener);
}
