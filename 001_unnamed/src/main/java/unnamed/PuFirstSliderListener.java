/*
 * On each change, passes the first limit slider's current value to the panel's commitHeight, with
 * true as second argument.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuFirstSliderListener implements ChangeListener {

  final Util panel;

  PuFirstSliderListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    panel.commitHeight(panel.limitSliderOne.getValue(), true);
  }
}
