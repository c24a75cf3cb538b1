/*
 * Swing action that forwards each firing to the owning ProjectPanel's openDirectory method, so all
 * of the directory handling happens there.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenDirectoryAction extends AbstractAction {

  private static final long serialVersionUID = 4477947459317147515L;

  final ProjectPanel        owner;

  OpenDirectoryAction(final ProjectPanel owner, final String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    this.owner.openDirectory();
  }

}
