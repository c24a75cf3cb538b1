package unnamed;

import annotations.NotNull;
import geom.DataBundle;
import geom.Point33;

public interface Shape {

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

   default boolean isInsidePoint(Point33 p) {
      return isInside(p.x, p.y, p.z);
   }

   default double distanceToPoint(Point33 p) {
      return distance(p.x, p.y, p.z);
   }

   default boolean checkBounds(BoundingBox box) {
      return classify(box) != Containment.EXCLUDED;
   }
}
