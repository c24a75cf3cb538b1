package unnamed;

import annotations.NotNull;

import app.core.CacheFactory;
import app.core.ProgressListener;

import geometry.DoublePoint3;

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
 * Main job for generation a multithreaded octree
 */
public class TreeBuildJob {
  private ArrayList<Chunk> chunks = new ArrayList<>();
  private Queue<Chunk> pendingQueue = new ConcurrentLinkedDeque<>();

  /**
   * Returns the list of chunks created during the octree generation process.
   *
   * @return List of {@link Chunk} objects.
   */
  public ArrayList<Chunk> getChunks() {
    return chunks;
  }

  /**
   * Returns the queue of pending chunks to be processed.
   *
   * @return A queue of {@link Chunk} objects.
   */
  public Queue<Chunk> getPendingQueue() {
    return pendingQueue;
  }

  /**
   * Returns the chunk queue of the scheduler.
   *
   * @return A queue of {@link Chunk} objects, or null if no scheduler exists.
   */
  public Queue<Chunk> getProcessedChunks() {
    return processor != null ? processor.getPendingQueue() : null;
  }

  private final FileModel fileModel;
  private final static List<Point2f> seedPoints = new ArrayList<>();


  private ExportMode getMode() {
    return getConfig().exportMode;
  }

  private ExecutorService rootExecutor;     // dedicated to root
  private ExecutorService scanExecutor;
  private ExecutorService ioExecutor;
  private boolean finished;
  private ExportScan scanResult;
  private BatchScheduler processor;
  private int threadCount;
  private final static int maxChunkBytes = 10 * 1048576;
  private final static int flushWindowMillis = 10 * 1000;
  public final static long timeoutMillis = 3 * 1000;
  static final int chunkSize = 100000;
  /** The default number of blocks to allocate for the job. */
  public final static int defaultBlockCount = 500;
  private final static float ratio = 0.6f;
  private static long totalWritten;
  private static long totalRead;
  private static long totalBytes;

  public BatchScheduler getProcessor() {
    return processor;
  }

  private ExecutorService singleExecutor;

  // ---- UI snapshot ----
  private ExportTask root = null;
  private long startTime;
  private String label = "";
  private long scanCount;
  private long totalCount;
  private float progress = 0f;
  private float completion = 0f;
  private boolean running = false;
  private int maxBlocks = defaultBlockCount;

  public long getStartTime() {
    return startTime;
  }

  public ExportTask getRoot2() {
    return root;
  }

  public float getProgressPercent() {
    return 100f * progress;
  }

  public float getCompletionPercent() {
    return 100f * completion;
  }

  protected Dataset<ExportTask> session;
  private final TreeBuildConfig config;

  /**
   * Returns the current dataset session.
   *
   * @return The dataset representing the current session.
   */
  public Dataset<ExportTask> getSession() {
    return session;
  }

  /**
   * Returns the context for the current dataset session.
   *
   * @return The configuration context, or null if the session is null.
   */
  public TreeBuildConfig getConfig() {
    return config;
  }

  /**
   * Returns the maximum number of blocks allocated for the job.
   *
   * @return The maximum number of blocks.
   */
  public int getMaxBlocks() {
    return maxBlocks;
  }

  /**
   * Returns whether the job is currently running.
   *
   * @return {@code true} if the job is running, {@code false} otherwise.
   */
  public boolean isRunning() {
    return running;
  }

  /**
   * Adjusts the number of blocks allocated for the job.
   *
   * @param delta The number of blocks to adjust.
   * @param mode A flag to determine the behavior: {@code 0} to drop chunks and decrement blocks,
   *             any other value to add chunks and increment blocks.
   */
  public void adjustBlocks(int delta, int mode) {

    for (int i = 0; i < delta; i++) {
      if (mode == 0) {
        dropChunk(chunks);
      } else {
        // increase maxChunks
        addNewChunk(chunks, getConfig().format);
      }

    }

    if (mode == 0) {
      maxBlocks -= delta;
    } else {
      maxBlocks += delta;
    }
  }

  int countSource(String root) {
    fileModel.register(root);
    return fileModel.countOf(root);
  }

  // ---------------- CONSTRUCTOR ----------------

  /**
   * Constructs a new instance of the class with the specified dataset.
   *
   * @param session The dataset to be used for the session.
   */
  public TreeBuildJob(Dataset<ExportTask> session) {
    this.session = session;
    this.config = (TreeBuildConfig) session.context;
    fileModel = new FileModel(session.context, false);
  }

  /**
   * Constructs a new instance of the class with the provided configuration context.
   *
   * @param config The configuration context to initialize the dataset.
   */
  public TreeBuildJob(@NotNull TreeBuildConfig config) {
    this.session = new Dataset<>(ExportTask.class, null, config);
    this.config = config;
    fileModel = new FileModel(config, false);
  }

  /**
   * Returns a chunk to the pool if it's not full.
   * The chunk is reset before being added to the pool.
   *
   * @param pool The pool of chunks to add the chunk to.
   * @param limit The maximum number of chunks in the pool.
   * @param chunk The chunk to return to the pool.
   */
  public static void offerChunk(List<Chunk> pool, int limit, Chunk chunk) {
    synchronized (pool) {
      if (pool == null || pool.size() >= limit) return;
      chunk.reset();
      pool.add(chunk);
    }
  }

  /**
   * Retrieves a chunk from the pool and removes it from the pool.
   * Returns null if the pool is empty.
   *
   * @param pool The pool of chunks to retrieve a chunk from.
   * @return The retrieved chunk or null if the pool is empty.
   */
  public static Chunk pollChunk(List<Chunk> pool) {
    synchronized (pool) {
      if (pool == null || pool.isEmpty()) return null;
      return pool.remove(0);
    }
  }

  /**
   * Adds a new chunk to the pool.
   * The chunk will be allocated with direct buffer space based on the entry size of the format.
   *
   * @param pool The pool of chunks to add the chunk to.
   * @param format The format used to determine the entry size for the chunk.
   */
  public static void addNewChunk(List<Chunk> pool, Element format) {
    synchronized (pool) {
      if (pool == null) return;
      pool.add(new Chunk("", ByteBuffer.allocateDirect(chunkSize * format.entrySize()), chunkSize));
    }
  }

  /**
   * Drops a chunk from the pool if it exists.
   *
   * @param pool The pool of chunks from which a chunk will be dropped.
   */
  public static void dropChunk(List<Chunk> pool) {
    synchronized (pool) {
      if (pool == null || pool.isEmpty()) return;
      Chunk chunk = pool.remove(0);
      chunk = null;
    }
  }

  public CompletableFuture<Exception> runAsync(ProgressPair progressPair, Consumer<String> logCallback) {
    return CompletableFuture.completedFuture(progressPair)
            .thenCombineAsync(CompletableFuture.completedFuture(logCallback), this::runJob);
  }
  private static final String[] strings;
  // decodes the string table
  static {
    String[] table = new String[97];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    setRunId(null);
    char partLength = '\u0002';
    int position = -1;
    int key = 107;
    boolean lastBlock = false;
    while (true) {
      position++;
      char[] chars = encoded.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 118;
            break;
          case 1:
            mask = 126;
            break;
          case 2:
            mask = 66;
            break;
          case 3:
            mask = 32;
            break;
          case 4:
            mask = 118;
            break;
          case 5:
            mask = 43;
            break;
          default:
            mask = 85;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      table[count++] = new String(chars).intern();
      if ((position += partLength) < encodedLength) {
        partLength = encoded.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      // the second block uses another key
      encoded = "";
      encodedLength = "".length();
      partLength = ',';
      position = -1;
      key = 57;
      lastBlock = true;
    }
    strings = table;

    seedPoints.add(new Point2f(1, 3));
    seedPoints.add(new Point2f(0, 1));
    seedPoints.add(new Point2f(3, 5));

    float min = 5;
    float max = 50;
    float step = 2;
    for (float x = min; x < max; x += step) {
      seedPoints.add(new Point2f(x, x + step));
    }

    totalWritten = 0;
    totalRead = 0;
    totalBytes = 0;
  }
  public Exception runJob(ProgressPair progressPair, Consumer<String> logCallback) {
    if (progressPair == null) return runJob(new ProgressPair(), logCallback);
    if (logCallback == null) return runJob(progressPair, System.out::println);

    getConfig().listener = logCallback;

    session.setTime(getConfig().startedAt.getTime());
    long overallStartMillis = System.currentTimeMillis();

    logCallback.accept(strings[68]);
    logCallback.accept(strings[18]);

    startTime = System.currentTimeMillis();
    List<Filterable> entries = prepareTargets();

    if (CollectionUtils.isNullOrEmpty(entries)) return new IllegalArgumentException(strings[63]);

    totalCount = scanCount = scanResult.count;

    logCallback.accept(strings[47] + getMode().name());
    logCallback.accept(strings[86] + totalCount);
    logCallback.accept(strings[64] + entries.size());

    AtomicBoolean done = new AtomicBoolean(false);
    session.begin();

    long maxMemory = Runtime.getRuntime().maxMemory();
    maxBlocks = defaultBlockCount;
    try {
      for (int i = 0; i < maxBlocks; i++) {
        chunks.add(new Chunk("", ByteBuffer.allocateDirect(chunkSize * getConfig().format.entrySize()), chunkSize));
      }
    } catch (Exception e) {
      running = false;
      Log.logger.debug(Log.stackTrace(e));
      logCallback.accept(strings[66] + e.getMessage());
      return e;
    }

    running = true;

    logCallback.accept(strings[42]);
    Body fullBounds;

    if (getMode().equals(ExportMode.MULTI_SOURCE) || !Body.hasBounds(getConfig().bounds)) {
      fullBounds = Body.fromSource(getMode().collectBounds(entries, getConfig()));
    } else {
      fullBounds = Body.fromSource(getConfig().bounds);
    }

    Body root = createWriter(fullBounds.getOrigin(), fullBounds.getExtent(), getConfig().maxDepth, getConfig().resolution);
    logCallback.accept(strings[31] + root);
    session.bounds = root;

    rootExecutor.submit(() -> {
        try {
          // export dataset
          Settings3 metadata = new Settings3();
          metadata.set(strings[59], getConfig().inputPath.getFileName());
          SectionNode.logWrite(root, new FileOutputStream(session.outputFile()), getConfig().maxDepth, Mode.FLAT, getConfig(), metadata);

          fileModel.register(getConfig().outputDir.toString());
          logCallback.accept(strings[74] + fileModel.total() + strings[46]);
        } catch (IOException e) {
          running = false;
          Log.logger.error(strings[23]);
          Log.logger.error(Log.stackTrace(e));
          logCallback.accept(strings[6]);
        }

    });

    logCallback.accept("");
    logCallback.accept(strings[56]);

    try {
      this.root = new ExportTask(root, getConfig());
    } catch (Throwable e) {
      Log.logger.debug(Log.stackTrace(e));
      logCallback.accept(strings[66] + e.getMessage());
      running = false;
      return new Exception(e);
    }

    CountDownLatch latch = new CountDownLatch(2);
    Header rootNode = this.root.getTree();
    try {
      if (rootNode instanceof Header) {
        processor = new BatchScheduler(scanExecutor, chunkSize, pendingQueue, chunks, getConfig(), rootNode);
        processor.setListener(progressPair, logCallback);

        // print a progress snapshot every second
        new Thread(() -> {
            Exception failure = null;
            while (true) {
                if (failure != null || !isRunning()) break;
                if (!processor.isRunning()) continue;

                System.out.printf(strings[94]);
                this.progress = processor.getProgress();

                totalCount = processor.getPendingBytes();

                completion = (float) (totalWritten + totalRead) / (totalCount * getConfig().format.entrySize());
                progressPair.accept(progress, completion);

                int chunksInEncoding = chunks.size();
                int chunksInWriteQueue = processor.getPendingQueue().size();
                int remainingChunks = pendingQueue.size();
                String elapsedTimeMsgRaw = DateUtils.formatElapsedSeconds(startTime);
                logCallback.accept(strings[84] + chunksInEncoding + strings[82] + chunksInWriteQueue + strings[29] + remainingChunks + strings[19] + elapsedTimeMsgRaw + "\r");
                System.out.printf(String.format(strings[75], 100 * progress, 100 * completion) + strings[14]);
                try {
                  if (processor.hasFailed()) {
                    failure = processor.getFailure();
                    continue;
                  }
                  Thread.sleep(1000);
                } catch (InterruptedException e2) {
                  failure = e2;
                }
            }

          if (failure != null) logCallback.accept(strings[66] + failure.getMessage());
        }).start();

        // watch free memory and toggle low-latency mode
        new Thread(() -> {
            final Runtime rt = Runtime.getRuntime();

            boolean keepRunning;
            do {
              keepRunning = isRunning() && !processor.hasFailed();
              final long free = (maxMemory - (rt.totalMemory() - rt.freeMemory()));
              final String elapsedTimeMsgRaw = DateUtils.formatMillisDuration(getStartTime());
              if (free < (.05 * maxMemory) && !processor.lowLatency) { // insufficient
                String offMessage = String.format(strings[79], free);
                Log.logger.debug(offMessage + elapsedTimeMsgRaw);
                appendLog(getConfig().outputDir.toString(), strings[38], offMessage + elapsedTimeMsgRaw + "\n");
                logCallback.accept(strings[20] + offMessage);
                processor.lowLatency = true;
              }

              if (!processor.lowLatency || !(free > (.30 * maxMemory))) continue; // sufficient

              String onMessage = String.format(strings[69], free);
              appendLog(getConfig().outputDir.toString(), strings[53], onMessage + elapsedTimeMsgRaw + "\n");
              Log.logger.debug(onMessage + elapsedTimeMsgRaw + "\n");
              logCallback.accept(strings[34] + onMessage);

              processor.lowLatency = false;
            } while (keepRunning);
        }).start();

        CompletableFuture<Boolean> scanFuture = processor.start2(new ArrayDeque<>(entries), totalCount, maxBlocks, threadCount).thenApplyAsync(b -> {
          Log.logger.info(strings[36]);
          return true;
        }).exceptionally(ex -> {
          Log.logger.error(strings[22]);
          Log.logger.error(Log.stackTrace(ex));
          Log.logger.error(strings[8]);
          String trace = Log.stackTrace(ex);
          logCallback.accept(strings[91] + trace);
          return false;
        }).thenApplyAsync(b -> {
          done.set(true);
          latch.countDown();
          return b;
        });

        Consumer<Long> currentProgress = tileCount -> {
          float fraction = (float) tileCount / (totalCount * getConfig().format.entrySize());
        };
        Future<Boolean> writeQueueFuture = rootExecutor.submit(() -> {
          return processQueue(latch, pendingQueue, chunks, this, done, getConfig(), session, progressPair, logCallback);
        });

        latch.await();

        boolean scanOk = scanFuture.get();
        boolean writeOk = writeQueueFuture.get();

        if (!scanOk) {
          String message = strings[67];
          Log.logger.error(message);
          logCallback.accept(strings[66] + message);
        }

        if (!writeOk) {
          String message = strings[60];
          Log.logger.error(message);
          logCallback.accept(strings[66] + message);
        }
      } else {
        String message = strings[15];
        Log.logger.error(message);
        logCallback.accept(strings[66] + message);
        running = false;
        return new IllegalArgumentException(message);
      }
    } catch (InterruptedException e) {
      running = false;
      Log.logger.error(strings[43]);
      Thread.currentThread().interrupt();
      return e;
    } catch (ExecutionException e) {
      running = false;
      Log.logger.error(strings[61]);
      Log.logger.error(Log.stackTrace(e));
      return e;
    } catch (Throwable e) {
      running = false;
      Log.logger.error(strings[70]);
      Log.logger.error(Log.stackTrace(e));
      return new Exception(e);
    }

    progress = processor.getProgress();
    completion = (float) (totalWritten + totalRead) / (totalCount * getConfig().format.entrySize());

    System.out.println(strings[80]);
    Log.logger.debug(String.format(strings[7], (System.currentTimeMillis() - overallStartMillis) / 1000.0));
    String finishedMessage = String.format(strings[87], (System.currentTimeMillis() - overallStartMillis) / 1000.0);
    logCallback.accept(finishedMessage);

    Log.logger.debug(String.format(strings[96], totalCount));
    finishedMessage = String.format(strings[92], totalCount);
    logCallback.accept(finishedMessage);

    exportTree(this.root, session.outputFile());
    session.finish();
    session.close();
    running = false;

    String elapsedTimeMsgRaw = DateUtils.formatMillisDuration(startTime);
    Log.logger.info(strings[16] + elapsedTimeMsgRaw);
    System.out.println(strings[44]);
    System.out.println(strings[4]);
    return processor.getFailure();
  }

  // ---------------- NODE CREATION HELPERS ----------------

  private Body createWriter(DoublePoint3 anchor, double bounds, int maxDepth, double resolution) {

    int level = computeLevel(bounds, maxDepth, resolution);
    double scale = 2.0;
    double cellSize = resolution * maxDepth * Math.pow(scale, level);

    Body writer = new Body();
    writer.setOrigin(anchor);
    writer.setExtent(cellSize / 2.0);

    return writer;
  }

  private static int computeLevel(double bounds, int maxDepth, double resolution) {

    double scale = 2.0;
    double cellSize = bounds / maxDepth;
    double levelDouble = Math.log(cellSize / resolution) / Math.log(scale);

    return (int) Math.ceil(levelDouble);
  }

  // ---------------- EXPORT HELPERS ----------------

  private void exportTree(ExportTask exportTask, File file) {
    try (PrintWriter writer =
                 new PrintWriter(new BufferedOutputStream(new FileOutputStream(file, true)))) {

      exportTask.getTree().traverse(TraversalOrder.BREADTH_FIRST, n -> {
        Node4 node = (Node4) n;
        String name = node.label();

        long size = node.size();

        return true;
      });

    } catch (IOException e) {
      Log.logger.error(strings[62]);
      Log.logger.error(Log.stackTrace(e));
    } catch (Throwable t) {
      Log.logger.error(strings[88]);
      Log.logger.error(Log.stackTrace(t));
    }
  }

  // ---------------- INTERNAL ----------------

  private synchronized List<Filterable> prepareTargets() {
    if (scanResult == null) {
       scanResult = scan();
    }

    final List<Filterable> entries = scanResult.entries;

    if (scanExecutor == null) {
      final Path searchRoot = scanResult.root;
      final Path truncationRoot = getConfig().outputDir.getRoot();
      scanExecutor = ExecutorFactory.newExecutor(searchRoot);
      rootExecutor = ExecutorFactory.newExecutor(truncationRoot);
      ioExecutor = ExecutorFactory.newExecutor(searchRoot);

      singleExecutor = Executors.newSingleThreadExecutor();

      int configuredReserved = ExecutorFactory.reservedCores() + 1;
      int resolved = Runtime.getRuntime().availableProcessors() - configuredReserved;

      if (resolved < 1) {
        Log.logger.warn(strings[1]);
        resolved = 1;
      }

      int resolvedReserved = configuredReserved;
      int ctxReserved = getConfig().threads;

      if (resolved > ctxReserved) {
        Log.logger.warn(String.format(strings[50], resolved, configuredReserved, ctxReserved, resolvedReserved));
        resolved = ctxReserved;
      }

      threadCount = resolved;
    }
    return entries;
  }

  public static void appendLog(String outDir, String fileName, String message) {
    try {
      BufferedWriter writer = new BufferedWriter(new FileWriter(outDir + "" + fileName + strings[32], true));
        writer.append(message);
        writer.close();
    } catch (Exception e) {
      Log.logger.debug(Log.stackTrace(e));
    }
  }

  private static boolean processQueue(CountDownLatch latch, Queue<Chunk> pendingQueue, ArrayList<Chunk> chunks, TreeBuildJob job, AtomicBoolean done,
                                      TreeBuildConfig context, Dataset<ExportTask> session, ProgressPair progressPair, Consumer<String> logCallback) {
    // seek & write chunk range to output dir
    try {
      final Map<Header, TileBuffer> accumulator = new HashMap<>();
      final String outDir = context.outputDir.toString();
      long lastMovementTime = System.currentTimeMillis();
      long totalProcessed = 0;
      int chunkCount = 0;
      long time = 0;
      long memCopyTime  = 0;
      byte[] buffer = new byte[chunkSize * context.format.entrySize()];

      while (true) {
        // finish the queue after indexer completes and it is empty
        if (done.get() && pendingQueue.isEmpty()) {
          // Flush remaining chunks.
          finishWrite(pendingQueue, context, session, logCallback, accumulator);
          return true;
        }

        try {
          long pollStart = System.nanoTime();
          Chunk chunk = pendingQueue.poll();

          if (chunk != null) {
            if (chunk.logged) {
              String failedMessage = strings[10] + chunk.name;
              appendLog(outDir, strings[81], failedMessage + '\n');
              Log.logger.debug(failedMessage + '\n');
              logCallback.accept(failedMessage);
              progressPair.setSummary(chunk.name);
            }
            long pollEnd = System.nanoTime();

            time += (pollEnd - pollStart);

            if (chunk != null) {
              long memBefore = System.nanoTime();
              int total = chunk.encode(accumulator, buffer);

              if (total + chunk.getReadBytes() != chunk.getTotalBytes()) {
                System.out.println();
              }

              long memAfter = System.nanoTime();
              memCopyTime += (memAfter - memBefore);
              totalProcessed += total;
              chunkCount++;

              totalRead += chunk.getReadBytes();
              totalBytes += chunk.getTotalBytes();

              // record in log
              if (chunk.reported) {
                appendLog(outDir, strings[45], strings[2] + chunk.name + '\n');
                Log.logger.debug(strings[55] + chunk.name + '\n');
                logCallback.accept(strings[55] + chunk.name);
              }

              offerChunk(chunks, job.getMaxBlocks(), chunk);
            }

            long now = System.currentTimeMillis();
            if (!pendingQueue.isEmpty() && now <= lastMovementTime + flushWindowMillis) continue;

            double elapsedTime = (now - lastMovementTime) / 1000.0;
            int written = (int) (totalProcessed / (1024 * 1024));

            // rate window.
            chunkCount = 0;
            totalProcessed = 0;
            lastMovementTime = now;

            List<TileBuffer> sorted = accumulator.values().stream().collect(Collectors.toList());
            Collections.sort(sorted);
            Deque<TileBuffer> output = new ArrayDeque<>(sorted);
            int toWrite = 0;
            long totalWrite = 0;
            long Size = sorted.stream().mapToLong(TileBuffer::size).sum();

            // store entries until the buffered total is within the limit
            while (Size > TreeBuildJob.maxChunkBytes) {
              TileBuffer writeEntry = output.remove();
              int size = writeEntry.size();
              totalProcessed += size;
              totalWritten += size;
              Size -= size;

              Chunk.store(writeEntry.tile(), null, writeEntry);
              accumulator.remove(writeEntry.tile(), writeEntry);

              toWrite++;
              totalWrite += size;
            }
            continue;
          }

        } catch (IOException e) {
          Log.logger.error(strings[71]);
          Log.logger.error(Log.stackTrace(e));
        } catch (Exception e) {
          Log.logger.error(strings[77]);
          Log.logger.error(Log.stackTrace(e));
        }
      }
    } catch (Throwable t) {
      Log.logger.error(strings[33]);
      Log.logger.error(Log.stackTrace(t));
    } finally {
      latch.countDown();
    }
    return false;
  }

  private static void finishWrite(Queue<Chunk> pendingQueue, TreeBuildConfig context, Dataset<ExportTask> session, Consumer<String> logCallback, Map<Header, TileBuffer> accumulator) throws IOException, FileNotFoundException {
    long finalStart = System.currentTimeMillis();

    List<TileBuffer> sorted = accumulator.values().stream().collect(Collectors.toList());
    long totalBytes = sorted.stream().mapToLong(TileBuffer::size).sum();
    Log.logger.debug(String.format(strings[5], totalBytes, sorted.size()));

    writeOctreeData(context, session, sorted);

    Duration duration = Duration.ofMillis(System.currentTimeMillis() - finalStart);

    Log.logger.debug(String.format(strings[12], duration.toString()));
    String finished = String.format(strings[72], duration.toString());
    logCallback.accept(finished);

    Log.logger.debug(String.format(strings[27], totalWritten));
    finished = String.format(strings[28], totalWritten);
    logCallback.accept(finished);

    Log.logger.debug(String.format(strings[40], totalWritten / 20));
    finished = String.format(strings[26], totalWritten / 20);
    logCallback.accept(finished);

    Log.logger.debug(String.format(strings[85], pendingQueue.size()));
    finished = String.format(strings[65], pendingQueue.size());
    logCallback.accept(finished);
  }

  private static void writeIndexFiles(TreeBuildConfig context, List<TileBuffer> sorted) throws IOException, FileNotFoundException {
    File tsv = context.outputDir.resolve(strings[41]).toFile();
    File dat = context.outputDir.resolve(strings[89]).toFile();
    Files2.delete(dat);
    Files2.delete(tsv);

    try (PrintWriter keyWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(tsv)))) {
      try (BufferedOutputStream valueWriter = new BufferedOutputStream(new FileOutputStream(dat))) {
        long cumulativeSize = 0;
        for (TileBuffer entry : sorted) {
          int size = entry.size();
          totalWritten += size;
          Header tile = entry.tile();
          long tempTileSize = tile.size();
          if (tile.dataFile().exists() || tempTileSize > context.minSize) {
            Chunk.store(tile, null, entry);
          } else {
            keyWriter.printf(strings[48], tile.key(), cumulativeSize, size);
            entry.writeTo(valueWriter);
            cumulativeSize += size;
          }
        }
        valueWriter.flush();
      }
    }
  }

  private static void writeOctreeData(TreeBuildConfig context, Dataset<ExportTask> session, List<TileBuffer> sorted) throws IOException, FileNotFoundException {
    File outputFile = context.outputDir.resolve(context.format.naming().fileName()).toFile();
    Files2.delete(outputFile);
    Log.logger.info(strings[78] + outputFile);

    long inputTokens2;
    try (DataOutputStream finalWriter = new DataOutputStream(new FileOutputStream(outputFile))) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();

      session.writeMode = Dataset.DEFAULT_WRITE_MODE;
      WriteResult result = writeTable(sorted, context.minSize, buffer);
      session.count = (int) result.count;
      session.buffer = buffer;
      session.totalSize = result.size;
      session.sizeSupplier = () -> {
        long totalWritten = 0;

        try {
          for (TileBuffer entry : sorted) {
            int size = entry.size();
            Header tile = entry.tile();
            long tileSize = tile.size();

            if (!tile.dataFile().exists() && tileSize <= context.minSize) {
              entry.writeTo(finalWriter);
              totalWritten += size;
            }
          }
        } catch (IOException e) {
          Log.logger.debug(Log.stackTrace(e));
        }

        return totalWritten;
      };

      session.prepare();
      inputTokens2 = session.write(finalWriter, out -> {
      });

      Log.logger.info(strings[51] + inputTokens2 + strings[76]);
    }

    long actualFileSize = outputFile.length();
    if (inputTokens2 != actualFileSize) {
      if (actualFileSize <= context.maxFileBytes) {
        Log.logger.error(strings[93] + inputTokens2 + strings[21] + actualFileSize + strings[13]);
      } else {
        Log.logger.error(strings[49] + inputTokens2 + strings[3] + actualFileSize + strings[54]);
      }
    }
  }

  private static WriteResult writeTable(List<TileBuffer> sorted, long threshold, ByteArrayOutputStream writer) throws IOException {
    long currentOffset = 0L;
    DataOutputStream dos = new DataOutputStream(writer);

    int limit = 0;

    for (TileBuffer entry : sorted) {
      int size = entry.size();
      totalWritten += size;
      Header tile = entry.tile();
      long tempTileSize = tile.size();
      if (tile.dataFile().exists() || tempTileSize > threshold) {
        Chunk.store(tile, null, entry);
      } else {
        dos.writeLong(tile.code());
        dos.writeInt((int) currentOffset);
        dos.writeInt(size);
        currentOffset += size;
        limit++;
      }
    }

    return new WriteResult(currentOffset, limit);
  }

  // ---------------- SCAN ----------------

  public CompletableFuture<ExportScan> scanAsync() {
    return CompletableFuture.supplyAsync(this::scan);
  }

  private ExportScan scan() {
    Path root; ExportMode mode = getMode();
    List<Filterable> entries = mode.scanFiles(this, getConfig());

    if (entries.isEmpty()) return new ExportScan(null, null);

    root = switch (mode) {
      case E57 -> getConfig().inputFiles.get(0).getFile().toPath().getRoot();
      case PTS, LOCATORS, MULTI_SOURCE -> getConfig().inputPath.getRoot();
      default -> null;
    };

    return new ExportScan(entries, root);
  }

  public static void main(String[] args) {
    double start = System.currentTimeMillis();

    CacheFactory.SHARED.initialize();

    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    Path inputFilePath = null;
    while (inputFilePath == null) {
      System.out.println(strings[17]);
      try {
        inputFilePath = Paths.get(reader.readLine());
        if (!inputFilePath.toFile().exists()) {
          System.out.println(strings[37]);
          inputFilePath = null;
        }
      } catch (InvalidPathException e) {
        System.out.println(strings[95]);
        inputFilePath = null;
      } catch (IOException e) {
        Log.logger.debug(Log.stackTrace(e));
      }
    }
    Path cachePath = null;
    while (cachePath == null) {
      System.out.println(strings[9]);
    String userInput = "";
      try {
        cachePath = Paths.get(reader.readLine());
      if (!cachePath.toFile().exists() || (cachePath.toFile().listFiles().length <= 0))
        continue;
        System.out.println(strings[11]);
        cachePath = null;
      } catch (InvalidPathException e) {
        System.out.println(strings[35]);
        cachePath = null;
      } catch (IOException e) {
        Log.logger.debug(Log.stackTrace(e));
      }
    }

    TreeBuildConfig context = new TreeBuildConfig();
    context.inputFiles = null;
    context.outputDir = cachePath;
    context.namePrefix = "";
    context.inputPath = inputFilePath;
    context.origin = new Point2(0.0, 0.0);
    context.setDepth(50);
    context.spacing = 0.0;
    context.pointMode = ScanMode.DEFAULT;
    context.pointQuality = ProgressListener.octreeFilterPointQuality;
    context.resolution = 3f / 1000f;
    context.epsilon = 1f / 1000f;
    context.leafCapacity = 4;
    context.splitDepth = 2;
    context.fanout = 1;
    context.concatenate = true;
    context.minSize = 200;
    context.maxDepth = 200;
    context.verbose = true;
    context.threads = Runtime.getRuntime().availableProcessors() - 2;
    context.filter = x -> x.getIndex() != -1;
    context.exportMode = ExportMode.LOCATORS;
    context.startedAt = new Date();

    parseArgs(context, args);

    final TreeBuildJob job = new TreeBuildJob(context);
    final ProgressPair pair = new ProgressPair();

    Runnable check = () -> {};

    ScheduledFuture<?> checkFuture = Executors.newSingleThreadScheduledExecutor()
            .scheduleAtFixedRate(check, 10 * 1000, 100, TimeUnit.MILLISECONDS);

    final CountDownLatch jobLatch = new CountDownLatch(1);
    CompletableFuture<Exception> future = job.runAsync(pair, System.out::println);

    future.thenAccept(outcome -> jobLatch.countDown());

    try {
      jobLatch.await(); // wait for processor to complete
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }

    String elapsedTimeMsgRaw = DateUtils.formatMillisDuration(Log.startMillis);
    checkFuture.cancel(false);

    System.out.println(strings[73]);
    Log.logger.info(strings[83] + elapsedTimeMsgRaw);
    System.out.printf(strings[58]);

    // wait for a key press before exiting
    try {
      reader.read();
    } catch (IOException e) {
      Log.logger.error(Log.stackTrace(e));
    }
    System.exit(0);
  }

  private static void parseArgs(TreeBuildConfig context, String[] args) {
    for (int i = 0; i < args.length; i++) {
      String arg = args[i];
      if (arg.equals(strings[39])) {
        context.concatenate = !context.concatenate;
      } else if (arg.equals(strings[90])) {
        try {
          context.setDepth(Integer.parseInt(args[++i]));
        } catch (NumberFormatException e) {
          System.out.println(strings[24] + args[i]);
        }
      } else if (arg.equals(strings[52])) {
        try {
          context.maxDepth = Integer.parseInt(args[++i]);
        } catch (NumberFormatException e) {
          System.out.println(strings[57] + args[i]);
        }
      } else if (arg.equals(strings[0])) {
        try {
          context.resolution = Float.parseFloat(args[++i]);
        } catch (NumberFormatException e) {
          System.out.println(strings[25] + args[i]);
        }
      } else if (arg.equals(strings[30])) {
        context.verbose = !context.verbose;
      }
    }
  }

  private static String runId;
  public static void setRunId(String runId) {
    TreeBuildJob.runId = runId;
  }
  public static String getRunId() {
    return runId;
  }
}
