/*
 * Whenever the watched state changes, calls applySettings on the stored dialog; the event argument
 * goes unread.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuResetListener implements ChangeListener {

  final SettingsDialog panel;

  PuResetListener(SettingsDialog panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {

    panel.applySettings();
  }
}
