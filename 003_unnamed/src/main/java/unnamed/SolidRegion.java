/*
 * Models a half-space given by a point and a direction vector. signedDistance is the dot product
 * of the query point minus position with direction, and it is negative on the side opposite the
 * vector. isInside, clampedDistance and distance all derive from that value, and the box tests
 * apply per-point checks to the box corners. Part operations are empty, and boundary and
 * intersection operations are unsupported.
 */
package unnamed;

import annotations.NotNull;
import geom.DataBundle;
import geom.Point32;
import geom.Point33;
import geom.Tuple3;
import geom.Vector3;

public class SolidRegion implements Shape {
   private Vector3 direction;
   private Point32 position;
   private static final String debugMessage;
   private static String lastValue;

   public SolidRegion(Point32 position, Vector3 direction) {
      this.position = position;
      // Both references are stored as given, so moveTo also changes the caller's Point32.
      this.direction = direction;
   }

   @Override
   public boolean isInside(double x, double y, double z) {
      double distance = this.clampedDistance(x, y, z);
      // Since the clamped value is never negative, this is true exactly when the signed distance
      // is zero or less. For example, position (0,0,0), direction (0,0,1) and point (1,2,-3) give
      // -3, which clamps to 0, so the point is inside.
      return distance <= 0.0;
   }

   @Override
   public double clampedDistance(double x, double y, double z) {
      double distance = this.signedDistance(x, y, z);
      return Math.max(0.0, distance);
   }

   @Override
   public double distance(double x, double y, double z) {
      return this.clampedDistance(x, y, z);
   }

   @Override
   public double signedDistance(double x, double y, double z) {
      String flag = getLastValue();
      // Not normalised: the result scales with the length of direction, and it equals a true
      // distance only for a unit vector.
      double distance = VectorMath.dot((Tuple3)new Vector3(x - this.position.x, y - this.position.y, z - this.position.z), (Tuple3)this.direction);
      // The static block makes lastValue non-null, so this toggle of the shared Checks flag runs
      // only after setLastValue(null).
      if (flag == null) {
         Checks.setFlag(!Checks.isFlagSet());
      }

      return distance;
   }

   @Override
   public double minDistance(BoundingBox box) {
      Point33[] points = toPoints(box.getCorners());
      // Starts at positive infinity so the first corner always lowers it; an empty corner array
      // returns infinity.
      double dist = Double.POSITIVE_INFINITY;
      Point33[] pointArray = points;
      int pointCount = points.length;
      int index = 0;

      while(index < pointCount) {
         Point33 p = pointArray[index];
         dist = Math.min(dist, this.distanceToPoint(p));
         ++index;
      }

      return dist;
   }

   @Override
   public Containment classify(BoundingBox box) {
      int count = 0;
      BoundingBox boundingBox = box;
      Point33[] points = toPoints(boundingBox.getCorners());
      Point33[] pointArray = points;
      int pointCount = points.length;
      int index = 0;

      while(index < pointCount) {
         Point33 p = pointArray[index];
         if (this.isInsidePoint(p)) {
            ++count;
         }

         ++index;
      }

      // Only exactly eight inside corners count as INCLUDED, so a fully inside corner array of any
      // other length reports PARTIALLY.
      if (count == 0) {
         return Containment.EXCLUDED;
      } else if (count == 8) {
         return Containment.INCLUDED;
      } else {
         Containment partial = Containment.PARTIALLY;
         if (!Checks.isFlagSet()) {
            setLastValue("");
         }

         return partial;
      }
   }

   /**
    * Boundary and intersection operations always throw on this shape.
    */
   @Override
   public DataBundle getBoundary() {
      throw new UnsupportedOperationException();
   }

   @Override
   public void setBoundary(DataBundle boundary) {
      throw new UnsupportedOperationException();
   }

   @Override
   public DataBundle intersect(geom.Transform transform, Settings2 settings, boolean calcNormals, boolean calcBoundary, boolean flag) {
      throw new UnsupportedOperationException();
   }

   @Override
   public DataBundle intersectSimple(geom.Transform transform, Settings2 settings, boolean calcNormals, boolean calcBoundary) {
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean moveTo(float x, float y, float z, boolean flag) {
      // Updates the shared Point32 in place, ignores the flag and always reports success.
      this.position.set(x, y, z);
      return true;
   }

   @Override
   public Point33 getCenter() {
      return new Point33(this.position);
   }

   @Override
   public Placemark getPart(int index) {
      // The region has no parts: lookups return null, count and depth are zero and setPart does
      // nothing, yet isEmpty still reports false.
      return null;
   }

   @Override
   public Placemark findPart(int index) {
      return null;
   }

   @Override
   public int getCount() {
      return 0;
   }

   @Override
   public int getDepth() {
      return 0;
   }

   @Override
   public boolean isEmpty() {
      return false;
   }

   @Override
   public boolean contains(int index) {
      return false;
   }

   @Override
   public int getIndex() {
      return 0;
   }

   @Override
   public void setPart(int idx, @NotNull Placemark placemark) {
   }

   @Override
   public boolean testBounds(BoundingBox box) {
      // Logs the message built in the static block at debug level, then delegates to checkBounds.
      Log.logger.debug(debugMessage);
      return this.checkBounds(box);
   }

   static {
      // Runs before the message is built, so lastValue is non-null from class load on.
      if (getLastValue() == null) {
         setLastValue("");
      }

      // Decodes the debug message with a rotating XOR key
      char[] xorstring = "".toCharArray();

      for(int i = 0; i < xorstring.length; ++i) {
         int key;
         switch(i % 7) {
         case 0:
            key = 63;
            break;
         case 1:
            key = 48;
            break;
         case 2:
            key = 57;
            break;
         case 3:
            key = 105;
            break;
         case 4:
            key = 109;
            break;
         case 5:
            key = 53;
            break;
         default:
            key = 112;
         }

         // Each character is combined with 126 and with one of seven constants chosen by its index
         // modulo 7.
         xorstring[i] = (char)(xorstring[i] ^ 126 ^ key);
      }

      debugMessage = (new String(xorstring)).intern();
   }

   // the box's corners as float points
   private static Point33[] toPoints(org.jogamp.vecmath.Tuple3d[] corners) {
      Point33[] points = new Point33[corners.length];
      for (int i = 0; i < corners.length; i++) {
         // One Point33 per corner, in the same order as the corners.
         points[i] = new Point33(corners[i]);
      }
      return points;
   }

   public static void setLastValue(String value) {
      lastValue = value;
   }

   public static String getLastValue() {
      return lastValue;
   }
}
