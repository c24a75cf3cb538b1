package unnamed;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * The reading stage of a cloud processor: worker threads take the sources in turn and write each point as one record
 * into free chunks (the pending pool), handing every filled chunk on to the ready queue. While paused no new chunk is
 * taken. GUESS: every record goes under the root page (the page key gives no lookup by position), and a record is the
 * point in signed millimetres (three ints) and its colour (an int), padded with zeros to the format's record size.
 */
public class BatchRunner {
    public volatile boolean paused;
    // when start5 began, 0 before
    private volatile long startMillis;

    private final ExecutorService executor;
    private final Queue<PageWriter> readyChunks;
    private final List<PageWriter> pendingChunks;
    private final JobConfig settings;
    private final PageKey root;
    // the chunks being filled
    private final Queue<PageWriter> filling = new ConcurrentLinkedQueue<>();
    private final List<String> remaining = new ArrayList<>();
    private final AtomicLong points = new AtomicLong();
    private Consumer<String> log;
    private volatile boolean running;
    private volatile Exception failure;
    private long expected = 1;

    // the chunk size is fixed by the chunks the processor allocated
    public BatchRunner(ExecutorService executor, int chunkPoints, Queue<PageWriter> readyChunks,
            List<PageWriter> pendingChunks, JobConfig settings, PageKey root) {
        this.executor = executor;
        this.readyChunks = readyChunks;
        this.pendingChunks = pendingChunks;
        this.settings = settings;
        this.root = root;
    }

    // the processor reads the progress from getProgress itself; the runner tells the log of each source it begins
    public void setReporter(ProgressTracker4 reporter, Consumer<String> log) {
        this.log = log;
    }

    // reads the sources with the given number of threads; completes when all are read
    public CompletableFuture<Boolean> start5(Deque<FrameSource> sources, long pointCount, int chunkBudget, int threadCount) {
        // At least 1, so getProgress never divides by zero even when no point count is known.
        expected = Math.max(1, pointCount);
        startMillis = System.currentTimeMillis();
        // The remaining list is shared by all workers and createCheckpoint, so every access holds
        // its lock.
        synchronized (remaining) {
            sources.forEach(s -> remaining.add(s.describe()));
        }
        running = true;
        int threads = Math.max(1, threadCount);
        // Counts the live workers; only the last one to finish completes the result.
        AtomicInteger active = new AtomicInteger(threads);
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        for (int i = 0; i < threads; i++) {
            executor.submit(() -> {
                try {
                    FrameSource source;
                    // Once any worker records a failure, the others take no further source.
                    while (failure == null && (source = poll(sources)) != null)
                        read(source);
                } catch (Exception e) {
                    failure = e;
                } finally {
                    if (active.decrementAndGet() == 0) {
                        running = false;
                        // Completes with whichever failure was recorded last, if any.
                        if (failure != null)
                            result.completeExceptionally(failure);
                        else
                            result.complete(true);
                    }
                }
            });
        }
        return result;
    }

    private static FrameSource poll(Deque<FrameSource> sources) {
        // The deque is shared by all workers, so polling is serialised on it.
        synchronized (sources) {
            return sources.poll();
        }
    }

    private void read(FrameSource source) throws Exception {
        if (log != null)
            log.accept(source.describe());
        if (!source.isReady())
            source.prepareAsync().join();
        int recordSize = settings.tree.getRecordSize();
        // One record buffer per source, reused for every point; encode zero-fills it first.
        byte[] record = new byte[recordSize];
        PageWriter chunk = nextChunk(source);
        Iterator<Vertex> iterator = source.createIterator(0);
        while (iterator.hasNext()) {
            encode(iterator.next(), record);
            // A chunk is handed on only when the next record no longer fits, so a record never
            // spans two chunks.
            if (chunk.buffer.remaining() < recordSize) {
                handOn(chunk);
                chunk = nextChunk(source);
            }
            chunk.buffer.put(record);
            chunk.addEntry(root, recordSize);
            points.incrementAndGet();
        }
        // The last chunk is handed on even if partly filled, or empty for a source with no points.
        handOn(chunk);
        synchronized (remaining) {
            // Removal goes by the description, so two sources with equal descriptions are removed
            // one per call.
            remaining.remove(source.describe());
        }
    }

    private void handOn(PageWriter chunk) {
        // Taken out of filling first, so getBuffer shows only chunks still being written.
        filling.remove(chunk);
        chunk.dirty = true;
        readyChunks.add(chunk);
    }

    // a free chunk for the source, waiting while paused or while none is free (the processor returns the chunks it
    // has written)
    private PageWriter nextChunk(FrameSource source) throws InterruptedException {
        PageWriter chunk;
        // A pause is checked before any chunk is taken. The worker polls every 10 ms until a chunk
        // is free.
        while (paused || (chunk = CloudProcessor.pollChunk(pendingChunks)) == null) {
            // Lets a worker waiting for a chunk stop once another worker has failed.
            if (failure != null)
                throw new InterruptedException();
            Thread.sleep(10);
        }
        chunk.label = source.describe();
        filling.add(chunk);
        return chunk;
    }

    private static void encode(Vertex v, byte[] record) {
        ByteBuffer out = ByteBuffer.wrap(record);
        java.util.Arrays.fill(record, (byte) 0);
        // Math.round then a cast to int keeps the low 32 bits. With x = 1.2345, 1234.5 rounds to
        // 1235; coordinates beyond about ±2147483.647 wrap.
        int[] values = { (int) Math.round(v.getX() * 1000), (int) Math.round(v.getY() * 1000),
                (int) Math.round(v.getZ() * 1000), colorOf(v) };
        // Each value is written only while four bytes remain. A 12-byte record keeps x, y, z and
        // drops the colour, and larger records keep zero padding.
        for (int value : values)
            if (out.remaining() >= 4)
                out.putInt(value);
    }

    private static int colorOf(Vertex v) {
        Color c = v.getColor();
        // A point without colour encodes as 0.
        return c == null ? 0 : c.getRGB();
    }

    // how long the run has taken so far
    public long getElapsedMillis() {
        return startMillis == 0 ? 0 : System.currentTimeMillis() - startMillis;
    }

    public Queue<PageWriter> getBuffer() {
        return filling;
    }

    public boolean isRunning() {
        return running;
    }

    // the share of the expected points read so far
    public float getProgress() {
        // Capped at 1 because more points than expected may be read; 150 of 100 gives 1.
        return Math.min(1f, (float) points.get() / expected);
    }

    public long getPointCount() {
        return points.get();
    }

    public boolean hasFailed() {
        return failure != null;
    }

    public Exception getFailure() {
        return failure;
    }

    // where a later run can go on from: the points read and the sources not yet read through
    public Checkpoint createCheckpoint() {
        // Holds the lock so the copied list matches the removals made so far.
        synchronized (remaining) {
            return new Checkpoint(points.get(), new ArrayList<>(remaining));
        }
    }

    public record Checkpoint(long pointCount, List<String> remainingSources) {
    }
}
