package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MetreSliderListener implements ChangeListener {
  final Util panel;
  final UnitSettingsDialog dialog;

  MetreSliderListener(Util panel) {
    this.panel = panel;
    this.dialog = null;
  }

  MetreSliderListener(UnitSettingsDialog dialog) {
    this.panel = null;
    this.dialog = dialog;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    // Exactly one of panel and dialog is set, depending on which constructor built the listener.
    if (panel != null) {
      panel.saveSettings();
    } else {
      dialog.pushToModel();
    }
  }
}
