package unnamed;

import geom.Direction3f;
import geom.Point32;
import geom.Point33;

import java.util.List;

// moves of a polygon's vertices as an extrusion's top face is dragged
final class PointEditor {
    private PointEditor() {
    }

    // the vertex i moved to the hit, kept in the face's plane (through the vertex, along the normal): the moved vertices
    // by index; null when the shape is collapsed or has no valid outline. The last argument (other constraints) is unused.
    static Settings2 solve(List<Point33> vertices, int i, Point32 hit, boolean collapsed, boolean hasValidShape,
            Direction3f normal, Object constraints) {
        // A vertex index outside the list or a missing hit also gives null.
        if (collapsed || !hasValidShape || i < 0 || i >= vertices.size() || hit == null) {
            return null;
        }
        Point33 vertex = vertices.get(i);
        double length = Math.sqrt(normal.x * normal.x + normal.y * normal.y + normal.z * normal.z);
        Point33 moved = new Point33((float) hit.x, (float) hit.y, (float) hit.z);
        // With a zero normal there is no plane to project onto, so the hit is taken as it is.
        if (length > 0) {
            // How far the hit lies off the plane, in units of the normal. Vertex (0,0,0), normal
            // (0,0,2), hit (1,1,3): off = 6/4 = 1.5, so the moved vertex is (1,1,0).
            double off = ((hit.x - vertex.x) * normal.x + (hit.y - vertex.y) * normal.y + (hit.z - vertex.z) * normal.z)
                    / (length * length);
            moved.set((float) (hit.x - off * normal.x), (float) (hit.y - off * normal.y), (float) (hit.z - off * normal.z));
        }
        Settings2 result = new Settings2();
        result.put(i, moved);
        return result;
    }
}
