/*
 * Coroutine body that sends one ad event, with "other" and "other_full", through AdRouter for the
 * given Activity. It does so only when the activity is non-null and not finishing. It has no
 * suspension point, so it finishes in a single step and returns Unit.
 */
package app.ads;

import android.app.Activity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import ads.AdRouter;

public final class ReportScreenJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Activity activity;

    public ReportScreenJob(Activity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each start builds a fresh instance bound to the same activity, as the coroutine
        // machinery expects.
        return new ReportScreenJob(this.activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ReportScreenJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any event is sent.
        ResultKt.throwOnFailure(result);
        // Skips the event when there is no activity or the screen is already closing.
        if (this.activity != null && !this.activity.isFinishing()) {
            AdRouter.sendAdEvent(this.activity, "other", "other_full", null);
        }
        return Unit.INSTANCE;
    }
}
