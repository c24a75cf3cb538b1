/*
 * On any mouse press, clears the selection path held by Swing's shared MenuSelectionManager and
 * then dismisses the owner's main menu, closing any open menus.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.MenuSelectionManager;

class MenuDismissListener extends MouseAdapter {
    final FrameModel owner;

    MenuDismissListener(FrameModel owner) { this.owner = owner; }

    @Override
    public void mousePressed(MouseEvent e) {
        MenuSelectionManager.defaultManager().clearSelectedPath();
        owner.getMainMenu().dismiss();
    }
}
