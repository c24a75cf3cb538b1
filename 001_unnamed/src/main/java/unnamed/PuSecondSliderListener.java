package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuSecondSliderListener implements ChangeListener {

  final SettingsDialog panel;

  PuSecondSliderListener(SettingsDialog panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    panel.applyWidth(panel.maxDistanceSlider.getValue(), true);
  }
}
