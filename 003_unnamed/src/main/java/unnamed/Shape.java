package unnamed;

import annotations.NotNull;
import geom.DataBundle;
import geom.Point32;
import geom.Point33;

import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

/**
 * A region of space. Tested as a Predicate, it takes a scan point's position as it stands, in the
 * shape's own frame.
 */
public interface Shape extends Predicate<ScanPoint> {

   boolean isInside(double x, double y, double z);

   double clampedDistance(double x, double y, double z);

   double distance(double x, double y, double z);

   double signedDistance(double x, double y, double z);

   double minDistance(BoundingBox box);

   Containment classify(BoundingBox box);

   DataBundle getBoundary();

   void setBoundary(DataBundle boundary);

   DataBundle intersect(geom.Transform transform, Settings2 settings, boolean calcNormals, boolean calcBoundary, boolean flag);

   DataBundle intersectSimple(geom.Transform transform, Settings2 settings, boolean calcNormals, boolean calcBoundary);

   boolean moveTo(float x, float y, float z, boolean flag);

   Point33 getCenter();

   Placemark getPart(int index);

   Placemark findPart(int index);

   int getCount();

   int getDepth();

   boolean isEmpty();

   boolean contains(int index);

   int getIndex();

   void setPart(int idx, @NotNull Placemark placemark);

   boolean testBounds(BoundingBox box);

   // the union or intersection of the shapes
   static Shape combine(Context2 mode, Shape[] shapes) {
      // The false flag means the set is not complemented.
      return new ShapeSet(mode, shapes, false);
   }

   // every point outside the shape
   static Shape complement(Shape shape) {
      // A one-element UNION with the complement flag set.
      return new ShapeSet(Context2.UNION, new Shape[] { shape }, true);
   }

   // whether the shape encloses a finite region: one with a boundary (guess)
   default boolean isBounded() {
      return getBoundary() != null;
   }

   // the shape's own placement: its boundary matrix (guess)
   default DataBundle getBundle() {
      return getBoundary();
   }

   // whether the box (in the points' frame) meets the shape placed by the transform (from the shape's frame into the points')
   default boolean intersects(Transform bounds, geom.Transform placement) {
      // An invalid box never intersects, and is rejected before any matrix is inverted.
      if (!Transform.isValid(bounds)) {
         return false;
      }
      Matrix4d inverse = null;
      if (placement != null) {
         inverse = new Matrix4d(placement);
         // A singular placement makes invert throw.
         inverse.invert();
      }
      // Any classification other than EXCLUDED counts as meeting the shape.
      return classify(bounds.project(inverse)) != Containment.EXCLUDED;
   }

   default boolean isInsidePoint(Point33 p) {
      return isInside(p.x, p.y, p.z);
   }

   default double distanceToPoint(Point33 p) {
      return distance(p.x, p.y, p.z);
   }

   default boolean checkBounds(BoundingBox box) {
      return classify(box) != Containment.EXCLUDED;
   }

   // a point of the project's frame lies in the shape
   @Override
   default boolean test(ScanPoint point) {
      return isInside(point.getPosX(), point.getPosY(), point.getPosZ());
   }

   // the shape placed by the transform (from the shape's frame into the point's)
   default boolean test(ScanPoint point, geom.Transform placement) {
      return contains(point.getPosition(), placement);
   }

   default boolean contains(Point32 point, geom.Transform placement) {
      return containsPoint(point.x, point.y, point.z, placement);
   }

   default boolean containsPoint(double x, double y, double z, geom.Transform placement) {
      // A null placement means the shape's frame and the point's frame are the same.
      if (placement == null) {
         return isInside(x, y, z);
      }
      // The point is moved into the shape's frame by the inverse placement. For a placement
      // translating by (10,0,0), the world point (12,0,0) is tested as (2,0,0).
      Matrix4d inverse = new Matrix4d(placement);
      inverse.invert();
      Point3d local = new Point3d(x, y, z);
      inverse.transform(local);
      return isInside(local.x, local.y, local.z);
   }
}
