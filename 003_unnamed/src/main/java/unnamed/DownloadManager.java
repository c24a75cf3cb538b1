/*
 * Runs a queue of download jobs. start2 starts a pool of Worker threads and a monitor thread, and
 * begins a chain on the supplied executor that pops one job at a time. processItem advances each
 * job's item a step at a time, resubmitting itself until the item finishes, and then starts the
 * next job and counts down doneLatch. The shared result future completes true once completedCount
 * equals totalCount, or false when an exception is recorded. The future returned by start2 then
 * waits for both latches, logs the summed Worker counters and shuts the worker pool down.
 */
package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class DownloadManager {
    private final ExecutorService executor;
    final Queue<Chunk> outputQueue;
    final Queue<Chunk> inputQueue;
    final ReconstructionSettings config;
    final Downloader fetcher;
    final Predicate<ScanPoint> filter;
    /**
     * updateCompletion compares these two counters. totalCount starts as the deque size in start2
     * and grows by one for every chunk passed to emit.
     */
    final AtomicLong completedCount = new AtomicLong(0);
    final AtomicLong totalCount = new AtomicLong(0);
    final int batchSize;
    /**
     * Result of batchLimit times batchSize after the constructor clamps it below
     * Integer.MAX_VALUE.
     */
    int capacity;
    /**
     * Denominator for the monitor's fill thresholds; start2 replaces it with maxQueueSize.
     */
    int queueCapacity = 500;

    private List<Worker> workers;
    /**
     * Idle threshold in milliseconds for flushing sessions, 120000 by default; the monitor
     * rewrites it every second unless stopped is set.
     */
    private double timeout = 2 * 60 * 1000;
    private boolean stopped = false;
    /**
     * When set, the monitor uses a threshold of 0, so any session with pending work and any idle
     * time above zero is flushed.
     */
    public boolean throttled = false;

    /**
     * With stopped true, the monitor no longer recalculates timeout, so the value given here stays
     * in force while flushing goes on.
     */
    public void setTiming(boolean stopped, double timeout) {
        this.timeout = timeout;
        this.stopped = stopped;
    }

    public double getTimeout() {
        return timeout;
    }

    /**
     * Holds one count per job in the deque; a finished item counts it down once, and a failure
     * drains it to zero.
     */
    private CountDownLatch doneLatch;
    /**
     * Snapshot of the deque size at start, used as the denominator for progress.
     */
    private int totalItems;
    private static final String[] messages;

    static {
        // Decodes the message table: each block holds length-prefixed segments, XOR-masked with a per-block key
        String[] table = new String[29];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char segmentLength = '\u0018';
        int key = 23;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (key ^ mask));
                idx++;
            } while (idx < chars.length);
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            segmentLength = '\f';
            key = 12;
            lastBlock = true;
            pos = -1;
        }
        messages = table;
    }

    private boolean isRunning;
    public boolean isRunning() { return isRunning; }

    public Queue<Chunk> getOutputQueue() { return outputQueue; }

    private CompletableFuture<Boolean> result;
    private float progress = 0;
    public float getProgress() { return progress; }
    private long bytesDownloaded = 0;
    public long getBytesDownloaded() { return bytesDownloaded; }
    private PercentageTracker tracker = new PercentageTracker();
    private Consumer<String> logSink = Log.LOGGER::debug;
    /**
     * Starts at totalBytes and is reduced by expectedBytes minus actualBytes for each finished
     * item; with 1000 expected and 800 actual it drops by 200.
     */
    private long remainingBytes = 0;
    public long getRemainingBytes() { return remainingBytes; }
    private String logPath;
    List<Chunk> pending;
    private Exception error;

    public boolean hasError() {
        return getError() != null;
    }

    public Exception getError() {
        return error;
    }

    /**
     * Flushes only if the session has pending work and has been idle longer than threshold. For
     * example, reference 100000, last access 30000 and threshold 60000 give 70000 > 60000, so it
     * flushes. A CloseException, including one from closing the session, yields 0.
     */
    public int fetchPage(Downloader fetcher,double reference, double threshold) throws IOException, InterruptedException {
        try (var tx = fetcher.openSession()) {
            if (fetcher.getPendingCount() > 0 && reference - fetcher.getLastAccessTime() > threshold) {
                return fetcher.flush();
            }
            return 0;
        } catch (CloseException e) {
            return 0;
        }
    }

    /**
     * Adds up each Worker's nodesVisited counter, not a byte count.
     */
    public long sumWorkerBytes() {
        long sum = 0;
        for (var thread : workers) {
            sum += thread.nodesVisited;
        }
        return sum;
    }

    public CompletableFuture<Boolean> start2(
            Deque<Job> deque,
            long totalBytes,
            int maxQueueSize,
            int threadCount
    ) throws InterruptedException {
        Log.LOGGER.debug(messages[3]);
        isRunning = true;
        remainingBytes = totalBytes;
        queueCapacity = maxQueueSize;
        var i = new AtomicInteger(0);
        // Pool threads are named with a fixed prefix plus a counter that starts at 1.
        var executorService = Executors.newFixedThreadPool(threadCount, r -> new Thread(r, messages[8] + i.incrementAndGet()));
        workers = new ArrayList<>(threadCount);
        var size = deque.size();
        totalCount.set(size);
        // One count per worker thread; each Worker gets this latch, and the returned future waits
        // on it after doneLatch.
        var latch = new CountDownLatch(threadCount);
        for (int idx = 0; idx < threadCount ; ++idx) {
            var w = new Worker(this, latch);
            workers.add(w);
            executorService.submit(w);
        }
        Log.LOGGER.debug(messages[9] + threadCount + messages[2]);
        doneLatch = new CountDownLatch(size);
        totalItems = size;
        result = new CompletableFuture<>();
        // Adjusts the idle timeout to the output queue's fill level and flushes idle nodes once a second
        new Thread(() -> {
            var running = true;
            while (running) {
                // The monitor thread ends for good once any error has been recorded.
                if (hasError()) return;
                if (stopped) {
                } else {
                    if (throttled) {
                        timeout = 0;
                    } else if (outputQueue.size() > 0.75 * queueCapacity) {
                        timeout = 60 * 5 * 1000;
                    } else if (outputQueue.size() < 0.4 * queueCapacity) {
                        timeout = 60 * 1000;
                    } else {
                        timeout = 2 * 60 * 1000;
                    }
                }
                var currentTime = System.currentTimeMillis();
                try {
                    // Snapshot so every session in one traversal is judged against the same
                    // threshold, even if timeout changes meanwhile.
                    var t = timeout;
                    fetcher.traverse(Strategy.LEVEL_BY_LEVEL, tx -> {
                        try {
                            // Adds whatever each flush reports to the running total.
                            bytesDownloaded += fetchPage(tx, currentTime, t);
                        } catch (IOException e) {
                            // The lambda cannot throw checked exceptions, so they are wrapped; the
                            // catch below finds an InterruptedException by its cause and stops the
                            // loop.
                            throw new UncheckedIOException(e);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        return true;
                    });
                    Thread.sleep(1000);
                } catch (UncheckedIOException e) {
                    Log.LOGGER.error(messages[24]);
                    Log.LOGGER.error(Log.stackTrace(e));
                } catch (RuntimeException e) {
                    if (e.getCause() instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                        running = false;
                    } else {
                        // Any other runtime failure is rethrown and ends the monitor thread.
                        throw e;
                    }
                } catch (Exception e) {
                    Log.LOGGER.error(messages[26]);
                    Log.LOGGER.error(Log.stackTrace(e));
                }
            }
        }).start();
        // The job chain runs on the executor passed to the constructor, not on the worker pool
        // created above.
        executor.submit(() -> this.processQueue(deque));
        Log.LOGGER.debug(messages[11]);
        // Runs once result completes, with true for success and false for failure or a cancelled
        // chain.
        return result.thenApplyAsync(success -> {
            Log.LOGGER.debug(messages[18]);
            try {
                doneLatch.await();
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }

            if (Boolean.TRUE.equals(success)) {
                long nodesVisited = 0;
                int NewNodes = 0;
                int InternalNodes = 0;
                long nodesFetched = 0;
                long neighborFetchCount = 0;
                for (Worker tx : workers) {
                    nodesVisited += tx.nodesVisited;
                    nodesFetched += tx.nodesFetched;
                    neighborFetchCount += tx.neighborFetches;
                    NewNodes += tx.newNodes;
                    InternalNodes += tx.internalNodes;
                }
                Log.LOGGER.debug(String.format(messages[6]));
                Log.LOGGER.debug(String.format(messages[13]));
                Log.LOGGER.debug(String.format(messages[25], nodesVisited+nodesFetched));
                // Each count is logged together with the same count multiplied by 20.
                Log.LOGGER.debug(String.format(messages[22], nodesFetched, nodesFetched * 20));
                Log.LOGGER.debug(String.format(messages[28], nodesVisited, nodesVisited * 20));
                Log.LOGGER.debug(String.format(messages[17], neighborFetchCount, neighborFetchCount * 20));
                Log.LOGGER.debug(String.format(messages[4], NewNodes, InternalNodes));
                Log.LOGGER.debug(String.format(messages[16]));
            } else {
                Log.LOGGER.error(messages[21]);
            }
            // Only the pool created in start2 is shut down; the injected executor keeps running.
            executorService.shutdown();
            return success;
        });
    }

    public DownloadManager(ExecutorService executor, int batchLimit, Queue<Chunk> input, List<Chunk> pendingBoxes, ReconstructionSettings config, Downloader fetcher) {
        this.outputQueue = new ArrayBlockingQueue<>(1_000_000);
        this.inputQueue = input;
        this.pending = pendingBoxes;
        this.executor = executor;
        this.config = config;
        this.logPath = this.config.inputPath.toString();
        // With no point filter configured, every point is accepted.
        this.filter = this.config.pointFilter == null ? gl -> true : this.config.pointFilter;
        this.fetcher = fetcher;
        this.batchSize = this.config.grid.getSize();
        // For example, batchSize 1000 and batchLimit 3000000 give 3e9, which is at least
        // Integer.MAX_VALUE, so batchLimit becomes 2147483 and capacity 2147483000.
        if ((long) batchLimit * batchSize >= Integer.MAX_VALUE) batchLimit = Integer.MAX_VALUE/batchSize; // prevent integer overflow
        this.capacity = batchLimit * batchSize;
    }

    /**
     * An empty deque only logs, which ends the chain. Otherwise one job is popped, logged and
     * tracked, and dispatched once it reports ready. A false readiness ends the chain without
     * popping later jobs.
     */
    private void processQueue(Deque<Job> deque) {
        if (deque.isEmpty()) {
            Log.LOGGER.debug(messages[5]);
        } else {
            var job = deque.pop();
            job.prepare();
            ChunkPipeline.appendLog(logPath, messages[15], messages[7] + job.getName() + "\n");
            logSink.accept(messages[14] + job.getName());
            tracker.track(job.getName());
            job.whenReady().thenAccept(success -> {
                if (success) {
                    dispatch(job, deque);
                }
            });
        }
    }

    /**
     * Builds the per-job state and starts stepping through the job's iterator. A runtime failure
     * cancels result; an interruption sets the thread's flag again, and any other failure is
     * rethrown.
     */
    private void dispatch(Job job, Deque<Job> deque) {
        try {
            job.prepare();
            var state = new ItemState2(job, batchSize, filter, fetcher);
            processItem(job.getIterator(1), state, deque);
        } catch (RuntimeException e) {
            result.cancel(false);
            if (e.getCause() instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            } else throw e;
        }
    }

    private void processItem(Iterator<ScanPoint> iter, ItemState2 state, Deque<Job> deque) {
        // Zero-based index of the current job, because it has already been popped. With totalItems
        // 10 and 7 jobs left, p is 2.
        var p = (float) (totalItems - deque.size() - 1);
        try {
            // A true return means the item is finished: the next job is queued, doneLatch is
            // counted down and progress goes to (2+1)/10 = 0.3.
            if (state.advance(iter)) {
                ChunkPipeline.appendLog(logPath, messages[10], messages[0] + state.label + "\n");
                logSink.accept(messages[20] + state.label);
                var diff = state.expectedBytes - state.actualBytes;
                remainingBytes -= diff;
                executor.submit(() -> processQueue(deque));
                doneLatch.countDown();
                updateCompletion();
                progress = (p + 1f) / (float) totalItems;
            } else {
                // Each step is its own executor task. Progress mixes in the item's own fraction,
                // so a step half done on job index 2 of 10 gives 0.2 + 0.05 = 0.25.
                executor.submit(() -> processItem(iter, state, deque));
                progress = p / (float) totalItems + (float) (state.getProgress() / totalItems);
            }
        } catch (BareException e) {
            Log.LOGGER.debug(messages[23]);
            // The same iterator and state are handed to Retry.schedule so the step runs again
            // later instead of failing the run.
            Retry.schedule(() -> executor.submit(() -> processItem(iter, state, deque)), 1000_000_000L, 1000L);
        }
        catch (Exception e) {
            Log.LOGGER.error(e.getMessage());
            ChunkPipeline.appendLog(logPath, messages[1], messages[19]);
            ChunkPipeline.appendLog(logPath, messages[12], Log.stackTrace(e));
            // Records the error, completes result with false and drains doneLatch so the returned
            // future does not block on unfinished jobs.
            error = e;
            result.complete(false);
            while (doneLatch.getCount() > 0)
                doneLatch.countDown();
        }
    }

    /**
     * Counts every chunk in totalCount, but only chunks whose buffer has bytes remaining are
     * offered to the output queue; an empty one is logged as an error.
     */
    private void emit(Chunk c) {
        totalCount.incrementAndGet();
        if (((java.nio.ByteBuffer) c.data).remaining() == 0)Log.LOGGER.error(messages[27]);
        else outputQueue.offer(c);
    }

    final void updateCompletion() {
        var c = completedCount.incrementAndGet();
        var t = totalCount.get();
        // Completes only on exact equality, so counts that arrive after result has completed do
        // not change it.
        if (c == t)result.complete(true);
    }

    /**
     * Replaces the default tracker and the default debug-log sink used when a job starts and when
     * an item finishes.
     */
    public void setListeners(PercentageTracker tracker, Consumer<String> logSink) {
        this.tracker = tracker;
        this.logSink = logSink;
    }
}
