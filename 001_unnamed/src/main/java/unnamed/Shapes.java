package unnamed;

import geometry2.FloatPoint3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.vecmath.Vector3f;

// Java3D geometry of the design objects' faces: quads, prisms; and their collision outlines
public final class Shapes {

    // the points of a disc outline (as many as a plate's circle has)
    private static final int DISC_SEGMENTS = 32;

    private Shapes() {
    }

    // a flat quad over four corners in order; null where a corner is missing or the quad has no area
    public static GeometryArray createQuad(FloatPoint3[] corners) {
        // Fewer than four corners gives null. Corners past the fourth are ignored.
        if (corners == null || corners.length < 4) {
            return null;
        }
        for (int n = 0; n < 4; n++) {
            if (corners[n] == null) {
                return null;
            }
        }
        Vector3f u = new Vector3f();
        u.sub(corners[1], corners[0]);
        Vector3f v = new Vector3f();
        v.sub(corners[3], corners[0]);
        Vector3f normal = new Vector3f();
        // The normal is the cross product of edges 0→1 and 0→3. Corners counter-clockwise seen
        // from the front give a normal toward the viewer. The four corners are taken as planar;
        // corner 2 is not checked.
        normal.cross(u, v);
        // Only exactly collinear or repeated corners are rejected. Nearly degenerate quads pass
        // and get a normal of uncertain direction.
        if (normal.length() == 0f) {
            return null;
        }
        normal.normalize();
        QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.NORMALS);
        for (int n = 0; n < 4; n++) {
            quad.setCoordinate(n, corners[n]);
            // All four vertices share one normal, so the quad shades flat.
            quad.setNormal(n, normal);
        }
        return quad;
    }

    // the collision outlines of the plates (PlanarPlate): an open polyline through the points (GUESS: the plane they lie in
    // is not read), a rectangle or a disc on a plane, and a pair of those joined into one outline, the second after the first
    public static CollisionShape createPolyline(List<FloatPoint3> points, ListUtil plane) {
        return new CollisionShape(points, false);
    }

    public static CollisionShape createRectangle(ListUtil plane, double width, double height) {
        return new CollisionShape(rectangle(plane, width, height), true);
    }

    public static CollisionShape createDisc(ListUtil plane, double radius) {
        return new CollisionShape(disc(plane, radius), true);
    }

    /**
     * The second outline's points are appended after the first's, and closed applies to the joined
     * list as a whole.
     */
    public static CollisionShape createPairedRectangles(ListUtil first, double firstWidth, double firstHeight, ListUtil second,
            double secondWidth, double secondHeight, boolean closed) {
        List<FloatPoint3> outline = rectangle(first, firstWidth, firstHeight);
        outline.addAll(rectangle(second, secondWidth, secondHeight));
        return new CollisionShape(outline, closed);
    }

    public static CollisionShape createPairedDiscs(ListUtil first, double firstRadius, ListUtil second, double secondRadius,
            boolean closed) {
        List<FloatPoint3> outline = disc(first, firstRadius);
        outline.addAll(disc(second, secondRadius));
        return new CollisionShape(outline, closed);
    }

    private static List<FloatPoint3> rectangle(ListUtil plane, double width, double height) {
        // A null plane gives an empty outline instead of failing, and the paired builders still
        // work.
        return plane == null ? new ArrayList<>() : new ArrayList<>(plane.sampleRect(0d, 0d, 0d, width, height));
    }

    private static List<FloatPoint3> disc(ListUtil plane, double radius) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList; otherwise
        // createPairedDiscs' addAll would throw.
        return plane == null ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(Cylinders.createCircle(plane, radius, DISC_SEGMENTS)));
    }

    // replaces the shape's geometries by the given ones
    public static void setGeometries(Shape3D shape, List<Geometry> geometries) {
        // The old geometries are removed first, so a null list leaves the shape empty.
        shape.removeAllGeometries();
        if (geometries == null) {
            return;
        }
        for (Geometry geometry : geometries) {
            shape.addGeometry(geometry);
        }
    }

    // the prism over a face (and its holes) raised by height along the face's normal; faces are numbered as
    // getFace numbers them (0 the base, 1..n the sides, n + 1 the top), excluded ones are left out
    public static List<Geometry> buildPrism(List<FloatPoint3> face, List<ItemList> holes, float height,
            List<Integer> excluded) {
        List<Geometry> geometries = new ArrayList<>();
        if (face == null || face.size() < 3) {
            return geometries;
        }
        // The normal follows the face's winding: counter-clockwise seen from above raises the
        // prism upward. A negative height raises it the other way.
        Vector3f normal = normalOf(face);
        if (normal == null) {
            return geometries;
        }
        Vector3f offset = new Vector3f(normal);
        offset.scale(height);

        List<List<FloatPoint3>> loops = new ArrayList<>();
        loops.add(face);
        if (holes != null) {
            for (ItemList hole : holes) {
                // Holes under 3 points are skipped and take no side numbers, which shifts the
                // numbers of later holes.
                if (hole != null && hole.size() >= 3) {
                    loops.add(hole.getItems());
                }
            }
        }
        int count = face.size();
        // The caps are added before the sides. Excluded and degenerate sides are left out, so
        // positions in the returned list do not match face numbers.
        if (!isExcluded(excluded, 0)) {
            addCap(geometries, loops, null, true);
        }
        if (!isExcluded(excluded, count + 1)) {
            addCap(geometries, loops, offset, false);
        }
        int index = 1;
        for (List<FloatPoint3> loop : loops) {
            for (int n = 0; n < loop.size(); n++, index++) {
                // Number count + 1 is kept for the top, so hole sides continue after it. A square
                // with one triangular hole gives base 0, sides 1 to 4, top 5, and hole sides 6 to
                // 8.
                if (index == count + 1) {
                    index++;
                }
                if (isExcluded(excluded, index)) {
                    continue;
                }
                FloatPoint3 a = loop.get(n);
                FloatPoint3 b = loop.get((n + 1) % loop.size());
                GeometryArray side = createQuad(new FloatPoint3[] { a, b, raised(b, offset), raised(a, offset) });
                if (side != null) {
                    geometries.add(side);
                }
            }
        }
        return geometries;
    }

    private static boolean isExcluded(List<Integer> excluded, int index) {
        return excluded != null && excluded.contains(index);
    }

    private static FloatPoint3 raised(FloatPoint3 p, Vector3f offset) {
        FloatPoint3 q = new FloatPoint3(p);
        if (offset != null) {
            q.add(offset);
        }
        return q;
    }

    // one polygon with its holes as contours; the base is turned to face away from the prism
    private static void addCap(List<Geometry> geometries, List<List<FloatPoint3>> loops, Vector3f offset,
            boolean reversed) {
        List<FloatPoint3> points = new ArrayList<>();
        int[] stripCounts = new int[loops.size()];
        for (int l = 0; l < loops.size(); l++) {
            List<FloatPoint3> loop = loops.get(l);
            stripCounts[l] = loop.size();
            for (int n = 0; n < loop.size(); n++) {
                // Each loop is reversed within its own strip, so the strip counts still match.
                points.add(raised(loop.get(reversed ? loop.size() - 1 - n : n), offset));
            }
        }
        GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        info.setCoordinates(points.toArray(new FloatPoint3[0]));
        info.setStripCounts(stripCounts);
        // There is one contour holding every loop. GeometryInfo takes the first strip as the outer
        // boundary and the rest as holes, so the face must stay first.
        info.setContourCounts(new int[] { loops.size() });
        new NormalGenerator().generateNormals(info);
        GeometryArray array = info.getGeometryArray();
        if (array != null) {
            geometries.add(array);
        }
    }

    // Newell's normal of a polygon, null for a degenerate one
    private static Vector3f normalOf(List<FloatPoint3> face) {
        Vector3f normal = new Vector3f();
        for (int n = 0; n < face.size(); n++) {
            FloatPoint3 a = face.get(n);
            FloatPoint3 b = face.get((n + 1) % face.size());
            // Newell's sums work for concave and slightly non-planar faces. The square
            // (0,0),(1,0),(1,1),(0,1) in z = 0 sums to (0,0,2), normalised to (0,0,1).
            normal.x += (a.y - b.y) * (a.z + b.z);
            normal.y += (a.z - b.z) * (a.x + b.x);
            normal.z += (a.x - b.x) * (a.y + b.y);
        }
        if (normal.length() == 0f) {
            return null;
        }
        normal.normalize();
        return normal;
    }
}
