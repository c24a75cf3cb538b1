/*
 * Models a selection whose outline is a quadrilateral. The outline is driven by the inherited
 * `vertices` path, which dragging, resetting, restoring and image filling each replace. `setup`
 * builds guide points and an eight-point base corner list from the matrix. `recomputeGeometry`
 * then derives a projection from the path and rebuilds trimmed and expanded corner lists with
 * `buildQuadCorners`. Each list is wrapped in a `ListField`, which backs distance queries, region
 * classification and image filling. Derived fields are cleared at the start of each recompute, so
 * readers fall back to the base data whenever the path is too short.
 */
package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Direction;
import geometry.FloatPoint3;
import geometry.Point22;
import geometry.Scratch;

import annotations.Bindable;
import annotations.NotNull;

import app.core.ProgressListener;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * A quadrilateral selection built from a path of corner points.
 */
public class QuadSelection extends BaseSelection {

    /** Selection type identifier. */
    public static final int TYPE_CODE = 3505;

    /**
     * Multiplies the largest bounding-box span of the projected path to give `extent`. For
     * example, spans of 2, 1 and 0.5 give 0.15 * 2 = 0.3.
     */
    private static final float SNAP_RATIO = 0.15f;
    /**
     * Margin passed to every path builder, to `buildQuadCorners` and to `projectionFromPath`, so
     * all corner lists share the same inset; `buildProperties` also adds it to the height.
     */
    private static final double MARGIN = 0.04;

    /**
     * Built from the matrix in `setup`. `paintSelection` indexes it in step with `vertices`, and
     * `resetToDefault` only proceeds when it holds exactly four points.
     */
    private List<FloatPoint3> guidePoints = null;
    /**
     * Eight unexpanded corners built in `setup`. They are the fallback whenever `trimmedPoints` is
     * absent or empty.
     */
    private List<FloatPoint3> basePoints = null;
    /**
     * Implicit field over `basePoints`. It is the default for `signedDistance` and for
     * `classifyRegion` outside alt mode.
     */
    private ImplicitField baseField;
    /**
     * Handles taken from `baseField` in `setup`; passed with that field when classifying regions.
     */
    protected List<Integer> baseHandles = null;

    // geometry derived from the path

    private List<FloatPoint3> trimmedPoints = null;
    /**
     * Rebuilt in each `recomputeGeometry` over `trimmedPoints`. It stays null while the path has
     * four or fewer vertices.
     */
    private ImplicitField trimField;
    /**
     * Cleared and reassigned in `recomputeGeometry`; `classifyRegion` uses it together with
     * `trimField` in alt mode.
     */
    protected List<Integer> trimHandles = null;
    /**
     * Name read from the properties in `setup`; `getLabel` returns it when no user names are set.
     */
    private String label = null;
    /**
     * Null until `recomputeGeometry` completes with a usable path, and `fillFromImage` returns
     * false while it is null.
     */
    private ImplicitField clipField; // expanded boundary that limits the image fill

    /**
     * Lookup table of 62 interned strings, filled once at class load. Its entries serve as
     * property keys, display names, labels and log text throughout the class.
     */
    private static final String[] STRINGS;

    static {
        // Two decode passes fill one array. The second starts at the count returned by the first,
        // so its entries follow directly after.
        String[] strings = new String[62];
        int count = decodeStrings(strings, 0, "", '\t', 51);
        decodeStrings(strings, count, "", '\r', 85);
        STRINGS = strings;
    }

    /**
     * Decodes the length-prefixed segments of the encoded text into the table.
     * @return the number of entries filled so far
     */
    private static int decodeStrings(String[] table, int count, String encoded, int firstLength, int key) {
        // Only the first segment's length comes from the caller. Every later length is read from
        // the character just before that segment.
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with a period of seven over the character index, so characters 0
                // and 7 use the same mask.
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                // Each character is XORed with the key combined with the cyclic mask. Applying the
                // same XOR again would restore the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal table entries share one instance.
            table[count++] = new String(chars).intern();
            position += length;
            // Decoding stops as soon as the position reaches or passes the end of the encoded
            // text, and the running count is returned.
            if (position >= encoded.length()) {
                return count;
            }
            // The character at the current position is the next segment's length; the increment
            // skips over it to the segment's first character.
            length = encoded.charAt(position);
            position++;
        }
    }

    /** Creates a new quadrilateral selection. */
    public QuadSelection() {
        super();
    }

    /** Creates a selection for the given context and project. */
    public QuadSelection(AppContext4 ac4, Project2 project) {
        super(ac4, project);
    }



    /**
     * {@inheritDoc}
     * Extracts label from properties, builds guide and base corner lists.
     * @see #buildQuadCorners
     */
    @Override
    public void setup(KeyedTextStore properties) {
        // The superclass assigns `properties` and `matrix`. When either stays null, the guide and
        // base lists keep their previous values.
        super.setup(properties);
        if (this.properties == null || this.matrix == null) {
            return;
        }

        String name = (String) this.properties.get(STRINGS[26]);
        // An existing non-empty label is kept. The internal `label` field is still overwritten
        // with the property value.
        if (getLabel() == null || getLabel().isEmpty()) {
            setLabel(name, false);
        }
        this.label = name;

        // Guide points are built directly through the matrix, while the base corners below are
        // built unprojected and then projected.
        this.guidePoints = Flags6.buildPath(this.matrix, this.width, this.height, MARGIN);
        // Uses `depth` as the side length in unexpanded mode. The result is null if the offset
        // edges never meet.
        this.basePoints = buildQuadCorners(matrix, this.width, this.height, MARGIN, this.depth, false);

        baseField = new ListField(this.basePoints, false);
        // The boolean argument is passed unchanged into `ListField` to select which handles are
        // returned.
        baseHandles = baseField.getHandles(true);
    }

    /**
     * {@inheritDoc}
     * Overridden from {@link BaseSelection}.
     */
    @Override
    public String getTitle() {
        return getName();
    }

    /**
     * Converts to a {@link MultiElementGroup} for rendering.
     * Uses trimmed corners when available, falls back to base corners.
     * @return the group, or null if there are fewer than 3 corners
     * @see #trimmedPoints
     * @see #basePoints
     */
    public MultiElementGroup toSelection() {
        // Trimmed corners take priority even when `fitted` is false, unlike `getBoundary`.
        List<FloatPoint3> points = this.trimmedPoints != null ? this.trimmedPoints : this.basePoints;
        // At least three points are needed to form a face; shorter or empty lists give null.
        if (CollectionUtils.isEmpty(points) || points.size() < 3) {
            return null;
        }

        SolidBuilder builder = new SolidBuilder(null);
        // The solid is built from a single closed chain of the chosen corners.
        builder.inputs = Arrays.asList(new PointChain(points));

        return builder.build(true, null, null, true, false);
    }

    /**
     * Builds the quadrilateral corner list from width, height and size.
     * In expanded mode, corners are shifted outward.
     * @param projection the projection applied to the corners, or null to keep them unprojected
     * @param width      the width
     * @param height     the height
     * @param margin     the margin factor
     * @param size       the side length of the offset edges
     * @param expanded   true for the expanded boundary
     * @return list of 8 points, or null if the offset edges do not intersect
     */
    private static List<FloatPoint3> buildQuadCorners(Projection projection, double width, double height, double margin, double size, boolean expanded) {
        // Shared scratch directions from `VectorMath` serve as the in-plane X and Y axes for every
        // offset and intersection below.
        Scratch dirX = VectorMath.scratchA();
        Scratch dirY = VectorMath.scratchB();

        // Builds a plain path with no projection and picks its four corners. Projection is applied
        // only to the finished eight points.
        List<FloatPoint3> corners = Flags6.buildPath(null, width, height, margin);
        FloatPoint3 topLeft = firstCorner(corners);
        FloatPoint3 topRight = secondCorner(corners);
        FloatPoint3 bottomRight = thirdCorner(corners);
        FloatPoint3 bottomLeft = fourthCorner(corners);

        // In expanded mode the edges shrink by twice the shift. For example, size 1 gives shift
        // 0.3 and side 1 - 0.6 = 0.4.
        double shift = 0.3 * size;
        if (expanded) {
            // Expansion raises the top corners by a fifth of the height and the bottom corners by
            // the shift. It then pushes the left corners toward negative X and the right corners
            // toward positive X, each by the shift.
            topLeft.y += 0.2 * height;
            topRight.y += 0.2 * height;
            bottomLeft.y += shift;
            bottomRight.y += shift;
            topLeft.x -= shift;
            topRight.x += shift;
            bottomLeft.x -= shift;
            bottomRight.x += shift;
        }

        double side = expanded ? (size - 2 * shift) : size;
        // Top-left moves by minus the side along X, top-right by plus the side, and bottom-left by
        // the side along Y.
        FloatPoint3 newTopLeft = VectorMath.offsetPoint(topLeft, dirX, -side);
        FloatPoint3 newTopRight = VectorMath.offsetPoint(topRight, dirX, side);
        FloatPoint3 newBottomLeft = VectorMath.offsetPoint(bottomLeft, dirY, side);
        // Intersects the Y-direction line through the new top-left with the X-direction line
        // through the new bottom-left. Parallel lines give null, and the method then returns null.
        DoublePoint3 newBottomRightD = VectorMath.intersect(newTopLeft, dirY, newBottomLeft, dirX, false);
        if (newBottomRightD == null) {
            return null;
        }
        FloatPoint3 newBottomRight = new FloatPoint3(newBottomRightD);

        // The second corner comes from the Y line through the new top-right and the same X line
        // through the new bottom-left.
        DoublePoint3 newTopRightD = VectorMath.intersect(newTopRight, dirY, newBottomLeft, dirX, false);
        FloatPoint3 newTopRightF = new FloatPoint3(newTopRightD);

        // Output order runs top-left, new top-left, new bottom-right, new top-right intersection,
        // new top-right, top-right, bottom-right, bottom-left. The `ListField`s and renderers
        // depend on this order.
        List<FloatPoint3> result = new ArrayList<>();
        result.add(projection != null ? new FloatPoint3(projection.project(topLeft)) : topLeft);
        result.add(projection != null ? new FloatPoint3(projection.project(newTopLeft)) : newTopLeft);
        result.add(projection != null ? new FloatPoint3(projection.project(newBottomRight)) : newBottomRight);
        result.add(projection != null ? new FloatPoint3(projection.project(newTopRightF)) : newTopRightF);
        result.add(projection != null ? new FloatPoint3(projection.project(newTopRight)) : newTopRight);
        result.add(projection != null ? new FloatPoint3(projection.project(topRight)) : topRight);
        result.add(projection != null ? new FloatPoint3(projection.project(bottomRight)) : bottomRight);
        result.add(projection != null ? new FloatPoint3(projection.project(bottomLeft)) : bottomLeft);
        return result;
    }

    /**
     * {@inheritDoc}
     * Adds the depths of the width and height axes.
     */
    @Override
    public PropertyBag buildProperties() {
        PropertyBag props = new PropertyBag();
        // Common properties come first; the depth entries below are added on top of them only when
        // a projection exists.
        fillCommonProperties(props, -1, getBaseCount(),
                             this.matrix, this.width, this.height, this.projection, getTransform());

        if (this.projection != null) {
            double effectiveHeight = 1 != 0 ? this.height + MARGIN : this.height;
            // The X axis point uses the full width, and the Y axis point uses the height plus the
            // margin. For example, width 2 samples the transform of (2, 0, 0).
            DoubleVector3 xAxis3d = this.projection.transform(this.width, 0.0, 0.0);
            DoubleVector3 yAxis3d = this.projection.transform(0.0, effectiveHeight, 0.0);
            // Depths are sampled from the matrix at the two transformed axis end points and stored
            // under separate keys.
            double depth1 = this.matrix.depthAt(xAxis3d.x, xAxis3d.y, xAxis3d.z);
            double depth2 = this.matrix.depthAt(yAxis3d.x, yAxis3d.y, yAxis3d.z);
            props.put(ObjectDesignation.buildKey(STRINGS[48], -1, -1, false, false, false, false, false), depth1);
            props.put(ObjectDesignation.buildKey(STRINGS[32], -1, -1, false, false, false, false, false), depth2);
        }
        return props;
    }

    /** {@inheritDoc} Builds the path from the dragged projection. */
    @Override
    public void applyDrag(Projection dragProjection, double width, double height) {
        // Without a matrix there is no reference direction for orienting the projection, so the
        // drag is ignored.
        if (this.matrix == null || dragProjection == null) {
            return;
        }

        // Inversion acts on this new instance built from the argument.
        Projection projection = new Projection(dragProjection);
        double dot = VectorMath.dot((Direction) this.matrix.getDirection(), (Direction) projection.getDirection());
        // A negative dot product means the drag projection faces away from the matrix direction;
        // inverting it keeps the path orientation consistent.
        if (dot < 0) {
            projection.invert();
        }

        this.vertices = Flags6.buildPath(projection, width, height, MARGIN);
        // Derived geometry is rebuilt before the path is marked fitted and the cached state is
        // updated.
        recomputeGeometry();
        this.cachedState = cachedPath;
        this.fitted = true;

        // Listeners are notified only after the geometry, cache and fitted flag are all updated.
        notifyGeometry(true);
    }

    /**
     * {@inheritDoc}
     * @return the base corner points
     */
    @Override
    public List<FloatPoint3> getBasePoints() {
        return basePoints;
    }

    /**
     * Returns the corner points derived from the path.
     * @return the trimmed corner points, or null if not yet computed
     */
    @Override
    public List<FloatPoint3> getTrimmedPoints() {
        return trimmedPoints;
    }

    /** {@inheritDoc} Not selectable while locked. */
    @Override
    public boolean isSelectable(DragHandle handle, AppearanceProvider rp) {
        // Locking is the only condition checked; the handle and appearance provider are not
        // consulted.
        if (this.isLocked()) {
            return false;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean handleMouse(final DragHandle handle, final AppearanceProvider rp, final KeyContext mouse, final int x, final int y, final DoublePoint3 origin, boolean append, final Context context) {
        // Read once, so both drag passes below use the same mode.
        boolean repeatMode = Flags6.repeatMode();
        boolean changed = false;
        Orientation settings = new Orientation(rp);
        int viewType = settings.primaryIndex;

        // With an orientation extension, the projection is computed from that orientation;
        // otherwise the stored projection is used, which may be null before the first recompute.
        Projection projection = settings.hasExtension() ? settings.computeTransform(this) : this.projection;

        // Pairs the current cursor position with the previously recorded mouse position. The
        // second view becomes the drag start and the first view the drag end.
        final ViewPair viewDelta = new ViewPair(rp, new geom.Point3(x, y), new geom.Point3(mouse.mouseX, mouse.mouseY), getTransform());
        DoublePoint3 from = viewDelta.secondView != null ? new DoublePoint3(viewDelta.secondView) : null;
        DoublePoint3 to = viewDelta.firstView != null ? new DoublePoint3(viewDelta.firstView) : null;

        // A missing handle or one without values returns false with no state change.
        if ((handle != null ? handle.getValues() : null) == null) {
            return changed;
        }

        switch (viewType) {
            // In view type 2 the first pass ignores flipping. Repeat mode adds a second pass with
            // the target's flip flag, and that pass's result replaces the first.
            case 2:
                changed = applyDrag(handle, projection, from, to, false);
                if (repeatMode) {
                    changed = applyDrag(handle, projection, from, to, handle.getTarget() != null && handle.getTarget().flipped);
                }
                break;
            default:
                changed = applyDrag(handle, projection, from, to, handle.getTarget() != null && handle.getTarget().flipped);
                break;
        }

        // Caches are invalidated and cleared before the rebuild so the recompute does not read
        // stale cached geometry.
        if (changed) {
            invalidateCache();
            clearCache();
            recomputeGeometry();
        }
        return changed;
    }

    /**
     * {@inheritDoc}
     * Computes the projection and trimmed corners from the path.
     * Builds ListField boundaries and snap tolerance.
     * @see #buildQuadCorners
     * @see #toSelection
     */
    @Override
    public void recomputeGeometry() {
        super.recomputeGeometry();

        // Every derived field is reset first. A path of four or fewer vertices therefore leaves
        // them all null, and readers fall back to the base data.
        this.projection = null;
        this.trimmedPoints = null;
        this.trimField = null;
        this.trimHandles = null;
        this.clipField = null;

        // At least four vertices are needed to derive a projection and corners.
        if (this.vertices == null || this.vertices.size() <= 3) {
            return;
        }

        this.projection = Flags6.projectionFromPath(this.vertices, MARGIN);
        if(this.matrix == null) {
            setup(null);
        }
        // Uses the same orientation rule as `applyDrag`: the projection is flipped when it points
        // against the matrix direction.
        double dot = VectorMath.dot((Direction) this.matrix.getDirection(), (Direction) this.projection.getDirection());
        if (dot < 0) {
            this.projection.invert();
        }

        // bounds of the path in projection space
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;
        for (final FloatPoint3 fp3 : this.vertices) {
            final FloatPoint3 pt = this.projection.transform(fp3);
            if (pt.x < minX) {
                minX = pt.x;
            }
            if (pt.y < minY) {
                minY = pt.y;
            }
            if (pt.z < minZ) {
                minZ = pt.z;
            }
            if (pt.x > maxX) {
                maxX = pt.x;
            }
            if (pt.y > maxY) {
                maxY = pt.y;
            }
            if (pt.z > maxZ) {
                maxZ = pt.z;
            }
        }

        // Trimmed corners are unexpanded. The clip boundary below uses the same inputs with
        // expansion on, so it encloses the trimmed quadrilateral.
        this.trimmedPoints = buildQuadCorners(this.projection, this.width, this.height, MARGIN, this.depth, false);

        this.trimField = new ListField(this.trimmedPoints, false);
        this.trimHandles = this.baseField.getHandles(true);

        List<FloatPoint3> clipBoundary = buildQuadCorners(this.projection, this.width, this.height, MARGIN, this.depth, true);

        this.clipField = new ListField(clipBoundary, false);

        // The largest span of the three axes is used, so a flat path still gives a non-zero extent
        // if it spans any axis.
        this.extent = SNAP_RATIO * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));

        // Called last, so listeners see the projection, corner lists, fields and extent all
        // updated together.
        notifyChanged();
    }

    /** {@inheritDoc} Adds the trimmed and base corners to the scene. */
    @Override
    public void addToScene(BranchGroup group, AppearanceProvider rp, RenderOptions options) {
        int colorIndex = getRenderColor(true);
        // Both trimmed and base corners are passed, so the shape code can draw whichever set is
        // present.
        Flags6.addShape(group, getTrimmedPoints(), getBasePoints(), this.matrix, rp, Defaults2.showGuides, false, false, true,
                        getFillStyle(), "", true, isEditable(), getOutlineStyle(), colorIndex, getStyleName(), -1);
        // Labels are added after the shape, into the same group.
        addLabelsToScene(group, rp);
    }

    /**
     * {@inheritDoc}
     * @see #paintBase
     * @see #paintOverlay
     */
    @Override
    public void paintSelection(final AppearanceProvider rp, final Graphics2D g2d) {
        // Context, selected-vertex colour, alt-mode flag and shared drag handle are all read once
        // and used for the whole paint.
        final AppContext3 ac3 = AppContext3.current();
        final Color fgClr = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getStyleName(), null, rp);
        final boolean altMode = Flags6.altMode();
        final DragHandle value = DragHandle.getInstance();
        final List<DoublePoint3> dp3s = toPoints(this.vertices);

        // The base layer is painted first, and every return path ends by painting the overlay.
        paintBase(rp, g2d);
        // With no points or no matrix, only the base and overlay layers are drawn.
        if (CollectionUtils.isEmpty(dp3s) || this.matrix == null) {
            paintOverlay(rp, g2d);
            return;
        }
        final Orientation settings = new Orientation(rp);
        int v = settings.primaryIndex;
        boolean extended = settings.hasExtension();

        if (extended) {
            for (int i = 0; i < dp3s.size(); i++) {
                // The current vertex gets a 12-pixel marker with the selected composite; every
                // other vertex gets 6 pixels.
                final int w = (i != getCurrentIndex()) ? 6 : 12;
                final Composite clip = (i != getCurrentIndex()) ? StyleAppearances.VERTEX : StyleAppearances.SELECTED_VERTEX;
                IconLoader2.drawMarker(dp3s.get(i), w, rp, g2d, getStyleName(), fgClr, true, true, clip);
            }
            switch (v) {
                case 1:
                    if (!value.pickable) {
                        for (int i = 0; i < dp3s.size(); i++) {
                            // Draws an edge from each vertex to the next. The closing edge from
                            // the last vertex back to the first is drawn only when there are
                            // exactly four points: three points give edges 0-1 and 1-2, four give
                            // 0-1, 1-2, 2-3 and 3-0.
                            if (i < dp3s.size() - 1 || dp3s.size() == 4) {
                                IconLoader2.drawLine(dp3s.get(i), dp3s.get((i + 1) % this.vertices.size()), 0.01, Color.white, rp, g2d);
                            }
                        }
                        // When a vertex is selected, an extra line is drawn at it using the
                        // context scale and the selected-state colour.
                        if (getSelectedIndex() != -1) {
                            FloatPoint3 pt = getPoint(getSelectedIndex());
                            IconLoader2.drawLine(pt, null, ac3.getScale(), getStateColor(HandleState.SELECTED), rp, g2d);
                        }

                        if (this.matrix != null && Defaults2.showGuides) {
                            // Each vertex is moved into matrix space, its Z is dropped to 0, and
                            // it is mapped back to world space. A cyan edge is then drawn to the
                            // guide point with the same index.
                            for (int i = 0; i < this.vertices.size(); i++) {
                                FloatPoint3 fp3 = this.vertices.get(i);
                                FloatPoint3 fp3G = this.guidePoints.get(i);
                                FloatPoint3 fpi = this.matrix.transform(fp3);
                                // draw the guide line
                                DoublePoint3 fp3Base = this.matrix.worldPoint(fpi.x, fpi.y, 0.0F);
                                fpi = new FloatPoint3(fp3Base);
                                drawEdge(fpi, fp3G, this.matrix, rp, g2d, Color.cyan);
                            }

                            // draw the diagonal
                            if (this.guidePoints != null && this.fitted && this.vertices.size() > 2) {
                                FloatPoint3 diag = VectorMath.diagonal(this.vertices.get(0), this.vertices.get(2));
                                FloatPoint3 gDiag = VectorMath.diagonal(this.guidePoints.get(0), this.guidePoints.get(2));

                                DoublePoint3 gpi = this.matrix.transform(new DoublePoint3(diag));
                                gpi = this.matrix.worldPoint(gpi.x, gpi.y, 0.0);
                                diag = new FloatPoint3(gpi);
                                drawEdge(diag, gDiag, this.matrix, rp, g2d, Color.cyan);
                            }
                        }
                    }
                    paintOverlay(rp, g2d);
                    return;
                case 2:
                    if (!value.pickable && this.matrix != null && Defaults2.showGuides) {
                        // Builds a preview body from the projection, matrix and size. When it is
                        // valid, the four vertical box edges are drawn from the minimum Z to the
                        // maximum Z at the corner X and Y pairs.
                        Body previewBody = Body.fromFrame(this.projection, this.matrix, this.width, this.height);
                        if (Body.isValid(previewBody)) {
                            final double minX = previewBody.getMin().x;
                            double minY = previewBody.getMin().y;
                            double minZ = previewBody.getMin().z;
                            double maxX = previewBody.getMax().x;
                            double maxY = previewBody.getMax().y;
                            double maxZ = previewBody.getMax().z;
                            DoublePoint3 fp3i = this.matrix.worldPoint(minX, minY, minZ);
                            DoublePoint3 fp3j = this.matrix.worldPoint(minX, minY, maxZ);
                            FloatPoint3 fp3 = new FloatPoint3(fp3i);
                            FloatPoint3 fpj = new FloatPoint3(fp3j);
                            drawEdge(fp3, fpj, this.matrix, rp, g2d, Color.cyan);

                            fp3i = this.matrix.worldPoint(minX, maxY, minZ);
                            fp3j = this.matrix.worldPoint(minX, maxY, maxZ);
                            fp3 = new FloatPoint3(fp3i);
                            fpj = new FloatPoint3(fp3j);
                            drawEdge(fp3, fpj, this.matrix, rp, g2d, Color.cyan);

                            fp3i = this.matrix.worldPoint(maxX, maxY, minZ);
                            fp3j = this.matrix.worldPoint(maxX, maxY, maxZ);
                            fp3 = new FloatPoint3(fp3i);
                            fpj = new FloatPoint3(fp3j);
                            drawEdge(fp3, fpj, this.matrix, rp, g2d, Color.cyan);

                            fp3i = this.matrix.worldPoint(maxX, minY, minZ);
                            fp3j = this.matrix.worldPoint(maxX, minY, maxZ);
                            fp3 = new FloatPoint3(fp3i);
                            fpj = new FloatPoint3(fp3j);
                            drawEdge(fp3, fpj, this.matrix, rp, g2d, Color.cyan);
                        }
                    }
                    paintOverlay(rp, g2d);
                    return;
                default:
                    // Other extended views stop here in alt mode. Otherwise they fall through to
                    // the normal editing markers below.
                    if (altMode) {
                        paintOverlay(rp, g2d);
                        return;
                    }
                    break;
            }
        }
        // Markers and edges are drawn only when the selection is editable and has more than one
        // point; the closing edge follows the same four-point rule as above.
        if (isEditable() && getPointCount() > 1) {
            for (int i = 0; i < dp3s.size(); i++) {
                final int w = (i != getCurrentIndex()) ? 6 : 12;
                final Composite clip = (i != getCurrentIndex()) ? StyleAppearances.VERTEX : StyleAppearances.SELECTED_VERTEX;
                IconLoader2.drawMarker(dp3s.get(i), w, rp, g2d, getStyleName(), fgClr, true, true, clip);
                if (!value.pickable && (i < dp3s.size() - 1 || dp3s.size() == 4)) {
                    IconLoader2.drawLine(dp3s.get(i), dp3s.get((i + 1) % this.vertices.size()), 0.01, Color.white, rp, g2d);
                }
            }
            // The selected-vertex line is skipped while the shared handle is pickable.
            if (!value.pickable && getSelectedIndex() != -1) {
                FloatPoint3 pt = getPoint(getSelectedIndex());
                IconLoader2.drawLine(pt, null, ac3.getScale(), getStateColor(HandleState.SELECTED), rp, g2d);
            }
        }
        paintOverlay(rp, g2d);
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getDescriptionLines() {
        return super.getDescriptionLines();
    }

    /** {@inheritDoc} */
    @Override
    public void applyParams(List<String> params, ItemIndex points) {
        // Order matters here: the superclass applies the parameters, `setup` reruns, geometry is
        // rebuilt from the new state, and only then does `refresh` run.
        super.applyParams(params, points);
        setup(null);
        recomputeGeometry();
        refresh();
    }

    /** {@inheritDoc} */
    @Override
    public int getTypeId() {
        return TYPE_CODE;
    }

    /**
     * {@inheritDoc}
     * Uses {@link #trimField} when available, falls back to {@link #baseField}.
     */
    @Override
    public double signedDistance(double worldX, double worldY, double worldZ) {
        // Trimmed geometry wins whenever its field exists. With neither field, positive infinity
        // is returned, so the point counts as infinitely far away.
        final ImplicitField tracker = (this.trimField != null) ? this.trimField : this.baseField;
        return tracker != null ? tracker.evaluate(worldX, worldY, worldZ) : Double.POSITIVE_INFINITY;
    }

    /**
     * {@inheritDoc}
     * Returns the trimmed or base corner geometry boundary.
     */
    @Override
    public Body getBoundary() {
        // Trimmed corners are used only once the path is fitted and the list is non-empty;
        // otherwise the base corners are used.
        if (this.fitted && !CollectionUtils.isEmpty(this.trimmedPoints)) {
            return Intersections.fromPoints(this.trimmedPoints);
        }
        return Intersections.fromPoints(this.basePoints);
    }

    /**
     * {@inheritDoc}
     * Converts trimmed or base points to world coordinates.
     */
    @Override
    public List<DoublePoint3> toWorldPoints(DoublePoint3 basePoint) {
        // Unlike `getBoundary`, this ignores `fitted`: any non-empty trimmed list takes priority.
        // Null is returned when both lists are empty.
        final List<FloatPoint3> points = !CollectionUtils.isEmpty(this.trimmedPoints) ? this.trimmedPoints : this.basePoints;
        if (CollectionUtils.isEmpty(points)) {
            return null;
        }
        final List<DoublePoint3> wpoints = new ArrayList<>();
        for (final FloatPoint3 fp3 : points) {
            // Each float corner is widened into a new double point; no further transform is
            // applied.
            wpoints.add(new DoublePoint3(fp3));
        }
        return wpoints;
    }

    /**
     * {@inheritDoc}
     * Returns true if the bounding box intersects the quadrilateral boundary.
     */
    @Override
    public boolean isInside(final Body region) {
        final BoxRelation rel = classifyRegion(region);
        // `classifyRegion` only returns PARTIALLY or EXCLUDED, so this is true exactly when the
        // region is not excluded.
        return rel == BoxRelation.INCLUDED || rel == BoxRelation.PARTIALLY;
    }

    /**
     * {@inheritDoc}
     * Uses {@link #trimField} when available, else {@link #baseField}.
     */
    @Override
    public BoxRelation classifyRegion(final Body bounds) {
        // Trimmed field and handles are used only in alt mode and only when they exist; otherwise
        // the base field and base handles are used.
        boolean calcTrimBounds = Flags6.altMode();
        ImplicitField field = null;
        List<Integer> handles = null;
        if (this.trimField != null) {
            field = calcTrimBounds ? this.trimField : this.baseField;
            handles = calcTrimBounds ? this.trimHandles : this.baseHandles;
        } else {
            field = this.baseField;
            handles = this.baseHandles;
        }

        // A missing or invalid field excludes every region.
        if (field == null || !field.isValid()) {
            return BoxRelation.EXCLUDED;
        }

        BoxRelation rc = bounds.classify(field, handles, null);
        // Full inclusion is reported as PARTIALLY, and every other outcome becomes EXCLUDED.
        if (rc == BoxRelation.INCLUDED || rc == BoxRelation.PARTIALLY) {
            rc = BoxRelation.PARTIALLY;
        } else {
            rc = BoxRelation.EXCLUDED;
        }
        return rc;
    }

    /**
     * {@inheritDoc}
     * Returns the user-assigned name, falling back to the internal label.
     */
    @Override
    public String getLabel() {
        // The first user-assigned name wins, then the internal label; with neither, an empty
        // string is returned.
        if(!CollectionUtils.isEmpty(this.names)) {
            return this.names.get(0);
        }
        else if(this.label != null) {
            return this.label;
        }
        else {
            return "";
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getPriority() {
        // Six keys are checked in a fixed order. The first priority other than 1 is returned; for
        // example, 1 for the first key and 5 for the second gives 5. The last key's value is
        // returned unconditionally.
        String key = ObjectDesignation.buildPrefix(STRINGS[44]);
        int priority = priorityOf(key);
        if (priority != 1) {
            return priority;
        }

        key = ObjectDesignation.buildPrefix(STRINGS[35]);
        priority = priorityOf(key);
        if (priority != 1) {
            return priority;
        }

        key = ObjectDesignation.buildPrefix(STRINGS[2]);
        priority = priorityOf(key);
        if (priority != 1) {
            return priority;
        }

        key = ObjectDesignation.buildPrefix(STRINGS[13]);
        priority = priorityOf(key);
        if (priority != 1) {
            return priority;
        }

        key = ObjectDesignation.buildPrefix(STRINGS[19]);
        priority = priorityOf(key);
        if (priority != 1) {
            return priority;
        }

        key = ObjectDesignation.buildPrefix(STRINGS[6]);
        priority = priorityOf(key);
        return priority;
    }

    /** {@inheritDoc} */
    @Override
    @Bindable
    public String getName() {
        // Returns a fixed table entry; `getTitle` returns the same text.
        return STRINGS[28];
    }

    /** {@inheritDoc} */
    @Override
    @Bindable
    public String getDescription() {
        // The description text is the formatted result of a fixed table entry.
        return Messages.format(STRINGS[56]);
    }

    /**
     * {@inheritDoc}
     * Configures the image slicer parameters from the settings.
     */
    @Override
    public PropertyBag fillProperties(String paneName, PropertyBag props) {
        // The superclass fills the bag first; the slicer entry read here must already be present
        // under that key.
        PropertyBag params = super.fillProperties(paneName, props);

        ImageSlicer sliceParams = (ImageSlicer) params.get(STRINGS[57]);
        // Spacing, size ratios, iteration limit, spacing and categorical mode come from the
        // application defaults. The remaining slicer fields are fixed.
        sliceParams.setSpacingX(Defaults2.sliceSpacingX);
        sliceParams.setSpacingY(Defaults2.sliceSpacingY);
        sliceParams.setWidthRatio(Defaults2.sliceWidthRatio);
        sliceParams.setHeightRatio(Defaults2.sliceHeightRatio);
        sliceParams.minSize = 0.0;
        sliceParams.seam = true;
        sliceParams.flipped = true;
        sliceParams.orientation = 3;
        sliceParams.renderMode = ProgressListener.STANDARD;
        // Fixed shapes follow the default only for smooth selections; otherwise they are always
        // off.
        sliceParams.fixedShape = isSmooth() ? Defaults2.fixedShapes : false;
        sliceParams.maxIter = Defaults2.sliceMaxIterations;
        sliceParams.spacing = Defaults2.sliceSpacing;
        sliceParams.categorical = Defaults2.sliceCategorical;

        return params;
    }

    /**
     * {@inheritDoc}
     * Rebuilds the path from the base projection.
     */
    @Override
    public boolean resetToDefault() {
        // Only a four-point guide path can be reset; any other count returns false with no change.
        if (this.guidePoints.size() != 4) {
            return false;
        }
        Projection baseProjection = getBaseProjection();
        if (baseProjection == null) {
            return false;
        }
        // Orientation is aligned with the matrix direction exactly as in `applyDrag`.
        Projection projection = new Projection(baseProjection);
        double dot = VectorMath.dot((Direction) this.matrix.getDirection(), (Direction) projection.getDirection());
        if (dot < 0) {
            projection.invert();
        }
        // The new path is sized from the start X and Y instead of the current width and height.
        // `fitted` is set before the recompute here, the reverse of the order in `applyDrag`.
        this.vertices = Flags6.buildPath(projection, getStartX(), getStartY(), MARGIN);
        this.fitted = true;
        this.recomputeGeometry();
        this.cachedState = cachedPath;

        notifyGeometry(true);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public int hitTestVertex(final int x, final int y, final AppearanceProvider rp, final DoublePoint3 point, final double tolerance) {
        // An empty or null path cannot be hit, so -1 is returned.
        if (CollectionUtils.isEmpty(this.vertices)) {
            return -1;
        }

        List<DoublePoint3> lp3 = toPoints(this.vertices);
        // The path is converted to double points, and the nearest vertex within the tolerance is
        // found in screen space.
        return HitTesting.nearestVertex(x, y, lp3, null, true, rp, tolerance);
    }

    /** {@inheritDoc} */
    @Override
    public int hitTestEdge(final int x, final int y, final AppearanceProvider rp, final DoublePoint3 point, final double tolerance) {
        if (CollectionUtils.isEmpty(this.vertices)) {
            return -1;
        }

        List<DoublePoint3> lp3 = toPoints(this.vertices);
        // Same conversion as vertex hit testing, searching the nearest edge instead; -1 means no
        // edge was within tolerance.
        return HitTesting.nearestEdge(x, y, lp3, null, rp, tolerance);
    }

    /** {@inheritDoc} */
    @Override
    public PropertyBag saveState() {
        final PropertyBag pb = super.saveState();
        // Without a path, only the superclass state is saved.
        if (this.vertices == null) {
            return pb;
        }

        List<FloatPoint3> lp3P = new ArrayList<>();
        for (int i = 0; i < this.vertices.size(); i++) {
            // Each point comes from `pointAt` and is stored as a new `FloatPoint3` in a fresh
            // list.
            final FloatPoint3 fp3 = this.pointAt(i);
            lp3P.add(new FloatPoint3(fp3));
        }
        pb.put(STRINGS[3], lp3P);
        return pb;
    }

    /** {@inheritDoc} Restores the path and recomputes derived geometry. */
    @Override
    public void restoreState(RenderConfig state, DoubleMatrix4 offset) {
        // The stored list is read as raw legacy data and rebuilt against the offset matrix.
        List<FloatPoint3> fp3s = (List<FloatPoint3>) state.getLegacyValue(STRINGS[30]);
        List<FloatPoint3> path = Flags6.restorePath(fp3s, offset);
        // If restoring yields no path, the current vertices and derived geometry are left as they
        // were.
        if (path == null) {
            return;
        }
        this.vertices = path;

        // The cache is cleared before the rebuild and invalidated afterwards, so nothing computed
        // from the old path survives.
        this.clearCache();
        this.recomputeGeometry();
        this.invalidateCache();
    }

    /** {@inheritDoc} */
    @Override
    public void bindContext(@NotNull final Layout app) {
        super.bindContext(app);
    }

    /** {@inheritDoc} Delegates to {@link BaseSelection#readFrom}. */
    @Override
    public boolean readFrom(final DataInputStream input, String version, final String path) {
        // Adds no reading of its own and returns the superclass result unchanged.
        boolean retVal = super.readFrom(input, version, path);
        return retVal;
    }

    /**
     * {@inheritDoc}
     * Includes center, direction vectors and dimensions.
     */
    @Override
    public Map<PropertyKey3, String> getPropertyNames() {
        Map<PropertyKey3, String> names = super.getPropertyNames();

        // Display names are mapped for the centre coordinates, the nine axis components (three per
        // axis) and the three dimensions.
        names.put(ExtraKeys.CENTER_X, STRINGS[37]);
        names.put(ExtraKeys.CENTER_Y, STRINGS[17]);
        names.put(ExtraKeys.CENTER_Z, STRINGS[61]);
        names.put(DimensionKey.DIR_X_X, STRINGS[23]);
        names.put(DimensionKey.DIR_X_Y, STRINGS[39]);
        names.put(DimensionKey.DIR_X_Z, STRINGS[4]);
        names.put(DimensionKey.DIR_Y_X, STRINGS[7]);
        names.put(DimensionKey.DIR_Y_Y, STRINGS[46]);
        names.put(DimensionKey.DIR_Y_Z, STRINGS[59]);
        names.put(DimensionKey.DIR_Z_X, STRINGS[8]);
        names.put(DimensionKey.DIR_Z_Y, STRINGS[42]);
        names.put(DimensionKey.DIR_Z_Z, STRINGS[58]);
        names.put(DimensionKey.WIDTH, STRINGS[53]);
        names.put(DimensionKey.DEPTH, STRINGS[40]);
        names.put(DimensionKey.HEIGHT, STRINGS[15]);
        return names;
    }

    /** {@inheritDoc} */
    @Override
    public Map<PropertyKey3, String> getNumericProperties() {
        Map<PropertyKey3, String> names = super.getNumericProperties();
        // Values are added only when projection 1 exists; otherwise the map holds just the
        // superclass entries.
        Projection projection = this.getProjection(1);
        if (projection != null) {
            FloatPoint3 origin = projection.getOriginFloat();
            // The projection origin and its three axes are converted to world space through the
            // current transform before being formatted.
            DoublePoint3 pt = getTransform().toWorld(origin, true);

            Scratch dir1 = projection.getAxisX();
            Scratch dir2 = projection.getAxisY();
            Scratch dir3 = projection.getDirection();
            DoubleVector3 vec1 = getTransform().toWorldDirection(dir1, true);
            DoubleVector3 vec2 = getTransform().toWorldDirection(dir2, true);
            DoubleVector3 vec3 = getTransform().toWorldDirection(dir3, true);

            ReportWriter.putFormatted(ExtraKeys.CENTER_X, pt.x, names);
            ReportWriter.putFormatted(ExtraKeys.CENTER_Y, pt.y, names);
            ReportWriter.putFormatted(ExtraKeys.CENTER_Z, pt.z, names);
            ReportWriter.putFormatted(DimensionKey.DIR_X_X, vec1.x, names);
            ReportWriter.putFormatted(DimensionKey.DIR_X_Y, vec1.y, names);
            ReportWriter.putFormatted(DimensionKey.DIR_X_Z, vec1.z, names);
            ReportWriter.putFormatted(DimensionKey.DIR_Y_X, vec2.x, names);
            ReportWriter.putFormatted(DimensionKey.DIR_Y_Y, vec2.y, names);
            ReportWriter.putFormatted(DimensionKey.DIR_Y_Z, vec2.z, names);
            ReportWriter.putFormatted(DimensionKey.DIR_Z_X, vec3.x, names);
            ReportWriter.putFormatted(DimensionKey.DIR_Z_Y, vec3.y, names);
            ReportWriter.putFormatted(DimensionKey.DIR_Z_Z, vec3.z, names);
            // Width, height and depth are written as stored, without any transform.
            ReportWriter.putFormatted(DimensionKey.WIDTH, this.width, names);
            ReportWriter.putFormatted(DimensionKey.HEIGHT, this.height, names);
            ReportWriter.putFormatted(DimensionKey.DEPTH, this.depth, names);
        }

        return names;
    }

    /** {@inheritDoc} */
    @Override
    public Stream<PropertyKey3> getPropertyStream() {
        Stream<PropertyKey3> root = super.getPropertyStream();
        Stream<PropertyKey3> merged = 
                Stream.concat(root, Stream.of(DimensionKey.values()));
        return merged;
    }

    /** {@inheritDoc} */
    @Override
    public Object getProperty(PropertyKey3 key) {
        DimensionKey dimKey = key.as(DimensionKey.class);
        // Keys that are not `DimensionKey`s go to the superclass.
        if (dimKey == null) {
            return super.getProperty(key);
        }
        // Every `DimensionKey` case leaves the switch, so each one reaches the error log and null
        // is returned.
        switch(dimKey) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
                break;
            case WIDTH:
                break;
            case HEIGHT:
                break;
            case DEPTH:
                break;
        }
        Log.logger.error(STRINGS[11] + this.getClass().getSimpleName() + STRINGS[29] + key + "");
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean setProperty(PropertyKey3 key, Object value, boolean connect) {
        DimensionKey dimKey = key.as(DimensionKey.class);
        // Keys that are not `DimensionKey`s go to the superclass, which decides the result.
        if (dimKey == null) {
            return super.setProperty(key, value, connect);
        }
        // Every `DimensionKey` case leaves the switch, so each one is logged as an error and false
        // is returned.
        switch(dimKey) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
                break;
            case WIDTH:
                break;
            case HEIGHT:
                break;
            case DEPTH:
                break;
        }
        Log.logger.error(STRINGS[21] + this.getClass().getSimpleName() + STRINGS[16] + key + "");
        return false;
    }


    /**
     * Builds ordered label and value pairs: the display value, two info entries, angle, offset,
     * size and a set of resolved labels. Three further rows are added only when the selection
     * matches their group.
     */
    @Override
    public List<Pair<String, String>> getInfoPairs(String id) {
        List<Pair<String, String>> lp2s = new ArrayList<>();

        lp2s.add(new Pair<>(STRINGS[22], getDisplayValue()));

        List<String> names = new ArrayList<>();
        names.add(STRINGS[14]);
        names.add(STRINGS[49]);

        for(String name : names) {
            // A missing info value is shown as an empty string so every row has a value.
            String typeLabel = getInfo(name);
            if(typeLabel == null) {
                typeLabel = "";
            }

            Pair<String, String> lp2 = new Pair<>(name, typeLabel);
            lp2s.add(lp2);
        }

        lp2s.add(new Pair<>(STRINGS[12], getAngleText()));
        lp2s.add(new Pair<>(STRINGS[50], getOffsetText()));
        // Width and height are scaled by 1000 and truncated to int; for example, 0.2567 becomes
        // 256.
        int w = (int)(1000.0 * width);
        int h = (int)(1000.0 * height);
        String wh = w + "" + h;
        lp2s.add(new Pair<>(STRINGS[52], wh));
        lp2s.add(new Pair<>(STRINGS[10], resolveLabel(STRINGS[38])));
        lp2s.add(new Pair<>(STRINGS[45], resolveLabel(STRINGS[43])));
        lp2s.add(new Pair<>(STRINGS[0], resolveLabel(STRINGS[36])));
        lp2s.add(new Pair<>(STRINGS[24], resolveLabel(STRINGS[60])));
        lp2s.add(new Pair<>(STRINGS[5], resolveLabel(STRINGS[34])));
        lp2s.add(new Pair<>(STRINGS[31], resolveLabel(STRINGS[1])));
        lp2s.add(new Pair<>(STRINGS[33], resolveLabel(STRINGS[55])));
        // Each optional row is added only when the defaults report a group match for this
        // selection.
        if(Defaults2.matchesGroupOf(STRINGS[20], this)) {
            lp2s.add(new Pair<>(STRINGS[41], resolveLabel(STRINGS[25])));
        }
        if(Defaults2.matchesGroupOf(STRINGS[27], this)) {
            lp2s.add(new Pair<>(STRINGS[51], resolveLabel(STRINGS[47])));
        }
        if(Defaults2.matchesGroupOf(STRINGS[54], this)) {
            lp2s.add(new Pair<>(STRINGS[18], resolveLabel(STRINGS[9])));
        }

        return lp2s;
    }


    /**
     * Fills the path from the first held image, limited to the expanded clip boundary. It returns
     * false, leaving the geometry unchanged, when any precondition fails or the fill itself fails.
     */
    @Override
    public boolean fillFromImage() {
        if (!isValid()) {
            return false;
        }
        if (this.projection == null) {
            return false;
        }
        if (this.clipField == null) {
            return false;
        }

        Domain pane = this.getDomain();
        if (pane == null) {
            return false;
        }

        Projection nearPlane = getBaseProjection();
        BufferedImage image = getImageHolder(0).getImage();
        if (image == null) {
            return false;
        }

        int imageWidth = image.getWidth();
        // Ratio of the pane's left width to the image width in pixels; for example, 800 over 400
        // gives 2.
        double scale = pane.leftWidth / imageWidth;

        Projection quadProj = this.clipField.getProjection();
        // accept points near the clip plane that lie inside the expanded boundary
        Predicate<DoublePoint3> pred = (pt) -> {
            double dist = quadProj.depthOf(pt);
            if(Math.abs(dist) > Defaults2.scaleFactor) {
                return false;
            }
            double x = pt.x;
            double y = pt.y;
            double z = pt.z;
            return this.clipField.contains(x, y, z);
        };

        // The fill receives the current path together with the near-plane and selection
        // projections. A false result leaves every field unchanged.
        boolean result = Flags6.fillRegion(image, scale, nearPlane, this.projection, this.vertices, this.width, this.height, MARGIN, pred);
        if(!result) {
            return false;
        }
        // Geometry is rebuilt from the filled path before the fitted flag is set and listeners are
        // notified; the cache is cleared last.
        this.recomputeGeometry();

        this.cachedState = cachedPath;
        this.fitted = true;
        notifyGeometry(true);
        this.clearCache();
        return true;
    }


}
