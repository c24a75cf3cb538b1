/*
 * Encodes point sources into an octree output file through a producer–consumer pipeline. runEncode
 * scans the sources once, preallocates a pool of direct-buffer CacheBlocks (pendingBlocks), sizes
 * a cubic root from the sources' bounding box, and writes the header in the background. It then
 * starts an EncodePipeline that fills pooled blocks and queues them in blockQueue, while
 * processBlocks drains that queue into a per-node cache, evicts cache entries past a byte cap,
 * returns blocks to the pool, and at the end writes what is left through writeOutput. The pool,
 * the queue, the busy flag and the static byte counters are shared by the run thread, two monitor
 * threads and the executors. A session with a Config must exist before any call, since most
 * methods read getSettings() without a null check.
 */
package unnamed;

import annotations2.NonNull;

import app.image.TemplateMethod;
import app.image.ai.FileKeys;

import geometry2.DoublePoint3;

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

public class OctreeEncoder {
	/**
	 * Pool of free blocks. The static helpers lock on this list before touching it; runEncode
	 * fills it with remainingBlocks entries and returnBlock refills it up to that limit.
	 */
	private ArrayList<CacheBlock> pendingBlocks = new ArrayList<>();
	/**
	 * Blocks the pipeline has filled and processBlocks has not yet consumed. It is a concurrent
	 * deque because producer and consumer run on different threads and neither locks it.
	 */
	private Queue<CacheBlock> blockQueue = new ConcurrentLinkedDeque<>();
	private final FileNameIndex fileIndex;
	private boolean closed;
	private ScanResult scanResult;
	private ExecutorService scanExecutor, writeExecutor, copyExecutor, singleExecutor;
	private int threadCount;
	/**
	 * Static, so shared by every encoder in the JVM. bytesProcessed grows as cache entries are
	 * flushed or written and totalBytes as queued blocks are consumed; their sum drives
	 * progressRatio.
	 */
	private static long bytesProcessed, totalBytes, bytesSkipped;

	private Point3 scene = null;
	private long startTime; // not the global one, but the start of this octree creation
	private String status = "";
	private long pendingTotal, itemCount;
	/**
	 * Both are fractions that the getters scale by 100; the status thread and the end of runEncode
	 * overwrite them.
	 */
	private float progress = 0, progressRatio = 0;
	private static final List<Point2f> samplePoints;
	/**
	 * Filled by the static initializer and read only by index, for log text, prompts and
	 * command-line flag names.
	 */
	private static final String[] STRINGS;
	/**
	 * Set once the block pool exists and cleared on every exit path of runEncode; both monitor
	 * threads loop only while it is true.
	 */
	private boolean busy = false;

	public ArrayList<CacheBlock> getPendingBlocks() {
		return pendingBlocks;
	}

	public Queue<CacheBlock> getBlockQueue() {
		return blockQueue;
	}

	public Queue<CacheBlock> getCompletedBlocks() {
		// Null until runEncode has built the pipeline, so callers must handle null before the run
		// starts.
		return pipeline != null ? pipeline.completedBlocks() : null;
	}

	public EncodePipeline getPipeline() {
		return pipeline;
	}

	public long getStartTime() {
		return startTime;
	}

	public Point3 getScene() {
		return scene;
	}

	public float getProgress() {
		// Scales the stored fraction to a percentage, e.g. 0.42 becomes 42.0.
		return 100.0f * progress;
	}

	public float getProgressPercent() {
		return 100.0f * progressRatio;
	}

	// the data set the encoding fills and writes the block file through, as it is handed on (MainFrame3 saves it)
	public Dataset<Point3> getSession() {
		return session;
	}

	/**
	 * Returns null only when there is no session; otherwise the session's config is cast, so it
	 * must be a Config.
	 */
	public Config getSettings() {
		if (session == null) {
			return null;
		}
		return (Config) session.getConfig();
	}

	/**
	 * Same value that caps the pool in returnBlock, so changing it with adjustBlocks also changes
	 * how many blocks come back after use.
	 */
	public int getBlockLimit() {
		return remainingBlocks;
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * receiveType 0 removes up to amount blocks from the pool head and lowers the limit; any other
	 * value allocates amount new blocks and raises it. Example: amount 3, type 0, limit 500 gives
	 * limit 497, and the pool shrinks by 3 or by fewer if it holds fewer.
	 */
	public void adjustBlocks(int amount, int receiveType) {
		for (int i = 0; i < amount; i++) {
			if (receiveType == 0)
				discardBlock(pendingBlocks);
			else {
				addBlock(pendingBlocks, getSettings().index);
			}
		}
		if (receiveType == 0)
			remainingBlocks -= amount;
		else {
			remainingBlocks += amount;
		}
	}

	/**
	 * Starts at 500 and is set again in runEncode before the pool is filled.
	 */
	private int remainingBlocks = 500;
	protected Dataset<Point3> session;

	/**
	 * Registers the name, then returns its position in the file index; FileRenderSource gets this
	 * as a method reference so each source can number its file names.
	 */
	int lookupFile(String start) {
		fileIndex.add(start);
		return fileIndex.indexOf(start);
	}

	/**
	 * Reuses an existing data set; the file index is built from that data set's config, so the
	 * config must already be present.
	 */
	public OctreeEncoder(Dataset<Point3> existingSession) {
		this.session = existingSession;
		fileIndex = new FileNameIndex(getSettings(), false);
	}

	/**
	 * Creates a fresh data set that carries the given settings.
	 */
	public OctreeEncoder(@NonNull Config settings) {
		this.session = new Dataset<>(Point3.class, null, settings);
		fileIndex = new FileNameIndex(settings, false);
	}

	/**
	 * Resets the block and puts it back only while the pool holds fewer than maxBlocks; otherwise
	 * the block is dropped and its buffer is left to the garbage collector.
	 */
	public static void returnBlock(List<CacheBlock> pendingBlocks, int maxBlocks, CacheBlock block) {
		synchronized (pendingBlocks) {
			if (pendingBlocks != null && pendingBlocks.size() < maxBlocks) {
				block.reset();
				pendingBlocks.add(block);
			}
		}
	}

	/**
	 * Takes from the head of the pool; returns null when the pool is empty.
	 */
	public static CacheBlock pollBlock(List<CacheBlock> pendingBlocks) {
		CacheBlock block = null;
		synchronized (pendingBlocks) {
			if (pendingBlocks != null && !pendingBlocks.isEmpty()) {
				block = pendingBlocks.remove(0);
			}
		}
		return block;
	}

	/**
	 * Allocates a direct buffer for BUFFER_CHUNK_SIZE points, e.g. 100000 points at 20 bytes each
	 * is 2,000,000 bytes.
	 */
	public static void addBlock(List<CacheBlock> pendingBlocks, BlockSizeSource sizeSource) {
		synchronized (pendingBlocks) {
			if (pendingBlocks != null) {
				pendingBlocks.add(
						new CacheBlock("", ByteBuffer.allocateDirect(
								OctreeEncoder.BUFFER_CHUNK_SIZE * sizeSource.pointSize()), OctreeEncoder.BUFFER_CHUNK_SIZE));
			}
		}
	}

	/**
	 * Removes the head block without resetting it; the buffer is freed only once nothing else
	 * refers to it.
	 */
	public static void discardBlock(List<CacheBlock> pendingBlocks) {
		synchronized (pendingBlocks) {
			if (pendingBlocks != null && !pendingBlocks.isEmpty()) {
				CacheBlock block = pendingBlocks.remove(0);
				block = null;
			}
		}
	}

	/**
	 * Wraps both arguments in completed futures so thenCombineAsync runs runEncode on the common
	 * pool; the returned future carries the exception that runEncode returns instead of throwing.
	 */
	public CompletableFuture<Exception> runAsync(ProgressTracker tracker, Consumer<String> progressCallback) {
		return CompletableFuture.completedFuture(tracker).thenCombineAsync(CompletableFuture.completedFuture(progressCallback), this::runEncode);
	}

	private EncodePipeline pipeline;

	/**
	 * Reports failure by returning an exception rather than throwing. A null tracker or callback
	 * is replaced by a default through recursion, so the body below always has both.
	 */
	public Exception runEncode(ProgressTracker tracker, Consumer<String> progressCallback) {
		if (tracker == null) {
			return runEncode(new ProgressTracker(), progressCallback);
		}
		if (progressCallback == null) {
			return runEncode(tracker, System.out::println);
		}
		// Registered on the settings so other code that holds the config can report through the
		// same callback.
		getSettings().progressListener = progressCallback;
		session.setTime(getSettings().timestamp.getTime());
		long startTimeMs = System.currentTimeMillis();
		progressCallback.accept(STRINGS[36]);

		progressCallback.accept(STRINGS[14]);
		startTime = System.currentTimeMillis();

		// initScanner scans only on its first call and creates the executors; with no sources the
		// run stops here and returns an IllegalArgumentException.
		List<RenderSource> files = initScanner();
		if (CollectionUtils.isEmpty(files)) {
			return new IllegalArgumentException(STRINGS[52]);
		}

		// Both start from the scanned point count; the status thread later overwrites itemCount
		// with the pipeline's own count.
		pendingTotal = scanResult.totalPoints;
		itemCount = pendingTotal;
		progressCallback.accept(STRINGS[82] + getMode().name());
		progressCallback.accept(STRINGS[51] + itemCount);
		progressCallback.accept(STRINGS[15] + files.size());
		AtomicBoolean scanningCompleted = new AtomicBoolean(false);
		session.prepare();

		// Captured once for the memory thread, which compares headroom against fixed fractions of
		// it.
		long maxMemory = Runtime.getRuntime().maxMemory();

		// Works out to DEFAULT_MAX_BLOCKS: 100000 * 500 / 100000 = 500, and 50,000,000 stays
		// within int range.
		remainingBlocks = BUFFER_CHUNK_SIZE * OctreeEncoder.DEFAULT_MAX_BLOCKS
				/ BUFFER_CHUNK_SIZE;
		try {
			// Preallocates the whole pool up front. At a point size of 20 bytes, 500 blocks take
			// 1,000,000,000 bytes of direct memory. An Exception thrown during allocation clears
			// busy and is returned.
			for (int i = 0; i < remainingBlocks; i++)
				pendingBlocks.add(new CacheBlock("", ByteBuffer
						.allocateDirect(BUFFER_CHUNK_SIZE * getSettings().index.pointSize()), BUFFER_CHUNK_SIZE));
		} catch (Exception e) {
			busy = false;
			Log.logger.debug(Log.stackTrace(e));
			progressCallback.accept(STRINGS[94] + e.getMessage());
			return e;
		}
		busy = true;
		progressCallback.accept(STRINGS[61]);

		BoundingBox sourceVolume;
		// Measures the volume from the points themselves when several sources are merged or no
		// volume is configured; otherwise the configured volume is used as given.
		if (getMode().equals(EncodeMode.MULTI_SOURCE) || !BoundingBox.isDefined(getSettings().volumeSpec)) {
			sourceVolume = BoundingBox.from(buildVolume(files, getSettings()));
		} else
			sourceVolume = BoundingBox.from(getSettings().volumeSpec);

		// createHeader widens the measured size to a power-of-two multiple of the leaf cell, so
		// the root cube covers the whole volume.
		final BoundingBox header = createHeader(sourceVolume.origin(), sourceVolume.size(), getSettings().chunkCapacity,
				getSettings().coarseTolerance);
		progressCallback.accept(STRINGS[63] + header);
		session.header = header;

		// Write the header file in the background
		scanExecutor.submit(() -> {
			try {
				ConfigStore config = new ConfigStore();
				config.put(STRINGS[40], getSettings().outputPath.getFileName());
				OctreeWriter.write(header, new FileOutputStream(session.outputFile()), getSettings().chunkCapacity,
						LayoutMode.FLAT, getSettings(), config);
				fileIndex.scan(getSettings().workDir);
				int store = fileIndex.size();
				progressCallback.accept(STRINGS[22] + store + STRINGS[77]);
			} catch (IOException e) {
				busy = false;
				Log.logger.error(STRINGS[21]);
				Log.logger.error(Log.stackTrace(e));
				progressCallback.accept(STRINGS[76]);
			}
		});
		progressCallback.accept("");

		progressCallback.accept(STRINGS[28]);
		// The scene is built from the header; any failure, including an Error, is wrapped and
		// returned.
		try {
			scene = new Point3(header, getSettings());
		} catch (Throwable e) {
			Log.logger.debug(Log.stackTrace(e));
			progressCallback.accept(STRINGS[1] + e.getMessage());
			busy = false;
			return new Exception(e);
		}

		// Counted down once by the pipeline's completion chain and once in processBlocks' finally
		// block; the await further down waits for both.
		CountDownLatch countDownLatch = new CountDownLatch(2);

		Header node = scene.root();
		double rootSize = header.size();
		// Places the root so the header origin is its centre. Example: origin (0,0,0) and size 8
		// give a cell whose minimum corner is (-4,-4,-4).
		node.setCell(header.origin().x - rootSize / 2, header.origin().y - rootSize / 2, header.origin().z - rootSize / 2,
				rootSize);
		node.setDataDir(getSettings().workDir.toFile());
		try {
			if (!(node instanceof Header)) {
				String errorMsg = STRINGS[47];
				Log.logger.error(errorMsg);
				progressCallback.accept(STRINGS[1] + errorMsg);
				busy = false;
				return new IllegalArgumentException(errorMsg);
			}

			// Initialize pipeline and queues
			pipeline = new EncodePipeline(writeExecutor, BUFFER_CHUNK_SIZE, blockQueue, pendingBlocks, getSettings(),
					node);
			pipeline.attach(tracker, progressCallback);

			// Start status update thread
			new Thread(() -> {
				Exception error = null;
				while (error == null && isBusy()) {
					if (!pipeline.isStarted()) {
						continue;
					}
					System.out.printf(STRINGS[54]);
					progress = pipeline.progress();
					itemCount = pipeline.pointCount();
					// Example: 1,000,000 flushed plus 1,000,000 consumed bytes over 100,000 points
					// at 20 bytes gives 1.0. A zero itemCount makes this float division return
					// Infinity or NaN instead of throwing.
					progressRatio = (float) (bytesProcessed + totalBytes)
							/ (itemCount * getSettings().index.pointSize());
					tracker.accept(progress, progressRatio);
					int pending = pendingBlocks.size();
					int completed = pipeline.completedBlocks().size();
					int blocked = blockQueue.size();
					String elapsed = DateUtil.elapsedCompact(startTime);
					progressCallback.accept(STRINGS[66] + pending + STRINGS[78] + completed
							+ STRINGS[18] + blocked + STRINGS[44] + elapsed + "\r");
					System.out.printf(
							String.format(STRINGS[31], 100 * progress, 100 * progressRatio)
									+ STRINGS[91]);
					try {
						if (pipeline.isDone()) {
							error = pipeline.error();
							continue;
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						error = e;
					}
				}
				if (error != null) {
					progressCallback.accept(STRINGS[1] + error.getMessage());
				}
			}).start();
			// Start memory monitoring thread
			new Thread(() -> {
				long lastNotification = 0;
				boolean running = true;
				while (running) {
					running = isBusy() && !pipeline.isDone();
					Runtime runtime = Runtime.getRuntime();

					long allocatedMemory = runtime.freeMemory() + maxMemory - runtime.totalMemory();
					long availableMemory = allocatedMemory;
					String duration = DateUtil.elapsed(getStartTime());
					// 메모리 부족 경고
					if (availableMemory < maxMemory * 0.05) {
						if (!pipeline.lowMemory) {
							String warning = String.format(STRINGS[62],
									availableMemory);
							Log.logger.debug(warning + duration);
							appendLog(getSettings().workDir.toString(), STRINGS[2], warning + duration + "\n");
							progressCallback.accept(STRINGS[25] + warning);
							pipeline.lowMemory = true;
						}
					}
					// 메모리 복구 후 알림
					else if (pipeline.lowMemory && availableMemory > maxMemory * 0.3) {
						String notice = String.format(STRINGS[39],
								availableMemory);
						appendLog(getSettings().workDir.toString(), STRINGS[8], notice + duration + "\n");
						Log.logger.debug(notice + duration + "\n");
						progressCallback.accept(STRINGS[80] + notice);
						pipeline.lowMemory = false;
					}
				}
			}).start();

			// Success maps to true and any failure is logged and mapped to false. Both paths then
			// set scanningCompleted and count down the latch, which lets processBlocks drain what
			// is left in the queue and end.
			Future<Boolean> future = pipeline.start(new ArrayDeque<>(files), itemCount, remainingBlocks, threadCount)
					.thenApplyAsync((res) -> {
						Log.logger.info(STRINGS[3]);
						return true;
					}).exceptionally((Throwable throwable) -> {
						Log.logger.error(STRINGS[50]);
						Log.logger.error(Log.stackTrace(throwable));
						Log.logger.error(STRINGS[17]);
						progressCallback.accept(STRINGS[1] + Log.stackTrace(throwable));
						return false;
					}).thenApplyAsync((result) -> {
						scanningCompleted.set(true);
						countDownLatch.countDown();
						return result;
					});
			Consumer<Long> progressTracker = (bytes) -> {
				float progress = (float) (bytes) / (itemCount * getSettings().index.pointSize());
			};

			// The consumer runs on scanExecutor alongside the pipeline's producers.
			Future<Boolean> future2 = scanExecutor
					.submit(() -> processBlocks(countDownLatch, blockQueue, pendingBlocks, this, scanningCompleted,
							getSettings(), session, tracker, progressCallback));
			// After both sides finish, a false result is only reported; it does not make runEncode
			// return an error.
			countDownLatch.await();

			boolean scanResult = future.get();
			boolean processComplete = future2.get();
			if (!scanResult) {
				String errorMsg = STRINGS[11];
				Log.logger.error(errorMsg);
				progressCallback.accept(STRINGS[1] + errorMsg);
			}
			if (!processComplete) {
				String errorMsg = STRINGS[55];
				Log.logger.error(errorMsg);
				progressCallback.accept(STRINGS[1] + errorMsg);
			}
		} catch (InterruptedException e) {
			busy = false;
			Log.logger.error(STRINGS[69]);
			Thread.currentThread().interrupt();
			return e;
		} catch (ExecutionException e) {
			busy = false;
			Log.logger.error(STRINGS[16]);
			Log.logger.error(Log.stackTrace(e));
			return e;
		} catch (Throwable e) {
			busy = false;
			Log.logger.error(STRINGS[70]);
			Log.logger.error(Log.stackTrace(e));
			return new Exception(e);
		}

		// Final progress refresh, since the status thread may have stopped before the last blocks
		// were counted.
		progress = pipeline.progress();
		progressRatio = (float) (bytesProcessed + totalBytes) / (itemCount * getSettings().index.pointSize());
		System.out.println(STRINGS[53]);
		Log.logger.debug(
				String.format(STRINGS[57], (System.currentTimeMillis() - startTimeMs) / 1000.0));
		progressCallback.accept(
				String.format(STRINGS[13], (System.currentTimeMillis() - startTimeMs) / 1000.0));
		Log.logger.debug(String.format(STRINGS[75], itemCount));
		progressCallback.accept(String.format(STRINGS[72], itemCount));
		// The index is appended after the pipeline finishes; the data set is then finished and
		// released, so it must not be written through afterwards.
		writeIndex(scene, session.outputFile());
		session.finish();
		session.release();

		busy = false;
		String duration2 = DateUtil.elapsed(startTime);
		Log.logger.info(STRINGS[43] + duration2);
		System.out.println(STRINGS[93]);
		System.out.println(STRINGS[0]);
		// Returns whatever error the pipeline recorded.
		return pipeline.error();
	}

	/**
	 * Example: rootSize 100, levels 200, resolution 0.003. Then 100/200/0.003 is about 166.7, log2
	 * of that is about 7.38, which rounds up to 8; 0.003 * 200 * 256 = 153.6, so the half size is
	 * 76.8 and the cube covers the measured 100.
	 */
	private BoundingBox createHeader(DoublePoint3 origin, double rootSize, int levels, double resolution) {
		double level = resolution * levels * Math.pow(2, computeLevels(rootSize, levels, resolution));
		BoundingBox header = new BoundingBox();
		header.setOrigin(origin);
		header.setHalfSize(level / 2);
		return header;
	}

	/**
	 * Rounds the base-2 logarithm up. A world smaller than leafBlock * subCellSize gives zero or a
	 * negative count; for example 0.3 / 200 / 0.003 = 0.5 gives -1.
	 */
	private static int computeLevels(double worldSize, int leafBlock, double subCellSize) {
		return (int) Math.ceil(Math.log((worldSize / leafBlock) / subCellSize) / Math.log(2));
	}

	private void writeIndex(Point3 readScene, File outputFile) {
		// Opens in append mode, so the header written earlier stays at the front of the file; the
		// visitor returns true to keep the breadth-first walk going.
		try (PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(outputFile, true)))) {
			readScene.root().traverse(TraversalOrder.BREADTH_FIRST, node -> {
				Header n = (Header) node;
				n.key();
				long curPos = n.size();
				return true;
			});
		} catch (IOException e) {
			Log.logger.error(STRINGS[58]);
			Log.logger.error(Log.stackTrace(e));
		} catch (Throwable e) {
			Log.logger.error(STRINGS[87]);
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/**
	 * Points per block. Block buffers and the scratch buffer in processBlocks are both sized as
	 * this value times the point size.
	 */
	static final int BUFFER_CHUNK_SIZE = 100000;
	public static final int DEFAULT_MAX_BLOCKS = 500;
	/**
	 * 10 MiB (10,485,760 bytes), the most cached node data that processBlocks keeps before
	 * flushing.
	 */
	private static final int MAX_CACHE_BYTES = 10 * 1024 * 1024;
	private static final int DEFAULT_CAPACITY = 10000;
	public static final long TIMEOUT_MS = 3000;
	private static final float FILL_RATIO = 0.6f;

	private EncodeMode getMode() {
		return getSettings().status;
	}

	/**
	 * Synchronized so concurrent callers scan only once. Executors are created only on the first
	 * call. threadCount is the processor count minus reserved threads and one, raised to 1 and
	 * then capped at settings.threads. Example: 8 cores and 2 reserved give 5, which stays 5 when
	 * settings.threads is 6; a setting below 1 still wins, because the cap is applied last.
	 */
	private synchronized List<RenderSource> initScanner() {
		if (scanResult == null) {
			scanResult = scan();
		}
		ScanResult scan = scanResult;
		List<RenderSource> list = scan.sources;
		if (writeExecutor == null) {
			Path tempDir = scan.root;
			Path tempDirPath = getSettings().workDir.getRoot();
			writeExecutor = ExecutorFactory.forPath(tempDir);
			scanExecutor = ExecutorFactory.forPath(tempDirPath);
			copyExecutor = ExecutorFactory.forPath(tempDir);
			singleExecutor = Executors.newSingleThreadExecutor();
			int reservedThreads = ExecutorFactory.reservedThreads() + 1;
			threadCount = Runtime.getRuntime().availableProcessors() - reservedThreads;
			if (threadCount < 1) {
				Log.logger.warn(STRINGS[38]);
				threadCount = 1;
			}
			if (threadCount > getSettings().threads) {
				Log.logger.warn(String.format(STRINGS[74], threadCount,
						reservedThreads, getSettings().threads,
						reservedThreads));
				threadCount = getSettings().threads;
			}
		}
		return list;
	}

	static {
		// Decode the packed message table
		String[] table = new String[97];
		int count = 0;
		setSessionKey(null);
		String packed = "";
		int packedLength = packed.length();
		int key = 3;
		int chunkLength = 'W';
		int pos = -1;
		boolean lastBlock = false;
		while (true) {
			// pos points at the length character, or at -1 on the first pass, so this increment
			// steps past it to the chunk's first character.
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 9;
					break;
				case 1:
					mask = 15;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 122;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 127;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0012';
			pos = -1;
			key = 72;
		}
		STRINGS = table;

		// Holds (1,3), (0,1) and (3,5), then (i, i+2) for odd i from 5 to 49: 23 more pairs, 26
		// points in all.
		samplePoints = new ArrayList<>();
		samplePoints.add(new Point2f(1, 3));
		samplePoints.add(new Point2f(0, 1));
		samplePoints.add(new Point2f(3, 5));
		for (float i = 5; i < 50; i += 2) {
			samplePoints.add(new Point2f(i, i + 2));
		}
		// Initialize static statistics for a fresh session
		bytesProcessed = 0L;
		totalBytes = 0L;
		bytesSkipped = 0L;
	}
	
	/**
	 * Opens for appending on every call. The path is plain string concatenation, so any separator
	 * has to come from workDir or logName. Failures are only logged at debug level.
	 */
	public static void appendLog(String workDir, String logName, String message) {
	    try {
	        BufferedWriter writer = new BufferedWriter(new FileWriter(workDir + "" + logName + STRINGS[84], true));
	        writer.append(message);
	        writer.close();
	    } catch (Exception e) {
	        Log.logger.debug(Log.stackTrace(e));
	    }
	}

	/**
	 * Runs until the producer has signalled completion and the queue is empty. Each block is
	 * copied into a per-node cache through one shared scratch buffer and returned to the pool.
	 * Every 10 seconds, or whenever the queue runs empty, the cache is trimmed below
	 * MAX_CACHE_BYTES. The finally block counts down the latch even on failure, so runEncode's
	 * await cannot hang on this side.
	 */
	private static boolean processBlocks(CountDownLatch countDownLatch, Queue<CacheBlock> blockQueue,
			ArrayList<CacheBlock> pendingBlocks, OctreeEncoder session, AtomicBoolean scanningCompleted, Config settings,
			Dataset<Point3> session2, ProgressTracker tracker, Consumer<String> func) {
		try {
			Map<Header, NodeBuffer<Header>> cache = new HashMap<>();
			final String _workDir = settings.workDir.toString();

			long poll = 0, copy = 0;
			long timeStart = System.currentTimeMillis();
			long totalCopiedBytes = 0;
			int totalCopiedBlocks = 0;

			byte[] buffer = new byte[BUFFER_CHUNK_SIZE * settings.index.pointSize()];

			// The queue is checked after the flag, so blocks queued just before completion are
			// still consumed. With an empty queue the loop spins without sleeping.
			while (!scanningCompleted.get() || !blockQueue.isEmpty()) {
				CacheBlock block = null;
				try {
					long startTime = System.nanoTime();
					block = blockQueue.poll();

					if (block != null) {
						if (block.started) {
							String m = STRINGS[73] + block.name;
							appendLog(_workDir, STRINGS[23], m + "\n");
							Log.logger.debug(m + "\n");
							func.accept(m);
							tracker.setSubtitle(block.name);
						}
						poll += (System.nanoTime() - startTime);
						if (block != null) {
							startTime = System.nanoTime();
							int len = block.copyTo(cache, buffer);
							if (len + block.remaining() != block.total())
								System.out.println();
							copy += (System.nanoTime() - startTime);
							totalCopiedBytes += len;
							totalCopiedBlocks++;

							totalBytes += block.remaining();
							bytesSkipped += block.total();
							if (block.finished) {
								String fmt = STRINGS[49];
								String m = STRINGS[81] + block.name;
								appendLog(_workDir, fmt, m + "\n");
								Log.logger.debug(STRINGS[41] + block.name + "\n");
								func.accept(STRINGS[41] + block.name);
							}
							// The block is returned only after its data has been copied out,
							// because reset clears it for reuse by the producer.
							returnBlock(pendingBlocks, session.getBlockLimit(), block);
						}
						long timeNow = System.currentTimeMillis();
						// Skips eviction while blocks keep arriving within the 10-second window.
						// Example: if the queue stays busy for 12 seconds, eviction runs after the
						// first block handled past 10,000 ms.
						if (!blockQueue.isEmpty() && timeNow <= timeStart + 10000) {
							continue;
						}

						double elapsedSeconds = (timeNow - timeStart) / 1000.0;
						int mb = (int) (totalCopiedBytes / 1024 / 1024);

						totalCopiedBlocks = 0;
						totalCopiedBytes = 0;
						timeStart = timeNow;
						// Evict sorted cache entries until the cache fits in MAX_CACHE_BYTES
						List<NodeBuffer<Header>> entries = cache.values().stream().collect(Collectors.toList());
						// Sorting uses NodeBuffer's own ordering, and eviction takes entries from
						// the front of that order.
						Collections.sort(entries);
						Deque<NodeBuffer<Header>> blocksToRemove = new ArrayDeque<>(entries);
						long currentSize = entries.stream().mapToLong(NodeBuffer::length).sum();
						int removedCount = 0;
						long removedSize = 0;
						// Example: 12 MiB cached gives up sorted entries from the head until 10
						// MiB or less remains; each one is flushed to its node's storage and its
						// size is added to bytesProcessed.
						while (currentSize > MAX_CACHE_BYTES) {
							NodeBuffer<Header> r = blocksToRemove.remove();
							final int length = r.length();
							totalCopiedBytes += length;
							bytesProcessed += length;
							currentSize -= length;
							CacheBlock.flush(r.node(), null, r);
							Header n = r.node();
							cache.remove(n, r);
							removedCount++;
							removedSize += length;
						}
					}

				} catch (IOException e) {
					Log.logger.error((STRINGS[27]));
					Log.logger.error(Log.stackTrace(e));
				} catch (Exception e) {
					Log.logger.error((STRINGS[5]));
					Log.logger.error(Log.stackTrace(e));
				}
			}

			finishEncoding(blockQueue, settings, session2, func, cache);
			return true;

		} catch (Throwable e) {
			Log.logger.error((STRINGS[89]));
			Log.logger.error(Log.stackTrace(e));
			return false;
		} finally {
			countDownLatch.countDown();
		}
	}

	/**
	 * Writes every entry still cached through writeOutput, then reports the duration, the byte
	 * counter and whatever is still queued.
	 */
	private static void finishEncoding(Queue<CacheBlock> blockQueue, Config settings,
			Dataset<Point3> session2, Consumer<String> func, Map<Header, NodeBuffer<Header>> cache)
			throws IOException, FileNotFoundException {
		long startTime = System.currentTimeMillis();

		List<NodeBuffer<Header>> collect = cache.values().stream().collect(Collectors.toList());
		long totalCopiedBytes = collect.stream().mapToLong(NodeBuffer::length).sum();
		Log.logger.debug(String.format(STRINGS[56],
				totalCopiedBytes, collect.size()));

		writeOutput(settings, session2, collect);
		Duration build = Duration.ofMillis((System.currentTimeMillis() - startTime));
		Log.logger.debug(String.format(STRINGS[88], build.toString()));
		func.accept(String.format(STRINGS[32], build.toString()));
		Log.logger.debug(String.format(STRINGS[12], bytesProcessed));
		func.accept(String.format(STRINGS[71], bytesProcessed));
		Log.logger.debug(String.format(STRINGS[90], bytesProcessed / 20));
		func.accept(String.format(STRINGS[7], bytesProcessed / 20));
		Log.logger.debug(String.format(STRINGS[95], blockQueue.size()));
		func.accept(String.format(STRINGS[86], blockQueue.size()));
	}

	/**
	 * Entries whose node already has a data file, or whose node size exceeds batchSize, are
	 * flushed on their own. The rest are packed into one shared file, with a text line of key,
	 * offset and length each; for example, lengths 100 and 50 get offsets 0 and 100.
	 */
	private static void writeBlockFile(Config jc, List<NodeBuffer<Header>> collect)
			throws IOException, FileNotFoundException {
		File targetFile = jc.workDir.resolve(STRINGS[10]).toFile();
		File htmlPath = jc.workDir.resolve(STRINGS[59]).toFile();
		FileUtils2.delete(htmlPath);
		FileUtils2.delete(targetFile);
		try (PrintWriter out = new PrintWriter(new BufferedOutputStream(new FileOutputStream(targetFile)));
				BufferedOutputStream mainFileOut = new BufferedOutputStream(new FileOutputStream(htmlPath))) {
			long currentPos = 0;
			for (NodeBuffer<Header> r : collect) {
				final int length = r.length();
				bytesProcessed += length;
				Header n = r.node();
				long file = n.size();
				if (n.dataFile().exists() || file > jc.batchSize) {
					CacheBlock.flush(n, null, r);
					continue;
				}

				out.printf(STRINGS[65], n.key(), currentPos, length);
				r.writeTo(mainFileOut);

				currentPos += length;
			}
			mainFileOut.flush();
		}
	}

	/**
	 * Builds the block headers in memory first, then lets the data set write the headers and,
	 * through sizeSupplier, the bodies. Afterwards the reported size is compared with the real
	 * file length, and the error message depends on whether the file exceeds maxBytes.
	 */
	private static void writeOutput(Config jc, Dataset<Point3> previewId,
			List<NodeBuffer<Header>> collect) throws IOException, FileNotFoundException {
		File targetFile = jc.workDir.resolve(jc.index.format().fileName()).toFile();
		FileUtils2.delete(targetFile);
		Log.logger.info(STRINGS[48] + targetFile);
		long writeSize;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(targetFile))) {

			// 임시 버퍼에 블록 헤더 생성
			ByteArrayOutputStream bof = new ByteArrayOutputStream();
			previewId.writeMode = Dataset.DEFAULT_WRITE_MODE;
			LongRange2 writeBlockHeaders = writeBlockHeaders(collect, jc.batchSize, bof);
			// start carries the summed length of the inline buffers and end carries their count,
			// as writeBlockHeaders returns them.
			long headerSize = writeBlockHeaders.start;

			previewId.count = (int) writeBlockHeaders.end;
			previewId.buffer = bof;
			previewId.totalSize = headerSize;
			// Repeats the header pass's test in the same list order, so the bodies it writes
			// follow the offsets recorded there.
			previewId.sizeSupplier = () -> {
				long total = 0;
				try {
					for (NodeBuffer<Header> r : collect) {
						final int length = r.length();
						Header n = r.node();
						long file = n.size();
						if (!n.dataFile().exists() && file <= jc.batchSize) {
							r.writeTo(out);
							total += length;
						}
					}
				} catch (IOException e) {
					Log.logger.debug(Log.stackTrace(e));
				}
				return total;
			};

			previewId.begin();
			writeSize = previewId.write(out, p -> {
			});
			Log.logger.info(STRINGS[34] + writeSize + STRINGS[45]);
		}
		long length = targetFile.length();
		if (writeSize == length)
			return;
		if (length > jc.maxBytes)
			Log.logger.error(STRINGS[6] + writeSize + STRINGS[26] + length + STRINGS[42]);
		else {
			Log.logger.error(STRINGS[9] + writeSize + STRINGS[67] + length + STRINGS[29]);
		}
	}

	/**
	 * Writes 16 bytes per inline entry: a long code, an int offset and an int length. Example:
	 * lengths 300 and 200 give (code, 0, 300) and (code, 300, 200), and the method returns start
	 * 500, end 2. Entries that are not inline are flushed instead, but still counted in
	 * bytesProcessed.
	 */
	private static LongRange2 writeBlockHeaders(List<NodeBuffer<Header>> collect, long batchSize, ByteArrayOutputStream bof)
			throws IOException {
		DataOutputStream out2 = new DataOutputStream(bof);
		long currentPos;
		int total = 0;
		currentPos = 0;
		for (NodeBuffer<Header> r : collect) {
			final int length = r.length();
			bytesProcessed += length;
			Header n = r.node();
			long file = n.size();
			if (n.dataFile().exists() || file > batchSize) {
				CacheBlock.flush(n, null, r);
				continue;
			}

			out2.writeLong(n.code());
			out2.writeInt((int) currentPos);
			out2.writeInt(length);

			currentPos += length;
			total++;
		}
		return new LongRange2(currentPos, total);
	}

	// the sources to read: one per configured input file, and in the locator modes one over the input folder's files
	// (outputPath, as the frame's and main's configurations set it), whose names the encoder's file index numbers
	// (GUESS: depth 0, the output file named as the input in the work folder); none while the mode is undefined
	private static List<RenderSource> listSources(EncodeMode mode, OctreeEncoder encoder, Config settings) {
		List<RenderSource> sources = new ArrayList<>();
		if (mode == EncodeMode.UNDEFINED)
			return sources;
		// Copies the configured list so that adding the output path source does not change the
		// settings.
		List<AssetLoader> entries = settings.entries == null ? new ArrayList<>() : new ArrayList<>(settings.entries);
		if ((mode == EncodeMode.LOCATORS || mode == EncodeMode.MULTI_SOURCE) && settings.outputPath != null)
			entries.add(AssetLoader.load(settings.outputPath, true));
		for (AssetLoader entry : entries) {
			String name = entry.file().getName();
			sources.add(new FileRenderSource(0, encoder::lookupFile, settings.workDir.resolve(name).toFile(), entry, name));
		}
		return sources;
	}

	// the box around every point of the sources (z where the source's points carry one)
	private static BoundingBox buildVolume(List<RenderSource> files, Config settings) {
		BoundingBox box = new BoundingBox();
		for (RenderSource source : files) {
			// Every point widens the box; reading starts at position 0 of each source.
			java.util.Iterator<Point2> points = source.openIterator(0);
			while (points.hasNext()) {
				Point2 p = points.next();
				box.addCoords(p.x, p.y, p instanceof OctreePoint op ? op.z : 0);
			}
		}
		return box;
	}

	/**
	 * Runs on the common pool and does not store its result, so initScanner still scans again.
	 */
	public CompletableFuture<ScanResult> scanAsync() {
		return CompletableFuture.supplyAsync(this::scan);
	}

	/**
	 * The returned path is the root that initScanner uses to pick executors: the output path's
	 * root for the point-file modes, the first entry's root for E57, null otherwise. With no
	 * sources, both fields are null.
	 */
	private ScanResult scan() {
		EncodeMode mode = getMode();
		List<RenderSource> files = listSources(mode, this, getSettings());

		if (files.isEmpty())
			return new ScanResult(null, null);
		Path path;
		switch (mode) {
		case PTS, LOCATORS, MULTI_SOURCE -> path = getSettings().outputPath.getRoot();
		case E57 -> path = (getSettings().entries.get(0).file().toPath().getRoot());
		default -> path = null;
		}
		return new ScanResult(files, path);
	}

	/**
	 * Interactive entry point. It asks for an existing output path, then for a work folder that is
	 * missing or empty, fills a Config with defaults, applies command-line flags, runs the encoder
	 * asynchronously, waits for it to complete, then waits for a key press before exiting.
	 */
	public static void main(String[] args) {
		double t1 = System.currentTimeMillis();
		FileKeys.init();
		InputStreamReader ir = new InputStreamReader(System.in);
		BufferedReader io = new BufferedReader(ir);
		Path out = null;
		Path tempDir = null;
		ProgressTracker v = null;

		while (out == null) {
			System.out.println(STRINGS[60]);
			String s = "";
			try {
				out = Paths.get(io.readLine());
				if(!out.toFile().exists()){
					System.out.println(STRINGS[30]);
					out = null;
				}
			} catch (InvalidPathException e) {
				System.out.println(STRINGS[83]);
				out = null;
			} catch (IOException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}

		while (tempDir == null) {
			System.out.println(STRINGS[35]);
			String s = "";
			try {
				tempDir = Paths.get(io.readLine());
				// An existing folder is rejected only when it already holds entries.
				if(tempDir.toFile().exists() && tempDir.toFile().listFiles().length > 0){
					System.out.println(STRINGS[46]);
					tempDir = null;
				}
			} catch (InvalidPathException e) {
				System.out.println(STRINGS[64]);
				tempDir = null;
			} catch (IOException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
		}
		Config jc = new Config();
		jc.entries = null;
		jc.workDir = tempDir;
		jc.title = "";
		jc.outputPath = out;
		jc.origin = new geometry2.Point3(0.0, 0.0);
		jc.setDefaultValue(50);
		jc.scale = 0;
		jc.mode = PixelFormat.DEFAULT;
		jc.pointFilter = TemplateMethod.octreeFilterPointQuality;
		jc.coarseTolerance = 0.003f;
		jc.fineTolerance = 0.001f;
		jc.maxDepth = 4;
		jc.minDepth = 2;
		jc.minCount = 1;
		jc.parallel = true;
		jc.batchSize = 200;
		jc.chunkCapacity = 200;
		jc.verbose = true;
		jc.threads = Runtime.getRuntime().availableProcessors() - 2;
		// Points whose id is -1 fail validation.
		jc.validator = p -> p.id() != -1;

		jc.status = EncodeMode.LOCATORS;
		jc.timestamp = new Date();

		parseArgs(jc, args);
		OctreeEncoder s = new OctreeEncoder(jc);
		v = new ProgressTracker();
		Runnable runnable = () -> {};
		ScheduledFuture<?> scheduleAtFixedRate = Executors.newSingleThreadScheduledExecutor()
				.scheduleAtFixedRate(runnable, 10000, 100, TimeUnit.MILLISECONDS);

		CountDownLatch c = new CountDownLatch(1);
		s.runAsync(v, System.out::println).thenAccept(a -> {
			c.countDown();
		});
		try {
			c.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String et = DateUtil.elapsed(Log.startTime);
		scheduleAtFixedRate.cancel(false);

		System.out.println(STRINGS[85]);
		Log.logger.info(STRINGS[33] + et);
		System.out.printf(STRINGS[20]);
		try {
			io.read();
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
System.exit(0);
	}

	/**
	 * Flags are matched against table entries. Value flags consume the next argument through ++i,
	 * and an unparsable number prints a message and keeps the earlier value. Toggle flags flip
	 * their boolean, so giving one twice restores it.
	 */
	private static void parseArgs(Config jc, String[] args) {
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equals(STRINGS[4])) {
				try {
					jc.setDefaultValue(Integer.parseInt(args[++i]));
				} catch (NumberFormatException e) {
					System.out.println(STRINGS[79] + args[i]);
				}
			} else if (arg.equals(STRINGS[96])) {
				try {
					jc.coarseTolerance = Float.parseFloat(args[++i]);
				} catch (NumberFormatException e) {
					System.out.println(STRINGS[24] + args[i]);
				}
			} else if (arg.equals(STRINGS[37])) {
				try {
					jc.chunkCapacity = Integer.parseInt(args[++i]);
				} catch (NumberFormatException e) {
					System.out.println(STRINGS[68] + args[i]);
				}
			} else if (arg.equals(STRINGS[19])) {
				jc.verbose = !jc.verbose;
			} else if (arg.equals(STRINGS[92])) {
				jc.parallel = !jc.parallel;
			}
		}
	}

	/**
	 * Static and set to null by the class initializer before the message table is built.
	 */
	private static String sessionKey;

	public static void setSessionKey(String sessionKey) {
		OctreeEncoder.sessionKey = sessionKey;
	}
	
	public static String getSessionKey() {
		return OctreeEncoder.sessionKey;
	}
}
