/*
 * Swing action that starts the owning ProcessTask by calling its execute method each time the
 * action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunProcessAction extends AbstractAction {

  final ProcessTask owner;

  RunProcessAction(final ProcessTask panel, final String title) {
    super(title);
    this.owner = panel;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    this.owner.execute();
  }

}
