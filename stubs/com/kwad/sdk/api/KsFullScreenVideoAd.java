// STAND-IN for the Kuaishou full-screen video ad of the Kuaishou ad SDK (vendor download, not served here): only the listener
// setter the app calls; no ad is ever loaded.
package com.kwad.sdk.api;

public interface KsFullScreenVideoAd {
    interface FullScreenVideoAdInteractionListener {
    }

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);
}
