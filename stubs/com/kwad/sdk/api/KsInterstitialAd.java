// STAND-IN for the Kuaishou interstitial ad of the Kuaishou ad SDK (vendor download, not served here): only the listener
// setter the app calls; no ad is ever loaded.
package com.kwad.sdk.api;

public interface KsInterstitialAd {
    interface AdInteractionListener {
    }

    void setAdInteractionListener(AdInteractionListener listener);
}
