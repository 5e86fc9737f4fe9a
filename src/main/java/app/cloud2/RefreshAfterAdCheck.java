/*
 * Reads the ad manager's isAdSwitch() flag and picks one of two branches: false clears the cloud
 * pull cache, true deletes every stored backup record. In both cases it then calls refreshAll on
 * the view model. Nothing suspends, so the whole body runs on the calling thread.
 */
package app.cloud2;

import kotlin.ResultKt;
import app.cloud.BackupManager;
import app.cloud.BackupRecord;
import app.cloud.CloudFiles;
import com.taldafen.vault.ui.DeskViewModel;
import com.lorreria.adsdk.XzyAdManager;
import java.util.Iterator;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshAfterAdCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeskViewModel viewModel;

    public RefreshAfterAdCheck(DeskViewModel deskViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = deskViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshAfterAdCheck(this.viewModel, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshAfterAdCheck) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DeskViewModel deskViewModel = this.viewModel;
        BackupManager backupManager = deskViewModel.repo;
        Object adSwitch;
        // Any Throwable from getInstance or isAdSwitch is caught and wrapped as a Result.Failure
        // instead of escaping the coroutine.
        try {
            adSwitch = XzyAdManager.getInstance().isAdSwitch();
        } catch (Throwable th) {
            adSwitch = ResultKt.createFailure(th);
        }
        // A Failure counts as FALSE. So when isAdSwitch throws or returns false, only the pull
        // cache for the repository's context is cleared.
        if (!(Boolean) (adSwitch instanceof Result.Failure ? Boolean.FALSE : adSwitch)) {
            CloudFiles.INSTANCE.clearPullCache(backupManager.getContext());
        } else {
            // Records are deleted one at a time, in the order loadBackups returns them. If
            // deleteBackup throws, the loop stops and refreshAll is skipped.
            Iterator iterator = backupManager.loadBackups().iterator();
            while (iterator.hasNext()) {
                backupManager.deleteBackup((BackupRecord) iterator.next());
            }
        }
        deskViewModel.refreshAll();
        return Unit.INSTANCE;
    }
}
