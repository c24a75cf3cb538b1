package unnamed;

import annotations.NotNull;
import geom.DataBundle;
import geom.Point33;

// shapes combined as a set (Shape.combine / Shape.complement): the union or the intersection of its parts, or the
// complement of its one part; the distances are those of the set (union: the nearest part, intersection: the
// farthest), and the placemarks are its parts' placemarks numbered one after the other
public class ShapeSet implements Shape {
   /**
    * Any mode other than INTERSECTION counts as a union.
    */
   private final Context2 mode;
   private final Shape[] parts;
   private final boolean complement;
   private DataBundle boundary;

   public ShapeSet(Context2 mode, Shape[] parts, boolean complement) {
      this.mode = mode;
      // The array is copied, so the caller's array can change without touching the set, but the
      // parts themselves are shared.
      this.parts = parts.clone();
      this.complement = complement;
   }

   private boolean union() {
      return mode != Context2.INTERSECTION;
   }

   @Override
   public boolean isInside(double x, double y, double z) {
      // The first part that agrees with the mode decides. With no parts, a union is never inside
      // and an intersection always is, before the complement applies.
      boolean inside = !union();
      for (Shape part : parts) {
         if (part.isInside(x, y, z) == union()) {
            inside = union();
            break;
         }
      }
      // A complement flips the answer.
      return inside != complement;
   }

   @Override
   public double signedDistance(double x, double y, double z) {
      // With no parts the distance stays infinite: positive for a union, negative for an
      // intersection.
      double d = union() ? Double.POSITIVE_INFINITY : Double.NEGATIVE_INFINITY;
      for (Shape part : parts) {
         double p = part.signedDistance(x, y, z);
         d = union() ? Math.min(d, p) : Math.max(d, p);
      }
      // Negating swaps inside and outside for a complement.
      return complement ? -d : d;
   }

   @Override
   public double clampedDistance(double x, double y, double z) {
      return Math.max(0.0, signedDistance(x, y, z));
   }

   @Override
   public double distance(double x, double y, double z) {
      return clampedDistance(x, y, z);
   }

   // a complement may reach into any box
   @Override
   public double minDistance(BoundingBox box) {
      if (complement) {
         return 0.0;
      }
      // An intersection starts at 0, which max never lowers. A union with no parts is infinitely
      // far from every box.
      double d = union() ? Double.POSITIVE_INFINITY : 0.0;
      for (Shape part : parts) {
         double p = part.minDistance(box);
         d = union() ? Math.min(d, p) : Math.max(d, p);
      }
      return d;
   }

   @Override
   public Containment classify(BoundingBox box) {
      boolean all = true;
      boolean any = false;
      // One decisive part settles the box: an included part for a union, an excluded one for an
      // intersection. The other state holds only if every part reports it.
      Containment decisive = union() ? Containment.INCLUDED : Containment.EXCLUDED;
      Containment other = union() ? Containment.EXCLUDED : Containment.INCLUDED;
      for (Shape part : parts) {
         Containment c = part.classify(box);
         any |= c == decisive;
         all &= c == other;
      }
      Containment result = any ? decisive : all ? other : Containment.PARTIALLY;
      // PARTIALLY stays as it is under a complement.
      if (complement && result != Containment.PARTIALLY) {
         result = result == Containment.INCLUDED ? Containment.EXCLUDED : Containment.INCLUDED;
      }
      return result;
   }

   @Override
   public DataBundle getBoundary() {
      return boundary;
   }

   @Override
   public void setBoundary(DataBundle boundary) {
      this.boundary = boundary;
   }

   // the cut is the first part's: the shape the others are combined with
   @Override
   public DataBundle intersect(geom.Transform transform, Settings2 settings, boolean calcNormals, boolean calcBoundary, boolean flag) {
      return parts.length == 0 ? null : parts[0].intersect(transform, settings, calcNormals, calcBoundary, flag);
   }

   @Override
   public DataBundle intersectSimple(geom.Transform transform, Settings2 settings, boolean calcNormals, boolean calcBoundary) {
      return parts.length == 0 ? null : parts[0].intersectSimple(transform, settings, calcNormals, calcBoundary);
   }

   @Override
   public boolean moveTo(float x, float y, float z, boolean flag) {
      // The result is true only if every part moved. &= does not short-circuit, so every part is
      // moved even after one fails.
      boolean moved = true;
      for (Shape part : parts) {
         moved &= part.moveTo(x, y, z, flag);
      }
      return moved;
   }

   @Override
   public Point33 getCenter() {
      // The mean of the parts' centres. With no parts the new point is returned as created.
      Point33 center = new Point33();
      for (Shape part : parts) {
         center.add(part.getCenter());
      }
      if (parts.length > 0) {
         center.scale(1.0f / parts.length);
      }
      return center;
   }

   @Override
   public Placemark getPart(int index) {
      // The index runs across the parts in order. With parts of 3 and 2 placemarks, index 4 is the
      // second part's index 1. Past the total the result is null.
      for (Shape part : parts) {
         if (index < part.getCount()) {
            return part.getPart(index);
         }
         index -= part.getCount();
      }
      return null;
   }

   @Override
   public Placemark findPart(int index) {
      for (Shape part : parts) {
         if (index < part.getCount()) {
            return part.findPart(index);
         }
         index -= part.getCount();
      }
      return null;
   }

   @Override
   public int getCount() {
      int count = 0;
      for (Shape part : parts) {
         count += part.getCount();
      }
      return count;
   }

   @Override
   public int getDepth() {
      int depth = 0;
      for (Shape part : parts) {
         depth = Math.max(depth, part.getDepth());
      }
      // One more than the deepest part, or 1 with no parts.
      return depth + 1;
   }

   @Override
   public boolean isEmpty() {
      // A set with no parts is empty.
      for (Shape part : parts) {
         if (!part.isEmpty()) {
            return false;
         }
      }
      return true;
   }

   @Override
   public boolean contains(int index) {
      return index >= 0 && index < getCount();
   }

   @Override
   public int getIndex() {
      // The first part's index, or 0 with no parts.
      return parts.length == 0 ? 0 : parts[0].getIndex();
   }

   @Override
   public void setPart(int idx, @NotNull Placemark placemark) {
      // An index past the total changes nothing.
      for (Shape part : parts) {
         if (idx < part.getCount()) {
            part.setPart(idx, placemark);
            return;
         }
         idx -= part.getCount();
      }
   }

   @Override
   public boolean testBounds(BoundingBox box) {
      return checkBounds(box);
   }
}
