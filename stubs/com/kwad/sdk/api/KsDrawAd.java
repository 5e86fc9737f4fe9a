// STAND-IN for the Kuaishou ad SDK's draw (feed video) ad (vendor download, not served here): only the view
// getter the app calls; no ad is ever loaded.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsDrawAd {
    View getDrawView(Context context);
}
