package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.FileFormat;

import geometry.Geometry2;
import geometry.Transform;
import geometry.Vector3;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;

public class ImageTiler {

    private static Settings4[] buffers;

    public Geometry2 getOrigin() {
        return this.origin;
    }

    public void setOrigin(Geometry2 origin) {
        this.origin = origin;
    }

    private double getAngle() {
        return this.angle;
    }

    public Path resolveBasePath() {
        return this.outputDir.resolve(this.getBaseName());
    }

    public Path resolveOutputPath() {
        return resolveBasePath().resolve(FileEntry.R.fileName(this.getBaseName(), true));
    }

    private int index;
    @NonNull
    private String baseName;
    @NonNull
    private File inputFile;
    @NonNull
    private Path outputDir;
    public PixelFormat config;
    public int tilesPerRow = -1;
    static private int tilesPerSide;
    public boolean blend = true;
    public boolean saveIntermediate = false;
    public int tileSize = 4096;
    static private int baseSize;
    static private int margin;
    static private int padding;
    private String separator = strings[31];
    private int counter = 0;
    private String prefix;
    public String label = "";
    public String subject = "";
    public int mode = 0;
    public String description = "";
    public Date timestamp = new Date();
    private int orientation = 0;
    private int scale = 1;
    private int opacity = 255;
    public int maxWidth = 35000;
    private double angle = -1.25;
    private Geometry2 origin = new Geometry2(0.0D, 0.0D, 0.0D);
    private Vector3 xAxis = new Vector3(1.0D, 0.0D, 0.0D);
    private Vector3 yAxis = new Vector3(0.0D, 1.0D, 0.0D);
    private Vector3 zAxis = new Vector3(0.0D, 0.0D, 1.0D);
    float progress;
    public int minTileSize = 5000;
    @Nullable
    private DataSource4 task;
    FileEntry job;

    @NonNull
    private Log2 statusLogger;

    public String getInputBaseName() {
        return FilenameUtils.getBaseName(inputFile.getName());
    }

    public String getBaseName() {
        return baseName;
    }

    protected ImageTiler() {
        this.statusLogger = LoggingView.INSTANCE;
    }

    public ImageTiler(int index, @NonNull String baseName, @NonNull PixelFormat config, @NonNull File inputFile,
                      @NonNull Path outputDir) {
        this.separator = strings[41];
        this.statusLogger = LoggingView.INSTANCE;
        this.index = index;
        this.baseName = Objects.requireNonNull(baseName);
        this.inputFile = Objects.requireNonNull(inputFile);
        this.outputDir = Objects.requireNonNull(outputDir);
        this.config = Objects.requireNonNull(config);
        if (Settings4.current() != null) {
            setBuffers(new Settings4[4]);
        }
    }

    @Nullable
    protected Dimension getImageDimension() {
        return ImageUtil.readDimension(inputFile);
    }

    public ImageTiler(@NonNull FileEntry job, @Nullable Log2 statusLogger) {
        this(job.getIndex(), job.getBaseName(), job.getConfig(), job.getInputFile().toFile(), job.getPath().getParent());
        this.job = job;
        this.description = FileEntry.describe(job);
        this.blend = true;
        this.saveIntermediate = false;
        this.tileSize = 4096;
        this.minTileSize = 4096;
        if (statusLogger != null) this.statusLogger = statusLogger;
        this.setOrigin(new Geometry2(job.getOrigin()));
    }

    public ImageTiler(@NonNull DataSource4 source, @NonNull Path outputDir) {
        this.statusLogger = LoggingView.INSTANCE;
        this.task = Objects.requireNonNull(source);
        this.index = this.task.getIndex();
        this.baseName = this.task.getBaseName();
        this.outputDir = Objects.requireNonNull(outputDir);
        this.config = this.task.getConfig();
        this.prefix = "";
        this.inputFile = task.getInputFile();
        if (getBuffers() == null) {
            Settings4.record("");
        }
    }

    final void updateProgress(ReportingWorker worker, boolean aggregate, float total, float increment, String label) {
        if (worker == null) return;
        int prog0 = worker.currentProgress();
        float prog1 = prog0;
        if (aggregate) {
            prog1 = total + increment;
            if (getBuffers() == null) prog1 += increment;
        } else {
            prog1 += increment;
        }
        if (prog0 != (int) prog1) {
            worker.setProgress((int) prog1);
            if (task != null) {
                task.setIndex((int) prog1);
                if (label != null) {
                    task.setLabel(label);
                }
            }
        }
    }

    public BufferedImage readRegion(ReportingWorker worker, float total, Rectangle region, boolean aggregate) {
        BufferedImage img;
        int total1 = 0;
        if (worker != null) {
            total1 = worker.currentProgress();
        }
        this.progress = total1;
        try {
            img = null;
            try (FileInputStream reader = new FileInputStream(inputFile)) {
                Iterator<ImageReader> it = ImageIO
                        .getImageReadersBySuffix(FilenameUtils.getExtension(inputFile.toString()).toUpperCase());
                ImageReader ir = it.next();
                ir.setInput(ImageIO.createImageInputStream(reader), false);
                ReadProgressListener listener = new ReadProgressListener(this, total, worker, aggregate, ir);
                ir.addIIOReadProgressListener(listener);
                if (region == null) {
                    img = ir.read(0);
                } else {
                    ImageReadParam param = ir.getDefaultReadParam();
                    param.setSourceRegion(region);
                    try {
                        img = ir.read(0, param);
                    } catch (Exception e) {
                        Log.logger.debug(Log.format(e));
                    }
                }
                ir.removeAllIIOReadProgressListeners();
                if (ir.getInput() != null) {
                    if (ir.getInput() instanceof ImageInputStream) {
                        ((ImageInputStream) ir.getInput()).close();
                    }
                }
                ir.dispose();
            }
            return img;
        } catch (Exception e) {
            Log.logger.error(Log.format(e));
            return null;
        }
    }

    static public SizedPane[] getColorRanges() {
        return new SizedPane[]{new SizedPane(0.0F, 1.0F), new SizedPane(1.0F, 14.0F), new SizedPane(14.0F, 20.0F), new SizedPane(20.0F, 30.0F),
                new SizedPane(30.0F, 70.0F, 50), new SizedPane(70.0F, 85.0F), new SizedPane(85.0F, 100.0F)};
    }

    public boolean exportTiles(@NonNull ReportingWorker worker) {
        TileModel model1 = worker.getProjectModel();
        TileModel model = null;
        if (model1 != null) {
            SizedPane initialPane = model1.getPane();
            if (initialPane != null) {
                Progress strategy = initialPane.getStrategy();
                SizedPane next = strategy.nextStep();
                if (next == null) {
                    next = initialPane;
                }
                model = new TileModel(next, getColorRanges());
            }
        }
        float total = 1F;
        float aggregate = total * 0.14F;
        float aggregate3 = total * 0.69F;
        int progress0 = 0;
        if (worker != null) {
            progress0 = worker.currentProgress();
        }
        float remaining = 100.0F - (float) progress0;
        updateProgress(worker, false, 0, total * 0.01F * remaining, strings[43]);
        if (model != null) {
            model.setStatus(new Icon2(strings[3]));
        }
        Dimension d = getImageDimension();
        if (job != null) job.getGrid().setTargetSize(d);
        if (d == null) {
            statusLogger.logError(strings[38] + inputFile);
            updateProgress(worker, false, 0, -(total), strings[38] + inputFile);
            return false;
        }
        BufferedImage bufferedImage = null;
        boolean bContinue;
        if (d.width < maxWidth) {
            bufferedImage = readFullImage(worker, aggregate, bufferedImage);
        } else {
            bufferedImage = readHalves(worker, aggregate, d, bufferedImage);
        }
        if (bufferedImage == null) {
            return false;
        }
        if (model != null) {
            model.setStatus(new Icon2(strings[0]));
        }
        Path dir = resolveBasePath();
        FileUtils2.ensureDir(dir);
        Path tileDir = dir.resolve(strings[34]);
        FileUtils2.ensureDir(tileDir);
        int w = (int) d.width;
        int h = (int) d.height;
        Dimension targetSize1 = new Dimension(d);
        if (saveIntermediate) {
            Log.logger.debug(strings[42]);
            BufferedImage preview = ImageUtil.resize(bufferedImage, tileSize, tileSize / 2);
            Log.logger.debug(strings[15]);
            boolean result = ImageUtil.write(preview,
                    tileDir.resolve(baseName + separator + task.getFormat().getSuffix()), ImageFormat.JPG);
            Log.logger.debug(strings[30] + result);
        }
        updateProgress(worker, false, 0, total * 0.05F * remaining, strings[47]);
        if (model != null) {
            model.setStatus(new Icon2(strings[26]));
        }
        int w1 = baseSize - 2 * margin;
        int tilesPerRowLow = h / w1;
        tilesPerRow = 2 * tilesPerRowLow;
        int width1 = w1 * tilesPerRow;
        int height1 = width1 / 2;
        if (width1 != w) {
            statusLogger.logInfo(strings[33]);
            bufferedImage = ImageUtil.resize(bufferedImage, width1, height1);
            Log.logger.debug(strings[11]);
            bContinue = true;
            BusyState.setBusy(bContinue);
            Runtime r = Runtime.getRuntime();
            r.freeMemory();
            r.gc();
            Log.logger.debug(strings[4]);
            BusyState.setBusy(bContinue);
            w = width1;
            h = height1;
            targetSize1.setSize(w, h);
        }
        updateProgress(worker, false, 0, total * 0.1F * remaining, strings[1]);
        if (model != null) {
            model.setStatus(new Icon2(strings[45]));
        }
        BufferedImage colLeft = null;
        BufferedImage colRight = null;
        if (blend) {
            if (margin != 0) {
                colLeft = ImageUtil.crop(bufferedImage, 0, 0, margin, h);
                colRight = ImageUtil.crop(bufferedImage, w - 1 - margin, 0, margin, h);
            }
            if (colLeft != null) {
                colLeft = ImageUtil.copy(colLeft);
            }
            if (colRight != null) {
                colRight = ImageUtil.copy(colRight);
            }
            Log.logger.debug(strings[25]);
            int prog = 0;
            if (worker != null) {
                prog = worker.currentProgress();
            }
            progress = prog;
            remaining = 100 - prog;
            int tileIndex = 0;
            int totalTiles = tilesPerRow * tilesPerRowLow;
            Progress strategy = null;
            if (model != null) {
                SizedPane pane = model.getPane();
                strategy = pane.getStrategy();
                pane.getStrategy().canAdvanceTo(totalTiles);
            }
            for (; tileIndex < totalTiles; tileIndex++) {
                writeTile(bufferedImage, margin, tilesPerRow, tilesPerRowLow, tileIndex, tileDir, prefix,
                        strings[6], baseName, colLeft, colRight);
                aggregate3 = tileIndex * 100 / totalTiles * 0.69F;
                updateProgress(worker, true, progress, aggregate3, strings[13] + tileIndex + "");
                if (strategy != null)
                    strategy.advance(new Icon2(
                            String.format(strings[5], tileIndex + 1, totalTiles)));
            }
        }
        updateProgress(worker, false, 0, total * 0.1F * remaining, strings[39]);
        if (model != null) {
            model.setStatus(new Icon2(strings[21]));
        }
        w1 = tilesPerSide * tilesPerRow;
        if (d.width <= minTileSize) w1 = (int) d.width;
        if (w1 < minTileSize) w1 = minTileSize;
        int h1 = w1 / 2;
        BusyState.setBusy(bContinue = true);
        statusLogger.logInfo(strings[16]);
        bufferedImage = ImageUtil.resize(bufferedImage, w1, h1);
        statusLogger.logInfo(strings[46]);
        BusyState.setBusy(bContinue = true);
        Runtime r = Runtime.getRuntime();
        r.freeMemory();
        r.gc();
        Log.logger.debug(strings[29]);
        BusyState.setBusy(bContinue = true);
        BufferedImage flat = ImageUtil.resize(bufferedImage, w1, h1, padding);
        File outFile = tileDir
                .resolve(DefaultFileExtension.forFile(this.inputFile).apply(GridFactory.fileName(ImageVariant.TILE, baseName, true), true)).toFile();
        boolean result = ImageUtil.write(flat, outFile, ImageFormat.fromFile(outFile));
        statusLogger.logInfo(strings[9] + result);
        int dx = 0;
        String hidden = "";
        Transform transform = AngleConverter.toTransform(this.xAxis, this.yAxis, this.zAxis, this.origin);
        if (job != null) {
            job.setTransform(transform);
            GridFactory grid = job.getGrid();
            grid.setSourceSize(d);
            grid.setTargetSize(targetSize1);
            grid.setName(baseName);
            grid.setTilesPerRow(tilesPerRow);
            grid.setMargin(margin);
            grid.setAngle(angle);
            grid.setOffset(dx);
            job.setReady(true);
            String desc = strings[35];
            grid.setDescription(desc);

            job.setOrientation(orientation);
            job.setScale(scale);
            job.setOpacity(opacity);
            job.setSubject(subject);
            job.setLauncher(new BrowserLauncher(label, Path.class));
            job.setTimestamp(timestamp);
            job.setInputName(getInputBaseName());
            job.getProperties().setProperty(strings[32], (Object) strings[36]);
            job.setHidden(false);
        } else {
            Transform transform1 = CoordinateConverter.convert(transform);
            FrameRenderer.render(index, JobType.UHD, dir.resolve(FileEntry.R.fileName(getBaseName(), false)), getBaseName(),
                    transform1, d, targetSize1, tilesPerRow, margin, angle, dx, true, hidden, strings[48], orientation, scale,
                    opacity, subject, label, mode, description, timestamp, null, config, getInputBaseName(), FileFormat.UNDEFINED, null);
        }
        updateProgress(worker, true, progress, 100.0F, strings[10]);
        if (model != null) {
            model.setStatus(new Icon2(strings[40]));
        }
        return true;
    }

    public BufferedImage readFullImage(ReportingWorker worker, float total, BufferedImage img) {
        try {
            img = readRegion(worker, total, null, false);
            if (img != null) {
                statusLogger.logInfo(strings[2] + getInputBaseName());
                return img;
            }
        } catch (Exception e) {
            Log.logger.error(Log.format(e));
        }
        statusLogger.logError(strings[14] + getInputBaseName());
        return null;
    }

    @Deprecated
    public BufferedImage readHalves(ReportingWorker worker, float total, Dimension d, BufferedImage img) {
        try {
            int w = d.width;
            int h = d.height;
            int offset = (int) (0.5D * w);
            img = null;
            Rectangle region0 = new Rectangle(0, 0, offset, h);
            Log.logger.info(strings[24]);
            BufferedImage img2 = readRegion(worker, total, region0, false);
            if (img2 == null) {
                statusLogger.logError(strings[23]);
                return null;
            }
            boolean bContinue = true;
            BusyState.setBusy(bContinue);
            img = null;
            Rectangle region1 = new Rectangle(offset, 0, w - offset, h);
            Log.logger.debug(strings[19]);
            BufferedImage img1 = readRegion(worker, total, region1, false);
            if (img1 == null) {
                statusLogger.logError(strings[44]);
                return null;
            }
            bContinue = true;
            BusyState.setBusy(bContinue);
            Log.logger.debug(strings[27]);
            BufferedImage img3 = new BufferedImage(w, h, 1);
            BusyState.setBusy(bContinue = true);
            Graphics2D gc = img3.createGraphics();
            gc.setComposite(AlphaComposite.getInstance(2, 1.0F));
            gc.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            Log.logger.debug(strings[28]);
            gc.drawImage(img2, 0, 0, offset, h, null);
            BusyState.setBusy(bContinue = true);
            Log.logger.debug(strings[22]);
            gc.drawImage(img1, offset, 0, w - offset, h, null);
            BusyState.setBusy(bContinue = true);
            gc.dispose();
            Log.logger.debug(strings[12]);
            BusyState.setBusy(bContinue = true);
            img2 = img1 = null;
            Runtime runtime = Runtime.getRuntime();
            runtime.freeMemory();
            runtime.gc();
            Log.logger.debug(strings[29]);
            BusyState.setBusy(bContinue = true);
            return img3;
        } catch (Exception e) {
            statusLogger.logError(strings[18] + getInputBaseName());
            return null;
        }
    }

    public void writeTile(BufferedImage img, int margin, int hWidth, int vHeight, int tileNumber,
                               Path dir, String prefix, String ext, String name, BufferedImage colLeft, BufferedImage colRight) {
        int imageType = img.getType();
        int w0 = img.getWidth();
        int targetWidth = w0 / hWidth;
        int y = tileNumber / hWidth;
        int x = tileNumber - y * hWidth;
        int tx = (hWidth - 1 - x) * targetWidth;
        int ty = (vHeight - 1 - y) * targetWidth;
        int margin1 = 2 * margin;
        int tw = targetWidth + margin1;
        Rectangle region;
        int offsetX = 0;
        boolean isEdge;
        boolean isBase = false;
        String edge = "";
        isEdge = margin != 0;
        BufferedImage extractedTile = null;
        if (isEdge) {
            if (x == hWidth - 1) {
                edge = strings[37];
                isEdge = true;
                if (y == vHeight - 1) {
                    isBase = false;
                    region = new Rectangle(tx, ty, tw - margin, tw);
                } else {
                    if (y != 0) {
                        region = new Rectangle(tx, ty - margin, tw - margin, tw);
                    } else {
                        isBase = true;
                        region = new Rectangle(tx, ty - margin, tw - margin, tw - margin);
                    }
                }
            } else if (x == 0) {
                edge = strings[8];
                isEdge = true;
                if (y == vHeight - 1) {
                    region = new Rectangle(tx - margin, ty, tw - margin, tw);
                } else {
                    if (y != 0) {
                        region = new Rectangle(tx - margin, ty - margin, tw - margin, tw);
                    } else {
                        isBase = true;
                        region = new Rectangle(tx - margin, ty - margin, tw - margin, tw - margin);
                    }
                }
            } else {
                isEdge = false;
                if (y == vHeight - 1) {
                    region = new Rectangle(tx - margin, ty, tw, tw);
                } else {
                    if (y != 0) {
                        region = new Rectangle(tx - margin, ty - margin, tw, tw);
                    } else {
                        isBase = true;
                        region = new Rectangle(tx - margin, ty - margin, tw, tw - margin);
                    }
                }
            }
        } else {
            region = new Rectangle(tx, ty, tw, tw);
        }
        extractedTile = ImageUtil.crop(img, region.x, region.y, region.width, region.height);
        extractedTile = ImageUtil.copy(extractedTile);
        BufferedImage adjustedTile = null;
        if (isEdge || isBase) {
            Object raster2 = ImageUtil.getRasterData(extractedTile);
            adjustedTile = new BufferedImage(tw, tw, imageType);
            WritableRaster raster1 = adjustedTile.getRaster();
            int offX = 0;
            if (edge.equals(strings[17])) offX = margin;
            raster1.setDataElements(offX, 0, extractedTile.getWidth(), extractedTile.getHeight(), raster2);
            int offsetY = ty - margin;
            if (y == vHeight - 1) offsetY = ty;
            int editedY = tw;
            if (y == 0) editedY = tw - margin;
            BufferedImage fillComponent = null;
            if (edge.equals(strings[20])) {
                offsetX = tw - margin;
                fillComponent = ImageUtil.crop(colLeft, 0, offsetY, margin, editedY);
            } else if (edge.equals(strings[17])) {
                offsetX = 0;
                fillComponent = ImageUtil.crop(colRight, 0, offsetY, margin, editedY);
            }
            if (fillComponent != null) {
                Object raster = ImageUtil.getRasterData(fillComponent);
                raster1.setDataElements(offsetX, 0, margin, editedY, raster);
            }
        } else {
            adjustedTile = extractedTile;
        }
        ImageUtil.write(adjustedTile, LayerSet.create(y, x, dir, prefix, ext, name, ImageVariant.VIEW).toFile(), ImageFormat.JPG);
    }

    public void incrementCounter() {
        ++counter;
        Log.logger.info(strings[7] + counter);
    }

    public static void setBuffers(Settings4[] buffers) {
        ImageTiler.buffers = buffers;
    }

    public static Settings4[] getBuffers() {
        return buffers;
    }
    private static final String[] strings;

    // Decodes the string table, stored as two length-prefixed, XOR-masked parts.
    static {
        String[] result = new String[49];
        Settings4[] initialBuffers = new Settings4[5];
        int n = 0;
        setBuffers(initialBuffers);
        String str = "";
        int length = str.length();
        char chunkLength = '\u000f';
        int pos = -1;
        int key = 103;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = str.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 25;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            result[n++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = str.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            str = "";
            length = str.length();
            chunkLength = '\u0014';
            pos = -1;
            key = 45;
            lastPart = true;
        }
        strings = result;
        margin = 0;
        padding = 0;
        baseSize = 1024;
        tilesPerSide = 128;
    }

    private static Exception unwrap(Exception th) {
        return th;
    }
}
