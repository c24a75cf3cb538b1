/*
 * Swing action that hands the export work entirely to the owning MainWindow7 by calling its
 * exportItems method each time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportItemsAction extends AbstractAction {

  final MainWindow7 owner;

  ExportItemsAction(final MainWindow7 dlg, final String title) {
    super(title);
    this.owner = dlg;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    this.owner.exportItems();
  }

}
