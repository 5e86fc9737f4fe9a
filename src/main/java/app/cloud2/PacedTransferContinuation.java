/*
 * Continuation object for DeskViewModel.awaitPacedTransfer. Its fields give that function a place
 * to keep times, an action, a TransferState and a model between suspensions.
 */
package app.cloud2;

import com.taldafen.vault.ui.DeskViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

public final class PacedTransferContinuation extends ContinuationImpl {
    public long endTime;
    public Function0 action;
    public final DeskViewModel viewModel;
    public Object result;
    public int resultFlags;
    public DeskViewModel activeModel;
    public TransferState state;
    public long startTime;

    public PacedTransferContinuation(DeskViewModel deskViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = deskViewModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resume value and sets the top bit of resultFlags. It then re-enters
        // awaitPacedTransfer with zeros and nulls, passing itself so that function can read the
        // result and its saved fields.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.viewModel.awaitPacedTransfer(0L, 0L, null, null, this);
    }
}
