/*
 * Swing action that forwards each firing to the owning ProjectPanel's openFiles method, so all of
 * the file handling happens there.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenFilesAction extends AbstractAction {

  private static final long serialVersionUID = 5985846817791362477L;

  final ProjectPanel        owner;

  OpenFilesAction(final ProjectPanel owner, final String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    this.owner.openFiles();
  }

}
