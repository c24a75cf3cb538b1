package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.Scene;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

// shapes from geometry: a geometry is given as a Geometry, a list of them or a Shape3D holding them
public final class ShapeUtil {

    /**
     * Keyed by resource name. A missing or unreadable model is cached as an empty list, so it is
     * never read again. Every caller gets the same list object, so changing it changes it for
     * everyone.
     */
    private static final Map<String, List<Geometry>> loaded = new ConcurrentHashMap<>();

    private ShapeUtil() {
    }

    /**
     * The geometry may be a Geometry, a Shape3D or a List of them, nested to any depth. Anything
     * else, null included, leaves the shape without geometry.
     */
    public static Shape3D createShape(Object geometry, Appearance appearance) {
        Shape3D shape = new Shape3D();
        setGeometry(shape, geometry);
        shape.setAppearance(appearance);
        return shape;
    }

    public static void setGeometry(Shape3D shape, Object geometry) {
        shape.removeAllGeometries();
        addGeometries(shape, geometries(geometry));
    }

    public static void addGeometries(Shape3D shape, List<? extends Geometry> geometries) {
        for (Geometry geometry : geometries) {
            // An emptied Shape3D can hold a single null slot. The first geometry fills that slot
            // instead of being added behind it, so no null stays in front.
            if (shape.numGeometries() == 1 && shape.getGeometry(0) == null) {
                shape.setGeometry(geometry);
            } else {
                shape.addGeometry(geometry);
            }
        }
    }

    // a line through the points in their order
    public static GeometryArray toGeometry(List<? extends Tuple3f> points) {
        // Java 3D rejects a line strip of fewer than two vertices, so the list needs at least two
        // points.
        int n = points.size();
        LineStripArray line = new LineStripArray(n, GeometryArray.COORDINATES, new int[] { n });
        for (int i = 0; i < n; i++) {
            line.setCoordinate(i, new org.jogamp.vecmath.Point3f(points.get(i)));
        }
        return line;
    }

    // an extruded polygon as triangle geometry: face 0 the base (the outline with the holes cut out), faces 1..n the
    // outer walls (wall i from outline point i-1 to point i), face n+1 the top, the height away along the outline's
    // normal; the holes' walls go with the outer walls. Only the listed faces are built (all where the list is null).
    public static List<Geometry> createGeometries(List<geometry.Point3f> outline, List<VertexGroup> holes, float height,
            List<Integer> faces) {
        List<Geometry> result = new ArrayList<>();
        // A null outline, or one with fewer than three points, gives an empty list.
        int n = outline == null ? 0 : outline.size();
        if (n < 3) {
            return result;
        }
        List<List<? extends Tuple3f>> contours = new ArrayList<>();
        contours.add(outline);
        if (holes != null) {
            for (VertexGroup hole : holes) {
                // A hole with fewer than three points is dropped entirely: it is neither cut from
                // the base and top nor given walls.
                if (hole.getPoints().size() >= 3) {
                    contours.add(hole.getPoints());
                }
            }
        }
        // The offset is the unit normal times the height. A negative height extrudes the other
        // way. A degenerate outline gives a zero normal, so the top lies on the base.
        Vector3f offset = normalOf(outline);
        offset.scale(height);
        // The result is ordered base, then top, then walls, not by face number. For example, faces
        // [2, 0] give the base first and then wall 2.
        if (faces == null || faces.contains(0)) {
            result.add(polygon(contours, new Vector3f(), true));
        }
        if (faces == null || faces.contains(n + 1)) {
            result.add(polygon(contours, offset, false));
        }
        // Hole walls come only with the outer walls. Asking for just the base or the top leaves
        // them out, and asking for any outer wall adds all of them.
        boolean walls = faces == null;
        for (int i = 1; i <= n; i++) {
            if (faces == null || faces.contains(i)) {
                // The modulo closes the outline. With n = 4, wall 4 runs from point 3 back to
                // point 0.
                result.add(wall(outline.get(i - 1), outline.get(i % n), offset));
                walls = true;
            }
        }
        if (walls) {
            for (List<? extends Tuple3f> hole : contours.subList(1, contours.size())) {
                for (int i = 0; i < hole.size(); i++) {
                    result.add(wall(hole.get(i), hole.get((i + 1) % hole.size()), offset));
                }
            }
        }
        return result;
    }

    // the unit normal of a planar polygon (Newell's method)
    private static Vector3f normalOf(List<? extends Tuple3f> points) {
        Vector3f normal = new Vector3f();
        for (int i = 0; i < points.size(); i++) {
            Tuple3f a = points.get(i), b = points.get((i + 1) % points.size());
            normal.x += (a.y - b.y) * (a.z + b.z);
            normal.y += (a.z - b.z) * (a.x + b.x);
            normal.z += (a.x - b.x) * (a.y + b.y);
        }
        // A degenerate outline (all points collinear or identical) sums to zero. The zero vector
        // is returned as is rather than normalised into NaN.
        if (normal.lengthSquared() > 0.0f) {
            // The direction follows the point order by the right-hand rule. For (0,0,0), (1,0,0),
            // (1,1,0), (0,1,0), z sums to 2, giving (0,0,1).
            normal.normalize();
        }
        return normal;
    }

    // the contours (the first the outer one) moved by the offset, triangulated; reversed to face the other way
    private static GeometryArray polygon(List<List<? extends Tuple3f>> contours, Vector3f offset, boolean reversed) {
        int count = 0;
        // One strip count per contour. The single contour count at 208 makes all of them one
        // polygon, the first the outline and the rest holes.
        int[] strips = new int[contours.size()];
        for (int c = 0; c < contours.size(); c++) {
            strips[c] = contours.get(c).size();
            count += strips[c];
        }
        org.jogamp.vecmath.Point3f[] coordinates = new org.jogamp.vecmath.Point3f[count];
        int k = 0;
        for (List<? extends Tuple3f> contour : contours) {
            for (int i = 0; i < contour.size(); i++) {
                // Reading each contour backwards flips its winding, so the generated normals of
                // the base face away from the top.
                org.jogamp.vecmath.Point3f p = new org.jogamp.vecmath.Point3f(contour.get(reversed ? contour.size() - 1 - i : i));
                p.add(offset);
                coordinates[k++] = p;
            }
        }
        GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        info.setCoordinates(coordinates);
        info.setStripCounts(strips);
        info.setContourCounts(new int[] { contours.size() });
        new NormalGenerator().generateNormals(info);
        return info.getGeometryArray();
    }

    // the quad from the edge a-b to the same edge moved by the offset
    private static GeometryArray wall(Tuple3f a, Tuple3f b, Vector3f offset) {
        QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.NORMALS);
        org.jogamp.vecmath.Point3f a0 = new org.jogamp.vecmath.Point3f(a), b0 = new org.jogamp.vecmath.Point3f(b);
        org.jogamp.vecmath.Point3f b1 = new org.jogamp.vecmath.Point3f(b0), a1 = new org.jogamp.vecmath.Point3f(a0);
        b1.add(offset);
        a1.add(offset);
        // The order a0, b0, b1, a1 walks the quad's rim from the edge up to the moved edge and
        // back.
        quad.setCoordinates(0, new org.jogamp.vecmath.Point3f[] { a0, b0, b1, a1 });
        Vector3f edge = new Vector3f(b0);
        edge.sub(a0);
        Vector3f normal = new Vector3f();
        // The cross product points to the right of the edge. For the edge (0,0,0) to (1,0,0) and
        // offset (0,0,h), the result is (0,-h,0), outward for a counter-clockwise square above y =
        // 0.
        normal.cross(edge, offset);
        // A zero-length edge or zero height leaves the normal zero.
        if (normal.lengthSquared() > 0.0f) {
            normal.normalize();
        }
        for (int i = 0; i < 4; i++) {
            quad.setNormal(i, normal);
        }
        return quad;
    }

    // the geometries of a Wavefront OBJ model among the resources; loaded once, an empty list when there is none
    public static List<Geometry> loadGeometry(String name) {
        return loaded.computeIfAbsent(name, ShapeUtil::readModel);
    }

    private static List<Geometry> readModel(String name) {
        // Without a leading slash, getResource would look inside this class's package. Prefixing
        // it, "models/a.obj" becomes "/models/a.obj", looked up from the classpath root.
        URL url = ShapeUtil.class.getResource(name.startsWith("/") ? name : "/" + name);
        List<Geometry> geometries = new ArrayList<>();
        if (url == null) {
            Log.logger.error(name);
            return geometries;
        }
        try {
            // RESIZE has the loader scale the model into the -1 to 1 cube, so the file's own units
            // are not kept.
            Scene scene = new ObjectFile(ObjectFile.RESIZE).load(url);
            collect(scene.getSceneGroup(), geometries);
        } catch (Exception e) {
            Log.logger.error(name + ": " + e.getMessage(), e);
        }
        return geometries;
    }

    /**
     * Recurses through Groups. Nodes that are neither a Group nor a Shape3D add nothing.
     */
    private static void collect(Node node, List<Geometry> geometries) {
        if (node instanceof Shape3D shape) {
            geometries.addAll(geometries(shape));
        } else if (node instanceof Group group) {
            Iterator<Node> children = group.getAllChildren();
            while (children.hasNext()) {
                collect(children.next(), geometries);
            }
        }
    }

    private static List<Geometry> geometries(Object geometry) {
        List<Geometry> list = new ArrayList<>();
        if (geometry instanceof Geometry g) {
            list.add(g);
        } else if (geometry instanceof Shape3D shape) {
            for (int i = 0; i < shape.numGeometries(); i++) {
                // Null slots of a Shape3D are skipped.
                if (shape.getGeometry(i) != null) {
                    list.add(shape.getGeometry(i));
                }
            }
        } else if (geometry instanceof List<?> items) {
            for (Object item : items) {
                list.addAll(geometries(item));
            }
        }
        return list;
    }

    // a new list holding the entries of the given one and then the item
    public static <T> List<T> concat(List<T> list, T item) {
        // The given list must not be null. It is copied and left unchanged.
        List<T> result = new ArrayList<>(list);
        result.add(item);
        return result;
    }

    // the text shown for a label key
    public static String label(String key) {
        return Messages.getString(key);
    }
}
