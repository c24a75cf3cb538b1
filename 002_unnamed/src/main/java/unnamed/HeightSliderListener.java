package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class HeightSliderListener implements ChangeListener {
  final Util panel;
  final UnitSettingsDialog dialog;

  HeightSliderListener(Util panel) {
    this.panel = panel;
    this.dialog = null;
  }

  HeightSliderListener(UnitSettingsDialog dialog) {
    this.panel = null;
    this.dialog = dialog;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // Each constructor sets exactly one target, so unless null was passed in, the other branch
    // always has a dialog.
    if (panel != null) {
      panel.saveSettings();
    } else {
      dialog.pushToModel();
    }
  }
}
