/*
 * Imports point cloud files in two stages and also serves as the Archive type that Loader2 reads.
 * loadFile turns a file format into a JobConfig and passes it to importPoints. importPoints runs a
 * CloudProcessor asynchronously into the temp folder and polls it once a second for progress. On
 * success it reopens that folder through Loader2 and converts it into the output path with
 * PointCloudConverter2. Progress from both stages is mapped into the caller's range from
 * startProgress to endProgress; the decoded labels supply the log and message texts.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.logging.log4j.Logger;

public class PointCloudImporter extends Archive {

    private final JobConfig config;
    /**
     * Counts calls to writeChunk and decides which numbered output path each chunk gets.
     */
    private final AtomicInteger writeCount;

    public PointCloudImporter(BoundingBox bbox, JobConfig parameters) {
        super(PageKey.rootKey());

        batchSize = parameters.batchSize;
        this.config = parameters;

        this.writeCount = new AtomicInteger(0);
        treeConfig = parameters.tree.toCompiled();
        inputFormat = parameters.status;

        // A failure in initBounds is only logged, so the object is still built even when its
        // bounds were never set.
        try {
            initBounds(bbox);
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
        }
    }

    public PointCloudImporter() {
        super(PageKey.rootKey());
        // Starts from a default JobConfig, and writeCount starts at zero.
        this.config = new JobConfig();
        this.writeCount = new AtomicInteger(0);
    }

    @Override
    public PageKey writeChunk(BoundingBox bbox) {
        PageKey node = super.writeChunk(bbox);

        boolean preserve = ProgressTracker4.isEnabled();

        Path base = config.inputPath;
        // The count is incremented before the integer division, so with pointLimit 1000 the first
        // 999 chunks get suffix 0 and the 1000th gets suffix 1. pointLimit must not be zero.
        int suffix = writeCount.incrementAndGet() / config.pointLimit;
        Path out = base.resolve(labels[4] + suffix);
        node.setPath(out);

        // Without current settings, the suppression flag is left untouched; otherwise it is set to
        // the opposite of the enabled state read above.
        if (Settings4.current() == null) {
            return node;
        }

        ProgressTracker4.setSuppressed(!preserve);

        return node;
    }

    public void writeSection(StringBuilder builder,
                             String targetLayoutSignature, int pixelId,
                             int pixelChunkSize,
                             LoadMode loadMode, int targetSrid,
                             HashMap<String, Set<Anchor>> nodePages,
                             String pageName) throws IOException {
        // Always throws UnsupportedOperationException; sections are not written by this class.
        throw new UnsupportedOperationException();
    }

    /**
     * Imports the given point cloud file into the output path and reports the progress.
     * Returns whether the import succeeded.
     */
    public static boolean loadFile(Path binaryFile,
                                   FileFormat fileFormat,
                                   Path out,
                                   Path tempFolder,
                                   BoundingBox bbox,
                                   ReportingWorker progress,
                                   int endProgress,
                                   Log2 reports
    ) {

        // Read once at the start; it decides below whether an E57 file keeps its own status.
        boolean suppressed = ProgressTracker4.isSuppressed();
        if (!binaryFile.toFile().exists()) {
            return false;
        }

        JobConfig jc = JobConfig.createDefault();
        switch (fileFormat) {

            // E57 keeps the E57 status only when tracking is suppressed. Otherwise it falls
            // through, and its status is overwritten with PTS while its inputs list stays set.
            case E57:
                jc.status = InputFormat.E57;
                jc.inputs = CollectionUtil.toList(new Archive3[]{
                        Archive3.of(binaryFile.toFile(), false)});
                if (suppressed) {
                    break;
                }
                // otherwise falls through to the PTS handling
            case PTS:
            case XYZ:
            case PTX:
                jc.status = InputFormat.PTS;
                break;
            // Other formats keep whatever status createDefault set, so a format it leaves
            // UNDEFINED is rejected just below.
            default:
                break;
        }

        // Reports the rejection both to the log and to the caller's report object, resets its
        // progress to 0 and returns false.
        if (jc.status == InputFormat.UNDEFINED) {
            Log.LOGGER.error(labels[3] + fileFormat);
            reports.setMessage(fileFormat.displayName() + labels[5]);
            reports.setProgress(0F);
            return false;
        }
        jc.tempPath = binaryFile;
        jc.voxelSize = 0.001f;
        jc.enabled = false;
        jc.inputPath = tempFolder;
        jc.grid = bbox;

        // Stays false if importPoints throws, so every caught failure leads to a false result.
        boolean proc = false;
        try {
            proc = importPoints(jc, out, progress, endProgress, reports);
        }
        catch (InterruptedException ie) {
            Log.LOGGER.error(labels[7]);
            Log.LOGGER.error(Log.stackTrace(ie));
            // Restores the interrupt flag, which the catch cleared, so callers further up can
            // still see the interruption.
            Thread.currentThread().interrupt();
        }
        catch (ExecutionException | IOException ex) {
            Log.LOGGER.error(labels[0]);
            Log.LOGGER.error(Log.stackTrace(ex));
        }

        return proc;

    }

    public static boolean importPoints(JobConfig config, Path out,
                                       ReportingWorker worker,
                                       int endProgress,
                                       Log2 infop
    )
            throws InterruptedException, ExecutionException, IOException {

        boolean silentModeStatInitial = ProgressTracker4.isSuppressed();
        Path tempFolder = config.inputPath;
        CloudProcessor processor = new CloudProcessor(config);

        Consumer<String> outCallback = (pts) -> {
            System.out.print(pts + "\r");
        };

        boolean silentMode = silentModeStatInitial;
        ProgressTracker4 tracker = new ProgressTracker4();

        float startProgress = worker != null ? worker.getProgress() : 0;

        // The Float passed in is ignored; progress comes from the tracker's two values instead.
        // For example, with start 10, end 60 and tracker values summing to 1.0, the result is 10 +
        // 1.0 * 0.4 * 50 = 30.
        Consumer<Float> progressTrackerp = (point) -> {
            float points = startProgress + (tracker.getFirstValue() +
                    tracker.getSecondValue()) * 0.4f * (endProgress - startProgress);
            if (worker != null) {
                worker.reportProgress((int) points);
            }

            if (infop != null) {
                infop.setProgress(points);
            }

        };

        CompletableFuture<Exception> op =
                processor.runAsync(tracker, outCallback).exceptionally((e) -> {
                    Log.LOGGER.error("");
                    Log.LOGGER.error(Log.stackTrace(e));
                    return new Exception(e);
                });

        Exception error = null;
        boolean waitForProcessor = false;
        // When tracking is suppressed and the processor has already finished, the polling loop is
        // skipped entirely.
        if (silentMode) {
            waitForProcessor = op.isDone();
        } else {
            Settings4.print("");
        }

        // Poll once a second until the processing is done, reporting progress meanwhile.
        while (!waitForProcessor) {
            try {
                // The loop sleeps before each report, so the first progress update comes about one
                // second after the start.
                Thread.sleep(1000L);
                progressTrackerp.accept(
                        (processor.getProgress() + processor.getRate()) * 0.5f
                );

            } catch (InterruptedException e) {
                // An interrupt during the wait cancels the processor, restores the interrupt flag
                // and records an error. This leads to the failure branch without calling op.get on
                // the cancelled future.
                error =
                        new InterruptedException(labels[1]);
                op.cancel(true);
                Thread.currentThread().interrupt();
                break;

            }

            waitForProcessor = op.isDone();
        }

        if (error == null) {
            // Only reached when the wait was not interrupted. The future is done at this point, so
            // get returns the processor's result or the Exception produced above.
            error = op.get();
        }

        if (error == null) {
            // Reopens the intermediate output written to the temp folder, with this class as the
            // archive type, as the input for the conversion stage.
            Loader2<PointCloudImporter> binary =
                    new Loader2<>(PointCloudImporter.class,
                            tempFolder);

            binary.open();
            PointCloudConverter2 converter = new PointCloudConverter2(binary, out);

            Consumer<Float> progressCon = (point) -> {
                // The conversion stage covers the last 20% of the range: with start 10 and end 60,
                // point 0 gives 50, point 0.5 gives 55 and point 1 gives 60.
                float points = startProgress + (0.8f + point * 0.2f) * (endProgress -
                        startProgress);
                if (worker != null) {
                    worker.reportProgress((int) points);
                }

                if (infop != null) {
                    infop.setProgress(points);
                }
            };
            converter.convert(progressCon, outCallback);

            Archive r = binary.getArchive();
            // The archive is finished only after the conversion has completed.
            r.finish();
        } else {
            Logger logger = Log.LOGGER;
            String msg = Log.stackTrace(error);
            logger.error(labels[6] + msg);
            ComponentFactory2 windows = AppContext3.getInstance().getComponents();
            // On failure the error text is formatted into a message, bound to the report object
            // and shown, and the method returns false.
            Messages message = windows.createMessage(
                    Messages.format(labels[2],
                            error.getMessage()));
            windows.bind(infop, message);
            windows.show(message);
            return false;
        }

        return true;
    }

    private static final String[] labels;

    static {
        // The labels are stored XOR-scrambled as length-prefixed parts of two packed blocks.
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 23;
        int pos = -1;
        int seed = 75;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 79;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 106;
                        break;
                    case 4:
                        key = 74;
                        break;
                    case 5:
                        key = 81;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = 25;
            pos = -1;
            seed = 51;
            lastBlock = true;
        }
        labels = decoded;
    }

}
