package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geom.Point3;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class ConvexHullUtilTest
{
    @Test
    void hullKeepsTheCornersAndDropsInnerAndEdgePoints()
    {
        List<Point3> points = List.of(new Point3(0, 0), new Point3(1, 0), new Point3(2, 0), new Point3(1, 1),
                new Point3(2, 2), new Point3(0.5, 1.5), new Point3(0, 2));
        // Only the corners (0,0), (2,0), (2,2) and (0,2) are kept, since (1,0) lies on an edge and
        // the others inside; a set compare ignores order.
        assertEquals(Set.of(0, 2, 4, 6), new TreeSet<>(ConvexHullUtil.convexHull(points)));
    }

    @Test
    void collinearPointsMakeNoHull()
    {
        // Points all on one line give null rather than a hull.
        assertNull(ConvexHullUtil.convexHull(List.of(new Point3(0, 0), new Point3(1, 1), new Point3(2, 2), new Point3(3, 3))));
    }
}
