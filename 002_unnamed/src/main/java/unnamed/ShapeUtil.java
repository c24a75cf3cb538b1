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
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.loaders.Scene;
import org.jogamp.java3d.loaders.objectfile.ObjectFile;
import org.jogamp.vecmath.Tuple3f;

// shapes from geometry: a geometry is given as a Geometry, a list of them or a Shape3D holding them
public final class ShapeUtil {

    private static final Map<String, List<Geometry>> loaded = new ConcurrentHashMap<>();

    private ShapeUtil() {
    }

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
            if (shape.numGeometries() == 1 && shape.getGeometry(0) == null) {
                shape.setGeometry(geometry);
            } else {
                shape.addGeometry(geometry);
            }
        }
    }

    // a line through the points in their order
    public static GeometryArray toGeometry(List<? extends Tuple3f> points) {
        int n = points.size();
        LineStripArray line = new LineStripArray(n, GeometryArray.COORDINATES, new int[] { n });
        for (int i = 0; i < n; i++) {
            line.setCoordinate(i, new org.jogamp.vecmath.Point3f(points.get(i)));
        }
        return line;
    }

    // the geometries of a Wavefront OBJ model among the resources; loaded once, an empty list when there is none
    public static List<Geometry> loadGeometry(String name) {
        return loaded.computeIfAbsent(name, ShapeUtil::readModel);
    }

    private static List<Geometry> readModel(String name) {
        URL url = ShapeUtil.class.getResource(name.startsWith("/") ? name : "/" + name);
        List<Geometry> geometries = new ArrayList<>();
        if (url == null) {
            Log.logger.error(name);
            return geometries;
        }
        try {
            Scene scene = new ObjectFile(ObjectFile.RESIZE).load(url);
            collect(scene.getSceneGroup(), geometries);
        } catch (Exception e) {
            Log.logger.error(name + ": " + e.getMessage(), e);
        }
        return geometries;
    }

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
        List<T> result = new ArrayList<>(list);
        result.add(item);
        return result;
    }

    // the text shown for a label key
    public static String label(String key) {
        return Messages.getString(key);
    }
}
