package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import org.jogamp.vecmath.Point3d;

import org.junit.jupiter.api.Test;

class VectorStatisticsTest
{
    @Test
    void averagesAndSpreadCountOnlyTheMaskedEntries()
    {
        List<Point3d> vertices = List.of(new Point3d(0, 0, 0), new Point3d(2, 4, 6), new Point3d(100, 100, 100));
        // Mask 0 drops the third entry, so the average of (0,0,0) and (2,4,6) is (1,2,3).
        short[] mask = {1, 1, 0};
        Point3d average = VectorStatistics.computeAverage(vertices, mask);
        assertEquals(new Point3d(1, 2, 3), average);
        // An empty list gives null.
        assertNull(VectorStatistics.computeAverage(List.of()));

        // Population deviation: masked 1 and 3 give 1, and the eight values below have mean 5 and
        // give 2.
        assertEquals(1.0, VectorStatistics.standardDeviation(new double[] {1, 3, 50}, mask), 1e-12);
        assertEquals(2.0, VectorStatistics.standardDeviation(List.of(2.0, 4.0, 4.0, 4.0, 5.0, 5.0, 7.0, 9.0)), 1e-12);
    }
}
