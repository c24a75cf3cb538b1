/*
 * Converts a point cloud file into an export file in two stages: a tree-building job writes tiles
 * into the output folder, then a converter merges those tiles into the target file. exportFile
 * maps the requested format to an export mode, fills the build settings and hands them to
 * runExport. runExport starts the job, reports its progress once a second until it is done, and
 * then runs the merge. Instances are built from tree settings: load sets up the root tile, and
 * each render call writes its tile into a numbered chunk file. Both stages report progress inside
 * the range from the task's current progress to stagePercent.
 */
package unnamed;

import ui.Element2;
import geometry.DoublePoint3;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.logging.log4j.Logger;

public class ExportTask extends Element2 {

    private final TreeBuildConfig settings;
    private final AtomicInteger counter;

    public ExportTask(Body task, TreeBuildConfig settings) {
        super(ExportTile.descriptor());
        this.handler = settings.handler;
        this.settings = settings;
        this.counter = new AtomicInteger(0);
        this.tileSource = settings.dataset.getTileSource();
        this.mode = settings.exportMode;
        // A failure while loading is only logged, so the object can be left without a root tile.
        try {
            this.load(task);
        }
        catch(Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }


    // takes the box of the tree; its root tile has the box's cube as its cell and keeps its files in the output folder
    @Override
    public void load(Body box) {
        super.load(box);
        // The root has no parent. Its cell starts at the box's minimum corner and its side is
        // twice the extent; for example, min (0,0,0) with extent 5 gives a cube of side 10.
        Header root = new Header(null);
        DoublePoint3 min = box.getMin();
        root.setCell(min.x, min.y, min.z, 2 * box.getExtent());
        // Without an output folder the root keeps its default data directory.
        if(settings.outputDir != null) {
            root.setDataDir(settings.outputDir.toFile());
        }
        this.tree = root;
    }


    @Override
    public Header getTree() {
        // The cast relies on load, which stores a Header in tree.
        return (Header) tree;
    }


    public void appendHeader(
        StringBuilder header,
        String unit,
        int width,
        int height,
        Mode mode,
        int scale,
        HashMap<String,Set<Node4>> tagMap,
        String anchor
    ) throws IOException {
        throw new UnsupportedOperationException();
    }


    @Override
    public ExportTile render(Body task) {
        boolean debug = ActiveFlagGuard.isDisabled();
        ExportTile tile = (ExportTile) super.render(task);

        Path dir = settings.outputDir;
        // Tiles are grouped into chunk files by the order in which they are rendered. With
        // blockSize 100, tiles 1 to 99 go to chunk 0 and tile 100 starts chunk 1, so several tiles
        // share one file name. The atomic counter gives concurrent calls distinct numbers, and a
        // blockSize of 0 throws ArithmeticException.
        int number = this.counter.incrementAndGet();
        int chunkSize = settings.blockSize;
        int chunkNumber = number / chunkSize;

        String filename = messages[1] + chunkNumber;

        tile.write(dir.resolve(filename));

        // The disabled flag is only touched when Guard2 has a current value; runExport installs
        // one when the flag is not disabled.
        if(Guard2.current() == null) {
            return tile;
        }
        ActiveFlagGuard.setDisabled(!debug);
        return tile;
    }


    /**
     * Creates an exporter with fresh default settings and no loaded tree; handler, tile source and
     * mode stay unset.
     */
    public ExportTask() {
        super(ExportTile.descriptor());
        this.settings = new TreeBuildConfig();
        this.counter = new AtomicInteger(0);
    }


    public static boolean exportFile(
            Path inputFile,
            ExportFormat format,
            Path outputDir,
            Path outFile,
            Body bounds,
            BackgroundTask2 task,
            int stagePercent,
            PageControl pageControl
    ) {
        boolean debug = ActiveFlagGuard.isDisabled();

        // A missing input file fails at once, before any settings are built or messages shown.
        if(!inputFile.toFile().exists()) {
            return false;
        }
        TreeBuildConfig settings = new TreeBuildConfig();

        // Only E57, PTS, XYZ and PTX set an export mode, and XYZ and PTX go through the PTS mode.
        // Every other format leaves the mode as TreeBuildConfig created it.
        switch(format) {
            case E57 : {
                settings.exportMode = ExportMode.E57;
                List<ControlFlags> flags = CollectionUtils.asList(new ControlFlags[]{ControlFlags.of(inputFile, false)});
                settings.controlFlags = flags;
                // without the flag the E57 mode is replaced by PTS
                if(!debug) {
                    settings.exportMode = ExportMode.PTS;
                }
            } break;
            case PTS:
            case XYZ:
            case PTX: {
                settings.exportMode = ExportMode.PTS;
            } break;
            default: {

            }
        }
        // An unsupported format is reported both in the log and on the page, and page progress is
        // reset to zero.
        if(settings.exportMode == ExportMode.UNDEFINED) {
            Log.logger.error(messages[6] + format);
            pageControl.setMessage(format.getExtension() + messages[2]);
            pageControl.setProgress(0.f);
            return false;
        }

        // The build runs with an epsilon of 0.001 and no verbose output; bounds are passed to the
        // job as given.
        settings.inputPath = inputFile;
        settings.epsilon = 0.001f;
        settings.verbose = false;
        settings.outputDir = outputDir;
        settings.bounds = bounds;

        // Every failure becomes a false result. After an interrupt the thread's interrupt flag is
        // set again, so callers can still see it.
        try {
            boolean flag = runExport(settings, outFile, task, stagePercent, pageControl);
            return flag;
        }
        catch(InterruptedException ex) {
            Log.logger.error(messages[3]);
            Log.logger.error(Log.stackTrace(ex));
            Thread.currentThread().interrupt();
        }
        catch(ExecutionException | IOException ex) {
            Log.logger.error(messages[5]);
            Log.logger.error(Log.stackTrace(ex));
        }

        return false;
    }


    public static boolean runExport(
        TreeBuildConfig settings,
        Path outFile,
        BackgroundTask2 task,
        int stagePercent,
        PageControl pageControl
    ) throws InterruptedException, ExecutionException, IOException {

        // The tile folder written by the job later becomes the input of the merge stage.
        Path tileDir = settings.outputDir;
        TreeBuildJob job = new TreeBuildJob(settings);

        boolean debug = ActiveFlagGuard.isDisabled();

        Consumer<String> console = message -> {
            System.out.print(message + "\r");
        };

        ProgressPair progresses = new ProgressPair();
        // Progress is mapped into the range from the task's current value to stagePercent; with no
        // task the range starts at 0.
        final float startPercent = task != null ? task.getProgress() : 0;

        // The build stage covers the first 80% of that range. With start 10, stage 60 and both
        // ratios at 1, the result is 10 + 0.4 * 2 * 50 = 50.
        Consumer<Float> consumer = pct -> {
            final float pct_ = startPercent
                    + 0.4f * (progresses.getRatioX() + progresses.getRatioY()) * (stagePercent - startPercent);

            if(task != null) {
                task.setProgress((int) pct_);
            }
            if(pageControl != null) {
                pageControl.setProgress(pct_);
            }
        };

        CompletableFuture<Exception> completableFuture;
        completableFuture = job.runAsync(progresses, console);
        // An exceptional completion is turned into a returned Exception, so get below yields it
        // instead of throwing.
        completableFuture = completableFuture.exceptionally(
            exception -> {
                Log.logger.error("");
                Log.logger.error(Log.stackTrace(exception));
                return new Exception(exception);
            }
        );

        Exception exception = null;
        boolean checkDone;

        // When the flag is disabled, no Guard2 is installed and the loop checks for completion
        // before its first sleep.
        if(debug) {
            checkDone = true;
        }
        else {
            Guard2.setCurrent(new Guard2[5]);
            checkDone = false;
        }

        // alternates between reporting progress every second and checking for completion
        while(true) {
            if(!checkDone) {
                try {
                    Thread.sleep(1000L);
                    // The reported value is the average of the job's progress and completion
                    // percentages.
                    float pct = job.getProgressPercent();
                    pct = 0.5f * (pct + job.getCompletionPercent());
                    consumer.accept(pct);
                }
                catch(InterruptedException ex) {
                    // On interrupt the job is cancelled and the loop ends with its own
                    // InterruptedException. get is then skipped and the error path runs.
                    exception = new InterruptedException(messages[4]);
                    completableFuture.cancel(true);
                    Thread.currentThread().interrupt();
                    break;
                }
                checkDone = true;
                continue;
            }
            // Completion is checked right after each progress report, so the loop ends about a
            // second after the job finishes at most.
            if(completableFuture.isDone()) {
                break;
            }
            checkDone = false;
        }

        if(exception == null) {
            // Reached only when the future was not cancelled; the job's own error, if any, comes
            // back as the future's value.
            exception = completableFuture.get();
        }
        if(exception == null) {

            // Merge stage: the tile folder is opened as a dataset and converted into outFile.
            Dataset dataset= new Dataset<>(ExportTask.class, tileDir);
            dataset.prepare();
            PointCloudConverter converter = new PointCloudConverter(dataset, outFile);
            Consumer<Float> mergeConsumer = pct -> {
                // The merge covers the last 20% of the range. With start 10 and stage 60, pct 0
                // gives 50 and pct 1 gives 60, continuing where the build stage stops.
                float pct_ = startPercent + (0.8f + 0.2f * pct) * (stagePercent - startPercent);
                if(task != null) {
                    task.setProgress((int) pct_);
                }
                if(pageControl != null) {
                    pageControl.setProgress(pct_);
                }
            };

            converter.run(mergeConsumer, console);
            // After the merge, an exporter created from the dataset is started.
            ExportTask image = (ExportTask) dataset.create();
            image.start();

            return exception == null;
        }

        // エラーが発生
        Logger logger = Log.logger;
        // The error is logged with its stack trace and shown in a dialog, which is joined to the
        // page control and then detached.
        String stackTrace = Log.stackTrace(exception);
        logger.error(messages[0] + stackTrace);

        AppContext4 context = AppContext4.getInstance();
        Toolkit2 dialogs = context.getToolkit();
        DisplayItem dialog = dialogs.createDefault(
            Messages.format(messages[7], exception.getMessage())
        );

        dialogs.combine(pageControl, dialog);
        dialogs.detach(dialog);

        return false;
    }


    private static final String[] messages;
    // decodes the string table
    static {
        // Each pass reads segments whose length is the character just before them; the first
        // length comes from size. Every character is XORed with the pass key combined with a
        // seven-step key chosen by position, and the result is interned. A second pass with its
        // own key follows, and values are filled in order.
        String[] values = new String[8];
        int index = 0;

        String data = "";
        int length_ = "".length();
        char size = '\u0019';
        int offset = -1;
        int chunksize = 33;
        boolean last = false;

        while(true) {
            offset++;
            char[] segchars = data.substring(offset, offset + size).toCharArray();
            for(int l = 0; l < segchars.length; ++l) {
                int key;
                switch(l % 7) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 48;
                        break;
                    case 4:
                        key = 41;
                        break;
                    case 5:
                        key = 61;
                        break;
                    default:
                        key = 59;
                        break;
                }
                segchars[l] = (char) (segchars[l] ^ (chunksize ^ key));
            }
            values[index++] = new String(segchars).intern();

            offset += size;
            if(offset < length_) {
                size = data.charAt(offset);
                continue;
            }
            if(last) {
                break;
            }
            data = "";
            length_ = "".length();
            size = ' ';
            offset = -1;
            chunksize = 26;
            last = true;
        }
        messages = values;
    }
}
