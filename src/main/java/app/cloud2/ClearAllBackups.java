package app.cloud2;

import kotlin.ResultKt;
import com.taldafen.vault.ui.DeskViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Calls repo.clearAll(), exactly as ClearRepoData does. It returns Unit, so callers learn
 * nothing about what was removed.
 */
public final class ClearAllBackups extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeskViewModel viewModel;

    public ClearAllBackups(DeskViewModel deskViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = deskViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearAllBackups(this.viewModel, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearAllBackups) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result, in which case clearAll is not called.
        ResultKt.throwOnFailure(obj);
        this.viewModel.repo.clearAll();
        return Unit.INSTANCE;
    }
}
