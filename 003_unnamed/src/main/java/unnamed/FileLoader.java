/*
 * Loads a point cloud file through a reconstruction pipeline and then exports the result,
 * reporting progress along the way. loadFile checks that the file exists, maps the export format
 * to a Mode on default settings, fills in paths and thresholds, and hands off to loadWithProgress.
 * That method starts the pipeline asynchronously and polls it once a second to update the task and
 * reporter. On success it builds a Dataset with FileLoader as its document class over the input
 * path and runs a PointCloudExporter on it. Each instance's loadResult places its sink in a
 * numbered batch subdirectory of the configured input path.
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

/**
 * Pipeline for loading point cloud data files.
 * Coordinates parsing, exporting, and callback notifications.
 */
public class FileLoader extends PointCloudDocument {

    /**
     * Settings this loader was built with. loadResult reads inputPath and maxPoints from it; a
     * maxPoints of zero makes the batch division throw ArithmeticException.
     */
    private final ReconstructionSettings config;
    /**
     * Counts loadResult calls on this instance; divided by maxPoints, it groups consecutive
     * results into batches.
     */
    private final AtomicInteger counter;
    private static final String[] strings;

    /**
     * Copies block size, grid and mode from the settings before applying the transform. A failure
     * in applyTransform is logged, not thrown, so the loader is still constructed.
     */
    public FileLoader(Transform transform, ReconstructionSettings settings) {
        super(DataSink.create());
        this.blockSize = settings.blockSize;
        this.config = settings;
        this.counter = new AtomicInteger(0);
        this.grid = settings.grid.build();
        this.mode = settings.state;
        try {
            applyTransform(transform);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Uses default settings, does not set blockSize, grid or mode, and applies no transform.
     */
    public FileLoader() {
        super(DataSink.create());
        this.config = new ReconstructionSettings();
        this.counter = new AtomicInteger(0);
    }

    @Override
    public DataSink loadResult(Transform transform) {
        DataSink sink = (DataSink) super.loadResult(transform);
        Path basePath = config.inputPath;
        String existingTag = ActiveSessionGuard.getTag();
        // incrementAndGet starts at 1, so with maxPoints 100, calls 1 to 99 land in batch 0 and
        // calls 100 to 199 land in batch 1.
        int batchNum = counter.incrementAndGet() / config.maxPoints;
        String dirName = strings[3] + batchNum;
        Path outputPath = basePath.resolve(dirName);
        try {
            sink.setOutputPath(outputPath);
            // The session tag is cleared to the empty string only after the output path has been
            // set, and only when Checks is not active.
            if (!Checks.isActive()) {
                ActiveSessionGuard.setTag("");
            }
        } catch (UnsupportedOperationException ue) {
            throw ue;
        }
        return sink;
    }

    public void writeSection(StringBuilder sb, String section, int offset, int count,
                             LayoutMode mode, int bufferPos, HashMap<String, Set<CachedSceneNode>> typeMap,
                             String suffix) throws IOException {
        // This loader does not support the operation; any call throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }


    /**
     * Loads a file with progress reporting and completion callbacks.
     */
    public static boolean loadFile(Path file, ExportFormat format, Path inputDir, Path outputDir,
                                   Transform progressTransform, BackgroundTask task,
                                   int uuid, Reporter reporter) {
        // The tag is read up front because, for E57, a null tag later downgrades the mode to PTS.
        String tag = ActiveSessionGuard.getTag();
        
        // A missing file returns false without touching the reporter.
        if (!file.toFile().exists()) {
            return false;
        }

        ReconstructionSettings settings = ReconstructionSettings.createDefault();
        
        // PTX, XYZ and PTS share the PTS mode, and E57 also opens the file as the single source.
        // Any other format keeps the default state and is rejected below if that state is
        // UNDEFINED.
        switch (format) {
            case PTX:
            case XYZ:
            case PTS:
                settings.state = Mode.PTS;
                break;
            case E57:
                settings.state = Mode.E57;
                settings.sources = CollectionUtil.listOf(
                        new ResourceLoader[]{ResourceLoader.open(file.toFile(), false)});
                // Without a session tag, E57 input is read in PTS mode while the E57 source list
                // stays set.
                if (tag == null) {
                    settings.state = Mode.PTS;
                }
                break;
            default:
                break;
        }

        // An unsupported format is logged and reported with progress reset to 0, and the method
        // returns false.
        if (settings.state == Mode.UNDEFINED) {
            Log.logger.error(strings[4] + format);
            reporter.setMessage(format.getDisplayName() + strings[2]);
            reporter.setProgress(0.0f);
            return false;
        }

        // The source file goes into outputPath while inputDir goes into inputPath;
        // loadWithProgress later builds the Dataset from inputPath.
        settings.outputPath = file;
        settings.thresholdHigh = 0.001f;
        settings.normalsEnabled = false;
        settings.inputPath = inputDir;
        settings.progressSink = progressTransform;

        boolean success = false;
        try {
            // uuid is passed as targetProgress, the value that reported progress climbs toward.
            success = loadWithProgress(settings, outputDir, task, uuid, reporter);
        } catch (InterruptedException e) {
            Log.logger.error(strings[0]);
            Log.logger.error(Log.describe(e));
            Thread.currentThread().interrupt();
        } catch (ExecutionException | IOException e) {
            Log.logger.error(strings[6]);
            Log.logger.error(Log.describe(e));
        }

        return success;
    }


    /**
     * Loads point cloud data from settings with progress reporting.
     */
    public static boolean loadWithProgress(ReconstructionSettings settings, Path outputPath,
                                           BackgroundTask task, int targetProgress,
                                           Reporter reporter) 
            throws InterruptedException, ExecutionException, IOException {
        String tag = ActiveSessionGuard.getTag();

        Path inputPath = settings.inputPath;
        ReconstructionPipeline processor = new ReconstructionPipeline(settings);
        
        Consumer<String> progressPrinter = msg -> System.out.print(msg + "\r");
        PercentageTracker tracker = new PercentageTracker();

        // Progress is mapped onto the span from the task's current value up to targetProgress;
        // without a task the base is 0.
        float baseProgress = (task != null) ? task.getProgress() : 0;

        // The reported value is built from the tracker: 0.4 times the sum of its two ratios,
        // scaled onto the span. This lets the pipeline phase reach 80% of the span; with base 10,
        // target 110 and both ratios 1, the result is 10 + 0.4*2*100 = 90.
        Consumer<Float> progressUpdater = ratio -> {
            float current = baseProgress + 0.4f *
                (tracker.getFirstRatio() + tracker.getSecondRatio()) *
                (targetProgress - baseProgress);
            if (task != null) {
                task.setProgress((int) current);
            }
            if (reporter != null) {
                reporter.setProgress(current);
            }
        };

        // A pipeline failure is logged and becomes the future's Exception value, so result.get()
        // below returns the error instead of throwing it.
        CompletableFuture<Exception> result = processor.runAsync(tracker, progressPrinter)
                .exceptionally(e -> {
                    Log.logger.error("");
                    Log.logger.error(Log.describe(e));
                    return new Exception(e);
                });

        Exception error = null;

        // without a session tag the flag is toggled and the first wait happens before the done check
        boolean sleepFirst = false;
        if (tag == null) {
            Checks.setActive(!Checks.isActive());
            sleepFirst = true;
        }
        // Polls once a second until the pipeline finishes, pushing progress after each sleep.
        while (sleepFirst || !result.isDone()) {
            sleepFirst = false;
            try {
                Thread.sleep(1000);
                float progress = processor.getProgressPercent() +
                        processor.getFractionPercent();
                progressUpdater.accept(0.5f * progress);
            } catch (InterruptedException e) {
                error = new InterruptedException(strings[1]);
                result.cancel(true);
                Thread.currentThread().interrupt();
                break;
            }
        }

        if (error == null) {
            // This runs only after the loop saw the future done, so get returns without blocking.
            error = result.get();
        }

        if (error == null) {
             @SuppressWarnings("unchecked")
            Dataset<FileLoader> source = new Dataset<>(FileLoader.class, inputPath);
            source.load();
            
            PointCloudExporter exporter = new PointCloudExporter(source, outputPath);
            // Export covers the last 20% of the span: prog 0 gives base plus 0.8 of the span, and
            // prog 1 gives the target. With base 10, target 110 and prog 0.5, the result is 10 +
            // 0.9*100 = 100.
            exporter.run(prog -> {
                float result2 = baseProgress + (0.8f + 0.2f * (float) prog)
                        * (targetProgress - baseProgress);
                if (task != null) {
                    task.setProgress((int) result2);
                }
                if (reporter != null) {
                    reporter.setProgress(result2);
                }
            }, progressPrinter);
            
            // The document is finished only after the export has run to completion.
            source.getDocument().finish();
            return true;
        } else {
            Log.logger.error(strings[7] + Log.describe(error));
            // On failure a notification carrying the error message is created, attached, and
            // detached right away.
            Backend backend = EventBus.getInstance().getBackend();
            NotificationItem callback = backend.create(Messages.format(
                strings[5], error.getMessage()));
            backend.attach(callback);
            backend.detach(callback);
            return false;
        }
    }

    // Decodes the string table, a first block with key 87 and a second with key 92
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0017';
        int position = -1;
        int key = 87;
        boolean secondPart = false;
        while (true) {
            position++;
            // Each chunk is the chunkLength chars after position. The char right after a chunk
            // gives the next chunk's length, and reaching the end of data closes the block.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 13; break;
                    case 1: mask = 115; break;
                    case 2: mask = 8; break;
                    case 3: mask = 58; break;
                    case 4: mask = 18; break;
                    case 5: mask = 65; break;
                    default: mask = 93; break;
                }
                // Each char is XORed with the block key combined with one of seven masks, chosen
                // by the char's index within the chunk.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Chunks are stored in decoding order across both blocks, and that order fixes each
            // index into strings.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The second block starts over with its own data, starting length and key; once it
            // ends, the loop stops.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0017';
            position = -1;
            key = 92;
            secondPart = true;
        }
        strings = decoded;
    }
}
