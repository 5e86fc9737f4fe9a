/*
 * Loads up to 200 backed-up files for the categories of a BackupGroup and writes them into the
 * view model's _backedBrowse state. invoke builds a fresh instance through create and runs
 * invokeSuspend once. findBackedFiles returns a List directly and takes no continuation, so
 * nothing here suspends and the whole body runs on the caller's dispatcher.
 */
package app.cloud2;

import kotlin.ResultKt;
import app.cloud.BackupGroup;
import app.cloud.BackupManager;
import com.taldafen.vault.ui.DeskViewModel;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class BrowseRefresh extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeskViewModel viewModel;
    public final BackupGroup request;

    public BrowseRefresh(DeskViewModel deskViewModel, BackupGroup backupGroup, Continuation continuation) {
        super(2, continuation);
        this.viewModel = deskViewModel;
        this.request = backupGroup;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new BrowseRefresh(this.viewModel, this.request, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((BrowseRefresh) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Object obj2;
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DeskViewModel deskViewModel = this.viewModel;
        BackupManager backupManager = deskViewModel.repo;
        // The group's categories filter the query. The 200 limit is the first argument, and
        // nothing here checks whether more matches exist.
        List categories = this.request.getCategories();
        List items = backupManager.findBackedFiles(200, categories);
        MutableStateFlow mutableStateFlowRef = deskViewModel._backedBrowse;
        // Compare-and-set retry loop. If another writer changes the state between getValue and
        // compareAndSet, the copy is rebuilt from the newer value, so that writer's fields are not
        // overwritten. The copy keeps the group, sets the boolean argument to false, replaces the
        // items and passes an empty set.
        do {
            obj2 = mutableStateFlowRef.getValue();
        } while (!mutableStateFlowRef.compareAndSet(obj2, ((BackedBrowseUiState) obj2).copy(((BackedBrowseUiState) obj2).getGroup(), false, items, SetsKt.emptySet())));
        return Unit.INSTANCE;
    }
}
