package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

// reads the points of the build's sources into chunks and queues them for the tiles (as 001 EncodePipeline)
public class BatchScheduler {
	/**
	 * The flags are volatile because the worker threads set them. progress and pendingBytes are
	 * plain fields that the workers also write.
	 */
	public volatile boolean lowLatency;
	public volatile boolean running;
	public float progress;
	public long pendingBytes;
	public volatile boolean failed;
	public volatile Exception failure;

	private final ExecutorService executor;
	private final Queue<Chunk> pendingQueue;
	private final ArrayList<Chunk> pool;
	private final TreeBuildConfig config;
	private final Header root;
	private final AtomicLong points = new AtomicLong();
	private ProgressPair progressPair;
	private Consumer<String> log;

	/**
	 * chunkSize is not kept; a chunk's capacity comes from the chunk itself.
	 */
	public BatchScheduler(ExecutorService executor, int chunkSize, Queue<Chunk> pendingQueue, ArrayList<Chunk> pool,
			TreeBuildConfig config, Header root) {
		this.executor = executor;
		this.pendingQueue = pendingQueue;
		this.pool = pool;
		this.config = config;
		this.root = root;
	}

	public Exception getFailure() {
		return failure;
	}

	// the points read so far
	public long getPendingBytes() {
		return pendingBytes;
	}

	public Queue<Chunk> getPendingQueue() {
		return pendingQueue;
	}

	public float getProgress() {
		return progress;
	}

	public boolean hasFailed() {
		return failed;
	}

	public boolean isRunning() {
		return running;
	}

	public void setListener(ProgressPair progressPair, Consumer<String> consumer) {
		this.progressPair = progressPair;
		this.log = consumer;
	}

	// reads the sources with the given number of threads; completes when all are read
	public CompletableFuture<Boolean> start2(Deque<Filterable> entries, long total, int maxBlocks, int threadCount) {
		running = true;
		// At least one worker runs even when threadCount is zero or negative.
		int threads = Math.max(1, threadCount);
		// Counts the workers still running. The last one to finish completes the future, with the
		// failure if any worker failed.
		AtomicInteger left = new AtomicInteger(threads);
		CompletableFuture<Boolean> result = new CompletableFuture<>();
		for (int i = 0; i < threads; i++) {
			executor.submit(() -> {
				try {
					Filterable source;
					// Once any worker has failed, the others stop taking new sources.
					while (failure == null && (source = poll(entries)) != null) {
						// A total of 0 is raised to 1 so the progress division cannot divide by
						// zero.
						read(source, Math.max(1, total));
					}
				} catch (Exception e) {
					failure = e;
					failed = true;
				} finally {
					if (left.decrementAndGet() == 0) {
						running = false;
						if (failure != null) {
							result.completeExceptionally(failure);
						} else {
							result.complete(true);
						}
					}
				}
			});
		}
		return result;
	}

	private static Filterable poll(Deque<Filterable> entries) {
		// The workers share the deque, so polls are serialised on it. Null means no sources are
		// left, and the worker ends.
		synchronized (entries) {
			return entries.poll();
		}
	}

	private void read(Filterable source, long total) throws InterruptedException {
		if (log != null) {
			log.accept(String.valueOf(source));
		}
		int recordSize = config.format.entrySize();
		Chunk chunk = nextChunk(source, recordSize);
		for (Iterator<Element3> it = source.everyNth(1); it.hasNext();) {
			Element3 point = it.next();
			// Each record is recordSize bytes. A coordinate is written only while 8 bytes remain,
			// so with recordSize 16 only x and y fit. Any bytes after the 24 used by x, y and z
			// stay zero.
			ByteBuffer record = ByteBuffer.allocate(recordSize);
			for (double v : new double[] { point.getPx(), point.getPy(), point.getPz() }) {
				if (record.remaining() >= Double.BYTES) {
					record.putDouble(v);
				}
			}
			// When the chunk is full it is queued, and the record goes into a fresh chunk.
			if (!chunk.put(record.array())) {
				pendingQueue.add(chunk);
				chunk = nextChunk(source, recordSize);
				chunk.put(record.array());
			}
			// Counts points across all sources and threads, not bytes.
			pendingBytes = points.incrementAndGet();
			// For example, 250 points out of a total of 1000 gives 0.25. The same fraction is
			// passed as both values.
			progress = (float) pendingBytes / total;
			if (progressPair != null) {
				progressPair.accept(progress, progress);
			}
		}
		// The last, partly filled chunk is queued as well. A source with no points still queues
		// one chunk.
		pendingQueue.add(chunk);
	}

	// a free chunk for the source, waiting while none is free (the writer returns the chunks it has encoded)
	private Chunk nextChunk(Filterable source, int recordSize) throws InterruptedException {
		Chunk chunk;
		// Polls every 10 ms. A failure in another worker ends the wait with an
		// InterruptedException.
		while ((chunk = TreeBuildJob.pollChunk(pool)) == null) {
			if (failure != null) {
				throw new InterruptedException();
			}
			Thread.sleep(10);
		}
		chunk.name = String.valueOf(source);
		chunk.root = root;
		chunk.recordSize = recordSize;
		// a leaf cell is maxDepth times the resolution wide, as the job sizes the root cell
		chunk.leafSize = config.resolution * (double) config.maxDepth;
		return chunk;
	}
}
