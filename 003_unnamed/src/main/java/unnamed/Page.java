/*
 * Models one image page placed on a ground plane. A pair of pixel corners and a pair of world
 * corners define a 2D similarity transform between image pixels and world X/Z, which is stored as
 * a matrix together with its inverse. A page starts as a 512×512 default and can then be filled
 * from XML by loadFromXml, written back by writeXml, or copied with copyFrom. After any change to
 * the corners, updateTransforms(true) must run before mapPoint, toLocal, toGlobal or getScale give
 * matching results; applyTransform, commitCorners and setSize all do this. File access goes
 * through an Exportable for LOC_RAW and PUBLISHED pages, while a static default level shared by
 * all pages changes how coordinate text is split and whether loaded corners are accepted.
 */
package unnamed;

import geom.DoublePoint2;
import geom.DoublePoint3;
import geom.FloatPoint2;
import geom.FloatPoint3;
import geom.Matrix2;
import geom.Point3;
import geom.Point32;
import geom.Rotation2;
import geom.Transform;
import geom.Vector4;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Equality and hashing cover the same fourteen fields and leave out state, altText and both
 * matrices, so two pages that differ only in those compare equal.
 */
public class Page implements PatchRegion {
    private static final String fileNameKey;
    /**
     * Staging set of corners edited through the setAltPoint methods. It has no effect on the
     * transform until commitCorners copies it into corners.
     */
    @NotNull
    private ValueSnapshot altCorners;
    private static final String sizeKey;
    private static final String cornerDKey;
    private static final String cornerCKey;
    private static final String cornerBKey;
    private static final String cornerAKey;
    private static final String auxKey;
    private static final String secondAuxKey;
    private static final String rangeMaxKey;
    private static final String rangeMinKey;
    private static final String dpiKey;
    private static final String tagKey;
    private static final String titleKey;
    private static final String indexKey;
    public static final String pathTagKey;
    public static final String stateKey;
    public static final String sharedKey;
    public static final String extraKey;
    public static final String tagValue;
    /**
     * Edge length in pixels used when no real image size is known. setSize divides pixel sizes by
     * 10, so 512 pixels give a world extent of 51.2, which matches DEFAULT_EXTENT.
     */
    public static final int DEFAULT_IMAGE_SIZE = 512;
    public static final float DEFAULT_EXTENT = 51.2F;
    /**
     * Bounds that every new page starts with. The constructor also uses the minimum, 0.0, as the
     * initial dpi, which becomes the world Y of both default world corners.
     */
    private static final double DEFAULT_RANGE_MIN = 0.0;
    private static final double DEFAULT_RANGE_MAX = 5.0;
    /**
     * Cleared when loadFromXml cannot read all four corners; needsConversion then reports true
     * whatever the state is.
     */
    private boolean valid;
    @Deprecated
    private FloatPoint2 size;
    private boolean visible;
    private String title;
    private String label;
    private String altText;
    /**
     * Maps world (X, Z) to pixel (u, v) in homogeneous form, as built by buildTransform. toLocal
     * applies it.
     */
    @Nullable
    private Matrix2 transform;
    /**
     * Maps pixels back to world X/Z. It is recomputed from transform every time transform is
     * rebuilt, and mapPoint and toGlobal use it.
     */
    @Nullable
    private Matrix2 inverseTransform;
    @Nullable
    private Path path;
    @Nullable
    private String fileName;
    @Deprecated
    @Nullable
    private Rotation2 rotation;
    @Deprecated
    private double scaleFactor;
    /**
     * firstU and secondU are pixel corners, and firstX and secondX are the matching world corners.
     * buildTransform maps each world corner onto its pixel corner.
     */
    @NotNull
    private ValueSnapshot corners;
    private double dpi;
    private DoubleRange range;
    /**
     * True only after loadFromXml found both range bounds finite. The range object itself is kept
     * either way.
     */
    private boolean hasRange;
    private int level;
    @NotNull
    private PageState state;
    /**
     * Shared by every Page. The no-argument constructor raises it when Checks.isReady() is false.
     * While it is nonzero, getDefaultDpi returns 0, readCorners rejects loaded corners, and
     * splitValues never splits on tabs.
     */
    private static int defaultLevel;
    private static final String[] lookupStrings;

    public void setState(PageState newState) {
        this.state = newState;
    }

    public PageState getState() {
        return this.state;
    }

    public void setVisible(boolean newVisible) {
        this.visible = newVisible;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setFileName(String newFileName) {
        this.fileName = newFileName;
    }

    public boolean getValid() {
        return this.valid;
    }

    /**
     * A page that failed to load its corners counts as needing conversion regardless of its state.
     */
    public boolean needsConversion() {
        return !this.getValid() || this.getState() == PageState.UNCONVERTED;
    }

    public boolean isRawLocation() {
        return this.getState() == PageState.LOC_RAW;
    }

    public boolean isPublished() {
        return this.getState() == PageState.PUBLISHED;
    }

    /**
     * Same value as getScale: the length of the matrix's first column, which is the uniform
     * pixels-per-world-unit factor.
     */
    public double getScaleX() {
        return computeScale(this.transform);
    }

    public double getDefaultWidth() {
        return DEFAULT_EXTENT;
    }

    public double getDefaultHeight() {
        return DEFAULT_EXTENT;
    }

    public FloatPoint3 getCornerA() {
        return this.corners.firstX;
    }

    public FloatPoint2 getCornerB() {
        return this.corners.firstU;
    }

    public FloatPoint3 getCornerC() {
        return this.corners.secondX;
    }

    public FloatPoint2 getCornerD() {
        return this.corners.secondU;
    }

    public FloatPoint3 getAltCornerA() {
        return this.altCorners.firstX;
    }

    public FloatPoint3 getAltCornerC() {
        return this.altCorners.secondX;
    }

    public FloatPoint2 getAltCornerB() {
        return this.altCorners.firstU;
    }

    public FloatPoint2 getAltCornerD() {
        return this.altCorners.secondU;
    }

    public void setAltPointA(FloatPoint3 point) {
        this.altCorners.setFirstX(point);
    }

    public void setAltPointC(FloatPoint3 point) {
        this.altCorners.setSecondX(point);
    }

    public void setAltPointB(FloatPoint2 point) {
        this.altCorners.setFirstU(point);
    }

    public void setAltPointD(FloatPoint2 point) {
        this.altCorners.setSecondU(point);
    }

    public boolean hasPath() {
        return this.path != null;
    }

    public String getTitle() {
        return this.title;
    }

    public String getLabel() {
        return this.label;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setPath(Path newPath) {
        this.setPath(newPath, null);
    }

    public void setPath(Path newPath, Exportable exportable) {
        this.setPath(newPath, exportable, false);
    }

    /**
     * The image is read through updateSize only when refreshSize is true. The two shorter
     * overloads never refresh, so the corners keep their previous size.
     */
    public void setPath(Path newPath, Exportable exportable, boolean refreshSize) {
        this.path = newPath;
        if (refreshSize) {
            this.updateSize(exportable);
        }

    }

    public Path getPath() {
        return this.path;
    }

    @Nullable
    public Path resolvePath(@Nullable Exportable exportable) {
        Path resolved;
        // UNCONVERTED pages use their stored path directly. LOC_RAW and PUBLISHED pages ask the
        // Exportable to locate the path for the current state and get null without one. Any other
        // state gives null.
        switch (this.getState()) {
            case UNCONVERTED:
                resolved = this.getPath();
                break;
            case LOC_RAW:
            case PUBLISHED:
                if (exportable == null) {
                    resolved = null;
                } else {
                    Path currentPath = this.getPath();
                    PageState currentState = this.state;
                    resolved = exportable.locate(currentPath, currentState);
                }
                break;
            default:
                resolved = null;
        }

        return resolved;
    }

    @Nullable
    public String getPathName() {
        return this.hasPath() ? this.path.getFileName().toString() : null;
    }

    @Nullable
    public String getDisplayName() {
        // Like getPathName, but the name is passed through FileNameUtils.removeSuffix with the
        // suffix held in lookupStrings[38].
        return this.hasPath() ? FileNameUtils.removeSuffix(this.path.getFileName().toString(), lookupStrings[38]) : null;
    }

    /**
     * Builds a 512×512 default page; fields take the values of the second group of assignments.
     * dpi must be set from the range before resetSize, because setSize uses it as the Y of both
     * world corners.
     */
    public Page() {
        int currentLevel = getDefaultLevel();
        this.title = null;
        this.label = null;
        this.altText = "";
        this.transform = null;
        this.inverseTransform = null;
        this.path = null;
        this.fileName = null;
        this.rotation = null;
        this.scaleFactor = 1.0D;
        this.size = new FloatPoint2(0.0F, 0.0F);
        this.corners = new ValueSnapshot();
        this.altCorners = new ValueSnapshot();
        this.hasRange = false;
        this.level = 0;
        this.state = PageState.UNCONVERTED;
        this.visible = true;
        this.valid = true;
        this.title = "";
        this.label = lookupStrings[24];
        this.rotation = new Rotation2(1.0F, 0.0F);
        this.level = 0;
        this.hasRange = false;
        this.range = new DoubleRange(DEFAULT_RANGE_MIN, DEFAULT_RANGE_MAX);
        this.dpi = this.range.getMin();
        this.resetSize();
        // The shared default level goes up by one for every page built while Checks.isReady() is
        // false, which changes parsing for all pages created afterwards.
        if (!Checks.isReady()) {
            currentLevel++;
            setDefaultLevel(currentLevel);
        }
    }

    private boolean resetSize() {
        return this.setSize(DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE);
    }

    /**
     * Returns false, leaving the corners untouched, when there is no Exportable or the path cannot
     * be resolved.
     */
    public boolean updateSize(@Nullable Exportable exportable) {
        if (exportable == null) {
            return false;
        } else {
            Path resolved = this.resolvePath(exportable);
            if (CollectionUtil.isNull(resolved)) {
                return false;
            } else {
                Dimension dimension = Gfx.readDimensions(resolved.toFile());
                // Unreadable dimensions fall back to the 512×512 default and return true. Readable
                // dimensions are cast to int and passed to setSize.
                return dimension == null ? this.resetSize() : this.setSize((int)dimension.getWidth(), (int)dimension.getHeight());
            }
        }
    }

    /**
     * Places the first pixel corner at (0, 0) and the first world corner at the origin, with Y
     * taken from dpi. The transform is then rebuilt so the mapping matches the new size.
     */
    private boolean setSize(int width, int height) {
        if (width > 0 && height > 0) {
            float divisor = 10.0F;
            float scaledWidth = (float)width / divisor;
            float scaledHeight = (float)height / divisor;
            this.corners.firstU = new FloatPoint2(0.0F, 0.0F);
            this.corners.firstX = new FloatPoint3(0.0F, (float)this.dpi, 0.0F);
            this.corners.secondU = new FloatPoint2((float)width - 1.0F, (float)height - 1.0F);
            // The second world corner runs to negative X and Z. For example, 1024×768 gives
            // secondU (1023, 767) and secondX (-102.4, dpi, -76.8), so one world unit spans about
            // ten pixels.
            this.corners.secondX = new FloatPoint3(-scaledWidth, (float)this.dpi, -scaledHeight);
            this.updateTransforms(true);
            return true;
        } else {
            // Zero or negative sizes are logged, leave the corners and transform unchanged, and
            // return false.
            Log.logger.error(String.format(lookupStrings[40], width, height));
            return false;
        }
    }

    /**
     * Sets every field to a known value and then copies from source. transform and
     * inverseTransform are not copied and stay null here, so mapPoint returns a default point
     * until updateTransforms or applyTransform runs; altText stays empty.
     */
    public Page(Page source) {
        this.title = null;
        this.label = null;
        this.altText = "";
        this.transform = null;
        this.inverseTransform = null;
        this.path = null;
        this.fileName = null;
        this.rotation = null;
        this.scaleFactor = 1.0D;
        this.size = new FloatPoint2(0.0F, 0.0F);
        this.corners = new ValueSnapshot();
        this.altCorners = new ValueSnapshot();
        this.hasRange = false;
        this.level = 0;
        this.copyFrom(source);
    }

    /**
     * Unlike the copy constructor, this starts from a default page. The copy therefore keeps the
     * default 512×512 matrices rather than ones built from the source corners until
     * updateTransforms(true) runs, and construction may raise the shared default level.
     */
    public static Page copyOf(Page source) {
        Page copy = new Page();
        copy.copyFrom(source);
        return copy;
    }

    /**
     * Rotation, size, both corner sets and range get fresh copies, so later edits to either page
     * do not reach the other. Path and the strings are shared references. altText, transform and
     * inverseTransform are left as they were.
     */
    public void copyFrom(Page source) {
        this.title = source.title;
        this.label = source.label;
        this.path = source.path;
        this.fileName = source.fileName;
        this.rotation = new Rotation2(source.rotation);
        this.size = new FloatPoint2(source.size);
        this.corners = new ValueSnapshot(source.corners);
        this.altCorners = new ValueSnapshot(source.altCorners);
        this.range = new DoubleRange(source.range);
        this.visible = source.visible;
        this.valid = source.valid;
        this.scaleFactor = source.scaleFactor;
        this.dpi = source.dpi;
        this.level = source.level;
        this.hasRange = source.hasRange;
        this.state = source.state;
    }

    public boolean hasRange() {
        return this.hasRange;
    }

    public DoubleRange getRange() {
        return this.range;
    }

    public int getLevel() {
        return this.level;
    }

    // Collapses separators, then splits on tabs or spaces.
    private String[] splitValues(String text) {
        // A tab-split result is returned only while the default level is 0. Otherwise, or when no
        // tab is present, the text is split on single spaces.
        String trimmed = text.trim();
        int currentLevel = getDefaultLevel();
        String cleaned = trimmed.replaceAll("", "");
        if (currentLevel != 0) {
            cleaned = cleaned.replaceAll(lookupStrings[29], " ");
        }
        while (cleaned.contains(lookupStrings[19])) {
            cleaned = cleaned.replaceAll(lookupStrings[29], " ");
        }

        if (cleaned.contains("\t")) {
            String[] parts = cleaned.split("\t");
            if (currentLevel == 0) {
                return parts;
            }
        }
        return cleaned.split(" ");
    }

    /**
     * Reads fields in a fixed order: title comes first so corner errors can name the page, the
     * transform is built right after the corners, and range and dpi follow.
     */
    public void loadFromXml(Element element) {
        this.title = XmlUtils.getTagText(element, lookupStrings[4]);
        this.label = XmlUtils.getTagText(element, lookupStrings[20]);
        this.level = XmlUtils.getIntValue(element, lookupStrings[33]);
        String pathText = XmlUtils.getTagText(element, lookupStrings[2]);
        String stateText = XmlUtils.getTagText(element, lookupStrings[14]);
        // PUBLISHED is passed as the fallback, which matches writeXml: it writes the state tag
        // only for other states.
        this.state = CollectionUtil.parseEnum(PageState.class, stateText, PageState.PUBLISHED);
        if (!CollectionUtil.isEmpty(pathText)) {
            // Uses the one-argument setPath, so the image is not read here and its size is not
            // refreshed.
            this.setPath(Paths.get(pathText));
        }
        // Alt text is taken only when the first element with this tag carries the expected
        // attributes and value; otherwise altText keeps its current value.
        Element imageElement = (Element) element.getElementsByTagName(lookupStrings[47]).item(0);
        if (imageElement != null) {
            if (imageElement.hasAttribute(lookupStrings[18])) {
                if (imageElement.getAttribute(lookupStrings[48]).equals(lookupStrings[46])) {
                    if (imageElement.hasAttribute(lookupStrings[13])) {
                        this.setAltText(imageElement.getAttribute(lookupStrings[0]));
                    }
                }
            }
        }

        // If readCorners fails, the transform is not rebuilt and keeps its earlier value, while
        // corners parsed before the failure are already stored.
        this.valid = false;
        this.valid = this.readCorners(element);
        if (this.valid) {
            this.applyTransform();
        }
        // Each bound is looked up under two tags, the second being the fallback. Only when both
        // are finite is range replaced and hasRange set; for example, min 0.5 with no max keeps
        // the old range and leaves hasRange false.
        double rangeMin = XmlUtils.getDoubleTagText(element, lookupStrings[32], Double.NaN);
        if (Double.isNaN(rangeMin)) {
            rangeMin = XmlUtils.getDoubleTagText(element, lookupStrings[10], Double.NaN);
        }
        double rangeMax = XmlUtils.getDoubleTagText(element, lookupStrings[25], Double.NaN);
        if (Double.isNaN(rangeMax)) {
            rangeMax = XmlUtils.getDoubleTagText(element, lookupStrings[49], Double.NaN);
        }
        this.hasRange = false;
        if (Double.isFinite(rangeMin) && Double.isFinite(rangeMax)) {
            this.range = new DoubleRange(rangeMin, rangeMax);
            this.hasRange = true;
        }
        // A missing dpi falls back to the range minimum, which at this point is either the range
        // just loaded or the previous one.
        this.dpi = XmlUtils.getDoubleTagText(element, lookupStrings[5], Double.NaN);
        if (Double.isNaN(this.dpi) && this.range != null) {
            this.dpi = this.range.getMin();
        }
        // The file-name tag is optional. When present it replaces fileName, which decides whether
        // writeXml emits corners and size.
        String fileNameText = XmlUtils.getTagText(element, lookupStrings[11]);
        if (fileNameText != null) {
            this.setFileName(fileNameText);
        }
    }

    public double getDpi() {
        return this.dpi;
    }

    public void setDpi(double newDpi) {
        this.dpi = newDpi;
    }

    /**
     * Always rebuilds both matrices from the current corners, even if they already exist.
     */
    public void applyTransform() {
        this.updateTransforms(true);
    }

    private boolean readCorners(Element element) {
        // getDefaultDpi() is 70 at default level 0 and 0 otherwise. Each step continues only while
        // it is nonzero, so at a nonzero level this always returns false.
        int dpiFlag = getDefaultDpi();
        // Corners are read in order A, B, C, D. The first one that is missing or has too few
        // values is logged with the page title and ends the read, leaving earlier corners in
        // place.
        FloatPoint3 cornerA = this.parseVector3(XmlUtils.getTagText(element, lookupStrings[30]));
        if (cornerA != null) {
            this.corners.firstX = cornerA;
            if (dpiFlag != 0) {
                FloatPoint2 cornerB = this.parseVector2(XmlUtils.getTagText(element, lookupStrings[22]));
                if (cornerB != null) {
                    this.corners.firstU = cornerB;
                    if (dpiFlag != 0) {
                        FloatPoint3 cornerC = this.parseVector3(XmlUtils.getTagText(element, lookupStrings[26]));
                        if (cornerC != null) {
                            this.corners.secondX = cornerC;
                            if (dpiFlag != 0) {
                                FloatPoint2 cornerD = this.parseVector2(XmlUtils.getTagText(element, lookupStrings[45]));
                                if (cornerD != null) {
                                    this.corners.secondU = cornerD;
                                    if (dpiFlag != 0) {
                                        return true;
                                    }
                                }
                                Log.logger.error(lookupStrings[41] + this.title + lookupStrings[15]);
                                return false;
                            }
                        }
                        Log.logger.error(lookupStrings[41] + this.title + lookupStrings[44]);
                        return false;
                    }
                }
                Log.logger.error(lookupStrings[41] + this.title + lookupStrings[42]);
                return false;
            }
        }
        Log.logger.error(lookupStrings[39] + this.title + lookupStrings[8]);
        return false;
    }

    /**
     * Needs at least two values; a third sets z, otherwise z keeps FloatPoint3's default. A bad
     * number makes Float.parseFloat throw NumberFormatException, which neither this method nor
     * loadFromXml catches. The point is passed through GeometryUtils.inverseTransformPoint3f
     * before it is returned.
     */
    private FloatPoint3 parseVector3(String text) {
        String[] parts = text != null ? this.splitValues(text) : null;
        if (!CollectionUtil.isEmpty(parts)) {
            FloatPoint3 point = new FloatPoint3();
            point.x = Float.parseFloat(parts[0].trim());
            point.y = Float.parseFloat(parts[1].trim());
            if (parts.length > 2) {
                point.z = Float.parseFloat(parts[2].trim());
            }

            return GeometryUtils.inverseTransformPoint3f(point);
        }
        return null;
    }

    /**
     * Returns null for fewer than two values and ignores values past the second; for example, "10
     * 20 30" gives (10, 20).
     */
    private FloatPoint2 parseVector2(String text) {
        String[] parts = text != null ? this.splitValues(text) : null;
        if (parts != null && parts.length > 1) {
            FloatPoint2 point = new FloatPoint2();
            point.x = Float.parseFloat(parts[0].trim());
            point.y = Float.parseFloat(parts[1].trim());
            return point;
        }
        return null;
    }

    public void writeXml(Document document, Element element, int index) {
        // The main block is written only when the page has a path or still needs conversion.
        // fileName is written after it in either case.
        if (this.path != null || this.needsConversion()) {
            // lookupStrings[12] is the same entry as indexKey, and the [31] and [35] entries used
            // below are those of titleKey and tagValue.
            XmlWriter.write(document, element, lookupStrings[12], String.valueOf(index));
            if (!CollectionUtil.isEmpty(this.title)) {
                XmlWriter.write(document, element, lookupStrings[31], this.title);
            }
            XmlWriter.write(document, element, tagKey, lookupStrings[35]);
            XmlWriter.write(document, element, pathTagKey, this.getPath());
            // PUBLISHED is left out because loadFromXml falls back to PUBLISHED when the state tag
            // is absent.
            if (this.state != PageState.PUBLISHED) {
                XmlWriter.write(document, element, stateKey, this.state.name());
            }

            // Non-finite values are skipped, so a NaN dpi or bound is never written.
            if (Double.isFinite(this.dpi)) {
                XmlWriter.write(document, element, dpiKey, String.valueOf(this.dpi));
            }

            if (this.range != null && Double.isFinite(this.getRange().getMin())) {
                XmlWriter.write(document, element, rangeMinKey, String.valueOf(this.getRange().getMin()));
            }

            if (this.range != null && Double.isFinite(this.getRange().getMax())) {
                XmlWriter.write(document, element, rangeMaxKey, String.valueOf(this.getRange().getMax()));
            }

            // Corners and size are written only for pages without a fileName.
            if (this.fileName == null) {
                String cornerText = Account.formatPoint3f(this.getCornerA());
                XmlWriter.write(document, element, cornerAKey, cornerText);
                // Pixel coordinates are rounded to three decimals and then truncated to int. For
                // example, 510.9996 becomes 511.0 and then 511, while 10.7 becomes 10.
                float cornerBX = (float)((double)Math.round(this.getCornerB().x * Math.pow(10.0D, 3.0D)) / Math.pow(10.0D, 3.0D));
                float cornerBY = (float)((double)Math.round(this.getCornerB().y * Math.pow(10.0D, 3.0D)) / Math.pow(10.0D, 3.0D));
                String pixelText = String.valueOf((int)cornerBX) + " " + String.valueOf((int)cornerBY);
                XmlWriter.write(document, element, cornerBKey, pixelText);
                cornerText = Account.formatPoint3f(this.getCornerC());
                XmlWriter.write(document, element, cornerCKey, cornerText);
                float cornerDX = (float)((double)Math.round(this.getCornerD().x * Math.pow(10.0D, 3.0D)) / Math.pow(10.0D, 3.0D));
                float cornerDY = (float)((double)Math.round(this.getCornerD().y * Math.pow(10.0D, 3.0D)) / Math.pow(10.0D, 3.0D));
                pixelText = String.valueOf((int)cornerDX) + " " + String.valueOf((int)cornerDY);
                XmlWriter.write(document, element, cornerDKey, pixelText);
                document.createElement(lookupStrings[17]);
                // Written as two integers separated by a space, the same form splitValues reads
                // back.
                String sizeText = (int)this.size.x + " " + (int)this.size.y;
                XmlWriter.write(document, element, sizeKey, sizeText);
            }
        }

        if (this.fileName != null) {
            XmlWriter.write(document, element, fileNameKey, this.fileName);
        }

    }

    public void setAltText(String newAltText) {
        this.altText = newAltText;
    }

    public String getAltText() {
        return this.altText;
    }

    /**
     * Uses the absolute value of y, so the result lies between 0 and π. The default rotation (1,
     * 0) gives 0, and (0, -1) gives π/2, just as (0, 1) does.
     */
    public double getRotation() {
        return this.rotation.y > 0.0F ? Math.atan2(this.rotation.y, this.rotation.x) : Math.atan2(-this.rotation.y, this.rotation.x);
    }

    public void resetAltCorners() {
        this.altCorners.reset();
    }

    /**
     * Copying must come before the reset, which would otherwise wipe the new corners. The
     * transform is then rebuilt so the mapping methods see the committed corners.
     */
    public void commitCorners() {
        this.corners.copyFrom(this.altCorners);
        this.resetAltCorners();
        this.updateTransforms(true);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            Page otherPage = (Page)other;
            return this.isEqualTo(otherPage);
        } else {
            return false;
        }
    }

    /**
     * Compares fields one by one and stops at the first difference. The same fourteen fields feed
     * hashCode, which keeps equals and hashCode consistent.
     */
    public boolean isEqualTo(Page other) {
        if (other == null) {
            return false;
        } else {
            return !CollectionUtil.equal(this.visible, other.visible) ? false : (!CollectionUtil.equal(this.valid, other.valid) ? false : (!CollectionUtil.equal(this.size, other.size) ? false : (!CollectionUtil.equal(this.title, other.title) ? false : (!CollectionUtil.equal(this.label, other.label) ? false : (!CollectionUtil.equal(this.path, other.path) ? false : (!CollectionUtil.equal(this.fileName, other.fileName) ? false : (!CollectionUtil.equal(this.rotation, other.rotation) ? false : (!CollectionUtil.equal(this.scaleFactor, other.scaleFactor) ? false : (!CollectionUtil.equal(this.corners, other.corners) ? false : (!CollectionUtil.equal(this.altCorners, other.altCorners) ? false : (!CollectionUtil.equal(this.dpi, other.dpi) ? false : (!CollectionUtil.equal(this.range, other.range) ? false : CollectionUtil.equal(this.level, other.level)))))))))))));
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.visible, this.valid, this.size, this.title, this.label, this.path, this.fileName, this.rotation, this.scaleFactor, this.corners, this.altCorners, this.dpi, this.range, this.level);
    }

    /**
     * A relative result is resolved against the Exportable's root directory; for example,
     * images/a.png under root dir gives dir/images/a.png.
     */
    public Path getAbsolutePath(Exportable exportable) {
        Path resolved = this.resolvePath(exportable);
        if (CollectionUtil.isNull(resolved)) {
            return null;
        } else {
            return resolved.isAbsolute() ? resolved : exportable.getRootDirectory().resolve(resolved);
        }
    }

    /**
     * UNCONVERTED pages report true without deleting anything. For other states, a path that
     * cannot be resolved gives false, and Files.delete failures, including a missing file, are
     * logged and give false.
     */
    public boolean deleteFile(Exportable exportable) {
        if (this.getState() != PageState.UNCONVERTED) {
            Path resolved = this.resolvePath(exportable);
            try {
                if (CollectionUtil.isNull(resolved)) {
                    return false;
                }

                Files.delete(resolved);
                return true;
            } catch (IOException e) {
                Log.logger.error(Log.formatThrowable(e));
                return false;
            }
        }

        return true;
    }

    @NotNull
    public void updateTransforms(boolean force) {
        // With force false, the matrices are built only when none exist, so corner changes need
        // force true. The inverse is recomputed alongside so both matrices always describe the
        // same mapping.
        if (force || this.transform == null) {
            FloatPoint2 cornerB = this.getCornerB();
            FloatPoint2 cornerD = this.getCornerD();
            FloatPoint3 cornerA = this.getCornerA();
            FloatPoint3 cornerC = this.getCornerC();
            this.transform = buildTransform(cornerB, cornerD, cornerA, cornerC);
            this.inverseTransform = MatrixUtil.invert(this.transform);
        }

    }

    // Solves for the similarity transform that maps the two world corners onto the two pixel corners.
    @NotNull
    protected static Matrix2 buildTransform(FloatPoint2 pixelFirst, FloatPoint2 pixelSecond, FloatPoint3 worldFirst, FloatPoint3 worldSecond) {
        int dpiFlag = getDefaultDpi();
        // Each world corner (X, Z) contributes rows [X, -Z, 1, 0] and [Z, X, 0, 1] for the
        // unknowns a, b, tx, ty. This gives u = aX - bZ + tx and v = bX + aZ + ty, and world Y
        // plays no part.
        Transform system = new Transform();
        system.m00 = worldFirst.getX();
        system.m01 = -worldFirst.getZ();
        system.m02 = 1.0D;
        system.m10 = worldFirst.getZ();
        system.m11 = worldFirst.getX();
        system.m13 = 1.0D;
        system.m20 = worldSecond.getX();
        system.m21 = -worldSecond.getZ();
        system.m22 = 1.0D;
        system.m30 = worldSecond.getZ();
        system.m31 = worldSecond.getX();
        system.m33 = 1.0D;
        Transform inverted = MatrixUtil.invertTransform(system);
        Vector4 pixels = new Vector4(pixelFirst.getX(), pixelFirst.getY(), pixelSecond.getX(), pixelSecond.getY());
        Vector4 solution = new Vector4(pixels);
        inverted.transform(solution);
        // The solution becomes [[a, -b, tx], [b, a, ty], [0, 0, 1]]. For the 512×512 default,
        // corners (0, 0)->(0, 0) and (-51.2, -51.2)->(511, 511) give tx = ty = 0, b = 0 and a =
        // -511/51.2 ≈ -9.98.
        Matrix2 result = new Matrix2();
        result.m00 = solution.x;
        result.m01 = -solution.y;
        result.m02 = solution.z;
        result.m10 = solution.y;
        result.m11 = solution.x;
        result.m12 = solution.w;
        result.m22 = 1.0D;
        if (dpiFlag == 0) {
            Checks.require(!Checks.isReady());
        }

        return result;
    }

    public double getScale() {
        return computeScale(this.transform);
    }

    /**
     * sqrt(a² + b²) is the pixels-per-world-unit factor of the similarity; for the default page it
     * is about 9.98.
     */
    private static double computeScale(Matrix2 matrix) {
        return Math.sqrt(matrix.m00 * matrix.m00 + matrix.m10 * matrix.m10);
    }

    @NotNull
    public DoublePoint3 mapPoint(double pixelX, double pixelY) {
        // Without an inverse matrix, a default-constructed point is returned. Otherwise the pixel
        // maps onto the world plane Y = 0; with the default page, pixel (511, 511) maps to about
        // (-51.2, 0, -51.2).
        if (this.inverseTransform == null) {
            return new DoublePoint3();
        } else {
            DoublePoint3 mapped;
            mapped = new DoublePoint3(pixelX, pixelY, 1.0D);
            this.updateTransforms(false);
            this.inverseTransform.transform(mapped);
            // The inverse result's x becomes world X and its y becomes world Z, matching the X/Z
            // pairs used in buildTransform.
            DoublePoint3 world = new DoublePoint3(mapped.x, 0.0D, mapped.y);
            return world;
        }
    }

    public DoublePoint2 toLocal(DoublePoint3 world) {
        // With no forward matrix, the x and y of the point from GeometryUtils.planarPoint3dXY are
        // returned unchanged.
        DoublePoint3 planar = GeometryUtils.planarPoint3dXY(world);
        if (this.transform != null) {
            this.transform.transform(planar);
        }

        return new DoublePoint2(planar.x, planar.y);
    }

    // the page coordinates of a world point, as toLocal(DoublePoint3)
    public Point3 toLocal(Point32 world) {
        DoublePoint2 local = toLocal(world instanceof DoublePoint3 point ? point : new DoublePoint3(world.x, world.y, world.z));
        return new Point3(local.x, local.y);
    }

    public DoublePoint3 toGlobal(DoublePoint2 local) {
        // The local point is made homogeneous with w = 1, mapped by the inverse matrix when one
        // exists, and passed to GeometryUtils.planarPoint3dXZ.
        DoublePoint3 planar = new DoublePoint3(local.x, local.y, 1.0D);
        if (this.inverseTransform != null) {
            this.inverseTransform.transform(planar);
        }

        return GeometryUtils.planarPoint3dXZ(planar);
    }

    /**
     * These setters change the range object in place, so anything holding the result of getRange
     * sees the change.
     */
    public void setRangeMin(double value) {
        this.range.setMin(value);
    }

    public void setRangeMax(double value) {
        this.range.setMax(value);
    }

    public void setRange(DoubleRange newRange) {
        this.range.copyFrom(newRange);
    }

    public static BufferedImage loadImage(Path imagePath) {
        // Loads through Gfx and passes the image to Gfx.scale with 1024 as the target.
        BufferedImage image = Gfx.loadImage(imagePath);
        BufferedImage scaled = Gfx.scale(image, 1024);
        return scaled;
    }

    public static void setDefaultLevel(int value) {
        defaultLevel = value;
    }

    public static int getDefaultLevel() {
        return defaultLevel;
    }

    public static int getDefaultDpi() {
        // Serves as a flag for readCorners and buildTransform, depending only on whether the
        // shared default level is 0.
        return getDefaultLevel() == 0 ? 70 : 0;
    }



    static {
        // Decodes the lookup strings; the char after each segment gives the length of the next one.
        String[] decoded = new String[51];
        // The loop runs over two blocks: the first with key 28 and a first segment of 6 chars, the
        // second with key 60 and 11. Every char is XORed with key ^ mask, where the mask cycles
        // through seven constants by the char's place in its segment, and each result is interned
        // into the next table slot.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The shared default level starts at 0 before any page is built.
        setDefaultLevel(0);
        int segmentLength = 6;
        int position = -1;
        int key = 28;
        boolean secondBlock = false;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            // When the first block is used up, the second block is set up and the loop restarts;
            // finishing the second block ends the loop.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 11;
            position = -1;
            key = 60;
            secondBlock = true;
        }

        // Named tag constants are taken from the finished table, while other methods index
        // lookupStrings directly.
        lookupStrings = decoded;
        cornerBKey = lookupStrings[9];
        pathTagKey = lookupStrings[47];
        titleKey = lookupStrings[31];
        stateKey = lookupStrings[16];
        cornerDKey = lookupStrings[7];
        auxKey = lookupStrings[37];
        secondAuxKey = lookupStrings[36];
        rangeMinKey = lookupStrings[43];
        fileNameKey = lookupStrings[23];
        tagKey = lookupStrings[3];
        extraKey = lookupStrings[6];
        sizeKey = lookupStrings[21];
        rangeMaxKey = lookupStrings[28];
        tagValue = lookupStrings[35];
        cornerCKey = lookupStrings[34];
        sharedKey = lookupStrings[1];
        cornerAKey = lookupStrings[50];
        dpiKey = lookupStrings[27];
        indexKey = lookupStrings[12];
    }
}
