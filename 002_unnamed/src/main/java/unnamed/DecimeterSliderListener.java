package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DecimeterSliderListener implements ChangeListener {

  final Util panel;

  DecimeterSliderListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // Saves on every change event, without waiting for the value to settle.
    panel.saveSettings();
  }
}
