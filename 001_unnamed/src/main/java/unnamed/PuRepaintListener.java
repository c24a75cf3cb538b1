/*
 * Reacts to every change by asking the dialog it holds to applySettings, without reading the
 * event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuRepaintListener implements ChangeListener {

  final SettingsDialog panel;

  PuRepaintListener(SettingsDialog panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    panel.applySettings();
  }
}
