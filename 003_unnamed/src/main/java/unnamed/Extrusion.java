/*
 * Models a prism: a planar polygon of bottom vertices kept by the point editor, copied along the
 * base plane normal by a stored height to give the top vertices. updateGeometry rebuilds the
 * derived caches (top vertices, bounds, rotated edge points, side quads and planes, the base
 * surface) that picking, containment, distance, drawing, mesh output and serialization read. Faces
 * are numbered 0 bottom, 1..n sides, n+1 top; vertices 0..n-1 bottom, n..2n-1 top; edges 0..n-1
 * vertical, n..2n-1 bottom, 2n..3n-1 top. The height is stored divided by the item scale and
 * multiplied back when a scaled value is needed.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.DataBundle;
import geom.Direction3f;
import geom.Model;
import geom.Point3;
import geom.Point32;
import geometry.Interval;
import geom.Point33;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;
import geom.VectorMath;

import annotations.Experimental;
import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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
 * Reports itself as prismatic and solid, while hasArea, hasVolume, hasSurface and hasComponents
 * return false; its areas and volume are exposed through its own computeArea, computeVolume and
 * the ExtrusionProperty keys instead.
 */
public class Extrusion extends MultiPointItem {
    /**
     * Returned by getTypeCode, and so also the code that getTypeName passes to typeNameFor.
     */
    public static final int SHAPE_TYPE_CODE = 3419;

    public static final int MODE_SIDE = 1;
    public static final int MODE_TOP = 2;

    /**
     * Extrusion height in unscaled units. Setters store max(|h|, MIN_THICKNESS) / scale, so with
     * scale 2 a requested height of -3 is stored as 1.5 and getHeight(false) gives 3. The text and
     * stream readers store raw values, and updateGeometry then replaces any value at or below
     * zero.
     */
    private float height = 0f;

    /**
     * Model-space base polygon taken from the point editor by updateGeometry; insertAt,
     * removeVertex, the mesh builder and serialization all start from this list.
     */
    private List<Point33> bottomVertices;
    /**
     * One entry per bottom vertex in the same order, each bottom vertex offset along the base
     * plane normal by height, or a plain copy when there is no base plane.
     */
    private List<Point33> topVertices;
    /**
     * Bottom and top vertices after createEdges with the current rotation; paintShape and
     * intersectsLayer read these cached lists and pair them by index, so they must have equal
     * lengths, while findVertex rebuilds its own.
     */
    private List<Point32> bottomEdges;
    private List<Point32> topEdges;
    /**
     * Per side i, the four model-space corners from getQuad(i, true): top, bottom, next bottom,
     * next top, taken in reversed vertex order.
     */
    private List<List<Point33>> sideQuads;
    /**
     * The same quads converted to Point32 and passed through the rotation, one list of four per
     * side.
     */
    private List<List<Point32>> sideEdgeFrames;
    /**
     * Per side, a plane centred between quad corners 0 and 2 and oriented from the quad's bottom
     * edge and the base normal; read through getSidePlane, which applies its own index reversal.
     */
    private List<Plane> sidePlanes;
    // the base polygon (001 ShapeCollector): its edges, containment and distance, made with the bottom points
    private ShapeCollector surface;

    /**
     * Filled once by the static initializer and read by fixed index for settings keys, legacy text
     * keys, labels, log prefixes and help lines.
     */
    private static final String[] strings;

    static {
        // Sized 150 because the highest index read anywhere in this class is 149; a smaller table
        // would make those reads throw.
        String[] table = new String[150];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Chunks are laid out as chunk, length character, chunk, length character; the first
        // chunk's length is fixed here at the newline character's value, 10, and every later
        // length is read from the character that follows the previous chunk.
        int partLength = '\n';
        // Starting at -1 lets the pre-increment land on index 0 and, on later rounds, step past
        // the length character.
        int pos = -1;
        // First block, decoded with key 63
        while (true) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + partLength), 63);
            // Advancing by the chunk length puts pos on the next length character; the loop ends
            // once that reaches or passes the end of the data.
            if ((pos += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(pos);
        }
        // The second block keeps filling the same table from the current count, so its entries
        // follow the first block's; it starts with a chunk length of four and uses key 51.
        data = "";
        dataLength = data.length();
        partLength = 4;
        pos = -1;
        // Second block, decoded with key 51
        while (true) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + partLength), 51);
            if ((pos += partLength) >= dataLength) {
                break;
            }
            partLength = data.charAt(pos);
        }
        strings = table;
    }

    /**
     * Character j is XORed with key ^ salt, where the salt cycles through seven fixed values by j
     * % 7, so one key gives a different mask at each position in a cycle of seven.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int j = 0;
        do {
            int salt;
            switch (j % 7) {
                case 0:
                    salt = 118;
                    break;
                case 1:
                    salt = 48;
                    break;
                case 2:
                    salt = 109;
                    break;
                case 3:
                    salt = 108;
                    break;
                case 4:
                    salt = 54;
                    break;
                case 5:
                    salt = 99;
                    break;
                default:
                    salt = 71;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ salt));
            j++;
        } while (j < chars.length);
        // Interned so equal decoded entries share one String instance.
        return new String(chars).intern();
    }

    /**
     * With these four answers false, applyValue's COMPONENTS and AREA notifications do not fire
     * for this class; its areas and volume are announced through ExtrusionProperty keys instead.
     */
    @Override
    public boolean hasArea() { return false; }

    @Override
    public boolean hasVolume() { return false; }

    @Override
    public boolean hasSurface() { return false; }

    @Override
    public boolean hasComponents() { return false; }

    @Override
    public boolean isPrismatic() { return true; }

    /**
     * Multiplies the stored unscaled height by getScale unless unscaled is set: stored 0.5 with
     * scale 2 gives 1.0, or 0.5 when unscaled is true.
     */
    public float getHeight(boolean unscaled) {
        return height * (unscaled ? 1.0F : getScale());
    }

    /**
     * Caches are reset before updateGeometry so it recomputes from the current points, and the
     * rebuild flag is raised only once the new geometry exists.
     */
    @Override
    public void rebuild() {
        this.resetCaches();
        this.updateGeometry();
        this.setRebuildFlag(true);
    }

    /**
     * Both constructors call initFlags, so the flag state is the same whichever one is used.
     */
    public Extrusion() {
        this.initFlags();
    }

    public Extrusion(EventBus bus, AppContext4 cam) {
        super(bus, cam);
        this.initFlags();
    }

    /**
     * drawClosingEdge is read by paintShape, and hasValidShape gates getCorners, collectHits,
     * moveVertex and the pick and info methods; the remaining inherited flags are put into a fixed
     * start state.
     */
    private void initFlags() {
        this.drawClosingEdge = true;
        this.hasValidShape = true;
        this.hasFaces = true;
        this.hasPoints = true;
        this.inPlace = false;
    }

    /**
     * Replaces the base polygon. The points are fitted by PointSetAnalysis, kept in the order of
     * the indices it returns, given an up direction, reordered through ListMath.rotated when that
     * direction opposes the fitted normal, and handed to setPoints with the face groups. The
     * height is stored last as max(|height|, MIN_THICKNESS) / scale. Nothing changes when base is
     * empty or no plane or index list is found.
     */
    public void applyOffset(List<Point33> base,
                            List<PointGroup> facePts,
                            Direction3f offsetDir,
                            double height,
                            boolean keepH) {
        if (CollectionUtil.isEmpty(base)) { return; }

        PointSetAnalysis ps = new PointSetAnalysis(base, false);
        List<Integer> pts = ps.getPoints();
        Plane plane = ps.getPlane();
        if (CollectionUtil.isEmpty(pts) || plane == null) { return; }

        List<Point33> finalPts = new ArrayList<>();
        // Only the indices PointSetAnalysis reports are kept, in its order, so points it leaves
        // out drop out of the polygon.
        for (int i : pts) {
            finalPts.add(base.get(i));
        }

        // Decide extrusion direction if needed
        Direction3f normal = plane.getNormal();
        // An explicit offsetDir wins over the fitted normal; a negative height then flips
        // whichever was chosen, so the sign of height picks the side the prism grows toward.
        Direction3f upDir = offsetDir != null ? new Direction3f(offsetDir) : new Direction3f(normal);
        if (height < 0.0) { upDir.negate(); }

        List<PointGroup> pg = facePts;
        // A negative dot product means the fitted normal and up direction point opposite ways; the
        // point list and every face group are then passed through ListMath.rotated together so
        // they stay consistent with each other.
        if (VectorMath.dot((Model) normal, (Model) upDir) < 0.0) {
            finalPts = ListMath.rotated(finalPts, 0);
            if (!CollectionUtil.isEmpty(pg)) {
                List<PointGroup> rot = new ArrayList<>();
                for (PointGroup group : pg) {
                    List<Point33> p2 = ListMath.rotated(group.getPoints(), 0);
                    rot.add(new PointGroup(p2));
                }
                pg = rot;
            }
        }

        super.setPoints(finalPts, pg, false);

        // This method sets collapsed but does not clear it, and sets it only when keepH is true
        // and the points are thinner than MIN_THICKNESS.
        if (PlaneProjection.isDegenerate(finalPts, PlaneFitOptions.MIN_THICKNESS) && keepH) {
            this.collapsed = true;
        }

        // Division by the scale makes the stored value unscaled: height 3 with scale 2 stores 1.5,
        // and -0.3 at scale 1 stores 0.3 when MIN_THICKNESS is smaller.
        this.height = (float) Math.max(Math.abs(height), PlaneFitOptions.MIN_THICKNESS) / getScale();
    }

    /**
     * Reads an older key/value text form. Null or empty text returns true with no change. Three
     * keys are recognised by lower-cased name; any other key makes the result false but the loop
     * goes on. Geometry changes only when all three values were seen. A value that
     * Float.parseFloat cannot read throws NumberFormatException out of this method.
     */
    @Override
    @Deprecated
    public boolean applyLegacyText(String legacyText) {
        if (legacyText == null || "".equals(legacyText)) return true;

        Settings2 props = ShapeFactory.parse(legacyText);
        boolean known = true;
        if (props != null) {
            Set<?> set = props.entrySet();
            float a = Float.NEGATIVE_INFINITY;
            float p = Float.NEGATIVE_INFINITY;
            // NEGATIVE_INFINITY marks a value as not seen, so a value actually given as negative
            // infinity also counts as missing.
            float h = Float.NEGATIVE_INFINITY;

            for (Object item : set) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
                String key = (String) entry.getKey();
                String v = (String) entry.getValue();
                // toLowerCase without a Locale uses the default locale, so key matching follows
                // that locale's case rules.
                String lowerKey = key.toLowerCase();
                if (lowerKey.equals(strings[97])) {
                    h = Float.parseFloat(v);
                } else if (lowerKey.equals(strings[106])) {
                    a = Float.parseFloat(v);
                } else if (lowerKey.equals(strings[80])) {
                    p = Float.parseFloat(v);
                } else {
                    known = false;
                }
            }
            // Calculate legacy properties:
            if (a != Float.NEGATIVE_INFINITY && p != Float.NEGATIVE_INFINITY && h != Float.NEGATIVE_INFINITY) {
                // The hexagon gets a and then p, each clamped to MIN_THICKNESS and divided by the
                // scale; the height is then stored the same way.
                super.setupHexagonInPlane(
                    Math.max(Math.abs(a), PlaneFitOptions.MIN_THICKNESS) / getScale(),
                    Math.max(Math.abs(p), PlaneFitOptions.MIN_THICKNESS) / getScale());
                height = (float) Math.max(Math.abs(h), PlaneFitOptions.MIN_THICKNESS) / getScale();
            }
            return known;
        }
        return known;
    }

    /**
     * Builds side quad index as top, bottom, next bottom, next top, with vertices taken through
     * reverseIndices: with n = 4, index 0 uses vertices 3 and 2, and index 3 uses vertices 0 and
     * 3. With base false the corners are copies moved by the model transform. Returns null when
     * index is past either vertex list; a negative index throws from the index list.
     */
    private List<Point33> getQuad(int index, boolean base) {
        List<Point33> basePts = this.bottomVertices;
        List<Point33> topPts = this.topVertices;
        if (basePts == null || index >= basePts.size()) { return null; }
        if (topPts == null || index >= topPts.size()) { return null; }

        int n = basePts.size();
        List<Integer> indices = reverseIndices(n);

        List<Point33> quad = new ArrayList<>();
        quad.add(topPts.get(indices.get(index)));
        quad.add(basePts.get(indices.get(index)));
        // (index + 1) % n closes the ring, so the last side joins back to the first reversed
        // vertex.
        quad.add(basePts.get(indices.get((index + 1) % n)));
        quad.add(topPts.get(indices.get((index + 1) % n)));
        if (!base) {
            DataBundle t = getModelTransform();
            // Transform copies so the stored vertices stay in model space
            for (int corner = 0; corner < quad.size(); corner++) {
                Point33 point = new Point33(quad.get(corner));
                t.transform(point);
                quad.set(corner, point);
            }
        }
        return quad;
    }

    /**
     * Length of the base-polygon edge at reversed position n - 1 - index, multiplied by the scale
     * unless base is true. Returns 0 before updateGeometry has built the surface; once it has,
     * bottomVertices is set as well.
     */
    private double getSideDistance(int index, boolean base) {
        if (surface == null) { return 0.0; }
        List<Integer> reverse = reverseIndices(bottomVertices.size());
        return surface.getEdgeLength(reverse.get(index)) * (base ? 1.0F : getScale());
    }

    /**
     * Reads sidePlanes at position n - 1 - index, so with n = 4 index 1 reads entry 2. Returns
     * null before updateGeometry has created the list.
     */
    private Plane getSidePlane(int index) {
        if (sidePlanes == null) { return null; }
        List<Integer> reverse = reverseIndices(bottomVertices.size());
        return sidePlanes.get(reverse.get(index));
    }

    /**
     * Returns size - 1 down to 0, e.g. [3, 2, 1, 0] for 4 and an empty list for 0.
     */
    private static List<Integer> reverseIndices(int size) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            out.add(size - 1 - i);
        }
        return out;
    }

    /**
     * Area, base area and volume come from the points and height, so they are always read-only;
     * other extrusion properties are editable unless the item is locked. Keys that are not
     * ExtrusionProperty values go to the superclass.
     */
    @Override
    public ItemState getState(PropertyKey key, Object blob) {
        ExtrusionProperty e = key.extract(ExtrusionProperty.class);
        if (e != null) {
            switch (e) {
                case AREA:
                case AREAUV:
                case VOLUME:
                    return ItemState.READ_ONLY;
                default:
                    return isLocked() ? ItemState.READ_ONLY : ItemState.ENABLED;
            }
        }
        return super.getState(key, blob);
    }

    /**
     * Superclass keys come first, then every ExtrusionProperty value in declaration order.
     */
    @Override
    public Stream<PropertyKey> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(ExtrusionProperty.values()));
    }

    /**
     * HEIGHT reports the stored unscaled height, not getHeight(false). TOP_VERTEX_TABLE returns
     * the top vertices moved by the model transform, null entries kept, wrapped with
     * getSelectedIndex so the selected top vertex is marked. Unknown extrusion keys are logged and
     * give null.
     */
    @Override
    public Object getProperty(PropertyKey key) {
        ExtrusionProperty type = key.extract(ExtrusionProperty.class);
        if (type == null) {
            return super.getProperty(key);
        }
        switch (type) {
            case HEIGHT:
                return new Length<>(LengthUnit.METRE, this.height);
            case AREA:
                return new Length<>(AreaUnit.METRE2, this.getAreaValue());
            case AREAUV:
                return new Length<>(AreaUnit.METRE2, this.getBaseArea());
            case VOLUME:
                return new Length<>(VolumeUnit.METRE3, this.getVolumeValue());
            case TOP_VERTEX_TABLE: {
                DataBundle t = getModelTransform();
                List<Point33> mapped = new ArrayList<>();
                for (Point33 point : this.topVertices) {
                    // A new Point33 is transformed so the stored top vertex stays in model space;
                    // a null transform leaves the new point as it is.
                    Point33 p = point != null ? new Point33(point) : null;
                    if (p != null && t != null) {
                        t.transform(p);
                    }
                    mapped.add(p);
                }
                IndexedList<Point33> indexed = new IndexedList<>(mapped, this.getSelectedIndex());
                return new Selection2(SelectionType.FULL_LIST, indexed);
            }
            default:
                Log.logger.error(strings[19] + getClass().getSimpleName()
                    + strings[6] + String.valueOf(key) + "");
                return null;
        }
    }

    /**
     * Only extrusion keys are handled here, and the old value is read before any change so the
     * change event can carry it. HEIGHT accepts only a Length whose unit is a length, converted to
     * metres and applied through setHeight, which sends its own notifications before the HEIGHT
     * event below. Derived keys and unusable values return false with no event.
     */
    @Override
    public boolean setProperty(PropertyKey type, Object newVal, boolean undoable) {
        ExtrusionProperty k = type.extract(ExtrusionProperty.class);
        if (k == null) {
            return super.setProperty(type, newVal, undoable);
        }
        Object oldVal = getProperty(type);
        switch (k) {
            case HEIGHT:
                if (newVal instanceof Length<?>) {
                    Length<?> l = (Length<?>) newVal;
                    if (l.hasUnit(UnitKind.LENGTH)) {
                        setHeight(l.valueIn(LengthUnit.METRE).doubleValue(), undoable);
                        break;
                    }
                }
                return false;
            case AREA: // fallthrough
            case AREAUV: // fallthrough
            case VOLUME:
                return false;
            case TOP_VERTEX_TABLE:
                // applyValue returns false only for a value of an unsupported type, and then no
                // event fires.
                if (!applyValue(newVal)) {
                    return false;
                }
                break;
            default:
                Log.logger.error(strings[45] + getClass().getSimpleName()
                    + strings[22] + String.valueOf(type) + "");
                return false;
        }
        // Reached only after a successful HEIGHT or TOP_VERTEX_TABLE change; the undoable flag is
        // passed in both positions.
        firePropertyChange(type, oldVal, true, undoable, undoable);
        return true;
    }

    /**
     * Accepts a full list of top vertices or a selection. Each top point is moved back down by the
     * stored height along the base normal to recover its bottom point: a top point one unit above
     * the plane with height 1 lands on the plane. The result is re-applied through applyOffset
     * with keepH true. A SELECT_INDEX selection picks top vertex mapIndexA(index) + n, so with n =
     * 4 index 1 selects vertex 5; other selection kinds are logged but still return true.
     */
    private boolean applyValue(Object newVal) {
        if (newVal instanceof IndexedList) {
            @SuppressWarnings("unchecked")
            IndexedList<Point33> al = (IndexedList<Point33>) newVal;
            List<Point33> triPts = new ArrayList<>();
            for (Point33 point : al) {
                // Without a base plane the points are copied unchanged and become the bottom
                // polygon directly.
                triPts.add(basePlane != null ? VectorMath.offsetAlong(point, basePlane.getNormal(), -height) : new Point33(point));
            }
            applyOffset(triPts, null, null, height, true);
        } else if (newVal instanceof Selection2) {
            Selection2 s = (Selection2) newVal;
            switch (s.getKind()) {
                case SELECT_INDEX:
                    selectIndex(mapIndexA(s.getIndex()) + bottomVertices.size(), true);
                    break;
                default:
                    Log.logger.error(strings[43] + String.valueOf(s.getKind()));
                    break;
            }
        } else {
            return false;
        }
        if (hasComponents()) {
            propertyChanged((PropertyKey) CoreProperty.COMPONENTS, (Object) null);
        }
        if (hasArea()) {
            propertyChanged((PropertyKey) CoreProperty.AREA, (Object) null);
        }
        return true;
    }

    /**
     * Inserts a vertex after the polygon edge nearest the click. The click becomes a ray, cut
     * against two planes parallel to the base, one through the first top vertex and one through
     * the first bottom vertex, and each cut point is matched to a candidate on the opposite ring.
     * Returns false with no change when a ring has fewer than two points, there is no base plane
     * or view, or either candidate is missing.
     */
    @Override
    public boolean insertAt(@NotNull final Picker pos, @Nullable final Point32 userPt) {
        if (this.bottomVertices == null || this.bottomVertices.size() < 2) {
            return false;
        }
        if (this.topVertices == null || this.topVertices.size() < 2) {
            return false;
        }
        if (this.basePlane == null) {
            return false;
        }

        // pos.view may be null; the insert needs its appearance provider to build the ray and
        // measure screen distances.
        AppearanceProvider view = pos.view != null ? pos.view.getAppearanceProvider() : null;
        if (view == null) {
            // If we had no view during our click, cancel immediately:
            return false;
        }
        AppContext4 cam = getCamera();
        DataBundle wt = getModelTransform();
        DataBundle invWt = getInverseTransform();
        Transform v = cam.getViewTransform(false);

        Point3 startPos = new Point3(pos.x, pos.y);
        ViewPair pt = new ViewPair(view, null, startPos, cam);

        // Both rings are copied into world space because the pick ray and candidates are in world
        // space; the stored lists are not moved.
        List<Point33> bottom = new ArrayList<>();
        for (Point33 baseP : this.bottomVertices) {
            Point33 baseCopy = new Point33(baseP);
            if (wt != null) {
                wt.transform(baseCopy);
            }
            bottom.add(baseCopy);
        }

        List<Point33> top = new ArrayList<>();
        for (Point33 baseP : this.topVertices) {
            Point33 baseCopy = new Point33(baseP);
            if (wt != null) {
                wt.transform(baseCopy);
            }
            top.add(baseCopy);
        }

        Point33 first = bottom.get(0);
        // The plane through top.get(0) gives bottomPick and the plane through the bottom ring's
        // first point gives topPick; each is matched against the opposite ring below.
        Point32 bottomPick = VectorMath.intersectPlane(top.get(0), this.basePlane.getNormal(), pt.firstView, pt.firstShape);
        Point32 topPick = VectorMath.intersectPlane(first, this.basePlane.getNormal(), pt.firstView, pt.firstShape);

        Intersection botCandidate = new PointSetAnalysis(bottom, false).intersect(pt.firstView, pt.firstShape, false, Double.POSITIVE_INFINITY);
        Intersection topCandidate = new PointSetAnalysis(top, false).intersect(pt.firstView, pt.firstShape, false, Double.POSITIVE_INFINITY);

        Candidate newA = Candidates.findCandidate(bottomPick, top, true);
        Candidate newB = Candidates.findCandidate(topPick, bottom, true);

        // Choose under and/or over:
        Point32 bestPt = null;
        int index = -1;
        if (newA != null && newB != null) {
            if (topCandidate != null && botCandidate != null) {
                double botDist = VectorMath.distance((ComplexCoordinate) pt.firstView, (ComplexCoordinate) botCandidate.getHitPoint());
                double topDist = VectorMath.distance((ComplexCoordinate) pt.firstView, (ComplexCoordinate) topCandidate.getHitPoint());
                // When the bottom polygon's hit is nearer, topPick is used as it stands with the
                // bottom candidate's index; otherwise bottomPick is moved by -height along the
                // base normal and the top candidate's index is used.
                if (botDist < topDist) {
                    bestPt = topPick;
                    index = newB.getIndex();
                } else {
                    bestPt = VectorMath.offsetAlong(new Point32(bottomPick), this.basePlane.getNormal(), -height);
                    index = newA.getIndex();
                }
            } else {
                // Screen-distance fallback: each candidate replaces the best only when strictly
                // nearer, so on a tie newB, tried first, is kept.
                double bestDist = Double.POSITIVE_INFINITY;
                double botDist = DistanceCalc.screenDistance(new Interval(startPos), newB.getPoint(), v, view);
                if (botDist < bestDist) {
                    index = newB.getIndex();
                    bestDist = botDist;
                    bestPt = new Point32(topPick);
                }
                double topDist = DistanceCalc.screenDistance(new Interval(startPos), newA.getPoint(), v, view);
                if (topDist < bestDist) {
                    index = newA.getIndex();
                    bestPt = VectorMath.offsetAlong(new Point32(bottomPick), this.basePlane.getNormal(), -height);
                }
            }

            if (bestPt != null && index != -1) {
                // Wraps past the end: with 5 points a pick at index 4 inserts at 0.
                index = (index + 1) % bottom.size(); // Insert AFTER the pick point

                String label = null;
                if (view.getView() != null) {
                    FileEntry locator = view.getView().getLocator();
                    if (locator != null) { label = locator.getLabel(); }
                }
                // A slot is made first, then filled with the world point mapped back through the
                // inverse transform; geometry and caches are refreshed before the change event so
                // listeners see the new vertex.
                this.pointEditor.insertSlot(index);
                this.pointEditor.setPoint(index, invWt, bestPt, false, label);
                updateGeometry();
                resetCaches();
                fireChange(ChangeType.VERTEX_INSERTED, false);
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Rebuilds derived state from the point editor's current points. The visible flag is cleared
     * first; with fewer than three points the method returns there, leaving the earlier caches as
     * they were and skipping finishBuild. Otherwise one pass builds the base surface, top vertices
     * and both bounds, then come the frames, rotated edge points and, per side, the quad, its
     * rotated copy and its plane.
     */
    @Override
    public void updateGeometry() {
        super.setVisibleFlag(false);

        if (this.height <= 0f) {
            // Repairs a non-positive height: -0.2 becomes 0.2, and 0 becomes MIN_THICKNESS /
            // scale.
            this.height = (float) Math.max(Math.abs(this.height), PlaneFitOptions.MIN_THICKNESS / getScale());
        }

        this.bottomVertices = this.pointEditor.getPoints(strings[52], (DataBundle) null);
        if (this.bottomVertices == null || this.bottomVertices.size() < 3) { return; }
        this.surface = new ShapeCollector(this.bottomVertices, true);
        DataBundle wt = getModelTransform();

        // Create the top points:
        this.localBounds = new Box2();
        this.worldBounds = new Box2();
        this.topVertices = new ArrayList<>();
        // One scratch point is reused for the world bounds, so each vertex is transformed without
        // moving the stored bottom and top points.
        Point33 scratch = new Point33();
        for (Point33 bottom : this.bottomVertices) {
            this.localBounds.add(bottom);
            scratch.set(bottom);
            if (wt != null) { wt.transform(scratch); }
            this.worldBounds.add(scratch);

            Point33 top = this.basePlane != null
                ? VectorMath.offsetAlong(bottom, this.basePlane.getNormal(), this.height)
                : new Point33(bottom);
            this.topVertices.add(top);
            this.localBounds.add(top);
            scratch.set(top);
            if (wt != null) { wt.transform(scratch); }
            this.worldBounds.add(scratch);
        }

        // computeFrames returns frame, base and inverted transforms in that order; when it returns
        // null the previous transforms stay, and setTransform relies on these three fields.
        DataBundle[] frames = computeFrames(wt, this.localBounds);
        if (frames != null) {
            this.frameTransform = frames[0];
            this.baseTransform = frames[1];
            this.invertedTransform = frames[2];
        }

        // Create the edges:
        Transform u = getRotation();
        this.bottomEdges = createEdges(this.bottomVertices, u);
        this.topEdges = createEdges(this.topVertices, u);

        int size = this.bottomVertices.size();
        this.sideQuads = new ArrayList<>(size);
        this.sideEdgeFrames = new ArrayList<>(size);
        this.sidePlanes = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            // getQuad uses reversed vertex order, so with n = 4 entry 0 spans bottom vertices 3
            // and 2.
            List<Point33> quad = getQuad(i, true);
            this.sideQuads.add(quad);

            List<Point32> frames0 = new ArrayList<>();
            for (Point33 p0 : quad) {
                Point32 p1 = new Point32(p0);
                if (u != null) { u.transform(p1); }
                frames0.add(p1);
            }
            this.sideEdgeFrames.add(frames0);

            // The side plane takes its origin at the midpoint of corners 0 and 2, the quad's
            // diagonal centre, and its orientation from the bottom-edge direction between corners
            // 1 and 2 together with the base normal.
            Direction3f n0 = new Direction3f(VectorMath.vectorBetween(quad.get(2), quad.get(1)));
            if (n0 == null) {
                this.sidePlanes.add(null);
            } else {
                Direction3f n2 = this.basePlane.getNormal();
                Plane plane = new Plane();
                plane.setOrigin((Tuple3f) VectorMath.midpoint(quad.get(0), quad.get(2)));
                plane.orient(n0, n2, false, false);
                this.sidePlanes.add(plane);
            }
        }

        finishBuild();
    }

    /**
     * Builds the 3D scene nodes: per vertex i one vertical, one bottom and one top edge line, then
     * the face shape, a second shape for a selected cap, and the constraint axes. Returns null
     * without a view. Edge tags follow the edge numbering of getEdgeEndpoints: i, i + n and i +
     * 2n.
     */
    @Override
    public BranchGroup buildBranchGroup(AppearanceProvider view) {
        if (view == null) { return null; }

        setActive(false);

        ConstraintManager mgr = ConstraintManager.getInstance();
        TransformMode mode = mgr.mode;
        boolean selected = isSelectedFill();
        boolean highlighted = isHighlighted();
        boolean picking = selected ? isPicking() : false;

        final PickKey currentPick;
        // A pick key is used only for a selected item, and only when there is no manager, the axis
        // is locked, or the mode is DEFAULT; otherwise nothing is drawn as picked.
        if (selected && (mgr == null || mgr.isAxisLocked() || mode == TransformMode.DEFAULT)) {
            currentPick = getPickKey();
        } else {
            currentPick = null;
        }

        Appearance appearance;
        Shape3D mainModel;
        BranchGroup bg = new BranchGroup();

        final Extrusion user = this;
        List<Point33> bottom = this.bottomVertices;
        List<Point33> top = this.topVertices;
        int size = bottom.size();
        final String customColor = getCustomColor(view.getView());

        for (int i = 0; i < size; ++i) {
            Point33 first = bottom.get(i);
            Point33 last = top.get(i);

            // Vertical edges:
            String tag = "";
            // An edge is tagged only when the pick is at EDGE level and its index equals this
            // edge's number.
            boolean selEdge = currentPick != null && currentPick.level == PickLevel.EDGE
                && currentPick.index != -1 && i == currentPick.index;
            if (selEdge) {
                tag = strings[118];
            }
            Shape3D edgeShape = LineRenderer.createLine(first, last, getColor(),
                tag, isPickable(), 0f, true, view, selected, highlighted, picking, customColor);
            if (edgeShape != null) { bg.addChild(edgeShape); }

            // Bottom edges:
            first = bottom.get(i);
            last = bottom.get((i + 1) % size);
            tag = "";
            selEdge = currentPick != null && currentPick.level == PickLevel.EDGE
                && currentPick.index != -1 && i + size == currentPick.index;
            if (selEdge) {
                tag = strings[73];
            }
            edgeShape = LineRenderer.createLine(first, last, getColor(),
                tag, isPickable(), 0f, true, view, selected, highlighted, picking, customColor);
            if (edgeShape != null) { bg.addChild(edgeShape); }

            // Top edges:
            first = top.get(i);
            last = top.get((i + 1) % size);
            tag = "";
            selEdge = currentPick != null && currentPick.level == PickLevel.EDGE
                && currentPick.index != -1 && i + 2 * size == currentPick.index;
            if (selEdge) {
                tag = strings[73];
            }
            edgeShape = LineRenderer.createLine(first, last, getColor(),
                tag, isPickable(), 0f, true, view, selected, highlighted, picking, customColor);
            if (edgeShape != null) { bg.addChild(edgeShape); }
        }

        String tag = strings[58];
        List<Integer> sideIndices = new ArrayList<>();
        List<Integer> sv = new ArrayList<>();
        size = bottom.size();

        int selFace = currentPick != null && currentPick.level == PickLevel.FACE
            ? currentPick.index : -1;
        // Only face 0 or n + 1 counts; a selected side face leaves both lists null and all faces
        // stay in the main shape. With n = 4 and face 5 selected, the main shape gets faces 0..4
        // and the second shape face 5.
        boolean selActive = selFace != -1 && (selFace == 0 || selFace == 1 + size);

        // Split the selected cap face into its own shape:
        if (selActive) {
            for (int i = 0; i < 2 + size; ++i) {
                if (i != selFace) {
                    sideIndices.add(i);
                } else {
                    sv.add(i);
                }
            }
        } else {
            sideIndices = null;
            sv = null;
        }

        Appearance sappearance = new ShapeInfo(tag, true, view)
            .selected(selected).highlighted(highlighted).picking(picking)
            .customColor(customColor).material(getMaterial()).color(getColor()).build();
        mainModel = new Shape3D();
        GeometryBuilder.setGeometry(mainModel,
            buildGeometryList(sideIndices));
        mainModel.setCapability(12);
        mainModel.setCapability(15);
        mainModel.setUserData(user);
        mainModel.setPickable(isPickable());
        mainModel.setAppearance(sappearance);
        bg.addChild(mainModel);

        if (!CollectionUtil.isEmpty(sv)) {
            appearance = new ShapeInfo(strings[93], true, view)
                .selected(selected).highlighted(highlighted).picking(picking)
                .customColor(getCustomColor(view != null ? view.getView() : null)).material(getMaterial())
                .color(getColor()).build();
            Shape3D host = new Shape3D();
            GeometryBuilder.setGeometry(host, buildGeometryList(sv));
            host.setCapability(12);
            host.setCapability(15);
            host.setUserData(user);
            host.setPickable(isPickable());
            host.setAppearance(appearance);
            bg.addChild(host);
        }

        // Build axes appropriate for this object:
        DataBundle t2 = getPoseTransform();
        // The axes use the inverse of the pose transform, inverted on a new DataBundle built from
        // it.
        DataBundle inv = new DataBundle(t2);
        inv.invert();
        ConstraintManager.drawAll(bg, view,
            selected, highlighted, customColor,
            getColor(), inv, getCamera());

        return bg;
    }

    @Override
    public Object getDefaultGeometry() {
        return buildGeometryList((List<Integer>) null);
    }

    /**
     * Builds from the bottom-face corners in model space, the shape list, the unscaled height and
     * an optional list of face indices; getDefaultGeometry passes null for that list.
     */
    private List<Geometry> buildGeometryList(List<Integer> sideIndices) {
        return GeometryBuilder.build(getCorners(0, true), getShapeList(true),
            getHeight(true), sideIndices);
    }

    @Override
    public List<String> getSummaryLines() {
        List<String> lines = super.getSummaryLines();
        float h = this.height;
        // The line carries the stored unscaled height, not the scaled value.
        lines.add(strings[67] + h);
        return lines;
    }

    /**
     * The superclass reads its lines first; then every line is split and checked for the height
     * tag, and a line that does not split into exactly two parts keeps an empty value. The height
     * is stored without clamping or scaling, and updateGeometry afterwards repairs a non-positive
     * value.
     */
    @Override
    public void applyTextLines(List<String> lines, Account acct) {
        super.applyTextLines(lines, acct);
        for (String line : lines) {
            String[] parts = line.split(strings[85]);
            String tag = parts[0];
            String val = "";
            if (parts.length != 2) {
                // NO-OP
            } else {
                val = parts[1];
            }

            if (tag.equals(strings[142])) {
                this.height = Float.parseFloat(val.trim());
            }
        }
        invalidate();
        updateGeometry();
    }

    @Override
    public String getLabel() {
        return strings[7];
    }

    @Override
    public String getDisplayName() {
        return getLabel();
    }

    @Override
    @Experimental
    public String getTypeName() {
        return typeNameFor(getTypeCode());
    }

    /**
     * Distance from a world point to the prism. The point goes into local space; p is its signed
     * offset from the base plane, d the in-plane distance to the polygon after removing that
     * offset, and n is zero between the caps or the distance to the nearer cap's plane otherwise.
     * The result is sqrt(d^2 + n^2) times the scale, e.g. d = 3 and n = 4 give 5 at scale 1, so it
     * is never negative. Zero height defers to the superclass; no base plane or surface gives
     * positive infinity.
     */
    @Override
    public double signedDistance(double x, double y, double z) {
        if (this.height == 0.0F) { return super.signedDistance(x, y, z); }
        if (this.basePlane == null) { return Double.POSITIVE_INFINITY; }
        if (this.surface == null) { return Double.POSITIVE_INFINITY; }

        DataBundle inv = getInverseTransform();
        // The fourth coordinate 1.0 treats the input as a point, so the inverse transform's
        // translation applies.
        double ix = MatrixUtil.toLocalX(x, y, z, 1.0, inv);
        double iy = MatrixUtil.toLocalY(x, y, z, 1.0, inv);
        double iz = MatrixUtil.toLocalZ(x, y, z, 1.0, inv);

        double h = Math.abs(this.height);
        double p = this.basePlane.signedDistance(ix, iy, iz);
        // the distance within the base plane: the point is taken onto it first (ShapeCollector.distance counts the height too)
        Direction3f baseNormal = this.basePlane.getNormal();
        double d = this.surface.distance(ix - p * baseNormal.x, iy - p * baseNormal.y, iz - p * baseNormal.z);
        double n = 0.0; // Assume inside by default
        // Above the top (p > h) the cap plane passes through the first top vertex; below the
        // bottom (p < 0) through the first bottom vertex.
        if (p < 0.0 || p > h) {
            Point33 point = (p > h ? this.topVertices : this.bottomVertices).get(0);
            Direction3f normal = this.basePlane.getNormal();
            n = VectorMath.pointPlaneDistance(ix, iy, iz, point.x, point.y, point.z, normal.x, normal.y, normal.z);
        }
        return Math.sqrt(d * d + n * n) * getScale();
    }

    /**
     * Takes the hit nearest the ray start among those from collectHits, skipping null contexts,
     * and colours it with this item's RGB, or 0 when there is no colour. Returns null when nothing
     * is hit.
     */
    @Override
    public Context findNearest(Point32 start, Vector3 dir) {
        List<Pair<Integer, Context>> raw = collectHits(start, dir, true);
        if (CollectionUtil.isEmpty(raw)) {
            return null;
        }
        Context top = null;
        double lowest = Double.POSITIVE_INFINITY;
        for (Pair<Integer, Context> entry : raw) {
            Context c = entry.getValue();
            if (c == null) { continue; }
            double tempDist = VectorMath.distance((ComplexCoordinate) c.getPoint(), (ComplexCoordinate) start);
            if (tempDist < lowest) {
                lowest = tempDist;
                top = c;
            }
        }
        if (top == null) { return null; }
        top.setColor(getColor() != null ? getColor().getRGB() : 0);
        return top;
    }

    /**
     * Intersects a world ray with the bottom, each side and the top in local space, returning each
     * hit keyed by face number: 0, 1..n and n + 1. Returns null when in-place editing is off or
     * the shape is not ready, and an empty list when nothing is hit.
     */
    private List<Pair<Integer, Context>> collectHits(Point32 start, Vector3 dir, boolean origDir) {
        if (!isInPlaceEditable()) { return null; }
        if (!this.hasValidShape || this.bottomVertices == null || this.topVertices == null) {
            return null;
        }

        int size = this.bottomVertices.size();
        DataBundle inv = getInverseTransform();
        double sx = MatrixUtil.toLocalX(start.x, start.y, start.z, 1.0, inv);
        double sy = MatrixUtil.toLocalY(start.x, start.y, start.z, 1.0, inv);
        double sz = MatrixUtil.toLocalZ(start.x, start.y, start.z, 1.0, inv);
        // Directions use 0.0 as the fourth coordinate, so only the linear part of the inverse
        // applies and translation is ignored.
        double dx = MatrixUtil.toLocalX(dir.x, dir.y, dir.z, 0.0, inv);
        double dy = MatrixUtil.toLocalY(dir.x, dir.y, dir.z, 0.0, inv);
        double dz = MatrixUtil.toLocalZ(dir.x, dir.y, dir.z, 0.0, inv);

        Point32 localStart = new Point32(sx, sy, sz);
        Vector3 localDir = new Vector3(dx, dy, dz);

        List<Pair<Integer, Context>> top = new ArrayList<>();

        // Consider the bottom, the top, and each side quad separately:
        Context botCtx = this.surface.intersect(localStart, localDir, false, Double.POSITIVE_INFINITY);
        if (botCtx != null) {
            Direction3f botNorm = botCtx.getNormal();
            // The bottom hit is kept only when the ray direction and hit normal have a positive
            // dot product; other bottom hits are dropped, not flipped.
            if (botNorm != null && VectorMath.dot(dir, botNorm) > 0.0) {
                // Make the normal face the viewer:
                botNorm.negate();
                botCtx.setDirectionCode(DirectionCodec.encode(botNorm.x, botNorm.y, botNorm.z, 10));
                botCtx.setTransform(getModelTransform());
                top.add(new Pair<>(0, botCtx));
            }
        }

        for (int index = 0; index < size; ++index) {
            double sideDist = getSideDistance(index, true);
            Plane plane = getSidePlane(index);
            if (plane == null) { continue; }

            // Each side plane gets the unscaled edge length and the stored height as its extent;
            // sides without a plane are skipped, and hits are keyed index + 1.
            Context sideCtx = plane.intersectSide(localStart, localDir, origDir, sideDist, this.height);
            if (sideCtx != null) {
                sideCtx.setTransform(getModelTransform());
                top.add(new Pair<>(index + 1, sideCtx));
            }
        }

        // The top cap is tested against the base polygon by moving the ray start down by the
        // height.
        Point32 topStart = VectorMath.offsetAlong(localStart, this.basePlane.getNormal(), -this.height);
        Context topCtx = this.surface.intersect(topStart, localDir, origDir, Double.POSITIVE_INFINITY);
        if (topCtx != null) {
            // Update for top offset for comparison:
            topCtx.setPoint(VectorMath.offsetAlong(topCtx.getPoint(),
                this.basePlane.getNormal(), this.height));
            topCtx.setTransform(getModelTransform());
            top.add(new Pair<>(size + 1, topCtx));
        }

        return top;
    }

    /**
     * With a height, the test uses worldBounds, the box around all bottom and top vertices after
     * the model transform, so it checks that box rather than the prism's exact shape. False when
     * those bounds are missing or invalid.
     */
    @Override
    public boolean containsBox(Box2 box) {
        if (this.height == 0.0F) { return super.containsBox(box); }
        if (this.basePlane == null) { return false; }
        if (this.surface == null) { return false; }
        if (this.worldBounds != null && this.worldBounds.isValid()) {
            return this.worldBounds.contains(box);
        }
        return false;
    }

    /**
     * A point is inside when its signed offset from the base plane is between 0 and |height|
     * inclusive and it lies within the base polygon; with h = 2, an offset of 2 passes and 2.01
     * fails.
     */
    @Override
    public boolean contains(double x, double y, double z) {
        if (this.height == 0.0F) { return super.contains(x, y, z); }
        if (this.basePlane == null) { return false; }
        if (this.surface == null) { return false; }

        double h = Math.abs(this.height);

        DataBundle inv = getInverseTransform();
        double ix = MatrixUtil.toLocalX(x, y, z, 1.0, inv);
        double iy = MatrixUtil.toLocalY(x, y, z, 1.0, inv);
        double iz = MatrixUtil.toLocalZ(x, y, z, 1.0, inv);

        double p = this.basePlane.signedDistance(ix, iy, iz);
        if (p < 0.0 || p > h) { return false; }
        return this.surface.contains(ix, iy, iz);
    }

    /**
     * Does nothing with fewer than three vertices. Old height, area, base area and volume are
     * captured first so each notification carries its previous value; the new height is stored
     * clamped and unscaled, e.g. -0.5 at scale 2 stores 0.25. Derived properties are announced
     * before HEIGHT, and only HEIGHT goes through firePropertyChange with the undoable flag.
     */
    public void setHeight(double height, boolean undoable) {
        if (this.getVertexCountValue() < 3) { return; }

        Length<?> oldH = new Length<>(LengthUnit.METRE, this.height);
        Length<?> oldA = new Length<>(LengthUnit.METRE, getAreaValue());
        Length<?> oldAUv = new Length<>(LengthUnit.METRE, getBaseArea());
        Length<?> oldV = new Length<>(LengthUnit.METRE, getVolumeValue());

        this.height = (float) Math.max(Math.abs(height), PlaneFitOptions.MIN_THICKNESS) / getScale();
        propertyChanged(ExtrusionProperty.AREA, oldA);
        propertyChanged(ExtrusionProperty.AREAUV, oldAUv);
        propertyChanged(ExtrusionProperty.VOLUME, oldV);
        firePropertyChange(ExtrusionProperty.HEIGHT, oldH, true, undoable, undoable);
    }

    public double getVolumeValue() {
        return computeVolume();
    }

    /**
     * Scaled height times base area: base area 2, stored height 0.5 and scale 2 give 2 * 0.5 * 2 =
     * 2.
     */
    @Override
    public double computeVolume() {
        return getScale() * Math.abs(this.height) * getBaseArea();
    }

    @Override
    public double getAreaValue() {
        return computeArea();
    }

    /**
     * Two caps plus each side's scaled height times its scaled edge length. A unit square with
     * stored height 2 at scale 1 gives 2 * 1 + 4 * (2 * 1) = 10. Falls back to the superclass when
     * height is zero or there are no vertices.
     */
    @Override
    public double computeArea() {
        if (this.height != 0.0F && this.bottomVertices != null) {
            double a = 2.0 * getBaseArea();
            double edge = getScale() * Math.abs(this.height);
            int size = this.bottomVertices.size();
            for (int i = 0; i < size; ++i) {
                a += edge * (getScale() * VectorMath.distance(
                    (ComplexCoordinate) this.bottomVertices.get(i),
                    (ComplexCoordinate) this.bottomVertices.get((i + 1) % size)));
            }
            return a;
        }
        return super.computeArea();
    }

    /**
     * Calls the superclass directly, bypassing this class's computeArea override, so it returns
     * only the base polygon's area.
     */
    public double getBaseArea() {
        return super.computeArea();
    }

    /**
     * With a height, the layer is tested against the rotated bottom ring, the rotated top ring and
     * then each vertical segment pairing bottomEdges[i] with topEdges[i]; the first positive test
     * returns true.
     */
    @Override
    public boolean intersectsLayer(Layer layer) {
        if (this.height == 0.0F) { return super.intersectsLayer(layer); }

        if (layer.applyToList(this.bottomEdges, true)) { return true; }
        if (layer.applyToList(this.topEdges, true)) { return true; }
        for (int i = 0; i < this.bottomEdges.size(); ++i) {
            Point32 first = this.bottomEdges.get(i);
            Point32 last = this.topEdges.get(i);
            if (layer.applyRange(first, last)) { return true; }
        }
        return false;
    }

    @Override
    public Map<PropertyKey, String> getDisplayNames() {
        Map<PropertyKey, String> names = super.getDisplayNames();
        names.put(CoreProperty.NUM_POINTS, Messages.format(strings[68], new Object[0]));
        names.put(ExtrusionProperty.HEIGHT, Messages.format(strings[10], new Object[0]));
        names.put(ExtrusionProperty.AREAUV, Messages.format(strings[8], new Object[0]));
        names.put(ExtrusionProperty.VOLUME, Messages.format(strings[64], new Object[0]));
        return names;
    }

    @Override
    public Map<PropertyKey, String> getPropertyValues() {
        Map<PropertyKey, String> values = super.getPropertyValues();
        ReportFiles.putFormatted(CoreProperty.NUM_POINTS,
            Integer.valueOf(this.getVertexCountValue()),
            values);
        // HEIGHT is reported scaled through getHeight(false), unlike getProperty, which returns
        // the stored value.
        ReportFiles.putFormatted(ExtrusionProperty.HEIGHT, Float.valueOf(this.getHeight(false)), values);
        ReportFiles.putFormatted(ExtrusionProperty.AREAUV, Double.valueOf(this.getAreaValue()), values);
        ReportFiles.putFormatted(ExtrusionProperty.VOLUME, Double.valueOf(this.getVolumeValue()), values);
        return values;
    }

    @Override
    public int getFaceCountA() {
        // Twice the vertex count: n = 4 gives 8.
        return 2 * this.getVertexCountValue();
    }

    @Override
    public int getFaceCountB() {
        // 2(n - 2) + 2n: n = 4 gives 4 + 8 = 12.
        return 2 * (this.getVertexCountValue() - 2) + 2 * this.getVertexCountValue();
    }

    @Override
    public int getEdgeCountA() {
        // Same formulas as the face counts: 2n, and 2(n - 2) + 2n.
        return 2 * this.getVertexCountValue();
    }

    @Override
    public int getEdgeCountB() {
        return 2 * (this.getVertexCountValue() - 2) + 2 * this.getVertexCountValue();
    }

    @Override
    public int getTypeCode() {
        return Extrusion.SHAPE_TYPE_CODE;
    }

    @Override
    public int mapIndexA(int i) { return i; }

    @Override
    public int mapIndexB(int i) { return i; }

    @Override
    public int getActiveIndexValue() {
        return getActiveIndex();
    }

    /**
     * Turns the active index in combined numbering into a top-vertex index: with n = 4, active 6
     * gives 2, while any bottom index 0..3, or -1, gives -1.
     */
    public int getSelectedIndex() {
        int size = this.bottomVertices.size();
        int index = this.getActiveIndex();
        if (index < size) { return -1; }
        return index - size;
    }

    /**
     * Finds the nearest screen vertex on the rotated bottom ring, then on the rotated top ring; a
     * top vertex wins only when strictly nearer and is returned as size plus its index, so n = 4
     * and top index 1 give 5. Returns -1 when neither ring has a hit.
     */
    @Override
    public int findVertex(int x, int y, AppearanceProvider rec, Point32 targ, double more) {
        Transform u = getRotation();
        List<Point32> first = createEdges(this.bottomVertices, u);
        List<Point32> last = createEdges(this.topVertices, u);
        if (first == null || last == null) { return -1; }
        int size = first.size();
        if (size == 0) { return -1; }

        int index = -1;
        double shortest = Double.POSITIVE_INFINITY;
        Pair<Integer, Double> answer = DistanceCalc.nearest(x, y, first, null, rec, more);
        if (answer != null && answer.getValue() < shortest) {
            shortest = answer.getValue();
            index = answer.getKey();
        }
        answer = DistanceCalc.nearest(x, y, last, null, rec, more);
        if (answer != null && answer.getValue() < shortest) {
            shortest = answer.getValue();
            index = size + answer.getKey();
        }
        return index;
    }

    /**
     * Combined numbering: below n reads the bottom ring, otherwise topVertices[index - n]; an
     * index of 2n or more runs past the top list. The value is set into a new point and moved by
     * the world transform unless base is true.
     */
    @Override
    public Point33 getVertex(int index, boolean base) {
        if (this.bottomVertices == null || this.bottomVertices == null) { return null; }
        int size = this.bottomVertices.size();
        if (size == 0) { return null; }
        Point33 sample = new Point33();
        if (index < size) {
            sample.set(this.bottomVertices.get(index));
        } else {
            sample.set(this.topVertices.get(index - size));
        }
        if (!base) {
            getWorldTransform().transform(sample);
        }
        return sample;
    }

    @Override
    public int findEdge(int x, int y, AppearanceProvider view, Point32 targ, double more) {
        // Edges are not found by screen search here; the answer is always -1.
        return -1;
    }

    /**
     * Casts the click ray through collectHits, keeps only cap hits (face 0 or n + 1) and returns
     * the face number of the nearest, not a vertex index; -1 when no cap is hit.
     */
    @Override
    public int findPoint(int x, int y, AppearanceProvider view, Point32 targ, double more) {
        ViewPair pt = new ViewPair(view, null, new Point3(x, y), getCamera());

        Point32 pp = pt.firstView;
        List<Pair<Integer, Context>> top = collectHits(pp, pt.firstShape, true);
        if (CollectionUtil.isEmpty(top)) { return -1; }
        double shortest = Double.POSITIVE_INFINITY;
        int index = -1;
        for (Pair<Integer, Context> pair : top) {
            int id = pair.getKey();
            if (id != 0 && id != getVertexCountValue() + 1) { continue; }
            Context cand = pair.getValue();
            if (cand == null) { continue; }
            double dist = VectorMath.distance((Vector5) pp, (Vector5) cand.getModel());
            if (dist < shortest) {
                index = id;
                shortest = dist;
            }
        }

        return index;
    }

    /**
     * Drags the picked vertex. The vertex list is captured first so onVerticesChanged receives the
     * state before the drag. Only a SCENE-scope pick at VERTEX level with an index is accepted.
     * Rays from the drag start and the current mouse position go to applyVertexDrag with the
     * measurement context, and listeners are told only when it reports a move.
     */
    @Override
    public boolean pickVertex(ConstraintManager constraints, final AppearanceProvider view, final Picker curPos,
        final int startX, final int startY, final Point32 userPoint, final boolean rightSide, final Locator resultFace) {

        final IndexedList<Point33> verts = getVertices(false);

        final PickKey currentPick = getPickKey();
        if (currentPick == null || currentPick.level != PickLevel.VERTEX ||
            currentPick.scope != PickScope.SCENE || currentPick.index == -1) {
            return false;
        }
        final int i = currentPick.index;

        final TransformMode mode = constraints.mode;
        AngleMeasure.getInstance().activate(mode, null, this, constraints.getHoverConstraint());

        DrawContext pd = AngleMeasure.getInstance().getContext();
        ViewPair pt = new ViewPair(view, new Point3(startX, startY),
            new Point3(curPos.x, curPos.y), getCamera());
        boolean track = applyVertexDrag(i, pd, pt.firstView, pt.firstShape, pt.secondShape);

        if (track) { onVerticesChanged(verts); }
        return track;
    }

    /**
     * After the superclass handles the change, the three derived properties are announced with
     * null as the old value.
     */
    @Override
    protected void onVerticesChanged(IndexedList<Point33> origVertices) {
        super.onVerticesChanged(origVertices);
        propertyChanged((PropertyKey) ExtrusionProperty.AREA, (Object) null);
        propertyChanged((PropertyKey) ExtrusionProperty.AREAUV, (Object) null);
        propertyChanged((PropertyKey) ExtrusionProperty.VOLUME, (Object) null);
    }

    /**
     * Like pickVertex but for faces, and only caps (face 0 or n + 1); side faces return false. It
     * reads the measurement tool's legacy settings instead of its draw context.
     */
    @Override
    public boolean pickFace(ConstraintManager constraints, final AppearanceProvider view, final Picker curPos,
        final int startX, final int startY, final Point32 userPoint, final boolean rightSide, final Locator resultFace) {

        final IndexedList<Point33> verts = getVertices(false);

        final PickKey currentPick = getPickKey();
        if (currentPick == null || currentPick.level != PickLevel.FACE ||
            currentPick.scope != PickScope.SCENE || currentPick.index == -1) {
            return false;
        }
        final int i = currentPick.index;
        if (i == -1) { return false; }
        boolean cap = i == 0 || i == getVertexCountValue() + 1;
        if (!cap) { return false; }

        final TransformMode mode = constraints.mode;
        AngleMeasure.getInstance().activate(mode, null, this, constraints.getHoverConstraint());

        Settings2 pd = AngleMeasure.getInstance().getLegacyData();
        ViewPair pt = new ViewPair(view, new Point3(startX, startY),
            new Point3(curPos.x, curPos.y), getCamera());
        boolean track = applyVertexDragSettings(i, pd, pt.firstView, pt.firstShape, pt.secondShape);

        if (track) { onVerticesChanged(verts); }
        return track;
    }

    /**
     * Folds the combined index onto the bottom ring with i % n, so with n = 4 top vertex 6 is
     * moved as bottom vertex 2.
     */
    private boolean applyVertexDrag(int i, DrawContext ac, Point32 origin, Vector3 mainShape,
            Vector3 moveShape) {
        if (i == -1 || ac == null || this.bottomVertices == null) { return false; }
        return moveVertex(i % this.bottomVertices.size(), ac, origin, mainShape, moveShape);
    }

    /**
     * Refused for collapsed or locked items and for polygons of three or fewer points. The index
     * wraps, so with n = 5 startVertex 7 removes bottom vertex 2; newStart is an int, so
     * List.remove removes by position. The shorter ring is re-applied through applyOffset with the
     * current height, and VERTEX_TABLE fires with the snapshot taken before the change, not
     * undoable.
     */
    @Override
    public void removeVertex(ConstraintManager constraints, int startVertex, boolean selected) {
        if (this.collapsed || this.locked || this.bottomVertices == null) { return; }
        int size = this.bottomVertices.size();
        if (size <= 3) { return; }

        IndexedList<Point33> vertices = getVertices(false);
        int newStart = startVertex % size;
        List<Point33> newVertices = new ArrayList<>();
        newVertices.addAll(this.bottomVertices);
        newVertices.remove(newStart);
        applyOffset(newVertices, getShapeList(true),
                    null, this.height, true);
        firePropertyChange(CoreProperty.VERTEX_TABLE, vertices, true, false, false);
    }

    /**
     * Only bottom-ring indices below n are deleted here; top indices are ignored, whereas
     * removeVertex alone would wrap them.
     */
    @Override
    public void deleteVertex(ConstraintManager constraints, int startVertex, boolean selected) {
        if (this.collapsed || this.locked || this.bottomVertices == null) { return; }
        int size = this.bottomVertices.size();
        if (size <= 3) { return; }
        if (startVertex < size) {
            removeVertex(constraints, startVertex, selected);
        }
    }

    /**
     * Moves a vertex (i < size) or an edge (i >= size) of the polygon held in the draw context.
     * The context must supply the polygon, its normal and the world and inverse transforms under
     * table keys; any missing piece returns false. The ray origin and both directions are mapped
     * into local space first.
     */
    @SuppressWarnings("unchecked")
    private boolean moveVertex(int i, DrawContext ac, Point32 origin, Vector3 mainShape,
            Vector3 moveShape) {
        if (i == -1 || ac == null || moveShape == null || mainShape == null || origin == null) { return false; }
        boolean move = false;
        List<Point33> top = (List<Point33>) ac.get(strings[46]);
        if (top == null) { return false; }
        int size = top.size();
        if (!this.hasValidShape || top.size() < 3) { return false; }
        Vector3 normal = (Vector3) ac.get(strings[105]);
        if (normal == null) { return false; }

        Direction3f planeN = new Direction3f(normal);

        DataBundle wt = (DataBundle) ac.get(strings[2]);
        if (wt == null) { return false; }
        DataBundle wtInv = (DataBundle) ac.get(strings[114]);
        if (wtInv == null) { return false; }

        Point33 modOrigin = new Point33(origin);
        wtInv.transform(modOrigin);

        Direction3f transMainShape = new Direction3f(mainShape);
        wtInv.transform(transMainShape);

        Direction3f transMoveShape = new Direction3f(moveShape);
        wtInv.transform(transMoveShape);

        Point32 start;
        Point33 oldPt;
        if (i < size) {
            oldPt = top.get(i);
            Direction3f teP = new Direction3f(planeN);
            double dot = Math.abs(VectorMath.dot((Model) transMoveShape, (Model) teP));
            // A |dot| above 0.99 means the move ray runs almost along the normal; start is then
            // where that ray meets the plane through the old point, otherwise the closest point
            // between the move ray and the normal line through the old point.
            if (dot > 0.99) {
                start = VectorMath.intersectPlane(oldPt, teP,
                    modOrigin, transMoveShape);
            } else {
                start = VectorMath.intersectLines(modOrigin, transMoveShape, oldPt,
                    teP, false);
            }

            Point32 localHit = VectorMath.intersectPlane(start, teP, modOrigin,
                transMainShape);
            if (start == null || localHit == null) {
                return false;
            }
            // PointEditor.solve returns the points that would change, keyed by index; they are
            // applied to a trial copy, and the move is accepted only if the trial polygon's normal
            // keeps a positive dot product with the original, so a drag cannot turn the polygon
            // over.
            Settings2 ecs = PointEditor.solve(top, i, new Point32(localHit), this.collapsed, this.hasValidShape,
                teP, null);
            if (ecs != null) {
                List<Point33> verifyPts = new ArrayList<>();
                verifyPts.addAll(top);
                for (Object item : ecs.entrySet()) {
                    Map.Entry<?, ?> pair = (Map.Entry<?, ?>) item;
                    int altIndex = (Integer) pair.getKey();
                    Point33 altPoint = (Point33) pair.getValue();
                    if (altPoint != null && altIndex != -1) {
                        verifyPts.set(altIndex, altPoint);
                    }
                }
                Vector3 pn = ListMath.normalOf(top);
                Vector3 vn = ListMath.normalOf(verifyPts);
                if (pn != null && vn != null && VectorMath.dot((Model) pn, (Model) vn) > 0.0) {
                    // The local hit goes back to world space because movePoint receives world
                    // coordinates along with the world transform.
                    Point33 worldHit = new Point33(localHit);
                    wt.transform(worldHit);
                    this.pointEditor.movePoint(i, new Point32(worldHit),
                        getWorldTransform(), getFillColor(),
                        this.locked, this.collapsed, this.hasValidShape, this.basePlane);
                    move = true;
                }
                return move;
            }
            return move;
        }

        // Edge branch: i folds onto the edge from i1 to i2 = i1 + 1, wrapping. perp is the plane
        // normal crossed with the edge, an in-plane direction across it, and change is the signed
        // drag distance along perp; both endpoints shift by the same change, e.g. 0.2 moves both
        // 0.2 along perp.
        int i1 = i % size;
        int i2 = (i1 + 1) % size;
        oldPt = top.get(i1);
        Point33 lastP = top.get(i2);
        Direction3f perp = new Direction3f(VectorMath.cross(planeN, VectorMath.vectorBetween(oldPt, lastP)));
        start = VectorMath.intersectPlane(oldPt, perp, modOrigin, transMoveShape);
        double change = VectorMath.dot(VectorMath.delta((ComplexCoordinate) start,
            (ComplexCoordinate) VectorMath.intersectLines(modOrigin, transMainShape, start, perp, false)), perp);

        // Each endpoint is written in two steps through the point editor: first a null point under
        // one table key, then the offset point under another.
        this.pointEditor.setValue(i1, strings[107], (Point33) null, (DataBundle) null, (String) null);
        Point33 value = VectorMath.offsetAlong(oldPt, perp, change);
        this.pointEditor.setValue(i1, strings[12],
            value, null, null);

        this.pointEditor.setValue(i2, strings[107], (Point33) null, (DataBundle) null, (String) null);
        value = VectorMath.offsetAlong(lastP, perp, change);
        this.pointEditor.setValue(i2, strings[12],
            value, null, null);
        resetCaches();
        move = true;
        return move;
    }

    /**
     * Drags a face of the polygon held in the settings: face 0 moves the bottom cap, face size + 1
     * the top, any other face the two vertices of one side. m is read with default 0 and the new
     * height for the cap cases is built from it. The drag becomes a signed change along the face
     * normal: the move ray meets the face plane, and the main ray's nearest point on the normal
     * line through that point gives the offset.
     */
    @SuppressWarnings("unchecked")
    private boolean applyVertexDragSettings(int i, Settings2 ac, Point32 origin, Vector3 mainShape,
            Vector3 moveShape) {
        if (i == -1 || ac == null) { return false; }
        boolean move = false;
        List<Point33> top = (List<Point33>) ac.get(strings[46]);
        if (top == null || !this.hasValidShape || top.size() < 3) { return false; }
        Vector3 normal = (Vector3) ac.get(strings[105]);
        if (normal == null) { return false; }

        Direction3f planeN = new Direction3f(normal);
        double m = ac.getDouble(strings[74], 0.0);

        // This entry only has to be present; its value is not used further.
        if ((DataBundle) ac.get(strings[104]) == null) { return false; }
        DataBundle wtInv = (DataBundle) ac.get(strings[145]);
        if (wtInv == null) { return false; }

        Point33 modOrigin = new Point33(origin);
        wtInv.transform(modOrigin);

        Direction3f transMainShape = new Direction3f(mainShape);
        wtInv.transform(transMainShape);

        Direction3f transMoveShape = new Direction3f(moveShape);
        wtInv.transform(transMoveShape);

        Direction3f base;
        Point33 bestPoint;
        int size = top.size();
        if (i == 0) {
            base = planeN;
            bestPoint = top.get(0);
        } else if (i == size + 1) {
            base = planeN;
            bestPoint = VectorMath.offsetAlong(top.get(0), planeN, m);
        } else {
            // For a side face, getCorners(i, true) gives the model-space quad; its first corner
            // and fitted normal define the drag plane.
            List<Point33> pts = getCorners(i, true);
            Vector3 pn = ListMath.normalOf(pts);
            if (pn == null) {
                return false;
            }
            base = new Direction3f(pn);
            base.normalize();
            bestPoint = pts.get(0);
        }

        Point32 start = VectorMath.intersectPlane(bestPoint, base, modOrigin, transMoveShape);
        Point32 hit = VectorMath.intersectLines(modOrigin, transMainShape, start, base, false);

        if (start != null && hit != null) {
            double change = VectorMath.dot(VectorMath.delta((ComplexCoordinate) start, (ComplexCoordinate) hit), base);

            // Bottom cap: the new height is m - change and every point shifts by change, so the
            // top stays where it was. Clamping recomputes change: m = 1 and change 0.4 give height
            // 0.6, while change 1.0 gives height MIN_THICKNESS and a shift of 1 - MIN_THICKNESS.
            if (i == 0) {
                double v = m - change;
                if (v < PlaneFitOptions.MIN_THICKNESS) {
                    v = PlaneFitOptions.MIN_THICKNESS;
                    change = m - v;
                }
                List<Point33> v2 = new ArrayList<>();
                for (int index = 0; index < size; ++index) {
                    v2.add(VectorMath.offsetAlong(top.get(index), planeN, change));
                }
                applyOffset(v2, getShapeList(true),
                        null, v, true);
                move = true;
                return move;
            }
            // Top cap: the points stay and the height becomes m + change, raised to MIN_THICKNESS
            // if smaller.
            if (i == size + 1) {
                double v = m + change;
                if (v < PlaneFitOptions.MIN_THICKNESS) {
                    v = PlaneFitOptions.MIN_THICKNESS;
                }
                applyOffset(top, getShapeList(true),
                        null, v, true);
                move = true;
                return move;
            }

            // Side faces map to vertices through the same reversal as getQuad: with n = 4, face 1
            // is side 0 and moves vertices 3 and 2, both shifted along the face normal and kept
            // only if the polygon normal does not turn over.
            int side = i - 1;
            List<Integer> reverse = reverseIndices(size);
            int a0 = reverse.get(side);
            int a1 = reverse.get((side + 1) % size);

            Point33 c = VectorMath.offsetAlong(top.get(a0), base, change);
            Point33 e = VectorMath.offsetAlong(top.get(a1), base, change);

            List<Point33> pts = new ArrayList<>();
            pts.addAll(top);
            pts.set(a0, c);
            pts.set(a1, e);

            Vector3 pn = ListMath.normalOf(top);
            Vector3 vn = ListMath.normalOf(pts);
            if (pn != null && vn != null && VectorMath.dot((Model) pn, (Model) vn) > 0.0) {
                this.pointEditor.setValue(a0, strings[110], (Point33) null, (DataBundle) null, (String) null);
                this.pointEditor.setValue(a0, strings[12],
                        c, null, null);
                this.pointEditor.setValue(a1, strings[107], (Point33) null, (DataBundle) null, (String) null);
                this.pointEditor.setValue(a1, strings[12],
                        e, null, null);
                resetCaches();
                move = true;
            }

        } else {
            return false;
        }

        return move;
    }

    /**
     * Adds copies of the bottom and top rings, the base normal and |height| under table keys on
     * top of the superclass settings; without vertices the superclass settings come back
     * unchanged. The base plane is read with no null check, so it has to be set whenever both
     * rings are non-empty.
     */
    @Override
    public Settings2 toSettings() {
        Settings2 props = super.toSettings();

        List<Point33> bottom = this.bottomVertices;
        List<Point33> top = this.topVertices;
        if (CollectionUtil.isEmpty(bottom) || CollectionUtil.isEmpty(top)) {
            // Item is incomplete
            return props;
        }

        Vector3 pn = new Vector3(this.basePlane.getNormal());

        int size = bottom.size();
        List<Point33> originP = new ArrayList<>();
        List<Point33> heightP = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            originP.add(new Point33((Tuple3f) bottom.get(i)));
            heightP.add(new Point33((Tuple3f) top.get(i)));
        }

        props.put(strings[5], originP);
        props.put(strings[26], heightP);
        props.put(strings[109], pn);
        props.put(strings[126], Float.valueOf(Math.abs(height)));
        return finishSettings(props);
    }

    /**
     * Below n a vertical edge bottom[i] to top[i], then n..2n-1 bottom edges, then top edges, each
     * ring closing back to vertex 0: with n = 4, index 5 gives bottom 1 to 2 and index 11 gives
     * top 3 to 0. Endpoints are set into new points and moved by the world transform unless
     * unscaled is true; indices of 3n or more run past the top list.
     */
    @Override
    public Point33[] getEdgeEndpoints(int index, boolean unscaled) {
        if (index == -1) { return null; }
        if (this.bottomVertices == null || this.topVertices == null) { return null; }
        int size = this.bottomVertices.size();
        if (size == 0) { return null; }
        Point33[] pair = new Point33[] {
            new Point33(),
            new Point33()
        };
        if (index < size) {
            pair[0].set(this.bottomVertices.get(index));
            pair[1].set(this.topVertices.get(index));
        } else if (index < 2 * size) {
            pair[0].set(this.bottomVertices.get(index - size));
            pair[1].set(this.bottomVertices.get((index - size + 1) % size));
        } else {
            pair[0].set(this.topVertices.get(index - 2 * size));
            pair[1].set(this.topVertices.get((index - 2 * size + 1) % size));
        }
        if (!unscaled) {
            DataBundle wt = getWorldTransform();
            wt.transform(pair[0]);
            wt.transform(pair[1]);
        }
        return pair;
    }

    @Override
    // the outline of that face (0 the bottom, 1..n the sides, n+1 the top) as placed in the scene
    public List<Point32> buildSelection(int index) {
        return createEdges(getCorners(index, false), null);
    }

    /**
     * Face corners by face number: 0 copies the bottom ring, n + 1 the top ring, and 1..n return
     * getQuad(index - 1). unscaled true keeps model space; false applies the model transform.
     * Returns null for an invalid shape, fewer than three vertices, or a face number outside 0..n
     * + 1.
     */
    public List<Point33> getCorners(int index, boolean unscaled) {
        if (!this.hasValidShape) { return null; }
        if (this.bottomVertices == null || this.bottomVertices.size() < 3) { return null; }
        if (this.topVertices == null || this.topVertices.size() < 3) { return null; }

        int size = this.bottomVertices.size();
        if (index < 0 || index > size + 1) { return null; }

        DataBundle t = getModelTransform();
        if (index == 0 || index == size + 1) {
            List<Point33> source = index == 0 ? this.bottomVertices : this.topVertices;
            List<Point33> corners = new ArrayList<>();
            for (Point33 base : source) {
                Point33 p = new Point33(base);
                if (!unscaled) {
                    t.transform(p);
                }
                corners.add(p);
            }
            return corners;
        }

        return getQuad(index - 1, unscaled);
    }

    /**
     * Draws the 2D overlay: vertex handles for both rings, edges, the active selection's outline,
     * then the superclass decorations. With no vertices the superclass painting is used instead.
     * Handles appear only while the constraint manager is disabled; the active vertex gets a
     * size-12 handle with lighter alpha, the rest size 6.
     */
    @Override
    public void paintShape(AppearanceProvider view, Graphics2D g2) {
        if (CollectionUtil.isEmpty(this.bottomVertices) || CollectionUtil.isEmpty(this.topVertices)) {
            super.paintShape(view, g2);
            return;
        }

        Session2 engine = Session2.current();

        boolean sel = this.isActive(view.getView(), false, true);
        Color frontColor = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, view);
        Color backColor = Color.DARK_GRAY;
        Color underColor = Color.WHITE;
        // A selected item swaps in its own colour underneath and the resolved vertex colour
        // behind.
        if (sel) {
            underColor = getColor();
            backColor = frontColor;
        }

        int ak = this.getActiveIndex();
        int size = this.bottomVertices.size();
        Point32 first = new Point32();
        Point32 end = new Point32();
        ConstraintManager cm = ConstraintManager.getInstance();

        if (isSelectable() && this.getVertexCountValue() > 1) {
            if (!cm.enabled) {
                for (int i = 0; i < size; ++i) {
                    Point32 pp = this.bottomEdges.get(i);
                    if (i != ak) {
                        IconLoader2.drawVertex(pp, 6, view, g2,
                            underColor, backColor, true, true,
                            AppearanceFactory.mediumAlpha);
                    } else {
                        IconLoader2.drawVertex(pp, 12, view, g2,
                            underColor, backColor, true, true,
                            AppearanceFactory.lightAlpha);
                    }
                }
                for (int i = 0; i < size; ++i) {
                    Point32 pp = this.topEdges.get(i);
                    // Top handles are compared in combined numbering, i + size, against the active
                    // index.
                    if (i + size != ak) {
                        IconLoader2.drawVertex(pp, 6, view, g2,
                            underColor, backColor, true, true,
                            AppearanceFactory.mediumAlpha);
                    } else {
                        IconLoader2.drawVertex(pp, 12, view, g2,
                            underColor, backColor, true, true,
                            AppearanceFactory.lightAlpha);
                    }
                }
            }

            if (this.collapsed) {
                // For a collapsed quad, the bottom vertex nearest the cursor is joined to both
                // neighbours, (index + 1) % 4 and (index + 3) % 4, so index 0 links to 1 and 3;
                // the vertical edge at the top vertex nearest the cursor is drawn in cyan.
                if (size == 4) {
                    Point32 aim = view.getCursorPoint(null);
                    int index = -1;
                    double shortest = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < size; ++i) {
                        double dist = VectorMath.distance(aim, (Vector5) this.bottomEdges.get(i));
                        if (dist < shortest) {
                            index = i;
                            shortest = dist;
                        }
                    }

                    Point32 pp = this.bottomEdges.get(index);
                    IconLoader2.drawEdge(pp, this.bottomEdges.get((index + 1) % size),
                        0.01, Color.white, view, g2);
                    IconLoader2.drawEdge(pp, this.bottomEdges.get((index + 3) % size),
                        0.01, Color.white, view, g2);

                    index = -1;
                    shortest = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < size; ++i) {
                        double dist = VectorMath.distance(aim, (Vector5) this.topEdges.get(i));
                        if (dist < shortest) {
                            index = i;
                            shortest = dist;
                        }
                    }

                    if (index != -1) {
                        IconLoader2.drawEdge(this.bottomEdges.get(index), this.topEdges.get(index),
                            0.01, Color.cyan, view, g2);
                    }
                }
            } else {
                for (int i = 0; i < size - 1; ++i) {
                    IconLoader2.drawEdge(this.bottomEdges.get(i), this.topEdges.get((i + 1) % size),
                        0.01, Color.white, view, g2);
                }
                if (this.drawClosingEdge) {
                    IconLoader2.drawEdge(this.bottomEdges.get(size - 1), this.bottomEdges.get(0),
                        0.01, Color.white, view, g2);
                }
            }

            if (getActiveIndex() != -1) {
                Painter.paintOutline(buildSelection(getActiveIndex()), null, engine.getPalette(), colorFor(HandleState.SELECTED), view, g2);
            }
        }

        super.paintDecorations(view, g2);
    }

    /**
     * Returns -1 for an invalid shape, 11 when not collapsed and 2 when collapsed.
     */
    @Override
    public int getPickMode() {
        if (!this.hasValidShape) { return -1; }
        if (!this.collapsed) { return 11; }
        return 2;
    }

    /**
     * A normal prism answers with the world transform; a collapsed one with the base plane moved
     * to the editor's centre, or null when there is no centre.
     */
    @Override
    public DataBundle getOrientation() {
        if (!this.hasValidShape) { return null; }
        if (!this.collapsed) { return this.getWorldTransform(); }

        Plane p2 = new Plane();
        Point32 center = getEditor().getCenter();
        if (center == null) { return null; }
        p2.set(this.basePlane);
        p2.moveTo((Tuple3d) center);
        return p2.toTransform();
    }

    /**
     * A collapsed item reports width, depth and height, each scaled and multiplied by 1000, in one
     * line; Locale.US keeps the decimal separator a dot. Otherwise the detail shape's lines are
     * used, or an empty list when there is none.
     */
    @Override
    public List<String> getInfoLines() {
        if (!this.hasValidShape) { return null; }
        List<String> lines = new ArrayList<>();

        if (this.collapsed) {
            double al = this.getWidth(false) * 1000.0F;
            double ar = this.getDepth(false) * 1000.0F;
            double bl = this.getHeight(false) * 1000.0F;

            String top = String.format(Locale.US, strings[3], Double.valueOf(al));
            String bottom = String.format(Locale.US, strings[61], Double.valueOf(ar));
            String middle = String.format(Locale.US, strings[61], Double.valueOf(bl));
            lines.add(strings[122]
                    + top + strings[148]
                    + bottom + strings[13] + middle);
            return lines;
        }

        DetailShape ds = getDetailShape(false);
        if (ds != null) {
            lines = ds.getInfoLines();
        }
        return lines;
    }

    /**
     * After the superclass data, writes a true presence flag and then the stored unscaled height;
     * readExtras reads them back in that order. Write failures are logged, not thrown.
     */
    @Override
    public void writeExtras(@NotNull final WriterOptions wr) {
        super.writeExtras(wr);
        try {
            wr.getOutput().writeBoolean(true);
            wr.getOutput().writeFloat(height);
        } catch (Exception ex) {
            Log.logger.error(Log.wrap(ex));
        }
    }

    /**
     * Height is reset to 0 before reading, so a false flag leaves it at 0, which updateGeometry
     * turns into MIN_THICKNESS / scale. The superclass result is ignored; a read failure is logged
     * at debug level and returns false without the rebuild.
     */
    @Override
    public boolean readExtras(DataInputStream dis, String line, String result) {
        super.readExtras(dis, line, result);
        try {
            this.height = 0f;
            boolean hasHeight = dis.readBoolean();
            if (hasHeight) {
                this.height = dis.readFloat();
            }
            invalidate();
            updateGeometry();
            return true;
        } catch (Exception e) {
            Log.logger.debug(Log.wrap(e));
            return false;
        }
    }

    /**
     * Builds a mesh with one quad per side, then the top and bottom caps.
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public MeshData buildMesh(boolean includeUVs, boolean includeNormals, double enviroHeight,
            int emframeRotationPos, double emframeBob, boolean abiotic, boolean waterside) {
        // Returns null unless both rings have three or more points and a base plane exists.
        if (this.bottomVertices == null || this.bottomVertices.size() < 3) { return null; }
        if (this.topVertices == null || this.topVertices.size() < 3) { return null; }
        if (this.basePlane == null) { return null; }
        List<Point33> corners;

        String handling = getPickLabel() != null ? getPickLabel().getName() : "";
        List services = Services.getAll();
        int size = this.bottomVertices.size();

        MeshData mesh = new MeshData(null);
        // Vertex layout: 0..n-1 bottom, n..2n-1 top, both in model space, with the model transform
        // set on the mesh.
        mesh.vertices = new Point32[2 * size];
        int faceIndex = 0;
        if (includeUVs) {
            mesh.texCoords = new TexCoord2f[2 * size + size * 4];
        }

        DataBundle wt = getModelTransform();
        mesh.setTransform(new Transform(wt));

        for (int i = 0; i < size; ++i) {
            mesh.vertices[i] = new Point32((Tuple3f) this.bottomVertices.get(i));
            mesh.vertices[size + i] = new Point32((Tuple3f) this.topVertices.get(i));
        }

        for (int i = 0; i < size; ++i) {
            corners = new ArrayList<>();
            corners.add(this.bottomVertices.get(i));
            corners.add(this.bottomVertices.get((i + 1) % size));
            corners.add(this.topVertices.get((i + 1) % size));
            corners.add(this.topVertices.get(i));
        }

        mesh.groups = new ArrayList<>();
        FaceGroup side = new FaceGroup("");
        mesh.groups.add(side);
        // Side faces:
        for (int i = size - 1; i >= 0; --i) {
            // Sides run from the last to the first; each quad is bottom i, bottom i + 1, top i +
            // 1, top i with wrap-around, so n = 4 and i = 3 give 3, 0, 4, 7.
            Face face = new Face();
            side.add(face);
            face.add(i);
            face.add((i + 1) % size);
            face.add(size + (i + 1) % size);
            face.add(size + i);
        }
        // Top cap face:
        Face top = new Face();
        // The top cap lists n..2n-1 in ring order.
        side.add(top);
        for (int i = 0; i < size; ++i) {
            top.add(size + i);
        }
        // Bottom cap face:
        Face bottom = new Face();
        side.add(bottom);
        for (int i = 0; i < size; ++i) {
            // The bottom cap lists n - 1 down to 0, the opposite order to the top: n = 3 gives 2,
            // 1, 0.
            bottom.add(size - 1 - i);
        }

        // Faces are added to the mesh only when normals are requested; faceIndex is threaded
        // through each addFace call, and every face gets a table-prefixed id with a fresh number
        // from Log.nextId.
        if (includeNormals) {
            for (Object item : side.faces) {
                Face f = (Face) item;
                String id = strings[96] + String.valueOf(Log.nextId());
                faceIndex = mesh.addFace(f, getCamera(), handling,
                    id, faceIndex, services,
                    includeNormals, enviroHeight, emframeBob, emframeRotationPos, false, null);
            }
        }

        mesh.finish();
        return mesh;
    }

    @Override
    public boolean isSolid() {
        return true;
    }

    @Override
    public boolean supportsSnap() {
        return true;
    }

    @Override
    public boolean supportsEdit() {
        return true;
    }

    @Override
    public int getSerializedSize() {
        List<Point33> buff = this.bottomVertices;
        if (CollectionUtil.isEmpty(buff)) { return 0; }
        int size = buff.size();
        // n = 4 gives 1 + 2 * (17 + 28) + 4 * 45 = 271; an empty ring gives 0.
        return 1 + 2 * ((4 + 4 + 4 + 5) + 7 * size) + size * 45;
    }

    @Override
    public boolean serialize(ByteBuffer buff) {
        List<Point33> boundary = this.bottomVertices;
        int size = boundary.size();

        PointSetAnalysis set = new PointSetAnalysis(boundary, false);
        if (!set.isValid()) { return false; }

        // Nothing is written when the bottom ring fails PointSetAnalysis; otherwise the order is
        // |height|, bottom ring, top ring, then each side quad in model space in getQuad's
        // reversed order.
        buff.putFloat(Math.abs(this.height));
        PointSetAnalysis.writeTo(buff, boundary);
        PointSetAnalysis.writeTo(buff, this.topVertices);
        for (int i = 0; i < size; ++i) {
            PointSetAnalysis.writeTo(buff, getQuad(i, true));
        }
        return true;
    }

    /**
     * The shared property lines, then a fixed sequence of table lines and three empty ones, joined
     * with newlines.
     */
    public static String getHelpText() {
        List<String> lines = new ArrayList<>();
        lines.addAll(defaultPropertyLinesA());
        lines.add(strings[56]);
        lines.add("");
        lines.add(strings[21]);
        lines.add(strings[139]);
        lines.add(strings[143]);
        lines.add(strings[27]);
        lines.add(strings[123]);
        lines.add(strings[108]);
        lines.add(strings[125]);
        lines.add(strings[25]);
        lines.add("");
        lines.add("");
        lines.add("");
        return String.join("\n", lines);
    }

    /**
     * Lines follow a fixed table order, some entries appearing more than once, and the list ends
     * with an empty line.
     */
    public static List<String> defaultPropertyLinesA() {
        List<String> lines = new ArrayList<>();

        lines.add(strings[28]);
        lines.add("");
        lines.add(strings[146]);
        lines.add(strings[92]);
        lines.add(strings[14]);
        lines.add(strings[138]);
        lines.add(strings[81]);
        lines.add(strings[129]);
        lines.add(strings[53]);
        lines.add(strings[42]);
        lines.add(strings[49]);
        lines.add(strings[62]);
        lines.add(strings[102]);
        lines.add(strings[91]);
        lines.add(strings[55]);
        lines.add(strings[40]);
        lines.add(strings[23]);
        lines.add(strings[82]);
        lines.add(strings[66]);
        lines.add(strings[137]);
        lines.add(strings[113]);
        lines.add(strings[115]);
        lines.add(strings[24]);
        lines.add(strings[59]);
        lines.add(strings[89]);
        lines.add(strings[128]);
        lines.add(strings[35]);
        lines.add(strings[36]);
        lines.add(strings[115]);
        lines.add(strings[60]);
        lines.add(strings[15]);
        lines.add(strings[144]);
        lines.add(strings[50]);
        lines.add(strings[135]);
        lines.add(strings[30]);
        lines.add(strings[111]);
        lines.add(strings[95]);
        lines.add(strings[121]);
        lines.add(strings[83]);
        lines.add(strings[38]);
        lines.add(strings[140]);
        lines.add(strings[133]);
        lines.add(strings[17]);
        lines.add(strings[132]);
        lines.add(strings[20]);
        lines.add(strings[51]);
        lines.add(strings[124]);
        lines.add(strings[127]);
        lines.add(strings[99]);
        lines.add(strings[100]);
        lines.add(strings[103]);
        lines.add(strings[77]);
        lines.add(strings[71]);
        lines.add(strings[75]);
        lines.add(strings[31]);
        lines.add(strings[149]);
        lines.add(strings[87]);
        lines.add(strings[4]);
        lines.add(strings[119]);
        lines.add(strings[78]);
        lines.add(strings[54]);
        lines.add(strings[120]);
        lines.add(strings[84]);
        lines.add(strings[130]);
        lines.add(strings[9]);
        lines.add(strings[88]);
        lines.add(strings[39]);
        lines.add(strings[69]);
        lines.add(strings[9]);
        lines.add(strings[33]);
        lines.add("");
        return lines;
    }

    /**
     * Another fixed sequence of table lines with repeats, also ending with an empty line.
     */
    public static List<String> defaultPropertyLinesB() {
        List<String> lines = new ArrayList<>();

        lines.add(strings[131]);
        lines.add("");
        lines.add(strings[86]);
        lines.add(strings[37]);
        lines.add(strings[72]);
        lines.add(strings[116]);
        lines.add(strings[117]);
        lines.add(strings[94]);
        lines.add(strings[41]);
        lines.add(strings[76]);
        lines.add(strings[47]);
        lines.add(strings[141]);
        lines.add(strings[98]);
        lines.add(strings[57]);
        lines.add(strings[65]);
        lines.add(strings[112]);
        lines.add(strings[18]);
        lines.add(strings[1]);
        lines.add(strings[48]);
        lines.add(strings[39]);
        lines.add(strings[32]);
        lines.add(strings[147]);
        lines.add(strings[29]);
        lines.add(strings[130]);
        lines.add(strings[9]);
        lines.add(strings[79]);
        lines.add(strings[70]);
        lines.add(strings[90]);
        lines.add(strings[39]);
        lines.add(strings[63]);
        lines.add(strings[136]);
        lines.add(strings[147]);
        lines.add(strings[11]);
        lines.add(strings[0]);
        lines.add(strings[16]);
        lines.add(strings[44]);
        lines.add(strings[130]);
        lines.add(strings[134]);
        lines.add(strings[34]);
        lines.add(strings[9]);
        lines.add(strings[101]);
        lines.add("");
        return lines;
    }

    @Override
    public DataBundle getBaseTransform() { return this.baseTransform; }

    /**
     * Copies v into the base transform, recomputes its inverse, and passes base times frame
     * transform on as the combined transform. All three transform fields must already exist, as
     * updateGeometry sets them when computeFrames returns frames.
     */
    @Override
    public void setTransform(DataBundle v) {
        this.baseTransform.set(v);
        this.invertedTransform.set(this.baseTransform);
        this.invertedTransform.invert();

        DataBundle combined = new DataBundle(this.baseTransform);
        combined.mul(this.frameTransform);
        setCombinedTransform(combined);
    }

    @Override
    public boolean isHollow() { return false; }
}
