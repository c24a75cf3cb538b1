package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

/**
 * On a mouse press, hides firstItem and then sets secondItem to the opposite of firstItem's
 * visibility. Because firstItem has just been hidden, secondItem always ends up visible.
 */
class MenuToggleListener extends MouseAdapter {
    
    final Editor2 owner;
    private final JMenuItem firstItem;
    private final JMenuItem secondItem;
    
    MenuToggleListener(Editor2 owner, JMenuItem firstItem, JMenuItem secondItem) {
        super();
        this.owner = owner;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        firstItem.setVisible(false);
        secondItem.setVisible(!firstItem.isVisible());
    }
}
