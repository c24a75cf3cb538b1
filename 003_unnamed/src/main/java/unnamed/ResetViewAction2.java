/*
 * Swing action that clears the selection in the shared AppContext5 singleton by passing null to
 * select; the owning project panel is not consulted.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;


class ResetViewAction2 extends AbstractAction {

  private static final long serialVersionUID = -5290487863856268655L;

  final ProjectPanel        owner;

  ResetViewAction2(final ProjectPanel owner, final String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    AppContext5.getInstance().select(null);

  }

}
