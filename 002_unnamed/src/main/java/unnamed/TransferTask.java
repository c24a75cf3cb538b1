package unnamed;

import annotations.NonNull;

import java.io.File;

// the outcome of saving a document: how far it got, the log its messages go to, the file written and its size
public class TransferTask {
    @NonNull
    private PendingState state = PendingState.NONE;
    @NonNull
    private final Log2 log;
    /**
     * Null until setFile is called.
     */
    private File file;
    /**
     * Width, height and depth stay 0 until setSize sets all three together.
     */
    private int width;
    private int height;
    private int depth;

    public TransferTask() {
        // Every outcome logs to the one shared LoggingView.INSTANCE.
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

    // the file the save wrote (set by the save that produced this outcome)
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public void setSize(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }
}
