package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3f;

/**
 * Shape tests on closed polygons.
 */
public final class PolygonTests
{
  private PolygonTests()
  {
  }

  /**
   * A polygon is rectangular when it has four corners whose diagonals bisect each other
   * (a parallelogram) and have the same length, both within the given distance.
   */
  public static boolean isRectangular(final List<? extends Point3f> points, final double tolerance)
  {
    // The corners must be given in order around the polygon, since a–c and b–d are taken as the
    // diagonals.
    if(points == null || points.size() != 4)
    {
      return false;
    }
    final Point3f a = points.get(0);
    final Point3f b = points.get(1);
    final Point3f c = points.get(2);
    final Point3f d = points.get(3);
    // This is zero when both diagonals share a midpoint, and half its length is their distance;
    // the unit square gives (1,1) − (1,1) = 0.
    final double mx = (a.x + c.x) - (b.x + d.x);
    final double my = (a.y + c.y) - (b.y + d.y);
    final double mz = (a.z + c.z) - (b.z + d.z);
    if(0.5 * Math.sqrt(mx * mx + my * my + mz * mz) > tolerance)
    {
      return false;
    }
    final double diagonal1 = a.distance(c);
    final double diagonal2 = b.distance(d);
    // The first diagonal must exceed the tolerance, so four nearly equal points are not reported
    // rectangular.
    return diagonal1 > tolerance && Math.abs(diagonal1 - diagonal2) <= tolerance;
  }
}
