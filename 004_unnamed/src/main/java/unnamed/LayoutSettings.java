package unnamed;

import geometry.FloatPoint3;

public class LayoutSettings {
   public int width;
   public double zoom;
   public int height;
   public int offsetX;
   public int offsetY;
   public FloatPoint3 bounds = new FloatPoint3();

   public LayoutSettings() {
      this.width = 10;
      this.zoom = 1.0D;
      this.height = 10;
      this.offsetX = 0;
      this.offsetY = 0;
   }
}
