package unnamed;

import java.awt.geom.Path2D;

// the mark of a chart item without duration: a diamond filling a width x height box from its top left corner
class MilestoneShape extends Path2D.Float {

   private static final long serialVersionUID = 1L;

   MilestoneShape(ChartNode item, float width, float height)
   {
      // Corners at the top middle, right middle, bottom middle and left middle. Example: 10 x 6
      // gives (5,0), (10,3), (5,6), (0,3).
      moveTo(0.5f * width, 0f);
      lineTo(width, 0.5f * height);
      lineTo(0.5f * width, height);
      lineTo(0f, 0.5f * height);
      closePath();
   }
}
