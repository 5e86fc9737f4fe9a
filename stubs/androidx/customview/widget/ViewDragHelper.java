// STAND-IN for androidx.customview.widget.ViewDragHelper (its served AAR needs androidx.core's Android classes,
// which this desktop-jar build does not have): only the settle step the sheet behaviours' posted runnables call. Nothing is dragged, so it never keeps settling.
package androidx.customview.widget;

public class ViewDragHelper {
    public boolean continueSettling(boolean deferCallbacks) {
        return false;
    }
}
