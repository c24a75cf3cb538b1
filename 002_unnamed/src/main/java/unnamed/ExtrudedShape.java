/*
 * Models a closed polygon pushed out along the normal of its base plane by one height, so the top
 * ring repeats the bottom ring. The bottom vertices live in the superclass attribute store.
 * updateGeometry rebuilds everything derived from them: the top ring, bounds, base matrices,
 * projected 2D points and the per-side quads and frames. Most readers, such as picking,
 * containment, rendering, mesh export and binary output, use those derived lists, so
 * updateGeometry has to run after a change and before they are used. Vertex indices below the
 * bottom count n address bottom vertices and n..2n-1 address top vertices. Faces are numbered 0
 * for the bottom, 1..n for the sides and n+1 for the top.
 */
package unnamed;

import geometry.Bounded;
import geometry.ClipItem;
import geometry.FloatVector3;
import geometry.Interval;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector3Base;

import annotations.NonNull;
import annotations.Nullable;
import annotations.Localized;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A polygon extruded along the normal of its plane by a single height, so the top face has the same shape
 * as the bottom face.
 */
public class ExtrudedShape extends Rectangle2 {

    /**
     * Same number that getTypeId returns as a literal; keep the two equal if either changes.
     */
    public static final int TYPE_ID = 3419;
    public static final int SIDE_BOTTOM = 1;
    public static final int SIDE_TOP = 2;

    /**
     * Stored in unscaled local units. Every setter takes the absolute value, clamps it to at least
     * Params.MIN_SIZE and divides by getScale(), and getHeight(false) multiplies back. For
     * example, a requested 2.0 at scale 0.5 is stored as 4.0 and reported as 2.0.
     */
    private float height = 0;
    /**
     * Both lists hold local coordinates. Entry i of the top list is entry i of the bottom list
     * offset along the base-plane normal by height, so the pair at index i is a vertical edge.
     */
    private List<Point3f> bottomVertices, topVertices;
    /**
     * Screen-space projections of the two rings through getBaseTransform2. They are filled only by
     * updateGeometry and are read by intersects and drawShape.
     */
    private List<Point32> bottomPoints, topPoints;
    /**
     * The three lists below hold one entry per side and are rebuilt together in updateGeometry.
     * Each side's entry comes from getSideVertices, which walks the vertices in reversed order.
     */
    private List<List<Point3f>> sideVertexPairs;
    private List<List<Point32>> sidePointPairs;
    private List<Frame2> sideFrames;
    /**
     * Lookup table of labels, property keys and messages, filled once by the static block and read
     * only by index.
     */
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // Up to 150 entries are decoded from two encoded sources. Each part is XOR-decoded and
        // stored, and the character right after a part gives the length of the next one. When the
        // first source runs out, the loop switches to the second source with a new key and a new
        // first length. The second time a source runs out, the loop ends.
        String[] decoded = new String[150];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first part. Later lengths are read from the data itself.
        char partLength = '\u001b';
        // Starts at -1 so that the increment at the top of the loop puts the first part at offset
        // 0. For later parts the same increment steps past the length character.
        int position = -1;
        int key = 121;
        boolean lastBlock = false;
        while (true) {
            position++;
            // Copies the part so that its characters can be decoded in place.
            char[] chars = data.substring(position, position + partLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                // The mask repeats every seven characters, by position within the part, and is
                // combined with the current key.
                switch (k % 7) {
                    case 0:
                        mask = 126;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                // XOR with key ^ mask undoes an XOR with the same values, so encoding and decoding
                // are the same operation.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            // Interning lets equal table entries share one instance.
            decoded[count++] = new String(chars).intern();
            // Moves to the character that holds the next part's length.
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // Reached only when the current source has no length left. After the second source
            // this ends the loop.
            if (lastBlock)
                break;
            // Resets the position and key for the second source and marks it as the last one.
            data = "";
            dataLength = "".length();
            partLength = '\b';
            position = -1;
            key = 53;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    public ExtrudedShape() {
        // Sets the superclass flags for a closed, configured, editable, resizable loop without
        // side support. The two-argument constructor sets the same five flags.
        super.closedLoop = true;
        super.configured = true;
        super.editable = true;
        super.resizable = true;
        super.supportsSides = false;
    }

    public ExtrudedShape(AppContext3 context, AppContext6 core) {

        // The superclass constructor runs first, so the five flags below overwrite whatever it
        // left, and both ways of creating the shape start alike.
        super(context, core);

        super.closedLoop = true;
        super.configured = true;
        super.editable = true;
        super.resizable = true;
        super.supportsSides = false;

    }

    /**
     * Rebuilds the base from a point list. The points are reordered by the exterior indices that
     * ShapeCollector finds, then oriented so that the base frame normal agrees with the reference
     * normal, reversing the outline and holes when it does not. The result is stored through
     * super.setVertices and the clamped height is kept. The method returns without any change when
     * the points are empty or when no exterior or frame is found.
     */
    public void setFromBase(List<Point3f> basePoints, List<VertexGroup> holes, FloatVector3 normal, double height,
                            boolean autoFixBase) {

        if (CollectionUtils.isEmpty(basePoints))
            return;

        ShapeCollector surface = new ShapeCollector(basePoints, false);
        List<Integer> orderedIndices = surface.getExteriorIndices();
        Frame2 orientedFrame = surface.getFrame();

        if (CollectionUtils.isEmpty(orderedIndices) || orientedFrame == null)
            return;

        List<Point3f> orientedPoints = new ArrayList<>();

        // Only points named by the exterior index list are kept, in that list's order.
        for (Integer index : orderedIndices)
            orientedPoints.add(basePoints.get(index));

        FloatVector3 orientedNormal = new FloatVector3(orientedFrame.getNormal());

        // With no normal given, the frame's own normal is the reference, so orientation can only
        // change through a negative height.
        FloatVector3 referenceNormal = (normal != null ? new FloatVector3(normal) : new FloatVector3(orientedNormal));

        // A negative height flips the reference. The base is then wound the other way, which puts
        // the extrusion on the opposite side once the height is stored as a positive value. For
        // example, height -3 with no normal makes the dot product below negative, so the points
        // are reversed.
        if (height < 0)
            referenceNormal.negate();

        List<VertexGroup> orientedHoles = holes;

        if (VectorMath.dot((Vector3Base) orientedNormal, (Vector3Base) referenceNormal) < 0) {

            orientedPoints = PolygonUtil.reverse(orientedPoints, 0);

            if (!CollectionUtils.isEmpty(orientedHoles)) {

                // Holes are rebuilt into a new list, each reversed like the outline, so the outer
                // ring and holes keep the same relative winding.
                List<VertexGroup> points2 = new ArrayList<>();

                for (VertexGroup group : orientedHoles) {
                    List<Point3f> holePointList = PolygonUtil.reverse(group.getPoints(), 0);
                    points2.add(new VertexGroup(holePointList));
                }

                orientedHoles = points2;
            }
        }

        super.setVertices(orientedPoints, orientedHoles, false);

        // Only sets fixedBase; it never clears it, so a shape that once had a fixed rectangular
        // base keeps the flag here.
        if (ShapeValidator.isRectangle(orientedPoints, Params.MIN_SIZE) && autoFixBase)
            fixedBase = true;

        // Example: height -3 at scale 2 stores max(3, MIN_SIZE) / 2, which is 1.5 when MIN_SIZE is
        // smaller than 3.
        this.height = (float) Math.max(Math.abs(height), Params.MIN_SIZE) / getScale();

    }

    @Override
    @Deprecated
    public boolean parseSettings(String lines) {

        // Empty or null input counts as valid and changes nothing.
        if (lines == null || "".equals(lines))
            return true;

        KeyTable table = LineRenderer.parse(lines);
        boolean valid = true;

        if (table == null)
            return valid;

        // NEGATIVE_INFINITY marks a key that was not seen. A value that parses to negative
        // infinity therefore counts as missing.
        float height1 = Float.NEGATIVE_INFINITY, height2 = Float.NEGATIVE_INFINITY, depth = Float.NEGATIVE_INFINITY;

        for (Object item : table.entries()) {

            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            String lowerKey = key.toLowerCase();

            // Keys are compared in lower case against three table entries. Any other key makes the
            // result false, but parsing continues. A value that is not a number throws
            // NumberFormatException out of this method.
            if (lowerKey.equals(STRINGS[138]))
                height1 = Float.parseFloat(value);
            else if (lowerKey.equals(STRINGS[33]))
                height2 = Float.parseFloat(value);
            else if (lowerKey.equals(STRINGS[11]))
                depth = Float.parseFloat(value);
            else
                valid = false;

        }

        // Size and height are applied only when all three keys were present, so a partial set
        // leaves the shape as it was but can still return true.
        if (height1 != Float.NEGATIVE_INFINITY && height2 != Float.NEGATIVE_INFINITY && depth != Float.NEGATIVE_INFINITY) {
            super.setSize(Math.max(Math.abs(height1), Params.MIN_SIZE) / getScale(), Math.max(Math.abs(height2), Params.MIN_SIZE) / getScale());
            this.height = (float) Math.max(Math.abs(depth), Params.MIN_SIZE) / getScale();
        }

        return valid;

    }

    /**
     * Returns new copies of the four corners of a side, in the order top, bottom, next bottom,
     * next top. The side index goes through reverseIndices: with n=4, side 0 uses vertices 3 and
     * 2, and side 3 uses vertices 0 and 3. The stored points are never modified. Returns null when
     * either ring is missing or the index is past the ring size.
     */
    private List<Point3f> getSideVertices(int index, boolean actualCS) {

        List<Point3f> points = null;
        List<Point3f> bottomPoints = this.bottomVertices;
        List<Point3f> topPoints = this.topVertices;

        if (bottomPoints == null || index >= bottomPoints.size())
            return null;

        if (topPoints == null || index >= topPoints.size())
            return null;

        int len = bottomPoints.size();

        // Reversed so that side order matches the side frames and the side drag in dragFace.
        List<Integer> reverseIndexMapping = reverseIndices(len);

        points = new ArrayList<>();

        points.add(new Point3f(topPoints.get(reverseIndexMapping.get(index))));                      // top
        points.add(new Point3f(bottomPoints.get(reverseIndexMapping.get(index))));                   // bottom
        points.add(new Point3f(bottomPoints.get(reverseIndexMapping.get((index + 1) % len)))); // bottom
        points.add(new Point3f(topPoints.get(reverseIndexMapping.get((index + 1) % len))));    // top

        if (!actualCS) {
            // Transforms the copies, the stored points stay as they are
            Matrix4 m = getTransform();
            for (Point3f point : points)
                m.transform(point);
        }

        return points;
    }

    /**
     * Returns the length of the given side, scaled unless actualCS is true.
     */
    private double getSideDistance(int index, boolean actualCS) {

        // Returns 0 when there is no base surface. Otherwise the edge index is reversed like the
        // side vertices, so with n=4, side 0 asks the base surface for edge 3.
        if (baseSurface == null)
            return 0;

        int len = bottomVertices.size();

        List<Integer> reverseIndices = reverseIndices(len);

        return baseSurface.getEdgeLength(reverseIndices.get(index)) * (actualCS ? 1 : getScale());
    }

    /**
     * Looks up the frame stored for a side through the reversed index. With n=4, side 0 returns
     * sideFrames[3]. Returns null before updateGeometry has built the frames.
     */
    private Frame2 getSideFrame(int i) {

        if (sideFrames == null)
            return null;

        int len = bottomVertices.size();

        List<Integer> reverseIndices = reverseIndices(len);

        return sideFrames.get(reverseIndices.get(i));

    }

    /**
     * Maps each side index to the vertex index in reversed order.
     */
    private static List<Integer> reverseIndices(int len) {

        // Example: len 4 gives [3, 2, 1, 0]. Len 0 gives an empty list.
        List<Integer> reverseIndexMapping = new ArrayList<>();

        for (int i = 0; i < len; i++)
            reverseIndexMapping.add(len - 1 - i);

        return reverseIndexMapping;

    }

    /**
     * These flags are fixed for this class. Because hasArea and hasComponents return false, the
     * matching updates in applyValue never run here.
     */
    @Override
    public boolean hasArea() {
        return false;
    }

    @Override
    public boolean hasVolume() {
        return false;
    }

    @Override
    public boolean hasNormals() {
        return false;
    }

    @Override
    public boolean hasComponents() {
        return false;
    }

    /**
     * Reported as solid even though hasVolume is false; the two answers are independent.
     */
    @Override
    public boolean isSolid() {
        return true;
    }

    public float getHeight(boolean actualCS) {
        // actualCS true returns the stored local value. False scales it, so stored 4.0 at scale
        // 0.5 returns 2.0.
        return height * (actualCS ? 1.0F : getScale());
    }

    @Override
    public void refresh() {
        // Marks the shape changed, rebuilds the derived geometry, and only then flags the shape as
        // modified, so the modified state follows up-to-date geometry.
        markChanged();
        updateGeometry();
        setModified(true);
    }

    @Override
    public EnableState getPropertyState(PropertyKey attr, Object value) {

        // Area, base area and volume are always read-only. Other shape properties are read-only
        // when isSeptenaryEnabled is true and enabled otherwise. Keys that are not shape
        // properties go to the superclass.
        ShapeProperty sc = attr.asType(ShapeProperty.class);

        if (sc != null)
            switch (sc) {
            case AREA:
            case AREAUV:
            case VOLUME:
                return EnableState.READ_ONLY;
            default:
                return (isSeptenaryEnabled() ? EnableState.READ_ONLY : EnableState.ENABLED);
            }

        return super.getPropertyState(attr, value);

    }

    @Override
    public Stream<PropertyKey> getPropertyKeys() {
        // Offers every ShapeProperty value after the superclass keys.
        return Stream.concat(super.getPropertyKeys(), Stream.of(ShapeProperty.values()));
    }

    @Override
    public Object getPropertyValue(PropertyKey property) {

        // Shape properties are answered here and all other keys by the superclass. HEIGHT returns
        // the stored field without getScale. AREAUV returns getBaseArea. AREA returns
        // getSurfaceAreaUV, which equals getSurfaceArea.
        ShapeProperty sc = property.asType(ShapeProperty.class);

        if (sc == null)
            return super.getPropertyValue(property);

        switch (sc) {
        case HEIGHT:
            return new Measure<>(LengthUnit.METRE, height);
        case AREAUV:
            return new Measure<>(AreaUnit.METRE2, getBaseArea());
        case AREA:
            return new Measure<>(AreaUnit.METRE2, getSurfaceAreaUV());
        case VOLUME:
            return new Measure<>(VolumeUnit.METRE3, getVolume());
        case TOP_VERTEX_TABLE:
            // Copies each top vertex and moves it by the shape transform. A null entry is kept as
            // null in the same position.
            Matrix4 m = getTransform();
            List<Point3f> vertices = new ArrayList<>();
            for (Point3f point : topVertices) {
                Point3f clonedPoint = (point != null ? new Point3f(point) : null);
                if (clonedPoint != null && m != null)
                    m.transform(clonedPoint);
                vertices.add(clonedPoint);
            }

            // The selected side index is the selected vertex index minus the bottom count, or -1
            // when a bottom vertex or nothing is selected.
            IndexedList tc = new IndexedList<>(vertices, getSelectedSideIndex());

            return new DataSet(DataMode.FULL_LIST, tc);

        default:
            // Any shape property without a case is logged and answered with null.
            Log.logger.error(STRINGS[31] + getClass().getSimpleName() + STRINGS[57] + String.valueOf(property) + "");
            return null;
        }

    }

    @Override
    public boolean setPropertyValue(PropertyKey property, Object value, boolean immediate) {

        ShapeProperty sc = property.asType(ShapeProperty.class);

        if (sc == null)
            return super.setPropertyValue(property, value, immediate);

        // Read before the change so that the event can carry the previous value.
        Object oldValue = getPropertyValue(property);

        switch (sc) {
        case HEIGHT:
            // Only a Measure with the length dimension is accepted. It is converted to metres and
            // handed to setHeightFromArea, which clamps and scales it.
            if (value instanceof Measure<?>) {
                Measure<?> v = (Measure<?>) value;
                    if (!v.hasDimension(ChannelGroup.LENGTH))
                        return false;
                    setHeightFromArea(v.valueIn(LengthUnit.METRE).doubleValue(), immediate);
            }
            else
                return false;
            break;
            // Derived values cannot be set. They return false before any event is fired.
            case AREAUV:
            case AREA:
            case VOLUME:
                return false;
            case TOP_VERTEX_TABLE:
                if (!applyValue(value))
                    return false;
                break;
            default:
                Log.logger.error(STRINGS[149] + getClass().getSimpleName() + STRINGS[125] + String.valueOf(property) + "");
                return false;
        }

        // Fired only on the paths that reach the break, that is HEIGHT and a TOP_VERTEX_TABLE
        // value that applyValue accepted.
        firePropertyChange(property, oldValue, true, immediate, immediate);

        return true;

    }

    /**
     * Applies a table value in one of two ways. A point list is taken as new top vertices and
     * turned into a base. A SELECT_INDEX data set selects a top vertex. Any other value type
     * returns false.
     */
    private boolean applyValue(Object value) {

        if (value instanceof IndexedList<?>) {

            // Unchecked cast: the list's elements must be Point3f. Each top point is moved down by
            // height along the base normal to get its bottom point; without a base plane the point
            // is copied unchanged.
            IndexedList<Point3f> points = (IndexedList<Point3f>) value;
            List<Point3f> reverseVertices = new ArrayList<>();

            for (Point3f point : points)
                reverseVertices.add(basePlane != null ? new Point3f(VectorMath.offset(point, basePlane.getNormal(), -height)) : new Point3f(point));

            // Passes no holes and no normal, so orientation comes from the new points' own frame,
            // and autoFixBase is on.
            setFromBase(reverseVertices, null, null, height, true);

        } else if (value instanceof DataSet) {

            DataSet data = (DataSet) value;
            DataMode mode = data.getMode();

            switch (mode) {
                case SELECT_INDEX:
                    // The local index is offset by the bottom count so that it selects a top
                    // vertex. With n=4, data index 1 selects vertex 5.
                    setSelectedIndex(toLocalIndex(data.getIndex()) + bottomVertices.size(), true);
                    break;
                default:
                    Log.logger.error(STRINGS[36] + String.valueOf(mode));
                    return false;
            }

        } else
            return false;

        // Both checks return false in this class, so neither mark runs unless a subclass overrides
        // them.
        if (hasComponents())
            markPropertyChanged(GeneralProperty.COMPONENTS, null);
        if (hasArea())
            markPropertyChanged(GeneralProperty.AREA, null);

        return true;

    }

    /**
     * Inserts a vertex on the bottom or top edge nearest to the pointer. The method casts the
     * pointer ray, picks the ring whose face or edge is closer, and inserts after that edge's
     * start vertex. It returns false without a canvas or base plane, or with fewer than two
     * vertices in either ring.
     */
    @Override
    public boolean addVertex(@NonNull MouseEvent2 constraint, @Nullable Point32 screenPixel) {

        if (bottomVertices == null || bottomVertices.size() < 2)
            return false;

        if (topVertices == null || topVertices.size() < 2)
            return false;

        if (basePlane == null)
            return false;

        AppearanceProvider cursor = (constraint.source == null ? null : constraint.source.getCanvas());

        if (cursor == null)
            return false;

        AppContext6 context = getContext();
        Matrix4 m = getTransform();
        Matrix4 invM = getInverseTransform();
        Transform angleXf = context.getViewTransform(false);
        Interval range = new Interval(constraint.x, constraint.y);
        PickRay ray = new PickRay(cursor, null, new geometry2.Point3(range), context);

        // World-space copies are made so that the ray, which is in world space, can be tested
        // against both rings without touching the stored points.
        List<Point3f> sourceBottomVertices = new ArrayList<>();

        for (Point3f point : bottomVertices) {
            Point3f clonedPoint = new Point3f(point);
            if (m != null)
                m.transform(clonedPoint);
            sourceBottomVertices.add(clonedPoint);
        }

        List<Point3f> sourceTopVertices = new ArrayList<>();

        for (Point3f point : topVertices) {

            Point3f clonedPoint = new Point3f(point);

            if (m != null)
                m.transform(clonedPoint);

            sourceTopVertices.add(clonedPoint);

        }

        Point3f selectedBottomVertex = sourceBottomVertices.get(0);
        // Intersects the ray with the planes through top vertex 0 and bottom vertex 0, both using
        // the base normal. These are the candidate positions on each ring.
        Point32 origXPt1 = VectorMath.intersectPlane(sourceTopVertices.get(0), basePlane.getNormal(), ray.origin, ray.direction);
        Point32 origXPt2 = VectorMath.intersectPlane(selectedBottomVertex, basePlane.getNormal(), ray.origin, ray.direction);

        ShapeCollector surface = new ShapeCollector(sourceBottomVertices, false);
        // Face hits decide which ring is in front when the ray passes through both caps.
        Intersection hm = surface.intersect(ray.origin, ray.direction, false, Double.POSITIVE_INFINITY);
        ShapeCollector surface1 = new ShapeCollector(sourceTopVertices, false);
        Intersection hmTop = surface1.intersect(ray.origin, ray.direction, false, Double.POSITIVE_INFINITY);

        SnapMatch bestInfoTop = SnapFinder.findNearestEdge(origXPt1, sourceTopVertices, true);
        SnapMatch bestInfoBottom = SnapFinder.findNearestEdge(origXPt2, sourceBottomVertices, true);

        if (bestInfoTop == null || bestInfoBottom == null)
            return false;

        int closestSideIndex = -1;
        Point32 xPt = null;

        // When both caps are hit, the nearer hit along the ray chooses the ring. A top choice is
        // moved down by height so the new point lies on the bottom ring.
        if (hmTop != null && hm != null) {

            double d2Bottom = VectorMath.distance((ClipItem) ray.origin, (ClipItem) hm.getWorldPoint());
            double d2Top = VectorMath.distance((ClipItem) ray.origin, (ClipItem) hmTop.getWorldPoint());

            if (d2Bottom < d2Top) {
                xPt = origXPt2;
                closestSideIndex = bestInfoBottom.getIndex();
            } else {
                xPt = VectorMath.offset(new Point32(origXPt1), basePlane.getNormal(), -height);
                closestSideIndex = bestInfoTop.getIndex();
            }

        } else {

            // Without two cap hits, screen distance to each nearest edge point decides. The bottom
            // ring is tested first and the strict comparison keeps it on a tie.
            double d2 = Double.POSITIVE_INFINITY;
            double distBottom = DistanceCalc.screenDistance(range, bestInfoBottom.getPoint(), angleXf, cursor);

            if (distBottom < d2) {
                d2 = distBottom;
                closestSideIndex = bestInfoBottom.getIndex();
                xPt = new Point32(origXPt2);
            }

            double distTop = DistanceCalc.screenDistance(range, bestInfoTop.getPoint(), angleXf, cursor);

            if (distTop < d2) {
                d2 = distTop;
                closestSideIndex = bestInfoTop.getIndex();
                xPt = VectorMath.offset(new Point32(origXPt1), basePlane.getNormal(), -height);
            }

        }

        if (xPt == null || closestSideIndex == -1)
            return false;

        // Inserts after the edge's start vertex. With n=4 and closest edge 3, the insert index
        // wraps to 0.
        int insertIndex = (closestSideIndex + 1) % sourceBottomVertices.size();

        FileEntry cache = (cursor.getScene() == null ? null : cursor.getScene().getFile());
        // The id is null when the canvas has no scene or the scene has no file.
        String id = (cache == null ? null : String.valueOf(cache.getId()));

        // prepareInsert runs first. insertVertex then stores the point converted back into local
        // coordinates with the inverse transform.
        attributes.prepareInsert(insertIndex);
        attributes.insertVertex(insertIndex, invM, xPt, false, id);

        // Geometry is rebuilt before the event, so listeners see the new rings.
        updateGeometry();
        markChanged();

        fireChange(ChangeType.VERTEX_INSERTED, false);

        return true;

    }

    @Override
    public void updateGeometry() {

        // Updates the base first. The ring and bounds rebuild below depend on the base plane and
        // attributes it leaves.
        super.updateBase(false);

        // A height of zero or less is replaced. For example, -2 becomes 2 when MIN_SIZE / scale is
        // smaller, and 0 becomes MIN_SIZE / scale.
        if (height <= 0)
            height = (float) Math.max(Math.abs(height), Params.MIN_SIZE / getScale());

        bottomVertices = attributes.getPoints(STRINGS[92], (Matrix4) null);

        // With fewer than three bottom points, the method returns before the top ring, matrices,
        // projections and side lists are rebuilt, so those keep their earlier contents.
        if (bottomVertices == null || bottomVertices.size() < 3)
            return;

        Matrix4 m = getTransform();
        topVertices = new ArrayList<>();

        // One scratch point is reused for world transforms, so the stored local points stay
        // untouched.
        Point3f point = new Point3f();

        for (Point3f point2 : bottomVertices) {
            // Both rings extend both local and world bounds. World bounds take each point after
            // the shape transform.
            localBounds.include(point2);
            point.set(point2);
            if (m != null)
                m.transform(point);
            worldBounds.include(point);
            // The top point is the bottom point offset by height along the base normal. Without a
            // base plane it coincides with the bottom point.
            Point3f topPoint = basePlane != null ? new Point3f(VectorMath.offset(point2, basePlane.getNormal(), height)) : new Point3f(point2);
            topVertices.add(topPoint);
            localBounds.include(topPoint);
            point.set(topPoint);
            if (m != null)
                m.transform(point);
            worldBounds.include(point);
        }

        // When computed, the three matrices replace the origin, base and inverse transforms, in
        // that array order. setTransform later combines base and origin.
        Matrix4[] baseMatrices = computeBaseMatrices(m, localBounds);

        if (baseMatrices != null) {
            originTransform = baseMatrices[0];
            baseTransform = baseMatrices[1];
            inverseTransform = baseMatrices[2];
        }

        Transform screenTransform = getBaseTransform2();

        bottomPoints = projectPoints(bottomVertices, screenTransform);
        topPoints = projectPoints(topVertices, screenTransform);

        int sideCount = bottomVertices.size();

        sideVertexPairs = new ArrayList<>(sideCount);
        sidePointPairs = new ArrayList<>(sideCount);
        sideFrames = new ArrayList<>(sideCount);

        for (int i = 0; i < sideCount; i++) {

            // Side quads are taken in local coordinates through the reversed index order of
            // getSideVertices.
            List<Point3f> sideVertices = getSideVertices(i, true);
            sideVertexPairs.add(sideVertices);

            List<Point32> sidePoints = new ArrayList<>();

            for (Point3f vertex : sideVertices) {
                Point32 sidePoint = new Point32(vertex);
                if (screenTransform != null)
                    screenTransform.transform(sidePoint);
                sidePoints.add(sidePoint);
            }

            sidePointPairs.add(sidePoints);

            // The edge direction from the side's bottom corner to the next bottom corner becomes
            // the frame's first axis, and the base normal becomes its second.
            FloatVector3 normal = new FloatVector3(VectorMath.direction(sideVertices.get(2), sideVertices.get(1)));

            if (normal == null)
                sideFrames.add(null);
            else {

                FloatVector3 tangent = new FloatVector3(basePlane.getNormal());
                Frame2 sideFrame = new Frame2();

                // The origin is the midpoint of the diagonal from the top corner to the next
                // bottom corner, which is the centre of the side quad.
                sideFrame.setOrigin(new Point3f(VectorMath.midpoint(sideVertices.get(0), sideVertices.get(2))));
                sideFrame.setAxes(normal, tangent, false, false);

                sideFrames.add(sideFrame);

            }

        }

        // Runs after all derived lists are filled.
        initFlagsUpdate();

    }

    @Override
    public BranchGroup buildBranchGroup(AppearanceProvider cursor) {

        if (cursor == null)
            return null;

        // Clears the geometry-current flag before building a new branch group.
        setGeometryCurrent(false);

        Manipulator3 manipulator = Manipulator3.getInstance();
        DebugTrace kind = manipulator.mode;
        boolean highlightEdges = isHighlighted();
        boolean thickLines = isThickLines();
        boolean cull = (!highlightEdges ? false : isCulled());
        // The current selection is used only when edges are highlighted and the manipulator is
        // idle or in its default mode. Otherwise no edge or face is drawn as selected.
        TypedValue selectedObj = (!highlightEdges ? null
                : (manipulator == null || manipulator.isIdle() || kind == DebugTrace.DEFAULT ?
                getSelection() : null));
        BranchGroup bg = new BranchGroup();
        Shape3D shape;
        ExtrudedShape user = this;

        List<Point3f> bv = this.bottomVertices;
        List<Point3f> tv = this.topVertices;

        // Assumes that updateGeometry has filled both rings with matching sizes.
        int bvSize = bv.size();
        String style = getStyleKey(cursor.getView());

        for (int i = 0; i < bvSize; i++) {

            Point3f p0 = bv.get(i);
            Point3f p1 = tv.get(i);
            // Edge selection indices follow getSideEdge: vertical edge i, bottom edge i+n, top
            // edge i+2n. With n=4, selected edge 6 marks the bottom edge from vertex 2 to vertex
            // 3.
            String vertical = (selectedObj != null && selectedObj.kind == ElementType.EDGE && selectedObj.index != -1 && (i == selectedObj.index) ? STRINGS[147] : "");

            shape = LineRenderer.createLine(p0, p1, getColor(), vertical, isPickable(), 0.0f, true, cursor, highlightEdges, thickLines, cull, style);

            if (shape != null)
                bg.addChild(shape);

            p0 = bv.get(i);
            p1 = bv.get((i + 1) % bvSize);

            String bottom = (selectedObj != null && selectedObj.kind == ElementType.EDGE && selectedObj.index != -1 && (i + bvSize == selectedObj.index) ? STRINGS[110] : "");

            shape = LineRenderer.createLine(p0, p1, getColor(), bottom, isPickable(), 0.0f, true, cursor, highlightEdges, thickLines, cull, style);

            if (shape != null)
                bg.addChild(shape);

            p0 = tv.get(i);
            p1 = tv.get((i + 1) % bvSize);

            String top = (selectedObj != null && selectedObj.kind == ElementType.EDGE && selectedObj.index != -1 && (i + 2 * bvSize == selectedObj.index) ? STRINGS[110] : "");

            shape = LineRenderer.createLine(p0, p1, getColor(), top, isPickable(), 0.0f, true, cursor, highlightEdges, thickLines, cull, style);

            if (shape != null)
                bg.addChild(shape);

        }

        String highlight = STRINGS[48];
        List<Integer> outlineIndexList = new ArrayList<>();
        List<Integer> faceIndexList = new ArrayList<>();
        // Add 2 to account for the top and bottom faces
        int totalFaceCount = bottomVertices.size() + 2;

        // The selected face index uses the same numbering as picking: 0 bottom, 1..n sides, n+1
        // top.
        int selectedFace = (selectedObj != null && selectedObj.kind == ElementType.FACE ? selectedObj.index : -1);

        // Only a selected bottom or top cap is split into its own shape. With n=4 and face 5
        // selected, the outline shape gets faces 0 to 4 and the face shape gets 5. A selected side
        // leaves both lists null, so one shape draws every face.
        if (selectedFace != -1 && (selectedFace == 0 || selectedFace == totalFaceCount - 1)) {

            // The selected top or bottom face gets its own shape; all other faces go to the outline shape
            for (int j = 0; j < totalFaceCount; j++) {
                if (j != selectedFace)
                    outlineIndexList.add(j);
                else
                    faceIndexList.add(j);
            }

        } else {
            faceIndexList = null;
            outlineIndexList = null;
        }

        // The surface appearance uses the shape's current opacity and color with the same
        // highlight, thickness, culling and style settings as the edges.
        Appearance surfAppearance = new AppearanceRequest(highlight, true, cursor).highlighted(highlightEdges).thick(thickLines).culled(cull).style(style)
                .opacity(getOpacity()).color(getColor()).build();

        shape = new Shape3D();
        ShapeUtil.addGeometries(shape, createGeometryList(outlineIndexList));
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        shape.setUserData(user);
        shape.setPickable(isPickable());
        shape.setAppearance(surfAppearance);

        bg.addChild(shape);

        // The second shape exists only when a cap was split off. It uses its own appearance so
        // that the cap can be styled apart from the rest.
        if (!CollectionUtils.isEmpty(faceIndexList)) {

            Appearance faceAppearance = new AppearanceRequest(STRINGS[137], true, cursor).highlighted(highlightEdges).thick(thickLines).culled(cull)
                    .style(getStyleKey(cursor != null ? cursor.getView() : null))
                    .opacity(getOpacity())
                    .color(getColor()).build();

            shape = new Shape3D();
            ShapeUtil.addGeometries(shape, createGeometryList(faceIndexList));
            shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
            shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
            shape.setUserData(user);
            shape.setPickable(isPickable());
            shape.setAppearance(faceAppearance);

            bg.addChild(shape);

        }

        // The inverse of the world matrix is handed to drawAxes.
        Matrix4 m = getWorldMatrix();
        Matrix4 invW = new Matrix4(m);
        invW.invert();

        Manipulator3.drawAxes(bg, cursor, highlightEdges, thickLines, style, getColor(), invW, getContext());

        return bg;

    }

    @Override
    public Object buildGeometries() {
        // A null face list requests geometry for every face.
        return createGeometryList(null);
    }

    private List<Geometry> createGeometryList(List<Integer> faceIndexList) {
        // Built from the local bottom face, the holes and the local height. A non-null list limits
        // the output to the listed faces.
        return ShapeUtil.createGeometries(getEdgePoints(0, true), getHoles(true), getHeight(true), faceIndexList);
    }

    @Override
    public List<String> getInfoLines() {
        List<String> lines = super.getInfoLines();
        float v = height;
        // Appends one line with the stored local height; scale is not applied.
        lines.add(STRINGS[82] + v);
        return lines;
    }

    @Override
    public void loadLines(List<String> lines, AppServices appServices) {

        // The superclass reads its own lines first. The loop below then looks only for the height
        // topic, and the last matching line wins.
        super.loadLines(lines, appServices);

        for (String string : lines) {

            String[] subStrings = string.split(STRINGS[145]);
            String topic = subStrings[0];
            String text = "";

            // Text stays empty unless the split gives exactly two parts, and a matching topic with
            // empty text makes parseFloat throw.
            if (subStrings.length == 2)
                text = subStrings[1];

            if (topic.equals(STRINGS[85]))
                height = Float.parseFloat(text.trim());
        }

        // Reloads the attributes before rebuilding, because updateGeometry reads the bottom ring
        // from them.
        reloadAttributes();
        updateGeometry();

    }

    @Override
    public String getTypeName() {
        return STRINGS[107];
    }

    @Override
    public String getDisplayName() {
        // Shown under the type name, not the user-given name.
        return getTypeName();
    }

    // the name the shape was given, none while it has only its kind's (GUESS: the mesh's appearance is named after it)
    private java.security.Principal getDisplayNameOrNull() {
        String name = getName();
        return name == null || name.isEmpty() ? null : () -> name;
    }

    @Override
    @Localized
    public String getKeyName() {
        // Localizes by numeric type id, so it follows getTypeId.
        return localizeType(getTypeId());
    }

    /**
     * Works in local coordinates. The planar distance to the base surface is combined with the
     * overshoot beyond the nearer cap, and only when the point lies outside the height range, so a
     * point inside the range is measured in the plane alone. For example, a base distance of 3 and
     * 4 units above the top gives sqrt(9+16) = 5, times the scale. Returns infinity without a base
     * plane or surface.
     */
    @Override
    public double distanceTo(double x, double y, double z) {

        // A flat shape falls back to the superclass distance.
        if (height == 0)
            return super.distanceTo(x, y, z);

        if (basePlane == null)
            return Double.POSITIVE_INFINITY;

        if (baseSurface == null)
            return Double.POSITIVE_INFINITY;

        Matrix4 w = getInverseTransform();
        double x0 = MatrixFactory.transformX(x, y, z, 1, w);
        double y0 = MatrixFactory.transformY(x, y, z, 1, w);
        double z0 = MatrixFactory.transformZ(x, y, z, 1, w);

        double maxHeight = Math.abs(height);

        double distanceAbove = basePlane.distanceAbove(x0, y0, z0);

        double distanceBelow = baseSurface.distance(x0, y0, z0);

        // Distance from the nearer end face, if the point lies outside the height range
        double distanceZ = 0.0;

        if (distanceAbove < 0.0 || distanceAbove > maxHeight) {

            // A point above the top measures against the top ring and one below the base against
            // the bottom ring; vertex 0 fixes the cap plane.
            Point3f pm = (distanceAbove > maxHeight ? topVertices : bottomVertices).get(0);
            FloatVector3 normal = new FloatVector3(basePlane.getNormal());

            distanceZ = VectorMath.planeDistance(x0, y0, z0, pm.x, pm.y, pm.z, normal.x, normal.y, normal.z);

        }

        return Math.sqrt(distanceBelow * distanceBelow + distanceZ * distanceZ) * getScale();

    }

    @Override
    public Intersection pick(Point32 origin, Vector3 direction) {

        // Collect the hits on all faces
        List<Pair<Integer, Intersection>> hits = collectHits(origin, direction, true);

        if (CollectionUtils.isEmpty(hits)) {
            return null;
        }

        Intersection nearestResult = null;
        double minDistance = Double.POSITIVE_INFINITY;

        // Keep the nearest hit
        for (Pair<Integer, Intersection> pair : hits) {
            Intersection hitResult = pair.getValue();
            if (hitResult == null)
                continue;

            Point32 hitPoint = hitResult.getLocalPoint();

            // The nearest hit is chosen by the distance from its local point to the given origin;
            // a tie keeps the earlier face.
            double distance = VectorMath.distance((ClipItem) hitPoint, (ClipItem) origin);
            if (distance < minDistance) {
                minDistance = distance;
                nearestResult = hitResult;
            }
        }

        if (nearestResult == null)
            return null;

        // The hit carries the shape's RGB, or 0 when the shape has no color.
        int color = (getColor() != null) ? getColor().getRGB() : 0;
        nearestResult.setRgb(color);

        return nearestResult;

    }

    /**
     * Collects the hits of a ray on the bottom face, the side faces and the top face.
     *
     * @param origin The starting point for the ray
     * @param direction The direction of the ray from origin
     * @param forward Passed on to the side and top face tests
     * @return List of pairs of face index and hit
     */
    private List<Pair<Integer, Intersection>> collectHits(Point32 origin, Vector3 direction, boolean forward) {
        // Returns null without pickability, configuration or rings, and pick and findVertexAt
        // treat that as no hit.
        if (!isPickEnabled())
            return null;

        if (!configured || bottomVertices == null || topVertices == null)
            return null;

        int vertexCount = bottomVertices.size();

        // Map the ray into the local coordinate system
        Matrix4 inverseTransform = getInverseTransform();
        // Origin coordinates use w=1 so that the translation applies.
        double xOrigin = MatrixFactory.transformX(origin.x, origin.y, origin.z, 1.0, inverseTransform);
        double yOrigin = MatrixFactory.transformY(origin.x, origin.y, origin.z, 1.0, inverseTransform);
        double zOrigin = MatrixFactory.transformZ(origin.x, origin.y, origin.z, 1.0, inverseTransform);
        // Direction components use w=0, so the translation leaves the ray direction unchanged.
        double xDirection = MatrixFactory.transformX(direction.x, direction.y, direction.z, 0.0, inverseTransform);
        double yDirection = MatrixFactory.transformY(direction.x, direction.y, direction.z, 0.0, inverseTransform);
        double zDirection = MatrixFactory.transformZ(direction.x, direction.y, direction.z, 0.0, inverseTransform);

        Point32 localOrigin = new Point32(xOrigin, yOrigin, zOrigin);
        Vector3 localDirection = new Vector3(xDirection, yDirection, zDirection);

        List<Pair<Integer, Intersection>> collectedHits = new ArrayList<>();
        // The bottom cap test always passes false for the forward flag, whatever the caller asked.
        Intersection bottomIntersection = baseSurface.intersect(localOrigin, localDirection, false, Double.POSITIVE_INFINITY);

        if (bottomIntersection != null) {

            FloatVector3 normal = bottomIntersection.getNormal();

            // Only bottom hits whose normal points along the ray are kept. The normal is flipped
            // to face the ray and encoded into the hit color before the hit moves to world space.
            if (normal != null && VectorMath.dot(direction, normal) > 0.0) {

                normal.negate();

                bottomIntersection.setColor(ImageRenderer.encodePixel(normal.x, normal.y, normal.z, 10));

                // Apply the local-to-world transform
                bottomIntersection.applyTransform(getTransform());

                collectedHits.add(new Pair<>(0, bottomIntersection));

            }
        }

        for (int i = 0; i < vertexCount; i++) {

            // Each side is tested in its own frame against the reversed-order edge length and the
            // local height. Side i is stored as face i+1, so with n=4 the sides are 1 to 4.
            double zHeight = getSideDistance(i, true);
            Frame2 sideFrame = getSideFrame(i);

            if (sideFrame != null) {

                Intersection hitResult = sideFrame.intersect(localOrigin, localDirection, forward, zHeight, height);

                if (hitResult == null)
                    continue;

                hitResult.applyTransform(getTransform());

                collectedHits.add(new Pair<>(i + 1, hitResult));

            }
        }

        // The top cap is tested by moving the ray down by height onto the base surface. The hit
        // point is then lifted back up, so a single base surface serves both caps.
        Point32 topOrigin = VectorMath.offset(localOrigin, basePlane.getNormal(), -height);
        Intersection topIntersection = baseSurface.intersect(topOrigin, localDirection, forward, Double.POSITIVE_INFINITY);

        if (topIntersection != null) {

            Point32 topWithHeight = VectorMath.offset(topIntersection.getLocalPoint(), basePlane.getNormal(), height);
            topIntersection.setLocalPoint(topWithHeight);
            topIntersection.applyTransform(getTransform());

            // Face index n+1 marks the top cap.
            collectedHits.add(new Pair<>(vertexCount + 1, topIntersection));

        }

        return collectedHits;

    }

    @Override
    public boolean isInside(BoundingBox hit) {

        // A flat shape uses the superclass test. Otherwise only the world bounding box is
        // compared, so this is a box-level test.
        if (height == 0)
            return super.isInside(hit);

        if (basePlane == null)
            return false;

        if (baseSurface == null)
            return false;

        if (worldBounds == null || !worldBounds.isValid())
            return false;

        return worldBounds.intersects(hit);

    }

    @Override
    public boolean containsPoint(double x, double y, double z) {

        // A flat shape uses the superclass test. Otherwise the point must lie within the height
        // slab and inside the base outline. With height 2, a point 2.5 above the base plane is
        // outside.
        if (height == 0)
            return super.containsPoint(x, y, z);

        if (basePlane == null)
            return false;

        if (baseSurface == null)
            return false;

        double maxHeight = Math.abs(height);

        Matrix4 w = getInverseTransform();
        double x0 = MatrixFactory.transformX(x, y, z, 1, w);
        double y0 = MatrixFactory.transformY(x, y, z, 1, w);
        double z0 = MatrixFactory.transformZ(x, y, z, 1, w);

        double distAbove = basePlane.distanceAbove(x0, y0, z0);

        if (distAbove < 0 || distAbove > maxHeight)
            return false;

        return baseSurface.contains(x0, y0, z0);

    }

    public void setHeightFromArea(double area, boolean immediate) {

        // Fewer than three vertices leaves the height unchanged and fires nothing.
        if (getVertexCount() < 3)
            return;

        // The old height, areas and volume are captured before the change so that each change mark
        // can carry its previous value.
        Measure<?> oldHeight = new Measure<>(LengthUnit.METRE, height);
        Measure<?> oldSurfArea = new Measure<>(LengthUnit.METRE, getSurfaceAreaUV());
        Measure<?> oldBaseArea = new Measure<>(LengthUnit.METRE, getBaseArea());
        Measure<?> oldVolume = new Measure<>(LengthUnit.METRE, getVolume());

        // The argument becomes the new height: absolute value, clamped to MIN_SIZE, divided by the
        // scale.
        height = (float) Math.max(Math.abs(area), Params.MIN_SIZE) / getScale();

        markPropertyChanged(ShapeProperty.AREA, oldSurfArea);
        markPropertyChanged(ShapeProperty.AREAUV, oldBaseArea);
        markPropertyChanged(ShapeProperty.VOLUME, oldVolume);

        firePropertyChange(ShapeProperty.HEIGHT, oldHeight, true, immediate, immediate);

    }

    public double getVolume() {
        return computeVolume();
    }

    @Override
    public double computeVolume() {
        // Base area times scaled absolute height. For example, scale 1, height 2 and base area 3
        // give 6.
        return getScale() * Math.abs(height) * getBaseArea();
    }

    @Override
    public double getSurfaceAreaUV() {
        return getSurfaceArea();
    }

    @Override
    public double getSurfaceArea() {

        // Flat or empty shapes fall back to the superclass area.
        if (height == 0 || bottomVertices == null)
            return super.getSurfaceArea();

        // Two caps plus one rectangle per edge, each edge length times the scaled height. A unit
        // square with height 2 at scale 1 gives 2 + 4·2 = 10.
        double areaTop = 2 * getBaseArea();

        double sideHeight = getScale() * Math.abs(height);

        int len = bottomVertices.size();

        double areaSide = 0.0;

        for (int i = 0; i < len; i++)
            areaSide += sideHeight * (getScale() * VectorMath.distance((ClipItem) bottomVertices.get(i), (ClipItem) bottomVertices.get((i + 1) % len)));

        return areaTop + areaSide;

    }

    /**
     * Returns the area of the base of this polygonal extrusion.
     */
    public double getBaseArea() {
        // Calls the superclass directly. getSurfaceArea here calls getBaseArea, and calling this
        // class's own getSurfaceArea instead would recurse without end.
        return super.getSurfaceArea();
    }

    @Override
    public boolean intersects(Hit hit) {

        if (height == 0)
            return super.intersects(hit);

        // A screen hit counts on the projected bottom ring, the top ring or any vertical edge. The
        // projections come from the last updateGeometry run.
        if (hit.hitsPolygon(bottomPoints, true))
            return true;
        if (hit.hitsPolygon(topPoints, true))
            return true;

        for (int i = 0; i < bottomPoints.size(); i++)
            if (hit.hitsSegment(bottomPoints.get(i), topPoints.get(i)))
                return true;

        return false;

    }

    @Override
    public Map<PropertyKey, String> getPropertyDescriptions() {

        Map<PropertyKey, String> map = super.getPropertyDescriptions();

        map.put(GeneralProperty.NUM_POINTS, Messages.get(STRINGS[71], new Object[0]));
        map.put(ShapeProperty.HEIGHT, Messages.get(STRINGS[9], new Object[0]));
        map.put(ShapeProperty.AREAUV, Messages.get(STRINGS[15], new Object[0]));
        map.put(ShapeProperty.VOLUME, Messages.get(STRINGS[109], new Object[0]));

        return map;

    }

    @Override
    public Map<PropertyKey, String> getPropertyValues() {

        Map<PropertyKey, String> map = super.getPropertyValues();

        ReportWriter.putValue(GeneralProperty.NUM_POINTS, getVertexCount(), map);
        // Height is reported scaled here, unlike getPropertyValue. The AREAUV entry is filled from
        // getSurfaceAreaUV.
        ReportWriter.putValue(ShapeProperty.HEIGHT, getHeight(false), map);
        ReportWriter.putValue(ShapeProperty.AREAUV, getSurfaceAreaUV(), map);
        ReportWriter.putValue(ShapeProperty.VOLUME, getVolume(), map);

        return map;

    }

    @Override
    public int getNumEdgesTop() {
        // Two rings of n vertices each give 2n.
        return 2 * getVertexCount();
    }

    @Override
    public int getNumLines() {
        // 2(n-2) plus 2n. For n=4 that is 4 + 8 = 12. getNumPointsTotal uses the same formula.
        return 2 * (getVertexCount() - 2) + 2 * getVertexCount();
    }

    @Override
    public int getNumPointsOuter() {
        return 2 * getVertexCount();
    }

    @Override
    public int getNumPointsTotal() {
        return 2 * (getVertexCount() - 2) + 2 * getVertexCount();
    }

    @Override
    public int getTypeId() {
        return 3419;
    }

    @Override
    public int toLocalIndex(int globalIndex) {
        // Local and global vertex indices are the same for this shape, in both directions.
        return globalIndex;
    }

    @Override
    public int toGlobalIndex(int localIndex) {
        return localIndex;
    }

    @Override
    public int getSelectedIndex() {
        return getSelectedIndexBase();
    }

    // whether one of the shape's vertices is the selected one (GUESS: the view and the two flags do not change it)
    private boolean isSelectedVertex(ComponentHost<?> view, boolean side, boolean any) {
        return getSelectedIndexBase() >= 0;
    }

    /**
     * Returns the selected index minus the number of bottom vertices, or -1 if the selected index is below
     * that number.
     */
    public int getSelectedSideIndex() {
        // With n=4, selected index 6 gives 2, while 2 or -1 gives -1.
        int midIndex = bottomVertices.size();
        int selectedIndex = getSelectedIndexBase();
        if (selectedIndex < midIndex)
            return -1;
        return selectedIndex - midIndex;
    }

    @Override
    public int findClosestVertex(int xPixel, int yPixel, AppearanceProvider cursor, Point32 referencePt,
                                 double distanceFactor) {
        // Projects both rings again with the current base transform instead of using the stored
        // projections. Returns -1 when either projection is missing or the rings are empty.
        Transform cs = getBaseTransform2();
        List<Point32> bottomPoints = projectPoints(bottomVertices, cs);
        List<Point32> topPoints = projectPoints(topVertices, cs);
        if (bottomPoints == null || topPoints == null)
            return -1;
        int wallIndexShift = bottomPoints.size();
        if (wallIndexShift == 0)
            return -1;
        double minDistance = Double.POSITIVE_INFINITY;
        int minIndex = -1;
        Pair<Integer, Double> minData;
        minData = DistanceCalc.nearestVertex(xPixel, yPixel, bottomPoints, null, cursor, distanceFactor);
        if (minData != null) {
            if ((double) minData.getValue() < minDistance) {
                minDistance = (double) minData.getValue();
                minIndex = minData.getKey();
            }
        }
        // A top match wins only when strictly nearer, and its index is shifted by n. With n=4,
        // nearest top vertex 1 returns 5.
        minData = DistanceCalc.nearestVertex(xPixel, yPixel, topPoints, null, cursor, distanceFactor);
        if (minData != null) {
            if ((double) minData.getValue() < minDistance) {
                minDistance = (double) minData.getValue();
                minIndex = wallIndexShift + minData.getKey();
            }
        }
        return minIndex;
    }

    @Override
    public Point3f getVertex(int index, boolean worldCS) {
        if (bottomVertices == null || topVertices == null)
            return null;
        int wallIndexShift = bottomVertices.size();
        if (wallIndexShift == 0)
            return null;
        Point3f vertex = new Point3f();
        // Indices below n read the bottom ring, the others read the top ring at index minus n,
        // into a fresh point. When worldCS is false, the copy is moved by the shape transform.
        if (index < wallIndexShift)
            vertex.set(bottomVertices.get(index));
        else
            vertex.set(topVertices.get(index - wallIndexShift));
        if (!worldCS)
            getShapeTransform().transform(vertex);
        return vertex;
    }

    @Override
    public int findEdgeAt(int xPixel, int yPixel, AppearanceProvider cursor, Point32 referencePt, double distanceFactor) {
        // Edges cannot be found by pixel; -1 is always returned.
        return -1;
    }

    @Override
    public int findVertexAt(int xPixel, int yPixel, AppearanceProvider cursor, Point32 referencePt,
                            double distanceFactor) {
        // The answer is a cap face index, 0 or n+1, for the nearest cap hit along the pick ray, or
        // -1 when neither cap is hit.
        PickRay pickRay = new PickRay(cursor, null, new geometry2.Point3(xPixel, yPixel), getContext());
        Point32 rayOrigin = new Point32(pickRay.origin);
        Vector3 rayDirection = new Vector3(pickRay.direction);
        List<Pair<Integer, Intersection>> hits = collectHits(rayOrigin, rayDirection, true);
        if (CollectionUtils.isEmpty(hits))
            return -1;
        double minDist = Double.POSITIVE_INFINITY;
        int nearestIndex = -1;
        for (Pair<Integer, Intersection> pair : hits) {
            int index = pair.getKey();
            // Only hits on the bottom and top faces count
            if (index != 0 && index != getVertexCount() + 1)
                continue;
            Intersection pt = pair.getValue();
            if (pt == null)
                continue;
            double dist = VectorMath.distanceBetween((Bounded) rayOrigin, (Bounded) pt.getWorldPoint());
            if (dist < minDist) {
                minDist = dist;
                nearestIndex = index;
            }
        }
        return nearestIndex;
    }

    @Override
    public boolean handleVertexClick(Manipulator3 manipulator, AppearanceProvider cursor, MouseEvent2 constraint,
                                     int xPixel, int yPixel, Point32 referencePt, boolean forward, FileEntry renderSettings) {
        // The old vertex list is taken before the drag so that listeners can compare it with the
        // result.
        IndexedList<Point3f> oldVertices = getVertexList(false);
        TypedValue selectedObj = getSelection();
        // Only a vertex selected in scene scope starts a drag.
        if (selectedObj == null || selectedObj.kind != ElementType.VERTEX ||
                selectedObj.scope != SceneKind.SCENE || selectedObj.index == -1)
            return false;
        int selectedVertexIndex = selectedObj.index;
        DebugTrace manipMode = manipulator.mode;
        // Starts a drag session in the current manipulator mode. Its update source carries the
        // snapshot read by dragVertex.
        RotationState.getInstance().begin(manipMode, null, this);
        SolidDragUpdate updateTarget = RotationState.getInstance().getUpdateSource();
        // Create a pick ray from the click and constraint positions
        PickRay pickRay = new PickRay(cursor, new geometry2.Point3(xPixel, yPixel),
                new geometry2.Point3(constraint.x, constraint.y), getContext());
        // The pick ray joins the click position and the constraint position, and its previous
        // direction is passed along as the drag delta.
        boolean handled = dragFaceAt(selectedVertexIndex, updateTarget, new Point32(pickRay.origin), new Vector3(pickRay.direction), new Vector3(pickRay.previousDirection));
        if (handled)
            onVerticesChanged(oldVertices);
        return handled;
    }

    @Override
    protected void onVerticesChanged(IndexedList<Point3f> before) {
        super.onVerticesChanged(before);

        // Area, base area and volume all depend on the vertices, so they are marked with no
        // previous value.
        markPropertyChanged(ShapeProperty.AREA, null);
        markPropertyChanged(ShapeProperty.AREAUV, null);
        markPropertyChanged(ShapeProperty.VOLUME, null);
    }

    @Override
    public boolean handleFaceClick(Manipulator3 manipulator, AppearanceProvider cursor, MouseEvent2 constraint,
                                   int xPixel, int yPixel, Point32 referencePt, boolean forward, FileEntry renderSettings) {
        IndexedList<Point3f> oldVertices = getVertexList(false);
        TypedValue selectedObj = getSelection();
        if (selectedObj == null || selectedObj.kind != ElementType.FACE ||
                selectedObj.scope != SceneKind.SCENE || selectedObj.index == -1)
            return false;
        int selectedFaceIndex = selectedObj.index;
        if (selectedFaceIndex == -1)
            return false;
        // Only the two caps can be dragged from here. A side face returns false before any drag
        // session starts.
        if (selectedFaceIndex != 0 && selectedFaceIndex != getVertexCount() + 1)
            return false;
        DebugTrace manipMode = manipulator.mode;
        RotationState.getInstance().begin(manipMode, null, this);
        KeyTable updateTarget = RotationState.getInstance().getUpdateSource();
        // Create a pick ray from the click and constraint positions
        PickRay pickRay = new PickRay(cursor, new geometry2.Point3(xPixel, yPixel),
                new geometry2.Point3(constraint.x, constraint.y), getContext());
        boolean handled = dragFace(selectedFaceIndex, updateTarget, new Point32(pickRay.origin), new Vector3(pickRay.direction), new Vector3(pickRay.previousDirection));
        if (handled)
            onVerticesChanged(oldVertices);
        return handled;
    }

    private boolean dragFaceAt(int selectedFaceIndex, SolidDragUpdate updateTarget, Point32 startPt, Vector3 direction, Vector3 normal) {
        if (selectedFaceIndex == -1 || updateTarget == null || bottomVertices == null)
            return false;
        // The index is reduced modulo n, so a top vertex drags its bottom partner. With n=4, index
        // 6 drags bottom vertex 2.
        return dragVertex(selectedFaceIndex % bottomVertices.size(), updateTarget, startPt, direction, normal);
    }

    @Override
    public void removeVertex(Manipulator3 manipulator, int index, boolean fireListeners) {
        // A fixed base, a lock, a missing ring or three or fewer vertices makes this a no-op.
        if (fixedBase || locked || bottomVertices == null)
            return;
        int srcLen = bottomVertices.size();
        if (srcLen <= 3)
            return;
        IndexedList<Point3f> oldVertices = getVertexList(false);
        // Top indices map to their bottom partner. With n=5, index 7 removes bottom vertex 2.
        int removeIndex = index % srcLen;
        List<Point3f> cloneBase = new ArrayList<>();
        cloneBase.addAll(bottomVertices);
        cloneBase.remove(removeIndex);

        // Rebuilds through setFromBase with the current holes and height, then reports the vertex
        // table change with the old list.
        setFromBase(cloneBase, getHoles(true), null, height, true);

        firePropertyChange(GeneralProperty.VERTEX_TABLE, oldVertices, true, false, false);
    }

    @Override
     public void tryRemoveVertex(Manipulator3 manipulator, int index, boolean fireListeners) {
        // Same guards as removeVertex.
        if (fixedBase || locked || bottomVertices == null)
            return;
        int srcLen = bottomVertices.size();
        if (srcLen <= 3)
            return;
        // Only vertex indices below the bottom vertex count are removed
        if (index < srcLen)
            removeVertex(manipulator, index, fireListeners);
    }

    /**
     * Moves a base vertex, or an edge, using the snapshot in the update target. That snapshot
     * holds the base vertices, the normal, the inverse start transform and the start transform; if
     * any is missing the method returns false. The rays are mapped into the snapshot frame before
     * use.
     */
    private boolean dragVertex(int vertexIndex, SolidDragUpdate updateTarget, Point32 startPt, Vector3 unitDirection, Vector3 deltaVector) {

        if (vertexIndex == -1 || updateTarget == null || deltaVector == null || unitDirection == null || startPt == null)
            return false;

        List<Point3f> baseVertices = (List<Point3f>) updateTarget.get(STRINGS[62]);

        if (baseVertices == null)
            return false;

        int bvSize = baseVertices.size();

        if (!configured || baseVertices.size() < 3)
            return false;

        Vector3 al = (Vector3) updateTarget.get(STRINGS[94]);

        if (al == null)
            return false;

        FloatVector3 normal = new FloatVector3(al);
        Matrix4 initialTransformInv = (Matrix4) updateTarget.get(STRINGS[78]);
        if (initialTransformInv == null)
            return false;

        Matrix4 startTx = (Matrix4) updateTarget.get(STRINGS[69]);
        if (startTx == null)
            return false;

        Point3f startPtInBasePlane = new Point3f(startPt);
        startTx.transform(startPtInBasePlane);

        FloatVector3 ray0 = new FloatVector3(unitDirection);
        startTx.transform(ray0);

        FloatVector3 ray1 = new FloatVector3(deltaVector);
        startTx.transform(ray1);

        if (vertexIndex < bvSize) {

            Point3f polyPoint = baseVertices.get(vertexIndex);
            FloatVector3 normalCopy = new FloatVector3(normal);

            Point32 localPointOnPlane = null;
            // When the drag direction is almost parallel to the normal (|dot| > 0.99), it is
            // intersected with the vertex's plane. Otherwise the point on it closest to that plane
            // is used.
            double amb = Math.abs(VectorMath.dot((Vector3Base) ray1, (Vector3Base) normalCopy));

            if (amb > 0.99)
                localPointOnPlane = VectorMath.intersectPlane(polyPoint, normalCopy, startPtInBasePlane, ray1);
            else
                localPointOnPlane = VectorMath.closestPoint(startPtInBasePlane, ray1, polyPoint, normalCopy, false);

            // The ray is then projected along ray0 onto the base plane to get the target position.
            Point32 rayCastPointOnBasePlane = VectorMath.intersectPlane(localPointOnPlane, normalCopy, startPtInBasePlane, ray0);

            if (localPointOnPlane == null || rayCastPointOnBasePlane == null)
                return false;

            // computeMove may move several vertices, for example to keep a fixed base rectangular.
            // Each entry maps a vertex index to its new point.
            KeyTable outData = IndexUtil.computeMove(baseVertices, vertexIndex, new Point32(rayCastPointOnBasePlane), fixedBase, configured, normalCopy, null);

            if (outData == null)
                return false;

            List<Point3f> newBaseVertices = new ArrayList<>();

            newBaseVertices.addAll(baseVertices);

            for (Object item : outData.entries()) {
                Map.Entry<?, ?> movedVertex = (Map.Entry<?, ?>) item;
                int index = (Integer) movedVertex.getKey();
                Point3f vertex = (Point3f) movedVertex.getValue();
                // Entries without a point or with index -1 are skipped.
                if (vertex == null || index == -1)
                    continue;
                newBaseVertices.set(index, vertex);
            }

            Vector3 oldNormal = PolygonUtil.normal(baseVertices);
            Vector3 newNormal = PolygonUtil.normal(newBaseVertices);

            // A move that flips the winding is refused. For example, dragging a triangle vertex
            // across the opposite edge turns the normal around, so the dot product is not
            // positive.
            if (oldNormal == null || newNormal == null ||
                    VectorMath.dot((Vector3Base) oldNormal, (Vector3Base) newNormal) <= 0)
                return false;

            Point3f nudgedPoint = new Point3f(rayCastPointOnBasePlane);
            // The target is mapped back through the inverse start transform before it is stored,
            // and only the dragged vertex is moved.
            initialTransformInv.transform(nudgedPoint);

            attributes.moveVertex(vertexIndex, new Point32(nudgedPoint), getShapeTransform(),
                getShapeInverse(), locked, fixedBase, configured, basePlane);
            return true;
        }

        // For an index at or past the vertex count, the edge from index mod n to its next vertex
        // is moved.
        int vertexIndex1 = vertexIndex % bvSize;
        int vertexIndex2 = (vertexIndex1 + 1) % bvSize;
        Point3f point1 = baseVertices.get(vertexIndex1);
        Point3f point2 = baseVertices.get(vertexIndex2);
        // The offset direction lies in the base plane at right angles to the edge: the normal
        // crossed with the edge direction.
        FloatVector3 direction = new FloatVector3(VectorMath.cross(normal, VectorMath.direction(point1, point2)));
        Point32 computedPtOnPlane = VectorMath.intersectPlane(point1, direction, startPtInBasePlane, ray1);
        // Signed distance between the point where the drag ray meets the edge's plane and the
        // point closest to it along the start ray, measured along the offset direction.
        double distance = VectorMath.dot(VectorMath.subtract((ClipItem) computedPtOnPlane, (ClipItem) VectorMath.closestPoint(startPtInBasePlane, ray0, computedPtOnPlane, direction, false)), direction);

        // Move both end points of the edge
        attributes.setAttribute(vertexIndex1, STRINGS[116], (Point3f) null, (Matrix4) null, (String) null);
        Point3f point = new Point3f(VectorMath.offset(point1, direction, distance));
        attributes.setAttribute(vertexIndex1, STRINGS[26], point, null, null);
        attributes.setAttribute(vertexIndex2, STRINGS[116], (Point3f) null, (Matrix4) null, (String) null);
        point = new Point3f(VectorMath.offset(point2, direction, distance));
        attributes.setAttribute(vertexIndex2, STRINGS[26], point, null, null);

        markChanged();

        return true;
    }

    /**
     * Drags a cap or a side face using the snapshot: base vertices, normal, initial height and the
     * initial transforms. The pick data is mapped into local coordinates first. The drag plane and
     * a signed distance along its normal then decide the new base and height.
     */
    private boolean dragFace(int index, KeyTable updateTarget, Point32 pickOrigin, Vector3 deltaVector, Vector3 unitDirection) {

        if (index == -1 || updateTarget == null)
            return false;

        List<Point3f> baseVertices = (List<Point3f>) updateTarget.get((Object) STRINGS[62]);

        if (baseVertices == null || !configured || baseVertices.size() < 3)
            return false;

        Vector3 al = (Vector3) updateTarget.get((Object) STRINGS[94]);

        if (al == null)
            return false;

        FloatVector3 normal = new FloatVector3(al);
        // The initial height defaults to 0 when the snapshot has no entry for it.
        double initialHeight = updateTarget.getDouble(STRINGS[13], 0.0);
        Matrix4 initialTransform = (Matrix4) updateTarget.get((Object) STRINGS[75]);

        if (initialTransform == null)
            return false;

        Matrix4 initialTransformInv = (Matrix4) updateTarget.get((Object) STRINGS[14]);

        if (initialTransformInv == null)
            return false;

        Point3f cp0 = new Point3f(pickOrigin);
        initialTransformInv.transform(cp0);

        FloatVector3 ray0 = new FloatVector3(deltaVector);
        initialTransformInv.transform(ray0);

        FloatVector3 ray1 = new FloatVector3(unitDirection);
        initialTransformInv.transform(ray1);

        int topFaceIndex = baseVertices.size() + 1;

        FloatVector3 dragPlaneNormal;
        Point3f planePoint;

        // The bottom cap drags in the base plane. The top cap drags in that plane lifted by the
        // initial height. A side drags in the plane of its own quad.
        if (index == 0) {
            dragPlaneNormal = normal;
            planePoint = baseVertices.get(0);
        } else if (index == topFaceIndex) {
            dragPlaneNormal = normal;
            planePoint = new Point3f(VectorMath.offset(baseVertices.get(0), normal, initialHeight));
        } else {

            // Face index i gives the quad of side i-1, through getEdgePoints.
            List<Point3f> edgePoints = getEdgePoints(index, true);
            Vector3 sideNormal = PolygonUtil.normal(edgePoints);

            if (sideNormal == null)
                return false;

            dragPlaneNormal = new FloatVector3(sideNormal);
            dragPlaneNormal.normalize();
            planePoint = edgePoints.get(0);

        }

        Point32 localPointOnPlane = VectorMath.intersectPlane(planePoint, dragPlaneNormal, cp0, ray1);
        Point32 rayCastPointOnBasePlane = VectorMath.closestPoint(cp0, ray0, localPointOnPlane, dragPlaneNormal, false);

        if (localPointOnPlane == null || rayCastPointOnBasePlane == null)
            return false;

        // Signed distance along the drag plane normal between the ray's hit on the plane and the
        // closest point on the start ray.
        double distance = VectorMath.dot(VectorMath.subtract((ClipItem) localPointOnPlane, (ClipItem) rayCastPointOnBasePlane), dragPlaneNormal);

        if (index == 0) {
            // Moving the bottom cap keeps the top where it was, so the height shrinks by the
            // distance. Example: initial 2 and distance 0.5 give height 1.5 with the base raised
            // by 0.5.
            double height1 = initialHeight - distance;
            if (height1 < Params.MIN_SIZE) {
                height1 = Params.MIN_SIZE;
                // When clamped, the distance is recomputed so that the top still stays fixed.
                // Initial 2 and distance 3 give height MIN_SIZE and distance 2 minus MIN_SIZE.
                distance = initialHeight - height1;
            }

            // Move the bottom face along the normal
            List<Point3f> bottomVertices1 = new ArrayList<>();
            // topFaceIndex - 1 is n, so every base vertex is moved; the points are base points
            // despite the variable name.
            for (int i = 0; i < topFaceIndex - 1; i++) {
                Point3f topPoint = new Point3f(VectorMath.offset(baseVertices.get(i), normal, distance));
                bottomVertices1.add(topPoint);
            }

            setFromBase(bottomVertices1, getHoles(true), null, height1, true);

            return true;

        } else if (index == topFaceIndex) {
            // Moving the top cap changes only the height, clamped to MIN_SIZE, and keeps the base
            // as it was.
            double height1 = initialHeight + distance;
            if (height1 < Params.MIN_SIZE) {
                height1 = Params.MIN_SIZE;
            }

            setFromBase(baseVertices, getHoles(true), null, height1, true);

            return true;

        }

        // Drag on one of the side faces; side faces are numbered from 1
        int dragIndex = index - 1;
        int n = baseVertices.size();
        List<Integer> indexList = reverseIndices(n);

        // Uses the same reversed mapping as getSideVertices. With n=4, side face 1 moves vertices
        // 3 and 2.
        int startIndex1 = indexList.get(dragIndex);
        int startIndex2 = indexList.get((dragIndex + 1) % n);

        // These are the two points we are moving
        Point3f startPoint1 = baseVertices.get(startIndex1);
        Point3f startPoint2 = baseVertices.get(startIndex2);

        Point3f newPoint1 = new Point3f(VectorMath.offset(startPoint1, dragPlaneNormal, distance));
        Point3f newPoint2 = new Point3f(VectorMath.offset(startPoint2, dragPlaneNormal, distance));

        List<Point3f> baseVertices2 = new ArrayList<>();
        baseVertices2.addAll(baseVertices);

        baseVertices2.set(startIndex1, newPoint1);
        baseVertices2.set(startIndex2, newPoint2);

        Vector3 oldNormal = PolygonUtil.normal(baseVertices);
        Vector3 newNormal = PolygonUtil.normal(baseVertices2);

        // As in dragVertex, a move that flips the base winding is refused.
        if (oldNormal == null || newNormal == null || VectorMath.dot((Vector3Base) oldNormal, (Vector3Base) newNormal) <= 0)
            return false;

        // Now, modify the location
        attributes.setAttribute(startIndex1, STRINGS[112], (Point3f) null, (Matrix4) null, (String) null);
        attributes.setAttribute(startIndex1, STRINGS[26], newPoint1, null, null);

        attributes.setAttribute(startIndex2, STRINGS[116], (Point3f) null, (Matrix4) null, (String) null);
        attributes.setAttribute(startIndex2, STRINGS[26], newPoint2, null, null);

        markChanged();

        return true;

    }

    @Override
    public KeyTable getTransformState() {

        // Returns the superclass state unchanged when either ring is empty. Otherwise it adds
        // copies of both rings, the base normal and the absolute height, then passes the table
        // through finishState.
        KeyTable stateTable = super.getTransformState();
        List<Point3f> bottomVertices = this.bottomVertices;
        List<Point3f> topVertices = this.topVertices;

        if (CollectionUtils.isEmpty(bottomVertices) || CollectionUtils.isEmpty(topVertices))
            return stateTable;

        Vector3 normal = new Vector3(basePlane.getNormal());

        int size = bottomVertices.size();
        List<Point3f> bottomVertices2 = new ArrayList<>();
        List<Point3f> topVertices2 = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            // Copies are taken so that later edits to the rings do not change the snapshot.
            bottomVertices2.add(new Point3f((Tuple3f) bottomVertices.get(i)));
            topVertices2.add(new Point3f((Tuple3f) topVertices.get(i)));
        }

        stateTable.put(STRINGS[115], bottomVertices2);
        stateTable.put(STRINGS[91], topVertices2);
        stateTable.put(STRINGS[49], normal);
        stateTable.put(STRINGS[39], Float.valueOf(Math.abs(height)));

        return finishState(stateTable);

    }

    /**
     * Returns the two end points of an edge: the vertical edges come first, then the bottom edges, then the
     * top edges. Unless actualCS is true, the points are transformed.
     */
    @Override
    public Point3f[] getSideEdge(int index, boolean actualCS) {

        // With n=4, index 2 is the vertical edge at vertex 2, index 5 is the bottom edge from 1 to
        // 2, and index 11 is the top edge from 3 to 0.
        if (index == -1)
            return null;

        if (bottomVertices == null || topVertices == null)
            return null;

        int totalLen = bottomVertices.size();

        if (totalLen == 0)
            return null;

        Point3f[] endPoints = new Point3f[2];

        endPoints[0] = new Point3f();
        endPoints[1] = new Point3f();

        if (index < totalLen) {
            endPoints[0].set(bottomVertices.get(index));
            endPoints[1].set(topVertices.get(index));
        }
        else if (index < 2 * totalLen) {
            endPoints[0].set(bottomVertices.get(index - totalLen));
            endPoints[1].set(bottomVertices.get((index - totalLen + 1) % totalLen));
        }
        else {
            endPoints[0].set(topVertices.get(index - 2 * totalLen));
            endPoints[1].set(topVertices.get((index - 2 * totalLen + 1) % totalLen));
        }

        // Unless actualCS is true, both ends are moved by the shape transform.
        if (!actualCS) {

            Matrix4 m = getShapeTransform();

            m.transform(endPoints[0]);
            m.transform(endPoints[1]);

        }

        return endPoints;

    }

    @Override
    public List<Point3f> getEdgePoints(int edgeFaceIndex, boolean worldSpace) {

        // Returns null when the shape is unconfigured, a ring has fewer than three points, or the
        // index is outside 0..n+1.
        if (!configured)
            return null;

        if (bottomVertices == null || bottomVertices.size() < 3)
            return null;

        if (topVertices == null || topVertices.size() < 3)
            return null;

        int len = bottomVertices.size();

        if (edgeFaceIndex < 0 || edgeFaceIndex > len + 1)
            return null;

        Matrix4 m = getTransform();

        // Caps return copies of their ring; worldSpace false moves them by the transform. Other
        // indices return side i-1. With n=4, index 2 gives side 1 through vertices 2 and 1.
        if (edgeFaceIndex == 0 || edgeFaceIndex == len + 1) {
            List<Point3f> pointList = (edgeFaceIndex == 0 ? bottomVertices : topVertices);
            List<Point3f> finalVertexList = new ArrayList<>();

            for (Point3f point : pointList) {
                Point3f tempPoint = new Point3f(point);
                if (!worldSpace)
                    m.transform(tempPoint);
                finalVertexList.add(tempPoint);
            }

            return finalVertexList;
        }

        return getSideVertices(edgeFaceIndex - 1, worldSpace);

    }

    @Override
    public void drawShape(AppearanceProvider cursor, Graphics2D g2) {
        // With an empty ring the superclass draws instead. Otherwise this draws a 2D overlay from
        // the projected points, then the superclass decorations in both branches.
        if (CollectionUtils.isEmpty(bottomVertices) || CollectionUtils.isEmpty(topVertices))
            super.drawShape(cursor, g2);
        else {
            AppContext5 prefs = AppContext5.getInstance();
            // True whenever any vertex is selected. The handles then take the shape color with the
            // selected-vertex border instead of white with dark gray.
            boolean enabled = isSelectedVertex(cursor.getView(), false, true);
            Color selectedColor = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX,
                    "", getColor(), null, cursor);
            Color borderColor = Color.DARK_GRAY;
            Color fillColor = Color.WHITE;
            if (enabled) {
                fillColor = getColor();
                borderColor = selectedColor;
            }
            int selectedIndex = getSelectedIndexBase();
            int polyPtsLen = bottomVertices.size();
            Point32 p0 = new Point32();
            Point32 p1 = new Point32();
            Manipulator3 w2M = Manipulator3.getInstance();
            // Draw the vertex handles and guide lines while editing
            if (isEditing() && getVertexCount() > 1) {
                // Vertex handles are drawn only while the manipulator is not valid. The selected
                // one is drawn at 12 with a fainter composite instead of 6, and top vertices count
                // from n.
                if (!w2M.valid) {

                    for (int i = 0; i < polyPtsLen; i++) {

                        p0 = bottomPoints.get(i);

                        if (i != selectedIndex)
                            IconLoader2.circle(p0, 6, cursor, g2, fillColor, borderColor, true, true,
                                    AppearanceFactory.halfAlphaComposite);
                        else {
                            IconLoader2.circle(p0, 12, cursor, g2, fillColor, borderColor, true, true,
                                    AppearanceFactory.fifthAlphaComposite);
                        }

                    }

                    for (int i = 0; i < polyPtsLen; i++) {

                        p0 = topPoints.get(i);

                        if (i + polyPtsLen != selectedIndex)
                            IconLoader2.circle(p0, 6, cursor, g2, fillColor, borderColor, true, true,
                                    AppearanceFactory.halfAlphaComposite);
                        else {
                            IconLoader2.circle(p0, 12, cursor, g2, fillColor, borderColor, true, true,
                                    AppearanceFactory.fifthAlphaComposite);
                        }

                    }
                }

                if (fixedBase) {

                    // A fixed rectangular base draws guides. Lines run from the bottom vertex
                    // nearest the cursor to both its neighbours, and a cyan vertical edge is drawn
                    // at the top vertex nearest the cursor.
                    if (polyPtsLen == 4) {

                        Point32 cp = cursor.getCursorPoint(null);
                        int selectedEdgeIndex = -1;
                        double minDist = Double.POSITIVE_INFINITY;

                        // Get the nearest bottom vertex to the cursor position
                        for (int i = 0; i < polyPtsLen; i++) {
                            double d2 = VectorMath.distanceBetween(cp, (Bounded) bottomPoints.get(i));
                            if (d2 < minDist) {
                                selectedEdgeIndex = i;
                                minDist = d2;
                            }
                        }

                        // Draw lines from this vertex to its two neighbors
                        p0 = bottomPoints.get(selectedEdgeIndex);
                        p1 = bottomPoints.get((selectedEdgeIndex + 1) % polyPtsLen);

                        IconLoader2.line(p0, p1, 0.01, Color.white, cursor, g2);

                        // (i + 3) % 4 is the previous vertex of a four-vertex ring.
                        p1 = bottomPoints.get((selectedEdgeIndex + 3) % polyPtsLen);
                        IconLoader2.line(p0, p1, 0.01, Color.white, cursor, g2);

                        // Draw the vertical edge whose top vertex is nearest to the cursor
                        minDist = Double.POSITIVE_INFINITY;
                        selectedEdgeIndex = -1;

                        for (int i = 0; i < polyPtsLen; i++) {
                            double d2 = VectorMath.distanceBetween(cp, (Bounded) topPoints.get(i));
                            if (d2 < minDist) {
                                selectedEdgeIndex = i;
                                minDist = d2;
                            }
                        }

                        if (selectedEdgeIndex != -1) {
                            p0 = bottomPoints.get(selectedEdgeIndex);
                            p1 = topPoints.get(selectedEdgeIndex);

                            IconLoader2.line(p0, p1, 0.01, Color.cyan, cursor, g2);
                        }

                    }

                } else {

                    // Draw the bottom outline
                    for (int i = 0; i < polyPtsLen - 1; i++) {

                        p0 = bottomPoints.get(i);
                        p1 = bottomPoints.get((i + 1) % polyPtsLen);

                        IconLoader2.line(p0, p1, 0.01, Color.white, cursor, g2);

                    }

                    // Close the outline if the loop is closed
                    if (closedLoop) {

                        p0 = bottomPoints.get(polyPtsLen - 1);
                        p1 = bottomPoints.get(0);

                        IconLoader2.line(p0, p1, 0.01, Color.white, cursor, g2);

                    }

                }

                if (getSelectedIndexBase() != -1) {

                    // Selected indices from n upward refer to the top ring.
                    Point32 vertex = selectedIndex < polyPtsLen ? bottomPoints.get(selectedIndex)
                            : topPoints.get(selectedIndex - polyPtsLen);

                    IconLoader2.marker(vertex, null, prefs.getHandleSize(),
                            getHandleColor(HandleState.SELECTED), cursor, g2);

                }
            }

            super.drawDecorations(cursor, g2);
        }
    }

    @Override
    public int getHandleType() {
        // -1 when unconfigured, 11 for a free base, 2 for a fixed base.
        if (!configured)
            return -1;
        if (!fixedBase) {
            return 11;
        }
        return 2;
    }

    @Override
    public Matrix4 getHandleTransform() {

        if (!configured)
            return null;

        // A free base uses the shape transform. A fixed base uses a frame from the base plane
        // moved to the bounds centre, or null when there is no centre.
        if (!fixedBase) {
            return getShapeTransform();
        }

        Frame2 frame = new Frame2();
        Point32 basePoint = getBounds().getCenter();
        if (basePoint == null)
            return null;
        frame.set(basePlane);
        frame.moveTo((Tuple3d) basePoint);
        return frame.toMatrix();

    }

    @Override
    public List<String> getDetailLines() {
        if (!configured)
            return null;
        List<String> lines = new ArrayList<>();

        // A fixed base reports scaled width, length and height multiplied by 1000, formatted with
        // US conventions. A height of 0.25 is formatted as 250.0.
        if (fixedBase) {

            double widthValue = getWidth(false) * 1000.0F;
            double lengthValue = getLength(false) * 1000.0F;
            double heightValue = getHeight(false) * 1000.0F;

            String widthStr = String.format(Locale.US, STRINGS[106], widthValue);
            String lengthStr = String.format(Locale.US, STRINGS[28], lengthValue);
            String heightStr = String.format(Locale.US, STRINGS[28], heightValue);

            lines.add(STRINGS[46] + widthStr + STRINGS[18] + lengthStr + STRINGS[86] + heightStr);
        } else {
            // A free base reports the structure's lines, or an empty list when there is no
            // structure.
            Structure node = getStructure(false);
            if (node != null)
                lines = node.getDetailLines();
        }

        return lines;
    }

    @Override
    public void writeState(@NonNull FormatOptions options) {
        super.writeState(options);
        boolean nullFlag = true;
        try {
            // Writes a true flag and then the stored height, in the order that readState reads
            // them. Write errors are logged, not thrown.
            options.getOutput().writeBoolean(nullFlag);

            options.getOutput().writeFloat(height);

        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    @Override
    public boolean readState(DataInputStream stream, String fileName, String mimeType) {
        super.readState(stream, fileName, mimeType);
        try {
            // Height is reset first, so a false flag leaves it 0 until updateGeometry clamps it.
            // Any failure is logged at debug level and returns false.
            height = 0;
            boolean nullFlag = stream.readBoolean();
            if (nullFlag)
                height = stream.readFloat();
            // The attributes are reloaded before the rebuild, because updateGeometry reads the
            // bottom ring from them.
            reloadAttributes();
            updateGeometry();
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
        return true;
    }

    @Override
    public MeshData buildMesh(boolean useNormals, boolean noFrontCap, double globalTolerance, int flags,
                                  double textureScale, boolean invertNormals, boolean collectOnly) {
        List<Point3f> bottomVertices = this.bottomVertices;
        List<Point3f> topVertices = this.topVertices;
        // Returns null with fewer than three points in a ring or without a base plane.
        if (bottomVertices == null || bottomVertices.size() < 3)
            return null;
        if (topVertices == null || topVertices.size() < 3)
            return null;
        if (basePlane == null)
            return null;
        String appName = getDisplayNameOrNull() != null ? getDisplayNameOrNull().getName() : "";
        List<String> matNames = AppContext5.getMaterialNames();
        int shapePolyPtsLen = bottomVertices.size();
        MeshData mc = new MeshData(null);
        // Bottom vertices fill slots 0..n-1 and top vertices n..2n-1, in local coordinates, with
        // the shape transform set on the mesh.
        mc.vertices = new geometry.DoublePoint3[2 * shapePolyPtsLen];
        // Keep track of the current texture index
        int textureBaseIndex = 0;
        if (useNormals) {
            // Six texture coordinates per vertex of the ring are reserved only when normals are
            // requested.
            mc.texCoords = new TexCoord2f[2 * shapePolyPtsLen + 4 * shapePolyPtsLen];
        }
        Matrix4 m = getTransform();
        mc.setTransform(m);
        for (int i = 0; i < shapePolyPtsLen; i++) {
            Point3f pTop = bottomVertices.get(i);
            mc.vertices[i] = new geometry.DoublePoint3((Tuple3f) pTop);
            pTop = topVertices.get(i);
            mc.vertices[shapePolyPtsLen + i] = new geometry.DoublePoint3((Tuple3f) pTop);
        }

        int i;
        List<Point3f> cosmeticVertexList;
        for (i = 0; i < shapePolyPtsLen; i++) {
            cosmeticVertexList = new ArrayList<>();
            cosmeticVertexList.add(bottomVertices.get(i));
            cosmeticVertexList.add(bottomVertices.get((i + 1) % shapePolyPtsLen));
            cosmeticVertexList.add(topVertices.get((i + 1) % shapePolyPtsLen));
            cosmeticVertexList.add(topVertices.get(i));
        }

        mc.groups = new ArrayList<>();
        IndexFaceGroup pGroup = new IndexFaceGroup("");
        mc.groups.add(pGroup);

        QueryCriteria pi;

        // One polygon per side face
        for (int j = shapePolyPtsLen - 1; j >= 0; j--) {
            pi = new QueryCriteria(new ArrayList<>(), null, null, null);
            pGroup.addCriteria(pi);
            pi.includes.add(j);
            pi.includes.add((j + 1) % shapePolyPtsLen);
            pi.includes.add(shapePolyPtsLen + ((j + 1) % shapePolyPtsLen));
            pi.includes.add(shapePolyPtsLen + j);
        }

        // Top face
        pi = new QueryCriteria(new ArrayList<>(), null, null, null);
        pGroup.addCriteria(pi);
        for (i = 0; i < shapePolyPtsLen; i++)
            pi.includes.add(shapePolyPtsLen + i);

        // Bottom face, in reverse order
        pi = new QueryCriteria(new ArrayList<>(), null, null, null);
        pGroup.addCriteria(pi);
        for (i = 0; i < shapePolyPtsLen; i++)
            pi.includes.add(shapePolyPtsLen - 1 - i);

        // Texture coordinates are generated per face only when noFrontCap is set. Each face gets a
        // unique purpose name, and the running texture index is passed on.
        if (noFrontCap) {

            for (QueryCriteria poly : pGroup.faces) {
                String texturePurpose = STRINGS[52] + String.valueOf(Log.uniqueId());
                textureBaseIndex = mc.generateTextureCoords(poly, getContext(), appName, texturePurpose, textureBaseIndex, matNames,
                        noFrontCap, globalTolerance, textureScale, flags, false, null);
            }
        }

        // Finishes the mesh after all faces are added.
        mc.finish();

        return mc;
    }

    @Override
    public boolean isExtrudable() {
        return true;
    }

    @Override
    public boolean isClosable() {
        return true;
    }

    @Override
    public boolean supportsNormals() {
        return true;
    }

    @Override
    public int getByteSize() {
        List<Point3f> bottomVertices = this.bottomVertices;
        if (CollectionUtils.isEmpty(bottomVertices))
            return 0;
        int polyPtsLen = bottomVertices.size();
        // Returns 0 for an empty ring. With n=4: 1 + 2·(17 + 28) + 180 = 271.
        return 1 + 2 * (17 + 7 * polyPtsLen) + polyPtsLen * 45;
    }

    /**
     * Writes this shape out in a compact binary format.
     */
    @Override
    public boolean writeBinary(ByteBuffer buffer) {
        List<Point3f> polyPoints = this.bottomVertices;
        int polyPtsLen = polyPoints.size();
        ShapeCollector original = new ShapeCollector(polyPoints, false);
        // Writes nothing and returns false unless ShapeCollector finds the bottom ring clockwise.
        boolean isClockwise = original.isClockwise();
        if (!isClockwise)
            return false;
        // Writes the absolute height, the bottom ring, the top ring, then each side quad in local
        // coordinates. A reader has to consume them in the same order.
        buffer.putFloat(Math.abs(height));
        ShapeCollector.write(buffer, polyPoints);
        ShapeCollector.write(buffer, topVertices);

        // Then each side face
        for (int i = 0; i < polyPtsLen; i++) {
            List<Point3f> trapezoidPoints = getSideVertices(i, true);
            ShapeCollector.write(buffer, trapezoidPoints);
        }
        return true;
    }

    public static String getHelpText() {
        List<String> lines = new ArrayList<>();
        // The base help lines come first. The three empty entries at the end add trailing line
        // breaks once joined with a newline.
        lines.addAll(getHelpLines());
        lines.add(STRINGS[53]);
        lines.add("");
        lines.add(STRINGS[63]);
        lines.add(STRINGS[100]);
        lines.add(STRINGS[143]);
        lines.add(STRINGS[93]);
        lines.add(STRINGS[68]);
        lines.add(STRINGS[140]);
        lines.add(STRINGS[126]);
        lines.add(STRINGS[55]);
        lines.add("");
        lines.add("");
        lines.add("");
        return String.join("\n", lines);
    }

    public static List<String> getHelpLines() {
        List<String> lines = new ArrayList<>();
        // A fixed order of table entries. Some entries repeat, so the line order matters more than
        // uniqueness.
        lines.add(STRINGS[29]);
        lines.add("");
        lines.add(STRINGS[5]);
        lines.add(STRINGS[23]);
        lines.add(STRINGS[42]);
        lines.add(STRINGS[8]);
        lines.add(STRINGS[37]);
        lines.add(STRINGS[56]);
        lines.add(STRINGS[59]);
        lines.add(STRINGS[60]);
        lines.add(STRINGS[144]);
        lines.add(STRINGS[21]);
        lines.add(STRINGS[73]);
        lines.add(STRINGS[17]);
        lines.add(STRINGS[88]);
        lines.add(STRINGS[146]);
        lines.add(STRINGS[27]);
        lines.add(STRINGS[19]);
        lines.add(STRINGS[74]);
        lines.add(STRINGS[81]);
        lines.add(STRINGS[7]);
        lines.add(STRINGS[25]);
        lines.add(STRINGS[3]);
        lines.add(STRINGS[111]);
        lines.add(STRINGS[141]);
        lines.add(STRINGS[135]);
        lines.add(STRINGS[58]);
        lines.add(STRINGS[95]);
        lines.add(STRINGS[25]);
        lines.add(STRINGS[0]);
        lines.add(STRINGS[72]);
        lines.add(STRINGS[117]);
        lines.add(STRINGS[54]);
        lines.add(STRINGS[79]);
        lines.add(STRINGS[148]);
        lines.add(STRINGS[24]);
        lines.add(STRINGS[119]);
        lines.add(STRINGS[83]);
        lines.add(STRINGS[114]);
        lines.add(STRINGS[10]);
        lines.add(STRINGS[131]);
        lines.add(STRINGS[132]);
        lines.add(STRINGS[139]);
        lines.add(STRINGS[32]);
        lines.add(STRINGS[98]);
        lines.add(STRINGS[105]);
        lines.add(STRINGS[108]);
        lines.add(STRINGS[127]);
        lines.add(STRINGS[44]);
        lines.add(STRINGS[118]);
        lines.add(STRINGS[121]);
        lines.add(STRINGS[34]);
        lines.add(STRINGS[77]);
        lines.add(STRINGS[128]);
        lines.add(STRINGS[65]);
        lines.add(STRINGS[38]);
        lines.add(STRINGS[35]);
        lines.add(STRINGS[89]);
        lines.add(STRINGS[84]);
        lines.add(STRINGS[96]);
        lines.add(STRINGS[4]);
        lines.add(STRINGS[51]);
        lines.add(STRINGS[47]);
        lines.add(STRINGS[133]);
        lines.add(STRINGS[142]);
        lines.add(STRINGS[129]);
        lines.add(STRINGS[101]);
        lines.add(STRINGS[61]);
        lines.add(STRINGS[80]);
        lines.add(STRINGS[90]);
        lines.add("");
        return lines;
    }

    public static List<String> getTipLines() {
        List<String> lines = new ArrayList<>();
        // A fixed order of table entries, some used several times; empty strings are blank lines.
        lines.add(STRINGS[40]);
        lines.add("");
        lines.add(STRINGS[30]);
        lines.add(STRINGS[66]);
        lines.add(STRINGS[130]);
        lines.add(STRINGS[67]);
        lines.add(STRINGS[70]);
        lines.add(STRINGS[20]);
        lines.add(STRINGS[43]);
        lines.add(STRINGS[136]);
        lines.add(STRINGS[97]);
        lines.add(STRINGS[104]);
        lines.add(STRINGS[102]);
        lines.add(STRINGS[120]);
        lines.add(STRINGS[80]);
        lines.add(STRINGS[16]);
        lines.add(STRINGS[1]);
        lines.add(STRINGS[123]);
        lines.add(STRINGS[6]);
        lines.add(STRINGS[136]);
        lines.add(STRINGS[2]);
        lines.add(STRINGS[113]);
        lines.add(STRINGS[87]);
        lines.add(STRINGS[120]);
        lines.add(STRINGS[80]);
        lines.add(STRINGS[41]);
        lines.add(STRINGS[122]);
        lines.add(STRINGS[76]);
        lines.add(STRINGS[136]);
        lines.add(STRINGS[134]);
        lines.add(STRINGS[45]);
        lines.add(STRINGS[113]);
        lines.add(STRINGS[50]);
        lines.add(STRINGS[99]);
        lines.add(STRINGS[22]);
        lines.add(STRINGS[64]);
        lines.add(STRINGS[120]);
        lines.add(STRINGS[103]);
        lines.add(STRINGS[124]);
        lines.add(STRINGS[80]);
        lines.add(STRINGS[12]);
        lines.add("");
        return lines;
    }

    @Override
    public Matrix4 getBaseTransform() {
        // Returns the field itself, not a copy, so any change the caller makes alters this shape's
        // base transform.
        return baseTransform;
    }

    @Override
    public void setTransform(Matrix4 xform) {
        // The base is set first, the inverse is derived from it, and base combined with origin is
        // applied. Setting the inverse before the base would leave it stale.
        baseTransform.set(xform);
        inverseTransform.set(baseTransform);
        inverseTransform.invert();
        Matrix4 m = new Matrix4(baseTransform);
        m.mul(originTransform);
        applyMatrix(m);
    }

    @Override
    public boolean isSnappable() {
        // Always false: this shape takes no part in snapping.
        return false;
    }
}
