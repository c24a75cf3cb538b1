/*
 * Converts a point-cloud dataset into a level-organised output dataset while reporting progress. A
 * constructor checks the output directory and free space and prepares the output;
 * convertWithCallbacks then installs the callbacks, builds the levels from a depth-first traversal
 * of the source header, and finishes the source. A running flag and start time are shared with the
 * progress reporting, and a static initializer fills the message table and the default directories
 * that main falls back to.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

public class PointCloudProcessor {
    protected static final Path defaultInputDir, defaultOutputDir;
    // space kept free on the target volume beyond the estimated output size
    protected static final long minFreeSpace = 400L << 20;
    protected Filter2 source;
    /**
     * input is set only by the first constructor, and only for Point3 elements.
     */
    protected Dataset<Point3> input, output;
    protected Options options;
    protected DataOutputStream dataOut;
    @Deprecated
    protected PrintWriter printWriter;
    long totalBytes = 0;
    Consumer<Float> progressCallback = f -> {
    };
    /**
     * Receives status messages; initProgress swaps it for the given callback or for printing to
     * standard output.
     */
    Consumer<String> messageSink = Log.logger::debug;
    private long startTimeMillis;
    public long getStartTimeMillis() {
        return startTimeMillis;
    }
    public float getProgress() {
        return output.getProgress();
    }

    /**
     * Set true by initProgress and false when buildLevels finishes or the level-by-level traversal
     * in saveOutput returns; the reporter thread polls it.
     */
    private boolean running = false;
    private static final String[] strings;

    public boolean isRunning() {
        return running;
    }

    /**
     * Builds a new output dataset under outputPath from input; validateTarget must run first
     * because createOutputDataset reads the source it records.
     */
    public PointCloudProcessor(Dataset<? extends Filter2> input, Path outputPath) throws IOException {
        if (input.elementClass == Point3.class) {
            this.input = (Dataset<Point3>) input;
        }
        validateTarget(input.getFilter(), outputPath);
        this.output = createOutputDataset(outputPath, this.input);
    }

    /**
     * Reuses an existing output dataset, validating against its own path and opening it; input
     * stays unset.
     */
    public PointCloudProcessor(Dataset<Point3> output, Filter2 source) throws IOException {
        validateTarget(source, output.getPath());
        this.output = output;
        this.output.open();
    }

    /**
     * Records the source, then creates outputPath if absent and requires it to be a directory.
     * Free space on the root of the absolute path must be at least the estimate plus 1% plus 400
     * MiB: 1000 blocks of 1 MiB need about 1,059,061,760 + 419,430,400 = 1,478,492,160 bytes.
     */
    private void validateTarget(@ParamMemberTarget Filter2 source, Path outputPath) throws IOException {
        this.source = source;
        Header metadata = this.source.getHeader();
        long freeSpace = outputPath.toAbsolutePath().getRoot().toFile().getFreeSpace();
        File outputFile = outputPath.toFile();
        if (!outputFile.exists()) {
            if (!outputFile.mkdirs()) {
                throw new IOException(strings[6] + outputFile);
            }
        }
        if(!outputFile.isDirectory()){
            throw new IllegalArgumentException(strings[19]);
        }
        long totalSize = metadata.getBlockCount() * metadata.getBlockSize();
        if (freeSpace < totalSize * 1.01f + minFreeSpace) {
            throw new IllegalArgumentException(strings[12]);
        }
    }

    /**
     * Copies metadata and layers from input, derives the distance field from the source entry, and
     * opens the dataset before configuring it with the source transform and the octree class.
     */
    private Dataset<Point3> createOutputDataset(Path outputPath, Dataset<Point3> input) {
        Dataset<Point3> output = new Dataset<Point3>(Point3.class, null,
                NameTable.FORMAT_POINT_CLOUD_DEFAULT, outputPath, input);
        output.inherit(input.getMetadata());
        output.inherit(input.getLayers());
        output.distanceField = BoundingBox.createField(source.getEntry(false));
        output.open();
        output.configure(output.getLayers(), source.getTransform(),
                PointFormats.octreeClass);

        return output;
    }

    /**
     * Each argument path falls back to its default when missing or not existing; the output
     * directory must be ensured first, and an IOException is only logged.
     */
    public static void main(String[] args) {
        Path inputPath = null;
        if (args.length >= 1) {
            inputPath = Paths.get(args[0]);
        }
        if (inputPath == null || !inputPath.toFile().exists()) {
            inputPath = defaultInputDir;
        }
        File[] files = {inputPath.resolve(NameTable.FORMAT_POINT_CLOUD_DEFAULT.getFileName()).toFile()};
        if (files.length == 0) {
            return;
        }
        Log.logger.info(inputPath + strings[17]);
        Path outputPath = null;
        if (args.length >= 2) {
            outputPath = Paths.get(args[1]);
        }
        if (outputPath == null || !outputPath.toFile().exists()) {
            outputPath = defaultOutputDir;
        }
        PointCloudProcessor instance;
        Log.logger.info(strings[3] + outputPath);
        if (!FileUtils2.ensureDirectory(outputPath, true)) {
            return;
        }
        Consumer<Float> progressCallback = new NoOpFloatConsumer();
        try {
            Dataset<Point3> input = new Dataset<Point3>(Point3.class, inputPath);
            input.prepare();
            instance = new PointCloudProcessor(input, outputPath);
            instance.convertWithCallbacks(progressCallback, System.out::println);
        } catch (IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
        }
    }

    /**
     * Trying to convert as much as possible, but won't stop on error
     */
    public boolean convert() {
        // Passing null makes initProgress fall back to a no-op progress consumer and printing to
        // standard output.
        return convertWithCallbacks(null, null);
    }

    /**
     * initProgress must come first, since it sets the message sink and start time that buildLevels
     * uses; the source is finished after building whatever buildLevels returns.
     */
    public boolean convertWithCallbacks(Consumer<Float> progressCallback, Consumer<String> messageCallback) {
        initProgress(progressCallback, messageCallback);
        //Step.subdivide bins and traverse bins
        buildLevels();
        source.finish();
        return true;
    }

    private void initProgress(Consumer<Float> progressCallback, Consumer<String> messageCallback) {

        Header header = source.getHeader();
        // Example: 500 blocks at a last-level size of 2048 bytes give totalBytes = 1,024,000.
        totalBytes = header.getBlockCount() * output.getLevel(header.getLastLevel()).getSize();
        this.progressCallback = progressCallback != null ? progressCallback : f -> {
        };
        this.messageSink = messageCallback != null ? messageCallback : System.out::println;
        startTimeMillis = System.currentTimeMillis();

        running = true;
    }

    /**
     * Writes the output dataset to a file in the output directory, returning false if that fails,
     * then traverses the header level by level with a writer task while a background thread
     * reports progress.
     */
    private boolean saveOutput() {
        File file = output.getPath().resolve(strings[13]).toFile();
        try {
            output.write(new FileOutputStream(file), progressCallback);
        } catch (IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
            return false;
        }
        try (WriterTask2 writer = new WriterTask2(this)) {
            // reports progress once a second until the run has finished
            new Thread(() -> {
                // The flag is read before the report, so one last report is printed after running
                // turns false.
                boolean stillRunning = true;
                while (stillRunning) {
                    stillRunning = isRunning();
                    output.setProgress(writer.getProgress());

                    System.out.println(String.format(strings[9] + DateUtil.formatDurationFromMillis
                                    (getStartTimeMillis()),
                            output.getProgress()));
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        Log.logger.debug(Log.stackTraceOf(e));
                    }
                }
            }).start();
            source.getHeader().traverse(TraversalOrder.LEVEL_BY_LEVEL, writer);
            // Stops the reporter thread after its current pass; final progress is then copied from
            // the writer.
            running = false;
            output.setProgress(writer.getProgress());
            String durationMark;
            durationMark = DateUtil.formatDurationFromMillis(getStartTimeMillis());
            System.out.println(strings[16]);
            Log.logger.info(strings[14] + durationMark);
            System.out.println(strings[4]);
            System.out.println(strings[11]);
            source.getHeader().traverse(TraversalOrder.LEVEL_BY_LEVEL, writer);
        } catch (IOException e) {
            Log.logger.error(Log.stackTraceOf(e));
        }
        return true;
    }

    /**
     * Collects levels by a depth-first traversal, visits each in order, then writes and saves the
     * output. Returns false if no levels are pending; exceptions are logged, not thrown, and
     * running is cleared on every path.
     */
    private boolean buildLevels() {
        try (LevelVisitor visitor = new LevelVisitor(this)) {
            Filter2 source;
            output.prepareLevels();
            // The local source shadows the field: the processor's source is used only when the
            // output has one, otherwise the output's own filter.
            if (output.hasSource()) {
                source = this.source;
            } else {
                source = output.getFilter();
            }
            source.getHeader().traverse(TraversalOrder.DEPTH_FIRST, visitor);
            if (!output.hasPendingLevels()) {
                return false;
            }
            output.levelCount = output.currentLevel;
            messageSink.accept(strings[2] + output.levelCount +
                    strings[5]);

            for (short i = 0; i < output.levelCount; i++) {
                messageSink.accept(strings[20] + (i + 1) + "" + output.levelCount);
                output.currentLevel = i;
                visitor.visitLevel(i);
                output.setProgress((float) ((output.currentLevel + 1) / output.levelCount * 100));
            }
            visitor.write();
            output.flushLevels();
            output.release();
            output.save();
            messageSink.accept(strings[10]);
        } catch (Exception e) {
            Log.logger.error(Log.stackTraceOf(e));
        } finally {
            running = false;
        }
        return true;
    }

    // decodes the string table, then resolves the default directories from it
    static {
        final String[] decoded = new String[21];
        int index = 0;
        String asciiChars = "";
        int lengthIndex = asciiChars.length();
        int arraySize = 4;
        int seasonIndex = -1;
        int keyState = 27;
        boolean secondBlock = false;
        // Each pass reads its string block by block; after a block, the character at the next
        // position gives the following block's length, and when the first pass runs out the second
        // starts with another key and first length.
        while (true) {
            seasonIndex++;
            String block = asciiChars.substring(seasonIndex, seasonIndex + arraySize);
            char[] chars = block.toCharArray();
            int j = 0;
            do {
                final char magic;
                switch (j % 7) {
                    case 0:
                        magic = 98;
                        break;
                    case 1:
                        magic = 108;
                        break;
                    case 2:
                        magic = 35;
                        break;
                    case 3:
                        magic = 113;
                        break;
                    case 4:
                        magic = 6;
                        break;
                    case 5:
                        magic = 109;
                        break;
                    default:
                        magic = 55;
                }
                // Each character is XORed with the pass key combined with one of seven constants
                // chosen by its position modulo 7.
                chars[j] = (char) (chars[j] ^ (keyState ^ magic));
                j++;
            } while (j < chars.length);
            decoded[index++] = new String(chars).intern();
            seasonIndex += arraySize;
            if (seasonIndex < lengthIndex) {
                arraySize = asciiChars.charAt(seasonIndex);
                continue;
            }
            if (secondBlock) {
                break;
            }
            asciiChars = "";
            lengthIndex = asciiChars.length();
            arraySize = 22;
            seasonIndex = -1;
            keyState = 35;
            secondBlock = true;
        }
        // Published before the default directories are built, since their segments are read from
        // it.
        strings = decoded;
        defaultInputDir = Paths.get(
                System.getenv(strings[8]),
                strings[0],
                strings[15]);
        defaultOutputDir = Paths.get(
                strings[18],
                strings[7],
                strings[1]);
    }

}
