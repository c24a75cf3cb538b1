/*
 * Models a selectable rectangular region with a shaped outline that is edited through its control
 * points and drawn both in the 3D scene and in 2D overlays. updateFromContext builds the base
 * rectangle and an eight-point outline in the item's frame. rebuildMesh then fits a plane to the
 * current control points and builds the adjusted outline and its mirrored variant in that plane.
 * The editing paths (setCustomPath, initializeDefaults, pick, updateFrom, fitToImage) all replace
 * or move controlPoints and then call rebuildMesh. Hit tests, bounds, snapping, drawing and image
 * fitting read the adjusted geometry when it exists and otherwise fall back to the outline
 * geometry.
 */
package unnamed;

import geometry.FloatVector3;
import geometry.Interval;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.Localized;
import annotations.NonNull;

import app.image.ColorProfile;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class RegionSelector extends TreeItem {

    /**
     * Identifier that getTypeId returns for this item kind.
     */
    public static final int TYPE_ID = 3505;

    /**
     * Scales the largest local extent of the control points into spacing; for local extents 2.0,
     * 1.0 and 0.0 the spacing is 0.15 * 2.0 = 0.3.
     */
    private static final float INSET_FACTOR = 0.15f;
    /**
     * Margin passed to every rectangle and outline builder in this class, and also added to the
     * height in getMeasurements, so a height of 1.0 is measured as 1.04.
     */
    private static final double SAMPLE_STEP = 0.04;

    /**
     * Rectangle in the item's frame, built by updateFromContext. paintShape pairs it index by
     * index with controlPoints when drawing guides, and initializeDefaults requires it to hold
     * exactly four points.
     */
    private List<Point3f> basePoints = null;
    /**
     * Eight-point outline in the item's frame, built by updateFromContext. It is the fallback
     * whenever the adjusted outline is absent.
     */
    private List<Point3f> outlinePoints = null;
    private ShapeCollector outlineBoundary;
    /**
     * Index list of the outline boundary. classify uses it together with outlineBoundary.
     */
    protected List<Integer> outlineIndices = null;

    /**
     * Outline rebuilt in the fitted plane by rebuildMesh. It is reset to null at the start of
     * every rebuild, so null means no usable plane was fitted.
     */
    private List<Point3f> adjustedPoints = null;
    private ShapeCollector adjustedBoundary;
    protected List<Integer> adjustedIndices = null;

    /**
     * Name read from the settings in updateFromContext. getLabel uses it when there are no tags.
     */
    private String name = null;
    /**
     * Boundary of the mirrored outline. fitToImage uses it as the region that image points must
     * fall inside.
     */
    private ShapeCollector adjustedShape;

    /**
     * Text table filled once by the static initializer; the code elsewhere reads its keys and
     * labels by index.
     */
    private static final String[] STRINGS;

    static {
        // The string table is stored encoded and decoded once when the class loads
        String[] decoded = new String[62];
        // The first call fills the table from index 0 and returns the next free index, so the
        // second call appends its strings after the first batch.
        int count = decodeChunks("", (char) 18, 104, decoded, 0);
        decodeChunks("", (char) 11, 81, decoded, count);
        STRINGS = decoded;
    }

    /**
     * Splits data into length-prefixed chunks and turns each chunk into one interned string in
     * target, starting at count. The first chunk's length is passed in, and each later length is
     * the character that follows the previous chunk. Each character is XORed with key XOR a mask
     * picked by its position. Returns the index after the last string written.
     */
    private static int decodeChunks(String data, char firstLength, int key, String[] target, int count) {
        int length = data.length();
        char chunkLength = firstLength;
        // Starts at -1 so that the increment at the top of the loop lands on 0 for the first
        // chunk, and skips the length character on later rounds.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk, so the eighth
                // character reuses the first mask.
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                // XOR with the same value is its own inverse, so applying this transform twice
                // returns the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            // Moves past the chunk; if that reaches the end of data, the chunk just written was
            // the last one. Otherwise the character here gives the next chunk's length.
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = data.charAt(pos);
        }
    }

    /**
     * Leaves all derived point lists null until updateFromContext or onLoaded runs.
     */
    public RegionSelector() {
    }

    public RegionSelector(AppContext3 context, AppContext6 appContext) {
        super(context, appContext);
    }

    @Override
    public void updateFromContext(StringMultimap context) {
        super.updateFromContext(context);
        // Without settings or a frame no geometry can be built, so any earlier outline is kept
        // unchanged.
        if (settings == null || frame == null) {
            return;
        }

        String pendingName = (String) settings.get((Object) STRINGS[32]);
        // Only fills an empty label, so a label the user already set is not overwritten.
        if (getLabel() == null || getLabel().isEmpty()) {
            setLabel(pendingName, false);
        }
        name = pendingName;

        // Rebuilds the rectangle and outline from the current width, height and spread;
        // rebuildMesh needs outlineBoundary to exist.
        basePoints = RenderCache.makeRectanglePoints(frame, width, height, SAMPLE_STEP);
        outlinePoints = computeSpline(frame, width, height, SAMPLE_STEP, spread, false);
        outlineBoundary = new ShapeCollector(outlinePoints, false);
        outlineIndices = outlineBoundary.computeIndices(true);
    }

    @Override
    public String getName() {
        return getTypeName();
    }

    public BaseSolid buildMesh() {
        // Prefers the outline fitted to the control points over the frame-based one.
        List<Point3f> layout = adjustedPoints != null ? adjustedPoints : outlinePoints;
        // A polygon needs at least three points, so fewer gives no solid.
        if (CollectionUtils.isEmpty(layout) || layout.size() < 3) {
            return null;
        }

        // Wraps the outline as the single chain of a sketch and builds the solid from it.
        Group2 sketch = new Group2(null);
        sketch.chains = Arrays.asList(new PointChain(layout));
        return sketch.build(true, null, null, true, false);
    }

    /**
     * Builds an eight-point outline: corners b1 and b2, offset points k1 and k2, two inner corners
     * midA and midB, then corners b3 and b4. The rectangle is built with no frame, so all the work
     * happens in local coordinates, and frame, when given, maps the result to world only at the
     * end. Returns null when the first pair of offset edges does not meet.
     */
    private static List<Point3f> computeSpline(Frame2 frame, double width, double height, double margin, double depth, boolean mirrored) {
        FloatVector3 staticTmpA = VectorMath.firstAxis();
        FloatVector3 staticTmpB = VectorMath.secondAxis();
        List<Point3f> rawRectangle = RenderCache.makeRectanglePoints(null, width, height, margin);

        Point3f b1 = RenderCache.firstPoint(rawRectangle);
        Point3f b2 = RenderCache.secondPoint(rawRectangle);
        Point3f b3 = RenderCache.thirdPoint(rawRectangle);
        Point3f b4 = RenderCache.fourthPoint(rawRectangle);

        // Spread the corners apart for the mirrored variant
        double inset = 0.3 * depth;
        // The mirrored variant lifts b1 and b2 by a fifth of the height (height 2.0 gives +0.4),
        // lifts b3 and b4 by the inset, and pushes all four corners outward in x by the inset.
        if (mirrored) {
            b1.y = (float) (b1.y + 0.2 * height);
            b2.y = (float) (b2.y + 0.2 * height);
            b4.y += inset;
            b3.y += inset;
            b1.x = (float) (b1.x - inset);
            b2.x = (float) (b2.x + inset);
            b4.x = (float) (b4.x - inset);
            b3.x = (float) (b3.x + inset);
        }

        // The corners moved outward by the inset on each side, so the offset shrinks by twice the
        // inset. For example, depth 0.5 gives an inset of 0.15 and an offset of 0.5 - 0.3 = 0.2;
        // the plain variant uses the full 0.5.
        double effectiveDepth = mirrored ? depth - 2 * inset : depth;
        Point3f k1 = new Point3f(VectorMath.offset(b1, staticTmpA, -effectiveDepth));
        Point3f k2 = new Point3f(VectorMath.offset(b2, staticTmpA, effectiveDepth));
        // k1 and k2 move along the first axis in opposite directions; k3 moves b4 along the second
        // axis.
        Point3f k3 = new Point3f(VectorMath.offset(b4, staticTmpB, effectiveDepth));

        // Corners where the offset edges meet
        Point32 tmpMid = VectorMath.intersect(k1, staticTmpB, k3, staticTmpA, false);
        if (tmpMid == null) {
            return null;
        }
        Point3f midA = new Point3f(tmpMid);
        tmpMid = VectorMath.intersect(k2, staticTmpB, k3, staticTmpA, false);
        Point3f midB = new Point3f(tmpMid);

        List<Point3f> spline = new ArrayList<>();
        spline.add(frame != null ? frame.toWorld(b1) : b1);
        spline.add(frame != null ? frame.toWorld(k1) : k1);
        spline.add(frame != null ? frame.toWorld(midA) : midA);
        spline.add(frame != null ? frame.toWorld(midB) : midB);
        spline.add(frame != null ? frame.toWorld(k2) : k2);
        spline.add(frame != null ? frame.toWorld(b2) : b2);
        spline.add(frame != null ? frame.toWorld(b3) : b3);
        spline.add(frame != null ? frame.toWorld(b4) : b4);
        return spline;
    }

    /**
     * Fills the common properties, then adds width and height measured in the frame, taken from
     * vectors along the fitted plane's axes. The extra entries are written only after rebuildMesh
     * has produced a plane.
     */
    public SettingsStore getMeasurements() {
        SettingsStore result = new SettingsStore();
        fillProperties(result, -1, getKindName(), frame, width, height, plane, getTransform());
        if (plane != null) {
            double effectiveHeight = height + SAMPLE_STEP;
            Vector3 widthVec = plane.vectorAt(width, 0.0, 0.0);
            Vector3 heightVec = plane.vectorAt(0.0, effectiveHeight, 0.0);
            double widthWorld = frame.measure(widthVec.x, widthVec.y, widthVec.z);
            double heightWorld = frame.measure(heightVec.x, heightVec.y, heightVec.z);
            result.put(TagSpec.buildKey(STRINGS[29], -1, -1, false, false, false, false, false), widthWorld);
            result.put(TagSpec.buildKey(STRINGS[50], -1, -1, false, false, false, false, false), heightWorld);
        }
        return result;
    }

    /**
     * Replaces the control points with a w by h rectangle in a copy of source. The copy is flipped
     * when its normal points away from the item frame's normal (dot product below zero), so the
     * region keeps facing the same side.
     */
    public void setCustomPath(Frame2 source, double w, double h) {
        if (frame == null || source == null) {
            return;
        }

        Frame2 target = new Frame2(source);
        if (VectorMath.dot((Tuple3) frame.zAxis(), (Tuple3) target.zAxis()) < 0) {
            target.flip();
        }

        controlPoints = RenderCache.makeRectanglePoints(target, w, h, SAMPLE_STEP);
        // The mesh is rebuilt before the control points are saved as the baseline.
        rebuildMesh();
        savedControlPoints = baseControlPoints;
        closed = true;
        setModified(true);
    }

    @Override
    public List<Point3f> getPoints() {
        // Outline in the item's frame; null until updateFromContext has run with settings and a
        // frame.
        return outlinePoints;
    }

    @Override
    public List<Point3f> getDisplayPoints() {
        // Null whenever the last rebuildMesh could not fit a plane.
        return adjustedPoints;
    }

    @Override
    public boolean isEditable(Manipulator3 manipulator, AppearanceProvider cursor) {
        if (isLocked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean pick(Manipulator3 manipulator, AppearanceProvider cursor, Constraint constraint, int viewportId, int flags, Point32 active, boolean isPress, FileEntry selection) {
        FlowMarker[] markers = ShapeBuilder.getFlowMarkers();
        ModelUtil modelUtil = new ModelUtil(cursor);
        int mode = modelUtil.mode;
        Frame2 activeFrame = modelUtil.isEnabled() ? modelUtil.frameFor(this) : plane;

        ViewBasis basis = new ViewBasis(cursor, new Interval(viewportId, flags), new Interval(constraint.anchorX, constraint.anchorY), getTransform());
        Point32 origin = basis.origin();
        Point32 direction = basis.getRayEnd();

        if ((manipulator != null ? manipulator.getSavedPoints() : null) == null) {
            return false;
        }

        boolean ok;
        switch (mode) {
            // In mode 2 the drag is first applied without the constraint; when flow markers exist
            // it is applied again, honouring the manipulator's constraint if that is enabled.
            case 2:
                ok = applyDrag(manipulator, activeFrame, origin, direction, false);
                if (markers != null) {
                    ok = applyDrag(manipulator, activeFrame, origin, direction, manipulator.getConstraint() != null && manipulator.getConstraint().enabled);
                }
                break;
            default:
                ok = applyDrag(manipulator, activeFrame, origin, direction, manipulator.getConstraint() != null && manipulator.getConstraint().enabled);
                break;
        }
        // Only a successful drag notifies listeners, drops cached data and refits the geometry.
        if (ok) {
            notifyChanged();
            clearCache();
            rebuildMesh();
        }
        return ok;
    }

    @Override
    public void rebuildMesh() {
        plane = null;
        adjustedPoints = null;
        adjustedBoundary = null;
        adjustedIndices = null;
        adjustedShape = null;

        // At least four control points are needed to fit the plane.
        if (controlPoints == null || controlPoints.size() <= 3) {
            return;
        }

        plane = RenderCache.buildPlaneFromCorners(controlPoints, SAMPLE_STEP);
        if (frame == null) {
            // Builds the frame from context if it is missing; the normal check below reads it.
            updateFromContext(null);
        }
        // Flips the plane to face the same way as the item frame, so outlines built in it keep the
        // frame's orientation.
        if (VectorMath.dot((Tuple3) frame.zAxis(), (Tuple3) plane.zAxis()) < 0) {
            plane.flip();
        }

        // Bounds of the control points in plane-local coordinates; only their largest extent is
        // used, to set spacing.
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;

        for (Point3f p : controlPoints) {
            Point3f local = plane.toLocal(p);
            if (local.x < minX) {
                minX = local.x;
            }
            if (local.y < minY) {
                minY = local.y;
            }
            if (local.z < minZ) {
                minZ = local.z;
            }
            if (local.x > maxX) {
                maxX = local.x;
            }
            if (local.y > maxY) {
                maxY = local.y;
            }
            if (local.z > maxZ) {
                maxZ = local.z;
            }
        }

        adjustedPoints = computeSpline(plane, width, height, SAMPLE_STEP, spread, false);
        adjustedBoundary = new ShapeCollector(adjustedPoints, false);
        adjustedIndices = outlineBoundary.computeIndices(true);

        // Mirrored variant kept only as a shape; fitToImage uses it as its containment test.
        List<Point3f> adjustedMask1 = computeSpline(plane, width, height, SAMPLE_STEP, spread, true);
        adjustedShape = new ShapeCollector(adjustedMask1, false);

        spacing = INSET_FACTOR * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
        refreshBounds();
    }

    @Override
    public void addToScene(BranchGroup parent, AppearanceProvider cursor, SceneContext sceneContext) {
        // Draws the adjusted and the frame-based outlines through RenderCache, then adds the edit
        // handles on top.
        int color = resolveIndex(true);

        RenderCache.drawPointSetShapes(parent, getDisplayPoints(), getPoints(), frame, cursor, Settings6.showGuides,
                false, false, true, isFilled(), "", true, showOutline(), showVertices(), color, getColor(), -1);

        addHandles(parent, cursor);
    }

    @Override
    public void paintShape(AppearanceProvider cursor, Graphics2D g) {
        GlobalAppState state = GlobalAppState.getInstance();

        Color selColor = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, cursor);
        FlowMarker[] markers = ShapeBuilder.getFlowMarkers();
        Manipulator3 manipulator = Manipulator3.getInstance();
        List<Point32> pts = expandPoints(controlPoints);
        paintBase(cursor, g);
        // With no control points or no frame, only the base and overlay are painted.
        if (CollectionUtils.isEmpty(pts) || frame == null) {
            paintOverlay(cursor, g);
            return;
        }

        ModelUtil modelUtil = new ModelUtil(cursor);
        int itemType = modelUtil.mode;
        if (modelUtil.isEnabled()) {
            for (int i = 0; i < pts.size(); i++) {
                // The highlighted vertex is drawn with shape 12 and the fifth-alpha composite; all
                // others use shape 6 and the half-alpha composite.
                int shape = (i != getHighlightIndex()) ? 6 : 12;
                Composite composite = (i != getHighlightIndex()) ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
                IconLoader2.drawVertex(pts.get(i), shape, cursor, g, getColor(), selColor, true, true, composite);
            }
            switch (itemType) {
                case 2:
                    // When no manipulation is in progress and guides are on, draws in cyan the
                    // four edges of the bounding box that run along the frame's z axis.
                    if (!manipulator.valid && frame != null && Settings6.showGuides) {
                        BoundingBox bbox = BoundingBox.of(plane, frame, width, height);
                        if (BoundingBox.isValid(bbox)) {
                            double minX = bbox.getMin().x, minY = bbox.getMin().y, minZ = bbox.getMin().z;
                            double maxX = bbox.getMax().x, maxY = bbox.getMax().y, maxZ = bbox.getMax().z;
                            Point32 c000 = frame.toWorldPoint(minX, minY, minZ);
                            Point32 c002 = frame.toWorldPoint(minX, minY, maxZ);
                            drawSegment(new Point3f(c000), new Point3f(c002), frame, cursor, g, Color.cyan);

                            Point32 c010 = frame.toWorldPoint(minX, maxY, minZ);
                            Point32 c012 = frame.toWorldPoint(minX, maxY, maxZ);
                            drawSegment(new Point3f(c010), new Point3f(c012), frame, cursor, g, Color.cyan);

                            c000 = frame.toWorldPoint(maxX, maxY, minZ);
                            c002 = frame.toWorldPoint(maxX, maxY, maxZ);
                            drawSegment(new Point3f(c000), new Point3f(c002), frame, cursor, g, Color.cyan);

                            c010 = frame.toWorldPoint(maxX, minY, minZ);
                            c012 = frame.toWorldPoint(maxX, minY, maxZ);
                            drawSegment(new Point3f(c010), new Point3f(c012), frame, cursor, g, Color.cyan);
                        }
                    }
                    paintOverlay(cursor, g);
                    return;
                case 1:
                    if (!manipulator.valid) {
                        for (int i = 0; i < pts.size(); i++) {
                            // Draws edges from each point to the next; the closing edge from the
                            // last point back to the first is drawn only when there are exactly
                            // four points.
                            if (i < pts.size() - 1 || pts.size() == 4) {
                                IconLoader2.drawEdge(pts.get(i), pts.get((i + 1) % controlPoints.size()), 0.01, Color.white, cursor, g);
                            }
                        }
                        if (getSelectedIndex() != -1) {
                            IconLoader2.drawSelection(getItemAt(getSelectedIndex()), null, state.getSelectionGroup(), getSelectionColor(HandleState.SELECTED), cursor, g);
                        }
                        // Guides join each control point, flattened to the frame's z = 0 plane,
                        // with its matching base point.
                        if (frame != null && Settings6.showGuides) {
                            for (int i = 0; i < controlPoints.size(); i++) {
                                Point3f pt = controlPoints.get(i);
                                Point3f pt2 = basePoints.get(i);
                                Point3f tmpc3d = new Point3f(frame.toLocal(pt));
                                Point32 next3d = frame.pointAt(tmpc3d.x, tmpc3d.y, 0.0f);
                                drawSegment(new Point3f(next3d), pt2, frame, cursor, g, Color.cyan);
                            }
                            // Also joins the centre of the control quad (midpoint of points 0 and
                            // 2), flattened the same way, with the centre of the base rectangle.
                            if (basePoints != null && closed && controlPoints.size() > 2) {
                                Point3f first = controlPoints.get(0);
                                Point3f third = controlPoints.get(2);
                                Point3f tmp3d = new Point3f(VectorMath.midpoint(first, third));

                                first = basePoints.get(0);
                                third = basePoints.get(2);
                                Point3f mid3d = new Point3f(VectorMath.midpoint(first, third));
                                Point32 first3d = frame.toLocalPoint(new Point32(tmp3d));
                                Point32 next3d = frame.toWorldPoint(first3d.x, first3d.y, 0.0);
                                drawSegment(new Point3f(next3d), mid3d, frame, cursor, g, Color.cyan);
                            }
                        }
                    }
                    paintOverlay(cursor, g);
                    return;
                default:
                    // Without flow markers nothing more is drawn; with them, drawing falls through
                    // to the multi-selection outline below.
                    if (markers == null) {
                        paintOverlay(cursor, g);
                        return;
                    }
                    break;
            }
        }
        // When more than one item is selected, draws the vertices, the edges (closing edge only
        // for four points) and the selected vertex.
        if (showOutline() && getSelectedCount() > 1) {
            for (int i = 0; i < pts.size(); i++) {
                int shape = (i != getHighlightIndex()) ? 6 : 12;
                Composite composite = (i != getHighlightIndex()) ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;

                IconLoader2.drawVertex(pts.get(i), shape, cursor, g, getColor(), selColor, true, true, composite);
                if (!manipulator.valid && (i < pts.size() - 1 || pts.size() == 4)) {
                    IconLoader2.drawEdge(pts.get(i), pts.get((i + 1) % controlPoints.size()), 0.01, Color.white, cursor, g);
                }
            }
            if (!manipulator.valid && getSelectedIndex() != -1) {
                IconLoader2.drawSelection(getItemAt(getSelectedIndex()), null, state.getSelectionGroup(), getSelectionColor(HandleState.SELECTED), cursor, g);
            }
        }
        paintOverlay(cursor, g);
    }

    @Override
    public List<String> getDescriptionLines() {
        return super.getDescriptionLines();
    }

    @Override
    public void onLoaded(List<String> parts, AppServices messages) {
        // Order matters: updateFromContext builds the frame and outlineBoundary, and rebuildMesh
        // needs both before the view refresh.
        super.onLoaded(parts, messages);
        updateFromContext(null);
        rebuildMesh();
        refreshView();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public double getDistance(double x, double y, double z) {
        // Measures against the adjusted boundary when there is one. With no boundary the distance
        // is infinite, so containsPoint returns false.
        ShapeCollector surface = adjustedBoundary != null ? adjustedBoundary : outlineBoundary;
        return surface != null ? surface.distance(x, y, z) : Double.POSITIVE_INFINITY;
    }

    // a point lies in the region when it is on the region's surface, as for the flat Rectangle2
    @Override
    public boolean containsPoint(double x, double y, double z) {
        // A tolerance of 1e-9 counts only points practically on the boundary.
        return getDistance(x, y, z) < 1.0e-9;
    }

    @Override
    public BoundingBox getBoundingBox() {
        // The adjusted outline is used only once the region is closed and that outline is
        // non-empty.
        List<Point3f> source = closed && !CollectionUtils.isEmpty(adjustedPoints) ? adjustedPoints : outlinePoints;
        return IndexUtil.boundsOf(source);
    }

    @Override
    public List<Point32> getSnapPoints(Point32 direction) {
        // Returns a copy of each outline point, or null when neither outline has points.
        List<Point3f> source = !CollectionUtils.isEmpty(adjustedPoints) ? adjustedPoints : outlinePoints;
        if (CollectionUtils.isEmpty(source)) {
            return null;
        }

        List<Point32> result = new ArrayList<>();
        for (Point3f point : source) {
            result.add(new Point32(point));
        }

        return result;
    }

    public boolean intersects(BoundingBox box) {
        // True only when classify reports a partial or full inclusion.
        Inclusion status = classify(box);
        return status == Inclusion.INCLUDED || status == Inclusion.PARTIALLY;
    }

    public Inclusion classify(BoundingBox box) {
        // Uses the adjusted boundary and its indices only when no flow markers exist. Any
        // inclusion is reported as PARTIALLY, so the result is never INCLUDED; an invalid or
        // missing boundary yields EXCLUDED.
        FlowMarker[] markers = ShapeBuilder.getFlowMarkers();
        ShapeCollector active = adjustedBoundary != null && markers == null ? adjustedBoundary : outlineBoundary;
        List<Integer> indices = adjustedBoundary != null && markers == null ? adjustedIndices : outlineIndices;

        if (active != null && active.isValid()) {
            Inclusion status = box.relationTo(active, indices, null);
            return (status == Inclusion.INCLUDED || status == Inclusion.PARTIALLY) ? Inclusion.PARTIALLY : Inclusion.EXCLUDED;
        }

        return Inclusion.EXCLUDED;
    }

    @Override
    public String getLabel() {
        // The first tag wins; otherwise the name from settings; otherwise an empty string.
        return CollectionUtils.isEmpty(tags) ? name != null ? name : "" : tags.get(0);
    }

    @Override
    public int getPriority() {
        int pos = priorityOf(TagSpec.prefixKey(STRINGS[18]));
        if (pos != 1) {
            return pos;
        }

        pos = priorityOf(TagSpec.prefixKey(STRINGS[51]));
        if (pos != 1) {
            return pos;
        }

        pos = priorityOf(TagSpec.prefixKey(STRINGS[8]));
        if (pos != 1) {
            return pos;
        }

        pos = priorityOf(TagSpec.prefixKey(STRINGS[27]));
        if (pos != 1) {
            return pos;
        }

        pos = priorityOf(TagSpec.prefixKey(STRINGS[31]));
        if (pos != 1) {
            return pos;
        }

        pos = priorityOf(TagSpec.prefixKey(STRINGS[10]));
        if (pos != 1) {
            return pos;
        }

        return 1;
    }

    @Override
    @Localized
    public String getTypeName() {
        return STRINGS[44];
    }

    @Override
    @Localized
    public String getDisplayName() {
        return Messages.format(STRINGS[59], new Object[0]);
    }

    @Override
    public SettingsStore configureProperties(String label, SettingsStore initial) {
        SettingsStore store = super.configureProperties(label, initial);
        TileGenerator settings = (TileGenerator) store.get((Object) STRINGS[24]);
        settings.setOffsetXRatio(Settings6.offsetXRatio);
        settings.setOffsetYRatio(Settings6.offsetYRatio);
        settings.setWidthRatio(Settings6.widthRatio);
        settings.setHeightRatio(Settings6.heightRatio);
        settings.minSize = 0;
        settings.fixed = true;
        settings.mirrored = true;
        settings.mode = 3;
        settings.style = app.core.ProgressListener.STANDARD;
        settings.smoothEdges = isSmoothEnabled() ? Settings6.smoothEdges : false;
        settings.kernelSize = Settings6.kernelSize;
        settings.blurRadius = Settings6.blurRadius;
        settings.sampleRate = Settings6.sampleRate;

        return store;
    }

    @Override
    public boolean initializeDefaults() {
        if (basePoints.size() != 4) {
            return false;
        }

        Frame2 current = getCurrentFrame();
        if (current == null) {
            return false;
        }

        Frame2 target = new Frame2(current);
        if (VectorMath.dot((Tuple3) frame.zAxis(), (Tuple3) target.zAxis()) < 0) {
            target.flip();
        }

        controlPoints = RenderCache.makeRectanglePoints(target, getSpanX(), getSpanY(), SAMPLE_STEP);
        closed = true;
        rebuildMesh();
        savedControlPoints = baseControlPoints;
        setModified(true);
        return true;
    }

    @Override
    public int findNearestPoint(int viewportId, int flags, AppearanceProvider cursor, Point32 origin, double radius) {
        if (CollectionUtils.isEmpty(controlPoints)) {
            return -1;
        }

        return DistanceCalc.nearestVertex(viewportId, flags, expandPoints(controlPoints), null, true, cursor, radius);
    }

    @Override
    public int findEdgeAt(int viewportId, int flags, AppearanceProvider cursor, Point32 origin, double radius) {
        if (CollectionUtils.isEmpty(controlPoints)) {
            return -1;
        }

        return DistanceCalc.nearestEdge(viewportId, flags, expandPoints(controlPoints), null, cursor, radius);
    }

    @Override
    public SettingsStore saveState() {
        FlowMarker[] markers = ShapeBuilder.getFlowMarkers();
        SettingsStore store = super.saveState();
        if (controlPoints == null) {
            return store;
        }

        List<Point3f> anchors = new ArrayList<>();
        // When markers are present the first point is read before the bounds check
        for (int i = 0; (i == 0 && markers != null) || i < controlPoints.size(); i++) {
            anchors.add(new Point3f(getPointAt(i)));
        }

        store.put(STRINGS[20], anchors);
        return store;
    }

    @Override
    public void updateFrom(SolidDragUpdate update, Transform xform) {
        // Reads the dragged point list from the update and maps it through xform; null leaves the
        // item unchanged.
        List<Point3f> updatedPoints = RenderCache.transformPoints((List<Point3f>) update.get(STRINGS[12]), xform);
        if (updatedPoints == null) {
            return;
        }

        // The cache is cleared before rebuildMesh and listeners are notified only after the
        // geometry has been refitted.
        controlPoints = updatedPoints;
        clearCache();
        rebuildMesh();
        notifyChanged();
    }

    @Override
    public void writeTo(@NonNull FormatOptions options) throws IOException {
        super.writeTo(options);
    }

    @Override
    public boolean readFrom(DataInputStream input, String tag, String callbackKey) {
        return super.readFrom(input, tag, callbackKey);
    }

    @Override
    public Map<PropertyKey, String> getPropertyNames() {
        Map<PropertyKey, String> defaults = super.getPropertyNames();
        defaults.put(ViewProperty.CENTER_X, STRINGS[3]);
        defaults.put(ViewProperty.CENTER_Y, STRINGS[56]);
        defaults.put(ViewProperty.CENTER_Z, STRINGS[16]);
        defaults.put(DimensionKey.DIR_X_X, STRINGS[54]);
        defaults.put(DimensionKey.DIR_X_Y, STRINGS[1]);
        defaults.put(DimensionKey.DIR_X_Z, STRINGS[5]);
        defaults.put(DimensionKey.DIR_Y_X, STRINGS[4]);
        defaults.put(DimensionKey.DIR_Y_Y, STRINGS[6]);
        defaults.put(DimensionKey.DIR_Y_Z, STRINGS[40]);
        defaults.put(DimensionKey.DIR_Z_X, STRINGS[35]);
        defaults.put(DimensionKey.DIR_Z_Y, STRINGS[42]);
        defaults.put(DimensionKey.DIR_Z_Z, STRINGS[23]);
        defaults.put(DimensionKey.WIDTH, STRINGS[36]);
        defaults.put(DimensionKey.DEPTH, STRINGS[26]);
        defaults.put(DimensionKey.HEIGHT, STRINGS[61]);
        return defaults;
    }

    @Override
    public Map<PropertyKey, String> getPropertyValues() {
        Map<PropertyKey, String> values = super.getPropertyValues();
        Frame2 frame2 = frameAt(1);
        if (frame2 != null) {
            Point3f point = new Point3f(frame2.getOrigin());
            Point32 point32 = getTransform().transformPoint(point, true);

            FloatVector3 axisX = frame2.xAxis();
            FloatVector3 axisY = frame2.yAxis();
            FloatVector3 axisZ = frame2.zAxis();
            Vector3 outX = getTransform().transformVector(axisX, true);
            Vector3 outY = getTransform().transformVector(axisY, true);
            Vector3 outZ = getTransform().transformVector(axisZ, true);

            ReportWriter.putValue(ViewProperty.CENTER_X, point32.x, values);
            ReportWriter.putValue(ViewProperty.CENTER_Y, point32.y, values);
            ReportWriter.putValue(ViewProperty.CENTER_Z, point32.z, values);
            ReportWriter.putValue(DimensionKey.DIR_X_X, outX.x, values);
            ReportWriter.putValue(DimensionKey.DIR_X_Y, outX.y, values);
            ReportWriter.putValue(DimensionKey.DIR_X_Z, outX.z, values);
            ReportWriter.putValue(DimensionKey.DIR_Y_X, outY.x, values);
            ReportWriter.putValue(DimensionKey.DIR_Y_Y, outY.y, values);
            ReportWriter.putValue(DimensionKey.DIR_Y_Z, outY.z, values);
            ReportWriter.putValue(DimensionKey.DIR_Z_X, outZ.x, values);
            ReportWriter.putValue(DimensionKey.DIR_Z_Y, outZ.y, values);
            ReportWriter.putValue(DimensionKey.DIR_Z_Z, outZ.z, values);

            ReportWriter.putValue(DimensionKey.WIDTH, width, values);
            ReportWriter.putValue(DimensionKey.HEIGHT, height, values);
            ReportWriter.putValue(DimensionKey.DEPTH, depth, values);
        }
        return values;
    }

    @Override
    public java.util.stream.Stream<PropertyKey> getPropertyKeys() {
        // Appends every DimensionKey to the inherited keys.
        return java.util.stream.Stream.concat(super.getPropertyKeys(), java.util.stream.Stream.of(DimensionKey.values()));
    }

    @Override
    public Object getProperty(PropertyKey key) {
        DimensionKey dimensionKey = key.asType(DimensionKey.class);
        if (dimensionKey == null) {
            return super.getProperty(key);
        }

        switch (dimensionKey) {
            case DIR_X_X:
                break;
            case DIR_X_Y:
                break;
            case DIR_X_Z:
                break;
            case DIR_Y_X:
                break;
            case DIR_Y_Y:
                break;
            case DIR_Y_Z:
                break;
            case DIR_Z_X:
                break;
            case DIR_Z_Y:
                break;
            case DIR_Z_Z:
                break;
            case WIDTH:
                break;
            case HEIGHT:
                break;
            case DEPTH:
                break;
        }

        Log.logger.error(STRINGS[33] + getClass().getSimpleName() + STRINGS[57] + key + "");
        return null;
    }

    @Override
    public boolean setProperty(PropertyKey key, Object value, boolean force) {
        DimensionKey dimensionKey = key.asType(DimensionKey.class);
        if (dimensionKey == null) {
            return super.setProperty(key, value, force);
        }

        switch (dimensionKey) {
            case DIR_X_X:
                break;
            case DIR_X_Y:
                break;
            case DIR_X_Z:
                break;
            case DIR_Y_X:
                break;
            case DIR_Y_Y:
                break;
            case DIR_Y_Z:
                break;
            case DIR_Z_X:
                break;
            case DIR_Z_Y:
                break;
            case DIR_Z_Z:
                break;
            case WIDTH:
                break;
            case HEIGHT:
                break;
            case DEPTH:
                break;
        }

        Log.logger.error(STRINGS[49] + getClass().getSimpleName() + STRINGS[58] + key + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> getDisplayPairs(String deep) {
        List<Pair<String, String>> attrs = new ArrayList<>();
        attrs.add(new Pair<>(STRINGS[2], getTextValue()));

        List<String> locations = new ArrayList<>();
        locations.add(STRINGS[52]);
        locations.add(STRINGS[13]);
        for (String location : locations) {
            String value = getAttr(location);
            attrs.add(new Pair<>(location, value != null ? value : ""));
        }

        attrs.add(new Pair<>(STRINGS[55], getStartText()));
        attrs.add(new Pair<>(STRINGS[17], getEndText()));

        // Width and height in thousandths, truncated and joined with no separator: width 1.2345
        // and height 0.5 give "1234500".
        String dims = "" + (int)(1000 * width);
        dims += "" + (int)(1000 * height);
        attrs.add(new Pair<>(STRINGS[45], dims));

        attrs.add(new Pair<>(STRINGS[60], formatText(STRINGS[14])));
        attrs.add(new Pair<>(STRINGS[25], formatText(STRINGS[9])));
        attrs.add(new Pair<>(STRINGS[46], formatText(STRINGS[30])));
        attrs.add(new Pair<>(STRINGS[43], formatText(STRINGS[39])));
        attrs.add(new Pair<>(STRINGS[48], formatText(STRINGS[34])));
        attrs.add(new Pair<>(STRINGS[38], formatText(STRINGS[37])));
        attrs.add(new Pair<>(STRINGS[21], formatText(STRINGS[28])));

        if (Settings6.isInGroupOf(STRINGS[7], this)) {
            attrs.add(new Pair<>(STRINGS[22], formatText(STRINGS[19])));
        }

        if (Settings6.isInGroupOf(STRINGS[47], this)) {
            attrs.add(new Pair<>(STRINGS[11], formatText(STRINGS[41])));
        }

        if (Settings6.isInGroupOf(STRINGS[0], this)) {
            attrs.add(new Pair<>(STRINGS[53], formatText(STRINGS[15])));
        }

        return attrs;
    }

    @Override
    public boolean fitToImage() {
        if (!canApplyImage()) {
            return false;
        }
        if (plane == null) {
            return false;
        }
        if (adjustedShape == null) {
            return false;
        }

        LayerInfo layer = getLayer();
        if (layer == null) {
            return false;
        }

        Frame2 frame = getCurrentFrame();
        BufferedImage image = getImageSource(0).getImage();
        if (image == null) {
            return false;
        }

        int size = image.getWidth();
        // Physical size per pixel; a layer 200 units wide with a 1000-pixel image gives 0.2.
        double millisPerPixel = layer.physicalWidth / size;
        Frame2 masterFrame = adjustedShape.getFrame();

        // Accepts only points within the plane tolerance of the mirrored shape's frame that also
        // lie inside that shape.
        Predicate<Point32> templateBounds = p -> {
            if (Math.abs(masterFrame.distanceFrom(p)) > Settings6.planeTolerance) {
                return false;
            }
            return adjustedShape.contains(p.x, p.y, p.z);
        };

        if (!RenderCache.fitPlaneToImageFiltered(image, millisPerPixel, frame, plane, controlPoints, width, height, SAMPLE_STEP, templateBounds)) {
            return false;
        }

        // After a successful fit the geometry is rebuilt, saved as the baseline, marked closed and
        // modified, and the cache is dropped.
        rebuildMesh();
        savedControlPoints = baseControlPoints;
        closed = true;
        setModified(true);
        clearCache();
        return true;
    }
}
