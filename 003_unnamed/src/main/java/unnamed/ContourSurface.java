/*
 * Builds and keeps a Java 3D scene branch that shows a model's contour geometry, textured with
 * either a base image or an overlay that colours the model's values at sampled edge points. The
 * branch holds an inner group with a two-child Switch: child 0 is shown for one set of kinds, and
 * child 1 holds the tessellated contour shape or an empty placeholder. refresh always rebuilds
 * through rebuild. update rebuilds only when the model, kind or inversion changes; otherwise it
 * regenerates and reselects textures on the shared Appearance. The kind picks image pages and
 * paths for dimension 1 or 2, and pickInfo and measureDistance use the same plane orientation to
 * map screen positions onto the surface.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.Coord;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

import annotations.NotNull;

import app.fetch.AbstractPage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.Transform3D;

public class ContourSurface extends BranchGroup {
    private static final boolean enabled = true;

    /**
     * Half-unit width passed to buildOverlay as its isoWidth argument by both rebuild and update.
     */
    private static final float halfValue = 0.5f;
    public static final int DEFAULT_SIZE = 50;
    /**
     * Multiplies the plane centre when rebuild builds the translation that moves the contour
     * points so the centre sits at the origin.
     */
    private static final double SCALE = 100.0;
    public static final double UNIT_SCALE = 100.0;
    /**
     * Seven levels in descending order, alternating 1 and 5 per decade from 1 down to 0.001.
     */
    public static final double[] ISO_LEVELS = {
        1e0,
        5e-1,
        1e-1,
        5e-2,
        1e-2,
        5e-3,
        1e-3
    };

    /**
     * Current model; update compares it by reference, so passing an equal but distinct object
     * causes a full rebuild.
     */
    private BaseObject model = null;
    private String kind = "";
    private boolean inverted = false;
    private AbstractPage primaryImage;
    private AbstractPage secondaryImage;
    /**
     * Which of these goes onto the appearance depends on useMask; either may be null when no image
     * is available.
     */
    private TextureHolder baseTexture = null;
    private TextureHolder maskTexture = null;
    /**
     * Index 0 is shown for the kinds that need no geometry, and index 1 holds the contour shape or
     * an empty placeholder.
     */
    private Switch switchGroup;

    /**
     * Loaded in the constructor and given three parameters; the contour shape itself is built with
     * the plain appearance below.
     */
    private ShaderAppearance shaderAppearance = null;
    private Appearance appearance = null;

    private boolean smoothed = false;
    private boolean showTexture = true;
    private boolean useMask = false;
    /**
     * Set false at the start of each rebuild, and true only when that rebuild shows child 0 or
     * attaches a contour shape.
     */
    private boolean ready = true;

    public boolean isReady() { return ready; }

    // Creates a texture holder for the image; null when there is no image.
    private static TextureHolder toTexture(BufferedImage img) {
        if (img == null) return null;
        Texture raw = Gfx.createTexture(img);
        raw.setBoundaryModeS(Texture.CLAMP);
        raw.setBoundaryModeT(Texture.CLAMP);
        raw.setMagFilter(Texture.NICEST);
        return new TextureHolder(raw);
    }

    /**
     * Builds the node tree once, so later rebuilds only swap switch children. The capability bits
     * must be set here, before the nodes go live, because Java 3D rejects detaching, child changes
     * or attribute edits on live nodes without them.
     */
    public ContourSurface() {
        this.switchGroup = new Switch();
        switchGroup.setCapability(Switch.ALLOW_SWITCH_WRITE);
        switchGroup.setCapability(Switch.ALLOW_CHILDREN_WRITE);
        // Two placeholders make indices 0 and 1 exist, so setChild in rebuild and setPlaceholder
        // can replace them; setChild cannot add new indices.
        addPlaceholders(switchGroup, 2);

        BranchGroup inner = new BranchGroup();
        inner.setPickable(true);
        inner.setCapability(BranchGroup.ALLOW_DETACH);
        inner.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        inner.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        inner.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        inner.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        inner.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        inner.setUserData(STR[4]);
        inner.addChild(switchGroup);
        addChild(inner);

        // Loads a shader appearance and sets three float parameters whose names come from the
        // string table.
        var loader = AppearanceFactory.load(STR[10]);
        shaderAppearance = loader.createShaderAppearance((Canvas3D) null);
        loader.setParameter(shaderAppearance, STR[14], 0.5f);
        loader.setParameter(shaderAppearance, STR[13], 0.05f);
        loader.setParameter(shaderAppearance, STR[8], -60.0f);

        this.appearance = new Appearance();
        appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
        appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);

        // Fill mode with no culling and back-face normal flip, so both sides of the open surface
        // render and are lit.
        var polygons = new PolygonAttributes();
        polygons.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygons.setCullFace(PolygonAttributes.CULL_NONE);
        polygons.setBackFaceNormalFlip(true);
        appearance.setPolygonAttributes(polygons);

        var texAtts = new TextureAttributes();
        texAtts.setPerspectiveCorrectionMode(TextureAttributes.NICEST);
        appearance.setTextureAttributes(texAtts);

        // Resets all state; ready ends false and child 1 is shown, so nothing counts as usable
        // until a rebuild completes.
        model = null;
        kind = "";
        inverted = false;
        smoothed = false;
        showTexture = true;
        useMask = false;
        ready = false;
        baseTexture = null;
        maskTexture = null;
        switchGroup.setWhichChild(1);

        // Installs a five-element helper array only when none is set yet, so a later instance
        // keeps the existing helpers.
        if (OrientationHelper.getHelpers() == null)
            OrientationHelper.setHelpers(new Checks[5]);
    }

    /** Rebuilds the surface for the given model and kind. */
    public void refresh(BaseObject model, String kind, boolean showTexture, boolean smoothed,
                        boolean useMask, boolean inverted) {
        // Unlike update, this always discards the textures and geometry, even when no argument
        // changed.
        rebuild(model, kind, showTexture, smoothed, useMask, inverted);
    }

    /** Update non-geometric properties (texture, mask). Geometry is rebuilt when the model, kind or inversion changes. */
    public void update(BaseObject model, String kind, boolean showTexture, boolean smoothed,
                       boolean useMask, boolean inverted, boolean forceUpdate) {
        // Reference comparison for the model and value comparison for kind; a change in any of
        // these three needs new geometry, so the texture-only path below is skipped.
        if (this.model != model || !this.kind.equals(kind) || this.inverted != inverted) {
            rebuild(model, kind, showTexture, smoothed, useMask, inverted);
            return;
        }

        // Each flag records a change before the fields are overwritten; the smoothed change drives
        // the base texture and the useMask change drives the overlay.
        boolean dirtyTex  = this.showTexture != showTexture;
        boolean dirtyMask = this.smoothed != smoothed;
        boolean dirtyPx   = this.useMask != useMask;

        this.showTexture = showTexture;
        this.smoothed = smoothed;
        this.useMask = useMask;

        boolean reuploaded = false;
        // With no model no texture is rebuilt, yet the selection step below still runs when a flag
        // changed.
        if (this.model != null) {
            if (dirtyMask) {
                if (this.kind.equals(STR[11]) || this.kind.equals(STR[7])) {
                    // Same kind-to-dimension rule as rebuild: STR[7] selects dimension 1 and
                    // STR[11] selects dimension 2.
                    int dim = kind.equals(STR[7]) ? 1 : 2;
                    // dirtyMask is true inside this branch, so invert is always true here,
                    // matching rebuild's call.
                    baseTexture = buildTexture(selectPrimaryImage(dim), this.smoothed, true, dirtyMask);
                    reuploaded = true;
                }
            }
            // forceUpdate regenerates the overlay even when useMask did not change.
            if (dirtyPx || forceUpdate) {
                if (this.kind.equals(STR[11]) || this.kind.equals(STR[7])) {
                    int dim = kind.equals(STR[7]) ? 1 : 2;
                    var contours = this.model.getSavePaths(dim);
                    Plane plane = this.model.getPlane(dim);
                    // Same width and zero threshold that rebuild passes.
                    float levelWidth = halfValue;
                    float threshold = 0.0f;
                    maskTexture = buildOverlay(plane, contours.minValue, dim, levelWidth, threshold);
                    reuploaded = true;
                }
            }
        }

        // The texture is reselected whenever a flag changed or a texture was rebuilt; hiding
        // textures or a missing holder sets null, which leaves the shape untextured.
        if (dirtyTex || dirtyMask || dirtyPx || reuploaded) {
            var holder = (this.useMask ? maskTexture : baseTexture);
            Texture tex = (this.showTexture && holder != null) ? holder.getTexture() : null;
            appearance.setTexture(tex);
        }
    }

    /** Builds the base image texture, optionally resampled and smoothed. */
    private static TextureHolder buildTexture(AbstractPage source, boolean smooth, boolean resample, boolean invert) {
        // Returns null for a missing page, a page without an image or a null image, so the caller
        // ends up with no texture.
        if (source == null || !source.hasImage()) return null;
        var original = source.getImage();
        if (original == null) return null;

        // Resampling takes precedence, with factor 5 and the invert flag; without it, invert only
        // decides whether a copy is made, and otherwise the page's image object is used directly.
        BufferedImage image = resample? Gfx.resample(original, 5, invert) : invert? Gfx.copy(original) : original;

        if (smooth) {
            int[] histogram = Histogram.colorHistogram(image);
            // The first bin is left out when finding the range.
            histogram[0] = 0;
            // The range found with 0.05 and 50 is applied to image, the same object that is then
            // wrapped as the texture.
            Gfx.applyMask(image, Histogram.findRange(histogram, 0.05, 50));
        }

        return toTexture(image);
    }

    /** Builds the overlay texture: the primary image with the model's values at the secondary image's samples drawn in colour. */
    private TextureHolder buildOverlay(Plane source, double halfScan, int dimension,
                                       float isoWidth, float minCoverage) {
        // Returns null when there is no primary image; the dimension picks which of the model's
        // pages is read.
        AbstractPage sourcePage = selectPrimaryImage(dimension);
        if (sourcePage == null || !sourcePage.hasImage()) return null;

        BufferedImage rawImage = sourcePage.getImage();
        AbstractPage sourceSecondary = selectSecondaryImage(dimension);
        // Without a secondary image and without smoothing, the raw image is wrapped as it is, with
        // no sampling or colouring.
        if (!sourceSecondary.hasImage() && !smoothed)
            return new TextureHolder(rawImage);

        BufferedImage edgeScanImage = sourceSecondary.getImage();

        // World width of one secondary-image column: a halfScan of 200 over a 100-pixel-wide image
        // gives 2.0 per sample.
        double edgeWidth = halfScan / edgeScanImage.getWidth();
        int dim = 255;
        boolean reuploaded = true;
        if (rawImage == null) return null;

        // reuploaded is fixed true here, so the image drawn on is the one resampled at factor 1
        // with invert set.
        BufferedImage imageWithOverlay = reuploaded? Gfx.resample(rawImage, 1, true) : Gfx.copy(rawImage);
        if (imageWithOverlay == null) return null;

        // Unlike buildTexture, the first histogram bin is kept here.
        if (smoothed) {
            int[] rgbHistogram = Histogram.colorHistogram(imageWithOverlay);
            Gfx.applyMask(imageWithOverlay, Histogram.findRange(rgbHistogram, 0.05, 50));
        }

        // Each secondary pixel maps to an overlay pixel by scaling: with 100 secondary and 250
        // overlay columns, column 99 maps to round(247.5) = 248, and the min keeps every index at
        // 249 or below.
        if (edgeScanImage != null) {
            int edgeW = edgeScanImage.getWidth();
            int edgeH = edgeScanImage.getHeight();
            int texW = imageWithOverlay.getWidth();
            int texH = imageWithOverlay.getHeight();
            for (int edgeX = 0; edgeX < edgeW; edgeX++) {
                int px = Math.min(Math.round(edgeX * (float) texW / edgeW), texW - 1);
                for (int edgeY = 0; edgeY < edgeH; edgeY++) {
                    int py = Math.min(Math.round(edgeY * (float) texH / edgeH), texH - 1);
                    // Samples the secondary image at this pixel against the plane; a null sample
                    // leaves the overlay pixel untouched.
                    Point32 edgePt = ImageEdgeScanner.sample(edgeScanImage, source, edgeWidth, edgeX, edgeY);
                    if (edgePt == null) continue;

                    double value = model.valueAt(edgePt, dimension);
                    // Positive infinity marks a point with no model value, so it is not painted.
                    if (value == Double.POSITIVE_INFINITY)
                        continue;

                    Color color = Settings4.layerGeometry.colorFor((float) value);

                    // Only values whose magnitude exceeds minCoverage are painted, opaque with the
                    // scale colour; with minCoverage 0 every non-zero value is drawn and a zero
                    // value keeps the image pixel.
                    if (value > minCoverage) {
                        imageWithOverlay.setRGB(px, py,
                                (dim << 24) | (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue());
                        continue;
                    }

                    if (value < -minCoverage) {
                        imageWithOverlay.setRGB(px, py,
                                (dim << 24) | (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue());
                    }
                }
            }
        }

        return toTexture(imageWithOverlay);
    }

    /**
     * Replaces the child at index with an empty, non-pickable group; an index past the current
     * count is ignored, so the switch never grows here.
     */
    private void setPlaceholder(Switch sw, int index) {
        if (sw == null) return;
        int count = sw.numChildren();
        if (index >= count) return;
        BranchGroup placeholder = new BranchGroup();
        placeholder.setPickable(false);
        placeholder.setCapability(BranchGroup.ALLOW_DETACH);
        placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        sw.setChild(placeholder, index);
    }

    /**
     * Appends count empty, non-pickable groups with the same capabilities as setPlaceholder, so
     * later replacement works the same way for both.
     */
    private void addPlaceholders(Switch sw, int count) {
        if (sw == null) return;
        for (int i = 0; i < count; i++) {
            BranchGroup placeholder = new BranchGroup();
            placeholder.setPickable(false);
            placeholder.setCapability(BranchGroup.ALLOW_DETACH);
            placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
            placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
            placeholder.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
            placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
            placeholder.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
            sw.addChild(placeholder);
        }
    }

    /**
     * Stores every argument first, so even a rebuild that returns early leaves update comparing
     * against the new values.
     */
    private void rebuild(BaseObject model, String kind, boolean showTexture, boolean smoothed,
                         boolean useMask, boolean inverted) {
        this.model = model;
        this.kind = kind;
        this.inverted = inverted;
        this.smoothed = smoothed;
        this.showTexture = showTexture;
        this.useMask = useMask;

        // Clears the base texture and cached pages, but maskTexture keeps its old value until it
        // is rebuilt below.
        ready = false;
        baseTexture = null;
        primaryImage = secondaryImage = null;

        // No model: child 1 becomes an empty group and ready stays false.
        if (this.model == null) {
            setPlaceholder(switchGroup, 1);
            return;
        }

        int dim;
        // Kinds STR[11] and STR[7] get contour geometry; STR[2] and STR[0] just show child 0 and
        // are ready at once; any other kind returns with ready false and the switch unchanged.
        if (this.kind.equals(STR[11]) || this.kind.equals(STR[7])) {
            dim = kind.equals(STR[7]) ? 1 : 2;
        } else if (this.kind.equals(STR[2]) || this.kind.equals(STR[0])) {
            ready = true;
            switchGroup.setWhichChild(0);
            return;
        } else {
            return;
        }

        var contours = this.model.getSavePaths(dim);
        // Without contour paths, no textures or geometry are built and ready stays false.
        if (contours == null) return;

        baseTexture = buildTexture(selectPrimaryImage(dim), this.smoothed, true, true);
        Plane plane = this.model.getPlane(dim);
        maskTexture = buildOverlay(plane, contours.minValue, dim, halfValue, 0.0f);

        // Apply initial texture
        if (this.showTexture) {
            // When showTexture is false, the appearance keeps whatever texture it already had.
            var holder = (this.useMask ? maskTexture : baseTexture);
            if (holder != null) {
                appearance.setTexture(holder.getTexture());
            } else {
                appearance.setTexture(null);
            }
        }

        // The plane for this model, kind and inversion supplies the centre; without one the old
        // geometry is not replaced and ready stays false.
        Plane gridPlane = OrientationHelper.orientationFor(this.model, this.kind, this.inverted);
        Point32 center = gridPlane != null ? gridPlane.getCenter() : null;
        if (center == null) return;

        var centerMatrix = new Transform3D();
        var contourPoly = new ArrayList<Point33>();
        // Translation by the scaled negative centre: a centre of (0.5, 0, -1) gives (-50, 0, 100).
        centerMatrix.set(new Vector3(-SCALE * center.x, -SCALE * center.y, -SCALE * center.z));

        // Each contour point is rebuilt as a Point32, translated and wrapped as a Point33 for the
        // tessellator, in the same order as contours.points.
        for (Object item : contours.points) {
            Point32 p = new Point32((Point32) item);
            centerMatrix.transform(p);
            contourPoly.add(new Point33(p));
        }

        // The shape shares the plain appearance, so texture changes made later in update show on
        // it without rebuilding.
        Shape3D shape = Tessellator.buildShape(contourPoly, contours.edges, appearance, false);
        BranchGroup content = new BranchGroup();
        content.setPickable(true);
        content.setCapability(BranchGroup.ALLOW_DETACH);
        content.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        content.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        content.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        content.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        content.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        content.addChild(shape);
        // Swapping child 1 relies on the detach and children-write capabilities set when the
        // switch and its previous child were created.
        switchGroup.setChild(content, 1);
        switchGroup.setWhichChild(1);
        ready = true;
    }

    /**
     * A cached page is used when set; otherwise the model supplies the page for the dimension.
     * Returns null without a model.
     */
    private AbstractPage selectPrimaryImage(int dimension) {
        if (model == null) return null;
        return primaryImage != null ? primaryImage : model.getPrimaryPage(dimension);
    }

    private AbstractPage selectSecondaryImage(int dimension) {
        if (model == null) return null;
        return secondaryImage != null ? secondaryImage : model.getSecondaryPage(dimension);
    }

    /**
     * Null when no model is set.
     */
    public Config2 getLegend() {
        return model != null ? model.getConfig() : null;
    }

    /**
     * Projects the plane points at offset 0 and at wx along the first plane coordinate onto the
     * panel and returns their 2D distance; returns 0 when no plane exists for the current model
     * and kind.
     */
    public double measureDistance(@NotNull AppearanceProvider panel, double wx) {
        Plane plane = OrientationHelper.orientationFor(model, kind, inverted);
        if (plane == null) return 0.0;
        Point32 a = panel.project(plane.pointAt(0.0, 0.0, 0.0));
        Point32 b = panel.project(plane.pointAt(wx, 0.0, 0.0));
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * The result always carries STR[3] as false; the point and found entries are added only when
     * the code reaches the candidate step.
     */
    public Settings2 pickInfo(@NotNull AppearanceProvider panel, int screenX, int screenY) {
        Settings2 out = new Settings2();
        out.put(STR[3], Boolean.valueOf(false));
        // Kinds STR[12] and STR[15] get only that default entry, as do a missing model and any
        // kind other than STR[1] and STR[5].
        if (kind.equals(STR[12]) || kind.equals(STR[15])) {
            return out;
        }
        if (model == null) return out;

        int dim = kind.equals(STR[1]) ? 1 : (kind.equals(STR[5]) ? 2 : -1);
        if (dim == -1) return out;

        var contours = model.getSavePaths(dim);
        var img = selectSecondaryImage(dim);
        if (img == null || !img.hasImage()) return out;
        var image = img.getImage();
        if (image == null) return out;
        Plane plane = OrientationHelper.orientationFor(model, kind, inverted);
        if (plane == null) return out;

        // Texel width is the contour min value over the image width: a min value of 10 over 100
        // pixels gives 0.1.
        double texelWidth = contours.minValue / image.getWidth();
        Point32 modelPt = panel.pointAt(screenX, screenY);
        Point32 planePt = VectorMath.projectOnto(modelPt, plane.getOrigin(), plane.getNormal(), false);
        Point32 local = plane.toLocal(planePt.x, planePt.y, planePt.z);
        // Shifts plane-local coordinates to image-style ones, with u from the left edge and v
        // downward from the top: with min value 10, max value 8 and local point (0, 0), u = 5 and
        // v = 4, so the centre texel is (50, 40).
        double u = local.x + 0.5 * contours.minValue;
        double v = 0.5 * contours.maxValue - local.y;

        int cx = (int) Math.round(u / texelWidth);
        int cy = (int) Math.round(v / texelWidth);

        // Samples the 5 by 5 block of texels around the centre, giving up to 25 candidates; null
        // samples are dropped.
        int radius = 2;
        ArrayList<Point32> candidates = new ArrayList<>();

        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                Point32 pt = ImageEdgeScanner.sample(image, plane, texelWidth, cx + dx, cy + dy);
                if (pt != null) candidates.add(pt);
            }
        }

        Vector3 ortho = new Vector3();
        Point32 dirVec = new Point32();
        Vector3 axisUp = new Vector3();
        // Of the ray the panel computes, only the direction vector is used below.
        panel.computeRay(ortho, dirVec, axisUp, null);

        Point32 bestPt = null;
        boolean found = false;

        // No candidates: the point entry is null and found is false.
        if (candidates.size() == 0) {
            out.put(STR[9], bestPt);
            out.put(STR[6], found);
            return out;
        }

        Point32 modelRay = new Point32(dirVec);
        // Picks the candidate nearest the ray through the picked point; found records whether one
        // came back.
        bestPt = ModelExporter.nearestPoint(candidates, model.getConfig(), modelRay, modelPt, null);
        found = (bestPt != null);

        out.put(STR[9], bestPt);
        out.put(STR[6], found);
        return out;
    }

    /**
     * Strings used for kinds, shader parameter names and result keys, filled once by the static
     * block.
     */
    private static final String[] STR;

    static {
        // Sixteen slots; the second run starts at the index where the first run stopped.
        String[] strings = new String[16];
        int count = decodeStrings("", 17, 87, strings, 0);
        decodeStrings("", 10, 127, strings, count);
        STR = strings;
    }

    /**
     * Decodes a run of strings into {@code out} from {@code start} on. Each string is stored as
     * a length char followed by its chars; the length of the first one is passed in.
     * Returns the index after the last decoded string.
     */
    private static int decodeStrings(String blob, int firstLength, int key, String[] out, int start) {
        // Each char is XORed with the key combined with a per-position value that repeats every 7
        // chars. After each string, the next blob char gives the next length, and decoding stops
        // once the position reaches the end of the blob.
        int count = start;
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ maskFor(index % 7)));
            }
            // Interned, so equal strings share one instance.
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) return count;
            length = blob.charAt(pos);
            pos++;
        }
    }

    /**
     * Per-position values for decodeStrings, indexed by position modulo 7; slot 6 and any other
     * input fall to the default.
     */
    private static int maskFor(int slot) {
        switch (slot) {
            case 0:
                return 81;
            case 1:
                return 20;
            case 2:
                return 125;
            case 3:
                return 44;
            case 4:
                return 23;
            case 5:
                return 63;
            default:
                return 14;
        }
    }

}
