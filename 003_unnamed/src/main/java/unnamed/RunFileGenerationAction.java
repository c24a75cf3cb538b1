/*
 * Swing action that starts the owning FileGenerationTask by calling its execute method each time
 * the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunFileGenerationAction extends AbstractAction {

  final FileGenerationTask owner;

  RunFileGenerationAction(final FileGenerationTask panel, final String title) {
    super(title);
    this.owner = panel;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    this.owner.execute();
  }

}
