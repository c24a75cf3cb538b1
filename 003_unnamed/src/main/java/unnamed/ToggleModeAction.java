/*
 * Swing action that inverts the mode flag on the object the toolbar panel holds as owner, then
 * calls refresh(false) after the flip so the refresh sees the new value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleModeAction extends AbstractAction {

  final ToolBarPanel owner;

  ToggleModeAction(final ToolBarPanel panel, final String title) {
    super(title);
    this.owner = panel;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    final boolean mode = !this.owner.owner.isModeEnabled();
    this.owner.owner.setModeEnabled(mode);
    this.owner.owner.refresh(false);
  }

}
