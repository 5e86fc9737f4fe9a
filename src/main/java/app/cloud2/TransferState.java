package app.cloud2;

/**
 * Holds the progress of one transfer run: queue position and total, current name, and success and
 * failure counts and bytes. Every field is volatile, so writes become visible to other threads.
 */
public final class TransferState {
    public volatile long failBytes;
    public volatile long bytesDone;
    public volatile int queueTotal;
    public volatile long successBytes;
    public volatile String currentName;
    public volatile int queueIndex;
    public volatile int successCount = 0;
    public volatile int failCount = 0;

    public TransferState() {
        // Delegates with queueTotal 0. Every counter then starts at zero and currentName starts
        // non-null.
        this(0);
    }

    public TransferState(int queueTotal) {
        this.queueTotal = queueTotal;
        this.failBytes = 0L;
        this.currentName = "";
        this.queueIndex = 0;
        this.successBytes = 0L;
        this.bytesDone = 0L;
    }
}
