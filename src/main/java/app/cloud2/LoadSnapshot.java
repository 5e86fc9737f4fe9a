/*
 * Returns whatever the view model's repository gives from loadBackups as the coroutine result. Its
 * body matches ReloadSnapshot's exactly. Nothing suspends, so the value comes back directly from
 * invokeSuspend.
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

public final class LoadSnapshot extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeskViewModel viewModel;

    public LoadSnapshot(DeskViewModel deskViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = deskViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadSnapshot(this.viewModel, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadSnapshot) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A resume with a failure rethrows here, so loadBackups runs only on a normal start.
        ResultKt.throwOnFailure(obj);
        // invoke passes this value straight back to whoever launched the lambda.
        return this.viewModel.repo.loadBackups();
    }
}
