/*
 * Watches a FrameLayout's children. On each child added or removed, it posts a MonitorAction of
 * kind 0 with the container and the shared MutableIntState to the container's queue, so that
 * action runs after the hierarchy callback returns rather than inside it.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.runtime.MutableIntState;

public final class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
    public final FrameLayout container;
    public final MutableIntState update;

    public HierarchyChangeListener(FrameLayout frameLayout, MutableIntState mutableIntState) {
        this.container = frameLayout;
        this.update = mutableIntState;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        this.container.post(new MonitorAction(0, this.container, this.update));
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        this.container.post(new MonitorAction(0, this.container, this.update));
    }
}
