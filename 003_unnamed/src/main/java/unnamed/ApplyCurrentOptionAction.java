/*
 * Swing action that, when fired, opens the options dialog over the application frame reached
 * through the owning browser panel, passing it the shared AppContext3 instance to edit.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyCurrentOptionAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  final BrowserPanel        owner;

  ApplyCurrentOptionAction(final BrowserPanel panel, final String title) {
    super(title);
    this.owner = panel;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    final AppContext3 options = AppContext3.getInstance();
    OptionsDialog.showDialog(this.owner.getApplication().getFrame(), options);
  }

}
