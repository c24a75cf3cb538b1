package unnamed;

import ui.Element2;
import annotations.NotNull;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

public class PointCloudConverter {

    private static final String[] messages;
    protected Element2 project;
    protected Dataset<ExportTask> sourceDataset;
    protected Dataset<ExportTask> outputDataset;
    protected DataOutputStream outputStream;
    long totalWork = 0;
    Consumer<Float> progressListener;
    Consumer<String> logListener;
    private long startTime;

    public long getStartTime() {
        return this.startTime;
    }

    public float getProgress() {
        return outputDataset.getProgress();
    }

    private boolean running = false;
    protected static final Path defaultInputPath;
    protected static final Path defaultOutputPath;

    public boolean isRunning() {
        return this.running;
    }

    protected static final long REQUIRED_SPACE = 400 * 1024 * 1024; // 400MiB

    static {
        // Decode the message table, chunk by chunk
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        int key = 18;
        boolean lastBlock = false;
        while (true) {
            offset++;
            decoded[count++] = decode(encoded.substring(offset, offset + chunkLength), key);
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '&';
            offset = -1;
            key = 116;
        }
        messages = decoded;
        defaultInputPath = Paths.get(System.getenv(messages[7]), messages[15], messages[18]);
        defaultOutputPath = Paths.get(messages[0], messages[14], messages[8]);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    protected Settings4 settings;

    @Deprecated
    protected PrintWriter logWriter;


    public PointCloudConverter(Dataset<? extends Element2> sourceDataset, Path outputPath) throws IOException {
        progressListener = (progress) -> {

        };
        logListener = Log.logger::debug;
        if (sourceDataset.elementClass == ExportTask.class) {
            this.sourceDataset = (Dataset<ExportTask>) sourceDataset;
        }
        prepareOutput(sourceDataset.getProject(), outputPath);
        this.outputDataset = createWorkingCopy(outputPath, this.sourceDataset);
    }

    /**
     * Creates a PointCloudConverter that writes the output data
     * to an already prepared dataset.
     *
     * @param outputDataset the prepared dataset to write to
     * @param sourceProject  the project to use
     * @throws IOException if writing something fails
     */
    public PointCloudConverter(Dataset<ExportTask> outputDataset, Element2 sourceProject) throws IOException {
        progressListener = (progress) -> {

        };
        logListener = Log.logger::debug;
        prepareOutput(sourceProject, outputDataset.getPath());
        this.outputDataset = outputDataset;
        this.outputDataset.prepare();
    }

    private void prepareOutput(@NotNull Element2 project, Path outputPath) throws IOException {
        this.project = project;
        Node4 root = this.project.getRoot();
        long freeSpace = outputPath.toAbsolutePath().getRoot().toFile().getFreeSpace();
        File folderFile = outputPath.toFile();
        if (!folderFile.exists()) {
            boolean success = folderFile.mkdirs();
            if (!success) {
                throw new IOException(messages[17] + folderFile);
            }
        }
        if (!folderFile.isDirectory()) {
            throw new IllegalArgumentException(messages[13]);
        }
        long exportSize = root.getPointCount() * root.getPointSize();
        if (freeSpace < exportSize * 1.01f + REQUIRED_SPACE) {
            throw new IllegalArgumentException(messages[20]);
        }
    }

    private Dataset<ExportTask> createWorkingCopy(Path outputPath, Dataset<ExportTask> sourceDataset) {
        Dataset<ExportTask> outputDataset = new Dataset<>(ExportTask.class, null, NameTable.FORMAT_POINT_CLOUD_DEFAULT, outputPath, sourceDataset);
        outputDataset.setHeader(sourceDataset.getHeader());
        outputDataset.setAttributes(sourceDataset.getAttributes());
        outputDataset.body = Body.copyOf(project.getBody(false));
        outputDataset.prepare();
        outputDataset.applyLayout(outputDataset.getAttributes(), project.getLayout(), LayoutFactory.vertexClass);
        return outputDataset;
    }

    public static void main(String[] args) {
        Path inputPath = null;
        if (args.length >= 1) {
            inputPath = Paths.get(args[0]);
        }
        if (inputPath == null || !inputPath.toFile().exists()) {
            inputPath = defaultInputPath;
        }
        File[] infoFiles = {inputPath.resolve(NameTable.FORMAT_POINT_CLOUD_DEFAULT.getFileName()).toFile()};
        if (infoFiles.length == 0) {
            return;
        }
        Log.logger.info(inputPath + messages[9]);

        Path outputPath = null;
        if (args.length >= 2) {
            outputPath = Paths.get(args[1]);
        }
        if (outputPath == null || !outputPath.toFile().exists()) {
            outputPath = defaultOutputPath;
        }
        Log.logger.info(messages[10] + outputPath);
        boolean success = Files2.prepareDirectory(outputPath, true);
        if (!success) {
            return;
        }
        SilentProgress dummyProgressListener = new SilentProgress();
        Consumer<String> logListener = System.out::println;
        try {
            Dataset<ExportTask> exportDataset = new Dataset<>(ExportTask.class, inputPath);
            exportDataset.load();
            PointCloudConverter converter = new PointCloudConverter(exportDataset, outputPath);
            converter.run(dummyProgressListener, logListener);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Do the conversion to point cloud format, without progress or logging listener.
     * Essentially a shortcut for run(null, null)
     *
     * @return success
     */
    public boolean start3() {
        return run(null, null);
    }

    public boolean run(Consumer<Float> progressListener, Consumer<String> logListener) {
        initialize(progressListener, logListener);
        processLevels();
        project.release();
        return true;
    }

    private void initialize(Consumer<Float> progressListener, Consumer<String> logListener) {
        Node4 root = project.getRoot();
        totalWork = root.getPointCount() * root.getPointSize();
        if (progressListener == null) {
            progressListener = (progress) -> {

            };
        }
        this.progressListener = progressListener;
        if (logListener == null) {
            logListener = System.out::println;
        }
        this.logListener = logListener;
        startTime = System.currentTimeMillis();
        running = true;
    }

    /**
     * Export the output dataset to a binary file.
     *
     * @return success
     */
    private boolean exportCloudBinary() {
        File outputFile = outputDataset.getPath().resolve(messages[12]).toFile();
        try {
            outputDataset.writeBinary(new FileOutputStream(outputFile), progressListener);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
        try (ProgressReporter2 reporter = new ProgressReporter2(this)) {
            // Periodically log the progress to console
            new Thread(() -> {
                boolean val = true;
                while (val) {
                    val = this.isRunning();
                    // copy statistics
                    outputDataset.updateStatistics(reporter.getStatistics());
                    System.out.println(String.format(messages[19] + DateUtils.formatMillisDuration(startTime), outputDataset.getProgress()));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.logger.debug(Log.stackTrace(e));
                    }
                }
            }).start();
            project.getRoot().traverse(TraversalOrder.LEVEL_BY_LEVEL, reporter);
            running = false;
            outputDataset.updateStatistics(reporter.getStatistics());
            String stampLog2 = DateUtils.formatMillisDuration(startTime);
            System.out.println(messages[3]);
            Log.logger.info(messages[16] + stampLog2);
            System.out.println(messages[5]);
            System.out.println(messages[1]);
            project.getRoot().traverse(TraversalOrder.LEVEL_BY_LEVEL, reporter);
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return true;
    }

    /**
     * Process every level of the output dataset.
     *
     * @return success
     */
    private boolean processLevels() {
        try (Visitor2 visitor = new Visitor2(this)) {
            Element2 source;
            outputDataset.prepareLevels();
            if (outputDataset.usesSourceProject()) {
                source = project;
            } else {
                source = outputDataset.getProject();
            }
            source.getRoot().traverse(TraversalOrder.DEPTH_FIRST, visitor);
            // Commit the level count.
            if (outputDataset.hasLevels()) {
                outputDataset.levelCount = outputDataset.level;
            } else {
                return false;
            }
            logListener.accept(messages[11] + outputDataset.levelCount + messages[6]);
            for (short level = 0; level < outputDataset.levelCount; level++) {
                logListener.accept(messages[4] + (level + 1) + "" + outputDataset.levelCount);
                // Set the level being processed
                outputDataset.level = level;
                visitor.processLevel(level);
                outputDataset.setProgress(((float) level + 1) / (float) outputDataset.levelCount * 100f);
            }
            outputDataset.finishLevels();
            outputDataset.save();
            logListener.accept(messages[2]);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        } finally {
            running = false;
        }
        return true;
    }

}
