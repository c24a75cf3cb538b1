package unnamed;

import org.jogamp.vecmath.Point2d;

// axis-aligned bounds of the points given to extend; empty until the first point
public class Bounds2D {
   /**
    * The infinite start values let the first extend set both min and max to that point.
    */
   private final Point2d min = new Point2d(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
   private final Point2d max = new Point2d(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

   public void extend(double x, double y) {
      min.x = Math.min(min.x, x);
      min.y = Math.min(min.y, y);
      max.x = Math.max(max.x, x);
      max.y = Math.max(max.y, y);
   }

   public Point2d getMin() {
      // Copies are returned, so callers cannot move the bounds.
      return new Point2d(min);
   }

   public Point2d getMax() {
      return new Point2d(max);
   }

   public static boolean isValid(Bounds2D bounds) {
      // False while empty, when an extent is infinite, or after a NaN coordinate: Math.min and
      // Math.max pass NaN on, and comparisons with NaN are false.
      return bounds != null && bounds.min.x <= bounds.max.x && bounds.min.y <= bounds.max.y
            && !Double.isInfinite(bounds.max.x - bounds.min.x) && !Double.isInfinite(bounds.max.y - bounds.min.y);
   }
}
