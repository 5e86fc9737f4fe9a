/*
 * Comparator with four orderings chosen by kind. Kinds 0, 1 and the default sort by getDateMs,
 * newest first, on DateGroup, on BackupEntry values of Map.Entry, and on MigrateRemoteFile. Kind 2
 * orders Views top to bottom.
 */
package app.ads;

import android.view.View;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;
import app.cloud.BackupEntry;
import app.cloud.MigrateRemoteFile;

public final class ElementComparator implements Comparator {
    public final int kind;

    public ElementComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0:
                // Passing right before left makes the order descending: 300 sorts before 100.
                return ComparisonsKt.compareValues(((DateGroup) right).getDateMs(), ((DateGroup) left).getDateMs());
            case 1:
                return ComparisonsKt.compareValues(((BackupEntry) ((Map.Entry) right).getValue()).getDateMs(), ((BackupEntry) ((Map.Entry) left).getValue()).getDateMs());
            case 2:
                View leftView = (View) left;
                View rightView = (View) right;
                // A view whose top is 10 sorts before one at 40, because 10 - 40 is negative.
                return leftView.getTop() - rightView.getTop();
            default:
                return ComparisonsKt.compareValues(((MigrateRemoteFile) right).getDateMs(), ((MigrateRemoteFile) left).getDateMs());
        }
    }
}
