package unnamed;

import annotations.Experimental;
import geom.ComplexCoordinate;
import geom.Direction3f;
import geom.Point3;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;
import geom.VectorMath;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A cap surface bounded either by a rectangle of four control points or by a circle through three control points.
 */
public class CurveShape extends BaseObject {

    /**
     * Type ID
     */
    public static final int TYPE_ID = 3504;

    /**
     * Thickness relative to the larger side length
     */
    private static final float THICKNESS_RATIO = 0.15f;

    /**
     * Number of segments used to approximate circles
     */
    public static final int SEGMENT_COUNT = 32;

    private static final String DEFAULT_KEY;

    /**
     * Keys kept only on the reversed side
     */
    private static final Map<String, String> keepKeys;

    /**
     * Keys renamed on the forward side and dropped on the reversed side
     */
    private static final Map<String, String> renameMap;

    /**
     * Type
     */
    public static final String TYPE_NAME_PRIMARY;

    public static final String TYPE_NAME_SECONDARY;

    private static final String[] stringTable;

    static {
        final String[] table = new String[141];
        int count = 0;

        // Two encoded blocks of length-prefixed chunks, each decoded with its own key
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0003';
        int key = 122;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000e';
            key = 45;
            lastBlock = true;
            pos = -1;
        }

        stringTable = table;
        DEFAULT_KEY = table[6];
        TYPE_NAME_SECONDARY = table[33];
        TYPE_NAME_PRIMARY = table[52];

        keepKeys = new HashMap<>();
        keepKeys.put(table[41], table[21]);
        keepKeys.put(table[37], table[68]);
        keepKeys.put(table[118], table[91]);
        keepKeys.put(table[1], table[82]);
        keepKeys.put(table[57], table[8]);
        keepKeys.put(table[112], table[38]);
        keepKeys.put(table[16], table[49]);
        keepKeys.put(table[17], table[73]);
        keepKeys.put(table[76], table[132]);
        keepKeys.put(table[39], table[43]);

        renameMap = new HashMap<>();
        renameMap.put(table[25], table[34]);
        renameMap.put(table[90], table[28]);
        renameMap.put(table[29], table[92]);
        renameMap.put(table[20], table[26]);
        renameMap.put(table[77], table[35]);
        renameMap.put(table[117], table[137]);
        renameMap.put(table[107], table[119]);
        renameMap.put(table[138], table[2]);
        renameMap.put(table[10], table[122]);
        renameMap.put(table[71], table[69]);
    }

    /**
     * Outline of the shape on the base plane, set on rebuild.
     */
    private List<Point33> vertices;

    /**
     * Outline of the built shape on the built plane; null until built.
     */
    private List<Point33> outlineVertices;

    /**
     * Projection used for distance tests on rectangles.
     */
    private Field2 surface;

    // the same test on the built rectangle, through its control points
    private Field2 builtProjection;

    /**
     * Built length U (the diameter for a circle)
     */
    private double lengthU;

    /**
     * Built length V (the diameter for a circle)
     */
    private double lengthV;

    /**
     * Solid shown for the shape
     */
    private Item3 shapeNode = null;

    /**
     * Label read from the parameters on rebuild
     */
    private String label = null;

    /**
     * Points picked for the shape: the corners of a rectangle, or three points on a circle
     */
    private List<Point33> controlPoints;

    /**
     * Requested size along U and V, and the depth below the base plane
     */
    private double sizeU;
    private double sizeV;
    private double depth;

    /**
     * Plane of the built shape; set when built
     */
    private Plane builtPlane;
    private boolean built;

    /**
     * Thickness of the drawn outline, relative to the built size
     */
    private float thickness;

    /**
     * Returns the outline on the base plane.
     */
    @Override
    public java.util.List<Point33> getVertices() {
        return this.vertices;
    }

    /**
     * Returns the outline of the built shape.
     */
    @Override
    public java.util.List<Point33> getOutlineVertices() {
        return this.outlineVertices;
    }

    public CurveShape() {
        this.vertices = new ArrayList<>();
        this.outlineVertices = new ArrayList<>();
    }

    public CurveShape(EventBus bus, AppContext4 context) {
        super(bus, context);
        this.vertices = new ArrayList<>();
        this.outlineVertices = new ArrayList<>();
    }

    @Override
    public void setup(EventBus bus, AppContext4 context) {
        super.setup(bus, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void rebuild(final MultiValueStore store) {
        super.rebuild(store);
        if (parameters == null) {
            return;
        }
        // Create symbolic surface geometry
        this.shapeNode = null;

        final Point32 dp1 = basePlane.toGlobal(0.0, 0.0, -depth);
        final Point32 dp2 = basePlane.toGlobal(0.0, 0.0, 0.0);

        // A rectangle becomes a box, anything else a cylinder
        if (getParameter(stringTable[23]).equals(stringTable[33])) {
            this.shapeNode = new OrientedBoxShape(null, getContext());
            ((OrientedBoxShape) this.shapeNode).setBox(basePlane, -sizeU / 2.0,
                    -sizeV / 2.0, -depth, sizeU / 2.0, sizeV / 2.0, 0.0);
            final boolean[] faces = new boolean[6];
            faces[2] = true;
            faces[3] = true;
            faces[4] = true;
            faces[5] = true;
            ((OrientedBoxShape) this.shapeNode).setFaces(faces);
            this.shapeNode.setVisible(true, false);

            this.vertices = basePlane.rectangle(0.0, 0.0, 0.0, sizeU, sizeV);
            this.surface = new ShapeCollector(this.vertices, false);
        } else {
            this.shapeNode = new Portfolio(null, getContext());
            ((Portfolio) this.shapeNode).setAxis(dp1, dp2, 0.5 * sizeU);
            final boolean[] caps = new boolean[2];
            ((Portfolio) this.shapeNode).setCaps(caps);
            this.shapeNode.update();
            this.shapeNode.setVisible(true, false);

            this.vertices = Arrays.asList(Tessellator.circle(basePlane, 0.5 * sizeU, CurveShape.SEGMENT_COUNT));
            this.surface = new ShapeCollector(this.vertices, false);
        }

        // Set default properties
        if (this.shapeNode != null) {
            this.shapeNode.setStyle(stringTable[79], false);
            this.shapeNode.setColor(Color.YELLOW, false, false);
            this.shapeNode.setTitle(stringTable[64]);
        }

        // Extract values
        final String str = (String) parameters.get(stringTable[53]);

        // Update component name if necessary
        if (getDisplayName() == null || "".equals(getDisplayName())) {
            setName(str, false);
        }

        this.label = str;
    }

    /**
     * Writes CurveShape diagnostic fields to a property map.
     */
    @Override
    public Settings2 createAttributes() {
        final Settings2 result = new Settings2();

        // Export default field results
        writeAttributes(result, -1, getTypeName(), basePlane, sizeU, sizeV, builtPlane, getContext());

        // Get opposing surface
        final BaseObject paired = Settings4.getPairedComponent(this);

        Plane pairedPlane = (paired != null) ? paired.getPlane(1) : null;
        if (pairedPlane == null || builtPlane == null) {
            return result;
        }
        final Point32 cp1 = isReversed() ? builtPlane.getCenter() : pairedPlane.getCenter();
        final Point32 cp2 = isReversed() ? pairedPlane.getCenter() : builtPlane.getCenter();

        // Calculate and export depth by surface convention
        final Plane reference = isReversed() ? this.basePlane : paired.basePlane;
        final Vector3 offset = new Vector3(VectorMath.difference((ComplexCoordinate) cp1, (ComplexCoordinate) cp2));
        final Vector3 localOffset = reference.toLocalVector(offset.x, offset.y, offset.z);

        final double depthX = Math.abs(localOffset.x);
        final double depthY = Math.abs(localOffset.y);

        result.put(EntryDescriptor.buildKey(stringTable[48], -1, -1, false, false, false, false, false),
                Double.valueOf(depthX));
        result.put(EntryDescriptor.buildKey(stringTable[18], -1, -1, false, false, false, false, false),
                Double.valueOf(depthY));

        return result;
    }

    /**
     * Returns the scaled distance along the normal between this shape and its paired shape, capped at the maximum.
     *
     * @return Depth as absolute value; 0.0 if no paired shape.
     */
    @Override
    public double getJointDepth() {
        // Ensure positional data
        if (builtPlane == null || basePlane == null) {
            return 0.0;
        }

        // Get opposing surface
        final BaseObject paired = Settings4.getPairedComponent(this);
        if (paired == null) {
            return 0.0;
        }

        final Plane pairedPlane = (paired != null) ? paired.getPlane(1) : null;
        if (pairedPlane == null) {
            return 0.0;
        }

        // Get points and vector between components
        final Point32 cp1 = isReversed() ? builtPlane.getCenter() : pairedPlane.getCenter();
        final Point32 cp2 = isReversed() ? pairedPlane.getCenter() : builtPlane.getCenter();

        // Calculate depth by surface convention
        final Plane reference = isReversed() ? this.basePlane : paired.basePlane;
        final Vector3 offset = new Vector3(VectorMath.difference((ComplexCoordinate) cp1, (ComplexCoordinate) cp2));
        final double depthZ = Math.abs(reference.toLocalVector(offset.x, offset.y, offset.z).z);

        return Math.min(Settings5.gapFactor * depthZ, Settings5.maxGap);
    }

    /**
     * A CurveShape is selectable unless it is locked.
     */
    @Override
    public boolean isSelectable(final ConstraintManager manager, final AppearanceProvider options) {
        if (isLocked()) {
            return false;
        }
        return true;
    }

    /**
     * Determines if a point selects a CurveShape.
     *
     * @param manager Selection constraint manager
     * @param options View options
     * @param event   Active mouse event
     * @param ix      The x-coordinate being tested for selection
     * @param iy      The y-coordinate being tested for selection
     *
     * @return True if the object is found at this location, otherwise false
     */
    @Override
    public boolean dragVertex(final ConstraintManager manager, final AppearanceProvider options, final MouseEvent2 event,
                                final int ix, final int iy, final Point32 left, final boolean isFirst, Locator locator) {
        boolean selected = false;

        // Get local tool state
        final OrientationHelper helper = new OrientationHelper(options);
        final int mode = helper.axisX;

        // Check selection using plane projection corresponding to transformation mode
        final Plane plane = (!helper.hasDetails()) ? builtPlane : helper.orientationOf(this);

        // Get viewed coordinates
        final ViewPair view = new ViewPair(options, new Point3(
                ix, iy), new Point3(
                event.x, event.y), getContext());
        final Point32 left1 = view.getSecondView();
        final Point32 left3 = view.getFirstView();

        switch (mode) {
            case 2:
                if (getParameter(stringTable[126]).equals(stringTable[55])) {
                    selected = hitTest(manager, plane, left1, left3, false);
                }
                break;
            default:
                // Check bounds of face primitive
                if (getParameter(stringTable[23]).equals(stringTable[33])) {
                    final boolean leftClicked = manager.getCurrentEvent() != null
                            && manager.getCurrentEvent().manipulationHistory;
                    selected = hitTest(manager, plane, left1, left3, leftClicked);
                } else {
                    selected = hitTest(manager, plane, left1, left3);
                }
                break;
        }

        // Update object selection status
        if (selected) {
            notifyChanged();
            clearAuxiliaryData();
            updateGeometry();
        }
        return selected;
    }

    /**
     * Returns array of all child nodes eligible for selection
     */
    @Override
    public TransformMode[] getChildren(final AppearanceProvider options) {
        // Rectangles keep the default children
        if (getParameter(stringTable[23]).equals(stringTable[33])) {
            return super.getChildren(options);
        }
        return Tool.TRANSLATE_MODES;
    }

    /**
     * Recomputes the built plane, side lengths and outline from the control points.
     */
    @Override
    public void updateGeometry() {
        super.updateGeometry();

        // Clear invalidated properties
        this.builtPlane = null;
        this.builtProjection = null;
        this.outlineVertices = null;

        if (this.controlPoints == null || !this.built) {
            return;
        }

        final Vector3 n = ListMath.normalOf(this.controlPoints);

        Point33 origin = null;
        Vector3 df = null, dg = null;

        // Rectangle from four points, circle through three
        if (getParameter(stringTable[23]).equals(stringTable[33])) {
            if (this.controlPoints.size() != 4) {
                return;
            }

            this.lengthU = VectorMath.distance((ComplexCoordinate) this.controlPoints.get(0),
                    (ComplexCoordinate) this.controlPoints.get(1));
            this.lengthV = VectorMath.distance((ComplexCoordinate) this.controlPoints.get(1),
                    (ComplexCoordinate) this.controlPoints.get(2));
            origin = new Point33(VectorMath.midpoint(this.controlPoints.get(0), this.controlPoints.get(2))); // Diagonal
            final Direction3f n1 = new Direction3f(VectorMath.direction(this.controlPoints.get(0), this.controlPoints.get(1)));
            final Direction3f n2 = new Direction3f(VectorMath.direction(this.controlPoints.get(1), this.controlPoints.get(2)));

            df = VectorMath.cross(n1, n, false);
            df.normalize();
            dg = VectorMath.cross(n2, n, false);
            dg.normalize();
        } else {
            if (this.controlPoints.size() <= 2) {
                return;
            }

            origin = new Point33(SamplePoints.circumcenter(this.controlPoints.get(0), this.controlPoints.get(1),
                    this.controlPoints.get(2)));

            this.lengthU = 2.0 * VectorMath.distance(origin, (ComplexCoordinate) this.controlPoints.get(0));
            this.lengthV = this.lengthU; // Circle: equal lengths

            df = VectorMath.cross(this.basePlane.getAxisX(), n, false);
            dg = VectorMath.cross(this.basePlane.getAxisY(), n, false);
            df.normalize();
            dg.normalize();
        }

        // Plane at the center with the in-plane axes
        this.builtPlane = new Plane();
        this.builtPlane.setOrigin((Tuple3f) origin);
        this.builtPlane.setAxes(df, dg, false, false);

        if (getParameter(stringTable[23]).equals(stringTable[33])) {
            this.outlineVertices = this.controlPoints;
            this.builtProjection = new ShapeCollector(this.controlPoints, false);
        } else {
            this.outlineVertices = Arrays.asList(
                    Tessellator.circle(this.builtPlane,
                            getEffectiveLengthU() / 2.0, CurveShape.SEGMENT_COUNT));
        }

        // Update thickness
        this.thickness = CurveShape.THICKNESS_RATIO * (float) Math.max(this.lengthU, this.lengthV);

        onGeometryChanged();
    }

    /**
     * Returns CurveShape's solid
     */
    @Override
    public Item3 getShape() {
        return this.shapeNode;
    }

    /**
     * Adds CurveShape components to the 3D scene.
     */
    @Override
    public void addToScene(final BranchGroup group, final AppearanceProvider options, final Tool2 tool) {
        final int type = getDisplayMode(true);
        final String selectionId = getSelectionId(options.getView());

        // In edit mode only the editable outline is drawn
        if (new OrientationHelper(options).hasDetails()) {
            ShapeBuilder2.addEditOutline(group, getOutlineVertices(), getVertices(), basePlane, options,
                    Settings5.showSurfaces, false, false, true, getRenderStyle(), "", true, isHighlighted(),
                    getLineStyle(), type, getViewScale(), -1);
            addDecorations(group, options);
            return;
        }

        // Define color range
        final String faceColor = (type == 1) ? stringTable[94]
                : ((type == 0) ? stringTable[115]
                : stringTable[89]);
        final Color faceC = AppearanceFactory.vectorToColor(AppearanceProvider.findColor(HandleState.UNSELECTED,
                false, faceColor, null, options));

        if (Settings5.showSurfaces && this.shapeNode != null) {
            final SceneNode2 node = this.shapeNode.createNode(options, this).id;
            if (node != null) {
                group.addChild(node);
            }

            final List dimensions = getVertices();
            LineRenderer.addPolyline(group, dimensions, faceC,
                    stringTable[9],
                    true, false, 0.0f, false, options,
                    isHighlighted(), getLineStyle(),
                    false, selectionId);

            final double length = 0.3 * Math.min(getSizeX(), getSizeY());
            ShapeBuilder2.drawArrowhead(group, options, basePlane,
                    length, 1,
                    stringTable[123], getViewScale(), isHighlighted(),
                    getLineStyle(), selectionId);
        }

        // Show the built outline
        if (this.built && getOutlineVertices() != null && getOutlineVertices().size() >= 3) {
            LineRenderer.addPolyline(group, getOutlineVertices(),
                    faceC, faceColor, true, false, 0.0f, false, options,
                    isHighlighted(), getLineStyle(), false, selectionId);
        }

        addDecorations(group, options);
    }

    /**
     * Renders CurveShape vertex guides
     */
    @Override
    public void paintOverlay(final AppearanceProvider options, final Graphics2D graphics) {
        paintGuides(options, graphics);

        // Get color for render type
        final Color backC = AppearanceProvider.getVertexColor(HandleState.SELECTED_VERTEX,
                "", getViewScale(), null, options);

        // Control points in screen coordinates
        final List dimensions = toScreenPoints(this.controlPoints);

        // Only labels if no display data
        if (CollectionUtil.isEmpty((Collection) dimensions) || this.basePlane == null || getDetailLevel() <= 1) {
            paintLabels(options, graphics);
            return;
        }

        if (!new OrientationHelper(options).hasDetails() && !isHighlighted()) {
            paintLabels(options, graphics);
            return;
        }

        // Draw a marker for each point, larger for the selected one
        for (int i = 0; i < dimensions.size(); i++) {
            final int vertexSize = i != getSelectedVertex() ? 6 : 12;
            final Composite alpha =
                    (i != getSelectedVertex()) ? AppearanceFactory.mediumAlpha
                            : AppearanceFactory.lightAlpha;
            Painter.drawVertex((Point32) dimensions.get(i),
                    vertexSize, options, graphics, getViewScale(),
                    backC, true, true, alpha, false);
        }

        paintLabels(options, graphics);
    }

    @Override
    public java.util.List<String> getSummaryLines() {
        return super.getSummaryLines();
    }

    /**
     * Finalize model file data
     *
     * @param lines   List of property lines read from the model
     * @param account Account of the loaded model
     */
    @Override
    public void onLoaded(final java.util.List<String> lines, final Account account) {
        super.onLoaded(lines, account);
        rebuild(null);
        updateGeometry();
        updateBounds();
    }

    /**
     * Returns unique numeric id for parametric component
     *
     * @return Component type ID
     */
    @Override
    public int getTypeId() {
        return CurveShape.TYPE_ID;
    }

    /**
     * Returns the distance of a point to the shape: the rectangle projection or the circle, then the solid if
     * that is closer.
     */
    @Override
    public double distanceTo(final double x, final double y, final double z) {
        final Plane plane = built ? builtPlane : basePlane;
        double delta = Double.POSITIVE_INFINITY;

        if (getParameter(stringTable[23]).equals(stringTable[33])) {
            final Field2 p = (built && this.builtProjection != null) ? this.builtProjection : this.surface;
            if (p != null && p.isValid()) {
                delta = p.distance(x, y, z);
            }
        } else {
            delta = Math.abs(SamplePoints.distanceToCircle(plane.localX(x, y, z),
                    plane.localY(x, y, z), 0.0, 0.0, getEffectiveLengthU() / 2.0));
        }

        // Determine distance from the solid, if closer
        if (this.shapeNode != null) {
            final double b = this.shapeNode.distanceTo(x, y, z);
            delta = (Math.abs(b) < Math.abs(delta)) ? b : delta;
        }

        return delta;
    }

    /**
     * Returns CurveShape's local bounds
     */
    @Override
    public Bounds getBounds() {
        final Bounds bounds = new Bounds();

        if (this.shapeNode != null) {
            bounds.include(this.shapeNode.getBounds());
        }

        final java.util.List<Point33> shape = getOutlineVertices();
        if (!CollectionUtil.isEmpty((Collection) shape)) {
            final Bounds cbounds = BoundsMath.fromPoints(shape);
            bounds.include(cbounds);
        }

        return bounds;
    }

    /**
     * CurveShape has no snap points of its own.
     */
    @Override
    public List<Point32> getSnapPoints(final Point32 cp) {
        return null;
    }

    /**
     * Returns the first name, else the label read on rebuild, else an empty string.
     */
    @Override
    public String getDisplayName() {
        if (CollectionUtil.isEmpty((Collection) labels)) {
            return (this.label != null) ? this.label : "";
        }
        return labels.get(0);
    }

    /**
     * Returns the first priority that differs from the default of 1.
     */
    @Override
    public int getPriority() {
        int priority = getPriorityOf(EntryDescriptor.forName(stringTable[83]));
        if (priority != 1) {
            return priority;
        }

        priority = getPriorityOf(EntryDescriptor.forName(stringTable[5]));
        if (priority != 1) {
            return priority;
        }

        priority = getPriorityOf(EntryDescriptor.forName(stringTable[66]));
        if (priority != 1) {
            return priority;
        }

        priority = getPriorityOf(EntryDescriptor.forName(stringTable[85]));
        if (priority != 1) {
            return priority;
        }

        priority = getPriorityOf(EntryDescriptor.forName(stringTable[67]));
        if (priority != 1) {
            return priority;
        }

        priority = getPriorityOf(EntryDescriptor.forName(stringTable[121]));
        if (priority != 1) {
            return priority;
        }

        priority = getPriorityOf(EntryDescriptor.forName(stringTable[60]));
        if (priority != 1) {
            return priority;
        }

        return 1;
    }

    @Override
    public String getCategory() {
        return super.getCategory();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public String getKind() {
        // Check cross-component labels
        final String relation = getParameter(stringTable[120]);
        if (relation != null && stringTable[50].equalsIgnoreCase(relation)) {
            return stringTable[19];
        }

        // Check profile mode label
        final String interiorMode = getParameter(stringTable[23]);

        if (stringTable[128].equalsIgnoreCase(interiorMode)) {
            return stringTable[52];
        } else if (stringTable[33].equalsIgnoreCase(interiorMode)) {
            return stringTable[33];
        }

        return getTypeName();
    }

    /**
     * Returns the current time for an attached, reversed CurveShape.
     *
     * @return Current system time, or null otherwise
     */
    @Override
    public Date getStartDate() {
        if (isAttached() && isReversed()) {
            return new Date();
        }
        return null;
    }

    /**
     * Returns the current time for an attached, forward CurveShape.
     *
     * @return Current system time, or null otherwise
     */
    @Override
    public Date getEndDate() {
        if (isAttached() && !isReversed()) {
            return new Date();
        }
        return null;
    }

    /**
     * Returns true if the identifier of this CurveShape carries the reverse suffix.
     */
    public boolean isReversed() {
        return getIdentifier().endsWith(stringTable[109]);
    }

    /**
     * Returns the entry to use for the given one on this side, or null if it does not apply here.
     *
     * @param mainPath Entry on the referent construction path
     *
     * @return Entry for this side, or null
     */
    @Override
    protected EntryDescriptor remapEntry(final EntryDescriptor mainPath) {
        if (mainPath == null) {
            return null;
        }

        final boolean reversed = isReversed();
        EntryDescriptor entry = null;

        // Change name used for shared reference
        final String renamed = CurveShape.renameMap.get(mainPath.name);
        if (renamed != null) {
            entry = reversed ? null : new EntryDescriptor(mainPath.source.replace(mainPath.name, renamed));
        } else {
            // Retain override only for reverse path
            if (CurveShape.keepKeys.containsKey(mainPath.name)) {
                entry = reversed ? mainPath : null;
            } else {
                entry = mainPath;
            }
        }

        if (entry == null) {
            return null;
        }

        return entry;
    }


    /**
     * {@inheritDoc}
     * <p>
     * Joins the captions of this and the paired shape in side order.
     */
    @Override
    public String getStartLabel() {
        final BaseObject paired = Settings4.getPairedComponent(this);

        return CurveShape.joinWith(
                getCaption(), (paired != null) ? paired.getCaption() : null,
                isReversed(), stringTable[0]);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Joins the notes of this and the paired shape in side order, one per line.
     */
    @Override
    public String getNotes() {
        final boolean reversed = isReversed();
        final BaseObject paired = Settings4.getPairedComponent(this);

        final String end;
        final String start;
        if (reversed) {
            end = getNote();
            start = (paired != null) ? paired.getNote() : null;
        } else {
            end = (paired != null) ? paired.getNote() : null;
            start = getNote();
        }

        if (end == null && start == null) {
            return null;
        } else if ("".equals(start) && "".equals(end)) {
            return "";
        }

        String notes = !CollectionUtil.isBlank(end)
                ? end : "";
        if (!CollectionUtil.isBlank(start)) {
            notes = CollectionUtil.isBlank(notes) ? start : notes + "\n" + start;
        }

        return notes;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Joins the details of this and the paired shape in side order.
     */
    @Override
    public String getDetails() {
        final boolean reversed = isReversed();
        final BaseObject paired = Settings4.getPairedComponent(this);

        return CurveShape.joinWith(
                getDetailText(), (paired != null) ? paired.getDetailText() : null,
                reversed, "");
    }

    /**
     * Joins the specified strings
     *
     * @param one     First subject
     * @param two     Second subject
     * @param reverse true to put <code>one</code> first, otherwise <code>two</code> comes first
     * @param delim   String to insert between the two, regardless of order
     *
     * @return Composite string
     */
    private static String joinWith(final String one, final String two, final boolean reverse,
                                   final String delim) {
        String end = null;
        String start = null;

        if (reverse) {
            end = one;
            start = two;
        } else {
            end = two;
            start = one;
        }

        if (start == null && end == null) {
            return null;
        } else if ("".equals(start) && "".equals(end)) {
            return "";
        }

        return ((CollectionUtil.isBlank(end)) ? "" : end) + delim +
                ((CollectionUtil.isBlank(start)) ? "" : start);
    }

    /**
     * Returns key used to access help topic.
     */
    @Experimental
    @Override
    public String getHelpKey() {
        return stringTable[61];
    }

    /**
     * Returns a descriptive tooltip appropriate to the current kind.
     */
    @Experimental
    @Override
    public String getTooltip() {
        final String kind = getKind();
        if (kind.equals(stringTable[40])) {
            return Messages.format(stringTable[27], new Object[0]);
        } else if (kind.equals(stringTable[52])) {
            return Messages.format(stringTable[106], new Object[0]);
        } else if (kind.equals(stringTable[33])) {
            return Messages.format(stringTable[22], new Object[0]);
        }
        return Messages.format(stringTable[42], new Object[0]);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Adds the style settings for the shape's top plane.
     */
    @Override
    public Settings2 exportTo(final String key, final Settings2 output) {
        if (basePlane == null) {
            return null;
        }

        final Settings2 result = super.exportTo(key, output);

        final StyleSettings style = (StyleSettings) result.get(stringTable[125]);

        style.recompute = true;

        // Cache path for this object
        final Path texturePath = AppPaths.getInstance().getCacheDirectory().resolve(getId());
        style.cachePath = texturePath;
        style.textureName = stringTable[78];
        style.texturePath = texturePath;

        // Plane halfway through the depth
        final Plane plane = new Plane(basePlane);
        plane.setOrigin((Tuple3d) basePlane.toGlobal(0.0, 0.0, -0.5 * depth));
        style.setPlane(plane);
        style.setPlane(plane, getContext());

        // Export default design constants
        style.setMarginLeft(Settings4.marginLeft);
        style.setMarginTop(Settings4.marginTop);
        style.setMarginRight(Settings4.marginRight);
        style.setMarginBottom(Settings4.marginBottom);

        // Generate raised edges
        style.raisedEdges = true;
        style.raised = isEmbossed() ? Settings4.raiseEdges : false;
        style.edgeColor = Settings4.edgeColor;
        style.edgeWidth = Settings4.edgeWidth;
        style.edgeDepth = Settings4.edgeDepth;
        style.edgeMode = 2;

        return result;
    }

    /**
     * Assigns default control points on the reference plane, then tries to fit them to the image.
     *
     * @return True if component was changed by operation
     */
    @Override
    public boolean initFromTemplate() {
        if (basePlane == null) {
            return false;
        }
        final Plane plane = getReferencePlane();
        if (plane == null) {
            return false;
        }

        // Rectangle corners, or three points on a circle
        if (getParameter(stringTable[23]).equals(stringTable[33])) {
            this.controlPoints = plane.rectangle(0.0, 0.0, 0.0, sizeU, sizeV);
        } else {
            final double radiusV = 0.5 * sizeU;
            this.controlPoints = new ArrayList<>();
            this.controlPoints.add(new Point33(plane.toGlobal(radiusV * Math.cos(0.0 * (Math.PI / 3)),
                    radiusV * Math.sin(0.0 * (Math.PI / 3)), 0.0)));
            this.controlPoints.add(new Point33(plane.toGlobal(radiusV * Math.cos(2.0 * (Math.PI / 3)),
                    radiusV * Math.sin(2.0 * (Math.PI / 3)), 0.0)));
            this.controlPoints.add(new Point33(plane.toGlobal(radiusV * Math.cos(4.0 * (Math.PI / 3)),
                    radiusV * Math.sin(4.0 * (Math.PI / 3)), 0.0)));
        }

        this.built = true;
        updateGeometry();
        fitToImage();

        updateGeometry();
        this.builtRevision = this.revision;
        this.built = true;

        setModified(true);

        return true;
    }

    /**
     * Moves the control points onto the line fitted to the edges found in the image.
     */
    @Override
    public boolean fitToImage() {
        if (!isAttached()) return false;

        if (this.builtPlane == null) {
            return false;
        }

        final SavePaths contour = getImageScale();
        if (contour == null) {
            return false;
        }

        final Plane referencePlane = getReferencePlane();
        final BufferedImage refImage = getLayer(0).getImage();
        if (refImage == null) {
            return false;
        }

        // Units per pixel
        final int imageWidth = refImage.getWidth();
        final double scale = contour.minValue / imageWidth;

        List paths = null;

        // Scan around the shape, widened by the margin
        if (getParameter(stringTable[23]).equals(stringTable[33])) {
            final Point3 max = new Point3(
                    sizeU + 2.0 * Settings5.margin,
                    sizeV + 2.0 * Settings5.margin);
            paths = ImageEdgeScanner.scan(refImage, scale, referencePlane,
                    Settings5.tolerance, null, max, null);
        } else {
            final double minRadius = 0.5 * sizeU + Settings5.margin;
            paths = ImageEdgeScanner.scan(refImage, scale, referencePlane,
                    Settings5.tolerance, null, minRadius, 0.0);
        }

        if (CollectionUtil.isEmpty((Collection) paths)) {
            return false;
        }

        final Intercept intercept = Intercept.fromSamples(paths,
                Constants.fitTolerance, true);

        if (intercept.distance > 1e-05 || intercept.direction == null) {
            return false;
        }

        // Move points onto the fitted line
        final java.util.List<Point33> newDimensions = new ArrayList<>();
        for (final Point33 inputPoint : this.controlPoints) {
            final Point32 outputPoint = VectorMath.projectOntoLine(intercept.position,
                    intercept.direction, inputPoint, intercept.direction);
            if (outputPoint == null) {
                return false;
            }

            newDimensions.add(new Point33(outputPoint));
        }

        // Update points
        this.controlPoints = newDimensions;
        updateGeometry();

        this.builtRevision = this.revision;
        this.built = true;

        setModified(true);
        clearAuxiliaryData();

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int findNearest(final int x, final int y, final AppearanceProvider options, final Point32 offset,
                           final double tolerance) {
        if (CollectionUtil.isEmpty((Collection) this.controlPoints)) {
            return -1;
        }
        final java.util.List<Point32> dimensions = toScreenPoints(this.controlPoints);
        return Picker.nearest(x, y, dimensions, null, options, tolerance);
    }

    /**
     * Outputs CurveShape control points and marker as a property map.
     */
    @Override
    public Settings2 serialize() {
        final Settings2 result = super.serialize();

        // Output control points
        final java.util.List<Point33> copies = new ArrayList<>(this.controlPoints.size());
        for (final Point33 point : this.controlPoints) {
            copies.add(new Point33(point));
        }

        result.put(stringTable[136], copies);

        // Save marker location
        final PickState2 setting = getPickState();
        if (setting != null) {
            result.put(stringTable[110], Integer.valueOf(toLocalIndex(setting.getSceneVertex())));
        }

        return result;
    }

    /**
     * Moves the control points read from the context by the given transform.
     */
    @Override
    public void applyTransform(final DrawContext context, final Transform transform) {
        if (transform == null || context == null) {
            return;
        }

        final ArrayList<Point33> points = (ArrayList<Point33>)
                context.getLegacyValue(stringTable[140]);
        if (points == null) {
            return;
        }

        // Get recorded manipulator vertex, if applicable
        final int activeVertex = context.getLegacyInt(stringTable[62], -1);
        final MouseEvent2 mode = context.getTool();
        final boolean animate = mode == null ? true : !mode.manipulationHistory;
        if (context.getTarget() == null) {
            return;
        }

        if (CurveShape.updatePoints(points, transform, activeVertex, -1,
                animate, null, this.controlPoints)) {
            clearAuxiliaryData();
            updateGeometry();
            notifyChanged();
        }
    }

    /**
     * Applies a transform to the chosen points: all of them if <code>animate</code> is set or no index is given,
     * else the primary index, else the previous index and the point after it.
     *
     * @param newDimensions    Source points
     * @param transform        Transform to apply
     * @param primaryIndex     Index to move, or -1
     * @param previousIndex    Index to move with its successor, or -1
     * @param animate          true to move all points
     * @param listener         Told of every moved point, if set
     * @param newShapeVertices List that receives the moved points, if set
     *
     * @return False if there is neither a listener nor a target list, or no point was chosen
     */
    private static boolean updatePoints(final java.util.List<Point33> newDimensions,
                                        final Transform transform, final int primaryIndex,
                                        final int previousIndex, final boolean animate,
                                        final ComponentSyncListener listener,
                                        final java.util.List<Point33> newShapeVertices) {
        if (listener == null && newShapeVertices == null) {
            return false;
        }

        final boolean hasIndex = primaryIndex != -1 || previousIndex != -1;

        final java.util.List<Integer> indices = new ArrayList<>();

        if (animate || !hasIndex) {
            for (int index = 0; index < newDimensions.size(); index++) {
                indices.add(index);
            }
        } else if (primaryIndex != -1) {
            indices.add(primaryIndex);
        } else if (previousIndex != -1) {
            indices.add(previousIndex);
            indices.add((previousIndex + 1) % newDimensions.size());
        }

        if (CollectionUtil.isEmpty((Collection) indices)) {
            return false;
        }

        for (final int index : indices) {
            final Point32 newLocation = GeometryUtils.apply(
                    newDimensions.get(index),
                    transform);
            if (listener != null) {
                listener.pointMoved(index, newLocation);
            }
            if (newShapeVertices != null) {
                newShapeVertices.set(index, new Point33(newLocation));
            }
        }

        return true;
    }

    /**
     * Reads CurveShape and rebuilds it.
     */
    @Override
    public boolean read(final DataInputStream dis, final String key, final String value) {
        super.read(dis, key, value);

        final String value1 = (value != null) ? value : stringTable[113];
        value1.trim().toLowerCase();

        // Apply data
        try {
            rebuild(null);
            updateGeometry();
            updateBounds();
        } catch (final Exception e) {
            Log.logger.debug(Log.format(e));
            return false;
        }
        return true;
    }

    /**
     * Returns field labels exposed by a CurveShape.
     */
    @Override
    public Map<PropertyKey, String> getPropertyLabels() {
        final Map<PropertyKey, String> properties = super.getPropertyLabels();

        properties.put(CurveShapeField.CENTER_X, stringTable[134]);
        properties.put(CurveShapeField.CENTER_Y, stringTable[127]);
        properties.put(CurveShapeField.CENTER_Z, stringTable[47]);

        properties.put(CurveShapeField.LENGTH_U, stringTable[108]);
        properties.put(CurveShapeField.LENGTH_V, stringTable[105]);

        properties.put(CurveShapeField.DIR_X_X, stringTable[54]);
        properties.put(CurveShapeField.DIR_X_Y, stringTable[88]);
        properties.put(CurveShapeField.DIR_X_Z, stringTable[111]);

        properties.put(CurveShapeField.DIR_Y_X, stringTable[32]);
        properties.put(CurveShapeField.DIR_Y_Y, stringTable[44]);
        properties.put(CurveShapeField.DIR_Y_Z, stringTable[86]);

        properties.put(CurveShapeField.DIR_Z_X, stringTable[99]);
        properties.put(CurveShapeField.DIR_Z_Y, stringTable[135]);
        properties.put(CurveShapeField.DIR_Z_Z, stringTable[97]);

        return properties;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Adds center, lengths and axes of the built plane in the shape's coordinate system.
     */
    @Override
    public Map<PropertyKey, String> getPropertyValues() {
        final Map<PropertyKey, String> props = super.getPropertyValues();

        final CoordinateSystem system = getContext();

        final Plane plane = getPlane(1);
        if (plane != null) {
            final Point32 c = system.toLocal(plane.getOrigin(), true);

            final Direction3f v0 = plane.getAxisX();
            final Direction3f v1 = plane.getAxisY();
            final Direction3f v2 = plane.getAxisZ();

            final Vector3 dc0 = system.toLocal(v0, true);
            final Vector3 dc1 = system.toLocal(v1, true);
            final Vector3 dc2 = system.toLocal(v2, true);

            // Center
            FieldMaps.putValue(CenterKey.CENTER_X, Double.valueOf(c.x), props);
            FieldMaps.putValue(CenterKey.CENTER_Y, Double.valueOf(c.y), props);
            FieldMaps.putValue(CenterKey.CENTER_Z, Double.valueOf(c.z), props);

            // Lengths
            FieldMaps.putValue(CurveShapeField.LENGTH_U, Double.valueOf(this.lengthU), props);
            FieldMaps.putValue(CurveShapeField.LENGTH_V, Double.valueOf(this.lengthV), props);

            // Vectors
            FieldMaps.putValue(CurveShapeField.DIR_X_X, Double.valueOf(dc0.x), props);
            FieldMaps.putValue(CurveShapeField.DIR_X_Y, Double.valueOf(dc0.y), props);
            FieldMaps.putValue(CurveShapeField.DIR_X_Z, Double.valueOf(dc0.z), props);

            FieldMaps.putValue(CurveShapeField.DIR_Y_X, Double.valueOf(dc1.x), props);
            FieldMaps.putValue(CurveShapeField.DIR_Y_Y, Double.valueOf(dc1.y), props);
            FieldMaps.putValue(CurveShapeField.DIR_Y_Z, Double.valueOf(dc1.z), props);

            FieldMaps.putValue(CurveShapeField.DIR_Z_X, Double.valueOf(dc2.x), props);
            FieldMaps.putValue(CurveShapeField.DIR_Z_Y, Double.valueOf(dc2.y), props);
            FieldMaps.putValue(CurveShapeField.DIR_Z_Z, Double.valueOf(dc2.z), props);
        }

        return props;
    }

    /**
     * Returns key set of property values used by CurveShape.
     */
    @Override
    public Stream<PropertyKey> streamKeys() {
        return Stream.concat(super.streamKeys(), Stream.of(CurveShapeField.values()));
    }

    /**
     * Returns property by key. The shape's own keys cannot be read and are logged as errors.
     *
     * @return The value, or null for the shape's own keys
     */
    @Override
    public Object getProperty(final PropertyKey key) {
        final CurveShapeField field = key.as(CurveShapeField.class);

        if (field != null) {
            Log.logger.error(CurveShape.stringTable[130]
                    + getClass().getSimpleName()
                    + CurveShape.stringTable[72] + key + "");
            return null;
        }

        return super.getProperty(key);
    }

    /**
     * Sets a property. The shape's own keys cannot be set and are logged as errors.
     *
     * @param key    ID key of field
     * @param value  Value to assign key
     * @param update Passed on to the superclass
     *
     * @return True if a value was set, otherwise false
     */
    @Override
    public boolean setProperty(final PropertyKey key, final Object value, final boolean update) {
        final CurveShapeField field = key.as(CurveShapeField.class);

        if (field != null) {
            Log.logger.error(CurveShape.stringTable[95]
                    + getClass().getSimpleName()
                    + CurveShape.stringTable[59] + key + "");
            return false;
        } else {
            return super.setProperty(key, value, update);
        }
    }

    /**
     * Returns the section of the built outline, or of the unbuilt one if not built.
     */
    @Override
    public Context getSection(final boolean useOriginalCoordinates, boolean offsetToAdjacent, double position, int dir,
                              double meshDeflection, boolean isLimitedSurface, boolean isCrossIgnored) {
        return GeometryBuilder.fromPolygon(getOutlineVertices() != null ? getOutlineVertices() : getVertices(), null);
    }

    /**
     * Returns the profile of this shape on its plane.
     */
    public Context getProfile() {
        Plane plane = isAttached() ? getPlane(0) : getDefaultPlane();

        if (getParameter(stringTable[23]).equals(stringTable[33])) {
            return GeometryBuilder.rectangle(plane, getEffectiveLengthU(), getEffectiveLengthV());
        }
        return GeometryBuilder.circle(plane, getEffectiveLengthU() / 2.0);
    }

    /**
     * Returns the profile joining this shape and its paired CurveShape, or null if the pair is not a CurveShape.
     */
    public Context getPairedProfile() {
        final BaseObject paired = Settings4.getPairedComponent(this);
        if (!(paired instanceof CurveShape)) {
            return null;
        }

        // The paired plane is flipped to face this one
        final Plane ownPlane = new Plane((builtPlane != null) ? builtPlane : basePlane);
        final Plane pairedPlane = new Plane(
                (((CurveShape) paired).builtPlane != null) ? ((CurveShape) paired).builtPlane
                        : ((CurveShape) paired).basePlane);
        pairedPlane.flip();

        if (getParameter(stringTable[23]).equals(stringTable[33])) {
            return GeometryBuilder.rectangles(ownPlane, getEffectiveLengthU(), getEffectiveLengthV(),
                    pairedPlane, ((CurveShape) paired).getEffectiveLengthU(),
                    ((CurveShape) paired).getEffectiveLengthV(), false);
        }
        return GeometryBuilder.circles(ownPlane, getEffectiveLengthU() / 2.0,
                pairedPlane, ((CurveShape) paired).getEffectiveLengthU() / 2.0, false);
    }

    /**
     * Returns the built length U when built, else the nominal one.
     */
    public double getEffectiveLengthU() {
        return built ? lengthU : sizeU;
    }

    /**
     * Returns the built length V when built, else the nominal one.
     */
    public double getEffectiveLengthV() {
        return built ? lengthV : sizeV;
    }

    /**
     * Returns labels and values shown for this component; more entries are added depending on the detail text.
     *
     * @param detailText Detail text selecting the extra entries
     *
     * @return List of property key-value pairs
     */
    @Override
    public List<Pair<String, String>> getInfoPairs(final String detailText) {
        final BaseObject paired = Settings4.getPairedComponent(this);
        final List<Pair<String, String>> props = new ArrayList<>();

        // Add name and notes
        props.add(new Pair(stringTable[129], getTitle()));
        final String typeKey = stringTable[23];
        props.add(new Pair(typeKey, getParameter(typeKey)));
        final String materialKey = stringTable[30];
        props.add(new Pair(materialKey, getParameter(materialKey)));
        props.add(new Pair(stringTable[84], getNotes()));

        final String dimensions = (int) (1000.0 * depth) + "" + (int) (1000.0 * sizeU);
        props.add(new Pair(stringTable[70], dimensions));

        String value = formatParameter(stringTable[24]);
        if (!built && detailText.equals("")
                || (paired != null && !paired.isAttached()
                && detailText.equals(stringTable[131]))) {
            value = "";
        }
        props.add(new Pair(stringTable[63], value));

        // Extra entries depend on the detail text
        switch (detailText.hashCode()) {
            case 80:
                if (detailText.equals("")) {
                    props.add(new Pair(stringTable[74], getCaption()));
                    props.add(new Pair(stringTable[11], formatParameter(stringTable[31])));
                    props.add(new Pair(stringTable[4], formatParameter(stringTable[100])));
                    props.add(new Pair(stringTable[45], formatParameter(stringTable[98])));
                    props.add(new Pair(stringTable[51], formatParameter(stringTable[93])));
                    props.add(new Pair(stringTable[14], formatParameter(stringTable[7])));
                    props.add(new Pair(stringTable[36], formatParameter(stringTable[58])));
                }
                break;
            case 2622:
                if (detailText.equals(stringTable[65])) {
                    props.add(new Pair(stringTable[102], (paired != null) ? paired.getCaption() : ""));
                    props.add(new Pair(stringTable[3],
                            (paired != null) ? paired.formatParameter(stringTable[114]) : ""));
                    props.add(new Pair(stringTable[12],
                            (paired != null) ? paired.formatParameter(stringTable[96]) : ""));
                    props.add(new Pair(stringTable[124],
                            (paired != null) ? paired.formatParameter(stringTable[139]) : ""));
                    props.add(new Pair(stringTable[15],
                            (paired != null) ? paired.formatParameter(stringTable[56]) : ""));
                    props.add(new Pair(stringTable[46],
                            (paired != null) ? paired.formatParameter(stringTable[133]) : ""));
                    props.add(new Pair(stringTable[116],
                            (paired != null) ? paired.formatParameter(stringTable[13]) : ""));
                }
                break;
            case 2044322:
                if (detailText.equals(stringTable[103])) {
                    if (Settings4.hasValueFor(stringTable[75], this)
                            || Settings4.hasValueFor(stringTable[81], this)) {
                        props.add(new Pair(stringTable[102], getStartLabel()));

                        if (Settings4.hasValueFor(stringTable[48], this)) {
                            props.add(new Pair(stringTable[87], formatParameter(stringTable[104])));
                        }

                        if (Settings4.hasValueFor(stringTable[18], this)) {
                            props.add(new Pair(stringTable[101], formatParameter(stringTable[80])));
                        }
                    }
                }
                break;
            default:
                break;
        }

        return props;
    }

    @Override
    public Intersection intersectWith(final Point32 rayStart, final Vector3 rayDirection) {
        if (!isPickable()) {
            return null;
        }
        Intersection intersection = null;
        if (shapeNode != null) {
            intersection = shapeNode.intersect(rayStart, rayDirection);
        }
        return intersection;
    }
}
