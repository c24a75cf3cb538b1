package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * On any mouse press, dismisses the owning NotificationButton2's popup if one is present.
 */
class PressActionListener extends MouseAdapter {
    
    final NotificationButton2 owner;
    
    PressActionListener(NotificationButton2 owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        if (this.owner.popup != null) {
            this.owner.hidePopup();
        }
    }
    
}
