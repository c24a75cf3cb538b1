package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.MenuSelectionManager;

class MenuDismissListener extends MouseAdapter {
    final AppContext6 owner;

    MenuDismissListener(AppContext6 owner) { this.owner = owner; }

    @Override
    public void mousePressed(MouseEvent e) {
        MenuSelectionManager.defaultManager().clearSelectedPath();
        owner.getMainMenu().dismiss();
    }
}
