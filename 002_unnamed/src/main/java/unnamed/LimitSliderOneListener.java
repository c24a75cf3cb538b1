package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LimitSliderOneListener implements ChangeListener {
  final Util panel;

  LimitSliderOneListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // Fires on every change, including each step while the slider is dragged.
    panel.commitWidth(panel.limitSliderOne.getValue(), true);
  }
}
