package unnamed;

import annotations.NotNull;

import annotations.Nullable;

import app.fetch.RenderOptions;

import geom.Coefficient;
import geom.Matrix2;
import geom.Point32;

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

public class PageTiler {
    public int tileRows = -1;
    public boolean wrapEdges = true;
    private static int tileMargin = 0;
    private static int scaleMode = 0;
    private static int tileSize = 1024;
    private static int baseWidth = 128;
    public boolean saveTiles = false;
    public int maxDimension = 4096;
    private String outputName;
    private int progress;
    public String title;
    public String author;
    public int rotation;
    public String subject;
    public Date creationDate;
    private int startPage;
    private int pageStep;
    private int quality = 0;
    public int maxBytes;
    public int minWidth;
    private static boolean headless;
    private String suffix;
    @NotNull
    private String baseName;
    Locator document;
    @Nullable
    private ImageFileEntry pageSource;
    @NotNull
    private File sourceFile;
    private int pageIndex;
    public ImageType outputSettings;
    @NotNull
    private Path rootDir; // Output Directory
    float progressValue;

    private double zoomLevel;
    private Point32 origin;
    private Coefficient axisX;
    private Coefficient axisY;
    private Coefficient axisZ;
    @NotNull
    private Reporter logger;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = '\u0014';
        int key = 4;
        boolean lastBlock = false;
        int position = -1;
        setHeadless(true);
        // two masked blocks; every segment after the first one of a block is prefixed by its length
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u000f';
            key = 31;
            position = -1;
        }
        STRINGS = strings;
    }

    public Point32 getOrigin() {
        return this.origin;
    }

    public void setOrigin(Point32 origin) {
        this.origin = origin;
    }

    private double getZoomLevel() {
        return this.zoomLevel;
    }
    public Path resolveOutputDir() {
        return rootDir.resolve(getPageName());
    }
    public Path resolveTileDir() {
        return resolveOutputDir().resolve(Locator.DIRECTORIES.nameFor(getPageName(), true));
    }
    protected PageTiler() {
        this.saveTiles = false;
        this.maxDimension = 4096;
        this.outputName = STRINGS[7];
        this.progress = 0;
        this.title = "";
        this.author = "";
        this.rotation = 0;
        this.subject = "";
        this.creationDate = new Date();
        this.startPage = 0;
        this.pageStep = 1;
        this.quality = 255;
        this.maxBytes = 35000;
        this.zoomLevel = -1.25D;
        this.origin = new Point32(0.0D, 0.0D, 0.0D);
        this.axisX = new Coefficient(1.0D,0.0D, 0.0D);
        this.axisY = new Coefficient(0.0D, 1.0D, 0.0D);
        this.axisZ = new Coefficient(0.0D,0.0D,1.0D);
        this.minWidth = 5000;
        this.logger = Reporter.DEFAULT;
    }

    public PageTiler(int pageIndex, @NotNull String baseName, @NotNull ImageType imageType, @NotNull File file, @NotNull Path path) {
        this.saveTiles = false;
        this.maxDimension = 4096;
        this.outputName = STRINGS[38];
        this.progress = 0;
        this.title = "";
        this.author = "";
        this.rotation = 0;
        this.subject = "";
        this.creationDate = new Date();
        this.startPage = 0;
        this.pageStep = 1;
        this.quality = 255;
        this.maxBytes = 35000;
        boolean graphical = PageTiler.isGraphical();
        this.zoomLevel = -1.25D;
        this.origin = new Point32(0.0D, 0.0D, 0.0D);
        this.axisX = new Coefficient(1.0D, 0.0D, 0.0D);
        this.axisY = new Coefficient(0.0D, 1.0D, 0.0D);
        this.axisZ = new Coefficient(0.0D, 0.0D, 1.0D);
        this.minWidth = 5000;
        this.logger = Reporter.DEFAULT;
        this.pageIndex = pageIndex;
        this.baseName = Objects.requireNonNull(baseName);
        this.sourceFile = Objects.requireNonNull(file);
        boolean wasGraphical = graphical;
        this.rootDir = Objects.requireNonNull(path);
        this.outputSettings = Objects.requireNonNull(imageType);
        if (Checks3.isEnabled()) {
            PageTiler.setHeadless(!wasGraphical);
        }
    }

    public PageTiler(@NotNull Locator locator, @Nullable Reporter reporter) {
        this(locator.getIndex(), locator.getName(), locator.getImageType(), locator.getSourcePath().toFile(), locator.getCurrentPath().getParent());
        this.document = locator;
        this.subject = Locator.describe(locator);
        this.wrapEdges = true;
        this.saveTiles = false;
        this.maxDimension = 4096;
        this.minWidth = 4096;
        if (reporter != null) {
            this.logger = reporter;
        }
        this.setOrigin(locator.getOrigin());
    }

    public PageTiler(@NotNull ImageFileEntry source, @NotNull Path path) {
        boolean headlessMode = PageTiler.isHeadless();
        this.saveTiles = false;
        this.maxDimension = 4096;
        boolean wasHeadless = headlessMode;
        this.outputName = STRINGS[38];
        this.progress = 0;
        this.title = "";
        this.author = "";
        this.rotation = 0;
        this.subject = "";
        this.creationDate = new Date();
        this.startPage = 0;
        this.pageStep = 1;
        this.quality = 255;
        this.maxBytes = 35000;
        this.zoomLevel = -1.25D;
        this.origin = new Point32(0.0D, 0.0D, 0.0D);
        this.axisX = new Coefficient(1.0D, 0.0D, 0.0D);
        this.axisY = new Coefficient(0.0D, 1.0D, 0.0D);
        this.axisZ = new Coefficient(0.0D, 0.0D, 1.0D);
        this.minWidth = 5000;
        this.logger = Reporter.DEFAULT;
        this.pageSource = Objects.requireNonNull(source);
        this.pageIndex = source.getPageIndex();
        this.baseName = source.getBaseName();
        this.rootDir = Objects.requireNonNull(path);
        this.outputSettings = source.getImageType();
        this.suffix = "";
        this.sourceFile = this.pageSource.getFile();
        if (!wasHeadless) {
            Checks3.setEnabled(!Checks3.isEnabled());
        }
    }

    public String getBaseName() {
        return FilenameUtils.getBaseName(this.sourceFile.getName());
    }

    public String getPageName() {
        return this.baseName;
    }

    @Nullable
    protected Dimension getImageDimension() {
        return ImageUtil.readDimension(this.sourceFile);
    }

    final void updateProgress(BackgroundTask backgroundTask, boolean isDeterminate, float taskAllocatedFraction, float completionFraction, String status) {
        boolean headlessMode = PageTiler.isHeadless();
        if (backgroundTask == null) {
            return;
        }
        int current = backgroundTask.getProgress();
        float target = current;
        if (isDeterminate) {
            target = taskAllocatedFraction + completionFraction;
            if (!headlessMode) {
                target += completionFraction;
            }
        } else {
            target = (float)current + completionFraction;
        }
        if (current != (int) target) {
            current = (int) target;
            backgroundTask.setProgress(current);
            if (this.pageSource != null) {
                this.pageSource.setProgress(current);
                if (status != null) {
                    this.pageSource.setStatus(status);
                }
            }
        }
    }

    public BufferedImage readRegion(BackgroundTask backgroundTask, float progressShare, Rectangle srcRegion, boolean applyFilter) {
        BufferedImage bufferedImage = null;
        int startProgress = 0;
        if (backgroundTask != null) {
            startProgress = backgroundTask.getProgress();
        }
        this.progressValue = startProgress;

        try (FileInputStream fileInputStream = new FileInputStream(this.sourceFile)) {
            String fileExtension = FilenameUtils.getExtension(this.sourceFile.toString()).toUpperCase();

            ImageReader imageReader = ImageIO.getImageReadersBySuffix(fileExtension).next();
            ImageInputStream inputStream = ImageIO.createImageInputStream(fileInputStream);
            imageReader.setInput(inputStream, false);

            imageReader.addIIOReadProgressListener(new RegionReadListener(this, progressShare, backgroundTask, applyFilter, imageReader));

            if (srcRegion == null) {
                bufferedImage = imageReader.read(0);
            } else {
                ImageReadParam readParam = imageReader.getDefaultReadParam();
                readParam.setSourceRegion(srcRegion);
                try {
                    bufferedImage = imageReader.read(0, readParam);
                } catch (Exception e) {
                    Log.LOGGER.debug(Log.stackTrace(e));
                }
            }
            imageReader.removeAllIIOReadProgressListeners();
            if (imageReader.getInput() != null) {
                if (imageReader.getInput() instanceof ImageInputStream) {
                    ((ImageInputStream) imageReader.getInput()).close();
                }
            }
            imageReader.dispose();
            return bufferedImage;
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
            return null;
        }
    }

    public static Link[] createScaleRanges() {
        return new Link[]{new Link(0.0f, 1.0f), new Link(1.0f, 14.0f), new Link(14.0f, 20.0f), new Link(20.0f, 30.0f), new Link(30.0f, 70.0f, 50), new Link(70.0f, 85.0f), new Link(85.0f, 100.0f)};
    }

    public boolean render(@NotNull BackgroundTask task) {
        boolean graphical = PageTiler.isGraphical();
        ProgressControl taskRanges = task.getProgressControl();

        ProgressControl rangeSet = null;
        if (taskRanges != null) {
            Link scaleRange = taskRanges.getCurrentStage();
            if (scaleRange != null) {
                Link parentRange = scaleRange.getTracker().getStage();
                if (parentRange == null) {
                    parentRange = scaleRange;
                }

                Link[] scaleRanges = PageTiler.createScaleRanges();

                rangeSet = new ProgressControl(parentRange, scaleRanges);
            }
        }

        float startShare = 0.01f;
        float readShare = 0.14f;
        float prepareShare = 0.05f;
        float resizeShare = 0.1f;
        float tileShare = 0.69f;
        int startProgress = 0;

        if(task != null) startProgress = task.getProgress();

        float progressAtStart = startProgress;
        float remaining = 100.0f - startProgress;
        updateProgress(task, false, 0.0f, 0.01f * remaining, STRINGS[0]);
        if (rangeSet != null) {
            rangeSet.setLabel(new StringValue2(STRINGS[1]));
        }

        Dimension imageDimension = this.getImageDimension();
        if (document != null) {
            document.getOptions().setOriginalSize(imageDimension);
        }

        if (imageDimension == null) {
            String fileName = String.valueOf(this.sourceFile);
            String message = STRINGS[33] + fileName;
            logger.error(message);
            updateProgress(task, false, 0.0f,-1.0f, message);
            return false;
        }

        BufferedImage image = null;

        if (imageDimension.width >= maxBytes) {
            image = renderHalves(task, 0.14f, imageDimension, image);
        } else {
            image = renderFallback(task, 0.14f, image);
        }

        if (image == null) {
            return false;
        }

        if (rangeSet != null) {
            rangeSet.setLabel(new StringValue2(STRINGS[44]));
        }

        Path outputPath = resolveOutputDir();
        PathUtils.createDirectories(outputPath);
        Path tileDir = outputPath.resolve(STRINGS[31]);
        PathUtils.createDirectories(tileDir);

        int imgWidth = imageDimension.width;
        int imgHeight = imageDimension.height;

        Dimension imgDim = new Dimension(imageDimension);

        if (this.saveTiles) {
            Log.LOGGER.debug(STRINGS[43]);

            BufferedImage bufImage = ImageUtil.scale(image, maxDimension, maxDimension / 2);
            Log.LOGGER.debug(STRINGS[36]);

            ImageFormat imageFormat = ImageFormat.JPG;
            Path fullFilePath = tileDir.resolve(this.baseName + this.outputName + pageSource.getFormat().extension());
            boolean written = ImageUtil.write(bufImage, fullFilePath, imageFormat);

            Log.LOGGER.debug(STRINGS[37] + written);
        }
        updateProgress(task, false, 0.0F, 0.05F * remaining, STRINGS[24]);

        if(rangeSet != null) {
            rangeSet.setLabel(new StringValue2(STRINGS[4]));
        }
        int innerTileSize = tileSize - (2 * tileMargin);

        int rowCount = imgHeight / innerTileSize;

        tileRows = rowCount * 2;

        int targetWidth = (tileRows * innerTileSize);
        int targetHeight = targetWidth / 2;

        if (targetWidth != imgWidth) {
            logger.info(STRINGS[41]);

            image = ImageUtil.scale(image, targetWidth, targetHeight);

            Log.LOGGER.debug(STRINGS[8]);

            MemoryGuard.check(Boolean.TRUE);

            Runtime runtime = Runtime.getRuntime();
            long freeBytes = runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(STRINGS[21]);

            MemoryGuard.check(Boolean.TRUE);
            imgWidth = targetWidth;
            imgHeight = targetHeight;

            imgDim.setSize(imgWidth, imgHeight);
        }
        String resizedStatus = STRINGS[17];

        updateProgress(task, false, 0.0f, remaining * 0.1f, resizedStatus);

        if(rangeSet != null) {
            rangeSet.setLabel(new StringValue2(STRINGS[29]));
        }

        if(wrapEdges) {
            BufferedImage westEdge = null;
            if(tileMargin != 0) {
                westEdge = ImageUtil.crop(image, 0, 0, tileMargin, imgHeight);
            }
            BufferedImage eastEdge = null;
            if(tileMargin != 0) {
                eastEdge = ImageUtil.crop(image, imgWidth - 1 - tileMargin, 0, tileMargin, imgHeight);
            }

            BufferedImage wrappedWestEdge = null;
            if (westEdge != null) {
                wrappedWestEdge = ImageUtil.copy(westEdge);
            }

            BufferedImage wrappedEastEdge = null;
            if (eastEdge != null) {
                wrappedEastEdge = ImageUtil.copy(eastEdge);
            }

            Log.LOGGER.debug(STRINGS[12]);

            int currentProgress = 0;
            if(task != null) currentProgress = task.getProgress();

            this.progressValue = currentProgress;

            remaining = 100 - currentProgress;

            int tileIndex = 0;

            int tileCount = tileRows * rowCount;

            ProgressTracker2 progressTracker = null;
            if (rangeSet == null) progressTracker = null;
            else {
                Link scaleRange = rangeSet.getCurrentStage();
                progressTracker = scaleRange.getTracker();
                scaleRange.getTracker().setTotal(tileCount);
            }

            int checkBound = 0;
            if (!graphical) checkBound = 1;

            do {
                if (checkBound != 0 && tileIndex >= tileCount) {
                    break;
                }
                checkBound = 0;

                int margin = tileMargin;
                int columns = tileRows;
                String tileSuffix = this.suffix;

                this.writeTile(image, margin, columns, rowCount, tileIndex, tileDir, tileSuffix, STRINGS[3], this.getPageName(), wrappedWestEdge, wrappedEastEdge);
                float tileProgress = tileIndex * 100 / tileCount * 0.69f;
                float baseProgress = this.progressValue;

                updateProgress(task, true, baseProgress, tileProgress, STRINGS[34] + tileIndex + "");

                if(progressTracker != null) {
                    StringValue2 tileStatus = new StringValue2(String.format(STRINGS[11], tileIndex + 1, tileCount));
                    progressTracker.setStatus(tileStatus);
                }

                tileIndex++;
                checkBound = 1;
            } while (true);
        }

        String scalingStatus = STRINGS[45];

        updateProgress(task, false, 0.0F, 0.1F * remaining, scalingStatus);

        if(rangeSet != null) {
            rangeSet.setLabel(new StringValue2(STRINGS[13]));
        }

        int thumbWidth = baseWidth * tileRows;

        int scaledWidth = (imageDimension.width > minWidth) ? thumbWidth : imageDimension.width;

        if(scaledWidth < minWidth) {
            scaledWidth = minWidth;
        }

        int scaledHeight = scaledWidth / 2;

        MemoryGuard.check(Boolean.TRUE);
        logger.info(STRINGS[10]);

        BufferedImage scaledImage = ImageUtil.scale(image, scaledWidth, scaledHeight);

        logger.info(STRINGS[14]);

        MemoryGuard.check(Boolean.TRUE);

        Runtime runtime = Runtime.getRuntime();
        long freeBytes = runtime.freeMemory();
        runtime.gc();
        Log.LOGGER.debug(STRINGS[21]);

        MemoryGuard.check(Boolean.TRUE);
        BufferedImage previewImage = ImageUtil.scaleWithMode(scaledImage, scaledWidth, scaledHeight, scaleMode);

        Path previewPath = tileDir.resolve(Extension.forFile(this.sourceFile).appendTo(PageInfo.fileName(HistoryState.PREVIEW, this.baseName, true),true));
        File previewFile = previewPath.toFile();

        ImageFormat previewFormat = ImageFormat.fromFile(previewFile);
        boolean saved = ImageUtil.save(previewImage, previewFile, previewFormat);

        logger.info(STRINGS[39] + saved);

        int level = 0;

        String url = "";

        Matrix2 transform = MatrixUtils.compose(this.axisX, this.axisY, this.axisZ, this.origin);

        if(this.document != null) {
            this.document.setTransform(transform);
            PageInfo options = this.document.getOptions();

            options.setOriginalSize(imageDimension);
            options.setScaledSize(imgDim);

            options.setPageName(this.baseName);

            options.setTileCount(tileRows);
            options.setMargin(tileMargin);

            options.setOffset(this.zoomLevel);
            options.setQualityReduction(level);

            this.document.setTiled(true);

            options.setRenderMode(STRINGS[22]);

            this.document.setStartPage(this.startPage);
            this.document.setPageStep(this.pageStep);
            this.document.setQuality(this.quality);

            this.document.setAuthor(this.author);
            this.document.setTitle(this.title);
            this.document.setCreationDate(this.creationDate);

            String sourceName = this.getBaseName();
            this.document.setSourceName(sourceName);

            this.document.getProperties().set(STRINGS[46], (Object) STRINGS[25]);
            this.document.setModified(false);
        }
        if (this.document == null || graphical) {
            Matrix2 viewMatrix = new Matrix2(GeometryUtils.flipMatrix4d);
            viewMatrix.mul(transform);

            ViewRenderer.render(pageIndex, ViewSize.UHD, outputPath.resolve(Locator.DIRECTORIES.nameFor(this.getPageName(), false)), this.getPageName(), viewMatrix, imageDimension, imgDim, tileRows, tileMargin, this.zoomLevel, level, true, url, STRINGS[30], this.startPage, this.pageStep, this.quality, this.author, this.title, this.rotation, this.subject, this.creationDate, null, this.outputSettings, this.getBaseName(), RenderOptions.UNDEFINED, null);
        }

        float finalProgress = this.progressValue;
        updateProgress(task, true, finalProgress,100.0f, STRINGS[18]);
        if(rangeSet != null) {
            rangeSet.setLabel(new StringValue2(STRINGS[26]));
        }
        return true;
    }

    public BufferedImage renderFallback(BackgroundTask task, float progressShare, BufferedImage image) {
        try {
            BufferedImage loaded = this.readRegion(task, progressShare, null, false);
            if(loaded != null) {
                String step = this.getBaseName();
                logger.info(STRINGS[19] + step);
                return loaded;
            }
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
        }
        String step = this.getBaseName();
        logger.error(STRINGS[15] + step);
        return null;
    }

    @Deprecated
    public BufferedImage renderHalves(BackgroundTask task, float progressShare, Dimension imgDim, BufferedImage image) {
        try {
            int width = imgDim.width;
            int height = imgDim.height;
            int halfWidth = (int) (0.5 * width);

            Rectangle leftRegion = new Rectangle(0, 0, halfWidth, height);
            Log.LOGGER.info(STRINGS[16]);
            BufferedImage leftHalf = this.readRegion(task, progressShare, leftRegion, false);

            if(leftHalf == null) {
                logger.error(STRINGS[6]);
                return null;
            }

            MemoryGuard.check(Boolean.TRUE);

            Rectangle rightRegion = new Rectangle(halfWidth, 0, width - halfWidth, height);
            Log.LOGGER.debug(STRINGS[23]);

            BufferedImage rightHalf = this.readRegion(task, progressShare, rightRegion, false);
            if (rightHalf == null) {
                logger.error(STRINGS[40]);
                return null;
            }

            MemoryGuard.check(Boolean.TRUE);
            Log.LOGGER.debug(STRINGS[35]);
            BufferedImage combined = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

            MemoryGuard.check(Boolean.TRUE);
            Graphics2D graphics2D = combined.createGraphics();

            graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1.0F));

            graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            Log.LOGGER.debug(STRINGS[27]);

            graphics2D.drawImage(leftHalf, 0,0, halfWidth, height, null);

            MemoryGuard.check(Boolean.TRUE);
            Log.LOGGER.debug(STRINGS[9]);
            graphics2D.drawImage(rightHalf, halfWidth, 0, width - halfWidth, height, null);

            MemoryGuard.check(Boolean.TRUE);
            graphics2D.dispose();
            Log.LOGGER.debug(STRINGS[32]);

            MemoryGuard.check(Boolean.TRUE);

            Runtime runtime = Runtime.getRuntime();
            long freeBytes = runtime.freeMemory();
            runtime.gc();
            Log.LOGGER.debug(STRINGS[28]);
            MemoryGuard.check(Boolean.TRUE);
            return combined;
        } catch (Exception e) {
            logger.error(STRINGS[47] + this.getBaseName());
        }
        return null;
    }

    public void writeTile(BufferedImage image, int margin, int columns, int rows, int index, Path directory, String suffix, String tileKind, String pageName, BufferedImage westEdge, BufferedImage eastEdge) {
        int imageType = image.getType();

        int cellSize = image.getWidth() / columns;
        int row = index / columns;

        int column = index - columns * row;
        int x = cellSize * (columns - 1 - column);
        int y = cellSize * (rows - 1 - row);
        int paddedSize = cellSize + 2 * margin;

        int firstRow = 0;
        int sideEdge = 0;
        String side = "";
        Rectangle rectangle;

        if(margin != 0) {
            if(column == columns - 1) {
                sideEdge = 1;
                side = STRINGS[5];
                if(row == rows - 1) {
                    rectangle = new Rectangle(x, y, paddedSize - margin, paddedSize);
                } else if(row != 0) {
                    rectangle = new Rectangle(x, y - margin, paddedSize - margin, paddedSize);
                } else {
                    rectangle = new Rectangle(x, y - margin, paddedSize - margin, paddedSize - margin);
                    firstRow = 1;
                }
            } else if (column == 0) {
                sideEdge = 1;
                side = STRINGS[48];
                if(row == rows - 1) {
                    rectangle = new Rectangle(x - margin, y, paddedSize - margin, paddedSize);
                } else if(row != 0) {
                    rectangle = new Rectangle(x - margin, y - margin, paddedSize - margin, paddedSize);
                } else {
                    rectangle = new Rectangle(x - margin, y - margin, paddedSize - margin, paddedSize - margin);
                    firstRow = 1;
                }
            } else {
                sideEdge = 0;
                if(row == rows - 1) {
                    rectangle = new Rectangle(x - margin, y, paddedSize, paddedSize);
                } else if(row != 0) {
                    rectangle = new Rectangle(x - margin, y - margin, paddedSize, paddedSize);
                } else {
                    rectangle = new Rectangle(x - margin, y - margin, paddedSize, paddedSize - margin);
                    firstRow = 1;
                }
            }
        } else {
            rectangle = new Rectangle(x, y, paddedSize, paddedSize);
            sideEdge = 0;
            firstRow = 0;
        }

        BufferedImage readTile = ImageUtil.crop(image, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        BufferedImage newTile = ImageUtil.copy(readTile);
        BufferedImage tile;
        if(!(sideEdge != 0 || firstRow != 0)) {
            tile = newTile;
        } else {
            // border tiles are padded to full size, side tiles get a strip of the stored edge image
            Object tileData = ImageUtil.getDataElements(newTile);
            tile = new BufferedImage(paddedSize, paddedSize, imageType);

            int offsetX = 0;

            if(side.equals(STRINGS[42])) {
                offsetX = margin;
            }

            tile.getRaster().setDataElements(offsetX, 0, newTile.getWidth(), newTile.getHeight(), tileData);
            int edgeY = y - margin;
            if(row == rows - 1) {
                edgeY = y;
            }
            int edgeHeight = paddedSize;
            if(row == 0) {
                edgeHeight = paddedSize - margin;
            }
            int edgeX = 0;
            BufferedImage edgeStrip = null;
            switch(side.hashCode()) {
                case 2332679: {
                    if (!side.equals(STRINGS[42])) {
                        break;
                    }
                    edgeStrip = ImageUtil.crop(eastEdge, 0, edgeY, margin, edgeHeight);
                    edgeX = 0;
                    break;
                }
                case 77974012: {
                    if (!side.equals(STRINGS[20])) {
                        break;
                    }
                    edgeStrip = ImageUtil.crop(westEdge, 0, edgeY, margin, edgeHeight);
                    edgeX = paddedSize - margin;
                    break;
                }
                default:
                    break;
            }
            if(edgeStrip != null) {
                Object dataElements = ImageUtil.getDataElements(edgeStrip);
                tile.getRaster().setDataElements(edgeX, 0, margin, edgeHeight, dataElements);
            }
        }

        File tileFile = ItemContext.tilePath(row, column, directory, suffix, tileKind, pageName, HistoryState.TILE).toFile();

        ImageUtil.save(tile, tileFile, ImageFormat.JPG);
    }

    public void incrementProgress() {
        this.progress = this.progress + 1;
        Log.LOGGER.info(STRINGS[2] + this.progress);
    }

    public static void setHeadless(boolean value) {
        headless = value;
    }

    public static boolean isHeadless() {
        return headless;
    }

    public static boolean isGraphical() {
        boolean headlessMode = PageTiler.isHeadless();
        if(headlessMode) return false;
        return true;
    }
}
