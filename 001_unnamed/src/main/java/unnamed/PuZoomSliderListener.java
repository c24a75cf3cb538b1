/*
 * Divides the seventh slider's integer value by 100.0, so 150 becomes 1.5, and commits that as the
 * panel's scale.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuZoomSliderListener implements ChangeListener {

  final Util panel;

  PuZoomSliderListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    double offset = panel.sliderSeven.getValue() / 100.0;
    panel.commitScale(offset, true);
  }
}
