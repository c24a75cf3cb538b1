/*
 * Exports a point-cloud document into an output directory as a tree of tiles. Either constructor
 * first checks the target directory, creating it if absent, and requires enough free disk space,
 * then sets up the output cloud: a fresh one built from the source's bounds, attributes and
 * transform, or the given input itself. run installs the callbacks, records the start time and
 * total work, and sets running. It then writes the tree depth first and releases the document. The
 * static initializer fills a string table used for messages and default paths.
 */
package unnamed;

import annotations.NotNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

public class PointCloudExporter {
    protected static final Path defaultSourceDir;
    protected static final Path defaultOutputDir;

    /**
     * Math.pow returns a double, so this computes 400 * 1048576 = 419,430,400 bytes and then casts
     * it back to long.
     */
    protected static final long minFreeSpace = (long) (400L * Math.pow(1024L, 2L)); // 400MB

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Delegates to the output cloud, which the chunk loop and the reporter thread update.
	 */
	public float getProgress() {
		return outputCloud.getProgress();
	}

	protected PointCloudDocument dataset;
	/**
	 * Stays null unless the first constructor receives a FileLoader dataset.
	 */
	protected Dataset<FileLoader> source;
	protected Dataset<FileLoader> outputCloud;
	protected Tracker tracker;
	protected DataOutputStream dataStream;
	protected SeekableOutput settings;
	@Deprecated
	protected PrintWriter logWriter;

	/**
	 * Set by initialize as the root's total bytes times the node count of the output level at the
	 * root's depth.
	 */
	long totalWork = 0L;
	private long startTime;
	private boolean running = false;

	/**
	 * These defaults apply until initialize replaces them. initialize swaps a null argument for a
	 * no-op progress consumer or for printing to standard output.
	 */
	Consumer<Float> progressCallback = (f) -> {};
	Consumer<String> logCallback = Log.logger::debug;

	public boolean isRunning() { return running; }

	/**
	 * The unchecked cast is guarded by the element-class check, so source is assigned only when
	 * the elements really are FileLoader.
	 */
	public PointCloudExporter(Dataset<? extends PointCloudDocument> input, Path outputDirectory) throws IOException {
		if (input.elementClass == FileLoader.class) {
			this.source = (Dataset<FileLoader>) input;
		}
		prepareOutput(input.getDocument(), outputDirectory);
		outputCloud = createOutputCloud(outputDirectory, source);
	}

	/**
	 * Writes into the input's own directory and reuses the input as the output cloud instead of
	 * building a new one.
	 */
	public PointCloudExporter(Dataset<FileLoader> input, PointCloudDocument dataset) throws IOException {
		prepareOutput(dataset,input.getDirectory());
		outputCloud = input;
        outputCloud.prepare();
	}

	private void prepareOutput(@NotNull PointCloudDocument dataset, Path outputDirectory) throws IOException {
		this.dataset = dataset;

		CachedSceneNode rootNode = this.dataset.getRoot();
		// Free space is read before the directory is created, from the root of the absolute output
		// path.
		long freeSpace = outputDirectory.toAbsolutePath().getRoot().toFile().getFreeSpace();

		File outDir = outputDirectory.toFile();
		if (!outDir.exists()) {
			if (!outDir.mkdirs()) {
				throw new IOException(stringTable[2] + outDir);
			}
		}
		if (!outDir.isDirectory()) {
			throw new IllegalArgumentException(stringTable[0]);
		}

		long requiredBytes = rootNode.getTotalBytes() * rootNode.getUnitSize();
		// The check needs 400 MiB spare plus the estimate and a margin of about 1%. For example,
		// requiredBytes of 1,000,000,000 needs roughly 419,430,400 + 1,010,000,000 = 1,429,430,400
		// free bytes. The right side is computed in float.
		if (freeSpace < minFreeSpace + (1.010f * requiredBytes)) {
			throw new IllegalArgumentException(stringTable[14]);
		}
	}

	/**
	 * Bounds, attributes and the transform are copied onto the new cloud before prepare is called.
	 * Attributes are registered only after that.
	 */
	private Dataset<FileLoader> createOutputCloud(Path outputDirectory, Dataset<FileLoader> sourceCloud) {
		Dataset<FileLoader> outputCloud = new Dataset<>(FileLoader.class, null, NameTable.FORMAT_POINT_CLOUD_DEFAULT, outputDirectory, sourceCloud);
		outputCloud.setBounds(sourceCloud.getBounds());
		outputCloud.setAttributes(sourceCloud.getAttributes());
        outputCloud.transform = this.dataset.getTransformMatrix(false);
        outputCloud.prepare();

		outputCloud.registerAttributes(outputCloud.getAttributes(), this.dataset.getPointFormat(), PointFormats.octreeClass);
		return outputCloud;
	}

	/**
	 * argv[0] is the source directory and argv[1] the output directory. Each falls back to the
	 * static default when it is missing or does not exist.
	 */
	public static void main(String[] argv) {
		Path sourceDir = null;
		if(argv.length >= 1) {
			sourceDir = Paths.get(argv[0]);
		}
		if (sourceDir == null || !sourceDir.toFile().exists()) {
			sourceDir = defaultSourceDir;
		}
		File[] folders = {sourceDir.resolve(NameTable.FORMAT_POINT_CLOUD_DEFAULT.getFileName()).toFile()};
		if (folders.length == 0) {
			return;
		}
		Log.logger.info(sourceDir + stringTable[5]);

		Path defaultOutputDir = null;
		if(argv.length >= 2) {
			defaultOutputDir = Paths.get(argv[1]);
		}
		if (defaultOutputDir == null || !defaultOutputDir.toFile().exists()) {
			defaultOutputDir = PointCloudExporter.defaultOutputDir;
		}
		Log.logger.info(stringTable[10] + defaultOutputDir);
		// Exits quietly if the output directory cannot be ensured.
		if (!FileUtils2.ensureDirectory(defaultOutputDir, true)) {
			return;
		}

		final Consumer<Float> progressListener = new NoOpProgressListener();
		PointCloudExporter exporter;
		try {
			Dataset<FileLoader> source = new Dataset<>(FileLoader.class, sourceDir);
			source.load();
            exporter = new PointCloudExporter(source, defaultOutputDir);
			exporter.run(progressListener, System.out::println);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	public boolean runWithoutCallbacks() {
		return run(null, null);
	}

	/**
	 * Returns true whatever saveDepthFirst reports, and releases the document after writing.
	 */
	public boolean run(Consumer<Float> progressCallback, Consumer<String> logCallback) {
		initialize(progressCallback, logCallback);
		saveDepthFirst();
		dataset.release();
		return true;
	}

	private boolean saveLevelByLevel() {
		File treeFile = outputCloud.getDirectory().resolve(stringTable[3]).toFile();
		try {
			// Writes the binary tree file first. If that write fails, the method returns false
			// before any tile is written.
			outputCloud.writeBinary(new FileOutputStream(treeFile), progressCallback);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
		try (TileWriter writer = new TileWriter(this)) {
			// reports progress once a second until the export stops running
			new Thread(() -> {
				boolean active = true;
				// Because active is read before the report, the loop makes one last report after
				// running turns false and then exits.
				while (active) {
					active = isRunning();
					outputCloud.setProgress(writer.getPercent());
					String time = TimeFormat.formatRounded(startTime);
					System.out.println(String.format(stringTable[1] + time, outputCloud.getProgress()));
					try { Thread.sleep(1000L);
					} catch (InterruptedException e) { Log.logger.debug(Log.stackTrace(e)); }
				}
			}).start();
			dataset.getRoot().traverse(Strategy.LEVEL_BY_LEVEL, writer);
			running = false;
			outputCloud.setProgress(writer.getPercent());
			String time = TimeFormat.formatRounded(startTime);
			System.out.println(stringTable[12]);
            Log.logger.info(stringTable[18] + time);
            System.out.println(stringTable[7]);
			System.out.println(stringTable[8]);
			dataset.getRoot().traverse(Strategy.LEVEL_BY_LEVEL, writer);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return true;
	}

	private boolean saveDepthFirst() {
		try {
			try (IndexedTileWriter writer = new IndexedTileWriter(this)) {
				outputCloud.reset();
				// Traverses the output cloud's own document when it holds data, otherwise the
				// source document.
				PointCloudDocument doc = (!outputCloud.isEmpty()) ? (outputCloud.getDocument()) : dataset;
				doc.getRoot().traverse(Strategy.DEPTH_FIRST, writer);
				if (outputCloud.hasChunks()) {
					// The traversal advances chunkIndex, so its final value becomes the chunk
					// count. chunkIndex is then reused as the current chunk while writing.
					outputCloud.chunkCount = outputCloud.chunkIndex;
					logCallback.accept(stringTable[17] + outputCloud.chunkCount + stringTable[15]);
                    for (short i = 0; i < outputCloud.chunkCount; i++) {
                        logCallback.accept(stringTable[16] + (i + 1) + "" + outputCloud.chunkCount);
                        outputCloud.chunkIndex = i;
                        writer.writeChunk(i);
                        // Progress is a percentage of chunks written. With 4 chunks it goes 25,
                        // 50, 75, 100.
                        outputCloud.setProgress((i + 1.0f) / ((float) outputCloud.chunkCount) * 100.0f);
                    }
                    outputCloud.finishChunks();
                    outputCloud.save();
                    logCallback.accept(stringTable[6]);
                    return true;
				}
			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
				return true;
			}
		} finally {
			// Clears running on every exit path, including exceptions.
			running = false;
		}
		return false;
	}

	private void initialize(Consumer<Float> progressCallback, Consumer<String> logCallback) {
		CachedSceneNode rootNode = dataset.getRoot();
		totalWork = rootNode.getTotalBytes() * outputCloud.getLevel(rootNode.getDepth()).getNodeCount();
		this.progressCallback = (progressCallback != null) ? progressCallback : progress -> {};
		this.logCallback = (logCallback != null) ? logCallback : System.out::println;
		startTime = System.currentTimeMillis();
		running = true;
	}

    private static final String[] stringTable;

    static {
        // Both blocks write into this 21-slot table, sharing count, so the second block continues
        // where the first stopped.
        String[] table = new String[21];
        int count = 0;

        // first block: length-prefixed segments decoded with key 91
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 22;
        int pos = -1;
        // The first segment length is fixed. Each later segment is preceded by a character holding
        // its length. pos is pre-incremented past that character, then moved to the next length
        // character, and the loop ends once pos reaches the end.
        while (true) {
            table[count++] = decodeSegment(packed.substring(++pos, pos + segmentLength), 91);
            if ((pos += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }

        // second block: length-prefixed segments decoded with key 27
        packed = "";
        packedLength = packed.length();
        segmentLength = 2;
        pos = -1;
        while (true) {
            table[count++] = decodeSegment(packed.substring(++pos, pos + segmentLength), 27);
            if ((pos += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }

        stringTable = table;
        // Both default directories are assembled from table entries. The source default is rooted
        // at an environment variable whose name is also a table entry.
        defaultSourceDir = Paths.get(System.getenv(stringTable[13]), stringTable[20], stringTable[11]);
        defaultOutputDir = Paths.get(stringTable[19], stringTable[9], stringTable[4]);
	}

    /**
     * Expects at least one character, since the do-while reads index 0 before checking the length.
     */
    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 109;
                    break;
            }
            // Each character is XORed with key ^ mask, the mask cycling through seven constants by
            // index modulo 7. Applying the same key twice restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
