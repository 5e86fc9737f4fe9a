/*
 * Undoes three registrations on a container when Compose disposes the effect: a lifecycle
 * observer, the hierarchy change listener and a global layout listener.
 */
package app.ads;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LayoutDisposable implements DisposableEffectResult {
    public final LifecycleOwner lifecycleOwner;
    public final LifecycleEventObserver lifecycleObserver;
    public final FrameLayout container;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public LayoutDisposable(LifecycleOwner lifecycleOwner, ContainerLifecycleObserver containerLifecycleObserver, FrameLayout frameLayout, LayoutListener layoutListener) {
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleObserver = containerLifecycleObserver;
        this.container = frameLayout;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void dispose() {
        this.lifecycleOwner.getLifecycle().removeObserver(this.lifecycleObserver);
        // A null listener clears whatever hierarchy listener the container has, whoever set it,
        // because a view group holds only one at a time.
        this.container.setOnHierarchyChangeListener(null);
        // Removal only works when given the same instance that was added. With any other instance
        // the listener keeps firing after disposal.
        this.container.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
    }
}
