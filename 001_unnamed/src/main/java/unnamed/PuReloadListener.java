/*
 * Each change event makes the dialog passed to the constructor run applySettings; the event itself
 * is not read.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuReloadListener implements ChangeListener {

  final SettingsDialog panel;

  PuReloadListener(SettingsDialog panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    panel.applySettings();
  }
}
