/*
 * Keeps a four-cornered selection tied to a base projection and fits its vertices to a rectangle
 * of that projection. initStore derives four source corners and a CornerFrame from baseProjection;
 * initFromString parses four raw points from the property bag into two edge lengths and an
 * orientation. layoutVertices and isFitToPlane choose the rotation of a projection's rectangle
 * that lies closest to those corners and store it as the vertices. recomputeGeometry then rebuilds
 * the local projection, the top and bottom rings and the snap extent from the vertices, which
 * rendering, overlay painting, hit testing and the property getters read. Until fitted is set,
 * bounds, heights, point queries and classification fall back to the source corners, and load and
 * loadInfoLines rebuild state by calling initStore, recomputeGeometry and initFromString in that
 * order.
 */
package unnamed;

import annotations.Bindable;
import annotations.NotNull;

import app.core.ProgressListener;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix4;
import geometry.Point22;
import geometry.Scratch;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Four-cornered shape whose vertices are fitted to a rectangle of the base projection.
 */
public class QuadShape extends BaseSelection {

    /**
     * Reset to true at the start of loadInfoLines and set false there only when the size entry
     * carries a non-blank value; persisted by save right after count and read back in the same
     * order by load.
     */
    private boolean autoSize = true;

    /**
     * Multiplier on the cell size that sets how far recomputeGeometry pushes the bottom ring below
     * the vertices; also passed to drawShape and renderDimensionLines. layoutVertices and
     * isFitToPlane reset it to 1 each time they fit new vertices.
     */
    private int count = 1;

    public static final int TYPE_ID = 3501;
    /**
     * Fraction of the largest local span that recomputeGeometry stores in extent; for spans of
     * 2.0, 1.0 and 0.0 the extent becomes 0.15 * 2.0 = 0.3.
     */
    private static final float SNAP_FRACTION = 0.15f;

    // Cached location data
    private List<FloatPoint3> bottomPoints = new ArrayList<>();
    /**
     * Both rings are cleared and rebuilt on every recomputeGeometry: topPoints copies the four
     * vertices, bottomPoints holds the same points moved against the face normal by cellSize *
     * count.
     */
    private List<FloatPoint3> topPoints = new ArrayList<>();

    // Corners of the source rectangle in the base projection
    private List<FloatPoint3> corners = null;

    /**
     * Built in initStore from the first three source corners; heightAt and classify use it only
     * while the shape is not yet fitted, and only when it reports itself valid.
     */
    private CornerFrame cornerFrame;

    /**
     * Index list computed once from cornerFrame in initStore and handed to Body.relationTo when an
     * unfitted shape is classified against a box.
     */
    protected List<Integer> cornerIndices = null;

    public QuadShape() {

    }

    public QuadShape(Application application, Project2 project) {
        super(application, project);
    }

    /**
     * Value read from the properties in initStore; getName returns it when the names list is
     * empty, so an unnamed shape still shows that value.
     */
    private String label = null;

    @Override
    public void initFrom(Application application, Project2 project) {
        super.initFrom(application, project);
    }

    @Override
    public void initStore(KeyedTextStore store) {
        super.initStore(store);
        // With no properties the method stops here, so label, corners, cornerFrame and
        // cornerIndices keep whatever values they held before.
        if (properties == null) {
            return;
        }
        String p = (String) properties.get(strings[60]);
        if (((getName() == null) || (getName() == ""))) {
            setName(p, false);
        }

        label = p;
        if (baseProjection != null) {
            // The source corners span width by height at the base projection's origin;
            // layoutVertices and isFitToPlane only proceed when this list holds exactly four
            // points.
            corners = baseProjection.corners(0d, 0d, 0d, width, height);

            // Only corners 0, 1 and 2 feed the frame, which is enough to fix a plane and its two
            // edge directions; corner 3 is not consulted here.
            cornerFrame = new CornerFrameImpl(corners.get(0), corners.get(1), corners.get(2));
            cornerIndices = cornerFrame.computeIndices(true);
        }
    }

    /**
     * Lengths of raw edges 0–1 and 1–2, filled by initFromString; getState passes them with width
     * and height to Fitter2d.fits, and updateFromImage passes them to Flags6.computeVertices.
     */
    private double angleA = 0d;
    private double angleB = 0d;
    /**
     * Four points parsed by initFromString; updateFromImage replaces their contents in place and
     * writes them back to the property bag before parsing again.
     */
    private List<DoublePoint3> rawPoints = null;
    /**
     * Frame built from the raw points: its X axis runs along edge 0–1, its Y axis lies in the
     * plane of the first three points, and its origin is the midpoint of points 0 and 2.
     */
    private Projection orientation = null;

    @Override
    public void initFromString() {
        super.initFromString();

        // Cleared before the source check so that a bag without source values leaves no edge
        // lengths, points or orientation from an earlier parse.
        angleA = 0d;
        angleB = 0d;
        rawPoints = null;

        orientation = null;

        if (!hasSourceValues()) {
            return;
        }

        String rawString = (String) propertyBag.get(strings[74]);

        rawPoints = new ArrayList<>();

        // Items are split on single spaces and read three per point, so twelve numbers are needed
        // for the four points; each point negates the first number and swaps the second and third,
        // so items "1 2 3" give the point (-1, 3, 2).
        String[] rawItems = rawString.trim().split(" ");
        int index = 0;

        rawPoints.add(new DoublePoint3(
                -Double.parseDouble(rawItems[index].trim()),
                Double.parseDouble(rawItems[index + 2].trim()),
                Double.parseDouble(rawItems[index + 1].trim())
        ));
        index += 3;

        rawPoints.add(new DoublePoint3(
                -Double.parseDouble(rawItems[index].trim()),
                Double.parseDouble(rawItems[index + 2].trim()),
                Double.parseDouble(rawItems[index + 1].trim())
        ));
        index += 3;

        rawPoints.add(new DoublePoint3(
                -Double.parseDouble(rawItems[index].trim()),
                Double.parseDouble(rawItems[index + 2].trim()),
                Double.parseDouble(rawItems[index + 1].trim())
        ));
        index += 3;

        rawPoints.add(new DoublePoint3(
                -Double.parseDouble(rawItems[index].trim()),
                Double.parseDouble(rawItems[index + 2].trim()),
                Double.parseDouble(rawItems[index + 1].trim())
        ));
        index += 3;

        // Edge lengths
        angleA = VectorMath.distance(rawPoints.get(0), rawPoints.get(1));
        // Edge lengths use the parsed points, so the axis swap and sign change above do not alter
        // them; points 0 and 1 at (0,0,0) and (3,0,0) give angleA = 3.
        angleB = VectorMath.distance(rawPoints.get(1), rawPoints.get(2));

        orientation = new Projection();

        // Unit directions of edge 0–1 (e1) and edge 1–2 (e2); normalizing means only their
        // directions matter for the cross products that follow.
        DoubleVector3 e1 = new DoubleVector3(rawPoints.get(1).x - rawPoints.get(0).x, rawPoints.get(1).y - rawPoints.get(0).y, rawPoints.get(1).z - rawPoints.get(0).z);
        e1.normalize();

        DoubleVector3 e2 = new DoubleVector3(rawPoints.get(2).x - rawPoints.get(1).x, rawPoints.get(2).y - rawPoints.get(1).y, rawPoints.get(2).z - rawPoints.get(1).z);
        e2.normalize();

        // Crossing the plane normal e1 × e2 with e1 yields a vector in the plane, perpendicular to
        // e1, on e2's side: for e1 = (1,0,0) and e2 = (0,1,0) the normal is (0,0,1) and the result
        // is (0,1,0).
        DoubleVector3 e3 = VectorMath.cross(VectorMath.cross(e1, e2), e1);

        orientation.setAxes(e1, e3, false, false);
        // The midpoint of the diagonal from point 0 to point 2 is the centre of the quadrilateral
        // when the four points form a parallelogram.
        orientation.setOrigin((Tuple3d) VectorMath.midpoint(new DoublePoint3(rawPoints.get(0)), new DoublePoint3(rawPoints.get(2))));
    }

    @Override
    public PropertyBag collectProperties() {
        PropertyBag us = new PropertyBag();

        // Base properties are written first; the extra keys below are added to the same bag and
        // Flags6 results may overwrite entries with equal keys.
        fillBaseProperties(us, -1, getKind(), baseProjection, width, height, projection, getTransform());

        // The local width edge (width, 0, 0) and height edge (0, height, 0) are converted to world
        // vectors and measured with baseProjection.depthOf; nothing is added while
        // recomputeGeometry has left projection null.
        if (projection != null) {
            DoubleVector3 v = projection.toWorldVector(width, 0d, 0d);
            DoubleVector3 w = projection.toWorldVector(0d, height, 0d);

            double u = baseProjection.depthOf(v.x, v.y, v.z);
            double z = baseProjection.depthOf(w.x, w.y, w.z);

            us.put(ObjectDesignation.buildKey(strings[102], -1, -1, false, false, false, false, false), u);
            us.put(ObjectDesignation.buildKey(strings[69], -1, -1, false, false, false, false, false), z);
        }

        // For the strings[99] kind only, a partner of the same class and kind is looked up and
        // combined through Flags6.buildProperties with this shape's centre frame, sizes and
        // transform; a null result adds nothing.
        if (strings[99].equals(getKind())) {
            BaseSelection partner = Defaults2.findPartner(this);
            if ((partner != null) && (partner instanceof QuadShape) && strings[99].equals(partner.getKind())) {
                QuadShape other = (QuadShape) partner;
                PropertyBag p = Flags6.buildProperties(baseProjection, other.getCenter(),
                        projection, other.getProjection(1), width, height,
                        other.getOuterWidth(), other.getOuterHeight(), getTransform());

                if (p != null) {
                    us.putAll(p);
                }
            }
        }

        return us;
    }

    @Override
    public int getState() {
        // Without source values the state depends only on corner mode: 1 for mode 0 and -1 for any
        // other mode. With source values, 0 means width and height do not fit the measured edge
        // lengths under Defaults2.tuningB_, and 1 means they do.
        if (!hasSourceValues()) {

            if (getCornerMode() == 0) {

                return 1;
            }

            return -1;
        }

        if (!Fitter2d.fits(width, height, angleA, angleB, Defaults2.tuningB_)) {
            return 0;
        }

        return 1;
    }

    @Override
    public void layoutVertices(Projection projection, double width, double height) {
        if (corners.size() != 4) {
            return;
        }

        // The rectangle is sized from the outer dimensions, not from the width and height
        // arguments, and its corners are taken from the projection passed in.
        double additionalX = getOuterWidth();
        double additionalY = getOuterHeight();

        List<FloatPoint3> altAnchors = projection.corners(0d, 0d, 0d, additionalX, additionalY);

        int indexA = 0;

        // For a square the four cyclic rotations are scored by mean squared distance to the source
        // corners; for a non-square rectangle only rotations 0 and 2 are tried, because a single
        // step would swap the long and short sides. If anchor (c + 1) % 4 equals corner c for
        // every c, totalA[1] is 0 and rotation 1 wins.
        if (additionalX == additionalY) {
            double[] totalA = new double[4];

            for (int indexB = 0; indexB < 4; indexB++) {
                totalA[indexB] = 0d;

                for (int indexC = 0; indexC < 4; indexC++) {
                    double detailA = VectorMath.distance(altAnchors.get((indexC + indexB) % 4), corners.get(indexC));

                    totalA[indexB] += detailA * detailA;
                }

                totalA[indexB] /= 4d;
            }

            indexA = 0;
            double indexX = totalA[indexA];

            // The strict comparison keeps the lowest rotation when two scores tie, so equal scores
            // favour rotation 0.
            for (int indexB = 1; indexB < 4; indexB++) {
                if (totalA[indexB] < indexX) {
                    indexX = totalA[indexB];
                    indexA = indexB;
                }
            }
        } else {
            double[] totalB = new double[2];

            for (int indexB = 0; indexB < 2; indexB++) {
                totalB[indexB] = 0d;

                for (int indexC = 0; indexC < 4; indexC++) {
                    double detailA = VectorMath.distance(altAnchors.get((indexC + 2 * indexB) % 4), corners.get(indexC));

                    totalB[indexB] += detailA * detailA;
                }

                totalB[indexB] /= 4d;
            }

            indexA = 0;

            // Rotation 2 is chosen only when strictly better, so a tie keeps rotation 0.
            if (totalB[1] < totalB[0]) {
                indexA = 2;
            }
        }

        // The vertex list is replaced rather than edited; with rotation 1 the vertices become
        // anchors 1, 2, 3, 0.
        vertices = new ArrayList<>();

        for (int indexB = 0; indexB < 4; indexB++) {
            vertices.add(altAnchors.get((indexB + indexA) % 4));
        }

        count = 1;

        // Geometry is rebuilt from the new vertices before the state is cached, the shape is
        // marked fitted and redraw is requested.
        recomputeGeometry();

        cachedState = stateValue;
        fitted = true;

        markDirty(true);
    }

    @Override
    public List<FloatPoint3> getCorners() {
        return corners;
    }

    @Override
    public List<FloatPoint3> getVertices() {
        return vertices;
    }

    @Override
    public boolean canEdit(DragHandle handle, AppearanceProvider options) {
        // A locked shape refuses every handle; otherwise every handle is editable regardless of
        // the options passed.
        if (isLocked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleClick(DragHandle handle, AppearanceProvider options, KeyContext point, int x, int y, DoublePoint3 position, boolean toggle, Context context) {
        boolean handled = false;

        Orientation orientation = new Orientation(options);

        int primaryIndex = orientation.primaryIndex;

        // Drags are measured in the transform computed from the orientation when it has an
        // extension, otherwise in the shape's own projection.
        Projection frame = orientation.hasExtension() ? orientation.computeTransform(this) : projection;

        ViewPair viewPair = new ViewPair(options, new geom.Point3(x, y), new geom.Point3(point.anchorX, point.anchorY), getTransform());

        // The drag starts at the second view point and ends at the first; either is null when the
        // view pair has no such point.
        DoublePoint3 start = viewPair.secondView != null ? new DoublePoint3(viewPair.secondView) : null;
        DoublePoint3 end = viewPair.firstView != null ? new DoublePoint3(viewPair.firstView) : null;

        List<FloatPoint3> vertices = this.vertices;

        Object values = handle != null ? handle.getValues() : null;

        // Without a handle or handle values nothing is applied and false is returned before any
        // coordinate conversion.
        if (values == null) {
            return handled;
        }

        DoublePoint3 localStart = frame.toLocal(start);
        DoublePoint3 localEnd = frame.toLocal(end);

        frame.toWorldVector(localEnd.x - localStart.x, localEnd.y - localStart.y, 0d);

        // Primary index 2 always drags without snapping; any other index snaps only when the
        // handle has a target whose snapping flag is set.
        switch (primaryIndex) {
            case 2:
                handled = applyDrag(handle, frame, start, end, false);

                break;

            default:
                handled = applyDrag(handle, frame, start, end, handle.getTarget() != null && handle.getTarget().snapping);

                break;
        }

        // After a drag that changed something the shape refreshes, invalidates and rebuilds its
        // geometry, so the rings, projection and extent follow the new vertices.
        if (handled) {
            refresh();

            invalidate();
            recomputeGeometry();
        }

        return handled;
    }

    private void resetTransform() {
        // Discards the previous frame; recomputeGeometry calls this right before setting new axes
        // and origin.
        projection = new Projection();
    }

    @Override
    public void recomputeGeometry() {
        super.recomputeGeometry();

        bottomPoints.clear();
        topPoints.clear();

        // Projection starts as null so it stays null when there are fewer than four vertices or an
        // edge axis is missing; getCornerPoint and collectProperties check for this.
        projection = null;

        double spacing = getCellSize();

        if ((vertices == null) || (vertices.size() <= 3)) {
            return;
        }

        List<FloatPoint3> ptList = new ArrayList<>();
        ptList.add(pointAt(0));
        ptList.add(pointAt(1));
        ptList.add(pointAt(2));

        Scratch f1 = null;

        // The face normal comes from the first three vertices and is flipped when it points away
        // from the base projection's Z axis, so the bottom ring is always pushed to the same side.
        DoubleVector3 dir = PolygonUtils.computeNormal(ptList);

        if (dir != null) {
            f1 = new Scratch(dir);
        }
        if (VectorMath.dot(f1, baseProjection.getAxisZ()) < 0d) {
            f1.negate();
        }

        // Axis candidates from edges 0–1 and 1–2; if either is null the rings are still built but
        // the projection is left unset.
        Scratch f2 = VectorMath.normalCross(pointAt(0), pointAt(1));
        Scratch f3 = VectorMath.normalCross(pointAt(1), pointAt(2));

        // Ring offset is cell size times count; with a cell size of 0.1 and count 3, each bottom
        // point lies 0.3 against the normal from its vertex.
        double indexX = spacing * count;

        for (int index = 0; index < 4; index++) {
            bottomPoints.add(new FloatPoint3((float) (pointAt(index).x - indexX * f1.x), (float) (pointAt(index).y - indexX * f1.y), (float) (pointAt(index).z - indexX * f1.z)));
        }

        for (int index = 0; index < 4; index++) {
            topPoints.add(new FloatPoint3(pointAt(index).x, pointAt(index).y, pointAt(index).z));
        }

        // onGeometryChanged runs on this early exit as well, so listeners hear about the new rings
        // even without a projection.
        if ((f2 == null) || (f3 == null)) {
            onGeometryChanged();
            return;
        }

        Scratch f4 = baseProjection.getAxisX();
        Scratch f5 = baseProjection.getAxisY();

        // Keep the X and Y axes aligned with the base projection
        if ((VectorMath.dot(f2, f4) < 0d) || (
                VectorMath.dot(f3, f5) < 0d)) {
            f2.negate();
            f3.negate();
        }

        resetTransform();
        projection.setAxes(f2, f3, false, false);
        // As in initFromString, the origin is the midpoint of the diagonal from vertex 0 to vertex
        // 2.
        projection.setOrigin((Tuple3f) VectorMath.midpointFloat(pointAt(0), pointAt(2)));

        // In the loop below minZ and maxZ track the local x coordinate, minX and maxX the local y,
        // and minY and maxY the local z of every vertex.
        double minZ = Double.POSITIVE_INFINITY;
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;

        double maxZ = Double.NEGATIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        for (FloatPoint3 pt : vertices) {
            FloatPoint3 next = projection.toLocalFloat(pt);

            if (next.x < minZ) {
                minZ = next.x;
            }
            if (next.y < minX) {
                minX = next.y;
            }
            if (next.z < minY) {
                minY = next.z;
            }

            if (next.x > maxZ) {
                maxZ = next.x;
            }
            if (next.y > maxX) {
                maxX = next.y;
            }
            if (next.z > maxY) {
                maxY = next.z;
            }
        }

        // Local spans of 2.0 in x, 1.0 in y and 0.0 in z give an extent of 0.15 * 2.0 = 0.3.
        extent = SNAP_FRACTION * (float) Math.max(maxZ - minZ, Math.max(maxX - minX, maxY - minY));

        onGeometryChanged();
    }

    @Override
    public void render3D(BranchGroup group, AppearanceProvider options, SceneContext sceneContext) {
        // The global flag is passed as renderEnd, so end rendering follows Defaults2.flagCK while
        // ring, caps, frame and base transparency are always on.
        boolean dirty = Defaults2.flagCK;

        renderShape(group, options, dirty, true, true, true, false, false, true);

        renderDecorations(group, options);
    }

    private boolean renderShape(BranchGroup group, AppearanceProvider options, boolean renderEnd, boolean renderRing, boolean renderCaps, boolean renderFrame, boolean hideLabels, boolean skipBillboards, boolean baseTransparent) {
        // hideLabels suppresses the hover and focus look; skipBillboards or null options leave the
        // size text empty.
        boolean drawHovered = hideLabels ? false : isHovered();
        boolean drawFocused = hideLabels ? false : isFocused();

        String sizeText = !skipBillboards && (options != null) ? formatLabel(options.getName()) : "";

        // Width, height and depth are passed twice, once for each pair of size parameters of
        // drawShape, together with the caption, line mode, colour, active index, kind and count.
        return Flags6.drawShape(group, baseProjection, projection, width, height, depth, width, height, depth, options, renderEnd, renderRing, renderCaps, renderFrame, getCaption(), sizeText, baseTransparent, drawHovered, drawFocused, getLineMode(true),
                getColor(), getActiveIndex(), getKind(), count);
    }


    @Override
    public void renderDetails(BranchGroup group, AppearanceProvider options, int numberOfVertices, int numberOfEdges) {
        super.renderDetails(group, options, numberOfVertices, numberOfEdges);

        if (options == null) {
            return;
        }

        String kind = strings[17];

        // Line mode 1 switches the vertex outline to the style named by strings[26].
        if (getLineMode(true) == 1) {
            kind = strings[26];
        }

        boolean drawHovered = isHovered();
        boolean drawFocused = isFocused();

        String sizeText = formatLabel(options.getName());

        StyleAppearances.drawAll(group, vertices, getColor(), kind, true, false,
                0f, false,
                options, drawHovered, drawFocused, false, sizeText);

        // Source corners and dimension lines are drawn only when corners exist and
        // Defaults2.flagCK is set; hovering or focus switches the corner style and turns on frame
        // lines.
        if ((corners != null) && Defaults2.flagCK) {
            String parentKind = strings[84];
            boolean drawFrameLines = false;
            if (drawHovered || drawFocused) {
                parentKind = strings[7];
                drawFrameLines = true;
            }

            StyleAppearances.drawAll(group, corners, getColor(), parentKind, true, false, 0f, drawFrameLines,
                    options, drawHovered, drawFocused, false, sizeText);

            // Dimension lines take 30% of the smaller outer side: outer sizes 2.0 by 1.0 give 0.3.
            double mainSize = Math.min(getOuterWidth(), getOuterHeight()) * 0.30d;

            renderDimensionLines(group, options, baseProjection, mainSize, count, strings[31], getColor(), drawHovered, drawFocused, formatLabel(options.getName()));
        }

        renderDecorations(group, options);
    }


    /**
     * Returns the corners of a width-by-height rectangle centred on the projection origin in the
     * order (-w/2,-h/2), (w/2,-h/2), (w/2,h/2), (-w/2,h/2); width 2 and height 1 give local (1,
     * 0.5, 0) for index 2. Null without a projection or for an index outside 0..3.
     */
    private DoublePoint3 getCornerPoint(int index) {
        if (projection == null) {
            return null;
        }
        if (index == 0) {
            return projection.toWorld(-0.5d * width, -0.5d * height, 0d);
        }
        if (index == 1) {
            return projection.toWorld(0.5d * width, -0.5d * height, 0d);
        }
        if (index == 2) {
            return projection.toWorld(0.5d * width, 0.5d * height, 0d);
        }
        if (index == 3) {
            return projection.toWorld(-0.5d * width, 0.5d * height, 0d);
        }
        return null;
    }

    @Override
    public void paintOverlay(AppearanceProvider options, Graphics2D g2) {
        drawBase(options, g2);

        AppContext3 c = AppContext3.current();

        Color altColor = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, options);

        DragHandle snap = DragHandle.getInstance();

        List<DoublePoint3> drawPoints = toPoints(vertices);

        // Without points or a base projection only the selection is drawn.
        if (CollectionUtils.isEmpty(drawPoints) || (baseProjection == null)) {
            drawSelection(options, g2);
            return;
        }

        Orientation orientation = new Orientation(options);

        int index = orientation.primaryIndex;

        // Active vertices get 12-pixel markers with composite20, others 6-pixel markers with
        // composite50; the same rule is repeated in the hovered branch below.
        if (orientation.hasExtension()) {
            for (int indexA = 0; indexA < drawPoints.size(); indexA++) {
                int additional = 12;

                if (indexA != getActiveIndex()) {
                    additional = 6;
                }

                Composite composite = CompositeStyles.composite50;
                if (indexA == getActiveIndex()) {
                    composite = CompositeStyles.composite20;
                }

                IconLoader2.drawMarker(drawPoints.get(indexA), additional, options, g2, getColor(), altColor, true, true, composite);
            }

            // Primary index 1 draws outlines and fitting guides unless the drag handle is
            // pickable; index 2 draws the box edges; any other index just falls through to the
            // closing drawSelection.
            switch (index) {
                case 1:
                    if (snap.pickable) {
                        break;
                    }

                    if (strings[99].equals(getKind())) {
                        IconLoader2.drawLine(drawPoints.get(0), drawPoints.get(1), 0.01d, Color.white, options, g2);
                    } else {
                        for (int indexA = 0; indexA < drawPoints.size(); indexA++) {
                            // Each edge to the next point is drawn except the closing edge back to
                            // point 0, which is drawn only when there are four points.
                            if ((indexA < drawPoints.size() - 1) || (drawPoints.size() == 4)) {
                                IconLoader2.drawLine(drawPoints.get(indexA), drawPoints.get((indexA + 1) % vertices.size()), 0.01d, Color.white, options, g2);
                            }
                        }
                    }

                    if (getSelectedIndex() != -1) {
                        IconLoader2.drawLine(
                                getPoint(getSelectedIndex()), null,
                                c.getScale(), getStateColor(HandleState.SELECTED),
                                options, g2);
                    }

                    // Each cyan guide runs from a corner of the fitted rectangle, dropped onto the
                    // base plane by zeroing its local z, to the matching source corner; for the
                    // strings[99] kind only corners 0 and 1 are linked.
                    if ((baseProjection != null) && Defaults2.flagCK) {
                        for (int indexA = 0; indexA < vertices.size(); indexA++) {
                            if (strings[99].equals(getKind()) && (indexA != 0) && (indexA != 1)) {
                                continue;
                            }

                            DoublePoint3 cornerPoint = getCornerPoint(indexA);
                            FloatPoint3 target = corners.get(indexA);
                            DoublePoint3 local = baseProjection.toLocal(cornerPoint);
                            DoublePoint3 projected = baseProjection.toWorld(local.x, local.y, 0d);

                            drawSegment(new FloatPoint3(projected), target, baseProjection, options, g2, Color.cyan);
                        }

                        // For kinds other than strings[99], a further guide joins the dropped
                        // centre of the fitted vertices to the centre of the source corners, both
                        // taken as the midpoint of points 0 and 2.
                        if ((corners != null) && fitted && (vertices.size() > 2) && !strings[99].equals(getKind())) {
                            FloatPoint3 origin = VectorMath.midpointFloat(vertices.get(0), vertices.get(2));
                            FloatPoint3 next = VectorMath.midpointFloat(corners.get(0), corners.get(2));

                            DoublePoint3 endPoint = baseProjection.toLocal(new DoublePoint3(origin));
                            endPoint = baseProjection.toWorld(endPoint.x, endPoint.y, 0d);

                            drawSegment(new FloatPoint3(endPoint), next, baseProjection, options, g2, Color.cyan);
                        }
                    }

                    break;

                case 2:

                    if (!snap.pickable && (baseProjection != null)) {
                        if (Defaults2.flagCK) {
                            // The box is the fitted frame expressed in base coordinates; its
                            // vertical edges run from min z to max z at corners of the min/max x
                            // and y rectangle.
                            Body bounds = Body.fromFrame(projection, baseProjection, width, height);

                            if (Body.isValid(bounds)) {
                                double cellSize0 = bounds.getMin().x;
                                double cellSize1 = bounds.getMin().y;
                                double cellSize2 = bounds.getMin().z;
                                double cellSize3 = bounds.getMax().x;
                                double cellSize4 = bounds.getMax().y;
                                double cellSize5 = bounds.getMax().z;

                                DoublePoint3 start;
                                DoublePoint3 end;

                                // Other kinds show all four vertical edges; the strings[99] kind
                                // shows only the two at the diagonal corners (min x, min y) and
                                // (max x, max y).
                                if (!strings[99].equals(getKind())) {
                                    start = baseProjection.toWorld(cellSize0, cellSize1, cellSize2);
                                    end = baseProjection.toWorld(cellSize0, cellSize1, cellSize5);

                                    drawSegment(new FloatPoint3(start), new FloatPoint3(end), baseProjection, options, g2, Color.cyan);

                                    start = baseProjection.toWorld(cellSize0, cellSize4, cellSize2);
                                    end = baseProjection.toWorld(cellSize0, cellSize4, cellSize5);

                                    drawSegment(new FloatPoint3(start), new FloatPoint3(end), baseProjection, options, g2, Color.cyan);

                                    start = baseProjection.toWorld(cellSize3, cellSize4, cellSize2);
                                    end = baseProjection.toWorld(cellSize3, cellSize4, cellSize5);

                                    drawSegment(new FloatPoint3(start), new FloatPoint3(end), baseProjection, options, g2, Color.cyan);

                                    start = baseProjection.toWorld(cellSize3, cellSize1, cellSize2);
                                    end = baseProjection.toWorld(cellSize3, cellSize1, cellSize5);

                                    drawSegment(new FloatPoint3(start), new FloatPoint3(end), baseProjection, options, g2, Color.cyan);
                                } else {
                                    start = baseProjection.toWorld(cellSize0, cellSize1, cellSize2);
                                    end = baseProjection.toWorld(cellSize0, cellSize1, cellSize5);

                                    drawSegment(new FloatPoint3(start), new FloatPoint3(end), baseProjection, options, g2, Color.cyan);

                                    start = baseProjection.toWorld(cellSize3, cellSize4, cellSize2);
                                    end = baseProjection.toWorld(cellSize3, cellSize4, cellSize5);

                                    drawSegment(new FloatPoint3(start), new FloatPoint3(end), baseProjection, options, g2, Color.cyan);
                                }
                            }
                        }
                    }

                    // Case 2 draws the selection and returns here, so drawSelection is not called
                    // a second time at the end.
                    drawSelection(options, g2);

                    return;
            }
        } else if (isHovered() && (getRepeatCount() > 1)) {
            for (int indexA = 0; indexA < drawPoints.size(); indexA++) {
                int additional = 12;
                if (indexA != getActiveIndex()) {
                    additional = 6;
                }

                Composite composite = CompositeStyles.composite50;
                if (indexA == getActiveIndex()) {
                    composite = CompositeStyles.composite20;
                }

                IconLoader2.drawMarker(drawPoints.get(indexA), additional, options, g2, getColor(), altColor, true, true, composite);

                if (snap.pickable) {
                    continue;
                }

                if ((indexA < drawPoints.size() - 1) || (drawPoints.size() == 4)) {
                    IconLoader2.drawLine(drawPoints.get(indexA), drawPoints.get((indexA + 1) % vertices.size()), 0.01d, Color.white, options, g2);
                }
            }

            if (!snap.pickable && (getSelectedIndex() != -1)) {
                IconLoader2.drawLine(getPoint(getSelectedIndex()), null,
                        c.getScale(), getStateColor(HandleState.SELECTED),
                        options, g2);
            }
        }

        drawSelection(options, g2);
    }

    @Override
    public List<String> getInfoLines() {
        // Adds the count line after the superclass lines and then the strings[0] line;
        // loadInfoLines reads these back by splitting each line on strings[59].
        List<String> us = super.getInfoLines();

        int indexD = count;
        String countText = strings[24] + indexD;
        us.add(countText);

        String altText = autoSize ? "" : "";
        us.add(strings[0] + altText);

        return us;
    }

    @Override
    public void loadInfoLines(List<String> list, ItemIndex index) {
        super.loadInfoLines(list, index);

        // autoSize defaults to true for every load, so it only turns false when a size entry with
        // a non-blank value is present.
        autoSize = true;

        for (String item : list) {
            // Only the part after the first separator counts as the value; a line without a
            // separator gets an empty value.
            String[] parts = item.split(strings[59]);
            String key = parts[0];

            String value = "";

            if (parts.length == 2) {
                value = parts[1];
            }

            if (key.equals(strings[4])) {
                count = Integer.parseInt(value.trim());
            } else if (key.equals(strings[13])) {
                if (value.trim().equals("")) {
                    autoSize = true;
                } else {
                    autoSize = false;
                }

                count = Integer.parseInt(value.trim());
            }
        }

        // Same rebuild order as load: source corners first, then geometry from the vertices, then
        // the raw points and edge lengths.
        initStore(null);
        recomputeGeometry();
        initFromString();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public double heightAt(double x, double y, double z) {
        // A fitted shape uses the inherited height; otherwise the height is the CornerFrame
        // distance, or positive infinity when no valid frame exists, so unfitted shapes never
        // report a finite height without one.
        if (fitted) {
            return super.heightAt(x, y, z);
        }

        return (cornerFrame != null) && cornerFrame.isValid() ? cornerFrame.distance(x, y, z) : Double.POSITIVE_INFINITY;
    }

    @Override
    public Body getBounds() {
        // Bounds come from the source corners until the shape is fitted and has vertices.
        if (!fitted || CollectionUtils.isEmpty(vertices)) {
            return Intersections.boundsOf(corners);
        }

        return Intersections.boundsOf(vertices);
    }

    @Override
    public List<DoublePoint3> pointsAt(DoublePoint3 width) {
        // Unfitted shapes answer with double copies of the four source corners, whatever point is
        // passed in.
        if (fitted) {
            return super.pointsAt(width);
        }

        List<DoublePoint3> altValues = new ArrayList<>();

        for (FloatPoint3 pt : corners) {
            altValues.add(new DoublePoint3(pt));
        }

        return altValues;
    }

    @Override
    public boolean intersects(Body boundingBox) {
        // Both full and partial coverage count as intersecting; only EXCLUDED returns false.
        Coverage relation = classify(boundingBox);

        if ((relation == Coverage.INCLUDED) || (relation == Coverage.PARTIALLY)) {
            return true;
        }

        return false;
    }

    @Override
    public Coverage classify(Body boundingBox) {
        // Before fitting, any overlap with the CornerFrame is reported as PARTIALLY, never as
        // INCLUDED; a missing or invalid frame yields EXCLUDED.
        if (fitted) {
            return super.classify(boundingBox);
        }

        if ((cornerFrame != null) && cornerFrame.isValid()) {
            Coverage relation = boundingBox.relationTo(cornerFrame, cornerIndices, null);

            if ((relation == Coverage.INCLUDED) || (relation == Coverage.PARTIALLY)) {
                return Coverage.PARTIALLY;
            }
        }

        return Coverage.EXCLUDED;
    }

    @Override
    public String getName() {
        // The first stored name wins; with no names the initStore label is used, and an empty
        // string when that is null too.
        if (CollectionUtils.isEmpty(names)) {
            if (label != null) {
                return label;
            }

            return "";
        }

        String result = names.get(0);

        return result;
    }

    @Override
    public int getPriority() {
        // Ten prefixes are tried in a fixed order and the first priority other than 1 is returned;
        // 1 is returned only when all ten give 1.
        int result = priorityOf(ObjectDesignation.buildPrefix(strings[14]));
        if (result != 1) {
            return result;
        }

        result = priorityOf(ObjectDesignation.buildPrefix(strings[63]));
        if (result != 1) {
            return result;
        }

        result = priorityOf(ObjectDesignation.buildPrefix(strings[2]));
        if (result != 1) {
            return result;
        }

        result = priorityOf(ObjectDesignation.buildPrefix(strings[45]));
        if (result != 1) {
            return result;
        }

        result = priorityOf(ObjectDesignation.buildPrefix(strings[106]));
        if (result != 1) {
            return result;
        }

        result = priorityOf(ObjectDesignation.buildPrefix(strings[103]));
        if (result != 1) {
            return result;
        }

        result = priorityOf(ObjectDesignation.buildPrefix(strings[47]));
        if (result != 1) {
            return result;
        }

        result = priorityOf(ObjectDesignation.buildPrefix(strings[70]));
        if (result != 1) {
            return result;
        }

        result = priorityOf(ObjectDesignation.buildPrefix(strings[41]));
        if (result != 1) {
            return result;
        }

        result = priorityOf(ObjectDesignation.buildPrefix(strings[43]));
        if (result != 1) {
            return result;
        }

        result = 1;
        return result;
    }


    @Override
    @Bindable
    public String getTitle() {
        String kind = getKind();

        // Kinds strings[99] and strings[61] have fixed titles; every other kind uses the inherited
        // title.
        if (kind.equals(strings[99])) {
            return strings[10];
        }

        if (kind.equals(strings[61])) {
            return strings[18];
        }

        return super.getTitle();
    }

    @Override
    @Bindable
    public String getDescription() {
        String kind = getKind();

        // Descriptions go through Messages.get with a key chosen by kind; other kinds share the
        // strings[23] key.
        if (kind.equals(strings[99])) {
            return Messages.get(strings[22]);
        }

        if (kind.equals(strings[61])) {
            return Messages.get(strings[16]);
        }

        return Messages.get(strings[23]);
    }

    @Override
    public PropertyBag fillProperties(String string, PropertyBag properties) {
        properties = super.fillProperties(string, properties);

        // The slicer is taken from the properties the superclass filled in and configured in place
        // according to kind.
        ImageSlicer slicer = (ImageSlicer) properties.get(strings[55]);
        // The strings[99] kind uses fixed ratios and spacings from Defaults2, a fixed shape, mode
        // 2 and inversion; smoothing is on only in alt mode and when Defaults2.flagU is set.
        if (getKind().equals(strings[99])) {
            slicer.setWidthRatio(Defaults2.tuningBp);
            slicer.setHeightRatio(Defaults2.tuningBq);
            slicer.setSpacingX(Defaults2.tuningBr);
            slicer.setSpacingY(Defaults2.tuningBs);
            slicer.fixedShape = true;

            slicer.flipped = false;

            slicer.mode = 2;
            slicer.renderMode = ProgressListener.STANDARD;
            slicer.invert = true;
            slicer.smooth = isAltMode() ? Defaults2.flagU : false;
            slicer.maxIter = Defaults2.countZ;
            slicer.limit = Defaults2.factorA3;
            slicer.spread = Defaults2.limitA7;
        } else {
            slicer.setSpacingX(Defaults2.tuningBv);
            slicer.setSpacingY(Defaults2.tuningBw);
            slicer.setWidthRatio(Defaults2.tuningBt);
            slicer.setHeightRatio(Defaults2.tuningBu);

            boolean match = false;

            // Shapes sharing the family value under strings[39] widen the slicer ratios, but only
            // if every piece in the family is a QuadShape and every other piece's centre matches
            // the base projection within 0.05.
            String family = (String) get(strings[39]);
            if (family != null) {
                List<BaseSelection> pieces = Defaults2.collectByName(family);
                if (pieces != null) {
                    match = true;

                    Body boundingBox = new Body();

                    // An accepted piece adds its vertices in base coordinates to the box and
                    // continues; the first rejected piece breaks out with match false.
                    for (BaseSelection shape : pieces) {
                        if (!(shape instanceof QuadShape)) {
                            match = false;
                        } else if ((shape != this) &&
                                !((QuadShape) shape).getCenter().
                                        matches(baseProjection, Defaults2.matchMode, 0.05d)) {
                            match = false;
                        } else {
                            for (FloatPoint3 pt : ((QuadShape) shape).getVertices()) {
                                boundingBox.include(baseProjection.toLocalFloat(pt));
                            }

                            continue;
                        }

                        break;
                    }

                    if (match && boundingBox.hasPoints()) {
                        // The family spans are doubled and divided by this shape's size, never
                        // dropping below the default ratio: a span of 0.6 over width 1.0 gives
                        // 1.2, which beats a default of 1.1.
                        double width = 2.0d * boundingBox.getSpanX();
                        double height = 2.0d * boundingBox.getSpanY();

                        double widthA = Math.max(width / this.width, Defaults2.tuningBt);
                        double heightA = Math.max(height / this.height, Defaults2.tuningBu);

                        slicer.setWidthRatio(widthA);
                        slicer.setHeightRatio(heightA);
                    }
                }
            }

            slicer.minSize = 0d;
            slicer.fixedShape = false;
            slicer.flipped = true;
            slicer.mode = 3;

            slicer.renderMode = ProgressListener.STANDARD;
            slicer.smooth = isAltMode() ? Defaults2.flagV : false;
            slicer.maxIter = Defaults2.countY;
            slicer.limit = Defaults2.factorA2;
            slicer.spread = Defaults2.limitA6;
        }

        return properties;
    }

    @Override
    public boolean isFitToPlane() {
        // Follows the same rotation scoring as layoutVertices but with the view projection; it
        // returns false without four corners or a view projection, and true whenever it has
        // refitted the vertices.
        if (corners.size() != 4) {
            return false;
        }

        Projection plane = getViewProjection();

        if (plane == null) {
            return false;
        }

        double additionalX = getOuterWidth();
        double additionalY = getOuterHeight();

        List<FloatPoint3> altAnchors = plane.corners(0d, 0d, 0d, getOuterWidth(), getOuterHeight());

        int indexA = 0;

        if (additionalX == additionalY) {
            double[] totalA = new double[4];

            for (int indexB = 0; indexB < 4; indexB++) {
                totalA[indexB] = 0d;

                for (int indexC = 0; indexC < 4; indexC++) {
                    double detailA = VectorMath.distance(altAnchors.get((indexC + indexB) % 4), corners.get(indexC));

                    totalA[indexB] += detailA * detailA;
                }

                totalA[indexB] /= 4d;
            }

            indexA = 0;
            double indexX = totalA[indexA];
            for (int indexB = 1; indexB < 4; indexB++) {
                if (totalA[indexB] < indexX) {
                    indexX = totalA[indexB];
                    indexA = indexB;
                }
            }
        } else {
            double[] totalB = new double[2];

            for (int indexB = 0; indexB < 2; indexB++) {
                totalB[indexB] = 0d;

                for (int indexC = 0; indexC < 4; indexC++) {
                    double detailA = VectorMath.distance(altAnchors.get((indexC + 2 * indexB) % 4), corners.get(indexC));

                    totalB[indexB] += detailA * detailA;
                }

                totalB[indexB] /= 4d;
            }

            indexA = 0;

            if (totalB[1] < totalB[0]) {
                indexA = 2;
            }
        }

        vertices = new ArrayList<>();

        for (int indexB = 0; indexB < 4; indexB++) {
            vertices.add(altAnchors.get((indexB + indexA) % 4));
        }

        count = 1;

        // Unlike layoutVertices, fitted is set before recomputeGeometry runs, and the cached state
        // is copied after it.
        fitted = true;

        recomputeGeometry();

        cachedState = stateValue;
        markDirty(true);

        return true;
    }


    @Override
    public int classifyRange(int x, int y, AppearanceProvider options, DoublePoint3 width, double zoom) {
        // Returns -1 without vertices; otherwise the nearest vertex index from DistanceCalc,
        // treating the vertices as a polygon at the given zoom.
        if (CollectionUtils.isEmpty(vertices)) {
            return -1;
        }

        List<DoublePoint3> altVertices = toPoints(vertices);
        boolean isPoly = true;

        int baseIndex = DistanceCalc.nearestVertex(x, y, altVertices, null, isPoly, options, zoom);

        return baseIndex;
    }

    @Override
    public int hitTestEdge(int x, int y, AppearanceProvider options, DoublePoint3 base, double range) {
        // Returns -1 without vertices; otherwise DistanceCalc picks the nearest edge within the
        // given range.
        if (CollectionUtils.isEmpty(vertices)) {
            return -1;
        }

        int result = DistanceCalc.nearestEdge(x, y, toPoints(vertices), null, options, range);

        return result;
    }

    @Override
    public PropertyBag getDisplayProperties() {
        PropertyBag dx = super.getDisplayProperties();

        // Without vertices only the inherited properties are returned; otherwise a copy of each
        // point is added under strings[68].
        if (vertices == null) {
            return dx;
        }

        List<FloatPoint3> pointsList = new ArrayList<>();
        int index = 0;

        for (index = 0; index < vertices.size(); index++) {
            pointsList.add(new FloatPoint3(pointAt(index)));
        }

        dx.put(strings[68], pointsList);

        return dx;
    }

    @Override
    public void restore(Layout u, Matrix4 t2) {
        List<FloatPoint3> points = (List<FloatPoint3>) u.get(strings[65]);

        // The saved list under strings[65] is mapped through the matrix; a null result leaves the
        // current vertices untouched.
        points = Flags6.restoreList(points, t2);

        if (points == null) {
            return;
        }

        // The restored list becomes the vertex list, followed by the same invalidate and rebuild
        // steps that a drag uses, then a refresh.
        vertices = points;

        invalidate();
        recomputeGeometry();

        refresh();
    }

    @Override
    public void save(@NotNull DataSink u) {
        super.save(u);

        // Count and autoSize follow the superclass data in this order, matching the reads in load;
        // a write failure is logged and not rethrown.
        try {
            u.getStream().writeInt(count);
            u.getStream().writeBoolean(autoSize);
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    public boolean load(DataInputStream stream, String s, String string2) {
        super.load(stream, s, string2);

        // A null format string is replaced by strings[67] before being trimmed and lower-cased.
        if (s == null) {
            s = strings[67];
        }
        s = s.trim().toLowerCase();

        try {
            // Fields are read in the order save wrote them; after that the shape is rebuilt in the
            // order initStore, recomputeGeometry, initFromString. Any exception is logged at debug
            // level and the method returns false.
            count = stream.readInt();

            autoSize = stream.readBoolean();

            initStore(null);
            recomputeGeometry();

            initFromString();

            return true;

        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }

        return false;
    }

    @Override
    public Map<PropertyKey3, String> getPropertyKeys() {
        Map<PropertyKey3, String> dx = super.getPropertyKeys();

        // Maps each centre, axis and size key to its display label; the matching values come from
        // getPropertyValues.
        dx.put(ExtraKeys.CENTER_X, strings[12]);
        dx.put(ExtraKeys.CENTER_Y, strings[100]);
        dx.put(ExtraKeys.CENTER_Z, strings[8]);

        dx.put(ExtraKeys.DIR_X_X, strings[21]);
        dx.put(ExtraKeys.DIR_X_Y, strings[92]);
        dx.put(ExtraKeys.DIR_X_Z, strings[112]);

        dx.put(ExtraKeys.DIR_Y_X, strings[82]);
        dx.put(ExtraKeys.DIR_Y_Y, strings[80]);
        dx.put(ExtraKeys.DIR_Y_Z, strings[72]);

        dx.put(ExtraKeys.DIR_Z_X, strings[101]);
        dx.put(ExtraKeys.DIR_Z_Y, strings[19]);
        dx.put(ExtraKeys.DIR_Z_Z, strings[87]);

        dx.put(ExtraKeys.WIDTH, strings[5]);
        dx.put(ExtraKeys.DEPTH, strings[20]);
        dx.put(ExtraKeys.HEIGHT, strings[25]);

        return dx;
    }

    @Override
    public Map<PropertyKey3, String> getPropertyValues() {
        Map<PropertyKey3, String> values = super.getPropertyValues();

        int mode = 1;

        // Values come from projection mode 1; origin and the three axes are mapped through the
        // shape transform, and depth reports depthOverride rather than depth. Without that
        // projection only the inherited values are returned.
        Projection plane = getProjection(mode);
        if (plane != null) {
            FloatPoint3 o = plane.getOriginFloat();
            DoublePoint3 origin = getTransform().toWorld(o, true);

            Scratch f1 = plane.getAxisX();
            Scratch f2 = plane.getAxisY();
            Scratch f3 = plane.getAxisZ();

            DoubleVector3 v1 = getTransform().toWorldDirection(f1, true);
            DoubleVector3 v2 = getTransform().toWorldDirection(f2, true);
            DoubleVector3 v3 = getTransform().toWorldDirection(f3, true);

            ReportWriter.putFormatted(ExtraKeys.CENTER_X, origin.x, values);
            ReportWriter.putFormatted(ExtraKeys.CENTER_Y, origin.y, values);
            ReportWriter.putFormatted(ExtraKeys.CENTER_Z, origin.z, values);

            ReportWriter.putFormatted(ExtraKeys.DIR_X_X, v1.x, values);
            ReportWriter.putFormatted(ExtraKeys.DIR_X_Y, v1.y, values);
            ReportWriter.putFormatted(ExtraKeys.DIR_X_Z, v1.z, values);

            ReportWriter.putFormatted(ExtraKeys.DIR_Y_X, v2.x, values);
            ReportWriter.putFormatted(ExtraKeys.DIR_Y_Y, v2.y, values);
            ReportWriter.putFormatted(ExtraKeys.DIR_Y_Z, v2.z, values);

            ReportWriter.putFormatted(ExtraKeys.DIR_Z_X, v3.x, values);
            ReportWriter.putFormatted(ExtraKeys.DIR_Z_Y, v3.y, values);
            ReportWriter.putFormatted(ExtraKeys.DIR_Z_Z, v3.z, values);

            ReportWriter.putFormatted(ExtraKeys.WIDTH, width, values);
            ReportWriter.putFormatted(ExtraKeys.HEIGHT, height, values);
            ReportWriter.putFormatted(ExtraKeys.DEPTH, depthOverride, values);
        }

        return values;
    }

    @Override
    public boolean updateFromImage() {
        String kind = getKind();

        // Only kinds strings[61] and strings[99] qualify, and the shape must be built, have a
        // projection, a domain and an image in layer 0; any missing piece returns false.
        if (!strings[61].equals(kind) && !strings[99].equals(kind)) {
            return false;
        }

        if (!isBuilt()) {
            return false;
        }

        if (projection == null) {
            return false;
        }

        Domain up = getDomain();

        if (up == null) {
            return false;
        }

        Projection plane = getViewProjection();

        BufferedImage image = getLayer(0).getImage();
        if (image == null) {
            return false;
        }

        boolean v = true;

        int rawWidth = image.getWidth();
        // The scale passed on is the domain's left width divided by the image width in pixels: 0.5
        // over 1000 pixels gives 0.0005 per pixel.
        boolean handled = renderTexture(image, up.leftWidth / rawWidth, plane, projection, vertices, width, height, kind);

        if (!handled) {
            return false;
        }

        // In corner mode 1 the raw points are recomputed from both frames' scales and the edge
        // lengths, written back and parsed again so angles and orientation follow.
        if ((rawPoints != null) && (propertyBag != null) && (getCornerMode() == 1)) {
            DoublePoint3 center = projection.getOrigin();
            DoubleVector3 scale1 = projection.getScale();
            DoubleVector3 scale2 = plane.getScale();

            List<FloatPoint3> points = new ArrayList<>();

            for (DoublePoint3 item : rawPoints) {
                points.add(new FloatPoint3(item));
            }

            Flags6.computeVertices(scale1, center, scale2,
                    points, angleA, angleB, 0d);

            rawPoints.clear();

            for (FloatPoint3 item : points) {
                rawPoints.add(new DoublePoint3(item));
            }

            String list = "";

            // Coordinates are rounded to three decimals and written as -x, z, y, the inverse of
            // the mapping in initFromString: the point (1.23456, 2, 3) becomes "-1.235 3.0 2.0".
            double multiplier = 1000d;
            for (DoublePoint3 imageRect : rawPoints) {
                double x = Math.round(imageRect.x * multiplier) / multiplier;
                double z = Math.round(imageRect.y * multiplier) / multiplier;

                String item = -x + " " + Math.round(imageRect.z * multiplier) / multiplier + " " + z;

                if (list.equals("")) {
                    list = item;
                } else {
                    list += " " + item;
                }
            }

            propertyBag.put((Object) strings[28], (Object) list);

            initFromString();
        }

        // Geometry is rebuilt whenever the texture was drawn, whether or not the raw points were
        // rewritten.
        invalidate();
        recomputeGeometry();

        return v;
    }

    private static boolean renderTexture(BufferedImage image, double originalScale, Projection oldPlane, Projection plane,
                                         List<FloatPoint3> vertices, double width, double height,
                                         String kind) {
        // Returns false when either frame, the vertices or the image is missing.
        if ((plane == null) || (oldPlane == null) || (vertices == null) || (image == null)) {
            return false;
        }

        Point22 altAnchor = null;
        Point22 altAnchor2 = null;

        // The strings[99] kind gets two anchors, the half sizes grown by spacingA plus spacingB
        // and by spacingA alone; other kinds get one anchor shrunk by borderInset and are refused
        // when a side is under twice the inset. Width 1.0 with an inset of 0.1 gives a half width
        // of 0.4.
        if (strings[99].equals(kind)) {
            altAnchor = new Point22((width * 0.5d) + Defaults2.spacingA + Defaults2.spacingB,
                    (height * 0.5d) + Defaults2.spacingA + Defaults2.spacingB);
            altAnchor2 = new Point22((width * 0.5d) + Defaults2.spacingA,
                    (height * 0.5d) + Defaults2.spacingA);
        } else {
            if (width < 2d * Defaults2.borderInset) {
                return false;
            }
            if (height < 2d * Defaults2.borderInset) {
                return false;
            }

            altAnchor = new Point22((width * 0.5d) - Defaults2.borderInset,
                    (height * 0.5d) - Defaults2.borderInset);
        }

        return Flags6.drawTexture(image, originalScale, oldPlane, Defaults2.scaleFactor, plane, vertices, width, height,
                0d, altAnchor, altAnchor2);
    }

    @Override
    @Deprecated
    public String getLegacyType() {
        String legacyType = getKind();

        // A strings[99] shape that has a partner reports strings[113] instead of its own kind.
        if (strings[99].equals(legacyType) && (Defaults2.findPartner(this) != null)) {
            legacyType = strings[113];
        }

        return legacyType;
    }


    @Override
    public String getSizeLabel() {
        String label = "";

        String legacyType = getLegacyType();
        // The label depends on the legacy type; types other than the three listed give an empty
        // label.
        if (legacyType.equals(strings[62])) {
            label = strings[86];
        } else if (legacyType.equals(strings[46])) {
            label = "";

            // Sizes are shown in thousandths, truncated to int: a square of side 0.5 gives "500",
            // while 0.5 by 0.3 gives strings[66] followed by "300", the smaller side.
            if (width == height) {
                int dimension = (int) Math.max((width * 1000), (height * 1000));

                label += String.valueOf(dimension);
            } else {
                String text = String.valueOf((int) Math.min((width * 1000), (height * 1000)));
                label = strings[66] + text;
            }
        } else if (legacyType.equals(strings[1])) {
            label = strings[30];
        }

        return label;
    }

    /**
     * Lookup table filled once by the static initializer; the methods above index it for property
     * keys, kinds, labels and log text.
     */
    private static final String[] strings;

    @Override
    public Stream<PropertyKey3> getPropertyStream() {
        // Adds every ExtraKeys value after the inherited keys.
        return Stream.concat(super.getPropertyStream(), Stream.of(ExtraKeys.values()));
    }

    @Override
    public Object getProperty(PropertyKey3 key) {
        // Keys outside ExtraKeys go to the superclass; for every ExtraKeys value this class logs
        // the key and returns null.
        ExtraKeys altValue = key.as(ExtraKeys.class);

        if (altValue == null) {
            return super.getProperty(key);
        }

        switch (altValue) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case DEPTH:
            case HEIGHT:
            default:
                Log.logger.error(strings[108] + getClass().getSimpleName() + strings[32] + key + "");
                break;
        }

        return null;
    }

    @Override
    public boolean setProperty(PropertyKey3 key, Object value, boolean b) {
        // Keys outside ExtraKeys go to the superclass; for every ExtraKeys value this class logs
        // the key and returns false without changing anything.
        ExtraKeys altValue = key.as(ExtraKeys.class);

        if (altValue == null) {
            return super.setProperty(key, value, b);
        }

        switch (altValue) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case DEPTH:
            case HEIGHT:
            default:
                Log.logger.error(strings[54] + getClass().getSimpleName() + strings[36] + key + "");
                break;
        }

        return false;
    }


    @Override
    public List<Pair<String, String>> getDisplayPairs(String format) {
        // Pairs are listed in a fixed order: dimensions, two described lengths, position, angle,
        // sizes, one resolved value, then a block of extra values chosen by kind.
        List<Pair<String, String>> values = new ArrayList<>();

        String value = "";
        value = getDimensionText();

        values.add(new Pair<>(strings[35], value));

        List<String> lengthValues = new ArrayList<>();

        lengthValues.add(strings[111]);
        lengthValues.add(strings[95]);

        for (String prop : lengthValues) {
            value = describe(prop);

            // A null description is shown as an empty value so that each row still appears.
            if (value == null) {
                value = "";
            }

            values.add(new Pair<>(prop, value));
        }

        values.add(new Pair<>(strings[89], getPositionText()));
        values.add(new Pair<>(strings[90], getAngleText()));

        String byEndText = "";

        String kind = getKind();
        if (kind.equals(strings[99])) {
            // Sizes are given in thousandths and truncated to int, so a width of 0.25 contributes
            // 250; strings[99] adds depth, strings[61] only width and height.
            byEndText = "" + (int) (width * 1000) + "" + (int) (height * 1000) + "" + (int) (depth * 1000);
        } else if (kind.equals(strings[61])) {
            byEndText = "" + (int) (width * 1000) + "" + (int) (height * 1000);
        }

        values.add(new Pair<>(strings[94], byEndText));

        value = resolveValue(strings[75]);
        values.add(new Pair<>(strings[78], value));

        value = "";

        kind = getKind();
        // strings[99] shapes list thirteen extra resolved values and strings[61] shapes nine;
        // other kinds add none.
        if (kind.equals(strings[99])) {
            value = resolveValue(strings[76]);
            values.add(new Pair<>(strings[79], value));

            value = resolveValue(strings[58]);
            values.add(new Pair<>(strings[77], value));

            value = resolveValue(strings[73]);
            values.add(new Pair<>(strings[50], value));

            value = resolveValue(strings[49]);
            values.add(new Pair<>(strings[57], value));

            value = resolveValue(strings[51]);
            values.add(new Pair<>(strings[38], value));

            value = resolveValue(strings[42]);
            values.add(new Pair<>(strings[3], value));

            value = resolveValue(strings[53]);
            values.add(new Pair<>(strings[52], value));

            value = resolveValue(strings[85]);
            values.add(new Pair<>(strings[110], value));

            value = resolveValue(strings[9]);
            values.add(new Pair<>(strings[114], value));

            value = resolveValue(strings[105]);
            values.add(new Pair<>(strings[81], value));

            value = resolveValue(strings[107]);
            values.add(new Pair<>(strings[98], value));

            value = resolveValue(strings[37]);
            values.add(new Pair<>(strings[44], value));

            value = resolveValue(strings[27]);
            values.add(new Pair<>(strings[104], value));
        } else if (kind.equals(strings[61])) {
            value = resolveValue(strings[93]);
            values.add(new Pair<>(strings[109], value));

            value = resolveValue(strings[6]);
            values.add(new Pair<>(strings[56], value));

            value = resolveValue(strings[83]);
            values.add(new Pair<>(strings[71], value));

            value = resolveValue(strings[34]);
            values.add(new Pair<>(strings[96], value));

            value = resolveValue(strings[88]);
            values.add(new Pair<>(strings[97], value));

            value = resolveValue(strings[15]);
            values.add(new Pair<>(strings[29], value));

            value = resolveValue(strings[48]);
            values.add(new Pair<>(strings[64], value));

            value = resolveValue(strings[33]);
            values.add(new Pair<>(strings[11], value));

            value = resolveValue(strings[91]);
            values.add(new Pair<>(strings[40], value));
        }

        return values;
    }

    // Decodes the string table: each chunk is prefixed by its length and XOR-masked
    static {
        // Fills 115 entries in two passes over encoded text, each pass with its own key.
        String[] values = new String[115];
        int index = 0;
        String rawValue = "";
        int rawLength = rawValue.length();
        char localChar = 20;
        int key = 73;
        int index2 = -1;
        // Each step takes a chunk whose length is held in localChar and advances past it; the
        // character after the chunk gives the next length. When the text runs out, the second pass
        // starts with key 12 and a first length of 11, and the loop ends after that pass.
        while (true) {
            index2++;
            String joinedString = rawValue.substring(index2, index2 + localChar);
            char[] numbers = joinedString.toCharArray();
            int index3 = 0;
            do {
                int mask;
                // Each character is XORed with the key combined with one of seven masks, chosen by
                // its position in the chunk modulo 7.
                switch (index3 % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                numbers[index3] = (char) (numbers[index3] ^ (key ^ mask));
                index3++;
            } while (index3 < numbers.length);
            // Decoded entries are interned and stored in order, so table indices follow the order
            // of the chunks.
            values[index++] = new String(numbers).intern();
            if ((index2 += localChar) < rawLength) {
                localChar = rawValue.charAt(index2);
                continue;
            }
            if (key == 12) {
                break;
            }
            rawValue = "";
            rawLength = rawValue.length();
            localChar = 11;
            index2 = -1;
            key = 12;
        }
        strings = values;
    }
}
