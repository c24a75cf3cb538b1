/*
 * On each change, passes the second limit slider's current value to the panel's commitWidth, with
 * true as second argument.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuSecondSliderListener implements ChangeListener {

  final Util panel;

  PuSecondSliderListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    panel.commitWidth(panel.limitSliderTwo.getValue(), true);
  }
}
