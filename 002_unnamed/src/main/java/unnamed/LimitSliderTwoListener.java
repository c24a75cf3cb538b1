package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LimitSliderTwoListener implements ChangeListener {
  final Util panel;

  LimitSliderTwoListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // Fires on every change, including each step while the slider is dragged.
    panel.commitHeight(panel.limitSliderTwo.getValue(), true);
  }
}
