package unnamed;

import geometry.DoublePoint3;

import java.util.List;

// a four-sided mesh face whose opposite sides are parallel: a, b, c and the fourth corner a + c - b
public class ParallelogramShape extends PolygonFaceShape {

    public ParallelogramShape(DoublePoint3 a, DoublePoint3 b, DoublePoint3 c) {
        // The corners run a, b, c, d, so b sits opposite d. For example, a (1,0,0), b (0,0,0) and
        // c (0,1,0) give d (1,1,0).
        super(List.of(a, b, c, new DoublePoint3(a.x + c.x - b.x, a.y + c.y - b.y, a.z + c.z - b.z)), false);
    }

    // whether d is the corner a + c - b, within the tolerance
    public static boolean isParallelogram(DoublePoint3 a, DoublePoint3 b, DoublePoint3 c, DoublePoint3 d, double tolerance) {
        double dx = a.x + c.x - b.x - d.x, dy = a.y + c.y - b.y - d.y, dz = a.z + c.z - b.z - d.z;
        // Compares the straight-line distance, not each axis: offsets of 0.3 and 0.4 are 0.5
        // apart.
        return Math.sqrt(dx * dx + dy * dy + dz * dz) <= tolerance;
    }
}
