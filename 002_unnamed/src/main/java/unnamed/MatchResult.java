package unnamed;

import geom.Vector2;
import geometry.Interval;

import java.util.List;

/**
 * Rectangle fitted to a set of points: its corners, origin, axes and side lengths.
 */
public class MatchResult
{
    /**
     * A plain holder; its fields are public and set by whoever fills it, with no checks here.
     */
    public boolean found;
    public List<Interval> worldPoints;
    public List<Interval> imagePoints;
    public Interval origin;
    public Vector2 axisA;
    public Vector2 axisB;
    public double lengthA;
    public double lengthB;
    public double widthA;
    public double widthB;
}
