package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class WidthSliderListener implements ChangeListener {

  final Util panel;

  WidthSliderListener(Util panel) {
    this.panel = panel;
  }

  /**
   * Saves on every change event; nothing waits for the value to settle.
   */
  @Override
  public void stateChanged(ChangeEvent event) {
    panel.saveSettings();
  }
}
