/*
 * Turns one large source image into a set of square JPEG tiles, plus a scaled preview and a
 * description of the tile layout. exportTiles runs the whole sequence. It reads the image size,
 * then loads the pixels through readImage, or through readHalves when the width reaches sizeLimit.
 * It resizes the image so its width is a whole number of cells and its height is half that width,
 * calls saveTile once per tile index, and writes the preview. It then stores the layout either on
 * the owning CopyJob or through TileRenderer.writeInfo. Progress goes through updateProgress to
 * the BackgroundTask and is mirrored into an ExportSource when one is set. The static cache array
 * is shared by every instance and decides a few branches depending on whether it is null.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Matrix4Buffer;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class TileExporter {

    /**
     * Stays -1 until exportTiles sets it to twice the row count; the preview width and the saved
     * layout both read it afterwards.
     */
    public int columns = -1;
    private int sourceId;
    @ParamMemberTarget
    private String baseKey;
    public FileType2 sink;
    private String label;
    public String title;
    public String subtitle;
    public int quality;
    public String notes;
    public Date created;
    private int brightness;
    private int contrast;
    private int alpha;
    private DoublePoint3 origin;
    /**
     * Used only for the verbose preview, which is tileSize wide and tileSize / 2 high.
     */
    public int tileSize;
    /**
     * Passed unchanged into the layout data through getOffset; nothing in this class changes it
     * after construction.
     */
    private double offset;
    /**
     * These four statics are assigned only in the static initializer; the cell edge is maxTileSize
     * minus two border widths.
     */
    private static int maxTileSize;
    private static int defaultColumns;
    private static int borderWidth;
    private static int splitMargin;
    private DoubleVector3 axisX;
    private DoubleVector3 axisY;
    private DoubleVector3 axisZ;
    private String fileSuffix;
    private int counter;
    @ParamMemberTarget
    private ProgressListener2 logger;
    public boolean verbose;
    /**
     * When false, exportTiles writes no tiles but still writes the preview and the layout data.
     */
    public boolean splitEnabled = true;
    @ParamMemberTarget
    private Path rootDir;
    @ParamMemberTarget
    private File sourceFile;
    /**
     * Images at least this wide are loaded as two half-width regions by readHalves instead of one
     * full read.
     */
    public int sizeLimit;
    /**
     * Lower bound for the preview width; source images no wider than this keep their own width for
     * the preview.
     */
    public int minSize;

    @ParamMemberTargetAlt
    private ExportSource source;
    /**
     * Snapshot of the task's progress, used as the base for relative updates; readRegion and the
     * tile loop refresh it.
     */
    float progress;
    /**
     * Set only by the CopyJob constructor; when present, exportTiles writes the layout onto the
     * job instead of always calling writeInfo.
     */
    CopyJob job;

    /**
     * A single array shared by all instances. The static initializer makes it non-null, and some
     * constructors may replace it. Branches in exportTiles and updateProgress test it for null.
     */
    private static Settings3[] cache;
    private static final String[] strings;

    /**
     * Sets the defaults only, so baseKey, sourceFile, rootDir and sink stay null; getBaseName,
     * getOutputDir and exportTiles dereference them.
     */
    protected TileExporter() {
        this.verbose = false;
        this.tileSize = 4096;
        this.offset = -1.25;
        this.origin = new DoublePoint3(0.0, 0.0, 0.0);
        this.axisX = new DoubleVector3(1.0, 0.0, 0.0);
        this.axisY = new DoubleVector3(0.0, 1.0, 0.0);
        this.axisZ = new DoubleVector3(0.0, 0.0, 1.0);
        this.fileSuffix = TileExporter.strings[30];
        this.counter = 0;
        this.title = "";
        this.subtitle = "";
        this.quality = 0;
        this.notes = "";
        this.created = new Date();
        this.brightness = 0;
        this.contrast = 1;
        this.alpha = 255;
        this.sizeLimit = 35000;
        this.minSize = 5000;
        this.logger = ListenerDefaults.DEFAULT;
    }

    /**
     * Objects.requireNonNull throws NullPointerException for a null key, file, directory or sink,
     * so the instance is never left half-built.
     */
    public TileExporter(final int sourceId, @ParamMemberTarget final String baseKey, @ParamMemberTarget final FileType2 sink, @ParamMemberTarget final File sourceFile, @ParamMemberTarget final Path rootDir) {
        this.verbose = false;
        this.tileSize = 4096;
        this.offset = -1.25;
        this.origin = new DoublePoint3(0.0, 0.0, 0.0);
        final Settings3[] s = getCache();
        this.axisX = new DoubleVector3(1.0, 0.0, 0.0);
        this.axisY = new DoubleVector3(0.0, 1.0, 0.0);
        this.axisZ = new DoubleVector3(0.0, 0.0, 1.0);
        this.fileSuffix = TileExporter.strings[30];
        this.counter = 0;
        this.title = "";
        this.subtitle = "";
        this.quality = 0;
        this.notes = "";
        this.created = new Date();
        this.brightness = 0;
        this.contrast = 1;
        this.alpha = 255;
        this.sizeLimit = 35000;
        this.minSize = 5000;
        this.logger = ListenerDefaults.DEFAULT;
        this.sourceId = sourceId;
        this.baseKey = Objects.requireNonNull(baseKey);
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.rootDir = Objects.requireNonNull(rootDir);
        this.sink = Objects.requireNonNull(sink);
        // Replacing the static array here changes the cache seen by every other instance, not just
        // this one.
        if (Settings3.getActive() != null) {
            setCache(new Settings3[5]);
        }
    }

    /**
     * The output root is the parent folder of the job path, and the origin is copied into a new
     * DoublePoint3. minSize drops to 4096, so job previews are at least 4096 by 2048. A null
     * listener keeps the default logger.
     */
    public TileExporter(@ParamMemberTarget final CopyJob job, @ParamMemberTargetAlt final ProgressListener2 mitem) {
        this(job.getSourceId(), job.getKey(), job.getFileType(), job.getSourcePath().toFile(), job.getJobPath().getParent());
        this.job = job;
        this.notes = CopyJob.getNotes(job);
        this.splitEnabled = true;
        this.tileSize = 4096;
        this.minSize = 4096;
        this.verbose = false;
        if (mitem != null) {
            this.logger = mitem;
        }
        this.setOrigin(new DoublePoint3(job.getOrigin()));
    }

    /**
     * Takes id, key, file type and file from the source. It uses a different suffix entry than the
     * other constructors and sets label to empty, which is passed to every saveTile call.
     */
    public TileExporter(@ParamMemberTarget final ExportSource source, @ParamMemberTarget final Path rootDir) {
        final Settings3[] s = getCache();
        this.verbose = false;
        this.tileSize = 4096;
        this.offset = -1.25;
        this.origin = new DoublePoint3(0.0, 0.0, 0.0);
        this.axisX = new DoubleVector3(1.0, 0.0, 0.0);
        this.axisY = new DoubleVector3(0.0, 1.0, 0.0);
        this.axisZ = new DoubleVector3(0.0, 0.0, 1.0);
        this.fileSuffix = TileExporter.strings[2];
        this.counter = 0;
        this.title = "";
        this.subtitle = "";
        this.quality = 0;
        this.notes = "";
        this.created = new Date();
        this.brightness = 0;
        this.contrast = 1;
        this.alpha = 255;
        this.sizeLimit = 35000;
        this.minSize = 5000;
        this.logger = ListenerDefaults.DEFAULT;
        this.source = Objects.requireNonNull(source);
        this.sourceId = source.getId();
        this.baseKey = source.getKey();
        this.rootDir = Objects.requireNonNull(rootDir);
        this.sink = source.getFileType();
        this.label = "";
        this.sourceFile = this.source.getFile();
        // Reaching the report call needs the shared cache to be null; the static initializer sets
        // it to a non-null array.
        if (s == null) {
            Settings4.report("");
        }
    }

    public DoublePoint3 getOrigin() {
        return this.origin;
    }

    public void setOrigin(final DoublePoint3 origin) {
        this.origin = origin;
    }

    private double getOffset() {
        return this.offset;
    }

    public String getBaseName() {
        return FilenameUtils.getBaseName(this.sourceFile.getName());
    }

    public String getKey() {
        return this.baseKey;
    }

    /**
     * The per-key output folder is rootDir/key; exportTiles creates it with ensureDirectory before
     * writing.
     */
    public Path getOutputDir() {
        return this.rootDir.resolve(this.getKey());
    }

    /**
     * exportTiles resolves its own tile subfolder from the string table and does not call this
     * method.
     */
    public Path getTilesDir() {
        return this.getOutputDir().resolve(CopyJob.LAYOUT.folderName(this.getKey(), true));
    }

    /**
     * exportTiles treats a null result as an unreadable source and stops before loading any
     * pixels.
     */
    @ParamMemberTargetAlt
    protected Dimension getImageSize() {
        return ImageUtil.readSize(this.sourceFile);
    }

    /**
     * In absolute mode the new value is the task's current progress plus delta. In relative mode
     * it is base plus delta, with delta added twice when the cache is null. A write happens only
     * when the integer part changes. Example: current 40, absolute, delta 0.6 gives 40.6, which
     * truncates to 40, so nothing is written. A delta of -1 gives 39.
     */
    final void updateProgress(final BackgroundTask backgroundTask, final boolean relative, final float base, final float delta, final String text) {
        final Settings3[] s = getCache();
        if (backgroundTask == null) {
            return;
        }
        final int current = backgroundTask.getProgress();
        float value = current;
        if (relative) {
            value = base + delta;
            if (s == null) {
                value += delta;
            }
        }
        else {
            value += delta;
        }
        if (current != (int) value) {
            final int newValue = (int) value;
            backgroundTask.setProgress(newValue);
            // The source's progress, and its status when text is non-null, are updated only in the
            // same call that changes the task.
            if (this.source != null) {
                this.source.setProgress(newValue);
                if (text != null) {
                    this.source.setStatus(text);
                }
            }
        }
    }

    /**
     * Reads the whole image when rectangle is null, otherwise only that region. It returns null on
     * any failure. A failed region read is logged at debug level and leaves the result null. Any
     * other failure, such as opening the file, is logged as an error.
     */
    public BufferedImage readRegion(final BackgroundTask backgroundTask, final float share, final Rectangle rectangle, final boolean partial) {
        final Settings3[] s = getCache();
        BufferedImage read = null;
        this.progress = ((backgroundTask != null) ? backgroundTask.getProgress() : 0);
        try (final FileInputStream fileInputStream = new FileInputStream(this.sourceFile)) {
            // Picks the first reader registered for the upper-cased file extension. If no reader
            // matches, next() throws, and the outer catch returns null.
            final ImageReader imageReader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase()).next();
            imageReader.setInput(ImageIO.createImageInputStream(fileInputStream), false);
            // The listener gets this exporter, the share and the task, so it can report read
            // progress while the pixels are being decoded.
            imageReader.addIIOReadProgressListener(new TileReadProgressListener(this, share, backgroundTask, partial, imageReader));
            if (rectangle == null) {
                read = imageReader.read(0);
            }
            else {
                final ImageReadParam defaultReadParam = imageReader.getDefaultReadParam();
                defaultReadParam.setSourceRegion(rectangle);
                try {
                    read = imageReader.read(0, defaultReadParam);
                }
                catch (Exception requestException) {
                    Log.LOGGER.debug(Log.stackTrace(requestException));
                }
            }
            // The listener is removed and the reader's input stream is closed before dispose,
            // because the reader is created afresh on each call.
            imageReader.removeAllIIOReadProgressListeners();
            if (imageReader.getInput() != null) {
                if (imageReader.getInput() instanceof ImageInputStream) {
                    ((ImageInputStream) imageReader.getInput()).close();
                }
            }
            imageReader.dispose();
        }
        catch (Exception requestException2) {
            Log.LOGGER.error(Log.stackTrace(requestException2));
            return null;
        }
        return read;
    }

    /**
     * Seven touching segments cover 0 to 100. Only the 30 to 70 segment, which exportTiles uses
     * for the tile loop, gets the extra argument 50.
     */
    public static ProgressSegment[] getDensityBands() {
        return new ProgressSegment[] { new ProgressSegment(0.0f, 1.0f), new ProgressSegment(1.0f, 14.0f), new ProgressSegment(14.0f, 20.0f), new ProgressSegment(20.0f, 30.0f), new ProgressSegment(30.0f, 70.0f, 50), new ProgressSegment(70.0f, 85.0f), new ProgressSegment(85.0f, 100.0f) };
    }

    /**
     * Returns false when the size or the pixels can't be read, and true once the preview and
     * layout are written. The task must be non-null, because getProgressScale is called on it
     * before any null check.
     */
    public boolean exportTiles(@ParamMemberTarget final BackgroundTask backgroundTask) {
        final Settings3[] s = getCache();
        final ProgressScale parentScale = backgroundTask.getProgressScale();
        ProgressScale progressScale = null;
        // A child scale is built only when the parent has a segment. The segment's own stats
        // segment is preferred, and the parent segment is used when that is null.
        if (parentScale != null) {
            final ProgressSegment segment = parentScale.getSegment();
            if (segment != null) {
                ProgressSegment progressSegment = segment.getStats().getSegment();
                if (progressSegment == null) {
                    progressSegment = segment;
                }
                progressScale = new ProgressScale(progressSegment, getDensityBands());
            }
        }
        final float readShare = 0.01f;
        final float loadShare = 0.14f;
        final float resizeShare = 0.05f;
        final float splitShare = 0.1f;
        final float tileShare = 0.69f;
        final float previewShare = 0.1f;
        final float startProgress = (backgroundTask != null) ? backgroundTask.getProgress() : 0;
        // Each stage's progress step is a share of what was left at the start. Example: starting
        // at 0, remaining is 100, so the read step adds 1 and the resize step adds 5.
        float remaining = 100.0f - startProgress;
        this.updateProgress(backgroundTask, false, 0.0f, remaining * readShare, TileExporter.strings[17]);
        if (progressScale != null) {
            progressScale.setStatus(new ShaderRef(TileExporter.strings[15]));
        }
        final Dimension imageSize = this.getImageSize();
        if (this.job != null) {
            this.job.getFlags().setImageSize(imageSize);
        }
        if (imageSize == null) {
            final String texts = TileExporter.strings[24] + this.sourceFile;
            this.logger.error(texts);
            this.updateProgress(backgroundTask, false, 0.0f, -1.0f, texts);
            return false;
        }
        BufferedImage image;
        // At or above sizeLimit, which defaults to 35000, the image is read as two halves and
        // joined.
        if (imageSize.width >= this.sizeLimit) {
            image = this.readHalves(backgroundTask, loadShare, imageSize, null);
        }
        else {
            image = this.readImage(backgroundTask, loadShare, null);
        }
        if (image == null) {
            return false;
        }
        if (progressScale != null) {
            progressScale.setStatus(new ShaderRef(TileExporter.strings[16]));
        }
        final Path outputDir = this.getOutputDir();
        FileUtils2.ensureDirectory(outputDir);
        final Path tilesDir = outputDir.resolve(TileExporter.strings[8]);
        FileUtils2.ensureDirectory(tilesDir);
        int width = imageSize.width;
        int height = imageSize.height;
        final Dimension scaledSize = new Dimension(imageSize);
        if (this.verbose) {
            Log.LOGGER.debug(TileExporter.strings[12]);
            final BufferedImage preview = ImageUtil.resize(image, this.tileSize, this.tileSize / 2);
            Log.LOGGER.debug(TileExporter.strings[46]);
            Log.LOGGER.debug(TileExporter.strings[38] + ImageUtil.writeToPath(preview, tilesDir.resolve(this.baseKey + this.fileSuffix + this.source.getFormat().getExtension()), ImageFormat.JPG));
            final BufferedImage bufferedImage = null;
        }
        this.updateProgress(backgroundTask, false, 0.0f, remaining * resizeShare, TileExporter.strings[44]);
        if (progressScale != null) {
            progressScale.setStatus(new ShaderRef(TileExporter.strings[11]));
        }
        // Example with maxTileSize 1024 and border 0: the cell is 1024. A height of 8192 gives 8
        // rows, 16 columns and a target of 16384 by 8192. Integer division drops any partial row,
        // so a height of 9000 also gives 8 rows.
        final int cellSize = TileExporter.maxTileSize - 2 * TileExporter.borderWidth;
        final int rows = height / cellSize;
        this.columns = rows * 2;
        final int targetWidth = cellSize * this.columns;
        final int targetHeight = targetWidth / 2;
        // Resizing makes the width exactly columns times cellSize and the height half of it, so
        // every tile is a whole cell.
        if (targetWidth != width) {
            this.logger.info(TileExporter.strings[33]);
            final BufferedImage resized = ImageUtil.resize(image, targetWidth, targetHeight);
            Log.LOGGER.debug(TileExporter.strings[32]);
            image = resized;
            MemoryUtil.printMemoryUsage(true);
            final Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(TileExporter.strings[29]);
            MemoryUtil.printMemoryUsage(true);
            width = targetWidth;
            height = targetHeight;
            // From here on scaledSize holds the tiled size, while imageSize keeps the source size
            // for the layout data.
            scaledSize.setSize(width, height);
        }
        this.updateProgress(backgroundTask, false, 0.0f, remaining * splitShare, TileExporter.strings[47]);
        if (progressScale != null) {
            progressScale.setStatus(new ShaderRef(TileExporter.strings[10]));
        }
        if (this.splitEnabled) {
            BufferedImage leftStrip = null;
            BufferedImage rightStrip = null;
            // The edge strips exist only when borderWidth is non-zero; with the initializer's
            // value of 0 both stay null.
            if (TileExporter.borderWidth != 0) {
                leftStrip = ImageUtil.crop(image, 0, 0, TileExporter.borderWidth, height);
            }
            if (TileExporter.borderWidth != 0) {
                // The right strip starts at width - 1 - borderWidth, so it ends one pixel short of
                // the right edge.
                rightStrip = ImageUtil.crop(image, width - 1 - TileExporter.borderWidth, 0, TileExporter.borderWidth, height);
            }
            BufferedImage leftEdge;
            if (leftStrip != null) {
                leftEdge = ImageUtil.copy(leftStrip);
            }
            else {
                leftEdge = null;
            }
            BufferedImage rightEdge;
            if (rightStrip != null) {
                rightEdge = ImageUtil.copy(rightStrip);
            }
            else {
                rightEdge = null;
            }
            Log.LOGGER.debug(TileExporter.strings[6]);
            final float current = (backgroundTask != null) ? backgroundTask.getProgress() : 0;
            this.progress = current;
            remaining = 100 - current;
            // The tile count is columns times rows. Example: 16 by 8 gives 128 tiles, and that
            // total is set on the segment stats before the loop.
            final int tileCount = this.columns * rows;
            ProgressStats stats = null;
            if (progressScale != null) {
                final ProgressSegment currentSegment = progressScale.getSegment();
                stats = currentSegment.getStats();
                currentSegment.getStats().setTotal(tileCount);
            }
            // without a cache the first tile is written before the bound is checked
            for (int index = 0, skipCheck = (s == null) ? 1 : 0; skipCheck != 0 || index < tileCount; ++index, skipCheck = 0) {
                this.saveTile(image, TileExporter.borderWidth, this.columns, rows, index, tilesDir, this.label, TileExporter.strings[36], this.getKey(), leftEdge, rightEdge);
                // The step is whole-percent progress through the tiles times tileShare, added to
                // the snapshot taken before the loop. Example: index 64 of 128 gives 6400 / 128 =
                // 50, then 50 * 0.69 = 34.5.
                this.updateProgress(backgroundTask, true, this.progress, index * 100 / tileCount * tileShare, TileExporter.strings[40] + index + "");
                if (stats != null) {
                    stats.setStatus(new ShaderRef(String.format(TileExporter.strings[14], index + 1, tileCount)));
                }
            }
        }
        this.updateProgress(backgroundTask, false, 0.0f, remaining * previewShare, TileExporter.strings[48]);
        if (progressScale != null) {
            progressScale.setStatus(new ShaderRef(TileExporter.strings[19]));
        }
        // Example: 128 * 16 columns gives 2048. That is below the default minSize of 5000, so the
        // preview becomes 5000 by 2500. A source no wider than minSize uses its own width, then
        // the same lower bound applies.
        int previewWidth = TileExporter.defaultColumns * this.columns;
        if (imageSize.width <= this.minSize) {
            previewWidth = imageSize.width;
        }
        if (previewWidth < this.minSize) {
            previewWidth = this.minSize;
        }
        final int previewHeight = previewWidth / 2;
        MemoryUtil.printMemoryUsage(true);
        this.logger.info(TileExporter.strings[21]);
        final BufferedImage preview = ImageUtil.resize(image, previewWidth, previewHeight);
        this.logger.info(TileExporter.strings[7]);
        final BufferedImage bufferedImage3 = null;
        MemoryUtil.printMemoryUsage(true);
        final Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
        runtime.gc();
        Log.LOGGER.debug(TileExporter.strings[43]);
        MemoryUtil.printMemoryUsage(true);
        // The second resize uses splitMargin as its mode argument; the file name comes from the
        // source's extension handler and the PREVIEW kind.
        final BufferedImage finalPreview = ImageUtil.resizeWithMode(preview, previewWidth, previewHeight, TileExporter.splitMargin);
        final File toFile = tilesDir.resolve(DefaultFileExtension.forFile(this.sourceFile).fileName(TileSetInfo.buildName(OutputFormat.PREVIEW, this.baseKey, true), true)).toFile();
        this.logger.info(TileExporter.strings[25] + ImageUtil.writeToFile(finalPreview, toFile, ImageFormat.forFile(toFile)));
        int tileIndex = 0;
        String s2 = "";
        // The transform is built from the three axes and the origin, which setOrigin or the
        // CopyJob constructor may have changed.
        final Matrix4Buffer transform = Angles.fromAxes(this.axisX, this.axisY, this.axisZ, this.origin);
        boolean writeInfo = true;
        // With a job, the layout goes onto its flags and the job's properties, and the job is
        // marked tiled and unmodified. writeInfo is then skipped only when the cache is non-null.
        if (this.job != null) {
            this.job.setTransform(transform);
            final TileSetInfo flags = this.job.getFlags();
            flags.setSourceSize(imageSize);
            flags.setImageSize(scaledSize);
            flags.setKey(this.baseKey);
            flags.setColumns(this.columns);
            flags.setBorder(TileExporter.borderWidth);
            flags.setOffset(this.getOffset());
            flags.setIndex(tileIndex);
            this.job.setTiled(true);
            flags.setType(TileExporter.strings[5]);
            flags.setImageFormat(ImageFormat.fromFile(this.sourceFile));
            this.job.setBrightness(this.brightness);
            this.job.setContrast(this.contrast);
            this.job.setAlpha(this.alpha);
            this.job.setSubtitle(this.subtitle);
            this.job.setTitle(this.title);
            this.job.setCreated(this.created);
            this.job.setBaseName(this.getBaseName());
            this.job.getProperties().put(TileExporter.strings[1], TileExporter.strings[41]);
            this.job.setModified(false);
            if (s != null) {
                writeInfo = false;
            }
        }
        if (writeInfo) {
            // Without a job, or with a job and a null cache, the transform is converted and the
            // same layout values are written into the non-tiled layout folder.
            final Matrix4Buffer converted = Coords.convert(transform);
            TileRenderer.writeInfo(this.sourceId, RenderMode.UHD, outputDir.resolve(CopyJob.LAYOUT.folderName(this.getKey(), false)), this.getKey(), converted, imageSize, scaledSize, this.columns, TileExporter.borderWidth, this.getOffset(), tileIndex, true, s2, TileExporter.strings[4], this.brightness, this.contrast, this.alpha, this.subtitle, this.title, this.quality, this.notes, this.created, null, this.sink, this.getBaseName(), ImageState.UNDEFINED, null);
        }
        final BufferedImage bufferedImage4 = null;
        // A relative update from the loop snapshot with delta 100 drives the task to at least 100.
        this.updateProgress(backgroundTask, true, this.progress, 100.0f, TileExporter.strings[31]);
        if (progressScale != null) {
            progressScale.setStatus(new ShaderRef(TileExporter.strings[9]));
        }
        return true;
    }

    /**
     * Wraps a full-image readRegion; a null result or an exception logs an error with the base
     * name and returns null.
     */
    public BufferedImage readImage(final BackgroundTask backgroundTask, final float share, final BufferedImage bufferedImage) {
        try {
            final BufferedImage region = this.readRegion(backgroundTask, share, null, false);
            if (region != null) {
                this.logger.info(TileExporter.strings[23] + this.getBaseName());
                return region;
            }
        }
        catch (Exception requestException) {
            Log.LOGGER.error(Log.stackTrace(requestException));
        }
        this.logger.error(TileExporter.strings[13] + this.getBaseName());
        return null;
    }

    @Deprecated
    public BufferedImage readHalves(final BackgroundTask backgroundTask, final float share, final Dimension dimension, final BufferedImage bufferedImage) {
        try {
            final int width = dimension.width;
            final int height = dimension.height;
            // The left half gets the floor of half the width and the right half gets the rest.
            // Example: width 35001 gives 17500 and 17501.
            final int halfWidth = (int)(0.5 * width);
            BufferedImage read = null;
            final Rectangle rectangle = new Rectangle(0, 0, halfWidth, height);
            Log.LOGGER.info(TileExporter.strings[45]);
            final BufferedImage region = this.readRegion(backgroundTask, share, rectangle, false);
            if (region == null) {
                this.logger.error(TileExporter.strings[0]);
                return null;
            }
            MemoryUtil.printMemoryUsage(true);
            read = null;
            final Rectangle rectangle2 = new Rectangle(halfWidth, 0, width - halfWidth, height);
            Log.LOGGER.debug(TileExporter.strings[26]);
            final BufferedImage region2 = this.readRegion(backgroundTask, share, rectangle2, false);
            if (region2 == null) {
                this.logger.error(TileExporter.strings[39]);
                return null;
            }
            MemoryUtil.printMemoryUsage(true);
            Log.LOGGER.debug(TileExporter.strings[42]);
            // The joined image is TYPE_INT_RGB, so any alpha in the source is dropped. The SRC
            // composite overwrites pixels instead of blending them.
            final BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            MemoryUtil.printMemoryUsage(true);
            final Graphics2D graphics2D = combined.createGraphics();
            graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0f));
            graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            Log.LOGGER.debug(TileExporter.strings[3]);
            graphics2D.drawImage(region, 0, 0, halfWidth, height, null);
            MemoryUtil.printMemoryUsage(true);
            Log.LOGGER.debug(TileExporter.strings[37]);
            graphics2D.drawImage(region2, halfWidth, 0, width - halfWidth, height, null);
            MemoryUtil.printMemoryUsage(true);
            graphics2D.dispose();
            Log.LOGGER.debug(TileExporter.strings[34]);
            MemoryUtil.printMemoryUsage(true);
            // freeMemory only reads a value; gc is a request. Both run after the half images are
            // no longer needed.
            final Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(TileExporter.strings[43]);
            MemoryUtil.printMemoryUsage(true);
            return combined;
        }
        catch (Exception requestException) {
            this.logger.error(TileExporter.strings[28] + this.getBaseName());
            return null;
        }
    }

    /**
     * Cuts one cell, chosen by tileIndex, out of the tiled image and writes it as a JPEG named by
     * row and column. The cell edge is the image width divided by columnCount, so the image must
     * already have been resized to a whole number of cells.
     */
    public void saveTile(final BufferedImage bufferedImage, final int border, final int columnCount, final int rowCount, final int tileIndex, final Path path, final String text, final String tileType, final String key, final BufferedImage leftEdge, final BufferedImage rightEdge) {
        final int type = bufferedImage.getType();
        final int cellSize = bufferedImage.getWidth() / columnCount;
        // Row-major order: example with 16 columns, index 17 is row 1, column 1, which comes from
        // x = 14 cells and y = 6 cells.
        final int row = tileIndex / columnCount;
        final int column = tileIndex - columnCount * row;
        // tiles are taken from the image in reverse order
        final int x = (columnCount - 1 - column) * cellSize;
        final int y = (rowCount - 1 - row) * cellSize;
        // With a border, each tile is cellSize + 2 * border square. Index 0 is the bottom-right
        // cell of the image.
        final int size = cellSize + 2 * border;
        int firstRow = 0;
        String side = "";
        final boolean bordered = border != 0;
        final BufferedImage bufferedImage4 = null;
        int edgeColumn;
        Rectangle rectangle;
        // Crops reach border pixels into neighbouring cells, except past an image edge. Edge
        // columns and the row-0 tiles crop smaller, and the missing part is filled afterwards.
        if (bordered) {
            if (column == columnCount - 1) {
                edgeColumn = 1;
                side = TileExporter.strings[18];
                if (row == rowCount - 1) {
                    rectangle = new Rectangle(x, y, size - border, size);
                }
                else if (row != 0) {
                    rectangle = new Rectangle(x, y - border, size - border, size);
                }
                else {
                    rectangle = new Rectangle(x, y - border, size - border, size - border);
                    firstRow = 1;
                }
            }
            else if (column == 0) {
                edgeColumn = 1;
                side = TileExporter.strings[20];
                if (row == rowCount - 1) {
                    rectangle = new Rectangle(x - border, y, size - border, size);
                }
                else if (row != 0) {
                    rectangle = new Rectangle(x - border, y - border, size - border, size);
                }
                else {
                    rectangle = new Rectangle(x - border, y - border, size - border, size - border);
                    firstRow = 1;
                }
            }
            else {
                edgeColumn = 0;
                if (row == rowCount - 1) {
                    rectangle = new Rectangle(x - border, y, size, size);
                }
                else if (row != 0) {
                    rectangle = new Rectangle(x - border, y - border, size, size);
                }
                else {
                    rectangle = new Rectangle(x - border, y - border, size, size - border);
                    firstRow = 1;
                }
            }
        }
        else {
            // Without a border the crop is exactly one cell and is written unchanged.
            rectangle = new Rectangle(x, y, size, size);
            edgeColumn = 0;
            firstRow = 0;
        }
        final BufferedImage cropped = ImageUtil.copy(ImageUtil.crop(bufferedImage, rectangle.x, rectangle.y, rectangle.width, rectangle.height));
        BufferedImage tile;
        if (edgeColumn == 0 && firstRow == 0) {
            tile = cropped;
        }
        else {
            // Edge or first-row tiles are rebuilt at the full size, using the source image type,
            // and the cropped pixels are copied in.
            final Object pixels = ImageUtil.getPixels(cropped);
            tile = new BufferedImage(size, size, type);
            int offsetX = 0;
            if (side.equals(TileExporter.strings[27])) {
                offsetX = border;
            }
            tile.getRaster().setDataElements(offsetX, 0, cropped.getWidth(), cropped.getHeight(), pixels);
            int edgeY = y - border;
            if (row == rowCount - 1) {
                edgeY = y;
            }
            int edgeHeight = size;
            if (row == 0) {
                edgeHeight = size - border;
            }
            int edgeX = 0;
            BufferedImage edge = null;
            // fill the missing border from the strip of the opposite image side
            switch (side.hashCode()) {
                // The hash check is followed by an equals check, so only an exact side string
                // selects a case. Any other side leaves edge null and the border area blank.
                case 2332679: {
                    if (!side.equals(TileExporter.strings[27])) {
                        break;
                    }
                    // Here the left border columns are filled from the right-edge strip, which
                    // wraps the image around horizontally.
                    edge = ImageUtil.crop(rightEdge, 0, edgeY, border, edgeHeight);
                    edgeX = 0;
                    break;
                }
                case 77974012: {
                    if (!side.equals(TileExporter.strings[35])) {
                        break;
                    }
                    edge = ImageUtil.crop(leftEdge, 0, edgeY, border, edgeHeight);
                    // Here the right border columns, starting at size - border, are filled from
                    // the left-edge strip.
                    edgeX = size - border;
                    break;
                }
                default: {
                    break;
                }
            }
            if (edge != null) {
                final Object edgePixels = ImageUtil.getPixels(edge);
                // The border pixels are written from row 0 of the tile down edgeHeight rows,
                // matching the height of the crop.
                tile.getRaster().setDataElements(edgeX, 0, border, edgeHeight, edgePixels);
            }
        }
        // The tile path is built from row, column, label, type and key, and the tile is always
        // encoded as JPEG, whatever the source format.
        ImageUtil.writeToFile(tile, Handle2.tilePath(row, column, path, text, tileType, key, OutputFormat.TILE).toFile(), ImageFormat.JPG);
    }

    /**
     * Counts calls and logs the running total; nothing in this class reads the counter otherwise.
     */
    public void incrementCounter() {
        ++this.counter;
        Log.LOGGER.info(TileExporter.strings[22] + this.counter);
    }

    /**
     * Static, so a new array becomes visible to every instance and changes the null checks in
     * exportTiles and updateProgress.
     */
    public static void setCache(final Settings3[] cache) {
        TileExporter.cache = cache;
    }

    public static Settings3[] getCache() {
        return TileExporter.cache;
    }

    // decodes the string table
    static {
        // The table has 49 slots, and code elsewhere in the class refers to entries by fixed
        // index.
        final String[] decoded = new String[49];
        int count = 0;
        // The cache is made non-null before anything else, so instances start on the non-null
        // branches.
        setCache(new Settings3[3]);
        String data = "";
        int dataLength = "".length();
        char chunkLength = ' ';
        int position = -1;
        int seed = 53;
        boolean secondPart = false;
        while (true) {
            ++position;
            // Each pass takes chunkLength characters after the length character; position is first
            // moved past it.
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 34;
                        break;
                    case 3:
                        key = 21;
                        break;
                    case 4:
                        key = 122;
                        break;
                    case 5:
                        key = 108;
                        break;
                    default:
                        key = 86;
                        break;
                }
                // Each character is XORed with seed XOR a key, and the key cycles through seven
                // values by index within the chunk.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, the next character gives the next chunk's length until the segment's
            // data runs out.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // There are two segments with different seeds and starting lengths; the loop ends
            // after the second.
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0011';
            position = -1;
            seed = 86;
        }
        strings = decoded;
        // With borderWidth 0, saveTile takes the plain crop branch, and exportTiles builds no edge
        // strips.
        TileExporter.borderWidth = 0;
        TileExporter.splitMargin = 0;
        TileExporter.maxTileSize = 1024;
        TileExporter.defaultColumns = 128;
    }
}
