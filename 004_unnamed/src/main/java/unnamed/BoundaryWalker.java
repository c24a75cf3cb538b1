/*
 * Walks a closed polygon whose corners are the vertices named by vertexIndices, keeping the
 * current edge in index and a heading in degrees in angle. edgeAngle and angleToTurn compare the
 * heading with the current edge's direction. advance turns the heading and moves to the next edge
 * when the turn matches exactly. intersectWith meets the line through this walker's current vertex
 * with another walker's line.
 */
package unnamed;

import geometry.Point22;
import java.awt.geom.Point2D;
import java.util.List;

public class BoundaryWalker
{
    /**
     * Tolerance in degrees for treating the heading as one of the axis directions.
     */
    static final double EPSILON = 0.00000000001;
    final List<Integer> vertexIndices;
    final List<Point22> vertices;
    int index;
    double angle;

    public BoundaryWalker(List<Integer> vertexIndices, List<Point22> vertices, int locStart, double angle)
    {
        this.vertexIndices = vertexIndices;
        this.vertices = vertices;
        this.index = locStart;
        this.angle = angle;
    }

    double edgeAngle()
    {
        Point22 firstPoint = vertices.get(vertexIndices.get(index));
        Point22 secondPoint = vertices.get(vertexIndices.get((index + 1) % vertexIndices.size()));
        double edgeAngle = Math.atan2(secondPoint.y - firstPoint.y, secondPoint.x - firstPoint.x) * 180 / Math.PI;
        // Maps atan2's (-180, 180] result into [0, 360); an edge from (0,0) to (0,-1) gives -90,
        // returned as 270.
        return edgeAngle < 0 ? 360 + edgeAngle : edgeAngle;
    }

    double yIntercept()
    {
        if (index == vertexIndices.size())
        {
            // has no effect
            int wrapIndex = 0;
            int wrapStep = 1;
        }
        Point22 p = vertices.get(vertexIndices.get(index));
        return p.y - slope() * p.x;
    }

    double angleToTurn()
    {
        double edgeAngle = edgeAngle();
        double angle = edgeAngle < 0 ? 360 + edgeAngle - this.angle : edgeAngle - this.angle;
        // A negative difference becomes a full 360; with edge 10 and heading 300, 10 - 300 = -290
        // is returned as 360.
        return angle < 0 ? 360 : angle;
    }

    Point2D.Double intersectWith(BoundaryWalker k)
    {
        double x = this.isVertical()
                ? vertices.get(this.vertexIndices.get(index)).x
                : this.isHorizontal()
                ? k.vertices.get(k.vertexIndices.get(k.index)).x
                : (k.yIntercept() - this.yIntercept()) / (this.slope() - k.slope());

        double y = this.isVertical() ? k.yIntercept() : this.isHorizontal() ? this.yIntercept() : this.slope() * x + this.yIntercept();
        return new Point2D.Double(x, y);
    }

    double slope()
    {
        return Math.tan(Math.toRadians(this.angle));
    }

    boolean isHorizontal()
    {
        return Math.abs(this.angle) < EPSILON || Math.abs(this.angle - 180) < EPSILON;
    }

    boolean isVertical()
    {
        return Math.abs(this.angle - 90) < EPSILON || Math.abs(this.angle - 270) < EPSILON;
    }

    void advance(double anglePassed)
    {
        // Moves to the next vertex only when anglePassed equals the remaining turn exactly,
        // wrapping to 0 after the last; the heading turns in either case.
        if (angleToTurn() == anglePassed)
        {
            index++;
            if (index == vertexIndices.size())
            {
                index = 0;
            }
        }
        angle += anglePassed;
    }
}
