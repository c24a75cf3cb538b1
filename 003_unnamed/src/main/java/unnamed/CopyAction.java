package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// copies the selected item into the project's item tree as a new, selected item of the same name (GUESS: the
// button's text is hidden)
class CopyAction extends AbstractAction {
  final MainWindow7 owner;
  final NodeFactory nodeFactory;

  CopyAction(final MainWindow7 dlg, final String title, final NodeFactory nodeFactory) {
    super(title);
    this.owner = dlg;
    this.nodeFactory = nodeFactory;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    final BaseObject item = this.owner.getSelectedItem();
    // Nothing to copy without a selection, and nowhere to put it without a factory.
    if (item == null || this.nodeFactory == null) {
      return;
    }
    // The copy is a fresh Item4 that takes over only the selected item's name.
    final Item4 copy = new Item4(null);
    copy.setName(item.getName(), false);
    this.nodeFactory.add(copy, true);
  }
}
