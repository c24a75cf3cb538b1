/*
 * Swing action that collapses everything by calling collapseAll on the object the toolbar panel
 * holds in its own owner field.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CollapseAllAction extends AbstractAction {

  final ToolBarPanel owner;

  CollapseAllAction(final ToolBarPanel panel, final String title) {
    super(title);
    this.owner = panel;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    this.owner.owner.collapseAll();
  }

}
