package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CheckBoxTwoListener implements ChangeListener {

  final Util panel;

  CheckBoxTwoListener(Util panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // Any state change of the box saves all the panel's settings at once.
    panel.saveSettings();
  }
}
