/*
 * Ignores the event's contents and calls applySettings on the dialog given at construction
 * whenever the state changes.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuRefreshListener implements ChangeListener {

  final SettingsDialog panel;

  PuRefreshListener(SettingsDialog panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    panel.applySettings();
  }
}
