package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// a press anywhere on the main panel closes the notification pop-up
class HoverMouseListener extends MouseAdapter {

    final NotificationButton owner;

    HoverMouseListener(NotificationButton owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A press while no pop-up is shown does nothing.
        if (this.owner.popup != null) {
            this.owner.hidePopup();
        }
    }
}
