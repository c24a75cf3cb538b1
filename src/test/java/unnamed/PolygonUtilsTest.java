package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.DoubleVector3;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

class PolygonUtilsTest
{
    @Test
    void newellNormalOfATiltedRectangleIsItsUnitNormal()
    {
        // a rectangle tilted 45 degrees out of the xy plane, counter-clockwise seen from (0, -1, 1)
        List<Point3d> tilted = List.of(new Point3d(0, 0, 0), new Point3d(2, 0, 0), new Point3d(2, 2, 2),
                new Point3d(0, 2, 2));
        // The edges (2,0,0) and (0,2,2) cross to (0,-4,4), which has length 4 sqrt 2; normalized,
        // that is (0, -sqrt 0.5, sqrt 0.5).
        DoubleVector3 normal = PolygonUtils.computeNormal(tilted);
        assertEquals(0.0, normal.x, 1e-9);
        assertEquals(-Math.sqrt(0.5), normal.y, 1e-9);
        assertEquals(Math.sqrt(0.5), normal.z, 1e-9);
    }

    @Test
    void collinearOrTooFewPointsHaveNoNormal()
    {
        // A zero normal, from collinear points or from only two points, gives null.
        assertNull(PolygonUtils.computeNormal(List.of(new Point3d(0, 0, 0), new Point3d(1, 1, 1), new Point3d(2, 2, 2))));
        assertNull(PolygonUtils.computeNormal(List.of(new Point3d(0, 0, 0), new Point3d(1, 0, 0))));
    }
}
