/*
 * Finds the tallest visible child's measured height and writes it to the shared height state. The
 * layout listener runs it inline; the lifecycle observer posts it on resume.
 */
package app.ads;

import android.view.View;
import android.widget.FrameLayout;

import androidx.compose.runtime.MutableIntState;

/**
 * Copies the height of the ad view inside the container into the state, so the Compose frame
 * grows to fit it (0 while the container is empty).
 */
public final class MonitorAction implements Runnable {
    public final int kind;
    public final FrameLayout container;
    public final MutableIntState update;

    public MonitorAction(int kind, FrameLayout container, MutableIntState update) {
        this.kind = kind;
        this.container = container;
        this.update = update;
    }

    @Override
    public final void run() {
        int height = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // GONE children take no space and are skipped; INVISIBLE ones still count.
            if (child.getVisibility() != View.GONE) {
                // Max rather than sum because FrameLayout stacks its children: children of 120 and
                // 300 px give 300. Heights are in pixels and are 0 before the first measure.
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        update.setIntValue(height);
    }
}
