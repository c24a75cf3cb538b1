package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.awt.Point;
import java.nio.file.Path;
import java.util.List;

/**
 * One detection job: where it was started, what it works on and where its results go.
 */
public class DetectionContext {
    final String label;
    final StatusProgressPanel progress;
    final String options;
    final double toleranceX;
    final double toleranceY;
    /**
     * The non-final fields are filled in after construction and stay null or zero until then.
     */
    Vector3 direction;
    final Object source;
    final int kind;
    final Point32 point;
    final AppContext6 project;
    final Point mousePos;
    final AppearanceProvider cursor;
    final FileEntry fileEntry;
    final List<SpatialIndexBase> keys;
    Point32 position;
    Path outputPath;
    DirNode dirNode;
    int timeOffset;
    // the patch entries the job builds over, whether it isolates them (rather than leaving them out) and how many levels
    // deep it looks; the scheduler sets them as it sets the position
    List<PatchEntry> items = new java.util.ArrayList<>();
    boolean isolated;
    int depth;
    // the box the job searches in and the mode the builders take (GUESS: the scheduler sets neither yet)
    BoundingBox bounds;
    Object mode;
    // the batch the job runs in (BatchJobTask sets itself when it takes the job)
    BatchJobTask owner;
    /**
     * Volatile, so a cancel made on one thread is seen by the job's loops running on another.
     */
    private volatile boolean cancelled;

    /**
     * The keys list is kept as given, not copied; name is stored as label.
     */
    public DetectionContext(String name, StatusProgressPanel progress, String options, double toleranceX, double toleranceY,
                            Vector3 direction, Object source, int kind, Point32 point, AppContext6 project, Point mousePos,
                            AppearanceProvider cursor, FileEntry fileEntry, List<SpatialIndexBase> keys) {
        this.label = name;
        this.progress = progress;
        this.options = options;
        this.toleranceX = toleranceX;
        this.toleranceY = toleranceY;
        this.direction = direction;
        this.source = source;
        this.kind = kind;
        this.point = point;
        this.project = project;
        this.mousePos = mousePos;
        this.cursor = cursor;
        this.fileEntry = fileEntry;
        this.keys = keys;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    // stops the job: it leaves the scheduler's queues and its loops end at their next check
    public void cancel() {
        cancelled = true;
        // The flag is set before the dequeue, so a loop that checks it stops even when the job has
        // already left the queues.
        TaskScheduler2.dequeue(this);
    }

    // the job has run: it leaves the scheduler's queues (GUESS: the flag, to tell the views, is not read)
    public void run(boolean notify) {
        // Leaves the cancelled flag as it was.
        TaskScheduler2.dequeue(this);
    }

    // drops the results of a job that was cancelled while it ran
    public void discard() {
        // cancel also sets the flag, so any loop still running stops. The output tree is deleted
        // only when a path was set.
        cancel();
        if (outputPath != null)
            FileUtils2.deleteTree(outputPath);
    }
}
