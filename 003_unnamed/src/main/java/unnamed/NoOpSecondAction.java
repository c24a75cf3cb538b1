/*
 * Swing action holding a ToolbarPanel2 and a display name; its actionPerformed has an empty body,
 * so firing it changes no state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpSecondAction extends AbstractAction {

  private static final long serialVersionUID = 1L;

  final ToolbarPanel2       owner;

  NoOpSecondAction(final ToolbarPanel2 panel, final String title) {
    super(title);
    this.owner = panel;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    // do nothing
  }

}
