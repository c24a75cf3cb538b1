/*
 * Builds a bounding box from the panel's file list on its own thread. It writes the box corners
 * into the panel's six vector fields, then sets the matrix checkbox, the matrix panel and the
 * status text from whether the box is valid.
 */
package unnamed;

import geometry.Vector3;
import java.util.function.Consumer;

class BoundsUpdateThread extends Thread {
   final MainFrame3 panel;
   private final Consumer callback;

   BoundsUpdateThread(MainFrame3 panel, Consumer callback) {
      this.panel = panel;
      this.callback = callback;
   }

   @Override
   public void run() {
      // Read before the build, so a job that starts while the box is being built still counts as
      // not running here.
      boolean jobRunning = Job.isRunning();
      BoundingBox field = FileIndex.build(this.panel.fileInfos, this.callback);
      if (BoundingBox.isReady(field)) {
         Vector3 first = Coords.toVector(field.minCorner());
         Vector3 second = Coords.toVector(field.maxCorner());
         // Taking the min and max on each axis keeps vector1 as the low corner whatever order the
         // box reports: corner x values 5 and 2 give vector1X 2 and vector2X 5.
         this.panel.vector1X.setValue(Math.min(first.x, second.x));
         this.panel.vector1Y.setValue(Math.min(first.y, second.y));
         this.panel.vector1Z.setValue(Math.min(first.z, second.z));
         this.panel.vector2X.setValue(Math.max(first.x, second.x));
         this.panel.vector2Y.setValue(Math.max(first.y, second.y));
         this.panel.vector2Z.setValue(Math.max(first.z, second.z));
         if (!jobRunning) {
            this.panel.matrixCheckBox.setSelected(BoundingBox.isValid(field));
            this.panel.setContainerEnabled(this.panel.matrixPanel, BoundingBox.isValid(field));
            this.panel.updateStatusText();
            return;
         }
      }

      // Reached when the box is not ready or a job was running; the fields are zeroed, but the
      // checkbox still follows the box's validity.
      this.panel.vector1X.setValue(0);
      this.panel.vector1Y.setValue(0);
      this.panel.vector1Z.setValue(0);
      this.panel.vector2X.setValue(0);
      this.panel.vector2Y.setValue(0);
      this.panel.vector2Z.setValue(0);
      this.panel.matrixCheckBox.setSelected(BoundingBox.isValid(field));
      this.panel.setContainerEnabled(this.panel.matrixPanel, BoundingBox.isValid(field));
      this.panel.updateStatusText();
   }
}
