package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RotationSliderListener implements ChangeListener {

  final Util panel;

  RotationSliderListener(Util panel) {
    this.panel = panel;
  }

  /**
   * Saves on every change event; it does not wait for the slider to stop adjusting.
   */
  @Override
  public void stateChanged(ChangeEvent event) {
    panel.saveSettings();
  }
}
