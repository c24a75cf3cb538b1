/*
 * Calls applySettings on the dialog supplied at construction each time a change event arrives; the
 * event is unused.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PuUpdateListener implements ChangeListener {

  final SettingsDialog panel;

  PuUpdateListener(SettingsDialog panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event) {
    panel.applySettings();
  }
}
