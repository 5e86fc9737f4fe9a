/*
 * Deletes one BackupRecord through the view model's repository and then calls refreshAll on that
 * view model. Neither call takes a continuation, so the body runs to completion without
 * suspending.
 */
package app.cloud2;

import kotlin.ResultKt;
import app.cloud.BackupRecord;
import com.taldafen.vault.ui.DeskViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RemoveEntry extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeskViewModel viewModel;
    public final BackupRecord entry;

    public RemoveEntry(DeskViewModel deskViewModel, BackupRecord backupRecord, Continuation continuation) {
        super(2, continuation);
        this.viewModel = deskViewModel;
        this.entry = backupRecord;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new RemoveEntry(this.viewModel, this.entry, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((RemoveEntry) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DeskViewModel deskViewModel = this.viewModel;
        // The order matters: refreshAll runs only after deleteBackup returns. If the delete
        // throws, refreshAll is skipped and the exception leaves invokeSuspend.
        deskViewModel.repo.deleteBackup(this.entry);
        deskViewModel.refreshAll();
        return Unit.INSTANCE;
    }
}
