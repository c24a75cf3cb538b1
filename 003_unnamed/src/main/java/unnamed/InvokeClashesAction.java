/*
 * Swing action that, when fired, activates the CLASHES mode through the GameContext.ModeType
 * constant itself rather than through the stored browser panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class InvokeClashesAction extends AbstractAction {

  private static final long serialVersionUID = 4985700926601940098L;

  final BrowserPanel       owner;

  InvokeClashesAction(final BrowserPanel owner, final String name) {
    super(name);
    this.owner = owner;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    GameContext.ModeType.CLASHES.activate();
  }

}
