package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.Session;

class ShowInfoAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  final ProjectPanel        owner;

  ShowInfoAction(final ProjectPanel owner, final String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    final Session session = Session.getInstance();
    PatchOptionsDialog.showDialog(this.owner.getApplication().getFrame(),
                           session.getSelection().getEntries(), session.getSettings());
  }

}
