package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuFirstSliderListener implements ChangeListener {

  final SettingsDialog panel;

  PuFirstSliderListener(SettingsDialog panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    panel.applyHeight(panel.minDistanceSlider.getValue(), true);
  }
}
