package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Point22;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Hull results are indices into the point list, starting from the lowest point and going
 * counter-clockwise.
 */
class PolygonHullTest
{
    @Test
    void giftWrappingWalksTheSquareCornersCounterClockwiseFromTheLowestPoint()
    {
        // an inner point, the four corners of a 2x2 square and the midpoint of its bottom edge
        List<Point22> points = List.of(new Point22(1, 1), new Point22(0, 0), new Point22(2, 0), new Point22(2, 2),
                new Point22(0, 2), new Point22(1, 0));
        // Indices 1, 2, 3, 4 are the corners; the collinear edge midpoint 5 and the inner point 0
        // are left out.
        assertEquals(List.of(1, 2, 3, 4), PolygonHull.convexHull(points));
    }

    @Test
    void pointsThatAllCoincideHaveNoHull()
    {
        List<Point22> points = List.of(new Point22(3, 3), new Point22(3, 3), new Point22(3, 3), new Point22(3, 3));
        // Coinciding points span no area, so the result is null.
        assertNull(PolygonHull.convexHull(points));
    }
}
