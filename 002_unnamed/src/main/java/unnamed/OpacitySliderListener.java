package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OpacitySliderListener implements ChangeListener {

  final Util panel;

  OpacitySliderListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // Saves on every change event, including each step while the slider is dragged.
    panel.saveSettings();
  }
}
