/*
 * Models a four-cornered design object that keeps two sets of corners: a footprint rectangle
 * sampled from its reference plane (basePoints), and, once placed, four points from which it
 * derives a local frame, a thickness offset outline and a label size. Instances are rebuilt in a
 * fixed order, as loadFromLines and readData show: setupHandles samples the footprint from plane,
 * then updateGeometry builds the frame from points, then rebuildCorners parses optional corner
 * attributes into corners, diagonals and cornerFrame. alignTo and tryAutoFit pick the cyclic
 * rotation of a target rectangle that best matches the footprint and set aligned. Once aligned is
 * set, distance, bounds, snapping and box classification use the placed points instead of the
 * footprint. The remaining methods serialise, render in 3D and 2D, fill property tables and fit a
 * texture, reading keys and labels from the class-wide stringTable.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;

import annotations2.ParamMemberTarget;
import annotations2.RuntimeOnly;

import app.image.TemplateMethod;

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

public class Quadrilateral
extends DesignObject
{
    /**
     * Returned by getTypeId as this class's numeric type identifier.
     */
    public static final int TYPE_CODE = 3501;
    /**
     * Multiplies the largest local extent in updateGeometry to give labelSize; an extent of 4
     * gives 0.6.
     */
    private static final float LABEL_SCALE = (float) 0.15;
    /**
     * Reset to true on every loadFromLines; writeData and readData keep it as a boolean written
     * right after density.
     */
    private boolean flipped = true;
    /**
     * Multiplies thickness to give the offset distance in updateGeometry; alignTo and tryAutoFit
     * reset it to 1, and it is also passed to addQuad and addCornerHandles.
     */
    private int density = 1;
    /**
     * Rebuilt on every updateGeometry; each entry is a placed point moved against the fitted
     * normal by thickness times density.
     */
    private List<FloatPoint3> offsetPoints = new ArrayList();
    /**
     * Rebuilt on every updateGeometry as float copies of the first four placed points.
     */
    private List<FloatPoint3> innerPoints = new ArrayList();
    /**
     * Footprint corners sampled from plane in setupHandles; it stays null until a plane is
     * present, and alignTo and tryAutoFit only go ahead when it holds exactly four points.
     */
    private List<FloatPoint3> basePoints = null;
    /**
     * Triangle through the first three footprint corners; distanceTo and classify use it only
     * while the object is not aligned.
     */
    private Field2 footprintField;
    /**
     * Indices computed from footprintField in setupHandles and passed to BoundingBox.evaluate in
     * classify.
     */
    protected List<Integer> planeIndices = null;
    /**
     * Value read from window in setupHandles; getName falls back to it when there are no names.
     */
    private String labelText = null;
    /**
     * Distance from corner 0 to corner 1, and diagonalB from corner 1 to corner 2; both are 0
     * whenever corner data is absent.
     */
    private double diagonalA = 0;
    private double diagonalB = 0;
    /**
     * Four points parsed by rebuildCorners from the corner attribute text; null when there is no
     * corner data.
     */
    private List<DoublePoint3> corners = null;
    /**
     * Frame whose x axis runs from corner 0 to corner 1 and whose origin is the midpoint of
     * corners 0 and 2; null without corner data.
     */
    private ListUtil cornerFrame = null;

    /**
     * Leaves every field at its declared default; initialize is the separate entry that supplies
     * context and bundle.
     */
    public Quadrilateral()
    {
    }

    public Quadrilateral(AppContext3 context, BundleBase bundle)
    {
        super(context, bundle);
    }

    /**
     * Only forwards; the footprint, frame and corners are built later by setupHandles,
     * updateGeometry and rebuildCorners.
     */
    @Override
    public void initialize(AppContext3 context, BundleBase bundle)
    {
        super.initialize(context, bundle);
    }

    /**
     * Runs the superclass setup first, then reads the label from window and samples the footprint
     * from plane; with no window it returns before either, leaving labelText and the footprint
     * unchanged.
     */
    @Override
    public void setupHandles(ActionInfo progress)
    {
        super.setupHandles(progress);
        String labelText;
        if (window == null)
        {
            return;
        }
        labelText = (String) window.get(stringTable[65]);
        // Only an empty or missing name is replaced, so a name set earlier survives a reload,
        // while labelText is still refreshed below.
        if (getName() == null || getName().isEmpty())
        {
            setLabel(labelText, false);
        }
        this.labelText = labelText;
        // Without a plane the footprint fields keep their earlier values, which are null on a
        // fresh object.
        if (plane != null)
        {
            // The rectangle is sampled from the plane's origin with the current width and height;
            // footprintField uses only the first three points, while alignment needs all four.
            basePoints = plane.sampleRect(0.0, 0.0, 0.0, width, height);
            footprintField = new TriangleField(basePoints.get(0), basePoints.get(1), basePoints.get(2));
            // The true flag is passed straight to computeIndices; classify later hands these
            // indices to BoundingBox.evaluate.
            planeIndices = footprintField.computeIndices(true);
        }
    }

    /**
     * Parses four 3D corners from the corner attribute text and derives two side lengths and a
     * local frame from them; checkDimensions and fitToImage read the results.
     */
    @Override
    public void rebuildCorners()
    {
        String cornerText;
        String[] coordinates;
        super.rebuildCorners();
        // Everything is reset before the early return, so missing corner data leaves zero
        // diagonals and null corners and frame, which sends checkDimensions into its no-data
        // branch.
        diagonalA = 0;
        diagonalB = 0;
        corners = null;
        cornerFrame = null;
        if (!hasCornerData())
        {
            return;
        }
        // The text must hold at least twelve numbers separated by single spaces; a doubled space
        // yields an empty token, and Double.parseDouble throws on it.
        cornerText = (String) cornerAttributes.get(stringTable[17]);
        corners = new ArrayList();
        coordinates = cornerText.trim().split(" ");
        // stored as (-x, z, y) triples
        corners.add(new DoublePoint3(-Double.parseDouble(coordinates[0].trim()), Double.parseDouble(coordinates[2].trim()), Double.parseDouble(coordinates[1].trim())));
        // Tokens "1 2 3" at this position become the point (-1, 3, 2), the same mapping as the
        // first corner.
        corners.add(new DoublePoint3(-Double.parseDouble(coordinates[3].trim()), Double.parseDouble(coordinates[5].trim()), Double.parseDouble(coordinates[4].trim())));
        corners.add(new DoublePoint3(-Double.parseDouble(coordinates[6].trim()), Double.parseDouble(coordinates[8].trim()), Double.parseDouble(coordinates[7].trim())));
        corners.add(new DoublePoint3(-Double.parseDouble(coordinates[9].trim()), Double.parseDouble(coordinates[11].trim()), Double.parseDouble(coordinates[10].trim())));
        // These are the two sides that meet at corner 1: corners (0,0,0), (3,0,0), (3,4,0) give
        // diagonalA 3 and diagonalB 4.
        diagonalA = VectorMath.distance(corners.get(0), corners.get(1));
        diagonalB = VectorMath.distance(corners.get(1), corners.get(2));
        cornerFrame = new ListUtil();
        // Unit direction from corner 0 to corner 1, used as the frame's x axis.
        DoubleVector3 a = new DoubleVector3((corners.get(1).x - corners.get(0).x), (corners.get(1).y - corners.get(0).y), (corners.get(1).z - corners.get(0).z));
        a.normalize();
        // Unit direction from corner 1 to corner 2, used only to find the in-plane perpendicular
        // below.
        DoubleVector3 b = new DoubleVector3((corners.get(2).x - corners.get(1).x), (corners.get(2).y - corners.get(1).y), (corners.get(2).z - corners.get(1).z));
        b.normalize();
        // (a×b)×a is the part of b perpendicular to a within the corner plane, so the two axes are
        // orthogonal even if the corners are not exactly square: a=(1,0,0), a×b=(0,0,k) gives
        // (0,k,0); its length is the sine of the corner angle and is passed on unnormalised.
        DoubleVector3 c = new DoubleVector3(VectorMath.cross(VectorMath.cross(a, b), a));
        cornerFrame.setAxes(a, c, false, false);
        // The origin is the midpoint of corners 0 and 2, the centre of the diagonal.
        cornerFrame.setOrigin((Tuple3d) VectorMath.midpoint(new DoublePoint3(corners.get(0)), new DoublePoint3(corners.get(2))));
    }

    /**
     * Builds the persisted map from the shape, adds measured width and length when a frame exists,
     * and for the stringTable[21] template adds properties relative to a matching neighbour.
     */
    @Override
    public PropertyMap saveState()
    {
        PropertyMap properties = new PropertyMap();
        storeShape(properties, -1, getTemplateName(), plane, width, height, frame, getBundle());
        // frame is null when updateGeometry had fewer than four points or no edge directions, and
        // then the measured sizes are left out.
        if (frame != null)
        {
            // The local width and height vectors are mapped to world space and measured by the
            // plane, so the stored values are the plane's lengths of those edges.
            DoubleVector3 widthVector = frame.toWorldVector(width, 0.0, 0.0);
            DoubleVector3 lengthVector = frame.toWorldVector(0.0, height, 0.0);
            double measuredWidth = plane.lengthOf(widthVector.x, widthVector.y, widthVector.z);
            double measuredLength = plane.lengthOf(lengthVector.x, lengthVector.y, lengthVector.z);
            properties.put(LabelInfo.buildKey(stringTable[13], -1, -1, false, false, false, false, false), Double.valueOf(measuredWidth));
            properties.put(LabelInfo.buildKey(stringTable[22], -1, -1, false, false, false, false, false), Double.valueOf(measuredLength));
        }
        if (stringTable[21].equals(getTemplateName()))
        {
            // Relative properties are added only when the neighbour is also a Quadrilateral using
            // the same template; a null result from relativeProperties adds nothing.
            DesignObject partner = Settings5.findNeighbour(this);
            if (partner != null)
            {
                if ((partner instanceof Quadrilateral) && stringTable[21].equals(partner.getTemplateName()))
                {
                    Quadrilateral partnerQuad = (Quadrilateral) partner;
                    PropertyMap relative = ShapeFactory.relativeProperties(plane, partnerQuad.getPlane(0), frame, partnerQuad.getPlane(1), width, height, partnerQuad.getFootprintWidth(), partnerQuad.getFootprintLength(), getBundle());
                    if (relative != null)
                    {
                        properties.putAll(relative);
                    }
                }
            }
        }
        return properties;
    }

    /**
     * Returns 1 when the sizes match or there is no corner data with corner state 0, -1 when there
     * is no corner data in any other state, and 0 when the corner data disagrees with width and
     * height.
     */
    @Override
    public int checkDimensions()
    {
        if (!hasCornerData())
        {
            if (getCornerState() == 0)
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        else
        {
            // width is compared with diagonalA and height with diagonalB, within the shared
            // dimension tolerance.
            if (!DimensionCheck.matches(width, height, diagonalA, diagonalB, Settings5.dimensionTolerance))
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
    }

    /**
     * Snaps the placed points onto a rectangle sampled from the target frame, rotated to best
     * match the footprint, and then marks the object aligned; with anything other than four
     * footprint corners it does nothing.
     */
    @Override
    public void alignTo(ListUtil target, double k, double l)
    {
        int cornerOffset;
        if (basePoints.size() != 4)
        {
            return;
        }
        double footprintWidth = getFootprintWidth();
        double footprintLength = getFootprintLength();
        // Candidates use the footprint size, so they form a rectangle of the same width and length
        // on the target frame.
        List<FloatPoint3> candidates = target.sampleRect(0.0, 0.0, 0.0, footprintWidth, footprintLength);
        // pick the corner rotation that lies closest to the defining corners
        if (footprintWidth == footprintLength)
        {
            // A square can match the footprint in any of four cyclic shifts, so each shift gets
            // the mean squared distance to the footprint: shift 1 pairs candidate 1 with base 0,
            // candidate 2 with base 1, and so on, wrapping with % 4.
            double[] dArray = new double[4];
            for (int i = 0; i < 4; ++i)
            {
                dArray[i] = 0.0;
                for (int i2 = 0; i2 < 4; ++i2)
                {
                    double d2 = VectorMath.distance(candidates.get((i2 + i) % 4), basePoints.get(i2));
                    dArray[i] += d2 * d2;
                }
                dArray[i] /= 4;
            }
            cornerOffset = 0;
            // Strict less-than keeps the lowest shift on ties, so equal errors leave the order
            // unrotated.
            double best = dArray[0];
            for (int i2 = 1; i2 < 4; ++i2)
            {
                if (dArray[i2] < best)
                {
                    cornerOffset = i2;
                    best = dArray[i2];
                }
            }
        }
        else
        {
            // For a non-square rectangle only shifts 0 and 2 are tried, since shifting by one or
            // three would pair its long sides with the footprint's short sides.
            double[] errorSums = new double[2];
            for (int i = 0; i < 2; ++i)
            {
                errorSums[i] = 0;
                for (int i2 = 0; i2 < 4; ++i2)
                {
                    double d = VectorMath.distance(candidates.get((i2 + 2 * i) % 4), basePoints.get(i2));
                    errorSums[i] += d * d;
                }
                errorSums[i] /= 4;
            }
            cornerOffset = 0;
            // Ties keep shift 0.
            if (errorSums[1] < errorSums[0])
            {
                cornerOffset = 2;
            }
        }
        // The chosen shift rotates the candidate order: with cornerOffset 2 the points become
        // candidates 2, 3, 0, 1.
        points = new ArrayList();
        for (int i3 = 0; i3 < 4; ++i3)
        {
            points.add(candidates.get((i3 + cornerOffset) % 4));
        }
        // density is reset to 1 before updateGeometry, so the offset outline is rebuilt at one
        // thickness.
        density = 1;
        updateGeometry();
        // savedState is captured after updateGeometry so it reflects the rebuilt geometry.
        savedState = state;
        aligned = true;
        setDirty(true);
    }

    /**
     * Returns the field itself rather than a copy, so callers share the footprint list.
     */
    @Override
    public List<FloatPoint3> getBasePoints()
    {
        return  basePoints;
    }

    /**
     * Returns the placed points list itself, which alignTo, tryAutoFit and applyTransform replace
     * wholesale.
     */
    @Override
    public List<FloatPoint3> getPoints()
    {
        return 
        		points;
    }

    /**
     * Dragging is refused only while the object is locked; neither argument is consulted.
     */
    @Override
    public boolean canDrag(ManipulatorController handles, AppearanceProvider appearance)
    {
        if (isLocked())
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Casts a pick ray from the screen position and lets applyDrag move the handle target; only a
     * real change triggers change events and a geometry rebuild.
     */
    @Override
    public boolean dragTo(ManipulatorController handles, AppearanceProvider appearance, Event event, int x, int y, DoublePoint3 point, boolean isSink, CopyJob file)
    {
        boolean dragged = false;
        Flags4 view = new Flags4(appearance);
        int viewType = view.mode;
        ListUtil newPlane;
        // An active view supplies its own frame for this object; otherwise the object's frame from
        // updateGeometry is used.
        if (view.isActive())
        {
            newPlane = view.frameFor(this);
        }
        else
        {
            newPlane = frame;
        }
        // The ray runs between the given screen point and the event's pointer position.
        PickRay basis = new PickRay(appearance, new Point3(x, y),
        new Point3(event.pointerX, event.pointerY), getBundle());
        DoublePoint3 start = basis.origin;
        DoublePoint3 end = basis.getEnd();
        DoublePoint3 localPoint1;
        DoublePoint3 localPoint2;
        // With no handles or no handle target nothing is dragged and false is returned.
        if ((handles != null ? handles.getTarget() : null) == null)
        {
            return dragged;
        }
        localPoint1 = newPlane.toLocal(start);
        localPoint2 = newPlane.toLocal(end);
        newPlane.toWorldVector(localPoint2.x - localPoint1.x, localPoint2.y - localPoint1.y, 0.0);
        boolean changed;
        // Mode 2 always drags unconstrained; every other mode passes the handles' constraint flag.
        switch (viewType)
        {
            case 2:
            {
                changed = applyDrag(handles, newPlane, start, end, false);
                break;
            }
            default:
            {
                changed = applyDrag(handles, newPlane, start, end, handles.getConstrained());
                break;
            }
        }
        // Listeners are told first, then the object is marked modified and its derived geometry
        // rebuilt.
        if (changed)
        {
            fireChanged();
            notifyModified();
            updateGeometry();
        }
        return changed;
    }

    /**
     * Rebuilds the offset and inner outlines, the local frame and the label size from the first
     * four placed points; with fewer than four points it only clears them.
     */
    @Override
    public void updateGeometry()
    {
        super.updateGeometry();
        // Clearing first means an object with fewer than four points ends with empty outlines and
        // a null frame, which cornerAt and saveState then treat as no frame.
        offsetPoints.clear();
        innerPoints.clear();
        frame = null;
        double thickness = getThickness();
        if (points != null && points.size() > 3)
        {
            List firstPoints = new ArrayList();
            firstPoints.add(pointAt(0));
            firstPoints.add(pointAt(1));
            firstPoints.add(pointAt(2));
            // The normal is fitted through the first three points only.
            DoubleVector3 fittedNormal = MathUtils.fitNormal(firstPoints);
            FloatVector3 normal = fittedNormal != null ? new FloatVector3(fittedNormal) : null;
            // The normal is turned to agree with the plane's z axis, so the offset outline is
            // always built on the same side relative to the plane.
            if (VectorMath.dot(normal, plane.getZAxis()) < 0.0)
            {
                normal.negate();
            }
            // Edge directions 0→1 and 1→2 become the frame's x and y axes below.
            FloatVector3 dxDirX = new FloatVector3(VectorMath.direction(pointAt(0), pointAt(1)));
            FloatVector3 dxDirY = new FloatVector3(VectorMath.direction(pointAt(1), pointAt(2)));
            // Offset distance: thickness 0.02 with density 3 gives 0.06, so each offset point is
            // its placed point minus 0.06 times the normal.
            double v = thickness * density;
            for (int i = 0; i < 4; ++i)
            {
                offsetPoints.add(new FloatPoint3((float)(pointAt(i).x -  v * normal.x), (float)(
                        pointAt(i).y -  v * normal.y), (float)(pointAt(i).z -  v * normal.z)));
            }
            for (int i = 0; i < 4; ++i)
            {
                this.innerPoints.add(new FloatPoint3(
                        this.pointAt(i).x,
                        this.pointAt(i).y,
                        this.pointAt(i).z));
            }
            if (dxDirX != null && dxDirY != null)
            {
                FloatVector3 axisX = plane.getXAxis();
                FloatVector3 axisY = plane.getYAxis();
                // If either edge runs against the plane's matching axis, both are negated
                // together; negating both keeps their cross product, so the frame's handedness is
                // unchanged.
                if (VectorMath.dot(dxDirX, axisX) < 0.0 || VectorMath.dot(dxDirY, axisY) < 0.0)
                {
                    dxDirX.negate();
                    dxDirY.negate();
                }
                frame = new ListUtil();
                frame.setFrame(dxDirX, dxDirY, false, false);
                // The frame origin is the midpoint of points 0 and 2, the centre of that diagonal.
                frame.setOrigin((Tuple3d) VectorMath.midpoint(pointAt(0), pointAt(2)));
                // The bounding box is taken in the new frame's local coordinates, so its extents
                // are the object's own width, height and depth.
                double minX = Double.POSITIVE_INFINITY;
                double minY = Double.POSITIVE_INFINITY;
                double minZ = Double.POSITIVE_INFINITY;
                double maxX = Double.NEGATIVE_INFINITY;
                double maxY = Double.NEGATIVE_INFINITY;
                double maxZ = Double.NEGATIVE_INFINITY;
                for (FloatPoint3 q : points)
                {
                    FloatPoint3 local = frame.toLocal(q);
                    if (local.x < minX)
                    {
                        minX = local.x;
                    }
                    if (local.y < minY)
                    {
                        minY = local.y;
                    }
                    if (local.z < minZ)
                    {
                        minZ = local.z;
                    }
                    if (local.x > maxX)
                    {
                        maxX = local.x;
                    }
                    if (local.y > maxY)
                    {
                        maxY = local.y;
                    }
                    if (local.z > maxZ)
                    {
                        maxZ = local.z;
                    }
                }
                // Uses the largest of the three local extents: extents 4, 2 and 0 give 0.15 × 4 =
                // 0.6.
                labelSize = LABEL_SCALE * (float) Math.max(maxX - minX,
                        Math.max(maxY - minY, maxZ - minZ));
            }
            // The label is refreshed only when there are at least four points, even if no frame
            // could be built.
            updateLabel();
        }
    }

    /**
     * Draws the quad with construction display controlling the rotate flag and face, edges,
     * rendering and ground texture all on, then adds decorations.
     */
    @Override
    public void addToScene(BranchGroup group, AppearanceProvider appearance, RenderOptions layer)
    {
        addToScene(group, appearance, Settings5.showConstruction, true, true, true, false, false, true);
        addDecorations(group, appearance);
    }

    /**
     * Passing originChanged as true turns off the selection and highlight flags; forceRebuild or a
     * null appearance gives an empty style key.
     */
    private boolean addToScene(BranchGroup group, AppearanceProvider appearance, boolean rotate, boolean faceSideRequired, boolean edgeRequired, boolean isRendering,
                               boolean originChanged, boolean forceRebuild, boolean includeGroundTexture)
    {
        boolean rotateVertices = originChanged ? false : isSelected();
        boolean constantSize = originChanged ? false : isHighlighted();
        String str = !forceRebuild && appearance != null ? styleKey(appearance.getName()) : "";
        // The same width, height and depth are passed for both size triples expected by addQuad.
        return ShapeFactory.addQuad(group, plane, frame, width, height, depth, width, height, depth, appearance, rotate, faceSideRequired, edgeRequired, isRendering, getMaterial(), str, includeGroundTexture, rotateVertices, constantSize, getPaletteType(true), getColor(), getActiveVertex(),
                getTemplateName(), density);
    }


    /**
     * Adds the placed outline and, when construction display is on, the footprint outline and
     * corner handles on top of the superclass overlay.
     */
    @Override
    public void renderOverlay(BranchGroup group, AppearanceProvider appearance, int renderType, int level)
    {
        super.renderOverlay(group, appearance, renderType, level);
        // A null appearance stops after the superclass overlay.
        if (appearance == null)
        {
            return;
        }
        String lineStyle = stringTable[62];
        // Palette type 1 switches the placed outline to a different line style.
        if (getPaletteType(true) == 1)
        {
            lineStyle = stringTable[70];
        }
        boolean selected = this.isSelected();
        boolean highlighted = this.isHighlighted();
        String styleKey0 = this.styleKey(appearance.getName());
        LineRenderer.addPolyline(group, this.points, this.getColor(), lineStyle, true, false, 0.0f, false,
                appearance, selected, highlighted, false, styleKey0);
        // The footprint outline changes style when selected or highlighted and is drawn closed
        // only in that case.
        if (this.basePoints != null && Settings5.showConstruction)
        {
            String style = stringTable[49];
            boolean closed = false;
            if (selected || highlighted)
            {
                style = stringTable[47];
                closed = true;
            }
            LineRenderer.addPolyline(group, this.basePoints, this.getColor(), style,
                    true, false, 0.0f, closed, appearance, selected, highlighted, false,
                    styleKey0);
            // Handle size is 0.3 of the shorter footprint side: a 2 by 5 footprint gives 0.6.
            double handleSize = 0.3d*Math.min(this.getFootprintWidth(), this.getFootprintLength());
            addCornerHandles(group, appearance, plane, handleSize,
                    this.density, stringTable[46], this.getColor(), selected,
                    highlighted, this.styleKey(appearance.getName()));
        }
        addDecorations(group, appearance);
    }

    /**
     * Returns a world corner of the width by height rectangle centred on the frame origin, in
     * order (-,-), (+,-), (+,+), (-,+); width 4 and height 2 give local (2, -1, 0) for index 1;
     * null without a frame or for any other index.
     */
    private DoublePoint3 cornerAt(int idx)
    {
        if (frame == null)
        {
            return null;
        }
        if (idx == 0)
        {
            return frame.toWorld(-0.5*width, -0.5*height, 0.0);
        }
        else if (idx == 1)
        {
            return frame.toWorld(0.5*width, -0.5*height, 0.0);
        }
        else if (idx == 2)
        {
            return frame.toWorld(0.5*width, 0.5*height, 0.0);
        }
        else if (idx == 3)
        {
            return frame.toWorld(-0.5*width, 0.5*height, 0.0);
        }
        return null;
    }

    /**
     * Draws the 2D overlay: footprint first, then vertices, edges and construction lines depending
     * on view mode and selection, with the info text always painted last.
     */
    @Override
    public void paintOverlay(AppearanceProvider appearance, Graphics2D g2d)
    {
        drawBase(appearance, g2d);
        PaintPreferences preferences = PaintPreferences.getInstance();
        Color c = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, appearance);
        ManipulatorController handles = ManipulatorController.getInstance();
        List displayPoints = toDisplayPoints(points);
        // With no display points or no plane only the info text is painted.
        if ((CollectionUtil.isEmpty(displayPoints)) || plane == null)
        {
            paintInfo(appearance, g2d);
            return;
        }
        Flags4 view = new Flags4(appearance);
        int viewType = view.mode;
        // In an active view every vertex is drawn; the active vertex uses type 12 and the active
        // composite, the others type 6 and the normal composite.
        if (view.isActive())
        {
            for (int i = 0; i < displayPoints.size(); ++i)
            {
                int currentType = i != getActiveVertex() ? 6 : 12;
                Composite composite = i != getActiveVertex() ? Colors2.NORMAL_COMPOSITE : Colors2.ACTIVE_COMPOSITE;
                IconLoader2.drawVertex((DoublePoint3) displayPoints.get(i), currentType, appearance, g2d, getColor(), c, true, true, composite);
            }
            switch (viewType)
            {
                // Mode 1 draws edges only while handles are not selectable; the stringTable[21]
                // template shows only the edge 0–1.
                case 1:
                    if (!handles.selectable)
                    {
                        if (stringTable[21].equals(getTemplateName()))
                        {
                            IconLoader2.drawLine((DoublePoint3) displayPoints.get(0), (DoublePoint3) displayPoints.get(1), 0.01,
                                    Color.white, appearance, g2d);
                        }
                        else
                        {
                            for (int i2 = 0; i2 < displayPoints.size(); ++i2)
                            {
                                // The closing edge back to vertex 0 is drawn only with exactly
                                // four points: three points give 0–1 and 1–2, four also give 3–0.
                                if ((i2 < displayPoints.size() - 1)
                                        || (displayPoints.size() == 4))
                                {
                                    IconLoader2.drawLine((DoublePoint3) displayPoints.get(i2),
                                            (DoublePoint3) displayPoints.get((i2 + 1)
                                                    % points.size()), 0.01,
                                            Color.white, appearance, g2d);
                                }
                            }
                        }
                        // A hover vertex of -1 means none, and then no marker is drawn.
                        if (getHoverVertex() != -1)
                        {
                            IconLoader2.drawLine(
                                    vertexAt(getHoverVertex()),
                                    null,
                                    preferences.getMarkerSize(),
                                    colorFor(HandleState.SELECTED), appearance, g2d);
                        }
                        if (plane != null && Settings5.showConstruction)
                        {
                            for (int i2 = 0; i2 < points.size(); ++i2)
                            {
                                // For the stringTable[21] template only corners 0 and 1 get a
                                // construction line.
                                if (!stringTable[21].equals(getTemplateName())
                                        || i2 == 0 || i2 == 1)
                                {
                                    DoublePoint3 corner = cornerAt(i2);
                                    FloatPoint3 baseCorner = this.basePoints
                                            .get(i2);
                                    // Zeroing the local z projects the frame corner onto the plane
                                    // before joining it to its footprint corner.
                                    DoublePoint3 localCorner = plane.toLocal(corner);
                                    DoublePoint3 projected = plane.toWorld(localCorner.x, localCorner.y, 0.0);
                                    drawConstructionLine(new FloatPoint3(projected), baseCorner, plane, appearance, g2d,
                                            Color.cyan);
                                }
                            }
                            // The centre line between placed and footprint centres appears only
                            // once aligned, with more than two points, and not for the
                            // stringTable[21] template.
                            if (this.basePoints != null
                                    && aligned
                                    && this.points.size() > 2
                                    && !stringTable[21].equals(getTemplateName()))
                            {
                                FloatPoint3 centre = new FloatPoint3(VectorMath.midpoint(this.points.get(0),
                                        this.points.get(2)));
                                FloatPoint3 baseCentre = new FloatPoint3(VectorMath.midpoint(
                                        this.basePoints.get(0),
                                        this.basePoints.get(2)));
                                DoublePoint3 localCentre = plane.toLocal(new DoublePoint3(centre));
                                DoublePoint3 projectedCentre = plane.toWorld(localCentre.x, localCentre.y, 0.0);
                                drawConstructionLine(new FloatPoint3(projectedCentre), baseCentre, plane, appearance, g2d, Color.cyan);
                            }
                        }
                    }
                    break;

                // Mode 2 draws vertical edges of the box spanned by frame and plane: four for most
                // templates, two opposite ones for the stringTable[21] template.
                case 2:
                    if (!handles.selectable && plane != null && Settings5.showConstruction)
                    {
                        BoundingBox box = BoundingBox.create(frame, plane,
                                width, height);
                        // An unusable box draws nothing in this mode.
                        if (BoundingBox.isUsable(box))
                        {
                            double x1 = box.getMin().x;
                            double y1 = box.getMin().y;
                            double z1 = box.getMin().z;
                            double x2 = box.getMax().x;
                            double y2 = box.getMax().y;
                            double z2 = box.getMax().z;
                            DoublePoint3 bottom;
                            DoublePoint3 top;

                            if (!stringTable[21].equals(getTemplateName()))
                            {
                                bottom = plane.toWorld(x1, y1, z1);
                                top = plane.toWorld(x1, y1, z2);
                                drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, g2d,
                                        Color.cyan);

                                bottom = plane.toWorld(x1, y2, z1);
                                top = plane.toWorld(x1, y2, z2);
                                drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, g2d,
                                        Color.cyan);

                                bottom = plane.toWorld(x2, y2, z1);
                                top = plane.toWorld(x2, y2, z2);
                                drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, g2d,
                                        Color.cyan);

                                bottom = plane.toWorld(x2, y1, z1);
                                top = plane.toWorld(x2, y1, z2);
                                drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, g2d,
                                        Color.cyan);
                            }
                            else
                            {
                                bottom = plane.toWorld(x1, y1, z1);
                                top = plane.toWorld(x1, y1, z2);
                                drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, g2d,
                                        Color.cyan);

                                bottom = plane.toWorld(x2, y2, z1);
                                top = plane.toWorld(x2, y2, z2);
                                drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, g2d,
                                        Color.cyan);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            paintInfo(appearance, g2d);
            return;
        }
        // Outside an active view, vertices and edges are drawn only when this object is part of a
        // multiple selection.
        if (isSelected() && getSelectionCount() > 1)
        {
            for (int i = 0; i < displayPoints.size(); ++i)
            {
                int currentType = i != getActiveVertex() ? 6 : 12;
                Composite composite = i != getActiveVertex() ? Colors2.NORMAL_COMPOSITE : Colors2.ACTIVE_COMPOSITE;

                IconLoader2.drawVertex((DoublePoint3) displayPoints.get(i), currentType, appearance, g2d, getColor(),
                        c, true, true, composite);

                // Same closing-edge rule as in mode 1: the edge back to vertex 0 only with exactly
                // four points.
                if (!handles.selectable && (i < displayPoints.size() - 1 || displayPoints.size() == 4))
                {
                    IconLoader2.drawLine((DoublePoint3) displayPoints.get(i), (DoublePoint3) displayPoints.get((i + 1) % points.size()),
                            0.01, Color.white, appearance, g2d);
                }
            }
            if (!handles.selectable && getHoverVertex() != -1)
            {
                IconLoader2.drawLine(
                        vertexAt(getHoverVertex()),
                        null,
                        preferences.getMarkerSize(),
                        colorFor(HandleState.SELECTED), appearance, g2d);
            }
        }
        paintInfo(appearance, g2d);
    }

    /**
     * Appends a density line and a second line to the superclass info lines.
     */
    @Override
    public List<String> getInfoLines()
    {
        List<String> list = super.getInfoLines();
        list.add(stringTable[86] + density);
        String cc = flipped?"":"";
        list.add(stringTable[28] +cc);
        return list;
    }

    /**
     * Reads density and the flipped state from "header separator value" lines after the superclass
     * load, then rebuilds all derived state.
     */
    @Override
    public void loadFromLines(List<String> lines, Checker format)
    {
        super.loadFromLines(lines, format);
        flipped = true;
        for (String line : lines)
        {
            // A line that splits into anything other than exactly two parts gets an empty value.
            String[] parts = line.split(stringTable[0]);
            String header = parts[0];
            String rhs = 
            	(parts.length == 2) ? parts[1] : ""
            	;
            if (header.equals(stringTable[42]))
            {
                // The value is trimmed before parsing, so surrounding spaces are allowed.
                density = Integer.parseInt(rhs.trim());
            }
            else if (header.equals(stringTable[90]))
            {
                // flipped stays true only when the value is blank after trimming.
                if (rhs.trim()
                                .equals(""))
                {
                    flipped = true;
                }
                else
                {
                    flipped = false;
                }
                density = Integer.parseInt(rhs.trim());
            }
        }
        // Same rebuild order as readData: footprint from plane first, then frame from points, then
        // corners.
        setupHandles((ActionInfo) null);
        updateGeometry();
        rebuildCorners();
    }

    @Override
    public int getTypeId()
    {
        return TYPE_CODE;
    }

    /**
     * Until aligned, distance is measured to the footprint field; a missing or invalid field gives
     * positive infinity, so the object never counts as near.
     */
    @Override
    public double distanceTo(double x, double y, double z)
    {
        return ((aligned) ? super.distanceTo(x, y, z) : ((footprintField != null && footprintField.isValid()) ? 
        		footprintField.distance(x, y, z) : Double.POSITIVE_INFINITY));
    }

    /**
     * Placed points give the bounds only when aligned and non-empty; otherwise the footprint does.
     */
    @Override
    public BoundingBox getBounds()
    {
        return ((aligned && !CollectionUtil.isEmpty(points)) ? Outline.boundsOf(points)
                : Outline.boundsOf(basePoints));
    }

    /**
     * Before alignment the snap targets are double-precision copies of the footprint corners.
     */
    @Override
    public List<DoublePoint3> getSnapPoints(DoublePoint3 acc)
    {
        if (aligned)
        {
            return super.getSnapPoints(acc);
        }
        List<DoublePoint3> snapPoints = new ArrayList<>();
        for (FloatPoint3 basePoint : basePoints)
        {
            snapPoints.add(new DoublePoint3(basePoint));
        }
        return snapPoints;
    }

    /**
     * Counts full and partial inclusion as an intersection.
     */
    @Override
    public boolean intersects(BoundingBox box)
    {
        InclusionState inclusion = classify(box);
        return inclusion == InclusionState.INCLUDED || inclusion == InclusionState.PARTIALLY;
    }

    /**
     * Before alignment the footprint field is tested, and full inclusion is reported as PARTIALLY;
     * a missing or invalid field reports EXCLUDED.
     */
    @Override
    public InclusionState classify(BoundingBox box)
    {
        if (aligned)
        {
            return super.classify(box);
        }
        if (footprintField != null && footprintField.isValid())
        {
            InclusionState result = box.evaluate(footprintField, planeIndices, null);
            return result == InclusionState.INCLUDED || result == InclusionState.PARTIALLY ? InclusionState.PARTIALLY
                    : InclusionState.EXCLUDED;
        }
        return InclusionState.EXCLUDED;
    }

    /**
     * Returns the first name, then labelText, then an empty string.
     */
    @Override
    public String getName()
    {
        return CollectionUtil.isEmpty(names) ? (labelText != null ? labelText
                : "") : names.get(0);
    }

    /**
     * Checks ten tags in a fixed order and returns the first priority other than 1, or 1 if all
     * ten give 1; if the first two give 1 and the third gives 3, the result is 3.
     */
    @Override
    public int getPriority()
    {
        int firstPriority = tagPriority(LabelInfo.forKey(stringTable[48]));
        if (firstPriority != 1)
        {
            return firstPriority;
        }
        int priority = tagPriority(LabelInfo.forKey(stringTable[57]));
        if (priority != 1)
        {
            return priority;
        }
        priority = tagPriority(LabelInfo.forKey(stringTable[100]));
        if (priority != 1)
        {
            return priority;
        }
        priority = tagPriority(LabelInfo.forKey(stringTable[52]));
        if (priority != 1)
        {
            return priority;
        }
        priority = tagPriority(LabelInfo.forKey(stringTable[24]));
        if (priority != 1)
        {
            return priority;
        }
        priority = tagPriority(LabelInfo.forKey(stringTable[45]));
        if (priority != 1)
        {
            return priority;
        }
        priority = tagPriority(LabelInfo.forKey(stringTable[37]));
        if (priority != 1)
        {
            return priority;
        }
        priority = tagPriority(LabelInfo.forKey(stringTable[14]));
        if (priority != 1)
        {
            return priority;
        }
        priority = tagPriority(LabelInfo.forKey(stringTable[102]));
        if (priority != 1)
        {
            return priority;
        }
        priority = tagPriority(LabelInfo.forKey(stringTable[95]));
        if (priority != 1)
        {
            return priority;
        }
        else
        {
            return 1;
        }
    }

    /**
     * The stringTable[21] and stringTable[3] templates have fixed labels; any other template uses
     * the superclass label.
     */
    @Override
    @RuntimeOnly
    public String getDimensionLabel()
    {
        String styleStr = getTemplateName();
        if (styleStr.equals(stringTable[21]))
        {
            return stringTable[4];
        }
        if (styleStr.equals(stringTable[3]))
        {
            return stringTable[54];
        }
        return super.getDimensionLabel();
    }

    /**
     * Each branch formats a message key with no arguments; templates other than the two named ones
     * share one title.
     */
    @Override
    @RuntimeOnly
    public String getTitle()
    {
        String styleStr = this.getTemplateName();
        if (styleStr.equals(stringTable[21]))
        {
            return Messages.format(stringTable[34], new Object[0]);
        }
        if (styleStr.equals(stringTable[3]))
        {
            return Messages.format(stringTable[20], new Object[0]);
        }
        return Messages.format(stringTable[85], new Object[0]);
    }

    /**
     * Adjusts texture mapping on the style entry returned by the superclass: tiled relative
     * settings for the stringTable[79] template, otherwise stretched defaults scaled up to cover
     * the referenced footprints.
     */
    @Override
    public PropertyMap applyProperties(String styleString, PropertyMap properties)
    {
        PropertyMap result = super.applyProperties(styleString, properties);
        StyleProps style = (StyleProps) result.get(stringTable[58]);
        if (getTemplateName().equals(stringTable[79]))
        {
            style.setScaleX(Settings5.relativeScaleX);
            style.setScaleY(Settings5.relativeScaleY);
            style.setOffsetX(Settings5.relativeOffsetX);
            style.setOffsetY(Settings5.relativeOffsetY);

            style.tiled = true;
            style.stretched = false;

            style.mappingMode = 2;
            style.template = TemplateMethod.STANDARD;

            style.fixedScale = true;
            // Mipmapping follows the settings only when textures are enabled; otherwise it is off.
            style.mipmap = isTextureEnabled() ? Settings5.relativeMipmap : false;

            style.filterMode = Settings5.relativeFilterMode;
            style.wrapMode = Settings5.relativeWrapMode;
            style.blendMode = Settings5.relativeBlendMode;
            return result;
        }
        style.setOffsetX(Settings5.defaultOffsetX);
        style.setOffsetY(Settings5.defaultOffsetY);

        style.setScaleX(Settings5.defaultScaleX);
        style.setScaleY(Settings5.defaultScaleY);
        // Without a footprint reference the default scales stay in place.
        String footprintText = (String) getProperty(stringTable[101]);
        if (footprintText != null)
        {
            List quads = Settings5.resolveReferences(footprintText);
            if (quads != null)
            {
                boolean isTextureCompatibleWithAll = true;
                BoundingBox extent = new BoundingBox();
                // Any entry that is not a Quadrilateral, or another quad whose plane is not close
                // to this one within the angle tolerance and 0.05, abandons the whole group and
                // keeps the default scales.
                for (Object item : quads)
                {
                    DesignObject quad = (DesignObject) item;
                    if (!(quad instanceof Quadrilateral))
                    {
                        isTextureCompatibleWithAll = false;
                        break;
                    }
                    if (quad != this
                            && !((Quadrilateral) quad).getPlane(0).isClose(
                                    plane, Settings5.angleTolerance,
                                    0.05))
                    {
                        isTextureCompatibleWithAll = false;
                        break;
                    }
                    // Footprint corners of every quad in the list are measured in this plane's
                    // local coordinates, so the extent covers the whole group.
                    for (FloatPoint3 p : ((Quadrilateral) quad).getBasePoints())
                    {
                        extent.include(plane.toLocal(p));
                    }
                }
                if (isTextureCompatibleWithAll && !extent.isEmpty())
                {
                    double extentWidth = extent.getWidth();
                    double extentHeight = extent.getHeight();
                    // Each scale becomes extent over size but never below the default: an extent 6
                    // wide over a width of 2 gives scale 3.
                    style.setScaleX(Math.max(extentWidth / width,
                            Settings5.defaultScaleX));
                    style.setScaleY(Math.max(extentHeight / height,
                            Settings5.defaultScaleY));
                }
            }
        }
        // The rotation is cleared and mapping switched to stretched mode 3 whether or not the
        // scales changed.
        style.rotation = 0.0;
        style.tiled = false;
        style.stretched = true;

        style.mappingMode = 3;
        style.template = TemplateMethod.STANDARD;

        style.mipmap = isTextureEnabled() ? Settings5.defaultMipmap : false;

        style.filterMode = Settings5.defaultFilterMode;
        style.wrapMode = Settings5.defaultWrapMode;
        style.blendMode = Settings5.defaultBlendMode;

        return result;
    }

    /**
     * Same rotation choice as alignTo, but the target comes from getTargetPlane; returns false
     * without four footprint corners or a target, and true once the points are replaced.
     */
    @Override
    public boolean tryAutoFit()
    {
        if (basePoints.size() != 4)
        {
            return false;
        }
        int cornerOffset = 0;
        ListUtil target = getTargetPlane();
        if (target == null)
        {
            return false;
        }
        double footprintWidth = getFootprintWidth();
        double footprintLength = getFootprintLength();
        List<FloatPoint3> candidates = target.sampleRect(0.0, 0.0, 0.0, getFootprintWidth(), getFootprintLength());
        if (footprintWidth == footprintLength)
        {
            double[] errorSums = new double[4];
            for (int i = 0; i < 4; ++i)
            {
                errorSums[i] = 0.0;
                for (int i2 = 0; i2 < 4; ++i2)
                {
                    double d2 = VectorMath
                            .distance(candidates.get((i2 + i) % 4),
                                    basePoints.get(i2));
                    errorSums[i] += d2 * d2;
                }
                errorSums[i] /= 4;
            }
            // Strict less-than keeps the lowest shift on ties.
            int bestIndex = 0;
            for (int i = 1; i < 4; ++i)
            {
                if (errorSums[i] < errorSums[bestIndex])
                {
                    bestIndex = i;
                }
            }

            cornerOffset = bestIndex;
        }
        else
        {
            double[] errorSums = new double[2];
            for (int i = 0; i < 2; ++i)
            {
                errorSums[i] = 0.0;
                for (int i2 = 0; i2 < 4; ++i2)
                {
                    double d2 = VectorMath
                            .distance(candidates.get((i2 + 2 * i) % 4),
                                    basePoints.get(i2));
                    errorSums[i] += d2 * d2;
                }
                errorSums[i] /= 4;
            }
            cornerOffset = 0;
            // Ties keep shift 0, the unrotated order.
            if (errorSums[1] < errorSums[0])
            {
                cornerOffset = 2;
            }

        }
        points = new ArrayList();
        for (int i = 0; i < 4; ++i)
        {
            points.add(candidates.get((i + cornerOffset) % 4));
        }
        density = 1;
        // aligned is set before updateGeometry here, so the rebuild already sees the object as
        // aligned.
        aligned = true;
        updateGeometry();
        savedState = state;
        setDirty(true);
        return true;
    }

    /**
     * Returns the index of the nearest display vertex within d, or -1 when there are no points.
     */
    @Override
    public int hitTest(int offsetX, int offsetY, AppearanceProvider appearance, DoublePoint3 point, double d)
    {
        if (CollectionUtil.isEmpty(points))
        {
            return -1;
        }

        return DistanceCalc.nearestVertex(offsetX, offsetY, toDisplayPoints(points), null,
                true, appearance, d);

    }


    /**
     * Returns the index of the nearest display edge within d, or -1 when there are no points.
     */
    @Override
    public int pickEdge(int offsetX, int offsetY, AppearanceProvider appearance, DoublePoint3 point, double d)
    {
        if (CollectionUtil.isEmpty(points))
        {
            return -1;
        }

        return DistanceCalc.nearestEdge(offsetX, offsetY, toDisplayPoints(points), null,
                appearance, d);

    }

    /**
     * Adds copies of the placed points to the superclass map; without points only the superclass
     * entries are returned.
     */
    @Override
    public PropertyMap toProperties()
    {
        PropertyMap basicProperties = super.toProperties();
        List array;
        if (points == null)
        {
            return basicProperties;
        }
        array = new ArrayList();
        for (int i = 0; i < points.size(); ++i)
        {
            array.add(new FloatPoint3(pointAt(i)));
        }
        basicProperties.put(stringTable[56], array);
        return basicProperties;
    }

    /**
     * Restores the point list kept in the context through the matrix and adopts it; a null result
     * leaves the object untouched.
     */
    @Override
    public void applyTransform(RenderContext context, Matrix4Buffer matrix)
    {

        List list = (List) context.getLegacyValue(stringTable[26]);

        List restored = ShapeFactory.restoreList(list, matrix);

        if (restored == null)
        {
            return;
        }

        // The restored list replaces points, then the object is marked modified and rebuilt before
        // listeners are told.
        points = restored;
        notifyModified();
        updateGeometry();
        fireChanged();
    }

    /**
     * Writes density and then flipped after the superclass data; readData must read them in the
     * same order, and a write failure is logged rather than thrown.
     */
    @Override
    public void writeData(@ParamMemberTarget DataSink out)
    {
        super.writeData(out);
        try
        {
            out.getStream()
                    .writeInt(density);
            out.getStream()
                    .writeBoolean(flipped);
        }
        catch (Exception ex)
        {
            Log.LOGGER.error(Log.describe(ex));
        }
    }

    /**
     * Reads the superclass data, then density and flipped in writeData's order, and rebuilds the
     * derived state; a failure in that inner part is logged and returns false.
     */
    @Override
    public boolean readData(DataInputStream in, String propsEnc, String o)
    {

        try
        {
			super.readData(in, propsEnc, o);
	        // A null encoding falls back to a table default before it is trimmed and lower-cased.
	        propsEnc = propsEnc != null ? propsEnc : stringTable[16];
	        o = propsEnc.trim().toLowerCase();
	        try
	        {
	            density = in.readInt();
	            flipped = in.readBoolean();
	            // Rebuilds in the same order as loadFromLines: footprint, then frame, then
	            // corners.
	            setupHandles((ActionInfo) null);
	            updateGeometry();
	            this.rebuildCorners();
	            return true;
	        }
	        catch (Exception ex)
	        {
	            Log.LOGGER.debug(Log.describe(ex));
	            return false;
	        }
		} catch (Exception e) {
			// Any exception outside the inner block leaves unchecked through sneakyThrow instead
			// of being wrapped.
			throw sneakyThrow(asThrowable(e));
		}
         
    }

    /**
     * Adds labels for the centre coordinates, the three frame axes and the three sizes to the
     * superclass columns.
     */
    @Override
    public Map<CheckItem, String> getPropertyLabels()
    {
        Map<CheckItem, String> columns = super.getPropertyLabels();
        columns.put(CenterProperty.CENTER_X, stringTable[98]);
        columns.put(CenterProperty.CENTER_Y, stringTable[75]);
        columns.put(CenterProperty.CENTER_Z, stringTable[8]);
        columns.put(FrameColumn.DIR_X_X, stringTable[40]);
        columns.put(FrameColumn.DIR_X_Y, stringTable[88]);
        columns.put(FrameColumn.DIR_X_Z, stringTable[2]);
        columns.put(FrameColumn.DIR_Y_X, stringTable[114]);
        columns.put(FrameColumn.DIR_Y_Y, stringTable[97]);
        columns.put(FrameColumn.DIR_Y_Z, stringTable[64]);
        columns.put(FrameColumn.DIR_Z_X, stringTable[23]);
        columns.put(FrameColumn.DIR_Z_Y, stringTable[78]);
        columns.put(FrameColumn.DIR_Z_Z, stringTable[55]);
        columns.put(FrameColumn.WIDTH, stringTable[33]);
        columns.put(FrameColumn.DEPTH, stringTable[89]);
        columns.put(FrameColumn.HEIGHT, stringTable[15]);
        return columns;
    }

    /**
     * Fills centre and axis values from plane 1, converted to world form by the bundle, plus the
     * sizes; without that plane only the superclass values are returned.
     */
    @Override
    public Map<CheckItem, String> getPropertyValues()
    {
        Map<CheckItem, String> values = super.getPropertyValues();
        ListUtil fp = getPlane(1);
        if (fp != null)
        {
            DoublePoint3 origin = fp.getOrigin();
            DoublePoint3 originWgs84 = getBundle().toWorldPoint(origin, true);
            FloatVector3 dirX = fp.getXAxis();
            FloatVector3 dirY = fp.getYAxis();
            FloatVector3 dirZ = fp.getZAxis();
            DoubleVector3 dirXWgs84 = getBundle().toWorldVector(
                    dirX, true);
            DoubleVector3 dirYWgs84 = getBundle().toWorldVector(
                    dirY, true);
            DoubleVector3 dirZWgs84 = getBundle().toWorldVector(
                    dirZ, true);
            Defaults.putFormatted(CenterProperty.CENTER_X,
                    Double.valueOf(originWgs84.x), values);
            Defaults.putFormatted(CenterProperty.CENTER_Y,
                    Double.valueOf(originWgs84.y), values);
            Defaults.putFormatted(CenterProperty.CENTER_Z,
                    Double.valueOf(originWgs84.z), values);
            Defaults.putFormatted(FrameColumn.DIR_X_X,
                    Double.valueOf(dirXWgs84.x), values);
            Defaults.putFormatted(FrameColumn.DIR_X_Y,
                    Double.valueOf(dirXWgs84.y), values);
            Defaults.putFormatted(FrameColumn.DIR_X_Z,
                    Double.valueOf(dirXWgs84.z), values);
            Defaults.putFormatted(FrameColumn.DIR_Y_X,
                    Double.valueOf(dirYWgs84.x), values);
            Defaults.putFormatted(FrameColumn.DIR_Y_Y,
                    Double.valueOf(dirYWgs84.y), values);
            Defaults.putFormatted(FrameColumn.DIR_Y_Z,
                    Double.valueOf(dirYWgs84.z), values);
            Defaults.putFormatted(FrameColumn.DIR_Z_X,
                    Double.valueOf(dirZWgs84.x), values);
            Defaults.putFormatted(FrameColumn.DIR_Z_Y,
                    Double.valueOf(dirZWgs84.y), values);
            Defaults.putFormatted(FrameColumn.DIR_Z_Z,
                    Double.valueOf(dirZWgs84.z), values);
            Defaults.putFormatted(FrameColumn.WIDTH,
                    Double.valueOf(width), values);
            Defaults.putFormatted(FrameColumn.HEIGHT,
                    Double.valueOf(height), values);
            Defaults.putFormatted(FrameColumn.DEPTH,
                    Double.valueOf(depth), values);
        }
        return values;
    }

    /**
     * Fits the texture image onto the quad and, when corner data is in state 1, realigns the
     * stored corners to the texture frame; returns false at the first failed precondition.
     */
    @Override
    public boolean fitToImage()
    {
        String styleString = getTemplateName();


        if (!stringTable[6].equals(styleString) &&
                !stringTable[21].equals(styleString))
        {
            return false;
        }

        if (!isComplete())
        {
            return false;
        }

        if (frame == null)
        {
            return false;
        }

        TextureInfo r = getTextureInfo();
        if (r == null)
        {
            return false;
        }

        ListUtil textureFrame = getTargetPlane();

        BufferedImage image = getLayer(0).getImage();
        if (image == null)
        {
            return false;
        }

        int imageWidth = image.getWidth();

        // Metres per pixel is the texture's width in metres over the image width: 10 m across 2000
        // pixels gives 0.005.
        if (!renderTexture(image, r.widthMeters / imageWidth,
                textureFrame, frame, points, width, height,
                styleString))
        {
            return false;
        }

        // Corners are realigned only when they exist, attributes are present and the corner state
        // is 1.
        if (corners != null && cornerAttributes != null && getCornerState() == 1)
        {
            DoublePoint3 origin = frame.centerPoint();
            DoubleVector3 dirXOrig = frame.getXDirection();
            DoubleVector3 dirXWorld = textureFrame.getXDirection();

            List<FloatPoint3> movedCorners = new ArrayList<>();
            for (DoublePoint3 point : corners)
            {
                movedCorners.add(new FloatPoint3(point));
            }
            // alignCorners receives the float copies, and the results are copied back into
            // corners.
            ShapeFactory.alignCorners(dirXOrig, origin, dirXWorld, movedCorners, diagonalA, diagonalB, 0.0);

            corners.clear();
            for (FloatPoint3 local : movedCorners)
            {
                corners.add(new DoublePoint3(local));
            }
            double floatLimit = 1000.0d;
            String newCorners = "";

            // written back in the same (-x, z, y) layout that rebuildCorners reads
            for (DoublePoint3 point : corners)
            {
                // Each coordinate is rounded to three decimals: 1.23456 becomes 1235 / 1000 =
                // 1.235.
                double roundedX = Math.round(point.x*floatLimit) / floatLimit;
                double roundedY = Math.round(point.y*floatLimit) / floatLimit;
                // A point (-1.5, 2.0, 0.25) is written as "1.5 0.25 2.0", which rebuildCorners
                // maps back to (-1.5, 2.0, 0.25).
                String newCornersPart = -roundedX + " " + Math.round(point.z*floatLimit)/ floatLimit + " " + roundedY;
                // The first part starts the string and later parts are joined with a single space,
                // matching the single-space split in rebuildCorners.
                if (newCorners.equals(""))
                {
                    newCorners = newCornersPart;
                }
                else
                {
                    newCorners += " " + newCornersPart;
                }
            }
            cornerAttributes.put(stringTable[5], newCorners);
            // Called so that diagonals, corners and cornerFrame are recomputed from the corner
            // attributes.
            rebuildCorners();
        }


        // The object is marked modified and rebuilt whenever the texture was rendered, whether or
        // not corners were touched.
        notifyModified();
        updateGeometry();
        return true;

    }

    /**
     * Computes the source and destination half-extents and hands them to projectTexture; any null
     * frame, corner list or image returns false.
     */
    private static boolean renderTexture(BufferedImage image, double dPerPixel, ListUtil textureFrame, ListUtil footprintFrame, List<FloatPoint3> footprintCorners, double quadWidth, double quadLength, String styleString)
    {
        if (footprintFrame == null || textureFrame == null ||
                footprintCorners == null || image == null)
        {
            return false;
        }

        Point3 src = null;
        Point3 dst = null;

        if (stringTable[21].equals(styleString))
        {
            // Source half-extent is half size plus border width and margin, destination is half
            // size plus border width: width 2, border 0.1 and margin 0.05 give 1.15 and 1.1.
            src = new Point3(0.5*quadWidth + Settings5.borderWidth + Settings5.borderMargin, 0.5*quadLength + Settings5.borderWidth + Settings5.borderMargin);
            dst = new Point3(0.5*quadWidth + Settings5.borderWidth, 0.5*quadLength + Settings5.borderWidth);
        }
        else
        {
            // Other templates need each side to be at least twice the inset: width 0.15 with inset
            // 0.1 fails, while width 1 gives a source half-width of 0.4 and leaves dst null.
            if (quadWidth < 2*Settings5.insetWidth)
            {
                return false;
            }
            if (quadLength < 2*Settings5.insetWidth)
            {
                return false;
            }
            src = new Point3(0.5*quadWidth - Settings5.insetWidth, 0.5*quadLength - Settings5.insetWidth);
        }

        return ShapeFactory.projectTexture(image, dPerPixel, textureFrame,
                Settings5.textureResolution, footprintFrame, footprintCorners, quadWidth, quadLength, 0.0, src, dst);
    }

    /**
     * The stringTable[21] template becomes stringTable[71] when a neighbour exists; any other
     * template is returned unchanged.
     */
    @Override
    @Deprecated
    public String getEffectiveStyle()
    {
        String styleString = getTemplateName();
        if (stringTable[21].equals(styleString))
        {
            if (Settings5.findNeighbour(this) != null)
            {
                styleString = stringTable[71];
            }
        }
        return styleString;

    }

    /**
     * Derives a short type label from the effective style, with sizes converted to whole
     * millimetres by truncation.
     */
    @Override
    public String getTypeLabel()
    {
        String styleString = getEffectiveStyle();
        if (styleString.equals(stringTable[21]))
        {
            return stringTable[68];
        }
        if (styleString.equals(stringTable[3]))
        {
            // A square shows its side alone: 0.5 by 0.5 gives "500"; a 0.25 by 0.5 rectangle gives
            // the prefix followed by "250".
            if (width == height)
            {
                int max = (int) Math.max(width * 1000.0, height * 1000.0);
                return "" + String.valueOf(max);
            }
            int min = (int) Math.min(width * 1000.0, height * 1000.0);
            return stringTable[19] + String.valueOf(min);
        }
        if (styleString.equals(stringTable[96]))
        {
            return stringTable[93];
        }
        return "";
    }

	/**
	 * Adds every FrameColumn key to the superclass keys.
	 */
	@Override
	public Stream<CheckItem> getPropertyKeys() { return Stream.concat(super.getPropertyKeys(), Stream.of(FrameColumn.values())); }

	/**
	 * FrameColumn keys are not served here: they log an error and return null, while every other
	 * key goes to the superclass.
	 */
	@Override
	public Object getValue(CheckItem column) {

		FrameColumn frameColumn = column.unwrap(FrameColumn.class);
	
		if(frameColumn == null) return super.getValue(column);
		
		Log.LOGGER.error(stringTable[83] + getClass().getSimpleName() + stringTable[108] + column + "");
		return null;
	}

	/**
	 * FrameColumn keys are rejected with an error log and false; every other key goes to the
	 * superclass.
	 */
	@Override
	public boolean setValue(CheckItem column, Object value, boolean notifyObservers) {
		
		FrameColumn frameColumn = column.unwrap(FrameColumn.class);
	
		if(frameColumn == null) return super.setValue(column, value, notifyObservers);
		
		Log.LOGGER.error(stringTable[77] + getClass().getSimpleName() + stringTable[92] + column + "");
		return false;
	}

	/**
	 * Lists identifier, two colour entries, colour code, texture, a dimension string and
	 * template-specific label rows as key-value pairs.
	 */
	@Override
	public List<Pair<String, String>> getInfoRows(final String serialID) {
	
		final List<Pair<String, String>> params = new ArrayList<>();

		params.add(new Pair<>(stringTable[39], getIdentifier()));
		
		final List<String> colors = new ArrayList<>();
		colors.add(stringTable[66]);
		colors.add(stringTable[104]);

		for (final String colorkey : colors){
			
			final String hexToRGB = getColor(colorkey);
			// A missing colour is shown as an empty string.
			params.add(new Pair<>(colorkey, hexToRGB != null ? hexToRGB : ""));
		}
		
		params.add(new Pair<>(stringTable[74], getColorCode()));
		params.add(new Pair<>(stringTable[7], getTextureName()));
		
		String dimensions = "";
		String style = getTemplateName();
		if (style.equals(stringTable[21])) {
			// The millimetre values are joined with empty separators: width 1.2 and height 0.6
			// under the stringTable[3] template give "1200600".
			dimensions = (int) (1000.0 * width) + "" + (int) (1000.0 * height) + "" + (int) (1000.0 * depth);
		} else if (style.equals(stringTable[3])) {
			dimensions = (int) (1000.0 * width) + "" + (int) (1000.0 * height);
		}
		params.add(new Pair<>(stringTable[111], dimensions));
		params.add(new Pair<>(stringTable[61], getLabel(stringTable[87])));
		
		style = getTemplateName();
		if (style.equals(stringTable[21])) {
			params.add(new Pair<>(stringTable[110], getLabel(stringTable[31])));
			params.add(new Pair<>(stringTable[41], getLabel(stringTable[25])));
			params.add(new Pair<>(stringTable[12], getLabel(stringTable[81])));
			params.add(new Pair<>(stringTable[73], getLabel(stringTable[44])));
			params.add(new Pair<>(stringTable[53], getLabel(stringTable[69])));
			params.add(new Pair<>(stringTable[63], getLabel(stringTable[51])));
			params.add(new Pair<>(stringTable[36], getLabel(stringTable[11])));
			params.add(new Pair<>(stringTable[29], getLabel(stringTable[91])));
			params.add(new Pair<>(stringTable[106], getLabel(stringTable[99])));
			params.add(new Pair<>(stringTable[113], getLabel(stringTable[9])));
			params.add(new Pair<>(stringTable[60], getLabel(stringTable[105])));
			params.add(new Pair<>(stringTable[1], getLabel(stringTable[112])));
			params.add(new Pair<>(stringTable[84], getLabel(stringTable[107])));
		} else if (style.equals(stringTable[3])) {
			params.add(new Pair<>(stringTable[32], getLabel(stringTable[103])));
			params.add(new Pair<>(stringTable[72], getLabel(stringTable[94])));
			params.add(new Pair<>(stringTable[18], getLabel(stringTable[43])));
			params.add(new Pair<>(stringTable[76], getLabel(stringTable[59])));
			params.add(new Pair<>(stringTable[38], getLabel(stringTable[82])));
			params.add(new Pair<>(stringTable[10], getLabel(stringTable[27])));
			params.add(new Pair<>(stringTable[109], getLabel(stringTable[30])));
			params.add(new Pair<>(stringTable[35], getLabel(stringTable[80])));
			params.add(new Pair<>(stringTable[50], getLabel(stringTable[67])));
		}
		
		return params;
	}
	/**
	 * Identity helper that passes the exception through unchanged.
	 */
	private static Throwable asThrowable(Throwable ex) { return ex; }
	/**
	 * The unchecked cast to T lets a checked exception leave without a throws clause; the
	 * RuntimeException return type lets callers write throw sneakyThrow(...), though it never
	 * returns normally.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T { throw (T) ex; }

	/**
	 * Shared table of 115 strings built once at class load and indexed throughout for keys, labels
	 * and message ids.
	 */
	private static final String stringTable[];
	static{
		// Walks two pools in turn; each entry is preceded by a character giving its length, is
		// passed through decodeString and interned, and the loop stops after the second pool is
		// used up.
		String[] strings = new String[115];
		int stringIdx = 0;
		String activeString = "";
		int stringLimit = "".length();
		char mod = 2;
		int key = 68;
		boolean lastPool = false;
		int index = -1;
		
		// each entry is preceded by its length; a second pool follows with another key
		while (true) {
			++index;
			// Takes the mod characters that follow the length character as the next entry.
			final String substring = activeString.substring(index, index + mod);
			strings[stringIdx++] = new String(decodeString(substring, key)).intern();
			index += mod;
			if (index < stringLimit) {
				// The character just past the entry gives the next entry's length.
				mod = activeString.charAt(index);
				continue;
			}
			if (lastPool) break;
			lastPool = true;
			activeString = "";
			stringLimit = "".length();
			mod = '\n';
			index = -1;
			// The second pool starts over with its own key and first length.
			key = 23;
		}
		stringTable = strings;
	}
/**
 * XORs each character with key ^ offset, where the offset repeats every seven positions, so
 * position 8 uses the offset for 8 % 7 = 1; applying the same key twice returns the input.
 */
private static char[] decodeString(String substring, int key) {
	char[] cArray = substring.toCharArray();
	final int cLength = cArray.length;
	int decodeIndex = 0;
	do {
		int offset;
		switch(decodeIndex % 7) {
			case 0:{ offset = 0x1b; break; }
			case 1:{ offset = 0x51; break; }
			case 2:{ offset = 0x58; break; }
			case 3:{ offset = 0x0d; break; }
			case 4:{ offset = 0x33; break; }
			case 5:{ offset = 0x35; break; }
			default: offset = 0x0d;
		}
		cArray[decodeIndex] = (char) (cArray[decodeIndex] ^ (key ^ offset));
		decodeIndex++;
	} while (decodeIndex < cLength);
	return cArray;
}

}
