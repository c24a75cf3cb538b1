/*
 * Turns slider movement into seek calls on the owning frame's scene node, scaling the slider value
 * and adding a fixed offset.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SeekSliderListener implements ChangeListener {
   final SceneControlFrame owner;
   private final long offset;

   SeekSliderListener(SceneControlFrame outer, long offset) {
      this.owner = outer;
      this.offset = offset;
   }

   public void stateChanged(ChangeEvent event) {
      int value = ((JSlider)event.getSource()).getValue();
      // The value is multiplied by 1000 and the offset added; e.g. value 5 with offset 250 seeks
      // to 5250.
      this.owner.sceneNode.seek(0L, value * 1000 + this.offset, null, false);
   }
}
