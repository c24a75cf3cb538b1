/*
 * Forwards every change notification to the held dialog as one applySettings call, ignoring the
 * event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuSyncListener implements ChangeListener {

  final SettingsDialog panel;

  PuSyncListener(SettingsDialog panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    panel.applySettings();
  }
}
