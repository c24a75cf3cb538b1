/*
 * Swing action that, when fired, calls setActive(true) on the shared AppContext3 singleton; it
 * only ever turns the flag on and never turns it off.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableOptionAction extends AbstractAction {

  private static final long serialVersionUID = -5290487863856268655L;

  final BrowserPanel       owner;

  EnableOptionAction(final BrowserPanel owner, final String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    AppContext3.getInstance().setActive(true);
  }

}
