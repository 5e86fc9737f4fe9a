/*
 * Global layout listener that re-measures the ad height synchronously after each layout pass.
 */
package app.ads;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.compose.runtime.MutableIntState;

/**
 * Re-measures the ad view after every layout pass.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FrameLayout container;
    public final MutableIntState update;

    public LayoutListener(FrameLayout container, MutableIntState update) {
        this.container = container;
        this.update = update;
    }

    @Override
    public final void onGlobalLayout() {
        // Runs inline, because layout has just finished and the measured heights are fresh.
        new MonitorAction(0, container, update).run();
    }
}
