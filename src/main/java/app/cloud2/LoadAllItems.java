/*
 * Loads every backed-up file for a BackupGroup's categories and converts each BackedFileItem into
 * a MigrateRemoteFile. The list is the coroutine's result. findBackedFiles takes no continuation,
 * so the body never suspends and invokeSuspend returns the list itself rather than
 * COROUTINE_SUSPENDED.
 */
package app.cloud2;

import kotlin.ResultKt;
import app.cloud.BackedFileItem;
import app.cloud.BackupGroup;
import app.cloud.MigrateRemoteFile;
import com.taldafen.vault.ui.DeskViewModel;
import java.util.ArrayList;
import java.util.Iterator;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LoadAllItems extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeskViewModel viewModel;
    public final BackupGroup request;

    public LoadAllItems(DeskViewModel deskViewModel, BackupGroup backupGroup, Continuation continuation) {
        super(2, continuation);
        this.viewModel = deskViewModel;
        this.request = backupGroup;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadAllItems(this.viewModel, this.request, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadAllItems) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Iterable iterable;
        CoroutineSingletons coroutineSingleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Integer.MAX_VALUE as the limit means no practical cap. BrowseRefresh calls the same
        // method with 200.
        iterable = this.viewModel.repo.findBackedFiles(Integer.MAX_VALUE, this.request.getCategories());
        // collectionSizeOrDefault uses the real size when the result is a Collection and 10
        // otherwise, so for a List the ArrayList is sized exactly.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        // Nothing is filtered. Output order and size match what findBackedFiles returned.
        while (it.hasNext()) {
            BackedFileItem item = (BackedFileItem) it.next();
            String absolutePath = item.getAbsolutePath();
            // The absolute path fills both the first and sixth constructor arguments, and the
            // fifth is always null. Display name, size, category and date are copied unchanged.
            arrayList.add(new MigrateRemoteFile(absolutePath, item.getDisplayName(), item.getSizeBytes(), item.getCategory(), null, absolutePath, item.getDateMs()));
        }
        return arrayList;
    }
}
