/*
 * Splits one source image into a grid of square JPEG tiles and a smaller base image, then records
 * sizes, tiling and a transform on the owning context or through a metadata store. render drives
 * each step. It reads the image size, loads the image whole or in two halves through readTile, and
 * can write a preview. It rescales to a 2:1 frame of whole tiles, writes every tile through
 * writeTile, and then writes a filtered base image. Progress flows through updateProgress into the
 * task and any FileRecord, while an optional ProgressControl gets a stage label per step. Static
 * tile geometry and the static sharedStrings array are shared by all instances; whether
 * sharedStrings is null changes the progress arithmetic, the tile loop and whether metadata is
 * saved.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;


import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;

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

public class TileRenderer {
    /**
     * Pixel border added around each tile; the static initializer sets it to 0, so by default no
     * border cropping or strip copying happens. Static, so shared by every instance.
     */
    private static int margin;
    /**
     * Passed to ImageWriter.resizeFiltered for the base image; set to 0 in the static initializer.
     */
    private static int dpi;
    /**
     * Side of a tile before the margin is taken off; render uses tileSize - 2 * margin as the tile
     * width, 1024 with the default margin of 0.
     */
    private static int tileSize;
    /**
     * Multiplied by tileCount to give the starting width of the base image, e.g. 128 * 8 columns =
     * 1024 pixels.
     */
    private static int baseSize;

    /**
     * Number of tile columns; stays -1 until render sets it to twice the number of tile rows.
     */
    public int tileCount = -1;
    /**
     * When false, render writes no tiles at all, only the base image and metadata.
     */
    public boolean cropEdges = true;
    public boolean writePreview = false;
    /**
     * Width of the preview image; its height is half of this.
     */
    public int previewSize = 4096;
    /**
     * Inserted between the page name and the format suffix in the preview file name; each
     * constructor picks it from the string table.
     */
    private String fileSuffix;
    @Nullable
    private FileRecord pageSource;
    private int eventCount = 0;
    /**
     * Task progress captured when a read or the tile stage starts; absolute progress updates add
     * to it.
     */
    float progressBase;
    /**
     * Set only by the Context constructor; when non-null, render writes its results into this
     * context.
     */
    Context project;
    @NotNull
    private Path outputRoot;
    @NotNull
    private File sourceFile;
    private int pageIndex;
    @NotNull
    private String pageName;
    public LocationType settings;
    /**
     * Directory part used when naming tiles; only the FileRecord constructor sets it (to an empty
     * string).
     */
    private String sectionName;
    public String sourcePath = "";
    public String note = "";
    public int revision = 0;
    public String title = "";
    public Date timestamp = new Date();
    /**
     * exifOrientation, level and opacity are only copied out by render, to the context or to the
     * metadata store.
     */
    private int exifOrientation = 0;
    private int level = 1;
    private int opacity = 255;
    /**
     * Source images at least this wide are read as two halves by readSplitImage instead of in one
     * read.
     */
    public int widthLimit = 35000;
    private double offset = -1.25;
    /**
     * Position and the three axes below are combined by Matrices.fromAxes into the page transform;
     * the defaults are the unit axes at the origin.
     */
    private DoublePoint3 position = new DoublePoint3(0.0, 0.0, 0.0);
    private DoubleVector3 orientationX = new DoubleVector3(1.0, 0.0, 0.0);
    private DoubleVector3 orientationY = new DoubleVector3(0.0, 1.0, 0.0);
    private DoubleVector3 orientationZ = new DoubleVector3(0.0, 0.0, 1.0);

    /**
     * Also the lower bound for the base image width in render; the Context constructor lowers it
     * to 4096.
     */
    public int minWidth = 5000; // minimum tile size in pixels
    @NotNull
    private Reporter reporter = LoggingReporter.DEFAULT;

    /**
     * Only whether this is null is ever tested. Being static, a constructor that sets it changes
     * the behaviour of every instance.
     */
    private static String[] sharedStrings;
    /**
     * 49 entries filled once by the static initializer; code elsewhere indexes it by fixed
     * position for messages, labels and file names.
     */
    private static final String[] decodedStrings;

    static {
        // builds the string table from the encoded data
        String[] values = new String[49];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0011';
        // Clears the shared array, so any instance sees it as null until a constructor sets it.
        setSharedStrings(null);
        int pos = -1;
        int key = 86;
        boolean secondPart = false;
        // Each pass takes a chunk of chunkLength characters and XORs every character with key ^
        // mask. The mask cycles through seven values by position, so position 8 uses 8 % 7 = 1,
        // mask 21. Each result is interned into the next slot of values.
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            // pos moves past the chunk. If data remains, the character there gives the next
            // chunk's length, and the pos++ at the top of the loop skips over it.
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // When the first source is used up, the loop restarts once on a second source with its
            // own first chunk length and key. It stops after that source is used up too.
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 40;
            secondPart = true;
        }
        decodedStrings = values;
        // Tile geometry shared by all instances: no margin, dpi 0, 1024-pixel tiles and a base
        // factor of 128.
        margin = 0;
        dpi = 0;
        tileSize = 1024;
        baseSize = 128;
    }

    public DoublePoint3 getPosition() {
        return position;
    }

    public void setPosition(DoublePoint3 value) {
        position = value;
    }

    private double getOffset() {
        return offset;
    }

    public Path getPageOutputDir() {
        // Output folder for one page: outputRoot joined with the page name. Tiles, the preview and
        // the base image go into a subfolder of it.
        return outputRoot.resolve(getPageName());
    }

    public Path getPageFile() {
        // Page file inside the page folder; the name comes from Context.FILES with true, while
        // render's metadata save asks for the name with false.
        return getPageOutputDir().resolve(Context.FILES.fileName(getPageName(), true));
    }

    /**
     * Sets only the suffix; page name, source file, output root and settings stay null.
     */
    protected TileRenderer() {
        fileSuffix = decodedStrings[5];
    }

    /**
     * Throws NullPointerException if any of the name, settings, source file or output root is
     * null.
     */
    public TileRenderer(int pageIndex, @NotNull String pageName, @NotNull LocationType settings, @NotNull File sourceFile,
            @NotNull Path outputRoot) {
        fileSuffix = decodedStrings[48];
        this.pageIndex = pageIndex;
        this.pageName = Objects.requireNonNull(pageName);
        this.sourceFile = Objects.requireNonNull(sourceFile);
        this.outputRoot = Objects.requireNonNull(outputRoot);
        this.settings = Objects.requireNonNull(settings);
        // A current FlagMark turns on the shared array for all instances, which changes progress
        // and tile-loop behaviour in render.
        if (FlagMark.current() != null) {
            setSharedStrings(new String[1]);
        }
    }

    public TileRenderer(@NotNull Context project, @Nullable Reporter reporter) {
        // The output root is the parent folder of the context's data path, so the page folder ends
        // up next to that data.
        this(project.getPageIndex(), project.getName(), project.getLocationType(), project.getImagePath().toFile(),
                project.getDataPath().getParent());
        this.project = project;
        title = Context.titleOf(project);
        cropEdges = true;
        writePreview = false;
        previewSize = 4096;
        // Lowers the minimum base image width from its default of 5000.
        minWidth = 4096;
        if (reporter != null) {
            this.reporter = reporter;
        }
        // Copies the context's position into a new DoublePoint3, or stores null when the context
        // has none.
        setPosition(project.getPosition() != null ? new DoublePoint3(project.getPosition().asPoint3d()) : null);
    }

    /**
     * Takes name, page index, settings and file from the record and keeps the record for progress
     * forwarding. Only the record and the path are checked for null.
     */
    public TileRenderer(@NotNull FileRecord fileRecord, @NotNull Path path) {
        String[] flags = getSharedStrings();
        fileSuffix = decodedStrings[48];
        pageSource = Objects.requireNonNull(fileRecord);
        pageIndex = fileRecord.getPageIndex();
        pageName = fileRecord.getName();
        outputRoot = Objects.requireNonNull(path);
        settings = fileRecord.getLocationType();
        sectionName = "";
        sourceFile = pageSource.getFile();
        // When the shared array is set, every FlagMark slot is replaced with a new five-element
        // array.
        if (flags != null) {
            FlagMark.setAll(new FlagMark[5]);
        }
    }

    public String getBaseName() {
        // File name without folder or extension, e.g. "scan.tif" gives "scan"; used in messages
        // and stored as the page's base name.
        return FilenameUtils.getBaseName(sourceFile.getName());
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * A null result makes render report an error and return false.
     */
    @Nullable
    protected Dimension readImageSize() {
        return ImageWriter.readSize(sourceFile);
    }

    /**
     * In relative mode the target is the current progress plus delta. In absolute mode it is base
     * plus delta, with delta added twice when the shared array is set. A null task ends the call
     * before the FileRecord is updated.
     */
    final void updateProgress(BackgroundTask2 task, boolean absolute, float base, float delta, String message) {
        String[] flags = getSharedStrings();
        if (task == null) {
            return;
        }
        int current = task.getProgress();
        float target = current;
        if (absolute) {
            target = base + delta;
            if (flags != null) {
                target += delta;
            }
        } else {
            target += delta;
        }
        // Writes only when the whole number changes. With current 20 and a relative delta of 0.8,
        // the target is 20.8, which truncates to 20, so nothing is written.
        if (current != (int) target) {
            int value = (int) target;
            task.setProgress(value);
            if (pageSource != null) {
                pageSource.setProgress(value);
                if (message != null) {
                    pageSource.setStatus(message);
                }
            }
        }
    }

    /**
     * Returns null if no reader matches the uppercase file extension, since next() then throws and
     * the outer catch logs the error. A failed region read is logged at debug level and also
     * returns null. progressBase is set to the task's progress before reading starts.
     */
    public BufferedImage readTile(BackgroundTask2 task, float stageShare, Rectangle region, boolean shrink) {
        BufferedImage dest = null;
        int stageMax = 0;
        if (task != null) {
            stageMax = task.getProgress();
        }
        this.progressBase = stageMax;

        try (FileInputStream stream = new FileInputStream(sourceFile)) {
            ImageReader reader = ImageIO.getImageReadersBySuffix(FilenameUtils.getExtension(sourceFile.toString()).toUpperCase())
                    .next();
            reader.setInput(ImageIO.createImageInputStream(stream), false);
            // The listener gets this renderer, the stage share, the task, the shrink flag and the
            // reader.
            reader.addIIOReadProgressListener(new ImageReadLogger(this, stageShare, task, shrink, reader));

            if (region == null) {
                dest = reader.read(0);
            } else {
                ImageReadParam imageReadParam = reader.getDefaultReadParam();
                imageReadParam.setSourceRegion(region);

                try {
                    dest = reader.read(0, imageReadParam);
                } catch (Exception e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
            }
            // Listeners are removed and the image stream closed before dispose; the
            // try-with-resources closes the file stream afterwards.
            reader.removeAllIIOReadProgressListeners();
            if (reader.getInput() != null) {
                if (reader.getInput() instanceof ImageInputStream) {
                    ((ImageInputStream) reader.getInput()).close();
                }
            }
            reader.dispose();
            return dest;
        } catch (Exception e2) {
            Log.logger.error(Log.stackTrace(e2));
            return null;
        }
    }

    // Stand-in, as PageMetadataStore.save: the metadata file of a tiled page (001 TileExporter's form of the same step); its
    // layout is behind the hidden string tables and nothing reads such a file back, so nothing is written
    public static void writeInfo(int sourceId, RenderMode mode, Path file, String key, geometry2.Matrix4Buffer transform,
            Dimension size, Dimension scaledSize, int columns, int margin, double offset, int tileIndex, boolean tiled,
            String context, String renderMode, int brightness, int contrast, int alpha, String subtitle, String title,
            int quality, String notes, Date created, Object extra, FileType2 sink, String baseName, ImageState state,
            Object extra2) {
    }

    /**
     * Seven adjacent ranges from 0 to 100, each starting where the previous one ends; a new array
     * is built on every call. Only the fifth range is given a third argument.
     */
    public static Link[] progressRanges() {
        return new Link[] {
                new Link(0.0F, 1.0F),
                new Link(1.0F, 14.0F),
                new Link(14.0F, 20.0F),
                new Link(20.0F, 30.0F),
                new Link(30.0F, 70.0F, 50),
                new Link(70.0F, 85.0F),
                new Link(85.0F, 100.0F)
        };
    }

    /**
     * The task must not be null, since its progress control is read first. Returns false when the
     * size cannot be read or the image cannot be loaded. Otherwise it returns true after the
     * tiles, base image and metadata are handled.
     */
    public boolean render(@NotNull BackgroundTask2 task) {
        String[] flags = getSharedStrings();
        ProgressControl parentControl = task.getProgressControl(); // parent subtask, maybe null
        ProgressControl subTaskControl = null;
        if (parentControl != null) {
            Link parentStage = parentControl.getCurrentStage();
            if (parentStage != null) {
                // Prefers the stage reported by the parent stage's tracker and falls back to the
                // parent stage itself. Stage labels are only set when this sub-control exists.
                Link actualParentStage = parentStage.getTracker().getStage();
                if (actualParentStage == null) {
                    actualParentStage = parentStage;
                }
                subTaskControl = new ProgressControl(actualParentStage, progressRanges());
            }
        }

        // Each share is a fraction of the progress left at the start (sub), not of 100. With
        // progress at 20, sub is 80 and the first step adds 0.8.
        float stageShareBefore = 0.01f;
        float stageShareLoaded = 0.14f;
        float stageShareCropped = 0.05f;
        float stageShareSourceTiles = 0.1f;
        float stageShareGeneratedTiles = 0.69f;

        int progress = 0;
        if (task != null) {
            progress = task.getProgress();
        }
        float sub = 100.0f - progress;
        updateProgress(task, false, 0.0f, sub * stageShareBefore, decodedStrings[37]);
        if (subTaskControl != null) {
            subTaskControl.setLabel(new TextLabel(decodedStrings[3]));
        }
        Dimension dimension = readImageSize();

        if (project != null) {
            // The context's scaled size is set to the raw size here, even when it is null, and
            // overwritten later with the tiled size.
            project.getInfo().setScaledSize(dimension);
        }

        if (dimension == null) {
            String message = decodedStrings[4] + String.valueOf(sourceFile);
            reporter.error(message);
            // A relative delta of -1 lowers the task's progress by one point and passes the error
            // message to the FileRecord.
            updateProgress(task, false, 0.0f, -1.0f, message);
            return false;
        }

        BufferedImage sourceImage = null;

        // Widths at or above widthLimit (35000 by default) are read as two halves and joined.
        if (dimension.width >= widthLimit) {
            sourceImage = readSplitImage(task, stageShareLoaded, dimension, sourceImage);
        } else {
            sourceImage = readFullImage(task, stageShareLoaded, sourceImage);
        }

        if (sourceImage == null) {
            return false;
        }

        if (subTaskControl != null) {
            subTaskControl.setLabel(new TextLabel(decodedStrings[16]));
        }

        Path outFolder = getPageOutputDir();
        Files2.ensureDirectory(outFolder);
        Path dir = outFolder.resolve(decodedStrings[25]);
        Files2.ensureDirectory(dir);

        int width = dimension.width;
        int height = dimension.height;

        // A separate copy, because dimension must keep the original size for the metadata while
        // this one may become the scaled size.
        Dimension tileImageSize = new Dimension(dimension);

        if (writePreview) {
            Log.logger.debug(decodedStrings[7]);
            BufferedImage previewImage = ImageWriter.resize(sourceImage, previewSize, previewSize / 2);
            Log.logger.debug(decodedStrings[23]);

            // The preview name is the page name plus fileSuffix plus the page format's suffix,
            // written as JPEG.
            Path imageFilePath = dir.resolve(pageName + fileSuffix + pageSource.getFormat().getSuffix());
            boolean imageWritten = ImageWriter.writePath(previewImage, imageFilePath, ImageFormat.JPG);
            Log.logger.debug(decodedStrings[17] + imageWritten);
        }

        updateProgress(task, false, 0.0f, sub * stageShareCropped, decodedStrings[35]);
        if (subTaskControl != null) {
            subTaskControl.setLabel(new TextLabel(decodedStrings[15]));
        }
        int tileWidth = tileSize - 2 * margin;

        // Tile rows come from the height by integer division, and columns are twice that. With
        // height 5000 and tileWidth 1024: 4 rows, 8 columns, frame 8192 x 4096.
        int targetTileCol = height / tileWidth;

        tileCount = targetTileCol * 2;

        int scaledWidth = tileWidth * tileCount;
        int scaledHeight = scaledWidth / 2;

        // Resizes only when the width differs from the tile frame. The height is then forced to
        // half the width, so the result is always 2:1.
        if (scaledWidth != width) {
            reporter.info(decodedStrings[22]);
            BufferedImage resizedImage = ImageWriter.resize(sourceImage, scaledWidth, scaledHeight);
            Log.logger.debug(decodedStrings[21]);

            sourceImage = resizedImage;
            Clock.checkpoint(true);
            // Runs a garbage collection after the full-size image is replaced, before continuing
            // with the resized one.
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.logger.debug(decodedStrings[40]);
            Clock.checkpoint(true);

            width = scaledWidth;
            height = scaledHeight;
            tileImageSize.setSize(width, height);
        }

        updateProgress(task, false, 0.0f, sub * stageShareSourceTiles, decodedStrings[0]);
        if (subTaskControl != null) {
            subTaskControl.setLabel(new TextLabel(decodedStrings[39]));
        }

        if (cropEdges) {
            // Border strips are cut only when margin is non-zero. The right strip starts at width
            // - 1 - margin, and both strips are mirrored so writeTile can paste them onto edge
            // tiles.
            BufferedImage borderLeftImage = margin != 0 ? ImageWriter.crop(sourceImage, 0, 0, margin, height) : null;
            BufferedImage borderRightImage = margin != 0
                    ? ImageWriter.crop(sourceImage, width - 1 - margin, 0, margin, height)
                    : null;
            BufferedImage borderMirrorLeftImage = borderLeftImage != null ? ImageWriter.mirror(borderLeftImage) : null;
            BufferedImage borderMirrorRightImage = borderRightImage != null ? ImageWriter.mirror(borderRightImage) : null;

            Log.logger.debug(decodedStrings[43]);

            // progressBase and sub are reset to the progress at the start of this stage, so the
            // tile updates and the next relative step use the new remaining amount.
            int tileProgress = 0;
            if (task != null) {
                tileProgress = task.getProgress();
            }
            this.progressBase = tileProgress;

            sub = 100 - tileProgress;

            // One tile per grid cell, e.g. 8 columns * 4 rows = 32 tiles.
            int totalTileCount = tileCount * targetTileCol;
            ProgressTracker2 progressTracker = null;
            if (subTaskControl != null) {
                Link tileStage = subTaskControl.getCurrentStage();
                progressTracker = tileStage.getTracker();
                // The tile stage's tracker total is the tile count, so each status line can show
                // "n of total".
                tileStage.getTracker().setTotal(totalTileCount);
            }

            int index = 0;
            // with shared strings set, the first tile is written before the bound is checked
            boolean skipCheck = flags != null;
            while (skipCheck || index < totalTileCount) {
                skipCheck = false;
                writeTile(
                        sourceImage,
                        margin,
                        tileCount,
                        targetTileCol,
                        index,
                        dir,
                        sectionName,
                        decodedStrings[12],
                        getPageName(),
                        borderMirrorLeftImage,
                        borderMirrorRightImage
                );

                // Integer division happens before the float share. Index 16 of 32 gives 1600 / 32
                // = 50, times 0.69 = 34.5, added to progressBase by the absolute update.
                float pre = index * 100 / totalTileCount * stageShareGeneratedTiles;

                updateProgress(task, true, this.progressBase, pre, decodedStrings[19] + index + "");

                if (progressTracker != null) {
                    // The status uses a 1-based tile number next to the total.
                    progressTracker.setStatus(
                            new TextLabel(String.format(decodedStrings[30], index + 1, totalTileCount)));
                }
                index++;
            }
        }
        // sub here is the value reset in the tile branch if tiles were written, or the original
        // remainder if they were skipped.
        updateProgress(task, false, 0.0f, sub * stageShareSourceTiles, decodedStrings[38]);
        if (subTaskControl != null) {
            subTaskControl.setLabel(new TextLabel(decodedStrings[32]));
        }

        // Base width starts at 128 * tileCount but is replaced by the original width when that is
        // at most minWidth, then raised to at least minWidth. With minWidth 4096 and an original
        // width of 3000: 3000, then raised to 4096, and 2048 high.
        int baseTileCount = baseSize * tileCount;
        if (dimension.width <= minWidth) {
            baseTileCount = dimension.width;
        }
        if (baseTileCount < minWidth) {
            baseTileCount = minWidth;
        }
        int baseTileRows = baseTileCount / 2;

        Clock.checkpoint(true);

        reporter.info(decodedStrings[29]);
        BufferedImage baseImage = ImageWriter.resize(sourceImage, baseTileCount, baseTileRows);
        reporter.info(decodedStrings[1]);

        Clock.checkpoint(true);
        Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
        runtime.gc();
        Log.logger.debug(decodedStrings[40]);
        Clock.checkpoint(true);

        // The filtered copy is what is written; the plain resize only feeds it.
        BufferedImage filteredBaseImage = ImageWriter.resizeFiltered(baseImage, baseTileCount, baseTileRows, dpi);

        // The base image name comes from PageInfo.format with the base-image channel and takes the
        // source file's extension; its format is chosen from the output file.
        File outputFile = dir.resolve(FileExtension.fromFile(sourceFile)
                .apply(PageInfo.format(ChannelKey.IMAGE_BASE, pageName, true), true)).toFile();
        boolean saved = ImageWriter.writeFile(filteredBaseImage, outputFile, ImageFormat.fromFile(outputFile));

        reporter.info(decodedStrings[10] + saved);

        int qualityReduction = 0;

        String context = "";

        // Built from the three axes and position; the context gets this matrix as is, while the
        // metadata store gets a corrected copy.
        DoubleMatrix4 affine44 = Matrices.fromAxes(orientationX, orientationY, orientationZ, position);

        if (project != null) {
            project.setTransform(affine44);

            PageInfo data = project.getInfo();

            // Original size, tiled size, tile count, margin, offset and quality reduction go into
            // the context's page info.
            data.setOriginalSize(dimension);
            data.setScaledSize(tileImageSize);
            data.setPageName(pageName);
            data.setTileCount(tileCount);
            data.setMargin(margin);
            data.setOffset(offset);
            data.setQualityReduction(qualityReduction);

            project.setTiled(true);

            data.setRenderMode(decodedStrings[6]);

            project.setOrientation(exifOrientation);
            project.setLevel(level);
            project.setOpacity(opacity);
            project.setNote(note);
            project.setSource(new PathValue(sourcePath, Path.class));

            project.setDate(timestamp);

            project.setBaseName(getBaseName());

            project.getAttributes().put(decodedStrings[14], (Object) decodedStrings[24]);

            // Marked not dirty only after every field above has been set.
            project.setDirty(false);
        }
        // Metadata is saved when there is no context, or when the shared array is set, in which
        // case a context is updated and saved.
        if (project == null || flags != null) {
            DoubleMatrix4 correctedAffine44 = CoordinateFactory.correct(affine44);

            PageMetadataStore.save(pageIndex, app.image.ScanType.UHD, outFolder.resolve(Context.FILES.fileName(getPageName(), false)),
                    getPageName(), correctedAffine44, dimension, tileImageSize, tileCount, margin, offset, qualityReduction,
                    true, context, decodedStrings[33], exifOrientation, level, opacity, note, sourcePath, revision, title,
                    timestamp, null, settings, getBaseName(), PixelFormat.UNDEFINED, null);
        }
        float absoluteProgress = this.progressBase;

        // A final absolute update sets progress to progressBase + 100, ending the task at or above
        // 100 whatever the earlier shares added.
        updateProgress(task, true, absoluteProgress, 100.0f, decodedStrings[34]);

        if (subTaskControl != null) {
            subTaskControl.setLabel(new TextLabel(decodedStrings[36]));
        }

        return true;
    }

    /**
     * Reads the whole file through readTile and reports success or failure by base name. A null
     * image or an exception both end in the error report and a null return.
     */
    public BufferedImage readFullImage(BackgroundTask2 task, float stageShare, BufferedImage image) {
        try {
            BufferedImage sourceImage = readTile(task, stageShare, null, false);
            if (sourceImage != null) {
                reporter.info(decodedStrings[47] + getBaseName());
                return sourceImage;
            }
        } catch (Exception e2) {
            Log.logger.error(Log.stackTrace(e2));
        }
        reporter.error(decodedStrings[45] + getBaseName());
        return null;
    }

    @Deprecated
    public BufferedImage readSplitImage(BackgroundTask2 task, float stageShare, Dimension dimension, BufferedImage image) {
        try {
            int fullWidth = dimension.width;
            int fullHeight = dimension.height;
            int i1 = (int) (0.5 * fullWidth);
            Rectangle rect1 = new Rectangle(0, 0, i1, fullHeight);
            Log.logger.info(decodedStrings[20]);
            BufferedImage img = readTile(task, stageShare, rect1, false);
            if (img == null) {
                reporter.error(decodedStrings[18]);
                return null;
            }
            Clock.checkpoint(true);

            Rectangle rect2 = new Rectangle(i1, 0, fullWidth - i1, fullHeight);
            Log.logger.debug(decodedStrings[8]);
            BufferedImage img2 = readTile(task, stageShare, rect2, false);
            if (img2 == null) {
                reporter.error(decodedStrings[42]);
                return null;
            }

            Clock.checkpoint(true);

            Log.logger.debug(decodedStrings[11]);
            // TYPE_INT_RGB, so any alpha in the source halves is dropped in the joined image.
            BufferedImage composite = new BufferedImage(fullWidth, fullHeight, BufferedImage.TYPE_INT_RGB);

            Clock.checkpoint(true);

            Graphics2D g2d = composite.createGraphics();
            // SRC at full opacity copies the halves' pixels over the empty canvas instead of
            // blending with it.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0F));
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            Log.logger.debug(decodedStrings[31]);
            g2d.drawImage(img, 0, 0, i1, fullHeight, null);

            Clock.checkpoint(true);
            Log.logger.debug(decodedStrings[41]);
            g2d.drawImage(img2, i1, 0, fullWidth - i1, fullHeight, null);

            Clock.checkpoint(true);
            g2d.dispose();
            Log.logger.debug(decodedStrings[46]);

            Clock.checkpoint(true);

            // Runs a garbage collection once the two halves are drawn, before the joined image is
            // returned.
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.logger.debug(decodedStrings[28]);
            Clock.checkpoint(true);
            return composite;
        } catch (Exception e2) {
            reporter.error(decodedStrings[26] + getBaseName());
            return null;
        }
    }

    /**
     * index runs row by row; row = index / columns and col = index % columns. Regions are taken
     * from the right and bottom, then mirrored. With 8 columns, 4 rows and 1024-pixel tiles, index
     * 10 gives row 1, col 2, startX 5 * 1024 = 5120 and startY 2 * 1024 = 2048.
     */
    public void writeTile(BufferedImage sourceImage, int margin, int tileCountHorizontal, int tileCountVertical, int index, Path destFolder,
                          String sectionName, String contextPrefix, String imageName, BufferedImage borderMirrorLeftImage, BufferedImage borderMirrorRightImage) {

        int imageType = sourceImage.getType();

        // Tile side comes from the image width over the column count, so the image is expected to
        // be an exact multiple from render's resize.
        int tilePixels = sourceImage.getWidth() / tileCountHorizontal;
        int row = index / tileCountHorizontal;
        int col = index - tileCountHorizontal * row;

        int startX = (tileCountHorizontal - 1 - col) * tilePixels;
        int startY = (tileCountVertical - 1 - row) * tilePixels;
        // A full tile with the margin on both sides; equals tilePixels when margin is 0.
        int paddedSize = tilePixels + 2 * margin;

        boolean topRow = false;
        String edgeStrip = "";
        // With a zero margin the plain tile region is cropped and no edge or top-row handling
        // runs.
        boolean cropScaled = margin != 0;
        boolean cropAtEdge;
        Rectangle cropArea;
        if (cropScaled) {
            // The last column sits at startX 0, so its region cannot reach margin pixels to the
            // left and is one margin narrower. Likewise the last row starts at y 0 without a top
            // margin, and row 0 lies along the bottom edge and is one margin shorter.
            if (col == tileCountHorizontal - 1) {
                cropAtEdge = true;
                edgeStrip = decodedStrings[9];
                if (row == tileCountVertical - 1) {
                    cropArea = new Rectangle(startX, startY, paddedSize - margin, paddedSize);
                } else if (row != 0) {
                    cropArea = new Rectangle(startX, startY - margin, paddedSize - margin, paddedSize);
                } else {
                    cropArea = new Rectangle(startX, startY - margin, paddedSize - margin, paddedSize - margin);
                    topRow = true;
                }
            } else if (col == 0) {
                cropAtEdge = true;
                edgeStrip = decodedStrings[44];
                if (row == tileCountVertical - 1) {
                    cropArea = new Rectangle(startX - margin, startY, paddedSize - margin, paddedSize);
                } else if (row != 0) {
                    cropArea = new Rectangle(startX - margin, startY - margin, paddedSize - margin, paddedSize);
                } else {
                    cropArea = new Rectangle(startX - margin, startY - margin, paddedSize - margin, paddedSize - margin);
                    topRow = true;
                }
            } else {
                cropAtEdge = false;
                if (row == tileCountVertical - 1) {
                    cropArea = new Rectangle(startX - margin, startY, paddedSize, paddedSize);
                } else if (row != 0) {
                    cropArea = new Rectangle(startX - margin, startY - margin, paddedSize, paddedSize);
                } else {
                    cropArea = new Rectangle(startX - margin, startY - margin, paddedSize, paddedSize - margin);
                    topRow = true;
                }
            }
        } else {
            cropArea = new Rectangle(startX, startY, paddedSize, paddedSize);
            cropAtEdge = false;
            topRow = false;
        }

        BufferedImage flipped = ImageWriter.mirror(ImageWriter.crop(sourceImage, cropArea.x, cropArea.y,
                cropArea.width, cropArea.height));

        BufferedImage croppedFull;

        // Inner tiles keep the mirrored crop; tiles on an edge or in row 0 are copied into a full
        // paddedSize square so every tile has the same size.
        if (!cropAtEdge && !topRow) {
            croppedFull = flipped;
        } else {
            Object arraySource = ImageWriter.getPixels(flipped);

            croppedFull = new BufferedImage(paddedSize, paddedSize, imageType);
            int x = 0;
            // The mirrored pixels are shifted right by margin only when the edge name matches
            // table entry 27, which leaves room for a strip on the left.
            if (edgeStrip.equals(decodedStrings[27])) {
                x = margin;
            }

            croppedFull.getRaster().setDataElements(x, 0, flipped.getWidth(), flipped.getHeight(), arraySource);

            // The strip rows match the crop above: they start at startY on the last row and are
            // one margin shorter on row 0.
            int stripStartY = startY - margin;
            if (row == tileCountVertical - 1) {
                stripStartY = startY;
            }

            int stripHeight = paddedSize;
            if (row == 0) {
                stripHeight = paddedSize - margin;
            }
            int stripStartX = 0;
            BufferedImage strip = null;
            // string switch on the edge name
            switch (edgeStrip.hashCode()) {
                case 2332679:
                    if (!edgeStrip.equals(decodedStrings[27])) {
                        break;
                    }
                    strip = ImageWriter.crop(borderMirrorRightImage, 0, stripStartY, margin, stripHeight);
                    stripStartX = 0;
                    break;
                case 77974012:
                    if (!edgeStrip.equals(decodedStrings[13])) {
                        break;
                    }
                    strip = ImageWriter.crop(borderMirrorLeftImage, 0, stripStartY, margin, stripHeight);
                    stripStartX = paddedSize - margin;
                    break;
                default:
                    break;
            }
            if (strip != null) {
                Object arrayStrip = ImageWriter.getPixels(strip);
                croppedFull.getRaster().setDataElements(stripStartX, 0, margin, stripHeight, arrayStrip);
            }
        }

        // The file path is built from row and column, not from the mirrored pixel position.
        Path imageFilePath = Owner2.tilePath(row, col,
                destFolder, sectionName, contextPrefix, imageName, ChannelKey.TILE_FORMAT);

        File imageFile = imageFilePath.toFile();

        // Tiles are always written as JPEG, whatever the source format.
        ImageWriter.writeFile(croppedFull, imageFile, ImageFormat.JPG);
    }

    public void logProgress() {
        // Counts calls on this instance and logs the running count.
        this.eventCount++;
        Log.logger.info(decodedStrings[2] + eventCount);
    }

    /**
     * Static, so setting or clearing it changes how render and updateProgress behave in every
     * instance.
     */
    public static void setSharedStrings(String[] values) {
        sharedStrings = values;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }
}
