/*
 * Swing action that opens the patch options dialog over the main frame, passing the entries of the
 * current selection and the settings, both read from the shared AppContext5 singleton at the
 * moment the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;


class ShowInfoAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  final ProjectPanel        owner;

  ShowInfoAction(final ProjectPanel owner, final String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    final AppContext5 session = AppContext5.getInstance();
    PatchOptionsDialog.showDialog(this.owner.getApplication().getMainFrame(),
                           session.getSelection().getEntries(), session.getSettings());
  }

}
