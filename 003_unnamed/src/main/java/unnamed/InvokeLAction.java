package unnamed;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

// runs the window's processing on the selected item (GUESS: the button's text is hidden; processItems has no other caller)
class InvokeLAction extends AbstractAction {
  final MainWindow7 owner;

  InvokeLAction(final MainWindow7 dlg, final String title) {
    super(title);
    this.owner = dlg;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    final BaseObject item = this.owner.getSelectedItem();
    // Nothing happens without a selection. The single item is passed as an immutable one-element
    // list, with both flags false.
    if (item != null) {
      this.owner.processItems(List.of(item), false, false);
    }
  }
}
