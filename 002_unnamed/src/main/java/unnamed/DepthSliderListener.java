package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DepthSliderListener implements ChangeListener {
  final Util panel;
  final UnitSettingsDialog dialog;

  DepthSliderListener(Util panel) {
    this.panel = panel;
    this.dialog = null;
  }

  DepthSliderListener(UnitSettingsDialog dialog) {
    this.panel = null;
    this.dialog = dialog;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // The constructor used decides which one is set; the other is null.
    if (panel != null) {
      panel.saveSettings();
    } else {
      dialog.pushToModel();
    }
  }
}
