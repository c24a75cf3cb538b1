package unnamed;

import geometry.FloatPoint3;

import java.util.List;

public final class OutlineChecks
{
   private OutlineChecks()
   {
   }

   // an outline is degenerate when it has fewer than three corners, or when it is
   // shorter or thinner than the given length (its area over its longest extent)
   public static boolean isDegenerate(List<FloatPoint3> outline, double minLength)
   {
      if(outline == null || outline.size() < 3)
         return true;
      double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
      double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
      double nx = 0, ny = 0, nz = 0;
      int n = outline.size();
      for(int i = 0; i < n; i++)
      {
         FloatPoint3 a = outline.get(i);
         FloatPoint3 b = outline.get((i + 1) % n);
         minX = Math.min(minX, a.x);
         minY = Math.min(minY, a.y);
         minZ = Math.min(minZ, a.z);
         maxX = Math.max(maxX, a.x);
         maxY = Math.max(maxY, a.y);
         maxZ = Math.max(maxZ, a.z);
         nx += ((double)a.y - b.y) * ((double)a.z + b.z);
         ny += ((double)a.z - b.z) * ((double)a.x + b.x);
         nz += ((double)a.x - b.x) * ((double)a.y + b.y);
      }
      double extent = Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY)
         + (maxZ - minZ) * (maxZ - minZ));
      if(extent <= minLength)
         return true;
      double area = 0.5 * Math.sqrt(nx * nx + ny * ny + nz * nz);
      return area / extent <= minLength;
   }
}
