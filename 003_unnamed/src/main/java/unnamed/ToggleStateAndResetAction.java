/*
 * Swing action that flips the owner's include-related flag and only then calls
 * refreshSelection(false), so the refresh sees the new flag value.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleStateAndResetAction extends AbstractAction {

  final MainFrame10 owner;

  ToggleStateAndResetAction(final MainFrame10 dlg, final String title) {
    super(title);
    this.owner = dlg;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    this.owner.setIncludeRelated(!this.owner.isIncludeRelated());
    this.owner.refreshSelection(false);
  }

}
