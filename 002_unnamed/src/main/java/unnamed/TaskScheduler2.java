package unnamed;

import annotations.NonNull;

import app.image.ColorProfile;

import geometry.Point32;
import geometry.Vector3;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs detection tasks on one named thread. A poll every 50 ms takes at most one queued task, and
 * registered listeners receive report notices.
 */
public class TaskScheduler2 {
    /**
     * Declared first because the thread factory reads strings[3] and the static block starts the
     * executor, so the table must be filled before either.
     */
    private static final String[] strings = decodeStrings(new String[5], "", '%', 87, "", '\u001a', 70);

    private final static ThreadFactory threadFactory = r -> {
        var thread = new Thread(r);
        thread.setName(strings[3]);
        return thread;
    };
    private final static ScheduledExecutorService executor;

    /**
     * This list and activeTasks are always guarded by locking on the list object itself.
     */
    private static List<DetectionContext> pendingTasks = new ArrayList<>();
    private static ScheduledFuture<?> timerFuture;
    private static List<DetectionContext> activeTasks = new ArrayList<>();

    /**
     * Copy-on-write, so notifyListeners can iterate without a lock while listeners come and go.
     */
    private static List<TaskRegistrant> listeners = new CopyOnWriteArrayList<>();

    static {
        executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
        // Polling starts at class load with no delay, and runs before any task is queued simply
        // find the list empty.
        timerFuture = executor.scheduleAtFixedRate(TaskScheduler2::processNext, 0, 50, TimeUnit.MILLISECONDS);
    }

    // Each source holds segments, every one after the first prefixed by its length char;
    // each char is XOR-ed with the source key and a rotating 7-entry mask
    private static String[] decodeStrings(String[] out, String first, char firstLength, int firstKey,
                                          String second, char secondLength, int secondKey) {
        final int[] mask = {6, 53, 103, 30, 26, 52, 67};
        int count = 0;
        String source = first;
        char length = firstLength;
        int key = firstKey;
        boolean onSecond = false;
        int pos = 0;
        while (true) {
            // The mask index restarts at 0 for each segment, and the do-while expects every
            // segment to hold at least one char.
            char[] chars = source.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                // Char i is XOR-ed with key ^ mask[i % 7], so the eighth char of a segment reuses
                // mask[0].
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            } while (++i < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos < source.length()) {
                length = source.charAt(pos++);
            } else if (!onSecond) {
                onSecond = true;
                source = second;
                length = secondLength;
                key = secondKey;
                pos = 0;
            } else {
                return out;
            }
        }
    }

    /**
     * The two locks are taken one after the other, never together. In processNext a task sits in
     * neither list between its removal from pending and its addition to active, so this can
     * briefly report false.
     */
    public static boolean hasPendingTasks() {
        boolean pending;
        synchronized (pendingTasks) {
            pending = pendingTasks.size() > 0;
        }
        if (pending) return true;
        synchronized (activeTasks) {
            pending = activeTasks.size() > 0;
        }
        return pending;
    }

    /**
     * Adding a listener that is already present, by equals, does nothing.
     */
    public static void addListener(TaskRegistrant listener) {
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    public static void removeListener(TaskRegistrant listener) {
        if (!listeners.contains(listener))
            return;
        listeners.remove(listener);
    }

    /**
     * A null notice or an empty listener list returns at once. A listener that throws is logged by
     * class name, and the rest still get the notice.
     */
    public static void notifyListeners(ReportNotice task) {
        if (task == null)
            return;

        if (CollectionUtils.isEmpty(listeners))
            return;
        for (var listener : listeners) {
            try {
                listener.process2(task);
            } catch (Exception e) {
                Log.logger.error(strings[2] + listener.getClass().getSimpleName());
                Log.logger.error(Log.trace(e));
            }
        }
    }

    public static <T> Future<T> submit(Callable<T> callable) {
        return executor.submit(callable);
    }

    public static Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    public static void enqueue(DetectionContext detectionContext) {
        synchronized (pendingTasks) {
            synchronized (timerFuture) {
                // The poll is rescheduled when it was cancelled or has finished, so a task queued
                // after polling stopped still runs.
                if (timerFuture == null || timerFuture.isCancelled() || timerFuture.isDone()) {
                    timerFuture = executor.scheduleAtFixedRate(TaskScheduler2::processNext, 0, 50, TimeUnit.MILLISECONDS);
                }
            }
            pendingTasks.add(detectionContext);
        }
    }

    /**
     * One task per tick, oldest first. The single thread means a long task or a long submitted job
     * delays the next tick, and runs never overlap.
     */
    private static void processNext() {
        try {
            final var start = System.currentTimeMillis();

            DetectionContext task = null;

            synchronized (pendingTasks) {
                if (!pendingTasks.isEmpty()) {
                    task = pendingTasks.get(0);
                    pendingTasks.remove(task);
                }
            }

            if (task != null) {
                // The task stays in activeTasks after it runs, and only dequeue takes it out, so
                // hasPendingTasks stays true until then.
                synchronized (activeTasks) {
                    if (!activeTasks.contains(task))
                        activeTasks.add(task);
                }
                execute(task, 1);
                task.run(true);
                if (SelectionManager.getHandler() != null)
                    SelectionManager.getHandler().refresh();

                var duration = System.currentTimeMillis() - start;
            }
        } catch (Throwable e) {
            Log.logger.error(Log.trace(e));
        }
    }

    /**
     * Removes the context from both lists, and a context that is in neither is ignored.
     */
    public static void dequeue(@NonNull DetectionContext detectionContext) {
        synchronized (pendingTasks) {
            if (!pendingTasks.isEmpty())
                pendingTasks.remove(detectionContext);
        }
        synchronized (activeTasks) {
            activeTasks.remove(detectionContext);
        }
    }

    public static String execute(@NonNull DetectionContext detectionContext, int pass) {
        // The progress value when execution began, which is later restored as start plus
        // timeOffset.
        var start = (int) StatusProgressPanel.currentProgress(detectionContext.progress);
        String message = null;

        // The pick only happens while no position is set, so a later pass reuses the position
        // found earlier.
        if (detectionContext.position == null && detectionContext.point != null && detectionContext.project != null
                && detectionContext.project.getIndex() != null) {
            var pick = detectionContext.project.getIndex().pick(detectionContext.point.x, detectionContext.point.y,
                    ColorProfile.STANDARD, true, detectionContext.toleranceX, detectionContext.toleranceY, false);
            detectionContext.position = pick != null ? pick.getPosition() : null;
            if (detectionContext.position != null) {
                detectionContext.position = Document5.clamp(detectionContext.position, detectionContext.bounds);
                var biasPoint = detectionContext.project.toPoint(detectionContext.bounds);
                detectionContext.direction = new Vector3(VectorMath.transform(detectionContext.position, biasPoint));
            }
        }

        var outPath = detectionContext.outputPath != null ? detectionContext.outputPath : null;

        // A kind other than 1, 2 or 3 builds nothing and returns null. Without a position, kinds 1
        // to 3 return a fixed text instead.
        switch (detectionContext.kind) {
            case 1 -> {
                if (detectionContext.position == null)
                    message = strings[0];
                else {
                    var offsets = new HashMap<Anchor, Anchor>();
                    message = ShapeGenerator.buildShape(detectionContext, pass, offsets);
                    // The offsets map lives only for this one build.
                    Anchor.release(offsets);
                }
            }
            case 2 -> {
                if (detectionContext.position == null)
                    message = strings[4];
                else
                    message = ModelFactory.buildModel(detectionContext, detectionContext.mode,  detectionContext.position, detectionContext.direction,
                            detectionContext.bounds, 2, detectionContext.toleranceX, detectionContext.toleranceY, outPath,
                            detectionContext.options, detectionContext.dirNode, pass);
            }
            case 3 -> {
                if (detectionContext.position == null)
                    message = strings[0];
                else
                    message = StructureFactory.buildStructure(detectionContext, detectionContext.mode, detectionContext.position, detectionContext.direction,
                            detectionContext.bounds, 2, detectionContext.toleranceX, detectionContext.toleranceY, outPath,
                            detectionContext.options, detectionContext.dirNode, pass);
            }
        }

        if (detectionContext.progress != null) {
            StatusProgressPanel.setProgressValue(detectionContext.progress, start + detectionContext.timeOffset);
            detectionContext.progress.setIndeterminate(false);
        }
        StatusProgressPanel.hideProgress(detectionContext.progress);

        return message;
    }

    /**
     * Uses AppContext5's default keys.
     */
    public static DetectionContext createTask(int kind, String name, AppearanceProvider cursor3DListener, Point32 point, AppContext6 project, Object cookie, Point mousePos,
                                              FileEntry fileEntry, @NonNull DirNode dirNode, Path outPath, StatusProgressPanel progress, String options, double tolX, double tolY) {
        return createTask(kind, name, cursor3DListener, point, project, AppContext5.getDefaultKeys(), cookie, mousePos,
                fileEntry, dirNode, outPath, progress, options, tolX, tolY);
    }

    public static DetectionContext createTask(int kind, String name, AppearanceProvider cursor3DListener, Point32 point, AppContext6 project, List<SpatialIndexBase> keys, Object cookie, Point mousePos,
                                              FileEntry fileEntry, @NonNull DirNode dirNode, Path outPath, StatusProgressPanel progress, String options, double tolX, double tolY) {

        // the direction from the camera (as a point of the project) to the picked point
        Point32 mapped = cursor3DListener != null ? cursor3DListener.getCameraLocation(project) : null;
        Vector3 dir = null;
        // The direction stays null without a listener, a camera location or a point.
        if (mapped != null && point != null)
            dir = new Vector3(VectorMath.subtract(point, mapped));
        var detectionContext = new DetectionContext(name, progress, options, tolX, tolY, dir, cookie, kind, point, project, mousePos, cursor3DListener, fileEntry, keys);
        // Only in debug mode does a task get an output folder, named by the document and then the
        // label, with a fixed name when there is no label.
        if (Feature.DebugMode.isEnabled() && outPath != null) {
            var dbgOutputPath = outPath.resolve(dirNode.getDocument().getName()).resolve(detectionContext.label != null ? detectionContext.label : strings[1]);
            FileUtils2.prepareDirectory(dbgOutputPath, false);
            detectionContext.outputPath = dbgOutputPath;
            FileUtils2.release(detectionContext.outputPath, false);
        }
        // dirNode must be non-null because debug mode reads its document before it is set here.
        detectionContext.dirNode = dirNode;
        return detectionContext;
    }

}
