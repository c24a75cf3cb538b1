/*
 * Holds one scanned page's placement data: a file path, a conversion state, a value range, a
 * resolution, and two frames of points from which a 3x3 transform and its inverse are built.
 * readXml fills the primary frame from an XML element and rebuilds the matrices, and writeXml
 * writes the same values back, skipping the frame values when a source name is set. The mapping
 * methods convert between page, plane and view coordinates through forward and inverse, so
 * updateMatrices must run after any change to the primary frame; setSize, swapFrames and readXml
 * do this. Path lookup depends on the state: unconverted pages use the stored path directly, and
 * other states ask the Book.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;
import geometry2.DoublePoint3;
import geometry2.DoubleVector4;
import geometry2.FloatPoint3;
import geometry2.FloatVector2;
import geometry2.Matrix3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Vector2;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScanPage {
    private boolean valid = true;

    /**
     * Starts true; readXml sets it to the result of readFrames, and needsLoad reports true
     * whenever it is false.
     */
    private boolean loaded = true;
    private String name = null;
    private String label = null;

    /**
     * Set only from an attribute in readXml or through setComment; copyFrom, sameAs and hashCode
     * leave it out.
     */
    private String comment = "";

    /**
     * Built from the primary frame by updateMatrices and used by mapToView and the scale getters;
     * copyFrom does not copy it.
     */
    @ParamMemberTargetAlt
    private Matrix3 forward = null;

    /**
     * Inverse of forward, used by mapToPage and mapFromView; also not copied by copyFrom.
     */
    @ParamMemberTargetAlt
    private Matrix3 inverse = null;

    @ParamMemberTargetAlt
    private Path filePath = null;

    @ParamMemberTargetAlt
    private String sourceName = null;

    /**
     * Defaults to the unit vector (1, 0) in the default constructor; getRotationAngle reads only
     * the sign-adjusted y and the x.
     */
    @Deprecated
    @ParamMemberTargetAlt
    private FloatVector2 rotation = null;

    /**
     * Only copied, compared and hashed in this class.
     */
    @Deprecated
    private double skew = 1.0;

    /**
     * Written by writeXml as two values truncated to int.
     */
    @Deprecated
    private FloatVector2 offset = new FloatVector2(0.0F, 0.0F);

    /**
     * The only frame buildMatrix reads; its position and normal are the two reference points of
     * the transform.
     */
    @ParamMemberTarget
    private PageFrame primaryFrame = new PageFrame();

    /**
     * Staging frame; swapFrames copies it into the primary frame and then resets it.
     */
    @ParamMemberTarget
    private PageFrame secondaryFrame = new PageFrame();

    /**
     * Used as the y coordinate of the primary position and normal in setSize; it falls back to the
     * range minimum when unset.
     */
    private double resolution;
    /**
     * Defaults to [0, 5]; setRange, setRangeMin and setRangeMax change this object in place, while
     * readXml replaces it.
     */
    private DoubleRange range;
    /**
     * True only after readXml finds both bounds finite.
     */
    private boolean hasRange = false;
    private int index = 0;

    @ParamMemberTarget
    private ConversionState state;

    /**
     * Filled with 51 entries by the static initializer; the key constants below are aliases into
     * it by index.
     */
    private static final String[] strings;
    private static final String sourceKey;
    private static final String offsetKey;
    private static final String bottomRightKey;
    private static final String bottomLeftKey;
    private static final String originKey;
    private static final String positionKey;
    private static final String unusedKeyG;
    private static final String unusedKeyH;
    private static final String heightKey;
    private static final String widthKey;
    private static final String scaleKey;
    private static final String authorKey;
    private static final String titleKey;
    private static final String countKey;
    public static final String pathKey;
    public static final String modeKey;
    public static final String kindKey;
    public static final String versionKey;
    public static final String blankText;

    public void setState(ConversionState state) {
        this.state = state;
    }

    public ConversionState getState() {
        return state;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * True when the frames failed to load or the page has not been converted yet; writeXml uses it
     * to decide whether to write anything.
     */
    public boolean needsLoad() {
        return !isLoaded() || getState() == ConversionState.UNCONVERTED;
    }

    public boolean isRaw() {
        return getState() == ConversionState.LOC_RAW;
    }

    public boolean isPublished() {
        return getState() == ConversionState.PUBLISHED;
    }

    /**
     * Returns the length of forward's first column. getScaleY uses the same computation, so both
     * give the same value, and forward must be built before either is called.
     */
    public double getScaleX() {
        return matrixScale(forward);
    }

    /**
     * Returns the fixed DEFAULT_SCALE, which equals the default 512-pixel size divided by the 10.0
     * divisor in setSize (512 / 10 = 51.2). It is not measured from the current frames.
     */
    public double getWidthMm() {
        return DEFAULT_SCALE;
    }

    public double getHeightMm() {
        return DEFAULT_SCALE;
    }

    /**
     * The frame getters return the frame's own objects, so changing them alters the page without
     * rebuilding the matrices.
     */
    public FloatPoint3 getPrimaryPosition() {
        return primaryFrame.position;
    }

    public FloatVector2 getPrimaryOrigin() {
        return primaryFrame.origin;
    }

    public FloatPoint3 getPrimaryNormal() {
        return primaryFrame.normal;
    }

    public FloatVector2 getPrimaryExtent() {
        return primaryFrame.extent;
    }

    public FloatPoint3 getSecondPosition() {
        return secondaryFrame.position;
    }

    public FloatPoint3 getSecondNormal() {
        return secondaryFrame.normal;
    }

    public FloatVector2 getSecondOrigin() {
        return secondaryFrame.origin;
    }

    public FloatVector2 getSecondExtent() {
        return secondaryFrame.extent;
    }

    /**
     * The secondary setters delegate to PageFrame and leave the matrices alone, since buildMatrix
     * reads only the primary frame.
     */
    public void setSecondPosition(FloatPoint3 input) {
        secondaryFrame.setPosition(input);
    }

    public void setSecondNormal(FloatPoint3 input) {
        secondaryFrame.setNormal(input);
    }

    public void setSecondOrigin(FloatVector2 input) {
        secondaryFrame.setOrigin(input);
    }

    public void setSecondExtent(FloatVector2 input) {
        secondaryFrame.setExtent(input);
    }

    public boolean hasFile() {
        return filePath != null;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getSourceName() {
        return sourceName;
    }

    /**
     * This chain ends in setFileAndLoad with load false, so it only stores the path.
     */
    public void setFile(Path path) {
        setFileInProject(path, null);
    }

    public void setFileInProject(Path path, Book book) {
        setFileAndLoad(path, book, false);
    }

    /**
     * With load true, the image size is read through loadSize, which does nothing and returns
     * false when book is null.
     */
    public void setFileAndLoad(Path path, Book book, boolean load) {
        filePath = path;
        if (load) {
            loadSize(book);
        }
    }

    public Path getFile() {
        return filePath;
    }


    /**
     * Unconverted pages return the stored path as given; LOC_RAW and PUBLISHED pages need the book
     * to locate the file for that state and give null without one. Any other state gives null.
     */
    @ParamMemberTargetAlt
    public Path resolvePath(@ParamMemberTargetAlt Book book) {
        switch (state) {
            case UNCONVERTED:
                return getFile();
            case LOC_RAW:
            case PUBLISHED:
                return book == null ? null : book.locate(getFile(), state);
            default:
                return null;
        }
    }

    @ParamMemberTargetAlt
    public String getFileName() {
        return hasFile() ? filePath.getFileName().toString() : null;
    }

    /**
     * Replaces the extension of the stored file name with a table entry.
     */
    @ParamMemberTargetAlt
    public String getFileBaseName() {
        return hasFile() ? FileUtils2.replaceExtension(filePath.getFileName().toString(), strings[18]) : null;
    }

    /**
     * Order matters here: range must exist before resolution is taken from its minimum, and
     * resolution must be set before applyDefaultSize, because setSize places the frame points at y
     * = resolution.
     */
    public ScanPage() {
        state = ConversionState.UNCONVERTED;
        name = "";
        label = strings[42];
        rotation = new FloatVector2(1.0F, 0.0F);
        index = 0;
        hasRange = false;
        range = new DoubleRange(DEFAULT_RANGE_MIN, DEFAULT_RANGE);
        resolution = range.getMin();
        applyDefaultSize();
        // When a Tools instance exists, each new page replaces the static shared map with a fresh
        // one-element array, which affects all pages.
        if (Tools.getInstance() != null) {
            setSharedMap(new int[1]);
        }
    }

    private boolean applyDefaultSize() {
        // Gives a 512 x 512 frame, the same size as DEFAULT_SIZE.
        return setSize(512, 512);
    }

    /**
     * Returns false for a null book or an empty resolved path. If the image size cannot be read,
     * it falls back to the default 512 x 512 size, so that case still returns true.
     */
    public boolean loadSize(@ParamMemberTargetAlt Book book) {
        if (book == null) return false;
        Path path = resolvePath(book);
        if (CollectionUtils.isEmptyPath(path)) {
            return false;
        } else {
            Dimension size = ImageUtil.readSize(path.toFile());
            if (size == null) {
                return applyDefaultSize();
            }
            return setSize(size.width, size.height);
        }
    }

    /**
     * Non-positive sizes are logged and leave the frames unchanged. For 512 x 512, the origin is
     * (0, 0) and the extent (511, 511). The millimetre size is 512 / 10 = 51.2, so the position is
     * (0, resolution, 0) and the normal is (-51.2, resolution, -51.2).
     */
    private boolean setSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            Log.logger.error(String.format(strings[50], width, height));
            return false;
        } else {
            float divisor = 10.0F;
            float widthMm = width / divisor;
            float heightMm = height / divisor;

            primaryFrame.origin = new FloatVector2(0.0F, 0.0F);
            primaryFrame.position = new FloatPoint3(0.0F, (float) resolution, 0.0F);

            primaryFrame.extent = new FloatVector2(width - 1.0F, height - 1.0F);
            primaryFrame.normal = new FloatPoint3(-widthMm, (float) resolution, -heightMm);

            updateMatrices(true);
            return true;
        }
    }

    /**
     * Only the field initializers and copyFrom run here, so the constructor defaults and the
     * shared-map update are skipped, and forward and inverse stay null until updateTransform is
     * called.
     */
    public ScanPage(ScanPage page) {
        copyFrom(page);
    }

    /**
     * The default constructor runs first, so the matrices still describe the default 512 x 512
     * frame after the copy; call updateTransform to match the copied frames.
     */
    public static ScanPage copyOf(ScanPage page) {
        ScanPage copy = new ScanPage();
        copy.copyFrom(page);
        return copy;
    }

    /**
     * Vectors, frames and range are copied through their copy constructors, while paths and
     * strings are shared. The comment and both matrices are not copied.
     */
    public void copyFrom(ScanPage page) {
        name = page.name;
        label = page.label;
        filePath = page.filePath;
        sourceName = page.sourceName;
        rotation = new FloatVector2(page.rotation);
        offset = new FloatVector2(page.offset);
        primaryFrame = new PageFrame(page.primaryFrame);
        secondaryFrame = new PageFrame(page.secondaryFrame);
        range = new DoubleRange(page.range);
        valid = page.valid;
        loaded = page.loaded;
        skew = page.skew;
        resolution = page.resolution;
        index = page.index;
        hasRange = page.hasRange;
        state = page.state;
    }

    public boolean hasRange() {
        return hasRange;
    }

    public DoubleRange getRange() {
        return range;
    }

    public int getIndex() {
        return index;
    }

    /**
     * When the text contains any tab, it is split only on tabs, so spaces inside fields remain;
     * the callers trim each part.
     */
    private String[] splitValues(String text) {
        String[] split;
        String normalized = text.trim().replaceAll("", "");
        while (normalized.contains(strings[33])) {
            normalized = normalized.replaceAll(strings[48], " ");
        }
        if (normalized.contains("\t"))
            split = normalized.split("\t");
        else
            split = normalized.split(" ");
        return split;
    }

    /**
     * The state is read with PUBLISHED passed as the fallback, which matches writeXml leaving the
     * state out for published pages. The path is set only when its text is non-empty, so an
     * earlier path otherwise stays.
     */
    public void readXml(Element pageElement) {
        name = XmlUtil.getText(pageElement, titleKey);
        label = XmlUtil.getText(pageElement, authorKey);
        index = XmlUtil.getIntAttribute(pageElement, countKey);

        String modeText = XmlUtil.getText(pageElement, pathKey);
        String kindText = XmlUtil.getText(pageElement, modeKey);
        state = CollectionUtils.parseEnum(ConversionState.class, kindText, ConversionState.PUBLISHED);
        if (!CollectionUtils.isEmpty(modeText)) setFile(Paths.get(modeText));

        // The comment is taken only when the first element with the path key passes all three
        // attribute checks.
        Element modeElement = (Element) pageElement.getElementsByTagName(pathKey).item(0);
        if (modeElement != null && (modeElement.hasAttribute(strings[25]) && modeElement.getAttribute(strings[30]).equals(strings[36])) && modeElement.hasAttribute(strings[8])) {
            setComment(modeElement.getAttribute(strings[41]));
        }

        // loaded is cleared before reading, so it stays false if readFrames throws on a number it
        // cannot parse. The matrices are rebuilt only when all four frame values were read.
        loaded = false;
        loaded = readFrames(pageElement);
        if (loaded) updateTransform();

        // Each bound has a second key as a fallback. The range is replaced only when both bounds
        // are finite. For example, a minimum of 1 with no maximum keeps the old range and leaves
        // hasRange false.
        double minimum = XmlUtil.getDoubleOrDefault(pageElement, widthKey, Double.NaN);
        if (Double.isNaN(minimum)) {
            minimum = XmlUtil.getDoubleOrDefault(pageElement, strings[11], Double.NaN);
        }
        double maximum = XmlUtil.getDoubleOrDefault(pageElement, heightKey, Double.NaN);
        if (Double.isNaN(maximum)) {
            maximum = XmlUtil.getDoubleOrDefault(pageElement, strings[16], Double.NaN);
        }
        hasRange = false;
        if (Double.isFinite(minimum) && Double.isFinite(maximum)) {
            range = new DoubleRange(minimum, maximum);
            hasRange = true;
        }

        // A missing resolution falls back to the range minimum, which may be the default 0 if the
        // range was not read.
        resolution = XmlUtil.getDoubleOrDefault(pageElement, scaleKey, Double.NaN);
        if (Double.isNaN(resolution) && range != null) resolution = range.getMin();

        // Assigned only when present, so an earlier source name survives a read that lacks one.
        String sourcePath = XmlUtil.getText(pageElement, sourceKey);
        if (sourcePath != null) {
            setSourceName(sourcePath);
        }
    }

    public double getResolution() {
        return resolution;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
    }

    public void updateTransform() {
        updateMatrices(true);
    }

    /**
     * Reads position, origin, normal and extent in that order and stops at the first one missing.
     * Values read before the failure are already stored in the primary frame.
     */
    private boolean readFrames(Element pageElement) {
        FloatPoint3 position1 = parsePosition(XmlUtil.getText(pageElement, positionKey));
        if (position1 == null) {
            Log.logger.error(strings[44] + name + strings[21]);
            return false;
        }
        primaryFrame.position = position1;

        FloatVector2 origin1 = parseExtent(XmlUtil.getText(pageElement, originKey));
        if (origin1 == null) {
            Log.logger.error(strings[1] + name + strings[5]);
            return false;
        }
        primaryFrame.origin = origin1;

        FloatPoint3 position2 = parsePosition(XmlUtil.getText(pageElement, bottomLeftKey));
        if (position2 == null) {
            Log.logger.error(strings[1] + name + strings[28]);
            return false;
        }
        primaryFrame.normal = position2;

        FloatVector2 origin2 = parseExtent(XmlUtil.getText(pageElement, bottomRightKey));
        if (origin2 == null) {
            Log.logger.error(strings[1] + name + strings[38]);
            return false;
        }
        primaryFrame.extent = origin2;

        return true;
    }

    /**
     * Needs at least one value; z is set only when a third value exists. The result passes through
     * Coords.convert, so the frame stores converted coordinates, not the raw text.
     */
    private FloatPoint3 parsePosition(String s) {
        String[] parts = s != null ? splitValues(s) : null;
        if (!CollectionUtils.isEmptyArray(parts)) {
            FloatPoint3 position = new FloatPoint3();
            position.x = Float.parseFloat(parts[0].trim());
            position.y = Float.parseFloat(parts[1].trim());
            if (parts.length > 2) {
                position.z = Float.parseFloat(parts[2].trim());
            }
            return Coords.convert(position);
        }
        return null;
    }

    /**
     * Returns null for fewer than two values and ignores any beyond the second.
     */
    private FloatVector2 parseExtent(String s) {
        String[] parts = s != null ? splitValues(s) : null;
        if (parts != null && parts.length > 1) {
            FloatVector2 extent = new FloatVector2();
            extent.x = Float.parseFloat(parts[0].trim());
            extent.y = Float.parseFloat(parts[1].trim());
            return extent;
        }
        return null;
    }

    /**
     * The index written is the argument, not the field. The block is written only for pages with a
     * file or pages that need loading, but the source name below is written whenever it is set.
     */
    public void writeXml(Document document, Element root, int index) {
        if (filePath != null || needsLoad()) {
            IntParser.appendText(document, root, strings[2], String.valueOf(index));
            if (!CollectionUtils.isEmpty(name)) {
                IntParser.appendText(document, root, strings[47], name);
            }
            IntParser.appendText(document, root, strings[22], strings[23]);
            IntParser.appendPath(document, root, strings[46], getFile());
            // Published pages omit the state, because readXml restores PUBLISHED when it is
            // absent.
            if (state != ConversionState.PUBLISHED)
                IntParser.appendText(document, root, strings[27], state.name());
            if (Double.isFinite(resolution))
                IntParser.appendText(document, root, strings[3], String.valueOf(resolution));
            if (range != null && Double.isFinite(getRange().getMin())) {
                IntParser.appendText(document, root, strings[12], String.valueOf(getRange().getMin()));
            }
            if (range != null && Double.isFinite(getRange().getMax())) {
                IntParser.appendText(document, root, strings[35], String.valueOf(getRange().getMax()));
            }

            if (sourceName == null) {
                int factor = 3;
                String positionText = Checker.format(getPrimaryPosition());
                IntParser.appendText(document, root, strings[0], positionText);

                // The value is rounded to three decimals and then cast to int, so only the whole
                // part is written: 12.9996 rounds to 13.0 and is written as 13, while 12.7 is
                // written as 12.
                float originXScaled = (float) (Math.round(getPrimaryOrigin().x * Math.pow(10, factor)) / Math.pow(10, factor));
                float originYScaled = (float) (Math.round(getPrimaryOrigin().y * Math.pow(10, factor)) / Math.pow(10, factor));
                String originText = String.valueOf((int) originXScaled) + " " + String.valueOf((int) originYScaled);
                IntParser.appendText(document, root, strings[29], originText);

                String normalText = Checker.format(getPrimaryNormal());
                IntParser.appendText(document, root, strings[9], normalText);

                float extentXScaled = (float) (Math.round(getPrimaryExtent().x * Math.pow(10, factor)) / Math.pow(10, factor));
                float extentYScaled = (float) (Math.round(getPrimaryExtent().y * Math.pow(10, factor)) / Math.pow(10, factor));
                String extentText = String.valueOf((int) extentXScaled) + " " + String.valueOf((int) extentYScaled);
                IntParser.appendText(document, root, strings[14], extentText);

                document.createElement(strings[20]);
                String offsetText = (int) offset.x + " " + (int) offset.y;
                IntParser.appendText(document, root, offsetKey, offsetText);
            }
        }
        if (sourceName != null) {
            IntParser.appendText(document, root, strings[4], sourceName);
        }
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Uses the absolute value of y, so the result lies in [0, π]: (1, 0) gives 0, and (0, -1)
     * gives π/2, the same as (0, 1).
     */
    public double getRotationAngle() {
        if (rotation.y > 0)
            return Math.atan2((double) rotation.y, (double) rotation.x);
        else
            return Math.atan2((double) -rotation.y, (double) rotation.x);
    }

    public void resetSecondFrame() {
        secondaryFrame.reset();
    }

    /**
     * The primary frame takes the secondary frame's values, the secondary frame is cleared, and
     * the matrices are rebuilt from the new primary frame.
     */
    public void swapFrames() {
        primaryFrame.copyFrom(secondaryFrame);
        resetSecondFrame();
        updateMatrices(true);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Requires the exact same class, so a subclass instance never equals a ScanPage.
        if (object == null || getClass() != object.getClass()) return false;
        return sameAs((ScanPage) object);
    }

    /**
     * The comment and state are not compared, and hashCode hashes the same fourteen fields, so
     * equal pages hash alike.
     */
    public boolean sameAs(ScanPage page) {
        if (page == null) {
            return false;
        } else {
            return CollectionUtils.isEqual(valid, page.valid)
                    && CollectionUtils.isEqual(loaded, page.loaded)
                    && CollectionUtils.isEqual(offset, page.offset)
                    && CollectionUtils.isEqual(name, page.name)
                    && CollectionUtils.isEqual(label, page.label)
                    && CollectionUtils.isEqual(filePath, page.filePath)
                    && CollectionUtils.isEqual(sourceName, page.sourceName)
                    && CollectionUtils.isEqual(rotation, page.rotation)
                    && CollectionUtils.isEqual(skew, page.skew)
                    && CollectionUtils.isEqual(primaryFrame, page.primaryFrame)
                    && CollectionUtils.isEqual(secondaryFrame, page.secondaryFrame)
                    && CollectionUtils.isEqual(resolution, page.resolution)
                    && CollectionUtils.isEqual(range, page.range)
                    && CollectionUtils.isEqual(index, page.index);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(valid, loaded, offset, name, label, filePath, sourceName, rotation, skew, primaryFrame, secondaryFrame, resolution, range, index);
    }

    /**
     * A relative path is resolved against the book's directory, so that case needs a non-null
     * book.
     */
    public Path getAbsolutePath(Book book) {
        Path relativePath = resolvePath(book);
        if (CollectionUtils.isEmptyPath(relativePath)) {
            return null;
        } else {
            Path absolutePath = relativePath.isAbsolute()
                    ? relativePath
                    : book.getDirectory().resolve(relativePath);
            return absolutePath;
        }
    }

    /**
     * Unconverted pages report success without deleting anything. An empty path, or an IOException
     * from Files.delete, which is logged, gives false.
     */
    public boolean deleteFile(Book book) {
        if (getState() == ConversionState.UNCONVERTED)
            return true;
        Path path = resolvePath(book);
        try {
            if (!CollectionUtils.isEmptyPath(path)) {
                Files.delete(path);
                return true;
            }
        } catch (IOException exception) {
            Log.logger.error(Log.describe(exception));
        }
        return false;
    }

    @ParamMemberTarget
    public void updateMatrices(boolean force) {
        if (force || forward == null) {
            forward = buildMatrix(getPrimaryOrigin(), getPrimaryExtent(), getPrimaryPosition(), getPrimaryNormal());
            inverse = Angles.invertMatrix3(forward);
        }
    }

    @ParamMemberTarget
    protected static Matrix3 buildMatrix(FloatVector2 origin, FloatVector2 extent, FloatPoint3 position, FloatPoint3 normal) {
        Matrix4Buffer normalMatrix = new Matrix4Buffer();
        normalMatrix.m00 = position.getX();
        normalMatrix.m01 = -position.getZ();
        normalMatrix.m02 = 1.0;
        normalMatrix.m10 = position.getZ();
        normalMatrix.m11 = position.getX();
        normalMatrix.m13 = 1.0;
        normalMatrix.m20 = normal.getX();
        normalMatrix.m21 = -normal.getZ();
        normalMatrix.m22 = 1.0;
        normalMatrix.m30 = normal.getZ();
        normalMatrix.m31 = normal.getX();
        normalMatrix.m33 = 1.0;
        Matrix4Buffer translationMatrix = Angles.invertMatrix4(normalMatrix);
        DoubleVector4 rect = new DoubleVector4(origin.getX(), origin.getY(), extent.getX(), extent.getY());
        DoubleVector4 transformedRect = new DoubleVector4(rect);
        translationMatrix.transform(transformedRect);
        // The solution fills a rotation-scale-plus-translation matrix [[a, −b, c], [b, a, d], [0,
        // 0, 1]], with only m22 set in the bottom row.
        Matrix3 outputMatrix = new Matrix3();
        outputMatrix.m00 = transformedRect.x;
        outputMatrix.m01 = -transformedRect.y;
        outputMatrix.m02 = transformedRect.z;
        outputMatrix.m10 = transformedRect.y;
        outputMatrix.m11 = transformedRect.x;
        outputMatrix.m12 = transformedRect.w;
        outputMatrix.m22 = 1.0;
        return outputMatrix;
    }

    public double getScaleY() {
        return matrixScale(forward);
    }

    /**
     * The length of the first column is the uniform scale of that matrix; for the default frame it
     * is about 9.98.
     */
    private static double matrixScale(Matrix3 matrix) {
        double m00 = matrix.m00;
        double m10 = matrix.m10;
        return Math.sqrt(m00 * m00 + m10 * m10);
    }

    @ParamMemberTarget
    public DoublePoint3 mapToPage(double pageX, double pageY) {
        if (inverse == null) {
            return new DoublePoint3();
        } else {
            DoublePoint3 point = new DoublePoint3(pageX, pageY, 1.0);
            updateMatrices(false);
            inverse.transform(point);
            return new DoublePoint3(point.x, 0.0, point.y);
        }
    }

    /**
     * Without a forward matrix, the plane point is returned untransformed.
     */
    public Point3 mapToView(DoublePoint3 point) {
        DoublePoint3 newPoint = Coords.toPlane(point);
        if (forward != null) {
            forward.transform(newPoint);
        }
        return new Point3(newPoint.x, newPoint.y);
    }

    /**
     * Without an inverse, the view point goes to Coords.fromPlane unchanged.
     */
    public DoublePoint3 mapFromView(Point3 point) {
        DoublePoint3 newPoint = new DoublePoint3(point.x, point.y, 1.0);
        if (inverse != null) {
            inverse.transform(newPoint);
        }
        return Coords.fromPlane(newPoint);
    }

    /**
     * Changes the range in place and leaves hasRange as it is.
     */
    public void setRangeMin(double rangeMin) {
        range.setMin(rangeMin);
    }

    public void setRangeMax(double rangeMax) {
        range.setMax(rangeMax);
    }

    public void setRange(DoubleRange range) {
        this.range.copyFrom(range);
    }

    public static BufferedImage renderThumbnail(Path path) {
        // Loads the image and scales it down with a limit of 1024.
        return ImageUtil.scaleDown(ImageUtil.load(path), 1024);
    }

    public static final float DEFAULT_SCALE = 51.2F;
    public static final int DEFAULT_SIZE = 512;
    private static final double DEFAULT_RANGE_MIN = 0.0;
    private static final double DEFAULT_RANGE = 5.0;

    /**
     * A single array shared by every page; the static initializer sets it and default constructors
     * may replace it.
     */
    private static int[] sharedMap;

    public static void setSharedMap(int[] location) {
        ScanPage.sharedMap = location;
    }

    public static int[] getSharedMap() {
        return sharedMap;
    }

    // decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        String[] values = new String[51];
        int count = 0;
        String data = "";
        int length = data.length();
        int[] chars = new int[4];
        char chunkLength = 12;
        int position = -1;
        // The shared map starts as this initializer's four-element work array.
        setSharedMap(chars);
        int key = 116;
        boolean secondBlock = false;
        while (true) {
            ++position;
            char[] chunk = data.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i == 0 || i < chunk.length; ++i) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                // Each character is XORed with the block key combined with a mask that repeats
                // every seven positions.
                chunk[i] = (char) (chunk[i] ^ (key ^ mask));
            }
            values[count++] = new String(chunk).intern();
            position += chunkLength;
            // The character after each chunk gives the next chunk's length. The second block
            // starts with its own length and key.
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 11;
            position = -1;
            key = 75;
            secondBlock = true;
        }

        // Other methods read the table directly by index, so the order of entries matters to every
        // lookup.
        strings = values;
        sourceKey = strings[10];
        offsetKey = strings[39];
        bottomRightKey = strings[43];
        bottomLeftKey = strings[32];
        originKey = strings[15];
        positionKey = strings[45];
        unusedKeyG = strings[49];
        unusedKeyH = strings[31];
        heightKey = strings[6];
        widthKey = strings[19];
        scaleKey = strings[40];
        authorKey = strings[17];
        titleKey = strings[24];
        countKey = strings[26];
        pathKey = strings[34];
        modeKey = strings[7];
        kindKey = strings[13];
        versionKey = strings[37];
        blankText = strings[42];
    }
}
