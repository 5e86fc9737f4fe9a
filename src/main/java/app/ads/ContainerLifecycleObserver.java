/*
 * Lifecycle side of the ad container: on resume it posts a height re-measure, and on destroy it
 * empties the container.
 */
package app.ads;

import android.widget.FrameLayout;

import androidx.compose.runtime.MutableIntState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Re-measures the ad view when the page resumes and drops it when the page is destroyed.
 */
public final class ContainerLifecycleObserver implements LifecycleEventObserver {
    public final FrameLayout container;
    public final MutableIntState update;

    public ContainerLifecycleObserver(FrameLayout container, MutableIntState update) {
        this.container = container;
        this.update = update;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // Posted to the container's message queue instead of run at once, so the heights are
            // read after the current resume handling finishes.
            container.post(new MonitorAction(0, container, update));
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // Drops the ad views so the destroyed page no longer holds them.
            container.removeAllViews();
        }
    }
}
