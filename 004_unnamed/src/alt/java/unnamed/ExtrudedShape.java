/*
 * Models a selectable shape whose cross-section is either a rectangle or a circle, extending along
 * its frame's local z from -depth to 0. The cross-section is chosen per instance by comparing the
 * attribute str(81) with TYPE_ALIAS. refreshGeometry builds the rendered solid and the base
 * outline from frame, width, height and depth. updateDerivedShape fits a second frame
 * (fittedFrame) and outline to the editable vertices; createDefaultShape, fitToImage, drags and
 * undo restores change those vertices and then rerun it. Distance, picking, collision, drawing and
 * reporting methods read these cached results, and several pair the shape with a partner from
 * SettingsLoader, using isMirrored to decide which side supplies which point or text.
 */
package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Point22;
import geometry.PointBase;
import geometry.Scratch;

import annotations.Bindable;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ExtrudedShape extends BaseSelection {

    public static final int TYPE_CODE = 0x0DB0;
    /**
     * Multiplies the larger fitted side length to give handleTolerance in updateDerivedShape; for
     * lengthU 2 and lengthV 1 the tolerance is 0.15 * 2 = 0.3.
     */
    private static final float SCALE_FACTOR = 0.15f;
    /**
     * Number of points used whenever a circle is sampled, both for the base outline and for the
     * fitted outline of the circular variant.
     */
    public static final int SEGMENT_COUNT = 32;

    /**
     * Filled once by the static block and read only through str, so every index passed to str must
     * be below the 141 slots allocated there.
     */
    private static final String[] STRINGS;
    private static final String LABEL_KEY;
    public static final String TYPE_LABEL;
    public static final String TYPE_ALIAS;

    /**
     * mapProperty only tests whether a property's base name is a key here; properties so named
     * pass through for mirrored shapes and are dropped for the others.
     */
    private static final Map<String, String> keepKeys;
    /**
     * Maps a property base name to a replacement; mapProperty applies it for non-mirrored shapes
     * and drops such properties for mirrored ones.
     */
    private static final Map<String, String> renameMap;

    /**
     * Rebuilt by refreshGeometry from frame and size: the four corners of a width by height
     * rectangle, or SEGMENT_COUNT points on a circle of radius width / 2.
     */
    private List<FloatPoint3> baseVertices = new ArrayList<>();
    /**
     * Set by updateDerivedShape from the edited vertices; it is null from the start of each
     * updateDerivedShape call until a fit succeeds, so readers test it before use.
     */
    private List<FloatPoint3> outlineVertices = new ArrayList<>();
    /**
     * Distance surface over the base outline, used by distanceTo for the rectangular variant when
     * no vertex surface applies.
     */
    private DistanceSurface surface;

    /**
     * Side lengths (rectangle) or diameter (circle, both equal) of the fitted shape; getLengthU
     * and getLengthV return them only once shapeDefined is set.
     */
    private double lengthU;
    private double lengthV;
    /**
     * Solid built by refreshGeometry; it stays null until then, and every reader checks for null.
     */
    private CacheEntry renderedShape = null;
    /**
     * Name last read from attributeSource; getDisplayName returns it when there are no labels.
     */
    private String cachedName = null;

    static {
        // The second unpack starts at the index the first one returns, so both runs fill one table
        // in sequence without overwriting each other.
        String[] table = new String[141];
        int next = unpack("", 53, table, 0);
        unpack("", 92, table, next);
        STRINGS = table;
        LABEL_KEY = str(36);
        TYPE_LABEL = str(22);
        TYPE_ALIAS = str(25);

        keepKeys = new HashMap<>();
        keepKeys.put(str(113), str(78));
        keepKeys.put(str(137), str(0));
        keepKeys.put(str(2), str(33));
        keepKeys.put(str(71), str(126));
        keepKeys.put(str(133), str(13));
        keepKeys.put(str(34), str(127));
        keepKeys.put(str(61), str(128));
        keepKeys.put(str(50), str(59));
        keepKeys.put(str(102), str(26));
        keepKeys.put(str(23), str(88));

        renameMap = new HashMap<>();
        renameMap.put(str(30), str(24));
        renameMap.put(str(74), str(111));
        renameMap.put(str(89), str(35));
        renameMap.put(str(18), str(62));
        renameMap.put(str(72), str(109));
        renameMap.put(str(129), str(104));
        renameMap.put(str(87), str(20));
        renameMap.put(str(52), str(57));
        renameMap.put(str(31), str(114));
        renameMap.put(str(131), str(69));
    }

    // Decodes a packed run of length-prefixed, xor-masked strings into the table.
    private static int unpack(String packed, int key, String[] table, int index) {
        // Each character is xored with the call's key combined with mask[j % 7], where j restarts
        // at 0 for every entry; for example the ninth character of an entry, j = 8, uses mask[1].
        int[] mask = {105, 73, 93, 69, 110, 51, 101};
        // Only the first entry has a fixed length of 4; every later entry is preceded by one
        // character whose value gives its length.
        int length = 4;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ mask[j % 7];
            }
            // intern makes the entries shared canonical instances, so equal strings from the table
            // are the same object.
            table[index++] = new String(chars).intern();
            pos += length;
            // Stops once the read position reaches the end of the packed text, returning the index
            // one past the last slot written.
            if (pos >= packed.length()) {
                return index;
            }
            // The length prefix is the char's numeric value, and pos then skips over it to the
            // entry's first character.
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * No range check of its own: an index outside 0..140 raises ArrayIndexOutOfBoundsException.
     */
    private static String str(int index) {
        return STRINGS[index];
    }

    @Override
    public List<FloatPoint3> getBaseVertices() {
        return baseVertices;
    }

    @Override
    public List<FloatPoint3> getOutlineVertices() {
        return outlineVertices;
    }

    public ExtrudedShape() {
    }

    public ExtrudedShape(AppContext4 app, Project2 project) {
        super(app, project);
    }

    @Override
    public void setup(AppContext4 app, Project2 project) {
        super.setup(app, project);
    }

    @Override
    public void refreshGeometry(KeyedTextStore store) {
        super.refreshGeometry(store);

        // Without an attribute source nothing is rebuilt, and because this return comes before the
        // reset below, the previous renderedShape and base outline are kept.
        if (attributeSource == null) {
            return;
        }
        renderedShape = null;
        // The two centres lie on the local z axis at -depth and 0; the cylinder axis runs between
        // them, so both variants span the same depth.
        DoublePoint3 topCenter = frame.toGlobal(0, 0, -depth);
        DoublePoint3 bottomCenter = frame.toGlobal(0, 0, 0);

        // Rectangular variant: a box centred on the local x and y origin from -width/2 to width/2
        // and -height/2 to height/2, with the first two of its six face flags switched off.
        if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
            renderedShape = new SceneNode(null, getContext());
            ((SceneNode) renderedShape).setBox(frame, -width / 2, -height / 2, -depth, width / 2, height / 2, 0);
            ((SceneNode) renderedShape).setFaces(new boolean[]{false, false, true, true, true, true});
            renderedShape.setVisible(true);
            baseVertices = frame.corners(0, 0, 0, width, height);
            // The distance surface is built from only the first three corners, which fix the
            // parallelogram.
            surface = new ParallelogramSurface(baseVertices.get(0), baseVertices.get(1), baseVertices.get(2));
        } else {
            // Circular variant: a segment between the two centres with radius width / 2 and both
            // caps turned off; update() is called after configuring it and before it is shown.
            renderedShape = new Segment(null, getContext());
            ((Segment) renderedShape).setAxis(topCenter, bottomCenter, 0.5 * width);
            ((Segment) renderedShape).setCaps(new boolean[]{false, false});
            renderedShape.update();
            renderedShape.setVisible(true);
            baseVertices = Arrays.asList(Sampler.circle(frame, 0.5 * width, SEGMENT_COUNT));
            surface = new PolygonSurface(baseVertices, false);
        }

        if (renderedShape != null) {
            renderedShape.setStyle(str(94), false);
            renderedShape.setColor(Color.YELLOW, false, false);
            renderedShape.setMaterial(str(60));
        }

        // getDisplayName falls back to cachedName, so this test runs before cachedName is updated
        // and sees the previous name; the label is set only when nothing is shown, which keeps a
        // label the user already has.
        String name = (String) attributeSource.getValue(str(122));
        if (this.getDisplayName() == null || this.getDisplayName() == "") {
            setLabel(name, false);
        }
        cachedName = name;
    }

    @Override
    public PropertyBag createDimensionInfo() {
        PropertyBag props = new PropertyBag();
        addDimensions(props, -1, getShapeKey(), frame, width, height, fittedFrame, getContext());

        BaseSelection partner = SettingsLoader.findPartner(this);
        Projection coord2 = partner != null ? partner.getFrame(1) : null;

        if (coord2 == null || fittedFrame == null) {
            return props;
        }

        // Whichever side is mirrored, the offset runs between this shape's fitted origin and the
        // partner's frame 1 origin, expressed in the non-mirrored side's frame; mirroring swaps
        // the roles of the two points.
        DoublePoint3 p1 = isMirrored() ? fittedFrame.getOrigin() : coord2.getOrigin();
        DoublePoint3 p2 = isMirrored() ? coord2.getOrigin() : fittedFrame.getOrigin();
        Projection baseCoord = isMirrored() ? frame : partner.frame;

        DoubleVector3 dir = VectorMath.difference((PointBase) p1, (PointBase) p2);
        DoubleVector3 local = baseCoord.toLocalDirection(dir.x, dir.y, dir.z);

        // Absolute values make the result independent of the subtraction order; a local offset of
        // (3, -4, 1) gives projX 3 and projY 4.
        double projX = Math.abs(local.x);
        double projY = Math.abs(local.y);

        props.put(ObjectDesignation.buildKey(str(32), -1, -1, false, false, false, false, false), projX);
        props.put(ObjectDesignation.buildKey(str(53), -1, -1, false, false, false, false, false), projY);

        return props;
    }

    /**
     * Returns 0 whenever the fitted frame, the frame, the partner or the partner's frame 1 is
     * missing.
     */
    @Override
    public double getMinimumClearance() {
        if (fittedFrame == null || frame == null) {
            return 0;
        }

        BaseSelection partner = SettingsLoader.findPartner(this);
        if (partner == null) {
            return 0;
        }

        // partner is known to be non-null at this point, so the conditional always takes its first
        // branch.
        Projection coord2 = partner != null ? partner.getFrame(1) : null;
        if (coord2 == null) {
            return 0;
        }

        DoublePoint3 p1 = isMirrored() ? fittedFrame.getOrigin() : coord2.getOrigin();
        DoublePoint3 p2 = isMirrored() ? coord2.getOrigin() : fittedFrame.getOrigin();
        Projection baseCoord = isMirrored() ? frame : partner.frame;

        DoubleVector3 dir = VectorMath.difference((PointBase) p1, (PointBase) p2);
        DoubleVector3 local = baseCoord.toLocalDirection(dir.x, dir.y, dir.z);

        // Uses the local z component of the same offset as createDimensionInfo and caps the scaled
        // value; with minStepA 0.5 and |z| 4 the candidate is 2, and the result is min(2,
        // minStepB).
        double projZ = Math.abs(local.z);
        return Math.min(SettingsLoader.minStepA * projZ, SettingsLoader.minStepB);
    }

    @Override
    public boolean isSelectable(DragHandle handle, AppearanceOptions options) {
        return !isLocked();
    }

    @Override
    public boolean applyDrag(DragHandle handle, AppearanceOptions options, KeyContext keyContext, int pixelX, int pixelY, DoublePoint3 referencePoint, boolean applyToAll, Context context) {
        boolean moved = false;
        Orientation orientation = new Orientation(options);
        int axis = orientation.primaryIndex;
        // With an orientation extension the drag frame is computed from it; otherwise the fitted
        // frame is used, which may be null before a fit.
        Projection orientationProj = orientation.hasExtension() ? orientation.computeTransform(this) : fittedFrame;
        ViewPair viewPair = new ViewPair(options, new Point22(pixelX, pixelY), new Point22(keyContext.startX, keyContext.startY), getContext());
        DoublePoint3 nearPoint = viewPair.getNear();
        DoublePoint3 farPoint = viewPair.getFar();

        // On axis 2 only the rectangular variant moves, and always unconstrained; the circular
        // variant ignores that axis. On other axes the rectangle honours the handle target's
        // constrained flag and the circle uses the plain drag.
        switch (axis) {
            case 2:
                if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
                    moved = dragShape(handle, orientationProj, nearPoint, farPoint, false);
                }
                break;
            default:
                if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
                    moved = dragShape(handle, orientationProj, nearPoint, farPoint, handle.getTarget() != null && handle.getTarget().constrained);
                } else {
                    moved = drag(handle, orientationProj, nearPoint, farPoint);
                }
        }

        // After a successful move, listeners are told first, then the shape is marked dirty and
        // the fitted frame and outline are recomputed from the moved vertices.
        if (moved) {
            notifyChanged();
            markDirty();
            updateDerivedShape();
        }
        return moved;
    }

    @Override
    public PopupCallback[] getPickGeometry(AppearanceOptions options) {
        // Only the rectangular variant offers the base-class pick geometry; the circular one has
        // none.
        if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
            return super.getPickGeometry(options);
        }
        return Popups.NONE;
    }

    @Override
    public void updateDerivedShape() {
        super.updateDerivedShape();

        // Cleared before any checks so that every early return leaves the shape marked as not
        // fitted, which drawing, distance and dimension code test for.
        fittedFrame = null;
        outlineVertices = null;

        if (vertices != null && shapeDefined) {
            DoubleVector3 normal = PolygonUtils.computeNormal(vertices);
            FloatPoint3 origin = null;
            DoubleVector3 xAxis = null;
            DoubleVector3 yAxis = null;

            // Rectangular fit needs exactly four vertices; for corners (0,0), (2,0), (2,1), (0,1)
            // it gives lengthU 2, lengthV 1 and origin (1, 0.5), the midpoint of the diagonal from
            // vertex 0 to vertex 2.
            if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
                if (vertices.size() != 4) {
                    return;
                }
                lengthU = VectorMath.distance((PointBase) vertices.get(0), (PointBase) vertices.get(1));
                lengthV = VectorMath.distance((PointBase) vertices.get(1), (PointBase) vertices.get(2));

                origin = VectorMath.midpoint(vertices.get(0), vertices.get(2));
                Scratch axisU = VectorMath.direction(vertices.get(0), vertices.get(1));
                Scratch axisV = VectorMath.direction(vertices.get(1), vertices.get(2));

                // Edge directions are projected into the plane of the vertex normal and
                // normalized, so the fitted axes are unit vectors lying in the shape's plane.
                xAxis = VectorMath.projectToPlane(axisU, normal, false);
                xAxis.normalize();
                yAxis = VectorMath.projectToPlane(axisV, normal, false);
                yAxis.normalize();
            } else {
                // Circular fit uses the circumcenter of the first three vertices as centre and
                // twice the distance to vertex 0 as diameter; three points on a circle of radius
                // 1.5 give lengthU = lengthV = 3. Fewer than three vertices leave the shape
                // unfitted.
                if (vertices.size() > 2) {
                    origin = new FloatPoint3(ListFactory.circumcenter(vertices.get(0), vertices.get(1), vertices.get(2)));
                    lengthU = 2 * VectorMath.distance(origin, (PointBase) vertices.get(0));
                    lengthV = lengthU;
                    // The circle has no edge directions, so the frame's own x and y axes are
                    // projected into the vertex plane instead.
                    xAxis = VectorMath.projectToPlane(frame.getAxisX(), normal, false);
                    xAxis.normalize();
                    yAxis = VectorMath.projectToPlane(frame.getAxisY(), normal, false);
                    yAxis.normalize();
                } else {
                    return;
                }
            }

            fittedFrame = new Projection();
            fittedFrame.setOrigin((Tuple3f) origin);
            fittedFrame.setAxes(xAxis, yAxis, false, false);

            if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
                // The rectangle's outline is the vertex list itself, so later changes to vertices
                // show up in the outline too.
                outlineVertices = vertices;
            } else {
                // This block runs only when shapeDefined is set, so getLengthU returns the fitted
                // diameter here rather than width.
                outlineVertices = Arrays.asList(Sampler.circle(fittedFrame, getLengthU() / 2, SEGMENT_COUNT));
            }

            handleTolerance = SCALE_FACTOR * (float) Math.max(lengthU, lengthV);

            updateBounds();
        }
    }

    @Override
    public CacheEntry getRenderedShape() {
        return renderedShape;
    }

    @Override
    public void buildScene(BranchGroup parent, AppearanceOptions options, RenderScope scope) {
        // Selection state and display name are computed once and passed to every drawing call
        // below.
        int selectionState = getSelectionState(true);
        String displayName = getViewLabel(options.getView());
        Orientation orientation = new Orientation(options);

        // With an orientation extension only the outline scene and labels are drawn, and the
        // method returns early.
        if (orientation.hasExtension()) {
            Flags6.addOutlineScene(parent, getOutlineVertices(), getBaseVertices(), frame, options, SettingsLoader.flagCK, false, false, true, getHighlightStyle(), "", true, isSelected(), isHovered(), selectionState, getLineWidth(), -1);
            addLabels(parent, options);
            return;
        }

        // Opacity key by selection state: one value for state 1, another for 0, and a third for
        // any other state.
        String opacity = selectionState == 1 ? str(99) : (selectionState == 0 ? str(82) : str(4));
        Color lineColor = StyleAppearances.toColor(AppearanceOptions.lookup(InteractionState.UNSELECTED, false, opacity, null, options));

        // The solid's quads, the base polyline and the axis marker are drawn only when flagCK is
        // set and a solid exists.
        if (SettingsLoader.flagCK && renderedShape != null) {
            TileEntry controlQuads = renderedShape.render(options, this).second;
            if (controlQuads != null) {
                parent.addChild(controlQuads);
            }

            ShapeFactory2.addPolyline(parent, getBaseVertices(), lineColor, str(75), true, false, 0.0f, false, options, isSelected(), isHovered(), false, displayName);
            // The marker is 0.3 of the smaller size; sizes 2 and 1 give 0.3.
            double markerSize = 0.3 * Math.min(getSizeU(), getSizeV());
            Flags6.addAxisMarker(parent, options, frame, markerSize, 1, str(65), getLineWidth(), isSelected(), isHovered(), displayName);
        }

        // The fitted outline needs at least three points to form a closed polyline.
        if (shapeDefined && getOutlineVertices() != null && getOutlineVertices().size() >= 3) {
            ShapeFactory2.addPolyline(parent, getOutlineVertices(), lineColor, opacity, true, false, 0.0f, false, options, isSelected(), isHovered(), false, displayName);
        }

        addLabels(parent, options);
    }

    @Override
    public void paintOverlay(AppearanceOptions options, Graphics2D graphics) {
        // paintBefore and paintAfter bracket every path through this method, including the early
        // return.
        paintBefore(options, graphics);

        Color handleColor = AppearanceOptions.colorOf(InteractionState.SELECTED_VERTEX, "", getLineWidth(), null, options);

        List<DoublePoint3> points = toPoints(vertices);
        // Handles are skipped when there are no vertices, no frame, or the display level is 1 or
        // below.
        if (CollectionUtils.isEmpty(points) || frame == null || getDisplayLevel() <= 1) {
            paintAfter(options, graphics);
            return;
        }

        Orientation orientation = new Orientation(options);

        if (orientation.hasExtension() || isSelected()) {
            for (int i = 0; i < points.size(); i++) {
                // The active vertex gets a radius 12 handle with composite20; every other vertex
                // gets radius 6 with composite50.
                int radius = i != getActiveVertex() ? 6 : 12;
                Composite composite = i != getActiveVertex() ? StyleAppearances.composite50 : StyleAppearances.composite20;
                ShapePainter.drawHandle(points.get(i), radius, options, graphics, getLineWidth(), handleColor, true, true, composite, false);
            }
        }
        paintAfter(options, graphics);
    }

    @Override
    public List<String> getLabels() {
        return super.getLabels();
    }


    @Override
    public void applyAttributes(List<String> labels, ItemIndex attrs) {
        // After new attributes are applied, the solid is rebuilt without a text store, then the
        // fitted shape, and the view is refreshed last so it shows both.
        super.applyAttributes(labels, attrs);
        refreshGeometry(null);
        updateDerivedShape();
        refreshView();
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        // Before the shape is defined, distances are measured in the frame built from the
        // attributes; afterwards they use the fitted frame.
        Projection referenceCoord = shapeDefined ? fittedFrame : frame;
        double bestDistance = Double.POSITIVE_INFINITY;
        if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
            // parallelogram sides
            DistanceSurface activeSurface = shapeDefined && vertexSurface != null ? vertexSurface : surface;
            // If no surface is valid, bestDistance stays at positive infinity and only the solid
            // can lower it.
            if (activeSurface != null && activeSurface.isValid()) {
                bestDistance = activeSurface.distance(x, y, z);
            }
        } else {
            // The circle distance uses the point's local u and v in the chosen frame against a
            // circle of radius getLengthU() / 2 centred on the origin, taken as an absolute value.
            bestDistance = Math.abs(ListFactory.circleDistance(referenceCoord.localU(x, y, z), referenceCoord.localV(x, y, z), 0, 0, getLengthU() / 2));
        }

        if (renderedShape != null) {
            double fallbackDistance = renderedShape.distanceTo(x, y, z);
            // The solid's distance replaces the outline's when its magnitude is smaller and keeps
            // its sign; an outline distance of 0.4 and a solid distance of -0.1 give -0.1.
            if (Math.abs(fallbackDistance) < Math.abs(bestDistance)) {
                bestDistance = fallbackDistance;
            }
        }
        return bestDistance;
    }

    @Override
    public Body getCollisionShapes() {
        // Combines the solid and the outline polygon when each exists; with neither, an empty body
        // is returned.
        Body shape = new Body();
        if (renderedShape != null) {
            shape.add(renderedShape.getCollisionShape());
        }

        if (!CollectionUtils.isEmpty(getOutlineVertices())) {
            shape.add(Intersections.fromPolygon(getOutlineVertices()));
        }
        return shape;
    }

    @Override
    public List<DoublePoint3> getSnapPoints(DoublePoint3 click) {
        return null;
    }

    @Override
    public String getDisplayName() {
        // Order of preference: the first label, then the name cached by refreshGeometry, then the
        // empty string.
        return CollectionUtils.isEmpty(labels) ? (cachedName != null ? cachedName : "") : labels.get(0);
    }

    @Override
    public int getPriority() {
        // Seven prefixes are checked in a fixed order, and the first whose priority differs from 1
        // is returned; if the first gives 1 and the second gives 3, the result is 3, and 1 is
        // returned when all seven give 1.
        int prio = priorityOf(ObjectDesignation.buildPrefix(str(134)));
        if (prio != 1) return prio;
        prio = priorityOf(ObjectDesignation.buildPrefix(str(132)));
        if (prio != 1) return prio;
        prio = priorityOf(ObjectDesignation.buildPrefix(str(136)));
        if (prio != 1) return prio;
        prio = priorityOf(ObjectDesignation.buildPrefix(str(42)));
        if (prio != 1) return prio;
        prio = priorityOf(ObjectDesignation.buildPrefix(str(1)));
        if (prio != 1) return prio;
        prio = priorityOf(ObjectDesignation.buildPrefix(str(37)));
        if (prio != 1) return prio;
        prio = priorityOf(ObjectDesignation.buildPrefix(str(101)));
        if (prio != 1) return prio;
        return 1;
    }

    @Override
    public String getCaption() {
        return super.getCaption();
    }

    @Override
    @Deprecated
    public String getTypeKey() {
        // The str(80) attribute is checked first and wins over str(56); all comparisons ignore
        // case, and a null str(56) value matches neither case and falls through to getShapeKey.
        String typeKey = getAttribute(str(80));
        if (typeKey != null && str(76).equalsIgnoreCase(typeKey)) {
            return str(5);
        }
        String key = getAttribute(str(56));
        if (str(139).equalsIgnoreCase(key)) {
            return TYPE_LABEL;
        }
        if (str(92).equalsIgnoreCase(key)) {
            return TYPE_ALIAS;
        }
        return getShapeKey();
    }

    @Override
    public Date getStartDate() {
        // Returns the current time on each call, and only for a mirrored shape with an image;
        // getEndDate covers the non-mirrored side.
        return hasImage() && isMirrored() ? new Date() : null;
    }

    @Override
    public Date getEndDate() {
        return hasImage() && !isMirrored() ? new Date() : null;
    }

    public boolean isMirrored() {
        // Mirroring is decided only by the suffix of the identifier.
        return getIdentifier().endsWith(str(119));
    }

    @Override
    protected ObjectDesignation mapProperty(ObjectDesignation property) {
        if (property == null) {
            return null;
        }
        boolean isMirrored = isMirrored();
        ObjectDesignation result = null;

        // Three cases: a renamed key yields, for non-mirrored shapes, a new designation with every
        // occurrence of the base name replaced, and null for mirrored ones; a kept key passes only
        // for mirrored shapes; any other property is returned unchanged.
        String adjustedKey = renameMap.get(property.baseName);
        if (adjustedKey != null) {
            result = isMirrored ? null : new ObjectDesignation(property.designation.replace(property.baseName, adjustedKey));
        } else if (keepKeys.containsKey(property.baseName)) {
            result = isMirrored ? property : null;
        } else {
            result = property;
        }
        return result == null ? null : result;
    }

    @Override
    public String getCombinedName() {
        String selfName = getName();
        BaseSelection partner = SettingsLoader.findPartner(this);
        String partnerName = partner != null ? partner.getName() : null;

        // Names are joined with the separator str(10), the mirrored side's own name placed first.
        return joinTexts(selfName, partnerName, isMirrored(), str(10));
    }

    @Override
    public String getCombinedNotes() {
        boolean isMirrored = isMirrored();
        BaseSelection partner = SettingsLoader.findPartner(this);
        String primary = null;
        String counterpart = null;

        // The mirrored shape puts its own notes first; otherwise the partner's notes come first.
        if (isMirrored) {
            primary = getNotes();
            counterpart = (partner != null ? partner.getNotes() : null);
        } else {
            primary = (partner != null ? partner.getNotes() : null);
            counterpart = getNotes();
        }
        // Both null gives null and both empty gives "", so callers can tell "no notes" from "empty
        // notes".
        if (primary == null && counterpart == null) {
            return null;
        }

        if ("".equals(primary) && "".equals(counterpart)) {
            return "";
        }

        // The newline is added only when both parts are non-blank; "a" and "b" give "a\nb", while
        // a blank first part and "b" give just "b".
        return (!CollectionUtils.isBlank(primary) ? primary : "") + (!CollectionUtils.isBlank(counterpart) ? (CollectionUtils.isBlank(primary) ? counterpart : ("\n" + counterpart)) : "");
    }

    @Override
    public String getCombinedDescription() {
        String selfDesc = getDescription();
        BaseSelection partner = SettingsLoader.findPartner(this);
        String partnerDesc = partner != null ? partner.getDescription() : null;

        return joinTexts(selfDesc, partnerDesc, isMirrored(), "");
    }

    /**
     * When reversed is true, first is placed before second; otherwise the order is swapped.
     */
    private static String joinTexts(String first, String second, boolean reversed, String separator) {
        String primary = null;
        String counterpart = null;

        if (reversed) {
            primary = first;
            counterpart = second;
        } else {
            primary = second;
            counterpart = first;
        }
        if (primary == null && counterpart == null) {
            return null;
        }

        if ("".equals(primary) && "".equals(counterpart)) {
            return "";
        }

        // Unlike the notes join, the separator is always inserted, so "a" with a null counterpart
        // and separator "-" gives "a-".
        return (CollectionUtils.isBlank(primary) ? "" : primary) + separator + (CollectionUtils.isBlank(counterpart) ? "" : counterpart);
    }

    @Override
    @Bindable
    public String getResourceKey() {
        return str(110);
    }

    @Override
    @Bindable
    public String getDisplayTitle() {
        // Maps the type key to one of four message keys, with str(105) used for any key not
        // listed.
        String typeKey = getTypeKey();
        if (typeKey.equals(str(43))) {
            return Messages.get(str(49));
        }
        if (typeKey.equals(TYPE_LABEL)) {
            return Messages.get(str(21));
        }
        if (typeKey.equals(TYPE_ALIAS)) {
            return Messages.get(str(58));
        }
        return Messages.get(str(105));
    }

    @Override
    public PropertyBag exportProperties(String path, PropertyBag properties) {
        // Without a frame nothing is exported and null is returned in place of the property bag.
        if (frame == null) {
            return null;
        }
        properties = super.exportProperties(path, properties);
        String sliceKey = str(107);
        // Relies on the base-class export having stored an ImageSlicer under this key; it is
        // configured in place and returned inside the same bag.
        ImageSlicer slicer = (ImageSlicer) properties.get(sliceKey);
        slicer.fixedShape = true;

        // Slice output goes to a folder named after this shape's id inside the workspace data
        // directory, used both as the source path and as the output directory.
        Path dir = Paths.get(Workspace.getInstance().getDataDirectory(), Long.toString(getId()));

        slicer.sourcePath = dir;
        slicer.baseName = str(84);
        slicer.directory = dir;

        Projection sliceLoc = new Projection(frame);
        // The slicing frame sits at mid-depth, local z = -depth / 2, halfway between the two
        // centres used by refreshGeometry.
        sliceLoc.moveTo((Tuple3d) frame.toGlobal(0, 0, -0.5 * depth));

        slicer.setRegion(sliceLoc);
        slicer.setFrame(sliceLoc, getContext());
        slicer.setWidthRatio(SettingsLoader.tuningBx);
        slicer.setHeightRatio(SettingsLoader.tuningBy);
        slicer.setSpacingX(SettingsLoader.tuningBz);
        slicer.setSpacingY(SettingsLoader.tuningBA);
        slicer.invert = true;
        // Smoothing needs both refinement to be enabled on this shape and the global flagW
        // setting.
        slicer.smooth = isRefinementEnabled() ? SettingsLoader.flagW : false;
        slicer.maxIter = SettingsLoader.countA0;
        slicer.limit = SettingsLoader.factorA4;
        slicer.spread = SettingsLoader.limitA8;
        slicer.mode = 2;
        return properties;
    }

    /**
     * Creates default vertices for the shape in the image frame, then fits them to the image.
     */
    @Override
    public boolean createDefaultShape() {
        if (frame == null) {
            return false;
        }
        Projection recenterSpan = getImageFrame();

        if (recenterSpan == null) {
            return false;
        }

        if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
            // Rectangle: the four corners of a width by height rectangle in the image frame.
            vertices = recenterSpan.corners(0, 0, 0, width, height);
        } else {
            // Circle: three points at 0, 120 and 240 degrees on radius width / 2, which is enough
            // because updateDerivedShape takes the circumcenter of the first three; width 2 gives
            // local points (1, 0), (-0.5, 0.866) and (-0.5, -0.866).
            double r = 0.5 * width;
            vertices = new ArrayList<>();
            vertices.add(new FloatPoint3(recenterSpan.toGlobal(r * Math.cos(0), r * Math.sin(0), 0)));
            vertices.add(new FloatPoint3(recenterSpan.toGlobal(r * Math.cos(2.0 * Math.PI / 3), r * Math.sin(2.0 * Math.PI / 3), 0)));
            vertices.add(new FloatPoint3(recenterSpan.toGlobal(r * Math.cos(4.0 * Math.PI / 3), r * Math.sin(4.0 * Math.PI / 3), 0)));
        }

        // Set before the first updateDerivedShape, which computes a fitted frame only for a
        // defined shape; fitToImage in turn needs that frame.
        shapeDefined = true;

        updateDerivedShape();

        // The result of fitToImage is not checked, so the default vertices remain when fitting
        // fails and the method still returns true.
        fitToImage();
        updateDerivedShape();
        // The state after fitting becomes the saved baseline.
        savedState = currentState;
        shapeDefined = true;
        setModified(true);
        return true;
    }

    /**
     * Moves the vertices onto the plane fitted to the outline traced in the associated image.
     */
    @Override
    public boolean fitToImage() {
        if (!hasImage()) {
            return false;
        }
        if (fittedFrame == null) {
            return false;
        }
        RoutePlan surveyPlan = getSurveyPlan();

        if (surveyPlan == null) {
            return false;
        }

        Projection coordUV = getImageFrame();

        BufferedImage uvImg = getLayer(0).getImage();

        if (uvImg == null) {
            return false;
        }
        int imageWidth = uvImg.getWidth();

        // Scene units per image pixel; a leftWidth of 2.0 across a 1000 pixel wide image gives
        // 0.002.
        double ratio = surveyPlan.leftWidth / imageWidth;

        List<FloatPoint3> corners = null;
        if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
            // The search region is enlarged by spacingD on every side; a width of 1 with spacingD
            // 0.1 gives a span of 1.2.
            Point22 size = new Point22(width + 2 * SettingsLoader.spacingD,
                    height + 2 * SettingsLoader.spacingD);

            corners = ImageRenderer.traceRectangle(uvImg, ratio, coordUV, SettingsLoader.scaleFactor, null, size, null);
        } else {
            double u = 0.5 * width + SettingsLoader.spacingD;
            // For the circle, the search radius is the shape radius plus spacingD.
            corners = ImageRenderer.traceCircle(uvImg, ratio, coordUV, SettingsLoader.scaleFactor, null, u, 0);
        }

        if (CollectionUtils.isEmpty(corners)) {
            return false;
        }

        PlaneFit fit = PlaneFit.fit(corners, Constants.PLANE_FIT_LIMIT, true);
        // Traced points that do not lie within 1E-5 of a single plane, or a fit with no normal,
        // abort the fit and leave the vertices unchanged.
        if (fit.residual > 1E-5) {
            return false;
        }

        if (fit.normal == null) {
            return false;
        }
        List<FloatPoint3> fittedShape = new ArrayList<>();

        // Each vertex is moved along the plane normal onto the fitted plane; one failed
        // intersection aborts the whole update, since vertices is replaced only after the loop.
        for (FloatPoint3 vtx : this.vertices) {
            DoublePoint3 interPoint = VectorMath.intersectLine(fit.point, fit.normal, vtx, fit.normal);
            if (interPoint == null) {
                return false;
            }
            fittedShape.add(new FloatPoint3(interPoint));
        }
        vertices = fittedShape;
        updateDerivedShape();
        savedState = currentState;

        shapeDefined = true;
        setModified(true);
        markDirty();
        return true;
    }

    @Override
    public int findNearestVertex(int pixelX, int pixelY, AppearanceOptions options, DoublePoint3 referencePoint, double maxDistanceSq) {
        // Returns -1 for no vertices; otherwise the index nearest the pixel within maxDistanceSq,
        // searched over the vertices converted to points.
        return CollectionUtils.isEmpty(vertices) ? -1 : DistanceUtils.nearestIndex(pixelX, pixelY, toPoints(vertices), null, options, maxDistanceSq);
    }

    @Override
    public PropertyBag copyState() {
        PropertyBag undoData = super.copyState();

        // Every vertex is copied into a new FloatPoint3, so later edits to the live list do not
        // alter the snapshot.
        List<FloatPoint3> attrVertices = new ArrayList<>(vertices.size());
        for (FloatPoint3 vertex : vertices) {
            attrVertices.add(new FloatPoint3(vertex));
        }
        undoData.put(str(3), attrVertices);

        PickState hotspot = getPickState();
        if (hotspot != null) {
            // The pick index is stored only when a pick state exists.
            undoData.put(str(11), toPickIndex(hotspot.getIndex()));
        }
        return undoData;
    }

    @Override
    public void restoreState(RenderConfig undoData, DoubleMatrix4 transform) {
        // Returns without change when the transform, the data, the stored vertices or the view
        // options are missing.
        if (transform == null || undoData == null) {
            return;
        }

        List<FloatPoint3> sourceVertices = (ArrayList<FloatPoint3>) undoData.getLegacyValue(str(7));
        if (sourceVertices == null) {
            return;
        }

        int vertexIndex = undoData.getLegacyInt(str(98), -1);
        KeyContext context = undoData.getParameters();
        // Without a key context, or with shift not held, ignoreShift is true and is passed as the
        // full-update flag, so all vertices move; holding shift with a stored vertex index moves
        // only that vertex.
        boolean ignoreShift = context == null ? true : !context.shiftDown;
        Object viewInfo = undoData.getOptions();
        if (viewInfo == null) {
            return;
        }

        // The result is written into the live vertex list in place, and follow-up updates run only
        // when moveVertices reports a change.
        if (!moveVertices(sourceVertices, transform, vertexIndex, -1, ignoreShift, null, vertices)) {
            return;
        }
        markDirty();
        updateDerivedShape();
        notifyChanged();
    }

    private static boolean moveVertices(List<FloatPoint3> sourceVertices, DoubleMatrix4 transform,
                                        int vertexIndex, int edgeIndex, boolean fullUpdate,
                                        VertexSink mutator, List<FloatPoint3> targetList) {
        // At least one output, a mutator or a target list, is required.
        if (mutator == null && targetList == null) {
            return false;
        }

        boolean usePartialUpdate = vertexIndex != -1 || edgeIndex != -1;
        List<Integer> affectedIndices = new ArrayList<>();

        // A partial update needs fullUpdate to be false and an index given; a vertex index takes
        // precedence, and an edge moves its two endpoints with wrap-around, so edge 3 of four
        // vertices moves vertices 3 and 0.
        if (!fullUpdate && usePartialUpdate) {
            if (vertexIndex != -1) {
                affectedIndices.add(vertexIndex);
            } else if (edgeIndex != -1) {
                affectedIndices.add(edgeIndex);
                affectedIndices.add((edgeIndex + 1) % sourceVertices.size());
            }
        } else {
            for (int i = 0; i < sourceVertices.size(); i++) {
                affectedIndices.add(i);
            }
        }

        // An empty source list under a full update produces no indices, and false is returned.
        if (CollectionUtils.isEmpty(affectedIndices)) {
            return false;
        }

        for (int index : affectedIndices) {
            FloatPoint3 original = sourceVertices.get(index);
            DoublePoint3 relocated = CoordinateFactory.transform(original, transform);

            if (mutator != null) {
                mutator.accept(index, relocated);
            }
            if (targetList != null) {
                // The target list must have at least as many entries as the largest affected
                // index, since set replaces in place.
                targetList.set(index, new FloatPoint3(relocated));
            }
        }

        return true;
    }

    @Override
    public boolean readFrom(DataInputStream dataIn, String filename, String folder) {
        // The base class reads the stream first; the derived geometry is then rebuilt from the
        // loaded attributes.
        super.readFrom(dataIn, filename, folder);

        boolean importSuccess = true;
        if (filename != null) {
            filename = filename.trim().toLowerCase();
        } else {
            filename = str(93);
        }

        try {
            refreshGeometry(null);
            updateDerivedShape();
            refreshView();
        } catch (Exception exc) {
            Log.logger.debug(Log.stackTrace(exc));
            importSuccess = false;
        }
        return importSuccess;
    }

    @Override
    public Map<PropertyKey3, String> getFieldLabels() {
        Map<PropertyKey3, String> fields = super.getFieldLabels();
        // Adds labels for the centre, the two lengths and the three axis-direction triples on top
        // of the base-class labels.
        fields.put(ShapeField.CENTER_X, str(125));
        fields.put(ShapeField.CENTER_Y, str(140));
        fields.put(ShapeField.CENTER_Z, str(47));
        fields.put(ShapeField.LENGTH_U, str(14));
        fields.put(ShapeField.LENGTH_V, str(138));
        fields.put(ShapeField.DIR_X_X, str(118));
        fields.put(ShapeField.DIR_X_Y, str(45));
        fields.put(ShapeField.DIR_X_Z, str(116));

        fields.put(ShapeField.DIR_Y_X, str(121));
        fields.put(ShapeField.DIR_Y_Y, str(85));
        fields.put(ShapeField.DIR_Y_Z, str(97));

        fields.put(ShapeField.DIR_Z_X, str(28));
        fields.put(ShapeField.DIR_Z_Y, str(51));
        fields.put(ShapeField.DIR_Z_Z, str(55));
        return fields;
    }

    @Override
    public Map<PropertyKey3, String> getFieldValues() {
        Map<PropertyKey3, String> fieldValues = super.getFieldValues();

        ClashContext detailedFormat = getContext();

        Projection refCoord = getFrame(1);

        // Values are written only when frame 1 exists; position and axes are converted to display
        // coordinates first.
        if (refCoord != null) {
            DoublePoint3 centerPos = detailedFormat.toDisplayPoint(refCoord.getPosition(), true);
            Scratch dirVecX = refCoord.getAxisX();
            Scratch dirVecY = refCoord.getAxisY();
            Scratch dirVecZ = refCoord.getAxisZ();

            DoubleVector3 udir = detailedFormat.toDisplayVector(dirVecX, true);
            DoubleVector3 vdir = detailedFormat.toDisplayVector(dirVecY, true);
            DoubleVector3 nameDir = detailedFormat.toDisplayVector(dirVecZ, true);

            ReportWriter.putFormatted(CenterKey.CENTER_X, centerPos.x, fieldValues);
            ReportWriter.putFormatted(CenterKey.CENTER_Y, centerPos.y, fieldValues);
            ReportWriter.putFormatted(CenterKey.CENTER_Z, centerPos.z, fieldValues);

            // The stored fields are written directly, not getLengthU and getLengthV, so they stay
            // 0 until a fit has computed them.
            ReportWriter.putFormatted(ShapeField.LENGTH_U, lengthU, fieldValues);
            ReportWriter.putFormatted(ShapeField.LENGTH_V, lengthV, fieldValues);

            ReportWriter.putFormatted(ShapeField.DIR_X_X, udir.x, fieldValues);
            ReportWriter.putFormatted(ShapeField.DIR_X_Y, udir.y, fieldValues);
            ReportWriter.putFormatted(ShapeField.DIR_X_Z, udir.z, fieldValues);

            ReportWriter.putFormatted(ShapeField.DIR_Y_X, vdir.x, fieldValues);
            ReportWriter.putFormatted(ShapeField.DIR_Y_Y, vdir.y, fieldValues);
            ReportWriter.putFormatted(ShapeField.DIR_Y_Z, vdir.z, fieldValues);

            ReportWriter.putFormatted(ShapeField.DIR_Z_X, nameDir.x, fieldValues);
            ReportWriter.putFormatted(ShapeField.DIR_Z_Y, nameDir.y, fieldValues);
            ReportWriter.putFormatted(ShapeField.DIR_Z_Z, nameDir.z, fieldValues);
        }
        return fieldValues;
    }

    @Override
    public Stream<PropertyKey3> streamPropertyKeys() {
        return Stream.concat(super.streamPropertyKeys(), Stream.of(ShapeField.values()));
    }

    @Override
    public Object getProperty(PropertyKey3 propertyKey) {
        // ShapeField keys can be listed but are not readable here: an error is logged and null is
        // returned, while all other keys go to the base class.
        ShapeField numericKey = propertyKey.as(ShapeField.class);
        if (numericKey == null) {
            return super.getProperty(propertyKey);
        }
        Log.logger.error(str(117) + getClass().getSimpleName() + str(15) + propertyKey + "");
        return null;
    }

    @Override
    public boolean setProperty(PropertyKey3 propertyKey, Object value, boolean isOverride) {
        // Same split as getProperty: writes to ShapeField keys are logged as errors and return
        // false.
        ShapeField numericKey = propertyKey.as(ShapeField.class);
        if (numericKey == null) {
            return super.setProperty(propertyKey, value, isOverride);
        }
        Log.logger.error(str(79) + getClass().getSimpleName() + str(106) + propertyKey + "");
        return false;
    }

    @Override
    public MeshData getHitShape(boolean checkInside, boolean enlarge, double size, int numFacets, double passes, boolean noEnlarge, boolean geom) {
        // Prefers the fitted outline and uses the base outline when no fit exists.
        List<FloatPoint3> shapeVertices = getOutlineVertices() != null ? getOutlineVertices() : getBaseVertices();

        return MeshFactory.fromOutline(shapeVertices, null);
    }

    public MeshData createBoundingBox() {
        // Frame 0 is used when an image exists, otherwise the default frame; the rectangle gives a
        // box and the circle a cylinder of radius getLengthU() / 2.
        Projection coordinateSystem = hasImage() ? getFrame(0) : getDefaultFrame();

        if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
            return MeshFactory.box(coordinateSystem, getLengthU(), getLengthV());
        }
        return MeshFactory.cylinder(coordinateSystem, getLengthU() / 2);
    }

    public MeshData createJunctionShape() {
        // A junction needs a partner of this same class; otherwise null is returned.
        BaseSelection other = SettingsLoader.findPartner(this);
        if (!(other instanceof ExtrudedShape)) {
            return null;
        }
        ExtrudedShape otherShape = (ExtrudedShape) other;

        // Each side prefers its fitted frame and uses its plain frame when unfitted; the partner's
        // frame is inverted before being passed.
        Projection firstCoord = new Projection(fittedFrame != null ? fittedFrame : frame);
        Projection secondCoord = new Projection(otherShape.fittedFrame != null ? otherShape.fittedFrame : otherShape.frame);
        secondCoord.invert();
        // The variant is chosen by this shape's attribute only, and the partner's sizes are read
        // in the same way.
        if (getAttribute(str(81)).equals(TYPE_ALIAS)) {
            return MeshFactory.boxJunction(firstCoord, getLengthU(), getLengthV(), secondCoord, otherShape.getLengthU(), otherShape.getLengthV(), false);
        }
        return MeshFactory.cylinderJunction(firstCoord, getLengthU() / 2, secondCoord, otherShape.getLengthU() / 2, false);
    }

    public double getLengthU() {
        // Before the shape is defined this returns the attribute width; for example width 0.8
        // gives 0.8 until a fit sets lengthU.
        return shapeDefined ? lengthU : width;
    }

    public double getLengthV() {
        return shapeDefined ? lengthV : height;
    }

    @Override
    public List<Pair<String, String>> getInfoRows(String format) {
        BaseSelection partner = SettingsLoader.findPartner(this);

        List<Pair<String, String>> data = new ArrayList<>();
        data.add(new Pair<>(str(8), getTitle()));
        data.add(new Pair<>(str(81), getAttribute(str(81))));
        data.add(new Pair<>(str(38), getAttribute(str(38))));
        data.add(new Pair<>(str(130), getCombinedNotes()));
        // Depth and width in thousandths are truncated to int and joined with no separator; depth
        // 0.25 and width 0.1 give "250100".
        data.add(new Pair<String, String>(str(48), (int) (1000 * depth) + "" + (int) (1000 * width) + ""));

        String shape = getAttributeText(str(108));
        // && binds tighter than ||: the shape text is blanked when the shape is undefined under
        // the "" format, or when a partner exists without an image under the str(83) format.
        if (!shapeDefined && format.equals("") || partner != null && !partner.hasImage() && format.equals(str(83))) {
            shape = "";
        }
        data.add(new Pair<>(str(6), shape));

        // The "" format adds seven rows about this shape and returns; str(77) adds partner rows,
        // each "" when there is no partner; str(86) adds rows only when the group checks match.
        if (format.equals("")) {
            data.add(new Pair<String, String>(str(67), getName()));

            data.add(new Pair<String, String>(str(29), getAttributeText(str(44))));
            data.add(new Pair<String, String>(str(95), getAttributeText(str(68))));

            data.add(new Pair<String, String>(str(91), getAttributeText(str(46))));
            data.add(new Pair<String, String>(str(16), getAttributeText(str(135))));
            data.add(new Pair<String, String>(str(96), getAttributeText(str(115))));

            data.add(new Pair<String, String>(str(12), getAttributeText(str(39))));
            return data;
        }

        if (format.equals(str(77))) {
            data.add(new Pair<String, String>(str(124), partner != null ? partner.getName() : ""));

            data.add(new Pair<String, String>(str(9), partner != null ? partner.getAttributeText(str(73)) : ""));

            data.add(new Pair<String, String>(str(70), partner != null ? partner.getAttributeText(str(112)) : ""));
            data.add(new Pair<String, String>(str(27), partner != null ? partner.getAttributeText(str(41)) : ""));

            data.add(new Pair<String, String>(str(17), partner != null ? partner.getAttributeText(str(54)) : ""));
            data.add(new Pair<String, String>(str(64), partner != null ? partner.getAttributeText(str(40)) : ""));
            data.add(new Pair<String, String>(str(63), partner != null ? partner.getAttributeText(str(123)) : ""));
            return data;
        }

        if (format.equals(str(86))) {
            if (SettingsLoader.matchesGroupOf(str(90), this) || SettingsLoader.matchesGroupOf(str(103), this)) {
                data.add(new Pair<String, String>(str(124), getCombinedName()));

                if (SettingsLoader.matchesGroupOf(str(32), this)) {
                    data.add(new Pair<String, String>(str(19), getAttributeText(str(120))));
                }

                if (SettingsLoader.matchesGroupOf(str(53), this)) {
                    data.add(new Pair<String, String>(str(100), getAttributeText(str(66))));
                }
            }
        }

        return data;
    }

    @Override
    public Hit getIntersection(DoublePoint3 rayOrigin, DoubleVector3 rayDir) {
        // Only the rendered solid is hit-tested; null is returned when the shape is not pickable
        // or no solid has been built.
        if (!isPickable()) {
            return null;
        }

        Hit refinedHit = null;

        if (renderedShape != null) {
            refinedHit = renderedShape.intersect(rayOrigin, rayDir);
        }

        return refinedHit;
    }
}
