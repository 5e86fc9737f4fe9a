/*
 * Returns the result of repo.loadBackups() from the view model as this coroutine's value, the same
 * body as LoadSnapshot. No call here takes a continuation, so the body never suspends.
 */
package app.cloud2;

import kotlin.ResultKt;
import com.taldafen.vault.ui.DeskViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReloadSnapshot extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeskViewModel viewModel;

    public ReloadSnapshot(DeskViewModel deskViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = deskViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReloadSnapshot(this.viewModel, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ReloadSnapshot) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, in which case the repository is
        // not read.
        ResultKt.throwOnFailure(obj);
        // invoke returns this value unchanged, so the caller receives the loaded backups directly.
        return this.viewModel.repo.loadBackups();
    }
}
