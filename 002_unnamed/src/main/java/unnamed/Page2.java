package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Interval;
import geometry.Matrix2;
import geometry.Point23;
import geometry.Point32;
import geometry.Point3f;
import geometry.FloatVector2;
import geometry.Transform;
import geometry.DoubleVector4;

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
 * A page image placed in the world by two reference corners. base holds the active pair and alt
 * holds a pair being edited, which commitAltToBase makes active.
 */
public class Page2 implements PageElement {
    private static final String FILE_KEY;
    private static final String PIVOT_KEY;
    private static final String BOTTOM_RIGHT_KEY;
    private static final String TOP_RIGHT_KEY;
    private static final String TOP_LEFT_KEY;
    private static final String BOTTOM_LEFT_KEY;
    private static final String SCALE_KEY;
    private static final String WIDTH_KEY;
    private static final String HEIGHT_KEY;
    private static final String ORIGIN_KEY;
    private static final String ORIGIN_SIZE_KEY;
    private static final String OFFSET_KEY;
    private static final String OFFSET_SIZE_KEY;
    private static final String STATE_KEY;
    public static final String PATH_ATTR;
    public static final String STATE_ATTR;
    public static final String SCALE_ATTR;
    public static final String CAPTION_ATTR;
    public static final String ROOT_TAG;
    public static final int DEFAULT_SIZE = 512;
    /**
     * The default 512 pixels at 10 pixels per millimetre, as setSize divides: 512 / 10 = 51.2.
     */
    public static final float DEFAULT_SIZE_MM = 51.2F;
    private static final double ZERO = 0.0;
    private static final double DEFAULT_HALF = 5.0;
    private boolean active = true;
    private boolean calibrated = true;
    private String title = null;
    private String description = null;
    private String caption = "";
    @Nullable
    private Matrix2 transform = null;
    @Nullable
    private Matrix2 inverseTransform = null;
    @Nullable
    private Path path = null;
    @Nullable
    private String label = null;
    @Deprecated
    @Nullable
    private FloatVector2 rotation = null;
    @Deprecated
    private double zoom = 1.0;
    @Deprecated
    private Point23 origin = new Point23(0.0F, 0.0F);
    @NonNull
    private CornerSet base = new CornerSet();
    @NonNull
    private CornerSet alt = new CornerSet();
    private double scaleFactor;
    private Threshold geometry;
    private boolean hasGeometry;
    private int index;
    private java.util.Date created;
    private java.util.Date modified;
    @NonNull
    private PageState state;
    private static int[] ordinalCache;
    private static final String[] lookupTable;

    public void setState(PageState value) {
        this.state = value;
    }

    public PageState getState() {
        return this.state;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setName(String s) {
        this.label = s;
    }

    public boolean isCalibrated() {
        return this.calibrated;
    }

    /**
     * A page still counts as pending while uncalibrated or unconverted; writeXml saves it even
     * without a path.
     */
    public boolean isPending() {
        return !this.isCalibrated() || this.getState() == PageState.UNCONVERTED;
    }

    public boolean isLocalRaw() {
        return this.getState() == PageState.LOC_RAW;
    }

    public boolean isPublished() {
        return this.getState() == PageState.PUBLISHED;
    }

    public double getScaleX() {
        return scaleOf(this.transform);
    }

    /**
     * The float 51.2F widened to double, so the digits past 51.2 come from float rounding. The
     * value does not follow the loaded image size.
     */
    public double getWidthMm() {
        return 51.20000076293945;
    }

    public double getHeightMm() {
        return 51.20000076293945;
    }

    /**
     * The base corners pair world points (first/secondWorld) with image pixels
     * (first/secondImage); the transform is solved from these two pairs.
     */
    public Point3f getBaseX() {
        return this.base.firstWorld;
    }

    public Point23 getBaseSize() {
        return this.base.firstImage;
    }

    public Point3f getOffsetX() {
        return this.base.secondWorld;
    }

    public Point23 getOffsetSize() {
        return this.base.secondImage;
    }

    public Point3f getAltX() {
        return this.alt.firstWorld;
    }

    public Point3f getAltOffset() {
        return this.alt.secondWorld;
    }

    public Point23 getAltSize() {
        return this.alt.firstImage;
    }

    public Point23 getAltSize2() {
        return this.alt.secondImage;
    }

    public void setAltX(Point3f value) {
        this.alt.setFirstWorld(value);
    }

    public void setAltOffset(Point3f value) {
        this.alt.setSecondWorld(value);
    }

    public void setAltSize(Point23 value) {
        this.alt.setFirstImage(value);
    }

    public void setAltSize2(Point23 value) {
        this.alt.setSecondImage(value);
    }

    public boolean hasPath() {
        return this.path != null;
    }

    public String getTitle() {
        return this.title;
    }

    // the flag (false at FileImporter2) is not kept: the page has no change notice
    public void setTitle(String title, boolean notify) {
        this.title = title;
    }

    // the page's dates, as the importers set them
    public void setCreated(java.util.Date created) {
        this.created = created;
    }

    public void setModified(java.util.Date modified) {
        this.modified = modified;
    }

    // the flag (false at FileImporter2) is not kept, as for setTitle
    public void setModified(java.util.Date modified, boolean notify) {
        this.modified = modified;
    }

    // GUESS: a page is known by its name
    public String getId() {
        return this.getName();
    }

    // the page's image is the file: its path is set and its size read from it
    public boolean load(Path path, Campaign campaign) {
        this.setPath(path, campaign);
        return this.loadDimensions(campaign);
    }

    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return this.label;
    }

    public Path getPath() {
        return this.path;
    }

    public void setPath(Path path) {
        this.setPath(path, null);
    }

    public void setPath(Path path, Campaign campaign) {
        this.setPath(path, campaign, false);
    }

    /**
     * Dimensions are reloaded only when refresh is set; otherwise the corners keep the old image
     * size.
     */
    public void setPath(Path path, Campaign campaign, boolean refresh) {
        this.path = path;
        if (refresh) {
            this.loadDimensions(campaign);
        }
    }

    /**
     * Unconverted pages use the stored path as is. Raw and published pages need the campaign to
     * resolve it and give null without one. Every other state has no file.
     */
    @Nullable
    public Path resolvePath(@Nullable Campaign campaign) {
        Path path = null;
        switch (this.state) {
            case UNCONVERTED: {
                path = this.getPath();
                break;
            }
            case LOC_RAW:
            case PUBLISHED: {
                path = campaign != null ? campaign.resolvePath(this.getPath(), this.state) : null;
                break;
            }
            case UNKNOWN:
            case LOC_EXTERNAL:
            case DE:
            case PATCH:
            case PUBLISHING: {
                path = null;
            }
        }
        return path;
    }

    @Nullable
    public String getFileName() {
        return this.hasPath() ? this.path.getFileName().toString() : null;
    }

    @Nullable
    public String getFileNameSafe() {
        return this.hasPath() ? FileUtils2.changeExtension(this.path.getFileName().toString(), lookupTable[9]) : null;
    }

    /**
     * scaleFactor must be set before applyDefaultSize, because setSize puts it in the world y of
     * both base corners.
     */
    public Page2() {
        this.hasGeometry = false;
        this.index = 0;
        this.state = PageState.UNCONVERTED;
        this.title = "";
        this.description = lookupTable[10];
        this.rotation = new FloatVector2(1.0F, 0.0F);
        this.index = 0;
        this.hasGeometry = false;
        this.geometry = new Threshold(0.0, 5.0);
        this.scaleFactor = this.geometry.getLower();
        this.applyDefaultSize();
        if (Logger2.current() != null) {
            Page2.setOrdinalCache(new int[5]);
        }
    }

    private boolean applyDefaultSize() {
        return this.setSize(512, 512);
    }

    /**
     * Needs a campaign and a resolvable path. If the image size can't be read, the 512 x 512
     * default is applied instead.
     */
    public boolean loadDimensions(@Nullable Campaign campaign) {
        if (campaign == null) {
            return false;
        }
        Path path = this.resolvePath(campaign);
        if (CollectionUtils.isMissing(path)) {
            return false;
        }
        Dimension dimension = ImageUtil.readDimension(path.toFile());
        if (dimension == null) {
            return this.applyDefaultSize();
        }
        return this.setSize(dimension.width, dimension.height);
    }

    /**
     * The first image corner is pixel (0, 0) at world (0, scaleFactor, 0). The second is the far
     * pixel at the negative millimetre extent. For 512 x 512 that is pixel (511, 511) at world
     * (-51.2, s, -51.2), and the solved scale is 511 / 51.2 ≈ 9.98 pixels per world unit. Sizes of
     * zero or less are logged and leave the page unchanged.
     */
    private boolean setSize(int width, int height) {
        if (width > 0 && height > 0) {
            float widthMm = (float)width / 10.0F;
            float heightMm = (float)height / 10.0F;
            this.base.firstImage = new Point23(0.0F, 0.0F);
            this.base.firstWorld = new Point3f(0.0F, (float)this.scaleFactor, 0.0F);
            this.base.secondImage = new Point23((float)width - 1.0F, (float)height - 1.0F);
            this.base.secondWorld = new Point3f(-widthMm, (float)this.scaleFactor, -heightMm);
            this.updateTransform(true);
            return true;
        }
        Log.LOGGER.error(String.format(lookupTable[0], width, height));
        return false;
    }

    /**
     * Starts from copyFrom alone, so the transform stays unset until updateTransform runs; until
     * then toWorld returns an empty point.
     */
    public Page2(Page2 page) {
        this.hasGeometry = false;
        this.index = 0;
        this.copyFrom(page);
    }

    public static Page2 copyOf(Page2 page) {
        Page2 page2 = new Page2();
        page2.copyFrom(page);
        return page2;
    }

    /**
     * Caption, dates, owner and transform are not copied. Points and corner sets are new objects,
     * so edits to the copy do not reach the source.
     */
    public void copyFrom(Page2 page) {
        this.title = page.title;
        this.description = page.description;
        this.path = page.path;
        this.label = page.label;
        this.rotation = new FloatVector2(page.rotation);
        this.origin = new Point23(page.origin);
        this.base = new CornerSet(page.base);
        this.alt = new CornerSet(page.alt);
        this.geometry = new Threshold(page.geometry);
        this.active = page.active;
        this.calibrated = page.calibrated;
        this.zoom = page.zoom;
        this.scaleFactor = page.scaleFactor;
        this.index = page.index;
        this.hasGeometry = page.hasGeometry;
        this.state = page.state;
    }

    public boolean isValidGeo() {
        return this.hasGeometry;
    }

    public Threshold getGeometry() {
        return this.geometry;
    }

    public int getIndex() {
        return this.index;
    }

    // whether the page is locked, the campaign it belongs to, and whether it is attached and connected (GUESS: the flags
    // are kept here; nothing sets them yet)
    private boolean locked;
    private Campaign owner;
    private boolean attached;
    private boolean connected;

    public boolean isLocked() {
        return this.locked;
    }

    public Campaign getOwner() {
        return this.owner;
    }

    public boolean isAttached() {
        return this.attached;
    }

    public boolean isConnected() {
        return this.connected;
    }

    private String[] splitValues(String s) {
        int[] cache = Page2.getOrdinalCache();
        String string = s.trim().replaceAll("", "");
        if (cache == null) {
            string = string.replaceAll(lookupTable[30], " ");
        }
        while (string.contains(lookupTable[16])) {
            string = string.replaceAll(lookupTable[30], " ");
        }
        if (cache != null && string.contains("\t")) {
            return string.split("\t");
        }
        return string.split(" ");
    }

    /**
     * A missing state reads as PUBLISHED, which is the state writeXml leaves out.
     */
    public void loadFromXml(Element element) {
        this.title = XmlHelper.getText(element, lookupTable[28]);
        this.description = XmlHelper.getText(element, lookupTable[22]);
        this.index = XmlHelper.getInt(element, lookupTable[48]);
        String string = XmlHelper.getText(element, lookupTable[38]);
        String string2 = XmlHelper.getText(element, lookupTable[26]);
        this.state = CollectionUtils.parseEnum(PageState.class, string2, PageState.PUBLISHED);
        if (!CollectionUtils.isEmpty(string)) {
            this.setPath(Paths.get(string));
        }
        Element element2 = (Element)element.getElementsByTagName(lookupTable[38]).item(0);
        if (element2 != null && element2.hasAttribute(lookupTable[39]) && element2.getAttribute(lookupTable[6]).equals(lookupTable[8]) && element2.hasAttribute(lookupTable[37])) {
            this.setCaption(element2.getAttribute(lookupTable[33]));
        }
        // Cleared first so that an exception thrown while parsing corners leaves the page
        // uncalibrated.
        this.calibrated = false;
        this.calibrated = this.loadCorners(element);
        if (this.calibrated) {
            this.refreshTransform();
        }
        // Each of the two geometry values is read from a first key, then a fallback key. The
        // geometry is replaced only when both are finite; otherwise the previous one stays.
        double d = XmlHelper.getDouble(element, lookupTable[32], Double.NaN);
        if (Double.isNaN(d)) {
            d = XmlHelper.getDouble(element, lookupTable[1], Double.NaN);
        }
        double d2 = XmlHelper.getDouble(element, lookupTable[3], Double.NaN);
        if (Double.isNaN(d2)) {
            d2 = XmlHelper.getDouble(element, lookupTable[20], Double.NaN);
        }
        this.hasGeometry = false;
        if (Double.isFinite(d) && Double.isFinite(d2)) {
            this.geometry = new Threshold(d, d2);
            this.hasGeometry = true;
        }
        // Without a stored scale factor, the lower geometry bound is used.
        this.scaleFactor = XmlHelper.getDouble(element, lookupTable[41], Double.NaN);
        if (Double.isNaN(this.scaleFactor) && this.geometry != null) {
            this.scaleFactor = this.geometry.getLower();
        }
        String string3 = XmlHelper.getText(element, lookupTable[4]);
        if (string3 != null) {
            this.setName(string3);
        }
    }

    public double getScaleFactor() {
        return this.scaleFactor;
    }

    public void setScaleFactor(double value) {
        this.scaleFactor = value;
    }

    public void refreshTransform() {
        this.updateTransform(true);
    }

    /**
     * Corners are read in order, and each one is stored as soon as it parses. A failure part-way
     * leaves the earlier corners replaced and the later ones as they were, and returns false.
     */
    private boolean loadCorners(Element element) {
        int[] cache = Page2.getOrdinalCache();
        Point3f firstWorld = this.parseVector3(XmlHelper.getText(element, lookupTable[25]));
        if (firstWorld != null) {
            this.base.firstWorld = firstWorld;
        }
        if (firstWorld == null || cache == null) {
            Log.LOGGER.error(lookupTable[43] + this.title + lookupTable[45]);
            return false;
        }
        Point23 firstImage = this.parseVector2(XmlHelper.getText(element, lookupTable[49]));
        if (firstImage == null) {
            Log.LOGGER.error(lookupTable[27] + this.title + lookupTable[47]);
            return false;
        }
        this.base.firstImage = firstImage;
        Point3f secondWorld = this.parseVector3(XmlHelper.getText(element, lookupTable[18]));
        if (secondWorld == null) {
            Log.LOGGER.error(lookupTable[27] + this.title + lookupTable[24]);
            return false;
        }
        this.base.secondWorld = secondWorld;
        Point23 secondImage = this.parseVector2(XmlHelper.getText(element, lookupTable[40]));
        if (secondImage == null) {
            Log.LOGGER.error(lookupTable[27] + this.title + lookupTable[29]);
            return false;
        }
        this.base.secondImage = secondImage;
        return true;
    }

    // a point as parseVector3 reads it back: "x y z"
    private static String formatPoint(Point3f p) {
        return AppServices.formatPoint(p.x) + " " + AppServices.formatPoint(p.y) + " " + AppServices.formatPoint(p.z);
    }

    /**
     * Needs at least two values; z is set only when a third is present.
     */
    private Point3f parseVector3(String s) {
        Point3f point3f = null;
        String[] stringArray = s != null ? this.splitValues(s) : null;
        if (!CollectionUtils.isEmpty(stringArray)) {
            point3f = new Point3f();
            point3f.x = Float.parseFloat(stringArray[0].trim());
            point3f.y = Float.parseFloat(stringArray[1].trim());
            if (stringArray.length > 2) {
                point3f.z = Float.parseFloat(stringArray[2].trim());
            }
            point3f = CoordinateConverter.normalize(point3f);
        }
        return point3f;
    }

    /**
     * Fewer than two values gives null.
     */
    private Point23 parseVector2(String s) {
        Point23 point2 = null;
        String[] stringArray = s != null ? this.splitValues(s) : null;
        if (stringArray == null) return point2;
        if (stringArray.length <= 1) return point2;
        point2 = new Point23();
        point2.x = Float.parseFloat(stringArray[0].trim());
        point2.y = Float.parseFloat(stringArray[1].trim());
        return point2;
    }

    /**
     * Corners and origin are written only for unnamed pages. The name is written whether or not
     * the page has a path.
     */
    public void writeXml(Document document, Element element, int index) {
        if (this.path != null || this.isPending()) {
            NumberParser.addElement(document, element, lookupTable[5], String.valueOf(index));
            if (!CollectionUtils.isEmpty(this.title)) {
                NumberParser.addElement(document, element, lookupTable[13], this.title);
            }
            NumberParser.addElement(document, element, lookupTable[17], lookupTable[23]);
            NumberParser.addElement(document, element, lookupTable[11], this.getPath());
            // PUBLISHED is left out because loadFromXml takes it as the default.
            if (this.state != PageState.PUBLISHED) {
                NumberParser.addElement(document, element, lookupTable[2], this.state.name());
            }
            if (Double.isFinite(this.scaleFactor)) {
                NumberParser.addElement(document, element, lookupTable[31], String.valueOf(this.scaleFactor));
            }
            if (this.geometry != null && Double.isFinite(this.getGeometry().getLower())) {
                NumberParser.addElement(document, element, lookupTable[19], String.valueOf(this.getGeometry().getLower()));
            }
            if (this.geometry != null && Double.isFinite(this.getGeometry().getUpper())) {
                NumberParser.addElement(document, element, lookupTable[44], String.valueOf(this.getGeometry().getUpper()));
            }
            if (this.label == null) {
                String string5 = Page2.formatPoint(this.getBaseX());
                NumberParser.addElement(document, element, lookupTable[42], string5);
                // Rounding to three decimals before the int cast keeps float noise from dropping a
                // pixel: 510.9996 becomes 511, where a bare cast would give 510.
                double d = Math.round((double)this.getBaseSize().x * Math.pow(10.0, 3.0)) / Math.pow(10.0, 3.0);
                double d2 = Math.round((double)this.getBaseSize().y * Math.pow(10.0, 3.0)) / Math.pow(10.0, 3.0);
                String string6 = String.valueOf((int)(float)d) + " " + String.valueOf((int)(float)d2);
                NumberParser.addElement(document, element, lookupTable[36], string6);
                string5 = Page2.formatPoint(this.getOffsetX());
                NumberParser.addElement(document, element, lookupTable[35], string5);
                d = Math.round((double)this.getOffsetSize().x * Math.pow(10.0, 3.0)) / Math.pow(10.0, 3.0);
                d2 = Math.round((double)this.getOffsetSize().y * Math.pow(10.0, 3.0)) / Math.pow(10.0, 3.0);
                string6 = String.valueOf((int)(float)d) + " " + String.valueOf((int)(float)d2);
                NumberParser.addElement(document, element, lookupTable[21], string6);
                document.createElement(lookupTable[7]);
                String string7 = (int)this.origin.x + " " + (int)this.origin.y;
                NumberParser.addElement(document, element, lookupTable[50], string7);
            }
        }
        if (this.label == null) return;
        NumberParser.addElement(document, element, lookupTable[12], this.label);
    }

    public void setCaption(String s) {
        this.caption = s;
    }

    public String getCaption() {
        return this.caption;
    }

    /**
     * Uses |y|, so the angle is always between 0 and π. A rotation of (0, -1) gives π/2, the same
     * as (0, 1).
     */
    public double getRotationAngle() {
        return this.rotation.y > 0.0F ? Math.atan2(this.rotation.y, this.rotation.x) : Math.atan2(-this.rotation.y, this.rotation.x);
    }

    public void resetAlt() {
        this.alt.reset();
    }

    /**
     * The alt corners must be copied before the reset, or base would receive the reset values. The
     * transform is then rebuilt from the new base.
     */
    public void commitAltToBase() {
        this.base.set(this.alt);
        this.resetAlt();
        this.updateTransform(true);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) return false;
        return this.isEqualTo((Page2)object);
    }

    /**
     * Keep this field list the same as in hashCode. State, caption and dates take no part in
     * equality.
     */
    public boolean isEqualTo(Page2 other) {
        if (other == null) {
            return false;
        }
        if (CollectionUtils.equal(this.active, other.active) && CollectionUtils.equal(this.calibrated, other.calibrated) && CollectionUtils.equal(this.origin, other.origin) && CollectionUtils.equal((Object)this.title, (Object)other.title) && CollectionUtils.equal((Object)this.description, (Object)other.description) && CollectionUtils.equal(this.path, other.path) && CollectionUtils.equal((Object)this.label, (Object)other.label) && CollectionUtils.equal(this.rotation, other.rotation) && CollectionUtils.equal(this.zoom, other.zoom) && CollectionUtils.equal(this.base, other.base) && CollectionUtils.equal(this.alt, other.alt) && CollectionUtils.equal(this.scaleFactor, other.scaleFactor) && CollectionUtils.equal(this.geometry, other.geometry) && CollectionUtils.equal(this.index, other.index)) return true;
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.active, this.calibrated, this.origin, this.title, this.description, this.path, this.label, this.rotation, this.zoom, this.base, this.alt, this.scaleFactor, this.geometry, this.index);
    }

    /**
     * A relative path is resolved against the campaign root.
     */
    public Path getAbsolutePath(Campaign campaign) {
        Path path = this.resolvePath(campaign);
        if (CollectionUtils.isMissing(path)) {
            return null;
        }
        return path.isAbsolute() ? path : campaign.getRootPath().resolve(path);
    }

    /**
     * Unconverted pages report success without deleting anything. An I/O failure is logged and
     * returns false.
     */
    public boolean deleteFile(Campaign campaign) {
        Path path;
        if (this.getState() == PageState.UNCONVERTED) {
            return true;
        }
        if (CollectionUtils.isMissing(path = this.resolvePath(campaign))) {
            return false;
        }
        try {
            Files.delete(path);
            return true;
        }
        catch (IOException iOException) {
            Log.LOGGER.error(Log.describe(iOException));
            return false;
        }
    }

    /**
     * Without force, the transform is built only if it is missing; the inverse is always rebuilt
     * with it.
     */
    @NonNull
    public void updateTransform(boolean force) {
        if (force || this.transform == null) {
            this.transform = Page2.buildTransform(this.getBaseSize(), this.getOffsetSize(), this.getBaseX(), this.getOffsetX());
            this.inverseTransform = AngleConverter.invertMatrix(this.transform);
        }
    }

    /**
     * Solves a similarity map from two world/image pairs: u = a·x − b·z + c and v = b·x + a·z + d.
     * Each row pairs a world point's x and z with one image coordinate. The two world points must
     * differ in x or z, or the system has no single solution.
     */
    @NonNull
    protected static Matrix2 buildTransform(Point23 basePoints, Point23 mappedPoints, Point3f baseAxis, Point3f mappedAxis) {
        Transform transform = new Transform();
        transform.m00 = baseAxis.getX();
        transform.m01 = -baseAxis.getZ();
        transform.m02 = 1.0;
        transform.m10 = baseAxis.getZ();
        transform.m11 = baseAxis.getX();
        transform.m13 = 1.0;
        transform.m20 = mappedAxis.getX();
        transform.m21 = -mappedAxis.getZ();
        transform.m22 = 1.0;
        transform.m30 = mappedAxis.getZ();
        transform.m31 = mappedAxis.getX();
        transform.m33 = 1.0;
        Transform transform2 = AngleConverter.invertTransform(transform);
        DoubleVector4 vector4 = new DoubleVector4(basePoints.getX(), basePoints.getY(), mappedPoints.getX(), mappedPoints.getY());
        DoubleVector4 coefficients = new DoubleVector4(vector4);
        transform2.transform(coefficients);
        // Rows (a, −b, c), (b, a, d) and (0, 0, 1) apply the solved map to (x, z, 1).
        Matrix2 matrix2 = new Matrix2();
        matrix2.m00 = coefficients.x;
        matrix2.m01 = -coefficients.y;
        matrix2.m02 = coefficients.z;
        matrix2.m10 = coefficients.y;
        matrix2.m11 = coefficients.x;
        matrix2.m12 = coefficients.w;
        matrix2.m22 = 1.0;
        if (Page2.getOrdinalCache() == null) {
            Logger2.log("");
        }
        return matrix2;
    }

    public double getScale() {
        return Page2.scaleOf(this.transform);
    }

    /**
     * For a similarity map, sqrt(a² + b²) is the uniform scale. In the 512 px default it is about
     * 9.98.
     */
    private static double scaleOf(Matrix2 transform) {
        return Math.sqrt(transform.m00 * transform.m00 + transform.m10 * transform.m10);
    }

    /**
     * Returns an empty point until a transform exists. The planar result's y becomes world z, with
     * world y set to 0.
     */
    @NonNull
    public Point32 toWorld(double uvX, double uvY) {
        if (this.inverseTransform == null) {
            return new Point32();
        }
        Point32 point32 = new Point32(uvX, uvY, 1.0);
        this.updateTransform(false);
        this.inverseTransform.transform(point32);
        return new Point32(point32.x, 0.0, point32.y);
    }

    /**
     * Without a transform, the planar coordinates are returned unchanged.
     */
    public Interval toScreen(Point32 point) {
        Point32 point32 = CoordinateConverter.toPlanar(point);
        if (this.transform != null) {
            this.transform.transform(point32);
        }
        return new Interval(point32.x, point32.y);
    }

    /**
     * Without an inverse, the screen coordinates go straight to fromPlanar.
     */
    public Point32 toWorldFromScreen(Interval screen) {
        Point32 point32 = new Point32(screen.x, screen.y, 1.0);
        if (this.inverseTransform != null) {
            this.inverseTransform.transform(point32);
        }
        return CoordinateConverter.fromPlanar(point32);
    }

    public void setGeoX(double value) {
        this.geometry.setLower(value);
    }

    public void setGeoY(double value) {
        this.geometry.setUpper(value);
    }

    public void setGeometry(Threshold threshold) {
        this.geometry.set(threshold);
    }

    public static BufferedImage loadImage(Path path) {
        return ImageUtil.scaleDown(ImageUtil.read(path), 1024);
    }

    public static void setOrdinalCache(int[] nArray) {
        ordinalCache = nArray;
    }

    public static int[] getOrdinalCache() {
        return ordinalCache;
    }

    // decodes the string table in two blocks, each part prefixed by its length
    static {
        String[] table = new String[51];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 33;
        int position = -1;
        int key = 32;
        boolean lastBlock = false;
        Page2.setOrdinalCache(new int[4]);
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0: {
                        mask = 30;
                        break;
                    }
                    case 1: {
                        mask = 40;
                        break;
                    }
                    case 2: {
                        mask = 96;
                        break;
                    }
                    case 3: {
                        mask = 124;
                        break;
                    }
                    case 4: {
                        mask = 9;
                        break;
                    }
                    case 5: {
                        mask = 22;
                        break;
                    }
                    default: {
                        mask = 22;
                    }
                }
                chars[charIndex] = (char)(chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            table[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 13;
            position = -1;
            key = 49;
            lastBlock = true;
        }
        lookupTable = table;
        HEIGHT_KEY = lookupTable[3];
        TOP_LEFT_KEY = lookupTable[49];
        STATE_KEY = lookupTable[48];
        OFFSET_KEY = lookupTable[22];
        PATH_ATTR = lookupTable[38];
        ROOT_TAG = lookupTable[10];
        BOTTOM_RIGHT_KEY = lookupTable[40];
        STATE_ATTR = lookupTable[26];
        ORIGIN_KEY = lookupTable[32];
        SCALE_ATTR = lookupTable[46];
        PIVOT_KEY = lookupTable[50];
        CAPTION_ATTR = lookupTable[34];
        BOTTOM_LEFT_KEY = lookupTable[25];
        SCALE_KEY = lookupTable[15];
        FILE_KEY = lookupTable[4];
        WIDTH_KEY = lookupTable[14];
        OFFSET_SIZE_KEY = lookupTable[28];
        TOP_RIGHT_KEY = lookupTable[18];
        ORIGIN_SIZE_KEY = lookupTable[41];
    }
}
