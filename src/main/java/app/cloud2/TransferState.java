package app.cloud2;

/**
 * Every field is volatile, so single writes are visible across threads. Updates that read then
 * write are not atomic.
 */
public final class TransferState {
    public volatile long endedAt;
    public volatile long lastUpdated;
    public volatile int limit;
    public volatile long startedAt;
    public volatile String tag;
    public volatile int count;
    public volatile int state = 0;
    public volatile int status = 0;

    public TransferState(int limit) {
        this.limit = limit;
        this.endedAt = 0L;
        this.tag = "";
        this.count = 0;
        this.startedAt = 0L;
        this.lastUpdated = 0L;
    }
}
