/*
 * Models a selectable, draggable design object whose outline is an eight-point polygon derived
 * from a width-by-height rectangle. setupHandles builds a base outline from the inherited plane,
 * width and height. Each path that moves the inherited points (dragging, aligning, auto-fitting,
 * fitting to an image, applying a transform, loading) ends in updateGeometry. updateGeometry
 * refits the frame to those points and rebuilds an edited outline, a narrowed inner outline and
 * the label size. Distance, bounds, snapping, classification and scene output prefer the edited
 * outline and fall back to the base one. Keys, labels and log text come from a string table filled
 * once by the static initializer.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Vector3;

import annotations2.ParamMemberTarget;
import annotations2.RuntimeOnly;

import app.image.TemplateMethod;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class PolygonSelection extends DesignObject
{
    /**
     * Identifier returned by getTypeId for this kind of object.
     */
    public static final int TYPE_ID = 3505;

    /**
     * Table of keys, labels and message fragments, filled once in the static block; members read
     * it only by fixed index, so its order must not change.
     */
    private static final String[] strings;

    /**
     * Label size is this fraction of the largest extent of the points in frame coordinates;
     * extents 2.0, 1.0 and 0.1 give 0.15 × 2.0 = 0.3.
     */
    private static final float DEFAULT_RATIO = 0.15f;

    /**
     * Sampling spacing passed to ShapeFactory in setupHandles; other methods pass the same 0.04 as
     * a literal, so changing one alone makes the two paths sample differently.
     */
    private static final double SAMPLE_STEP = 0.04;

    /**
     * Rectangle sampled on the plane at setup; paintOverlay reads it index by index alongside
     * points for its guides, and tryAutoFit only proceeds when it holds exactly four points.
     */
    private List<FloatPoint3> sourcePoints = null;

    /**
     * Eight-point outline built from the plane at setup time, the fallback whenever no edited
     * outline exists.
     */
    private List<FloatPoint3> basePoints = null;

    /**
     * Field over basePoints, used by distanceTo and classify when editedField is null.
     */
    private Field2 baseField;

    /**
     * Index list from baseField, passed together with the field to BoundingBox.evaluate in
     * classify.
     */
    protected List<Integer> baseIndices = null;

    /**
     * Outline rebuilt from the fitted frame in updateGeometry; it stays null until the points list
     * holds more than three entries.
     */
    private List<FloatPoint3> editedPoints = null;

    /**
     * Field over editedPoints; updateGeometry clears it first and recreates it only on a full
     * rebuild.
     */
    private Field2 editedField;

    protected List<Integer> editedIndices = null;

    /**
     * Value read from the window during setup; getName falls back to it when names is empty.
     */
    private String pathName = null;

    /**
     * Field over the narrowed outline; fitToImage refuses to run while it is null.
     */
    private Field2 innerField;

    static
    {
        // The table has 62 slots, and the two blobs fill them back to back.
        String[] decoded = new String[62];
        // The return value is the next free slot, so the second blob starts exactly where the
        // first stopped.
        int count = decodeBlob("", 10, 34, decoded, 0);
        decodeBlob("", 6, 48, decoded, count);

        strings = decoded;
    }
    
    public PolygonSelection()
    {
    }
    
    public PolygonSelection(AppContext3 context, BundleBase bundle)
    {
        super(context, bundle);
    }

    @Override
    public void setupHandles(ActionInfo action)
    {
        // The inherited setup runs first; the lines after it read window and plane.
        super.setupHandles(action);

        // Both window and plane are needed; otherwise the base outline, its field and indices keep
        // their previous values, which are null on a new object.
        if (window != null && plane != null)
        {
            // The value is always kept as pathName, but it becomes the label only when the object
            // has no name yet, so a loaded or user-given name is not overwritten.
            String s = (String) window.get(strings[42]);

            if (getName() == null || getName().isEmpty())
                setLabel(s, false);

            pathName = s;
            sourcePoints = ShapeFactory.buildPoints(plane, width, height, SAMPLE_STEP);
            // Base outline mapped into world space through the plane, inset by
            // Settings5.insetWidth, not narrowed.
            basePoints = buildPolygon(plane, width, height, SAMPLE_STEP, Settings5.insetWidth, false);
            baseField = new ShapeCollector(basePoints, false);
            baseIndices = baseField.computeIndices(true);
        }
    }

    @Override
    public String getLabel()
    {
        // The label is the fixed title from the string table, not the per-object name that getName
        // returns.
        return getTitle();
    }

    /**
     * Builds renderable geometry from the edited outline when present, else the base one, wrapped
     * as a single item list; returns null when the chosen list is empty or cannot form a polygon.
     */
    public MultiElementGroup buildShape()
    {
        List list;
        
        if (editedPoints != null)
            list = editedPoints;
        else
            list = basePoints;

        if (CollectionUtils.isEmpty((Collection) list))
            return null;

        // Two points enclose no area, so a list of size 2 yields null rather than a degenerate
        // shape.
        if (list.size() < 3)
            return null;

        ShapeSource source = new ShapeSource(null);
        source.items = Arrays.asList(new ItemList[]
        {
            new ItemList(list)
        });

        return source.build(true, null, null, true, false);
    }

    /**
     * Builds an outline from the four corners of a width-by-height rectangle sampled in its own
     * local axes. Optionally the corners are moved to narrow it. Two corners are offset along X
     * and a third along Y. The offset lines are intersected to get two inner corners. The eight
     * points are mapped through target, or left local when target is null. Returns null when the
     * first intersection fails.
     */
    private static List<FloatPoint3> buildPolygon(ListUtil target, double width, double height, double step, double inset, boolean narrowed)
    {
        FloatVector3 axisX = new FloatVector3(VectorMath.unitX());
        FloatVector3 axisY = new FloatVector3(VectorMath.unitY());
        // The rectangle is sampled with a null frame, so the offsets along unit X and Y below act
        // in its own axes; the mapping to world happens only when the result list is filled.
        List list = ShapeFactory.buildPoints(null, width, height, step);
        FloatPoint3 first = ShapeFactory.first(list);
        FloatPoint3 second = ShapeFactory.second(list);
        FloatPoint3 third = ShapeFactory.third(list);
        FloatPoint3 fourth = ShapeFactory.fourth(list);
        // Shift is 30% of the inset; an inset of 0.1 gives 0.03.
        double shift = 0.29999999999999999 * inset;

        // The narrowed variant lifts the first two corners by 20% of the height and the other two
        // by the shift, and spreads them sideways by the shift; with height 1.0 and inset 0.1,
        // first.y grows by 0.2 and third.y by 0.03.
        if (narrowed)
        {
            first.y += 0.20000000000000001 * height;
            second.y += 0.20000000000000001 * height;
            fourth.y += shift;
            third.y += shift;
            first.x -= shift;
            second.x += shift;
            fourth.x -= shift;
            third.x += shift;
        }

        double offset = inset;

        // Narrowing also shrinks the inset by two shifts: inset 0.1 leaves 0.1 − 2 × 0.03 = 0.04.
        if (narrowed)
            offset -= 2D * shift;

        FloatPoint3 firstInner = new FloatPoint3(VectorMath.offsetPoint(first, axisX, -offset));
        FloatPoint3 secondInner = new FloatPoint3(VectorMath.offsetPoint(second, axisX, offset));
        FloatPoint3 fourthInner = new FloatPoint3(VectorMath.offsetPoint(fourth, axisY, offset));
        // The inner corner is where the Y-direction line through firstInner meets the X-direction
        // line through fourthInner; when they do not meet, the whole outline is null.
        DoublePoint3 corner = VectorMath.intersectLines(firstInner, axisY, fourthInner, axisX, false);

        if (corner == null)
            return null;

        FloatPoint3 firstCorner = new FloatPoint3(corner);
        // The same construction from secondInner gives the other inner corner.
        DoublePoint3 otherCorner = VectorMath.intersectLines(secondInner, axisY, fourthInner, axisX, false);
        FloatPoint3 secondCorner = new FloatPoint3(otherCorner);
        // Vertex order traces the outline: an outer corner, its inset point, the two inner
        // corners, the other inset point, its outer corner, then the two remaining rectangle
        // corners.
        ArrayList points = new ArrayList();
        points.add(target != null ? target.toWorld(first) : first);
        points.add(target != null ? target.toWorld(firstInner) : firstInner);
        points.add(target != null ? target.toWorld(firstCorner) : firstCorner);
        points.add(target != null ? target.toWorld(secondCorner) : secondCorner);
        points.add(target != null ? target.toWorld(secondInner) : secondInner);
        points.add(target != null ? target.toWorld(second) : second);
        points.add(target != null ? target.toWorld(third) : third);
        points.add(target != null ? target.toWorld(fourth) : fourth);
        return points;
    }

    @Override
    public PropertyMap saveState()
    {
        // Stores the shape, and, when a fitted frame exists, the world lengths along its width and
        // padded height under two keys from the table.
        PropertyMap measurements = new PropertyMap();
        storeShape(measurements, -1, getTemplateName(), plane, width, height, frame, getBundle());
        
        if (frame != null)
        {
            // The height is padded by 0.04 before measuring; a height of 2.0 is measured as 2.04.
            double paddedHeight = 1 != 0 ? height + 0.040000000000000001 : height;
            // Frame-local width and height vectors are converted to world vectors, and the plane
            // measures their lengths.
            DoubleVector3 alongWidth = frame.toWorldVector(width, 0.0D, 0.0D);
            DoubleVector3 alongHeight = frame.toWorldVector(0.0D, paddedHeight, 0.0D);
            double widthLength = plane.lengthOf(alongWidth.x, alongWidth.y, alongWidth.z);
            double heightLength = plane.lengthOf(alongHeight.x, alongHeight.y, alongHeight.z);
            measurements.put(LabelInfo.buildKey(strings[12], -1, -1, false, false, false, false, false), Double.valueOf(widthLength));
            measurements.put(LabelInfo.buildKey(strings[56], -1, -1, false, false, false, false, false), Double.valueOf(heightLength));
        }
        
        return measurements;
    }

    @Override
    public void alignTo(ListUtil target, double newWidth, double newHeight)
    {
        // Without a plane or a target nothing changes and the object is not marked dirty.
        if (plane == null)
            return;

        if (target == null)
            return;
        
        ListUtil alignedFrame = new ListUtil(target);

        // A negative dot product means the normals face opposite ways; plane z (0,0,1) against
        // target z (0,0,−1) gives −1, so alignedFrame is flipped to face the plane's side.
        if (VectorMath.dot((Vector3) plane.getZAxis(), (Vector3) alignedFrame.getZAxis()) < 0.0D)
            alignedFrame.flip();

        // The new width and height only set the sampled rectangle here; the fields width and
        // height are not assigned.
        points = ShapeFactory.buildPoints(alignedFrame, newWidth, newHeight, 0.040000000000000001D);
        updateGeometry();
        // The state is recorded after updateGeometry, so the saved state reflects the rebuilt
        // outline.
        savedState = state;
        aligned = true;
        setDirty(true);
    }

    @Override
    public List<FloatPoint3> getBasePoints()
    {
        return basePoints;
    }

    @Override
    public List<FloatPoint3> getPoints()
    {
        // Returns the edited outline, which may be null, rather than the raw points; addToScene
        // passes it as the primary shape.
        return editedPoints;
    }

    @Override
    public boolean canDrag(ManipulatorController controller, AppearanceProvider appearance)
    {
        // Any unlocked object can be dragged, whatever the controller or appearance.
        return !isLocked();
    }

    /**
     * Builds a pick ray from the two screen positions and drags against the flags' frame when they
     * are active, else against the object's own frame. Returns false when the controller has no
     * target. In mode 2 an unconstrained drag runs first, and when settings is non-null a
     * constrained drag runs and its result decides hit. Other modes drag once with the
     * controller's constraint.
     */
    @Override
    public boolean dragTo(ManipulatorController controller, AppearanceProvider appearance, Event event, int x, int y, DoublePoint3 point, boolean modifier, CopyJob job)
    {
        Settings3[] settings = ShapeFactory.settings();
        Flags4 flags = new Flags4(appearance);
        int mode = flags.mode;
        ListUtil target;

        if (flags.isActive())
            target = flags.frameFor(this);
        else
            target = frame;

        PickRay ray = new PickRay(appearance, new Point3(x, y), new Point3(event.x, event.y), getBundle());
        DoublePoint3 near = ray.origin;
        DoublePoint3 far = ray.getEnd();

        if ((controller != null ? controller.getTarget() : null) == null)
            return false;

        boolean hit = false;

        if (mode == 2)
        {
            hit = applyDrag(controller, target, near, far, false);

            if (settings != null)
                hit = applyDrag(controller, target, near, far, controller.getConstrained());
        } else
        {
            hit = applyDrag(controller, target, near, far, controller.getConstrained());
        }

        // Only a successful drag notifies, invalidates and rebuilds, in that order.
        if (hit)
        {
            notifyModified();
            invalidate();
            updateGeometry();
        }

        return hit;
    }

    /**
     * Rebuilds every derived shape from the inherited points. Derived fields are cleared first, so
     * an early return leaves them null rather than stale. The frame is fitted to the points and
     * oriented like the plane. The bounds of the points in frame coordinates give the label size.
     * The edited and narrowed outlines are rebuilt from the frame, and listeners are notified only
     * after a full rebuild.
     */
    @Override
    public void updateGeometry()
    {
        Settings3[] settings = ShapeFactory.settings();
        super.updateGeometry();
        // Clearing the frame matters to callers: fitToImage refuses to run while it is null.
        frame = null;
        editedPoints = null;
        editedField = null;
        editedIndices = null;
        innerField = null;

        if (points == null)
            return;

        // Three or fewer points are too few for a rebuild: four points proceed, three leave every
        // derived field null and fire no change.
        if (points.size() <= 3)
            return;

        frame = ShapeFactory.fromPoints(points, 0.040000000000000001D);

        // A missing plane is derived through setupHandles with no action before it is used below.
        if (plane == null)
            setupHandles((ActionInfo) null);

        if (VectorMath.dot((Vector3) plane.getZAxis(), (Vector3) frame.getZAxis()) < 0.0D)
            frame.flip();

        // Minimums start at +∞ and maximums at −∞, so the first point sets both.
        double minX = (1.0D / 0.0D);
        double minY = (1.0D / 0.0D);
        double minZ = (1.0D / 0.0D);
        double maxX = -(1.0D / 0.0D);
        double maxY = -(1.0D / 0.0D);
        double maxZ = -(1.0D / 0.0D);
        Iterator iterator = points.iterator();
        boolean firstPass = settings != null;

        // bounds of the outline in frame coordinates
        while (firstPass || iterator.hasNext())
        {
            firstPass = false;
            FloatPoint3 point = (FloatPoint3) iterator.next();
            FloatPoint3 local = frame.toLocal(point);

            if (local.x < minX)
                minX = local.x;

            if (local.y < minY)
                minY = local.y;

            if (local.z < minZ)
                minZ = local.z;

            if (local.x > maxX)
                maxX = local.x;

            if (local.y > maxY)
                maxY = local.y;

            if (local.z > maxZ)
                maxZ = local.z;
        }

        // The edited outline uses the fitted frame, with the inset from Settings5 and no
        // narrowing.
        editedPoints = buildPolygon(frame, width, height, 0.040000000000000001D, Settings5.insetWidth, false);
        editedField = new ShapeCollector(editedPoints, false);
        editedIndices = baseField.computeIndices(true);
        // The narrowed variant backs innerField, whose plane and containment test filter points in
        // fitToImage.
        List list = buildPolygon(frame, width, height, 0.040000000000000001D, Settings5.insetWidth, true);
        innerField = new ShapeCollector(list, false);
        // Worked case: local extents 1.2, 0.8 and 0.02 give labelSize 0.15 × 1.2 = 0.18.
        labelSize = DEFAULT_RATIO * (float) Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
        fireChanged();
    }

    @Override
    public void addToScene(BranchGroup group, AppearanceProvider appearance, RenderOptions lighting)
    {
        // Palette type for the current state, passed through to the scene builder as render flags.
        int renderFlags = getPaletteType(true);
        // The edited outline goes in as the shape and the base outline as the second list; guide
        // display follows Settings5.showGuides.
        ShapeFactory.addShapeToScene(group, getPoints(), getBasePoints(), plane, appearance, Settings5.showGuides, false, false, true, getMaterial(), "", true, isSelected(), isHighlighted(), renderFlags, getColor(), -1);
        addDecorations(group, appearance);
    }

    /**
     * Draws the base first and ends by painting info on every path. With no display points or no
     * plane only the info is painted. When the flags are active, all vertices are drawn, then mode
     * 1 adds edges and plane guides and mode 2 adds vertical box edges. Other modes reach the
     * multi-selection drawing below only when settings is non-null.
     */
    @Override
    public void paintOverlay(AppearanceProvider appearance, Graphics2D graphics)
    {
        Settings3[] settings = ShapeFactory.settings();
        AppContext5 context = AppContext5.current();
        // Colour for a selected vertex, passed to each drawVertex call as the second colour.
        Color color = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, appearance);
        ManipulatorController controller = ManipulatorController.getInstance();
        List list = toDisplayPoints(points);
        drawBase(appearance, graphics);

        if (CollectionUtils.isEmpty((Collection) list))
        {
            paintInfo(appearance, graphics);
            return;
        }

        if (plane == null)
        {
            paintInfo(appearance, graphics);
            return;
        }

        Flags4 flags = new Flags4(appearance);
        int mode = flags.mode;

        if (flags.isActive())
        {
            int i = 0;
            boolean firstPass = settings != null;

            while (firstPass || i < list.size())
            {
                firstPass = false;
                // The active vertex is drawn at 12 and the others at 6, with the active composite
                // only for the active one.
                int size = i != getActiveVertex() ? 6 : 12;
                Composite composite = i != getActiveVertex() ? Colors2.normalComposite : Colors2.activeComposite;
                IconLoader2.drawVertex((DoublePoint3) list.get(i), size, appearance, graphics, getColor(), color, true, true, composite);
                i++;
            }

            switch (mode)
            {
                case 1:
                    // Edges and guides are drawn only while the controller is not in selectable
                    // mode.
                    if (!controller.selectable)
                    {
                        int j = 0;
                        firstPass = settings != null;

                        while (firstPass || j < list.size())
                        {
                            firstPass = false;

                            // Edges join each vertex to the next; the closing edge is drawn only
                            // for exactly four points. Four points give 0-1, 1-2, 2-3 and 3-0,
                            // while five give 0-1 through 3-4 only.
                            if (j < list.size() - 1 || list.size() == 4)
                                IconLoader2.drawLine((DoublePoint3) list.get(j), (DoublePoint3) list.get((j + 1) % points.size()), 0.01D, Color.white, appearance, graphics);

                            j++;
                        }

                        // The selected vertex gets an extra line sized by the context's handle
                        // size.
                        if (getActiveVertex() != -1)
                            IconLoader2.drawLine(vertexAt(getActiveVertex()), null, context.getHandleSize(), colorFor(HandleState.SELECTED), appearance, graphics);

                        if (plane != null && Settings5.showGuides)
                        {
                            int k = 0;
                            firstPass = settings != null;

                            // guides from each corner to its projection onto the plane
                            while (firstPass || k < points.size())
                            {
                                firstPass = false;
                                FloatPoint3 point = points.get(k);
                                FloatPoint3 source = sourcePoints.get(k);
                                // Dropping the local z and converting back gives the point's foot
                                // on the plane; the guide joins that foot to the matching source
                                // point.
                                FloatPoint3 local = plane.toLocal(point);
                                FloatPoint3 projected = plane.fromLocal(local.x, local.y, 0.0F);
                                drawConstructionLine(new FloatPoint3(projected), source, plane, appearance, graphics, Color.cyan);
                                k++;
                            }

                            if (sourcePoints != null && aligned && points.size() > 2)
                            {
                                // Vertices 0 and 2 are opposite corners, so their midpoint is the
                                // shape's centre, and it is projected onto the plane in the same
                                // way.
                                FloatPoint3 shapeMid = new FloatPoint3(VectorMath.midpoint(points.get(0), points.get(2)));
                                FloatPoint3 sourceMid = new FloatPoint3(VectorMath.midpoint(sourcePoints.get(0), sourcePoints.get(2)));
                                DoublePoint3 localMid = plane.toLocalPrecise(new DoublePoint3(shapeMid));
                                DoublePoint3 projectedMid = plane.fromLocalPrecise(localMid.x, localMid.y, 0.0D);
                                drawConstructionLine(new FloatPoint3(projectedMid), sourceMid, plane, appearance, graphics, Color.cyan);
                            }
                        }
                    }

                    paintInfo(appearance, graphics);
                    return;

                case 2:
                    if (!controller.selectable && plane != null && Settings5.showGuides)
                    {
                        // The box is in plane-local coordinates; the four segments run from min z
                        // to max z at corners (x1,y1), (x1,y2), (x2,y2) and (x2,y1).
                        BoundingBox box = BoundingBox.create(frame, plane, width, height);

                        // A box with no volume would give zero-length segments, so none are drawn.
                        if (BoundingBox.hasVolume(box))
                        {
                            double x1 = box.getMin().x;
                            double y1 = box.getMin().y;
                            double z1 = box.getMin().z;
                            double x2 = box.getMax().x;
                            double y2 = box.getMax().y;
                            double z2 = box.getMax().z;
                            DoublePoint3 bottom = plane.fromLocalPrecise(x1, y1, z1);
                            DoublePoint3 top = plane.fromLocalPrecise(x1, y1, z2);
                            drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, graphics, Color.cyan);
                            bottom = plane.fromLocalPrecise(x1, y2, z1);
                            top = plane.fromLocalPrecise(x1, y2, z2);
                            drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, graphics, Color.cyan);
                            bottom = plane.fromLocalPrecise(x2, y2, z1);
                            top = plane.fromLocalPrecise(x2, y2, z2);
                            drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, graphics, Color.cyan);
                            bottom = plane.fromLocalPrecise(x2, y1, z1);
                            top = plane.fromLocalPrecise(x2, y1, z2);
                            drawConstructionLine(new FloatPoint3(bottom), new FloatPoint3(top), plane, appearance, graphics, Color.cyan);
                        }
                    }

                    paintInfo(appearance, graphics);
                    return;

                default:
                    // Only this branch reaches the multi-selection drawing below; without
                    // settings, other modes paint info and stop.
                    if (settings != null)
                        break;

                    paintInfo(appearance, graphics);
                    return;
            }
        }

        // In a multi-object selection, vertices and edges are drawn together in one pass, with the
        // same four-point closing rule.
        if (isSelected() && getSelectionCount() > 1)
        {
            int i = 0;
            boolean firstPass = settings != null;

            while (firstPass || i < list.size())
            {
                firstPass = false;
                int size = i != getActiveVertex() ? 6 : 12;
                Composite composite = i != getActiveVertex() ? Colors2.normalComposite : Colors2.activeComposite;
                IconLoader2.drawVertex((DoublePoint3) list.get(i), size, appearance, graphics, getColor(), color, true, true, composite);

                if (!controller.selectable && (i < list.size() - 1 || list.size() == 4))
                    IconLoader2.drawLine((DoublePoint3) list.get(i), (DoublePoint3) list.get((i + 1) % points.size()), 0.01D, Color.white, appearance, graphics);

                i++;
            }

            if (!controller.selectable && getActiveVertex() != -1)
                IconLoader2.drawLine(vertexAt(getActiveVertex()), null, context.getHandleSize(), colorFor(HandleState.SELECTED), appearance, graphics);
        }

        paintInfo(appearance, graphics);
    }

    @Override
    public List<String> getInfoLines()
    {
        return super.getInfoLines();
    }

    @Override
    public void loadFromLines(List<String> list, Checker checker)
    {
        super.loadFromLines(list, checker);
        setupHandles((ActionInfo) null);
        updateGeometry();
        rebuildCorners();
    }

    @Override
    public int getTypeId()
    {
        return TYPE_ID;
    }

    /**
     * Uses the edited field when present, else the base one; with neither, the distance is +∞, so
     * the object never counts as nearest.
     */
    @Override
    public double distanceTo(double x, double y, double z)
    {
        Field2 field = editedField != null ? editedField : baseField;
        return field != null ? field.distance(x, y, z) : (1.0D / 0.0D);
    }

    @Override
    public BoundingBox getBounds()
    {
        // Unlike the other lookups, the edited outline is used only once the object is aligned;
        // otherwise the base outline gives the bounds, which may be null.
        BoundingBox bounds;
        
        if (aligned && !CollectionUtils.isEmpty((Collection) editedPoints))
            bounds = Outline.boundsOf(editedPoints);
        else
            bounds = Outline.boundsOf(basePoints);
        
        return bounds;
    }

    /**
     * Returns each vertex of the edited outline, or of the base one when the edited is empty, as a
     * double-precision point; returns null when both are empty.
     */
    @Override
    public List<DoublePoint3> getSnapPoints(DoublePoint3 point)
    {
        Settings3[] settings = ShapeFactory.settings();
        List list;
        
        if (!CollectionUtils.isEmpty((Collection) editedPoints))
            list = editedPoints;
        else
            list = basePoints;

        if (CollectionUtils.isEmpty((Collection) list))
            return null;

        ArrayList points = new ArrayList();
        Iterator iterator = list.iterator();
        boolean firstPass = settings != null;

        while (firstPass || iterator.hasNext())
        {
            firstPass = false;
            FloatPoint3 vertex = (FloatPoint3) iterator.next();
            points.add(new DoublePoint3(vertex));
        }

        return points;
    }

    @Override
    public boolean intersects(BoundingBox bounds)
    {
        // classify only returns PARTIALLY or EXCLUDED, so this is true exactly for PARTIALLY.
        InclusionState state = classify(bounds);

        if (state != InclusionState.INCLUDED && state != InclusionState.PARTIALLY)
            return false;
        else
            return true;
    }

    /**
     * Evaluates the box against the edited field and indices, or the base ones when no edited
     * field exists or settings is non-null. A missing or invalid field counts as EXCLUDED. An
     * INCLUDED result is reported as PARTIALLY, so callers never see INCLUDED.
     */
    @Override
    public InclusionState classify(BoundingBox bounds)
    {
        Settings3[] settings = ShapeFactory.settings();
        Field2 field;
        List indices;
        
        if (editedField != null)
        {
            field = editedField;
            indices = editedIndices;

            if (settings != null)
            {
                field = baseField;
                indices = baseIndices;
            }
        } else
        {
            field = baseField;
            indices = baseIndices;
        }

        if (field == null || !field.isValid())
            return InclusionState.EXCLUDED;

        InclusionState state = bounds.evaluate(field, indices, null);

        if (state != InclusionState.INCLUDED && state != InclusionState.PARTIALLY)
            return InclusionState.EXCLUDED;
        else
            return InclusionState.PARTIALLY;
    }

    @Override
    public String getName()
    {
        String s;
        
        // The first entry of names wins, then pathName, then an empty string; the result is never
        // null.
        if (!CollectionUtils.isEmpty((Collection) names))
            s = names.get(0);
        else
        if (pathName != null)
            s = pathName;
        else
            s = "";

        return s;
    }

    // the check state the info rows show: its number, and the state in words (GUESS: 1 passed, 0 failed, -1 not checked)
    private String getPriorityLabel()
    {
        return String.valueOf(getPriority());
    }

    private String getPriorityText()
    {
        int state = getPriority();
        // Any value other than 1 or 0, such as −1 or 2, is reported as not checked.
        return state == 1 ? "passed" : state == 0 ? "failed" : "not checked";
    }


    /**
     * Reads the kind stored under six table keys in a fixed order and returns the first one that
     * differs from 1. If the first key gives 1 and the second gives 0, the result is 0. When all
     * six give 1, the result is 1.
     */
    @Override
    public int getPriority()
    {
        int neutral = 1;
        int j;

        j = getKindOf(LabelInfo.normalizeKey(strings[4]));

        if (j != neutral)
            return j;

        j = getKindOf(LabelInfo.normalizeKey(strings[17]));

        if (j != neutral)
            return j;

        j = getKindOf(LabelInfo.normalizeKey(strings[27]));

        if (j != neutral)
            return j;

        j = getKindOf(LabelInfo.normalizeKey(strings[53]));

        if (j != neutral)
            return j;

        j = getKindOf(LabelInfo.normalizeKey(strings[28]));

        if (j != neutral)
            return j;

        j = getKindOf(LabelInfo.normalizeKey(strings[25]));

        if (j != neutral)
            return j;
        else
            return 1;
    }

    @Override
    @RuntimeOnly
    public String getTitle()
    {
        // A fixed title from the table, the same for every instance.
        return strings[39];
    }

    @Override
    @RuntimeOnly
    public String getDisplayName()
    {
        // The display name is a message formatted with no arguments.
        return Messages.format(strings[1], new Object[0]);
    }

    /**
     * After the inherited properties are applied, the style entry is overwritten. Colours, widths,
     * opacity and visibility flags come from Settings5. Transparency 0, fill, outline, detail
     * level 3 and the STANDARD template are fixed. Highlighting applies only to a selected object.
     */
    @Override
    public PropertyMap applyProperties(String name, PropertyMap properties)
    {
        PropertyMap result = super.applyProperties(name, properties);
        StyleProps style = (StyleProps) result.get(strings[11]);
        style.setEdgeColor(Settings5.edgeColor);
        style.setEdgeWidth(Settings5.edgeWidth);
        style.setFillColor(Settings5.fillColor);
        style.setFillOpacity(Settings5.fillOpacity);
        style.transparency = 0.0D;
        style.filled = true;
        style.outlined = true;
        style.detailLevel = 3;
        style.template = TemplateMethod.STANDARD;
        style.highlighted = isSelected() ? Settings5.highlightSelected : false;
        style.showEdges = Settings5.showEdges;
        style.showVertices = Settings5.showVertices;
        style.showNormals = Settings5.showNormals;
        return result;
    }

    @Override
    public boolean tryAutoFit()
    {
        // Auto-fit needs exactly four sampled source points; any other count, such as eight,
        // returns false without changing the object.
        if (sourcePoints.size() != 4)
            return false;

        ListUtil target = getTargetPlane();

        if (target == null)
            return false;
        else
        {
            ListUtil alignedFrame = new ListUtil(target);

            if (VectorMath.dot((Vector3) plane.getZAxis(), (Vector3) alignedFrame.getZAxis()) < 0.0D)
                alignedFrame.flip();

            // The rectangle is rebuilt from the footprint width and length on the oriented target
            // frame.
            points = ShapeFactory.buildPoints(alignedFrame, getFootprintWidth(), getFootprintLength(), 0.040000000000000001D);
            // Here aligned is set before updateGeometry, while alignTo and fitToImage set it
            // afterwards.
            aligned = true;
            updateGeometry();
            savedState = state;
            setDirty(true);
            return true;
        }
    }

    @Override
    public int hitTest(int x, int y, AppearanceProvider appearance, DoublePoint3 point, double radius)
    {
        // Returns the index of the vertex nearest the screen position within the radius, as
        // decided by DistanceCalc, or −1 when there are no points.
        int index = !CollectionUtils.isEmpty((Collection) points) ? DistanceCalc.nearestVertex(x, y, toDisplayPoints(points), null, true, appearance, radius) : -1;
        return index;
    }

    @Override
    public int pickEdge(int x, int y, AppearanceProvider appearance, DoublePoint3 point, double radius)
    {
        // Same as hitTest but over edges; with no points the result is −1.
        int index = !CollectionUtils.isEmpty((Collection) points) ? DistanceCalc.nearestEdge(x, y, toDisplayPoints(points), null, appearance, radius) : -1;
        return index;
    }

    @Override
    public PropertyMap toProperties()
    {
        Settings3[] settings = ShapeFactory.settings();
        // Without points the inherited properties are returned unchanged.
        PropertyMap state = super.toProperties();

        if (points == null)
            return state;

        ArrayList pointList = new ArrayList();
        int i = 0;
        boolean firstPass = settings != null;

        while (firstPass || i < points.size())
        {
            firstPass = false;
            // Each vertex is stored as a new FloatPoint3 built from pointAt(i), under one table
            // key.
            pointList.add(new FloatPoint3(pointAt(i)));
            i++;
        }
        
        state.put(strings[7], pointList);
        return state;
    }

    @Override
    public void applyTransform(RenderContext context, Matrix4Buffer matrix)
    {
        // The point list is read from the legacy value under a table key and restored with the
        // matrix; a null result leaves the object untouched.
        List list = ShapeFactory.restoreList((List) context.getLegacyValue(strings[58]), matrix);

        if (list == null)
            return;

        // The points are replaced before invalidating and rebuilding, so listeners notified
        // afterwards see the new outline.
        points = list;
        invalidate();
        updateGeometry();
        notifyModified();
    }

    @Override
    public void writeData(@ParamMemberTarget DataSink context)
    {
        super.writeData(context);
    }

    @Override
    public boolean readData(DataInputStream stream, String s, String s1)
    {
        return super.readData(stream, s, s1);
    }

    @Override
    public Map<CheckItem, String> getPropertyLabels()
    {
        // Adds labels for the centre coordinates and for the frame columns (axis directions and
        // sizes), all taken from the table.
        Map map = super.getPropertyLabels();
        map.put(CenterProperty.CENTER_X, strings[46]);
        map.put(CenterProperty.CENTER_Y, strings[47]);
        map.put(CenterProperty.CENTER_Z, strings[14]);
        map.put(FrameColumn.DIR_X_X, strings[8]);
        map.put(FrameColumn.DIR_X_Y, strings[10]);
        map.put(FrameColumn.DIR_X_Z, strings[22]);
        map.put(FrameColumn.DIR_Y_X, strings[23]);
        map.put(FrameColumn.DIR_Y_Y, strings[2]);
        map.put(FrameColumn.DIR_Y_Z, strings[60]);
        map.put(FrameColumn.DIR_Z_X, strings[50]);
        map.put(FrameColumn.DIR_Z_Y, strings[40]);
        map.put(FrameColumn.DIR_Z_Z, strings[48]);
        map.put(FrameColumn.WIDTH, strings[19]);
        map.put(FrameColumn.DEPTH, strings[55]);
        map.put(FrameColumn.HEIGHT, strings[45]);
        return map;
    }

    @Override
    public Map<CheckItem, String> getPropertyValues()
    {
        Map map = super.getPropertyValues();
        // Uses the plane selected by 0x1; when it is null, only the inherited values are returned.
        ListUtil target = getPlane(0x1);

        if (target != null)
        {
            FloatPoint3 origin = new FloatPoint3(target.getOrigin());
            // The origin and each axis are converted to world space by the bundle before being
            // reported.
            DoublePoint3 center = getBundle().toWorldPoint(origin, true);
            FloatVector3 xAxis = target.getXAxis();
            FloatVector3 yAxis = target.getYAxis();
            FloatVector3 zAxis = target.getZAxis();
            DoubleVector3 xDir = getBundle().toWorldVector(xAxis, true);
            DoubleVector3 yDir = getBundle().toWorldVector(yAxis, true);
            DoubleVector3 zDir = getBundle().toWorldVector(zAxis, true);
            ReportWriter.putValue(CenterProperty.CENTER_X, Double.valueOf(center.x), map);
            ReportWriter.putValue(CenterProperty.CENTER_Y, Double.valueOf(center.y), map);
            ReportWriter.putValue(CenterProperty.CENTER_Z, Double.valueOf(center.z), map);
            ReportWriter.putValue(FrameColumn.DIR_X_X, Double.valueOf(xDir.x), map);
            ReportWriter.putValue(FrameColumn.DIR_X_Y, Double.valueOf(xDir.y), map);
            ReportWriter.putValue(FrameColumn.DIR_X_Z, Double.valueOf(xDir.z), map);
            ReportWriter.putValue(FrameColumn.DIR_Y_X, Double.valueOf(yDir.x), map);
            ReportWriter.putValue(FrameColumn.DIR_Y_Y, Double.valueOf(yDir.y), map);
            ReportWriter.putValue(FrameColumn.DIR_Y_Z, Double.valueOf(yDir.z), map);
            ReportWriter.putValue(FrameColumn.DIR_Z_X, Double.valueOf(zDir.x), map);
            ReportWriter.putValue(FrameColumn.DIR_Z_Y, Double.valueOf(zDir.y), map);
            ReportWriter.putValue(FrameColumn.DIR_Z_Z, Double.valueOf(zDir.z), map);
            // Width, height and depth are reported as stored, without conversion.
            ReportWriter.putValue(FrameColumn.WIDTH, Double.valueOf(width), map);
            ReportWriter.putValue(FrameColumn.HEIGHT, Double.valueOf(height), map);
            ReportWriter.putValue(FrameColumn.DEPTH, Double.valueOf(depth), map);
        }
        
        return map;
    }

    @Override
    public Stream<CheckItem> getPropertyKeys()
    {
        // The full FrameColumn set follows the inherited keys, matching the labels and values
        // supplied above.
        return Stream.concat(super.getPropertyKeys(), Stream.of(FrameColumn.values()));
    }

    @Override
    public Object getValue(CheckItem column)
    {
        // Columns that are not FrameColumn go to the inherited lookup; a FrameColumn is logged as
        // an error with the class name and column, and null is returned.
        FrameColumn property = column.unwrap(FrameColumn.class);

        if (property == null)
            return super.getValue(column);

        Log.logger.error(strings[52] + getClass().getSimpleName() + strings[0] + column + "");
        return null;
    }

    @Override
    public boolean setValue(CheckItem column, Object value, boolean flag)
    {
        // FrameColumn entries cannot be set: the attempt is logged and false returned, while other
        // columns go to the inherited setter.
        FrameColumn property = column.unwrap(FrameColumn.class);

        if (property == null)
            return super.setValue(column, value, flag);

        Log.logger.error(strings[34] + getClass().getSimpleName() + strings[29] + column + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> getInfoRows(String s)
    {
        // Rows in order: the identifier, two labelled values, the priority number and text, the
        // size, seven fixed label rows, then up to three rows gated by tags.
        ArrayList rows = new ArrayList();
        rows.add(new Pair(strings[15], getIdentifier()));

        Settings3[] settings = ShapeFactory.settings();
        ArrayList keys = new ArrayList();
        keys.add(strings[44]);
        keys.add(strings[41]);
        Iterator iterator = keys.iterator();
        boolean firstPass = settings != null;

        while (firstPass || iterator.hasNext())
        {
            firstPass = false;
            String key = (String) iterator.next();
            String value = getLabel(key);

            // A missing label shows as an empty value rather than null.
            if (value == null)
                value = "";

            rows.add(new Pair(key, value));
        }

        rows.add(new Pair(strings[16], getPriorityLabel()));
        rows.add(new Pair(strings[57], getPriorityText()));
        // Width and height are truncated to thousandths and joined with no separator: width 1.5
        // and height 0.25 give "1500250".
        String size = (int) (1000D * width) + "" + (int) (1000D * height);
        rows.add(new Pair(strings[6], size));
        rows.add(new Pair(strings[5], getLabel(strings[32])));
        rows.add(new Pair(strings[24], getLabel(strings[36])));
        rows.add(new Pair(strings[51], getLabel(strings[43])));
        rows.add(new Pair(strings[54], getLabel(strings[37])));
        rows.add(new Pair(strings[38], getLabel(strings[13])));
        rows.add(new Pair(strings[31], getLabel(strings[18])));
        rows.add(new Pair(strings[21], getLabel(strings[26])));

        // Each of the three optional rows appears only when Settings5 reports its tag for this
        // object.
        if (Settings5.hasTag(strings[3], this))
            rows.add(new Pair(strings[9], getLabel(strings[59])));

        if (Settings5.hasTag(strings[30], this))
            rows.add(new Pair(strings[49], getLabel(strings[35])));

        if (Settings5.hasTag(strings[33], this))
            rows.add(new Pair(strings[61], getLabel(strings[20])));

        return rows;
    }

    /**
     * Needs a complete object, a fitted frame, the inner field, texture info, and an image on
     * layer 0; otherwise it returns false without changes. The image scale and a point filter go
     * to ShapeFactory.fitToImage. Only when that succeeds does the object rebuild, record its
     * state, become aligned and dirty, and invalidate.
     */
    @Override
    public boolean fitToImage()
    {
        if (!isComplete())
            return false;

        if (frame == null)
            return false;

        if (innerField == null)
            return false;

        TextureInfo textureInfo = getTextureInfo();

        if (textureInfo == null)
            return false;

        ListUtil target = getTargetPlane();
        BufferedImage image = getLayer(0).getImage();

        if (image == null)
            return false;

        int imageWidth = image.getWidth();
        // Metres per pixel: a texture 2.0 m wide on a 1000-pixel image gives 0.002.
        double scale = textureInfo.widthMeters / imageWidth;
        final ListUtil innerPlane = innerField.getPlane();

        // accept only points lying on the inner frame and inside the inner outline
        Predicate<DoublePoint3> predicate = point ->
            {
                // A point farther from the inner plane than Settings5.planeTolerance is rejected
                // before the containment test.
                if (Math.abs(innerPlane.signedDistance(point)) > Settings5.planeTolerance)
                    return false;
                else
                    return innerField.contains(point.x, point.y, point.z);
            };
            
        if (!ShapeFactory.fitToImage(image, scale, target, frame, points, width, height, 0.040000000000000001D, predicate))
            return false;

        updateGeometry();
        savedState = state;
        aligned = true;
        setDirty(true);
        invalidate();
        return true;
    }

    // Splits the blob into length-prefixed chunks, decodes each one and stores it from the given index on.
    private static int decodeBlob(String blob, int firstLength, int seed, String[] target, int index)
    {
        // The first chunk's length is a parameter; every later chunk is preceded by one character
        // holding its length.
        int length = firstLength;
        int position = 0;

        while (true)
        {
            char[] chars = blob.substring(position, position + length).toCharArray();

            for (int k = 0; k < chars.length; k++)
                chars[k] = (char) (chars[k] ^ (seed ^ keyAt(k)));

            // Strings are interned, so equal entries share one instance.
            target[index++] = new String(chars).intern();
            position += length;

            // Stops once the position reaches the end and returns the next free slot; a length
            // that overruns the blob makes substring throw.
            if (position >= blob.length())
                return index;

            length = blob.charAt(position);
            position++;
        }
    }

    /**
     * Returns the key for a position; it repeats every seven characters, so position 9 uses case 9
     * % 7 = 2 and returns 72.
     */
    private static int keyAt(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 58;
            case 1:
                return 52;
            case 2:
                return 72;
            case 3:
                return 112;
            case 4:
                return 127;
            case 5:
                return 37;
            default:
                return 86;
        }
    }
}
