/*
 * Builds image tiles from a source frame by sampling a grid of depth bins around it, picking split
 * bins from a histogram of those samples, and turning each pick into a child TileGenerator. Each
 * child copies this generator's settings, gets a fitted frame and four corner points, and renders
 * mask and distance images into the output directory. generateVariants is the entry point: it
 * validates state, prepares directories, calls searchSplits, then labels, scales and renders up to
 * two resulting tiles. Tile size is a ratio times scaleX or scaleY, floored at minSize. setMap and
 * setSourceMap must run before generateVariants, because searchSplits reads sourceMap without a
 * null check.
 */
package unnamed;

import geometry.Bounded;
import geometry.FloatVector3;
import geometry.Point3f;
import geometry.Point32;

import app.image.ColorProfile;
import app.image.ImageKeyFactory;
import app.patch.IsolationLayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

public class TileGenerator extends BaseGenerator {

    /**
     * Values for mode; findSplitIndex switches on them, while searchSplits, createBestTile and
     * findSplitIndex's callers compare mode with the literal 3.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    /**
     * Preview and debug images use this format, while the distance image is always written as PNG.
     */
    private static final ImageFormat DEFAULT_FORMAT = ImageFormat.JPG;

    /**
     * Set by setSourceMap; searchSplits may replace it with a frame snapped onto nearby geometry.
     */
    private Frame2 sourceMap = null;
    /**
     * Passed by reference to every child tile through setMap, so all variants share one map area.
     */
    private Frame2 mapArea = null;
    /**
     * Four corners filled by createSubTile in the order (-w/2,-h/2), (-w/2,+h/2), (+w/2,+h/2),
     * (+w/2,-h/2), in frame coordinates at depth 0.
     */
    public List<Point32> points = null;
    /**
     * Frame fitted by createSubTile; renderImages refuses to render while it is null, and
     * searchSplits measures distances to its origin.
     */
    public Frame2 region = null;
    public List<Point32> outline = null;
    public Frame2 boundary = null;
    /**
     * Multipliers for the private ratios; generateVariants copies them onto each child, because
     * copyFrom does not.
     */
    public double scaleX = 0.0;
    public double scaleY = 0.0;
    /**
     * Multiplies baseSize in searchSplits to give the depth span searched; zero makes it use
     * fallbackSize.
     */
    public double spacingFactor = 0.0;
    private double widthRatio = 0.0;
    private double heightRatio = 0.0;
    private double offsetXRatio = 0.0;
    private double offsetYRatio = 0.0;
    /**
     * When true, searchSplits skips snapping the source frame onto hinted geometry.
     */
    public boolean fixed = false;
    public boolean mirrored = false;
    /**
     * Zero makes generateVariants return null; otherwise it is passed to grid.computeFrame.
     */
    public int sampleCount = 0;
    /**
     * Cleared at the start of generateVariants and set to true only when renderImages finishes.
     */
    public boolean generated = false;
    public boolean dirty = false;
    /**
     * Zero aborts generateVariants; it also sets the search reach in bins, the rebuild extent, the
     * split window and half the projection range.
     */
    public double extent = 0.0;
    public int level = 0;
    public int maxDepth = 0;
    public int minDepth = 0;
    public double tolerance = 0.05;
    public Path directory = null;
    public String baseName = null;
    /**
     * Base for computeThreshold; renderImages later raises it and then replaces it with the
     * projector's scale.
     */
    public double edgeThreshold = 0.005;
    public double smoothing = 0.1;
    // the share of the luminance histogram cut off at each end of the preview window (GUESS: none) and the radius the
    // grid is searched in around a plane point (the program's default search radius)
    public double threshold = 0.0;
    public double searchRadius = Params.searchRadius;
    /**
     * Created by searchSplits and shared by reference with each child tile, so refilling it for
     * one tile changes the grid the others see.
     */
    public SampleGrid grid = null;
    /**
     * Tile size in model units, set by createSubTile from getTileWidth and getTileHeight; zero
     * blocks rendering.
     */
    public double imageWidth = 0.0;
    public double imageHeight = 0.0;
    /**
     * File names relative to directory; renderImages clears both first, so a failed render leaves
     * them null.
     */
    public String outputName = null;
    public String previewName = null;
    public boolean enabled = false;
    public double marginX = 0.0;
    public double marginY = 0.0;
    /**
     * Receives the split id or the tag value in generateVariants, under keys from the string
     * table.
     */
    public PropertyFile attributes = new PropertyFile();
    /**
     * Floor for getTileWidth and getTileHeight; it stays 0.0 unless set.
     */
    public double minSize;
    public app.core.ProgressListener style = app.core.ProgressListener.STANDARD;
    public int mode = 1;
    public double matchScore = ColorScales.maxTiltB;
    public double gradientLimit = ColorScales.maxZoom;
    /**
     * Divides the larger image side to give a lower bound for edgeThreshold in renderImages, and
     * is passed to the Projector.
     */
    public int divisions = ColorScales.bufferSize;
    /**
     * When true, renderImages adds the label even in forced mode.
     */
    public boolean saveAlways = ColorScales.debugFlag;
    public boolean invertMask = false;
    public boolean smoothEdges = ColorScales.defaultSmoothEdges;
    public int kernelSize = ColorScales.defaultKernelSize;
    public double blurRadius = ColorScales.defaultBlurRadius;
    public int sampleRate = ColorScales.defaultSampleRate;
    public boolean debugOutput = ColorScales.defaultDebugOutput;
    public Path debugFile = null;
    // a variant's fitted state, copied back by PatternMatcher (variantData and calibration are only carried along)
    public Frame2 localFrame = null;
    public double extentX = 0.0;
    public double extentY = 0.0;
    public double extentZ = 0.0;
    public Object variantData = null;
    public Object calibration = null;

    /**
     * Six entries filled by the static block; they serve as attribute keys, debug file names, a
     * log prefix and the distance-image suffix.
     */
    private static final String[] decodedStrings;

    /**
     * Stores a new Frame2 built from map and moves this generator's position to that frame's
     * origin through setPosition.
     */
    public void setSourceMap(Frame2 map, AppContext6 context) {
        sourceMap = new Frame2(map);
        setPosition(new Point32(sourceMap.getOrigin()), context);
    }

    public void setMap(Frame2 m) {
        mapArea = m;
    }

    public Frame2 getMap() {
        return mapArea;
    }

    /**
     * Needs setMap first; it wraps the map area's vector in a new FloatVector3.
     */
    public FloatVector3 getBounds() {
        return new FloatVector3(mapArea.getVector());
    }

    /**
     * Example: widthRatio 0.5 and scaleX 4 give 2.0; with minSize 3 the result is 3.0.
     */
    public double getTileWidth() {
        return Math.max(widthRatio * scaleX, minSize);
    }

    public double getTileHeight() {
        return Math.max(heightRatio * scaleY, minSize);
    }

    /**
     * Example: offsetXRatio 0.25 and scaleX 4 give an offset of 1.0; no minSize floor applies
     * here.
     */
    public double getOffsetX() {
        return offsetXRatio * scaleX;
    }

    public double getOffsetY() {
        return offsetYRatio * scaleY;
    }

    /**
     * Caps the tile width at twice scaleX: with scaleX 4 and widthRatio 3, a width of 12 becomes
     * 8.
     */
    public double getClampedWidth() {
        return Math.min(2.0 * scaleX, getTileWidth());
    }

    public double getClampedHeight() {
        return Math.min(2.0 * scaleY, getTileHeight());
    }

    /**
     * Converts a pixel count into half the X offset relative to the clamped width, truncated
     * toward zero. Example: offset 1.0, clamped width 2.0 and pixel 100 give (int)(0.5*1*100/2) =
     * 25.
     */
    public int toPixelX(int pixel) {
        return (int) (0.5 * getOffsetX() * pixel / getClampedWidth());
    }

    public int toPixelY(int pixel) {
        return (int) (0.5 * getOffsetY() * pixel / getClampedHeight());
    }

    public double getOffsetXRatio() {
        return offsetXRatio;
    }

    public double getOffsetYRatio() {
        return offsetYRatio;
    }

    public void setWidthRatio(double value) {
        widthRatio = value;
    }

    public void setHeightRatio(double value) {
        heightRatio = value;
    }

    public void setOffsetXRatio(double value) {
        offsetXRatio = value;
    }

    public void setOffsetYRatio(double value) {
        offsetYRatio = value;
    }

    /**
     * Returns null when directory or previewName is unset, or when the read fails; a failure is
     * logged with a string-table prefix and the path.
     */
    public BufferedImage loadPreview() {
        if (directory == null || previewName == null) {
            return null;
        }
        BufferedImage image = null;
        Path path = directory.resolve(previewName);
        if (path == null) {
            return null;
        }
        try {
            image = ImageIO.read(path.toFile());
        } catch (IOException ex) {
            Log.logger.error(decodedStrings[4] + path.toString());
        }
        return image;
    }

    /**
     * Scales edgeThreshold by tile area relative to minArea. An area at or below minArea keeps it
     * unchanged; otherwise the factor is 2 below 4x, 3 below 8x, 4 below 12x, and 5 from there on.
     * Example: 0.005 with area 6 and minArea 1 gives 0.015.
     */
    public double computeThreshold(double minArea) {
        double threshold = edgeThreshold;
        double area = getTileWidth() * getTileHeight();
        if (area > minArea) {
            int factor = 5;
            if (area < 4.0 * minArea) {
                factor = 2;
            } else if (area < 8.0 * minArea) {
                factor = 3;
            } else if (area < 12.0 * minArea) {
                factor = 4;
            }
            threshold *= factor;
        }
        return threshold;
    }

    /**
     * Copies settings, including the inherited clearOutput, outputPath and sharedData. Frames,
     * points, region, grid, scaleX, scaleY, spacingFactor and attributes are left alone, so
     * createSubTile and generateVariants set those after the copy.
     */
    public void copyFrom(TileGenerator other) {
        widthRatio = other.widthRatio;
        heightRatio = other.heightRatio;
        offsetXRatio = other.offsetXRatio;
        offsetYRatio = other.offsetYRatio;
        fixed = other.fixed;
        mirrored = other.mirrored;
        sampleCount = other.sampleCount;
        extent = other.extent;
        maxDepth = other.maxDepth;
        minDepth = other.minDepth;
        tolerance = other.tolerance;
        clearOutput = other.clearOutput;
        outputPath = other.outputPath;
        directory = other.directory;
        baseName = other.baseName;
        edgeThreshold = other.edgeThreshold;
        smoothing = other.smoothing;
        imageWidth = other.imageWidth;
        imageHeight = other.imageHeight;
        outputName = other.outputName;
        previewName = other.previewName;
        enabled = other.enabled;
        marginX = other.marginX;
        marginY = other.marginY;
        minSize = other.minSize;
        style = other.style;
        mode = other.mode;
        matchScore = other.matchScore;
        gradientLimit = other.gradientLimit;
        divisions = other.divisions;
        saveAlways = other.saveAlways;
        invertMask = other.invertMask;
        smoothEdges = other.smoothEdges;
        kernelSize = other.kernelSize;
        blurRadius = other.blurRadius;
        sampleRate = other.sampleRate;
        sharedData = other.sharedData;
    }

    /**
     * createSubTile builds child tiles with a null context and then sets their source map and
     * model explicitly.
     */
    public TileGenerator(DetectionContext context) {
        super(context);
    }

    /**
     * Returns null if the target, sampleCount, extent or map area is missing. Otherwise it returns
     * a two-element array whose entries may be null. Each non-null tile gets the base name plus
     * "1"/"2" when splitting, or plus suffix otherwise. It also gets this generator's scale and an
     * edge threshold, either fixedThreshold or this generator's computeThreshold(minArea), and is
     * then rendered with fixedMode as the force flag.
     */
    public TileGenerator[] generateVariants(boolean clean, int startIndex,
                                            Map<Anchor, Anchor> tagMap, int splitStart,
                                            double baseSize, double fallbackSize, boolean withSplits,
                                            boolean tagVariant, String suffix, int tagValue,
                                            double minArea, boolean fixedMode,
                                            double fixedThreshold, boolean[] enabledFlags,
                                            Bounded[] hints) {
        boolean error = getTarget() == null;
        error = error || sampleCount == 0;
        error = error || extent == 0.0;
        error = error || mapArea == null;
        generated = false;
        if (error) {
            return null;
        }
        // Creates the parent directory of directory/baseName before any tile writes images there.
        if (directory != null && baseName != null) {
            FileUtils2.createDirectories(directory.resolve(baseName).getParent());
        }
        // Deletes the whole outputPath tree before new tiles are produced.
        if (clearOutput) {
            FileUtils2.deleteTree(outputPath);
        }
        TileGenerator[] tiles = searchSplits(splitStart, baseSize, fallbackSize, withSplits,
                enabledFlags, hints, tagVariant, tagValue);
        // Split ids: tile 0 is tagged 1 and tile 1 is tagged 2.
        int[] ids = new int[]{1, 2};
        for (int i = 0; i < 2; i++) {
            TileGenerator tile = tiles[i];
            if (tile != null) {
                String label;
                if (withSplits) {
                    label = "" + String.valueOf(ids[i]);
                } else {
                    label = suffix != null ? suffix : "";
                }
                tile.baseName = baseName + label;
                if (withSplits) {
                    tile.attributes.put(decodedStrings[2], ids[i]);
                } else if (tagVariant) {
                    tile.attributes.put(decodedStrings[0], tagValue);
                }
                tile.scaleX = scaleX;
                tile.scaleY = scaleY;
                tile.edgeThreshold = fixedMode ? fixedThreshold : computeThreshold(minArea);
                tile.sharedData = sharedData;
                tile.renderImages(fixedMode, ColorScales.defaultRenderFlag);
            }
        }
        return tiles;
    }

    private TileGenerator[] searchSplits(int startSplit, double baseSize,
                                         double fallbackSize, boolean sweepAll,
                                         boolean[] enabledFlags, Bounded[] hints,
                                         boolean splitFirst, int tagValue) {
        // Depth span to sample: for example, baseSize 2.0 and spacingFactor 0.5 give 1.0.
        double size = baseSize * spacingFactor;
        if (size == 0.0) {
            size = fallbackSize;
        }
        double searchRange = extent;
        // Hint 0 takes priority over hint 1, which takes priority over the source map's own
        // bounded. A snap is accepted only within 0.01, and then the origin moves to the snapped
        // point.
        if (!fixed) {
            Bounded bounded = sourceMap.getBounded();
            if (hints != null) {
                if (hints[0] != null) {
                    bounded = hints[0];
                } else if (hints[1] != null) {
                    bounded = hints[1];
                }
            }
            SnapResult snap = SnapResult.snap(bounded, context,
                    0.1, getModel(), 2, null, false, 0, true, true);
            if (snap != null && snap.point != null && snap.distance < 0.01) {
                sourceMap = sourceMap.withSnap(sourceMap.getBounded(), snap.point);
            }
        }
        double halfWidth = getTileWidth() / 2.0;
        double halfHeight = getTileHeight() / 2.0;
        // Box model of half width and half height of the tile and half depth 0.5*size, wrapped in
        // an isolation layer that the sample grid uses.
        Geometry3 model = Geometry3.create(sourceMap, context,
                halfWidth, halfHeight, 0.5 * size,
                "", -1.0f, false, false, false, false, false);
        IsolationLayer layer = new IsolationLayer(model);
        List layers = new ArrayList<>();
        layers.add(layer);
        grid = new SampleGrid(getModel(), layers,
                TileFactory::new);
        // 1001 bins span the depth, with the middle one at index 500. Example: size 1.0 gives
        // stepSize about 0.000999, so center is (int)500.5 = 500, and extent 0.01 gives reach
        // ceil(10.01) = 11.
        int steps = 500;
        int totalSteps = 2 * steps + 1;
        double stepSize = size / totalSteps;
        int center = (int) (0.5 * size / stepSize);
        int reach = (int) Math.ceil(searchRange / stepSize);
        // Mode 3 uses a fixed reach of 20 bins instead of one derived from extent.
        if (mode == 3) {
            reach = 20;
        }
        grid.fillValues(sourceMap, stepSize, steps, reach,
                0.5 * getOffsetX(), 0.5 * getOffsetY());
        TileGenerator[] tiles = new TileGenerator[2];
        Counter3 searchLo = new Counter3();
        Counter3 searchHi = new Counter3();
        BoolCell useSourceMaps = new BoolCell();
        TileGenerator[] result = new TileGenerator[1];
        // Reads searchLo, searchHi and useSourceMaps when it is called, so each branch below sets
        // those cells before calling accept, and then reads the tile from result[0].
        Consumer<TileGenerator[]> evaluator = (TileGenerator[] out) -> {
            out[0] = null;
            out[0] = createBestTile(searchLo.get(), searchHi.get(),
                    startSplit, center, useSourceMaps.get(), mode,
                    0.5 * getOffsetX(), 0.5 * getOffsetY());
        };
        Point3f sourcePoint = new Point3f(sourceMap.getOrigin());
        // Every search starts from the center bin, index 500.
        searchLo.set(steps);
        // Sweep mode fills one tile per enabled flag: flag 0 searches up to gridA's last bin, and
        // flag 1 searches down to bin 0.
        if (sweepAll) {
            Histogram hist = grid.getGridA();
            for (int i = 0; i < 2; i++) {
                if (enabledFlags[i]) {
                    useSourceMaps.set(false);
                    searchHi.set(i == 0 ? hist.getBins().length - 1 : 0);
                    evaluator.accept(result);
                    tiles[i] = result[0];
                }
            }
        } else {
            Bounded bounded = null;
            if (hints != null) {
                if (hints[0] != null) {
                    bounded = hints[0];
                } else if (hints[1] != null) {
                    bounded = hints[1];
                }
            }
            // A hint skips the histogram search and converts the hint's depth into a bin. Example:
            // grid min -0.5, hint depth 0.1 and step 0.001 give bin 600.
            if (bounded != null) {
                double minSearch = grid.getGridB().getMin();
                double hintDistance = grid.getFrame().zOf(bounded);
                tiles[0] = createSubTile((int) ((hintDistance - minSearch) / stepSize),
                        center, mode != 3, 0.5 * getOffsetX(), 0.5 * getOffsetY());
            } else {
                useSourceMaps.set(true);
                // With tagging, tagValue 1 searches toward the top bin and any other value
                // searches toward bin 0.
                if (splitFirst) {
                    searchHi.set(tagValue == 1 ? totalSteps - 1 : 0);
                    evaluator.accept(result);
                    tiles[0] = result[0];
                } else {
                    // Searches upward, and except in mode 3 also downward.
                    TileGenerator bestBounded = null;
                    searchHi.set(totalSteps - 1);
                    evaluator.accept(result);
                    TileGenerator maxTile = result[0];
                    if (mode != 3) {
                        searchHi.set(0);
                        evaluator.accept(result);
                        bestBounded = result[0];
                    }
                    // keep whichever candidate lies closer to the source point
                    if (maxTile != null && maxTile.region != null) {
                        tiles[0] = maxTile;
                        double maxDist = VectorMath.distance(sourcePoint,
                                maxTile.region.getOrigin(), maxTile.region.getVector());
                        // Returns with the upward tile unless the downward tile exists and is
                        // strictly closer; a tie keeps the upward one. If the upward tile or its
                        // region is missing, the downward tile, possibly null, is used.
                        if (bestBounded == null || bestBounded.region == null
                                || !(VectorMath.distance(sourcePoint,
                                bestBounded.region.getOrigin(), bestBounded.region.getVector()) < maxDist)) {
                            return tiles;
                        }
                    }
                    tiles[0] = bestBounded;
                }
            }
        }
        return tiles;
    }

    /**
     * Returns a bin index of gridB, or -1. The window half-width in bins is ceil(extent /
     * binWidth), and minSep is passed on as the minimum separation. Mode 2 always runs a peak
     * search between from and to, seeded with any bin found near offset. Mode 3 searches from to
     * back past from by up to the window, clamped to the bin range. The default mode runs the peak
     * search only when the window search found nothing.
     */
    private int findSplitIndex(int from, int to, int offset, boolean useWindow, int minSep) {
        int result = -1;
        Histogram hist = grid.getGridB();
        double binWidth = hist.getBinWidth();
        int hsize = hist.size();
        hist.getMin();
        int steps = (int) Math.ceil(extent / binWidth);
        int dir = to < from ? -1 : 1;
        int[] bins = hist.getBins();
        switch (mode) {
            case MODE_TWO:
                if (useWindow && offset != -1) {
                    result = Histogram.findBinNear(bins, offset, steps, hsize, minSep);
                }
                result = Histogram.findPeakNear(bins, from, to, hsize, result, false, 0);
                break;
            case MODE_THREE:
                result = Histogram.findPeakNear(bins, to,
                        dir > 0 ? Math.max(from - steps, 0) : Math.min(from + steps, bins.length - 1),
                        hsize, -1, true, minSep);
                break;
            default:
                if (useWindow && offset != -1) {
                    result = Histogram.findBinNear(bins, offset, steps, hsize, minSep);
                }
                if (result == -1) {
                    result = Histogram.findPeakNear(bins, from, to, hsize, result,
                            true, minSep);
                }
                break;
        }
        return result;
    }

    /**
     * Index -1 means no split was found, so the result is null. relative is the split's distance
     * in bins from the center, which fillValues uses when resampling around the new frame.
     */
    private TileGenerator createSubTile(int index, int offset, boolean useWindow, double padX,
                                        double padY) {
        if (index == -1) {
            return null;
        }
        int relative = index - offset;
        Histogram hist = grid.getGridB();
        double binWidth = hist.getBinWidth();
        int hsize = hist.size();
        double c = hist.getMin();
        // The grid is rebuilt for the chosen bin before the frame is computed. The frame depth is
        // the bin's midpoint: min -0.5, width 0.001 and index 600 give 0.1005.
        grid.rebuild(index, extent);
        Frame2 frame = grid.computeFrame(sourceMap, getOffsetX(), getOffsetY(), context, getTarget(),
                sampleCount, c + (index + 0.5) * binWidth, mirrored, fixed, useWindow);
        if (frame == null) {
            return null;
        }
        grid.fillValues(frame, binWidth, hsize, relative, padX, padY);
        double gw = getTileWidth();
        double gh = getTileHeight();
        List list = new ArrayList<>();
        list.add(frame.pointAt(-gw / 2.0, -gh / 2.0, 0.0));
        list.add(frame.pointAt(-gw / 2.0, gh / 2.0, 0.0));
        list.add(frame.pointAt(gw / 2.0, gh / 2.0, 0.0));
        list.add(frame.pointAt(gw / 2.0, -gh / 2.0, 0.0));
        // The child copies settings and then shares this generator's map area, model and grid, and
        // gets the fitted frame as both its source map and its region.
        TileGenerator tile = new TileGenerator(null);
        tile.copyFrom(this);
        tile.setMap(mapArea);
        tile.setSourceMap(frame, context);
        tile.setModel(getModel());
        tile.points = list;
        tile.imageWidth = gw;
        tile.imageHeight = gh;
        tile.region = frame;
        tile.grid = grid;
        return tile;
    }

    /**
     * The minimum peak separation is the larger of 20% of the tallest gridB bin and minBinGap.
     * Example: a tallest bin of 50 and a gap of 10 give 10. searchSplits passes startSplit as
     * minBinGap and the center bin as offset.
     */
    private TileGenerator createBestTile(int from, int to, int minBinGap, int offset,
                                         boolean useWindow, int modeValue, double padX,
                                         double padY) {
        double minSpacing = 0.2;
        int maxBin = 0;
        Histogram hist = grid.getGridB();
        int[] bins = hist.getBins();
        for (int i = 0; i < bins.length; i++) {
            if (bins[i] > maxBin) {
                maxBin = bins[i];
            }
        }
        int csplit = findSplitIndex(from, to, offset, useWindow,
                Math.max((int) (minSpacing * maxBin), minBinGap));
        return createSubTile(csplit, offset, modeValue != 3, padX, padY);
    }

    /**
     * Returns false without writing anything when directory or baseName is unset, when the tile
     * has no points, region or size, or when the projection check fails.
     */
    private boolean renderImages(boolean force, boolean withDebug) {
        previewName = null;
        outputName = null;
        if (directory == null || baseName == null || DEFAULT_FORMAT == null) {
            return false;
        }
        boolean valid = true;
        valid = valid && points != null;
        valid = valid && region != null;
        valid = valid && imageWidth != 0.0;
        valid = valid && imageHeight != 0.0;
        if (!valid) {
            return false;
        }
        boolean trim = force;
        // Raises edgeThreshold to at least one division of the larger side: width 2, height 1 and
        // 100 divisions give 0.02.
        edgeThreshold = Math.max(Math.max(imageWidth, imageHeight) / divisions, edgeThreshold);
        Projector projector = new Projector(region, context, imageWidth, imageHeight,
                edgeThreshold, divisions, false, false, true, kernelSize);
        projector.setInvert(invertMask);
        List ranking = grid.getRanking();
        Map counts = grid.getSampleCounts();
        // The top-ranked grid entry supplies a label made of its owning document's title, if one
        // is found, followed by its index. In forced mode the label is added only when saveAlways
        // is set.
        FileEntry best = CollectionUtils.isEmpty(ranking) || ranking.get(0) == null
                ? null : (FileEntry) ((ItemRef) ranking.get(0)).get();
        Document5 owner = best != null ? AppContext5.lookup(best, Document5.class) : null;
        if (best != null) {
            String label = (owner != null ? owner.getTitle() : "") + String.valueOf(best.index());
            if (!trim || saveAlways) {
                projector.addLabel(counts, label, true);
            }
        }
        edgeThreshold = projector.computeScale();
        // Forced mode projects the ranked entries over half the extent; otherwise the grid checks
        // the projector's bounds.
        boolean ok = trim
                ? projector.project(ranking, 0.5 * extent, matchScore, false, false, null)
                : grid.checkBounds(projector, matchScore, false, false, null);
        if (!ok) {
            return false;
        }
        projector.finish();
        BufferedImage maskImage = projector.getMaskImage();
        BufferedImage distImage = projector.getDistanceImage();
        if (maskImage != null) {
            previewName = baseName + DEFAULT_FORMAT.extension();
            BufferedImage dest;
            double[] energy;
            if (withDebug) {
                // gradient of the distance samples towards the next finite neighbour
                energy = new double[maskImage.getHeight() * maskImage.getWidth()];
                // Takes a forward difference to the nearest finite sample within 5 pixels, divided
                // by the pixels stepped. Example: value 1.0, infinity at x+1 and 1.2 at x+2 give
                // gx = 0.1. If all 5 are infinite, the gradient is 0.
                int pw = maskImage.getWidth();
                int ph = maskImage.getHeight();
                int k = 5;
                for (int x = 0; x < pw; x++) {
                    for (int y = 0; y < ph; y++) {
                        double value = Projector.sampleAt(distImage, x, y);
                        if (value != Double.POSITIVE_INFINITY) {
                            double right = 0.0;
                            int samplesX = 0;
                            for (int d = 0; d < k && x + 1 + d < pw; d++) {
                                right = Projector.sampleAt(distImage, x + 1 + d, y);
                                samplesX++;
                                if (right != Double.POSITIVE_INFINITY) {
                                    break;
                                }
                            }
                            double below = 0.0;
                            int samplesY = 0;
                            for (int d = 0; d < k && y + 1 + d < ph; d++) {
                                below = Projector.sampleAt(distImage, x, y + 1 + d);
                                samplesY++;
                                if (below != Double.POSITIVE_INFINITY) {
                                    break;
                                }
                            }
                            double gx = samplesX != 0 && right != Double.POSITIVE_INFINITY
                                    ? (right - value) / samplesX : 0.0;
                            double gy = samplesY != 0 && below != Double.POSITIVE_INFINITY
                                    ? (below - value) / samplesY : 0.0;
                            double mag = Math.sqrt(gy * gy + gx * gx);
                            if (mag != 0.0) {
                                energy[y * pw + x] = 1000.0 * mag;
                            }
                        }
                    }
                }
                dest = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_RGB);
                // Energies at or below 3 are skipped, and the rest are capped at 100 and scaled to
                // 0..255. The colour is written both to the debug image and into the mask itself,
                // so the saved preview and the second debug pass see this overlay.
                double lo = 3.0;
                double hi = 100.0;
                for (int x = 0; x < pw; x++) {
                    for (int y = 0; y < ph; y++) {
                        double raw = Math.abs(energy[y * pw + x]);
                        if (!(raw <= lo)) {
                            raw = Math.min(raw, hi) / hi;
                            int c = Shader.argb(0, (int) (raw * 255),
                                    0, 0);
                            dest.setRGB(x, y, c);
                            maskImage.setRGB(x, y, c);
                        }
                    }
                }
                ImageUtil.save(dest, directory.resolve(decodedStrings[3]).toFile(),
                        DEFAULT_FORMAT);
            }
            if (withDebug) {
                // luminance gradient of the preview towards the next non-black neighbour
                energy = new double[maskImage.getHeight() * maskImage.getWidth()];
                int pw = maskImage.getWidth();
                int ph = maskImage.getHeight();
                // Looks only 2 pixels ahead and treats zero luminance as empty; a run of zeros
                // still yields a difference against 0.
                int k = 2;
                for (int x = 0; x < pw; x++) {
                    for (int y = 0; y < ph; y++) {
                        double value = ImageUtil.luminance(maskImage.getRGB(x, y));
                        double right = 0.0;
                        int samplesX = 0;
                        for (int d = 0; d < k && x + 1 + d < pw; d++) {
                            right = ImageUtil.luminance(maskImage.getRGB(x + 1 + d, y));
                            samplesX++;
                            if (right != 0.0) {
                                break;
                            }
                        }
                        double below = 0.0;
                        int samplesY = 0;
                        for (int d = 0; d < k && y + 1 + d < ph; d++) {
                            below = ImageUtil.luminance(maskImage.getRGB(x, y + 1 + d));
                            samplesY++;
                            if (below != 0.0) {
                                break;
                            }
                        }
                        double gx = samplesX != 0 ? (right - value) / samplesX : 0.0;
                        double gy = samplesY != 0 ? (below - value) / samplesY : 0.0;
                        double mag = Math.sqrt(gy * gy + gx * gx);
                        energy[y * pw + x] = mag;
                    }
                }
                dest = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_RGB);
                double lo = ColorScales.lowThreshold;
                double hi = ColorScales.highThreshold;
                for (int x = 0; x < pw; x++) {
                    for (int y = 0; y < ph; y++) {
                        double raw = Math.abs(energy[y * pw + x]);
                        // Only energies strictly between the two ColorScales thresholds are drawn,
                        // scaled by the upper threshold.
                        if (raw <= lo || raw >= hi) {
                            continue;
                        }
                        raw = Math.min(raw, hi) / hi;
                        int c = Shader.argb(0, 0,
                                (int) (raw * 255), 0);
                        dest.setRGB(x, y, c);
                    }
                }
                ImageUtil.save(dest, directory.resolve(decodedStrings[1]).toFile(),
                        DEFAULT_FORMAT);
            }
            // The preview is saved under baseName plus the format extension, and the image key for
            // that file is invalidated after the write.
            File previewFile = directory.resolve(previewName).toFile();
            ImageUtil.save(maskImage, previewFile, DEFAULT_FORMAT);
            ImageKeyFactory.keyFor(previewFile).invalidate();
        }
        // The distance image is saved as PNG under baseName, a string-table suffix and the PNG
        // extension.
        if (distImage != null) {
            outputName = baseName + decodedStrings[5] + ImageFormat.PNG.extension();
            File outputFile = directory.resolve(outputName).toFile();
            ImageUtil.save(distImage, outputFile, ImageFormat.PNG);
            ImageKeyFactory.keyFor(outputFile).invalidate();
        }
        // Reached only after the projection succeeds, whether or not either image was present.
        generated = true;
        return true;
    }

    // Decodes the class's string table.
    static {
        // Six slots, filled in order by two passes over a source string.
        String[] decoded = new String[6];
        int decodedIndex = 0;
        String source = "";
        int sourceLength = source.length();
        // First pass: the first chunk has length 4 and the XOR seed is 37.
        char chunkLength = 4;
        int pos = -1;
        int seed = 37;
        boolean secondPass = false;
        while (true) {
            pos++;
            // pos was advanced past the length character, so the chunk starts right after it.
            char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values chosen by the character's index mod 7.
                switch (i % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                // Each character is XORed with seed ^ mask.
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            decoded[decodedIndex++] = new String(chars).intern();
            pos += chunkLength;
            // The character after a chunk gives the next chunk's length; the increment at the top
            // of the loop then skips that character.
            if (pos < sourceLength) {
                chunkLength = source.charAt(pos);
                continue;
            }
            if (secondPass) {
                break;
            }
            // Second pass: a new source, a first chunk of length 21 and seed 82; the loop ends
            // after this pass is used up.
            source = "";
            sourceLength = source.length();
            chunkLength = 21;
            pos = -1;
            seed = 82;
            secondPass = true;
        }
        decodedStrings = decoded;
    }
}
