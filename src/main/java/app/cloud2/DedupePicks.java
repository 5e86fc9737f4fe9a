/*
 * Merges a list of newly picked PendingFile entries into the view model's _pick state, removes
 * duplicates by source path and adds every new path to the selected set. The incoming items go
 * first in the merge and the first entry per path is kept, so a new entry replaces an existing one
 * with the same path. The update uses a compare-and-set loop and recomputes the merge from the
 * latest state on each retry. Nothing suspends, so the body runs straight through and returns
 * Unit.
 */
package app.cloud2;

import kotlin.ResultKt;
import app.cloud.PendingFile;
import com.taldafen.vault.ui.DeskViewModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class DedupePicks extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeskViewModel viewModel;
    public final List items;

    public DedupePicks(DeskViewModel deskViewModel, List list, Continuation continuation) {
        super(2, continuation);
        this.viewModel = deskViewModel;
        this.items = list;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new DedupePicks(this.viewModel, this.items, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((DedupePicks) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        List list;
        Object value;
        PickFilesUiState copy;
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MutableStateFlow mutableStateFlowImpl = this.viewModel._pick;
        do {
            value = mutableStateFlowImpl.getValue();
            PickFilesUiState pickFilesUiState = (PickFilesUiState) value;
            list = this.items;
            // Example: new items [A, B] and existing files [B', C] merge to [A, B, B', C]. The
            // seen-set pass then keeps [A, B, C] and drops B' because B's path came first.
            List merged = CollectionsKt.plus((Collection) list, (Iterable) pickFilesUiState.getFiles());
            // keep the first entry for each source path
            ArrayList result = new ArrayList();
            HashSet seen = new HashSet();
            Iterator it = merged.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (seen.add(((PendingFile) next).getSourcePath())) {
                    result.add(next);
                }
            }
            // Every new item's path is collected, including paths repeated within the new list.
            // The set union below absorbs those repeats, and previously selected paths stay
            // selected.
            ArrayList newPaths = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                newPaths.add(((PendingFile) it2.next()).getSourcePath());
            }
            Set selected = SetsKt.plus(pickFilesUiState.getSelected(), (Iterable) newPaths);
            // Only the file list, the selection and the second argument (set to false) change.
            // Group, backingUp, progress, message, saving and error are copied through from the
            // state that was read.
            copy = pickFilesUiState.copy(pickFilesUiState.getGroup(), false, result, selected, pickFilesUiState.getBackingUp(), pickFilesUiState.getProgress(), pickFilesUiState.getMessage(), pickFilesUiState.getSaving(), pickFilesUiState.getError());
        } while (!mutableStateFlowImpl.compareAndSet(value, copy));
        return Unit.INSTANCE;
    }
}
