/*
 * Comparator whose ordering depends on kind, and target is cast to a different type for each kind.
 * Kind 0 treats target as a function from an element to a Long and sorts by that value, largest
 * first. Kind 1 orders the MaterialButtons of the toggle group held in target by checked state,
 * then pressed state, then child position. Any other kind uses target as a Comparator and breaks
 * its ties by Map.Entry key.
 */
package app.ads;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlin.comparisons.ComparisonsKt;

public final class ChainComparator implements Comparator {
    public final int kind;
    public final Object target;

    public ChainComparator(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0:
                // Arguments go in as right then left, which reverses the order: values 5 and 9
                // sort as 9 before 5. compareValues counts null as smaller than any value, so
                // elements mapped to null end up last.
                return ComparisonsKt.compareValues((Long) ((Function1) this.target).invoke(right), (Long) ((Function1) this.target).invoke(left));
            case 1:
                MaterialButton leftButton = (MaterialButton) left;
                MaterialButton rightButton = (MaterialButton) right;
                // Boolean.compareTo puts false before true, so unchecked buttons sort ahead of
                // checked ones.
                int result = Boolean.valueOf(leftButton.isChecked()).compareTo(Boolean.valueOf(rightButton.isChecked()));
                if (result == 0 && (result = Boolean.valueOf(leftButton.isPressed()).compareTo(Boolean.valueOf(rightButton.isPressed()))) == 0) {
                    // When both checked and pressed states are equal, layout position in the group
                    // decides, which keeps the result consistent.
                    return Integer.valueOf(((MaterialButtonToggleGroup) this.target).indexOfChild(leftButton)).compareTo(Integer.valueOf(((MaterialButtonToggleGroup) this.target).indexOfChild(rightButton)));
                }
                return result;
            default:
                int compare = ((Comparator) this.target).compare(left, right);
                // Ties break on ascending keys, so elements must be Map.Entry instances with
                // Comparable keys, or the casts throw ClassCastException.
                return compare != 0 ? compare : ComparisonsKt.compareValues((Comparable) ((Map.Entry) left).getKey(), (Comparable) ((Map.Entry) right).getKey());
        }
    }
}
