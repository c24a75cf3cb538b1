/*
 * Imports point cloud sources into one chunked output file. It lists the sources from the job
 * settings, sizes a cubic bounding box and fills a pool of direct-buffer chunks. It then starts a
 * batch loader that passes filled chunks through a ready queue to a writer task. The writer calls
 * PageWriter.distribute on each chunk to spread its points into a cache keyed by PageKey, returns
 * the chunk to the pool, and spills cached pages to their files whenever the cache grows past 10
 * MiB. Once loading ends and the queue is empty, the remaining cached pages go into the output
 * file behind a header chunk table. Two monitor threads report progress and pause the loader when
 * the heap runs low, and a two-count latch joins the loader and the writer.
 */
package unnamed;

import annotations.NonNull;

import app.image.ColorProfile;
import app.image.ExportMode;
import app.image.ImageKeyFactory;

import geometry.Geometry2;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jogamp.vecmath.Point2f;

/**
 * Holds the state of one import job: the chunk pool and ready queue shared by loader and writer,
 * executors created once by prepareSources, and progress figures read by callers. The three byte
 * counters are static, so every instance in the JVM adds to the same totals, and only the static
 * initializer sets them to zero.
 */
public class CloudProcessor {
    /**
     * Pairs built once in the static initializer: (1,3), (0,1), (3,5), then (x, x+2) for x = 5, 7,
     * …, 49.
     */
    private static final List<Point2f> samplePoints;

    /**
     * Cap on the total bytes held in the page cache of processChunks before pages are spilled: 10
     * * 1024 * 1024 = 10,485,760.
     */
    private static final int maxChunkBytes = 10 * 1024 * 1024;
    /**
     * processChunks checks its cache against the cap when the ready queue is empty, and otherwise
     * at least this often (10,000 ms).
     */
    private static final int flushIntervalMillis = 10 * 1000;
    public static final long waitMillis = 3 * 1000;

    /**
     * Points per pooled chunk; each chunk's direct buffer holds chunkPoints times the record size,
     * e.g. 100,000 * 16-byte records = 1,600,000 bytes.
     */
    static final int chunkPoints = 100000;
    /**
     * Starting value of chunkBudget; execute also sets the budget to the literal 500 before it
     * fills the pool.
     */
    public static final int initialChunkCount = 500;
    private static final float loadFactor = 0.6f;

    /**
     * Created in prepareSources: taskExecutor runs the header write and processChunks, and
     * scanExecutor is handed to the BatchRunner.
     */
    private ExecutorService taskExecutor , scanExecutor;
    private ExecutorService readExecutor;

    /**
     * Pool of empty chunks. The static helpers lock on this list itself, so they exclude one
     * another; execute fills it without the lock before the loader starts.
     */
    private ArrayList<PageWriter> pendingChunks = new ArrayList<>();
    /**
     * Concurrent queue of filled chunks, polled by processChunks on the task executor.
     */
    private Queue<PageWriter> readyChunks = new ConcurrentLinkedDeque<>();

    /**
     * Numbers the source path names that lookupPath registers.
     */
    private final SourcePathIndex pathIndex;

    private boolean closed;

    private PathPlan pathPlan;
    private BatchRunner loader;

    private int threadCount;

    /**
     * Static totals: bytesWritten grows with every spilled or output page, bytesCopied with each
     * chunk's unkeyed bytes; their sum over the expected bytes gives rate.
     */
    private static long bytesWritten;
    private static long bytesCopied;
    private static long totalBytes;
    private ExecutorService serialExecutor;
    private PointCloudImporter result = null;
    private long startTime;

    private String lastLabel = "";
    protected Loader2<PointCloudImporter> context;

    private long sourceSize;
    private long pointCount;

    /**
     * Fractions of the job, scaled to percent by their getters.
     */
    private float progress = 0;
    private float rate = 0;
    private boolean busy = false;

    /**
     * Upper bound on the pool size: offerChunk drops returned chunks once the pool holds this
     * many.
     */
    private int chunkBudget = initialChunkCount;

    /**
     * Message table read by position everywhere below.
     */
    private static final String[] strings;

    static {
        // Builds the message table and the sample point list and sets the shared byte counters to
        // zero; setWorkDir(null) leaves workDir null, which execute requires for its processing
        // path.
        String[] table = new String[97];
        int count = 0;
        setWorkDir(null);

        // Decodes the string table: length-prefixed segments, each char XORed with a base value and a 7-step key
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 7;
        int position = -1;
        int base = 32;
        boolean lastBlock = false;
        // Each pass turns one segment of segmentLength chars into the next table slot. After a
        // segment, the next char of the text gives the following segment's length. When the text
        // runs out, a second block starts once with base 60 and first length 3, and the loop ends
        // after that block.
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 11;
                        break;
                    case 4:
                        key = 89;
                        break;
                    case 5:
                        key = 87;
                        break;
                    default:
                        key = 4;
                        break;
                }
                // The mask is base XOR the key for position j mod 7, so the seven keys repeat
                // along a segment and restart at each segment because j starts at 0.
                chars[j] = (char) (chars[j] ^ (base ^ key));
                j++;
            } while (j < chars.length);
            // Interning makes equal entries share one String instance.
            table[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 3;
            position = -1;
            base = 60;
            lastBlock = true;
        }
        strings = table;

        samplePoints = new ArrayList<>();
        samplePoints.add(new Point2f(1.0f, 3.0f));
        samplePoints.add(new Point2f(0.0f, 1.0f));
        samplePoints.add(new Point2f(3.0f, 5.0f));
        float step = 2.0f;
        float limit = 50.0f;
        // x takes 5, 7, …, 49, adding 23 pairs, so the list ends with 26 points.
        for (float x = 5.0f; x < limit; x += step) {
            samplePoints.add(new Point2f(x, x + step));
        }

        bytesWritten = 0L;
        bytesCopied = 0L;
        totalBytes = 0L;
    }

    public ArrayList<PageWriter> getPendingChunks() {
        return pendingChunks;
    }

    public Queue<PageWriter> getReadyChunks() {
        return readyChunks;
    }

    // the progress window's counts: the chunks being filled (its workers), the chunks written (finished), and the
    // input files of the job (GUESS: the window's names for the two chunk lists)
    public ArrayList<PageWriter> getWorkers() {
        return pendingChunks;
    }

    public Queue<PageWriter> getFinished() {
        return readyChunks;
    }

    /**
     * Counts only the configured input archives, not the files named by the context's items; 0
     * when inputs is null.
     */
    public int getTotalCount() {
        return getSettings().inputs == null ? 0 : getSettings().inputs.size();
    }

    /**
     * Null until execute has created the loader.
     */
    public Queue<PageWriter> getPendingQueue() {
        return loader != null ? loader.getBuffer() : null;
    }

    private InputFormat getFormat() {

        return getSettings().status;
    }


    public BatchRunner getLoader() {
        return loader;
    }

    public long getStartTime() {
        return startTime;
    }

    public PointCloudImporter getResult() {
        return result;
    }

    /**
     * Stored as a fraction and reported as percent, so 0.25 reads as 25.
     */
    public float getProgress() {
        return progress * 100;
    }

    public float getRate() {
        return rate * 100;
    }


    public Loader2<PointCloudImporter> getContext() {
        return context;
    }

    public JobConfig getSettings() {
        if(context == null) return null;
        return context.settings;
    }

    public int getChunkBudget() {
        return chunkBudget;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Mode 0 drops amount chunks from the front of the pool; any other mode allocates amount new
     * chunks sized by the current record size. The budget moves by the full amount even when the
     * pool held fewer chunks to drop. Example: budget 500, adjustChunkBudget(20, 1) adds 20
     * buffers and sets the budget to 520.
     */
    public void adjustChunkBudget(int amount, int mode) {
        for (int i = 0; i < amount; i++) {
            switch (mode) {
                case 0:
                    discardChunk(pendingChunks);
                    break;
                default:
                    allocateChunk(pendingChunks, getSettings().tree);
                    break;
            }
        }
        if (mode == 0) chunkBudget -= amount;
        else chunkBudget += amount;
    }

    // the sources to read: one per configured input archive and per file the data set's items name (ScanFrame's
    // single scans), whose names the path index numbers (GUESS, as 001 OctreeEncoder.listSources: no frames counted
    // yet, the copy named as the input in the work folder); none while the format is undefined
    private static List<FrameSource> listSources(InputFormat format, CloudProcessor processor, JobConfig settings) {
        List<FrameSource> sources = new ArrayList<>();
        if (format == InputFormat.UNDEFINED)
            return sources;
        // Copies the configured list so that appending the item files leaves settings.inputs
        // unchanged; a null list counts as empty.
        List<Archive3> inputs = new ArrayList<>(settings.inputs != null ? settings.inputs : List.of());
        for (FileEntry item : processor.context.getItems())
            inputs.add(Archive3.of(item.getFile(), false));
        // Source copies live in tempPath when it is set, else in inputPath.
        Path workDir = settings.tempPath != null ? settings.tempPath : settings.inputPath;
        for (Archive3 input : inputs) {
            String name = input.getFile().getName();
            // Each source gets lookupPath as a callback, so path names it reports are numbered by
            // this instance's path index.
            sources.add(new FileFrameSource(0, processor::lookupPath, workDir.resolve(name).toFile(), input, name));
        }
        return sources;
    }

    // the box around every point of the sources (as 001 OctreeEncoder.buildVolume)
    private static BoundingBox estimateBounds(List<FrameSource> sources) {
        BoundingBox box = new BoundingBox();
        for (FrameSource source : sources) {
            // Starts each source at index 0, so every point of every source is read once and the
            // cost grows with the whole input.
            Iterator<Vertex> points = source.createIterator(0);
            while (points.hasNext()) {
                Vertex p = points.next();
                box.addCoords(p.getX(), p.getY(), p.getZ());
            }
        }
        return box;
    }

    /**
     * Adds the key to the index before asking for its position, so the lookup always sees the key
     * registered.
     */
    int lookupPath(String key) {
        pathIndex.add(key);
        return pathIndex.indexOf(key);
    }

    /**
     * The path index shares the importer's settings.
     */
    public CloudProcessor(Loader2<PointCloudImporter> importer) {
        this.context = importer;
        this.pathIndex = new SourcePathIndex(context.settings, false);
    }

    /**
     * Builds its own Loader2 around the given settings, with no second argument.
     */
    public CloudProcessor(@NonNull JobConfig workAreaPath) {
        this.context = new Loader2<>(PointCloudImporter.class, null, workAreaPath);
        this.pathIndex = new SourcePathIndex(workAreaPath, false);
    }


    /**
     * Resets the chunk before pooling it. A chunk returned while the pool already holds maxChunks
     * is not added, which is how a lowered budget takes effect as chunks come back.
     */
    public static void offerChunk(List<PageWriter> chunkPool, int maxChunks, PageWriter pc) {
        synchronized (chunkPool) {
            if (chunkPool == null || chunkPool.size() >= maxChunks) return;
            pc.reset();
            chunkPool.add(pc);
        }
    }

    /**
     * Takes from the front, so chunks are reused in the order they were pooled; null when the pool
     * is empty.
     */
    public static PageWriter pollChunk(List<PageWriter> chunkPool) {
        synchronized (chunkPool) {
            return (chunkPool != null && !chunkPool.isEmpty()) ? chunkPool.remove(0) : null;
        }
    }

    /**
     * The buffer is direct, so it is allocated outside the Java heap: chunkPoints * recordSize
     * bytes per chunk.
     */
    public static  void allocateChunk(List<PageWriter> chunkPool, BlockSizeSource recordSize) {
        synchronized (chunkPool) {
            if (chunkPool == null) { return; }
            chunkPool.add(new PageWriter("", ByteBuffer.allocateDirect(chunkPoints * recordSize.getRecordSize()), chunkPoints));
        }
    }

    /**
     * Removes the front chunk; its direct buffer is freed only when the object is garbage
     * collected.
     */
    public static  void discardChunk(List<PageWriter> chunkPool) {
        synchronized (chunkPool) {
            if (chunkPool != null && !chunkPool.isEmpty()) {
                PageWriter chunk = chunkPool.remove(0);
                chunk = null;
            }
        }
    }

    /**
     * Runs {@link #execute} asynchronously.
     */
    public CompletableFuture<Exception> runAsync(ProgressTracker4 callback, Consumer<String> logger){
       // Wraps both arguments in completed futures and combines them on the default async pool, so
       // execute runs on a pool thread and the future completes with execute's returned exception,
       // or null.
       return  CompletableFuture.completedFuture(callback).thenCombineAsync(CompletableFuture.completedFuture(logger), this::execute);
    }

    /**
     * Distributes the points of all sources into chunks and writes the output.
     * Returns the exception that stopped processing, or the loader's failure (may be null).
     */
    public Exception execute(ProgressTracker4 callback, Consumer<String> logStream) {
            // A null tracker or logger is replaced by a default, and execute is entered again with
            // it.
            if(callback == null) return execute(new ProgressTracker4(), logStream);
            if(logStream == null) return execute(callback, System.out::println);

            // The logger is stored in the shared settings, so other code that reads
            // settings.logger writes to the same stream.
            getSettings().logger = logStream;
            context.setStartTime(getSettings().startTime.getTime());


            long t1 = System.currentTimeMillis();
            logStream.accept(strings[59]);
            logStream.accept(strings[44]);

            startTime = System.currentTimeMillis();
            // On first use this builds the path plan, creates the executors and fixes threadCount.
            List<FrameSource> sources = prepareSources();
            // No sources ends the job with a returned, not thrown, IllegalArgumentException.
            if (CollectionUtils.isEmpty(sources)) {
                return new IllegalArgumentException(strings[16]);
            }
            // The plan's point total is the starting point count; the progress thread later
            // replaces it with the loader's count.
            sourceSize = pathPlan.totalPoints;
            this.pointCount = sourceSize;
            String format = getFormat().name();

            logStream.accept(strings[37] + format);
            logStream.accept(strings[7] + this.pointCount);
            logStream.accept(strings[83] + sources.size());

            AtomicBoolean scanningDone = new AtomicBoolean(false);
            context.prepare();

            // Heap limit, watched by the memory thread below
            long maxMemory = Runtime.getRuntime().maxMemory();
        // Any budget left by an earlier adjustChunkBudget is reset here before the pool is filled.
        chunkBudget = 500;

        try {
            // A failed direct allocation ends the job with that exception; chunks already added
            // stay in the pool.
            for (int i = 0; i < chunkBudget; i++) {
                pendingChunks.add(new PageWriter("", ByteBuffer.allocateDirect(chunkPoints * getSettings().tree.getRecordSize()), chunkPoints));
            }
        } catch (Exception exp) {
            busy = false;
            Log.logger.debug(Log.stackTrace(exp));
            logStream.accept(strings[79] + exp.getMessage());
            return exp;
        }
            busy = true;


            logStream.accept(strings[12]);


            BoundingBox bounds;
            // The configured grid sets the bounds unless the format is MULTI_SOURCE or the grid is
            // not valid; otherwise every source point is scanned.
            if (!getFormat().equals(InputFormat.MULTI_SOURCE) && BoundingBox.isValid(context.settings.grid)) {
                bounds = BoundingBox.from(context.settings.grid);
            } else {
                bounds = BoundingBox.from(estimateBounds(sources));
            }

            // The octree cube keeps the center of the bounds and derives its size from
            // bounds.size(), batchSize and voxelSize (see buildOctree).
            BoundingBox bounds2 = buildOctree(bounds.getCenter(), bounds.size(), getSettings().batchSize, getSettings().voxelSize);
            logStream.accept(strings[55] + bounds2);
        context.bounds = bounds2;
            // Writes the header info file and scans the input folder on the task executor while
            // setup continues here; an IOException only clears busy, which stops the progress
            // thread.
            taskExecutor.submit(() -> {
                try {
                    HeaderProperties properties = new HeaderProperties();
                    properties.put(strings[42], getSettings().tempPath.getFileName());
                    NodeWriter.writeInfo(bounds2, (new FileOutputStream(context.getIndexFile())), getSettings().batchSize, LoadMode.FLAT, getSettings(), properties);

                    pathIndex.scan(getSettings().inputPath);
                    logStream.accept(strings[78] + pathIndex.size() + strings[75]);
                } catch (IOException e) {
                    busy = false;
                    Log.logger.error(strings[58]);
                    Log.logger.error(Log.stackTrace(e));
                    logStream.accept(strings[76]);
                }
            });

            logStream.accept("");
            logStream.accept(strings[6]);


        try {
            // Any throwable while building the importer clears busy and comes back wrapped in an
            // Exception.
            result = new PointCloudImporter(bounds2, getSettings());

        } catch (Throwable throwable)  {
            Log.logger.debug(Log.stackTrace(throwable));
            logStream.accept(strings[79] + throwable.getMessage());
            busy = false;
            return new Exception(throwable);
        }


        // Counted down by the batch loader and by the chunk writer
        CountDownLatch latch = new CountDownLatch(2);
        PageKey root = (PageKey) result.getRoot();
        try {
        // Without a PageKey root the job stops and returns an IllegalArgumentException.
        if (!(root instanceof PageKey)) {
            String s = strings[46];
            Log.logger.error(s);
            logStream.accept(strings[79] + s);
            busy = false;
            return new IllegalArgumentException(s);
        }
        // The loader is given the scan executor, both chunk collections, the settings and the page
        // root.
        loader = new BatchRunner(scanExecutor, 100000, readyChunks, pendingChunks, getSettings(), root);


            //Show progress
            loader.setReporter(callback, logStream);
            // Progress thread: loops while busy and no error is seen, spinning without sleep while
            // the loader is not running. Each tick computes rate = (bytesWritten + bytesCopied) /
            // (pointCount * recordSize); e.g. 1,000,000 points of 16 bytes with 4,000,000 bytes
            // done gives 0.25. It stops on a loader failure or an interrupt and logs the error.
            new Thread(()-> {
                Exception err = null;
                while(err == null && this.isBusy()) {
                    if(!loader.isRunning()) continue;
                    System.out.printf(strings[90]);

                    progress = loader.getProgress();
                    pointCount = loader.getPointCount();
                    rate = (float) (bytesWritten + bytesCopied) / (pointCount * getSettings().tree.getRecordSize());

                    callback.accept(progress, rate);

                    int pendingSize = pendingChunks.size();
                    int readingSize = loader.getBuffer().size();
                    int readySize = readyChunks.size();
                    String time = TimeUtils.formatRoundedDuration(startTime);
                    logStream.accept(strings[19] + pendingSize + strings[33] + readingSize + strings[27] + readySize + strings[11] + time + "\r");
                    System.out.printf(String.format(strings[25], 100 * progress, 100 * rate) + strings[43]);

                    try {
                        if (loader.hasFailed()) {
                            err = loader.getFailure();
                        }
                        else {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException exp) {
                            err = exp;
                    }
                }
                if(err != null) logStream.accept(strings[62] + err.getMessage());
            }).start();
            //Pause the loader when free memory gets low, resume once enough is free again

            new Thread(() -> {
                boolean keepRunning;
                do {
                    keepRunning = isBusy() && !loader.hasFailed();
                    Runtime runtime = Runtime.getRuntime();
                    long maxFree = runtime.freeMemory() + maxMemory - runtime.totalMemory();
                    String elapsed = TimeUtils.formatRawDuration(getStartTime());
                    if(maxFree < maxMemory * 0.05 && !loader.paused) {
                        String m = String.format(strings[81], maxFree);
                        Log.logger.debug(m + elapsed);
                        appendLog(getSettings().inputPath.toString(), strings[23], m + elapsed + "\n");
                        logStream.accept(strings[86] + m);
                        loader.paused = true;
                    } else if (loader.paused && maxFree > maxMemory * 0.3) {
                        String m = String.format(strings[14], maxFree);
                        appendLog(getSettings().inputPath.toString(), strings[95], m + elapsed + "\n");
                        Log.logger.debug(m + elapsed + "\n");
                        logStream.accept(strings[20] + m);
                        loader.paused = false;
                    }
                } while (keepRunning);
            }).start();


            // Success maps to true and any exception to false. The last stage always sets
            // scanningDone and counts the latch down, so the writer learns that input has ended
            // even after a failure.
            Future<Boolean> loaderFuture = loader.start5(new ArrayDeque<>(sources), pointCount, chunkBudget, threadCount)
                    .thenApplyAsync(loaded -> {
                        Log.logger.info(strings[64]);
                        return true;
                    })
                    .exceptionally(exp -> {
                        Log.logger.error(strings[13]);
                        Log.logger.error(Log.stackTrace(exp));
                        Log.logger.error(strings[36]);
                        logStream.accept(strings[79] + Log.stackTrace(exp));
                        return false;
                    })
                    .thenApplyAsync(loaded -> {
                        scanningDone.set(true);
                        latch.countDown();
                        return loaded;
                    });

            // Processing runs only while the static workDir is null; otherwise the job returns an
            // IllegalArgumentException.
            if(workDir == null) {
                Future<Boolean> future;

                Consumer<Long> updateRate = (bytesIn) -> {
                    float currentRate = ((float) bytesIn / (pointCount * getSettings().tree.getRecordSize()));
                };
                // processChunks counts the latch down in its finally block, so latch.await below
                // returns even when the writer fails.
                future = taskExecutor.submit(() -> {
                    return processChunks(latch, readyChunks, pendingChunks, this, scanningDone, getSettings(), context, callback, logStream);
                });

                // Waits for both the loader chain and the writer before reading their results.
                latch.await();
                boolean success = loaderFuture.get();
                boolean success2 = future.get();

                // A false result from either side is logged only; the job still goes on to write
                // the index and save.
                if (!success) {
                    String s = strings[54];
                    Log.logger.error(s);
                    logStream.accept(strings[79] + s);
                }
                if (!success2) {
                    String s = strings[88];
                    Log.logger.error(s);
                    logStream.accept(strings[79] + s);
                }
            } else {
                String s = strings[46];
                Log.logger.error(s);
                logStream.accept(strings[79] + s);
                busy = false;
                return new IllegalArgumentException(s);
            }

        } catch (InterruptedException exp) {
            busy = false;
            Log.logger.error(strings[82]);
            Thread.currentThread().interrupt();
            return exp;
        } catch (ExecutionException exp) {
            busy = false;
            Log.logger.error(strings[28]);
            Log.logger.error(Log.stackTrace(exp));
            return exp;
        } catch (Throwable exp) {
            busy = false;
            Log.logger.error(strings[39]);
            Log.logger.error(Log.stackTrace(exp));
            return new Exception(exp);
        }

        // Final figures are recomputed once both the loader and the writer have finished.
        progress = loader.getProgress();
        rate = ((float) (bytesWritten + bytesCopied) / (pointCount * getSettings().tree.getRecordSize()));

            System.out.println(strings[70]);

        Log.logger.debug(String.format(strings[73], (System.currentTimeMillis() - t1) / 1000.00));
        logStream.accept(String.format(strings[17], (System.currentTimeMillis() - t1) / 1000.00));
        Log.logger.debug(String.format(strings[77], pointCount));
        logStream.accept(String.format(strings[40], pointCount));


            // The index is appended first, then the context finishes and saves.
            writeIndex(result, context.getIndexFile());
            context.finish();
            context.save();

            busy = false;

        String s = TimeUtils.formatRawDuration(startTime);
            Log.logger.info(strings[35] + s);

        System.out.println(strings[72]);
        System.out.println(strings[1]);

            return loader.getFailure();
    }

    /**
     * Edge length = voxelSize * perLeaf * 2^depth. Example: size 100, perLeaf 200, voxelSize 0.003
     * gives 100/200/0.003 = 166.67, depth ceil(log2 166.67) = 8, edge 0.003 * 200 * 256 = 153.6,
     * half-size 76.8.
     */
    private BoundingBox buildOctree(Geometry2 position, double val, int perLeaf, double footprintArea) {
        double size = (footprintArea * perLeaf) * (Math.pow(2, octreeDepth(val, perLeaf, footprintArea)));
        BoundingBox cube = new BoundingBox();
        cube.setOrigin(position);
        cube.setHalfSize(size / 2);
        return cube;
    }


    /**
     * Smallest power-of-two depth at which the per-leaf share fits the footprint. A ratio of 1 or
     * below gives 0 or a negative depth; a cloud size of 0 makes the log negative infinity, which
     * the int cast turns into Integer.MIN_VALUE.
     */
    private static int octreeDepth(double cloudSize, int pointsPerLeaf, double averageFootprint) {
        return (int)Math.ceil(Math.log(((cloudSize / pointsPerLeaf) / averageFootprint)) / Math.log(2));
    }


    /**
     * Opens the file in append mode, so what the header task wrote stays, and walks the page tree
     * breadth-first; the visitor returns true for each node. Errors are only logged.
     */
    private void writeIndex(PointCloudImporter stats, File f) {
        try (PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(f, true)))) {
            stats.getRoot().traverse(TraversalOrder.BREADTH_FIRST, sub -> {

                Anchor c = (Anchor) sub;
                String entry = c.getName();
                long size = c.getPointCount();
                return true;
            });

        } catch (IOException e) {
            Log.logger.error(strings[47]);
            Log.logger.error(Log.stackTrace(e));
        } catch (Throwable e) {
            Log.logger.error(strings[71]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Synchronized, so the plan and executors are built once even with concurrent callers. Threads
     * = cores - (reserved + 1), at least 1, capped by settings.threads. Example: 16 cores with 2
     * reserved gives 13; with settings.threads 8 the count becomes 8.
     */
    private  synchronized List<FrameSource> prepareSources() {
        if (pathPlan == null) {
            pathPlan = buildPlan();
        }
        List<FrameSource> sources = pathPlan.sources;
        if (scanExecutor == null) {
            Path out = pathPlan.root;
            Path locData = getSettings().inputPath.getRoot();

            scanExecutor = ExecutorFactory.forPath(out);
            taskExecutor = ExecutorFactory.forPath(locData);

            readExecutor = ExecutorFactory.forPath(out);

            serialExecutor = Executors.newSingleThreadExecutor();

            // One core beyond the executor factory's reserved threads is kept free.
            int reservedCores = ExecutorFactory.reservedThreads() + 1;
            int availableCores = Runtime.getRuntime().availableProcessors();
            int rawThreads = availableCores - reservedCores;
            int threads = rawThreads;
            if(rawThreads < 1) {
                Log.logger.warn(strings[22]);
                threads = 1;
            }

            if(threads > getSettings().threads) {
                Log.logger.warn(String.format(strings[69], threads, reservedCores, getSettings().threads, reservedCores));
                threads = getSettings().threads;
            }
            threadCount = threads;
        }

        return sources;
    }

    /**
     * The file path is dir, action and a table suffix joined with no separator. Data is appended,
     * and any failure is only debug-logged.
     */
    public static void appendLog(String dir, String action, String data) {
        try {
            BufferedWriter writeConsole = new BufferedWriter(new FileWriter(dir + "" + action + strings[0], true));
            writeConsole.append(data);
            writeConsole.close();
        } catch (Exception e){
            Log.logger.debug(Log.stackTrace(e));
        }
    }


    /**
     * Writer loop: pendingWriter is the ready queue and chunks is the pool. It returns true only
     * after scanning is done and the queue is empty, once flushChunks has written the rest. Errors
     * inside one pass are logged and the loop goes on; a throwable escaping the loop returns
     * false.
     */
    private static boolean processChunks(CountDownLatch latch, Queue<PageWriter> pendingWriter, ArrayList<PageWriter> chunks,
                                         CloudProcessor options, AtomicBoolean scanningDone, JobConfig settings, Loader2<PointCloudImporter> loader,
        ProgressTracker4 c, Consumer<String> str) {
        try {
            Map<PageKey, CachedChunk> buffer = new HashMap<>();

            String rp = settings.inputPath.toString();
            long readerTimeStamp = System.currentTimeMillis(); //Last time the pooled chunks were checked for flushing

            long readBytes = 0;
            int pointsRead = 0;
            long distributeSpeed = 0;
            long writeSpeed = 0;

            // One chunk-sized scratch array, reused by every distribute call.
            byte[] copyBuffer = new byte[chunkPoints * settings.tree.getRecordSize()];

            while(true) {
                if(scanningDone.get() && pendingWriter.isEmpty()) {
                    flushChunks(pendingWriter, settings, loader, str, buffer);
                    return true;
                }

                try {

                    long start = System.nanoTime();
                    PageWriter nextInQue = pendingWriter.poll();
                    // A pass continues when a chunk was polled or workDir is set.
                    if (nextInQue != null || workDir != null) {
                        if (nextInQue.dirty) {
                            String message = strings[80] + nextInQue.label;
                            appendLog(rp, strings[15], message + "\n");
                            Log.logger.debug(message + "\n");
                            str.accept(message);
                            c.setSecondLabel(nextInQue.label);
                        }
                        distributeSpeed += (System.nanoTime() - start);
                        if (nextInQue != null) {
                            long writeStart = System.nanoTime();
                            // distribute moves the chunk's points into the page cache and returns
                            // the bytes it handled.
                            int readerBytes = nextInQue.distribute(buffer, copyBuffer);


                            if ((readerBytes + nextInQue.getUnkeyedBytes()) != nextInQue.getKeyedBytes())
                                System.out.println();

                            writeSpeed += System.nanoTime() - writeStart;

                            readBytes += readerBytes;
                            pointsRead++;
                            // Both static totals feed the rate shown by execute's progress thread.
                            bytesCopied += nextInQue.getUnkeyedBytes();
                            totalBytes += nextInQue.getKeyedBytes();
                            if(nextInQue.flushed) {
                                appendLog(rp, strings[51], strings[68] + nextInQue.label + "\n");
                                Log.logger.debug(strings[29] + nextInQue.label + "\n");
                                str.accept(strings[29] + nextInQue.label);
                            }
                            //Hand the chunk back to the pool for reuse
                            offerChunk(chunks, options.getChunkBudget(), nextInQue);
                        }

                        long currentTime = System.currentTimeMillis();

                        // Checks the cache when the queue has drained or 10 s have passed since
                        // the last check. readBytes restarts at 0 and then counts the bytes
                        // spilled in this check.
                        if(pendingWriter.isEmpty() || currentTime > (readerTimeStamp + flushIntervalMillis)) {
                            double elapsedSeconds = (currentTime - readerTimeStamp) / 1000.00;
                            int readerMB = (int)(readBytes / (1024 * 1024));
                            pointsRead = 0;
                            readBytes = 0;
                            readerTimeStamp = currentTime;

                            // Pages are spilled from the front of their natural sort order.
                            List<CachedChunk> pooled = buffer.values().stream().collect(Collectors.toList());
                            Collections.sort(pooled);
                            Deque<CachedChunk> sorted = new ArrayDeque<>(pooled);
                            long pooledBytes = pooled.stream().mapToLong(CachedChunk::getSize).sum();

                            int flushedChunks = 0;
                            long flushedBytes = 0;
                            //Write pooled chunks out, in sorted order, until the pool is under the size cap
                            while (pooledBytes > maxChunkBytes) {
                                // Example: 12,582,912 cached bytes in 1 MiB pages spill two pages,
                                // reaching 10,485,760, which is no longer above the cap.
                                CachedChunk pc = sorted.remove();
                                int chunkBytes = pc.getSize();
                                readBytes += chunkBytes;
                                bytesWritten += chunkBytes;
                                pooledBytes -= chunkBytes;

                                PageWriter.writeFile(pc.getPageKey(), null, pc);
                                // The two-argument remove drops the entry only if the key still
                                // maps to this cached page.
                                buffer.remove(pc.getPageKey(), pc);

                                flushedChunks++;
                                flushedBytes += chunkBytes;
                            }
                        }
                    }

                } catch (IOException exp) {
                    Log.logger.error(strings[9]);
                    Log.logger.error(Log.stackTrace(exp));
                } catch (Exception e) {
                    Log.logger.error(strings[65]);
                    Log.logger.error(Log.stackTrace(e));
                }
            }
        } catch (Throwable err) {
            Log.logger.error(strings[93]);
            Log.logger.error(Log.stackTrace(err));
            return  false;
        } finally {
            // Counting down here, even after a failure, keeps execute's latch.await from waiting
            // forever.
            latch.countDown();
        }
    }

    /**
     * Writes every cached page through writeOutput, then logs the flush time, bytesWritten,
     * bytesWritten / 20 and the number of chunks still queued.
     */
    private static void flushChunks(Queue<PageWriter> pendingWriter, JobConfig settings, Loader2<PointCloudImporter> importer, Consumer<String> logStream, Map<PageKey, CachedChunk> buffer)
            throws IOException, FileNotFoundException {
        long fullFlushStart = System.currentTimeMillis();

        List<CachedChunk> pooled = buffer.values().stream().collect(Collectors.toList());
        long totalPooled = pooled.stream().mapToLong(CachedChunk::getSize).sum();
        Log.logger.debug(String.format(strings[21], totalPooled, pooled.size()));

        writeOutput(settings, importer, pooled);

        Duration fullFlush = Duration.ofMillis(System.currentTimeMillis() - fullFlushStart);
        Log.logger.debug(String.format(strings[38], fullFlush.toString()));
        logStream.accept(String.format(strings[41], fullFlush.toString()));
        Log.logger.debug(String.format(strings[67], bytesWritten));
        logStream.accept(String.format(strings[32], bytesWritten));
        Log.logger.debug(String.format(strings[56], bytesWritten / 20));
        logStream.accept(String.format(strings[89], bytesWritten / 20));
        Log.logger.debug(String.format(strings[74], pendingWriter.size()));
        logStream.accept(String.format(strings[66], pendingWriter.size()));
    }
    /**
     * Writes one text line per page (name, offset, length) to the file named by strings[45] and
     * the page bytes to the one named by strings[50]. Pages whose own file exists or that exceed
     * chunkSize points are written to their own file instead and take no offset.
     */
    private static void writeChunkFile(JobConfig settings, List<CachedChunk> pooled) throws IOException, FileNotFoundException {
        File chunkFile = settings.inputPath.resolve(strings[45]).toFile();
        File chunkIndex = settings.inputPath.resolve(strings[50]).toFile();
        FileUtils2.resetFile(chunkIndex);

        FileUtils2.resetFile(chunkFile);
        try (final PrintWriter offsetOut = new PrintWriter(new BufferedOutputStream(new FileOutputStream(chunkFile)))) {
            try(BufferedOutputStream binaryOut = new BufferedOutputStream(new FileOutputStream(chunkIndex))) {
                long offset = 0;
                for (CachedChunk reader : pooled) {
                    int rawBytes = reader.getSize();

                    bytesWritten += rawBytes;

                    PageKey group = reader.getPageKey();
                    long points = group.getPointCount();
                    if (!group.getFile().exists() && points <= settings.chunkSize) {
                        offsetOut.printf(strings[18], group.getName(), offset, rawBytes);
                        reader.writeTo(binaryOut);
                        offset += rawBytes;
                    } else PageWriter.writeFile(group, null, reader);
                }
                binaryOut.flush();
            }
        }
    }

    /**
     * Builds the chunk table in memory first, hands table, body length and a body writer to the
     * importer, and lets importer.write produce the file. The body writer must use the same filter
     * and order as writeHeader so that each table offset matches its body bytes. After closing, a
     * written count that differs from the file length is logged with one of two messages,
     * depending on whether the file exceeds memoryLimit.
     */
    private static void writeOutput(JobConfig settings, Loader2<PointCloudImporter> importer, List<CachedChunk> pooled) throws IOException, FileNotFoundException {
        // The output file name comes from the tree's output type, inside inputPath.
        File jpc = settings.inputPath.resolve(settings.tree.getOutputType().getFileName()).toFile();

        FileUtils2.resetFile(jpc);
        Log.logger.info(strings[30] + jpc);
        long written;

        try (final DataOutputStream binaryOut = new DataOutputStream(new FileOutputStream(jpc))) {

            //Chunk table goes into the header, chunk bodies follow it
            final ByteArrayOutputStream tableByteOut = new ByteArrayOutputStream();
            importer.headerFormat = Loader2.DEFAULT_HEADER_FORMAT;
            HeaderInfo info = writeHeader(pooled, settings.chunkSize, tableByteOut);

            long bodyLength = info.length;
            importer.chunkCount = (int)info.count;
            importer.chunkTable = tableByteOut;
            importer.bodyLength = bodyLength;
            importer.bodyWriter = () -> {
                long bodyBytes = 0;
                try {
                    for (CachedChunk chunk : pooled) {
                        int rawBytes = chunk.getSize();
                        PageKey group = chunk.getPageKey();
                        long points = group.getPointCount();
                        // Same test as writeHeader: only pages without their own file and with at
                        // most chunkSize points go into the body.
                        if (!group.getFile().exists() && points <= settings.chunkSize) {
                            chunk.writeTo(binaryOut);
                            bodyBytes += rawBytes;
                        }
                    }
                } catch (IOException exp) {
                    Log.logger.debug(Log.stackTrace(exp));
                }
                return bodyBytes;
            };

            importer.prepareHeader();
            written = importer.write(binaryOut, ticks -> {

            });

            Log.logger.info(strings[24] + written + strings[2]);
        }

        long fileLength = jpc.length();
        if(written == fileLength) {
            return;
        }
        if (fileLength > importer.settings.memoryLimit) {
            Log.logger.error(strings[3] + written + strings[31] + fileLength + strings[61]);
            return;
        }
        Log.logger.error(strings[48] + written + strings[87] + fileLength + strings[26]);
    }

    /**
     * Each table entry is 16 bytes: long page id, int offset, int length. Example: pages of 300
     * and 500 bytes give (id, 0, 300) and (id, 300, 500), and the method returns length 800, count
     * 2. Offsets are written as int, so they reach 2,147,483,647 at most. Pages that fail the test
     * are written to their own file and left out, yet bytesWritten counts every page.
     */
    private static HeaderInfo writeHeader(List<CachedChunk> pooled, long chunkSize, ByteArrayOutputStream tableByteOut) throws IOException {
        final DataOutputStream tableOut = new DataOutputStream(tableByteOut);

        long offset = 0;
        int chunkCount = 0;
        for (CachedChunk reader : pooled) {
            int rawBytes = reader.getSize();

            bytesWritten += rawBytes;

            PageKey group = reader.getPageKey();
            long points = group.getPointCount();
            if (!group.getFile().exists() && points <= chunkSize) {
                tableOut.writeLong(group.getId());
                tableOut.writeInt((int) offset);
                tableOut.writeInt(rawBytes);
                offset += rawBytes;
                chunkCount++;
            } else {
                PageWriter.writeFile(group, null, reader);
            }
        }
        return new HeaderInfo(offset, chunkCount);
    }

    /**
     * Builds a plan on the default async pool; the result is returned, not stored in pathPlan.
     */
    public CompletableFuture<PathPlan> loadPlanAsync() {
        return CompletableFuture.supplyAsync(this::buildPlan);
    }

    /**
     * Sources come from listSources; with none, both plan fields are null. The cache root is the
     * temp folder's root for LOCATORS, MULTI_SOURCE and PTS, the first input's root for E57, and
     * null for other formats.
     */
    private PathPlan buildPlan() {
        List<FrameSource> sources;

        InputFormat version = getFormat();

        sources = listSources(version, this, getSettings());

        if (sources.isEmpty()) {
            return new PathPlan(null, null);
        }


        Path cacheDir = null;

        switch (version) {
            case LOCATORS, MULTI_SOURCE, PTS -> {
                cacheDir = getSettings().tempPath.getRoot();
            }

            case E57 -> {
                cacheDir = getSettings().inputs.get(0).getFile().toPath().getRoot();
            }

        }
        return new PathPlan(sources, cacheDir);
    }

    /**
     * Console entry: asks until the temp folder exists and the output folder is missing or empty,
     * fills default settings, applies arguments, runs the job and waits for a key before exiting.
     */
    public static void main(String[] args) {
        double t1 = System.currentTimeMillis();

        ImageKeyFactory.initialize();

        InputStreamReader in = new InputStreamReader(System.in);
        BufferedReader br = new BufferedReader(in);

        Path tempDir = null;
        while (tempDir == null) {
            System.out.println(strings[84]);
            String line = "";
            try {
                line = br.readLine();
                tempDir = Paths.get(line);
                if(!tempDir.toFile().exists()) {
                    System.out.println(strings[60]);
                    tempDir = null;
                }
            } catch (InvalidPathException exp) {
                System.out.println(strings[57]);
                tempDir = null;
            } catch (IOException exp) {
                Log.logger.debug(Log.stackTrace(exp));
            }
        }
        Path inputDir = null;
        while (inputDir == null) {
            System.out.println(strings[49]);
            String line = "";
            try {
                line = br.readLine();
                inputDir = Paths.get(line);
                // An existing output folder with any entry is refused, so earlier output is not
                // mixed in.
                if (inputDir.toFile().exists() && inputDir.toFile().listFiles().length > 0) {
                    System.out.println(strings[63]);
                    inputDir = null;
                }
            } catch (InvalidPathException exp) {
                System.out.println(strings[52]);
                inputDir = null;
            } catch (IOException exp) {
                Log.logger.debug(Log.stackTrace(exp));
            }
        }

        JobConfig settings2 = new JobConfig();
        settings2.inputs = (null);

        settings2.inputPath = inputDir;
        settings2.label = "";

        settings2.tempPath = tempDir;

        settings2.origin = (new geometry.Interval(0.0, 0.0));
        settings2.setLevel(50);
        settings2.offset = (0.0);
        settings2.sampler = (ExportMode.DEFAULT);
        settings2.qualityFilter = (ColorProfile.octreeFilterPointQuality);
        settings2.voxelSize = (0.003f);
        settings2.tolerance = (0.001f);
        settings2.maxDepth = (4);
        settings2.minDepth = (2);
        settings2.stepSize = (1);
        settings2.enabled = (true);
        settings2.chunkSize = 200;
        settings2.batchSize = 200;
        settings2.skipUnused = (true);
        // Two cores are left out of the configured thread count; prepareSources caps its own count
        // at this value.
        settings2.threads = (Runtime.getRuntime().availableProcessors() - 2);
        settings2.filter = point -> point.getIndex() != -1;
        settings2.status = InputFormat.LOCATORS;
        settings2.startTime = new Date();

        parseArgs(settings2, args);

        CloudProcessor nodeExporter = new CloudProcessor(settings2);
        ProgressTracker4 tracker = new ProgressTracker4();
        Runnable th = () -> {};
        final int scheduleDelay = 10 * 1000;
        // Schedules a no-op every 100 ms after a 10 s delay; it is cancelled once the job ends.
        ScheduledFuture<?> sf = Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(th, scheduleDelay, 100, TimeUnit.MILLISECONDS);

        CountDownLatch latch = new CountDownLatch(1);
        // The latch is counted down when the future completes normally, whatever exception execute
        // returned.
        nodeExporter.runAsync(tracker, System.out::println)
                .thenAccept(success -> latch.countDown());

        try {
            latch.await();
        } catch (InterruptedException exp) {
            Thread.currentThread().interrupt();
        }
        String elapsed = TimeUtils.formatRawDuration(Log.startTime);
        sf.cancel(false);

        System.out.println(strings[4]);

        Log.logger.info(strings[85] + elapsed);
        System.out.printf(strings[34]);

        try {
            br.read();
        } catch(IOException exp) {
            Log.logger.error(Log.stackTrace(exp));
        }

        // System.exit stops the JVM, ending the executor threads the job created.
        System.exit(0);
    }

    /**
     * Flags that take a value consume the next argument; a bad number is printed and the earlier
     * value kept. The two switch flags flip their boolean, so giving one twice restores it.
     * Unrecognized arguments are ignored.
     */
    private static void parseArgs(JobConfig settings, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals(strings[96])) {
                i++;
                try {
                    settings.setLevel(Integer.parseInt(args[i]));
                } catch (NumberFormatException exp) {
                    System.out.println(strings[94] + args[i]);
                }
            } else if (arg.equals(strings[92])) {
                i++;
                try {
                    settings.batchSize = Integer.parseInt(args[i]);
                } catch (NumberFormatException exp) {
                    System.out.println(strings[53] + args[i]);
                }
            } else if (arg.equals(strings[10])) {
                i++;
                try {
                    settings.voxelSize = Float.parseFloat(args[i]);
                } catch (NumberFormatException exp) {
                    System.out.println(strings[5] + args[i]);
                }
            } else if (arg.equals(strings[8])) {
                settings.enabled = !settings.enabled;
            } else if (arg.equals(strings[91])) {
                settings.skipUnused = !settings.skipUnused;
            }
        }
    }

    /**
     * Static, so it affects every instance; a non-null value makes execute return an error instead
     * of processing.
     */
    public static void setWorkDir(String workDir) {
        CloudProcessor.workDir = workDir;
    }

    public static String getWorkDir() {
        return workDir;
    }

    /**
     * Null unless setWorkDir sets it; read by execute and processChunks.
     */
    private static String workDir;

}
