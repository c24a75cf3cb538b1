/*
 * Swing action holding a ToolbarPanel2 and a display name; its actionPerformed has an empty body,
 * so firing it changes no state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction3 extends AbstractAction {

  private static final long serialVersionUID = -5290487863856268655L;

  final ToolbarPanel2       owner;

  NoOpAction3(final ToolbarPanel2 owner, final String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    // do nothing
  }

}
