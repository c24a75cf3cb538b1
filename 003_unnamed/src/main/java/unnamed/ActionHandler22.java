package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionHandler22 extends AbstractAction {

  final MainFrame10 owner;

  ActionHandler22(final MainFrame10 dlg, final String title) {
    super(title);
    this.owner = dlg;
  }

  @Override
  public void actionPerformed(final ActionEvent ae) {
    // The flag is flipped before the refresh, so the refresh sees the new value.
    this.owner.setShowSecond(!this.owner.isShowSecond());
    this.owner.refreshSelection(false);
  }

}
