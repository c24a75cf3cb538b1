package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

// the reading stage of the octree encoder: worker threads take the source files in turn, write each file's points as
// records of the point format into free blocks (pendingBlocks) and hand the filled blocks on (blockQueue); the first and
// the last block of a file are marked started/finished
public class EncodePipeline {
	public volatile boolean lowMemory;

	private final ExecutorService executor;
	private final Queue<CacheBlock> blockQueue;
	private final List<CacheBlock> pendingBlocks;
	private final Config settings;
	private final Header root;
	// the last block of each file read
	private final Queue<CacheBlock> completed = new ConcurrentLinkedQueue<>();
	private final AtomicLong points = new AtomicLong();
	private ProgressTracker tracker;
	private Consumer<String> log;
	private volatile boolean started;
	private volatile boolean done;
	private volatile Exception error;
	private long expected;
	private long startMillis;
	private long endMillis;
	// with a duration set, no further file is begun once it has passed
	private volatile boolean durationLimited;
	private volatile float durationLimitMillis;

	// the chunk size and root node are fixed by the blocks and the octree the encoder made
	public EncodePipeline(ExecutorService executor, int chunkSize, Queue<CacheBlock> blockQueue,
			List<CacheBlock> pendingBlocks, Config settings, Header root) {
		this.executor = executor;
		this.blockQueue = blockQueue;
		this.pendingBlocks = pendingBlocks;
		this.settings = settings;
		this.root = root;
	}

	public void attach(ProgressTracker tracker, Consumer<String> log) {
		this.tracker = tracker;
		this.log = log;
	}

	// reads the files with the given number of threads; completes when all are read
	public CompletableFuture<Boolean> start(Deque<RenderSource> files, long itemCount, int maxBlocks, int threadCount) {
		// At least 1, so progress never divides by zero.
		expected = Math.max(1, itemCount);
		startMillis = System.currentTimeMillis();
		started = true;
		// At least one worker, so the result always completes; with none, nothing would ever count
		// running down.
		int threads = Math.max(1, threadCount);
		// The last worker to stop completes the result, after setting endMillis and done.
		AtomicInteger running = new AtomicInteger(threads);
		CompletableFuture<Boolean> result = new CompletableFuture<>();
		for (int i = 0; i < threads; i++) {
			executor.submit(() -> {
				try {
					RenderSource source;
					// Workers take no new file after any error or once the time limit has passed;
					// a file already begun is read to its end.
					while (error == null && !isOverDuration() && (source = poll(files)) != null) {
						read(source);
					}
				} catch (Exception e) {
					// A later failure overwrites an earlier one; the result completes with
					// whichever is left.
					error = e;
				} finally {
					if (running.decrementAndGet() == 0) {
						endMillis = System.currentTimeMillis();
						done = true;
						if (error != null) {
							result.completeExceptionally(error);
						} else {
							result.complete(true);
						}
					}
				}
			});
		}
		return result;
	}

	private static RenderSource poll(Deque<RenderSource> files) {
		// The workers share the deque, and polling under its lock hands each file to one worker
		// only.
		synchronized (files) {
			return files.poll();
		}
	}

	private void read(RenderSource source) throws IOException, InterruptedException {
		if (log != null) {
			log.accept(source.describe());
		}
		if (tracker != null) {
			tracker.setSubtitle(source.describe());
		}
		BlockSizeSource format = settings.index;
		// One buffer per file; it is reset before each point so the record holds only that point.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(format.pointSize());
		DataOutputStream out = new DataOutputStream(bytes);
		CacheBlock block = nextBlock(source, true);
		Iterator<Point2> iterator = source.openIterator(0);
		while (iterator.hasNext()) {
			bytes.reset();
			format.write(out, iterator.next());
			// Flushed so all written bytes are in the array before it is copied.
			out.flush();
			byte[] record = bytes.toByteArray();
			// A full block goes on to the queue, and the record that did not fit opens the next,
			// non-first block.
			if (!block.put(record)) {
				blockQueue.add(block);
				block = nextBlock(source, false);
				block.put(record);
			}
			points.incrementAndGet();
		}
		// The file's last block is marked finished even when it holds no points, for a file
		// without any, so a block can be both started and finished.
		block.finished = true;
		completed.add(block);
		blockQueue.add(block);
	}

	// a free block for the source, waiting while none is free (the encoder returns the blocks it has copied)
	private CacheBlock nextBlock(RenderSource source, boolean first) throws InterruptedException {
		CacheBlock block;
		// Polls every 10 ms. An error in another worker ends the wait, so this worker does not
		// wait for blocks forever.
		while ((block = OctreeEncoder.pollBlock(pendingBlocks)) == null) {
			if (error != null) {
				throw new InterruptedException();
			}
			Thread.sleep(10);
		}
		block.name = source.describe();
		block.started = first;
		block.root = root;
		block.format = settings.index;
		// a leaf cell is chunkCapacity times the coarse tolerance wide, as the encoder sizes the root cell
		block.leafSize = settings.chunkCapacity * (double) settings.coarseTolerance;
		return block;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isDone() {
		return done;
	}

	public Exception error() {
		return error;
	}

	// the share of the expected points read so far
	public float progress() {
		// Capped at 1, because more points than expected can be read.
		return Math.min(1f, (float) points.get() / expected);
	}

	// what the run did, as the job keeps it: the points encoded and the time taken
	public Map<String, Long> getStatistics() {
		// Map.of gives a map that cannot be changed.
		return Map.of("points", pointCount(), "durationMillis", getDurationMillis());
	}

	public long pointCount() {
		return points.get();
	}

	public Queue<CacheBlock> completedBlocks() {
		return completed;
	}

	public void configureDuration(boolean limited, float millis) {
		durationLimited = limited;
		durationLimitMillis = millis;
	}

	private boolean isOverDuration() {
		// Checked only before a file is taken, never within one.
		return durationLimited && getDurationMillis() >= durationLimitMillis;
	}

	public long getDurationMillis() {
		// 0 before the start, the time so far while running, and fixed at the end once done.
		return !started ? 0 : (done ? endMillis : System.currentTimeMillis()) - startMillis;
	}
}
