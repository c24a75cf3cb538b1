/*
 * Swing action that sets the owning window's always-on-top state to match the pin button's
 * selected state, read at the moment the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAlwaysOnTopAction extends AbstractAction {

  final MainWindow7 owner;

  ToggleAlwaysOnTopAction(final MainWindow7 dlg, final String title) {
    super(title);
    this.owner = dlg;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    this.owner.setAlwaysOnTop(this.owner.pinButton.isSelected());
  }

}
