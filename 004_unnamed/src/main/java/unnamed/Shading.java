package unnamed;

import geometry.Direction;

import java.awt.Color;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Lambert shading of a point colour by weighted directional lights.
 */
public final class Shading {

   private Shading() {
   }

   /**
    * @param color  the colour of the point, white when null
    * @param normal the normal of the point; without one the colour is returned unshaded
    * @param lights the directions of the lights (vecmath tuples or {@link Direction}s) with their weights
    */
   public static Color shade(Color color, Object normal, List<? extends Pair<?, Double>> lights) {
      Color base = color != null ? color : Color.WHITE;
      double[] n = toVector(normal);
      // A normal of unknown type or zero length counts as missing, and the colour stays unshaded.
      if (n == null || lights == null || lights.isEmpty()) {
         return base;
      }
      double intensity = 0.0;
      for (Pair<?, Double> light : lights) {
         double[] d = toVector(light.getKey());
         // A light with an unknown or zero-length direction adds nothing.
         if (d == null) {
            continue;
         }
         // the normals of scanned points have no fixed side, so both sides are lit
         intensity += Math.abs(n[0] * d[0] + n[1] * d[1] + n[2] * d[2]) * light.getValue();
      }
      // Weights may sum past 1. Two lights of weight 0.7 along the normal give 1.0, not 1.4.
      intensity = Math.max(0.0, Math.min(1.0, intensity));
      // Only the colour channels are scaled; alpha is kept.
      return new Color((int) Math.round(base.getRed() * intensity), (int) Math.round(base.getGreen() * intensity),
            (int) Math.round(base.getBlue() * intensity), base.getAlpha());
   }

   private static double[] toVector(Object o) {
      double x, y, z;
      if (o instanceof Tuple3d t) {
         x = t.x;
         y = t.y;
         z = t.z;
      } else if (o instanceof Tuple3f t) {
         x = t.x;
         y = t.y;
         z = t.z;
      } else if (o instanceof Direction d) {
         x = d.getX();
         y = d.getY();
         z = d.getZ();
      } else {
         return null;
      }
      double l = Math.sqrt(x * x + y * y + z * z);
      // Made unit length so the dot product is the cosine; (3, 0, 4) becomes (0.6, 0, 0.8).
      return l == 0.0 ? null : new double[] { x / l, y / l, z / l };
   }
}
