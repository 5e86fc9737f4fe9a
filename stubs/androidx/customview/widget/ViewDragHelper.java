// STAND-IN for androidx.customview.widget.ViewDragHelper (Android-only AAR, not served here): only the
// settle step the sheet behaviours' posted runnables call. Nothing is dragged, so it never keeps settling.
package androidx.customview.widget;

public class ViewDragHelper {
    public boolean continueSettling(boolean deferCallbacks) {
        return false;
    }
}
