package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BoundingSphereTest
{
    private static BoundingSphere sphereAroundACross()
    {
        // a cross around (1, 2, 3): arms of length 1 along x and 3 along y
        return new BoundingSphere(new ArrayList<>(List.of(new DoublePoint3(2, 2, 3), new DoublePoint3(0, 2, 3),
                new DoublePoint3(1, 5, 3), new DoublePoint3(1, -1, 3))));
    }

    @Test
    void sphereIsCentredOnTheCentroidAndReachesTheFarthestPoint()
    {
        // The centroid of the four points is (1, 2, 3), and the farthest points lie 3 away, so the
        // radius is 3.
        BoundingSphere sphere = sphereAroundACross();
        assertEquals(1.0, sphere.getCenter().x, 1e-12);
        assertEquals(2.0, sphere.getCenter().y, 1e-12);
        assertEquals(3.0, sphere.getCenter().z, 1e-12);
        assertEquals(3.0, sphere.getRadius(), 1e-12);
    }

    @Test
    void containsPointsUpToTheSurfaceOnly()
    {
        BoundingSphere sphere = sphereAroundACross();
        // (1, 5, 3) lies on the surface, and (3, 4, 3) is √8 ≈ 2.83 away.
        assertTrue(sphere.containsPoint(new DoublePoint3(1, 5, 3)));
        assertTrue(sphere.containsPoint(new DoublePoint3(3, 4, 3)));
        // (1, 5.01, 3) is 3.01 away, and (3.2, 4.2, 3) is √9.68 ≈ 3.11 away.
        assertFalse(sphere.containsPoint(new DoublePoint3(1, 5.01, 3)));
        assertFalse(sphere.containsPoint(new DoublePoint3(3.2, 4.2, 3)));
    }
}
