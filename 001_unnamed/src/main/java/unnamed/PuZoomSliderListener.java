package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuZoomSliderListener implements ChangeListener {

  final SettingsDialog panel;

  PuZoomSliderListener(SettingsDialog panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    double offset = panel.altitudeSlider.getValue() / 100.0;
    panel.applyOffset(offset, true);
  }
}
