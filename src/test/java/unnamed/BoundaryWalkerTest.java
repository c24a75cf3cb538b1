package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;
import java.util.List;

import geometry.Point22;
import org.junit.jupiter.api.Test;

class BoundaryWalkerTest
{
    private final List<Point22> square = List.of(new Point22(0, 0), new Point22(2, 0), new Point22(2, 2), new Point22(0, 2));
    private final List<Integer> hull = List.of(0, 1, 2, 3);

    @Test
    void aWalkerTurnsToItsEdgeAndStepsOnAroundTheHull()
    {
        BoundaryWalker walker = new BoundaryWalker(hull, square, 2, 90);
        // Edge 2 runs from (2, 2) to (0, 2) at 180°, so from heading 90 it needs a 90° turn.
        assertEquals(180, walker.edgeAngle(), 1e-9);
        assertEquals(90, walker.angleToTurn(), 1e-9);
        // Each advance turns by the angle and steps to the next hull index, wrapping 3 to 0, so
        // the heading goes 90 + 90 + 90 = 270.
        walker.advance(90);
        assertEquals(3, walker.index);
        walker.advance(90);
        assertEquals(0, walker.index);
        assertEquals(270, walker.angle, 1e-9);
    }

    @Test
    void aHorizontalAndAVerticalWalkerMeetAtTheCorner()
    {
        // Bottom edge 0 at 0° and right edge 1 at 90° meet at (2, 0) in either order.
        BoundaryWalker bottom = new BoundaryWalker(hull, square, 0, 0);
        BoundaryWalker right = new BoundaryWalker(hull, square, 1, 90);
        assertEquals(new Point2D.Double(2, 0), right.intersectWith(bottom));
        assertEquals(new Point2D.Double(2, 0), bottom.intersectWith(right));
    }
}
