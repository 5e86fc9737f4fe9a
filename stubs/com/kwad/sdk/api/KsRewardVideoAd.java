// STAND-IN for the Kuaishou reward video ad of the Kuaishou ad SDK (vendor download, not served here): only the listener
// setter the app calls; no ad is ever loaded.
package com.kwad.sdk.api;

public interface KsRewardVideoAd {
    interface RewardAdInteractionListener {
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);
}
