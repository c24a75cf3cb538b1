package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Point3;

import java.util.List;

import org.junit.jupiter.api.Test;

class TileEdgesTest
{
    private static void assertPoints(List<Point3> points, double... xy)
    {
        // xy holds x,y pairs, compared exactly since edge points sit on whole cells.
        assertEquals(xy.length / 2, points.size());
        for (int i = 0; i < points.size(); i++) {
            assertEquals(xy[2 * i], points.get(i).x, 0.0);
            assertEquals(xy[2 * i + 1], points.get(i).y, 0.0);
        }
    }

    @Test
    void borderTilesAreMirroredOntoTheOppositeEdge()
    {
        // 4 x 3 grid: (0,1) left, (3,0) right+bottom corner, (2,2) top, (1,1) inside
        TileEdges edges = new TileEdges(List.of(new Segment2(0, 1), new Segment2(3, 0), new Segment2(2, 2),
                new Segment2(1, 1)), 4, 3);

        // The argument names a side, not a segment: 1 left, 2 right, 3 top, 4 bottom; x 0 mirrors
        // to 3 (width - 1).
        assertPoints(edges.getEdgePoints(1), 3, 1);   // left border -> right column
        assertPoints(edges.getEdgePoints(2), 0, 0);   // right border -> left column
        assertPoints(edges.getEdgePoints(3), 2, 0);   // top row -> bottom row
        // The corner (3,0) appears under both right and bottom; the inner (1,1) appears under no
        // side.
        assertPoints(edges.getEdgePoints(4), 3, 2);   // bottom row -> top row
        // 0 is no side.
        assertNull(edges.getEdgePoints(0));
    }
}
