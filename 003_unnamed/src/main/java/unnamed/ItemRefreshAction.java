package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the window's refresh button: the selected item is rebuilt and shown anew (as 004 MainWindow10's reload button)
class ItemRefreshAction extends AbstractAction {
  final MainWindow7 owner;

  ItemRefreshAction(final MainWindow7 dlg, final String title) {
    super(title);
    this.owner = dlg;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    // Whatever getSelectedItem returns at the moment of the click, null included, is passed on to
    // refreshItem.
    this.owner.refreshItem(this.owner.getSelectedItem());
  }
}
