package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// a press on the control panel closes the status menu
class StatusMenuPressListener extends MouseAdapter {
  final StatusMenuButton owner;

  StatusMenuPressListener(StatusMenuButton owner) {
    this.owner = owner;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Any button and any press close the menu; the event is not read.
    owner.hideMenu();
  }
}
