package unnamed;

import annotations.NonNull;

// the outcome of saving a document: how far it got, and the log its messages go to
public class TransferTask {
    @NonNull
    private PendingState state = PendingState.NONE;
    @NonNull
    private final Log2 log;

    public TransferTask() {
        this.log = LoggingView.INSTANCE;
    }

    @NonNull
    public PendingState getState() {
        return state;
    }

    public void setState(@NonNull PendingState state) {
        this.state = state;
    }

    @NonNull
    public Log2 getLog() {
        return log;
    }
}
