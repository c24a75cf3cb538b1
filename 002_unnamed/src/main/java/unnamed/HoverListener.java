package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverListener extends MouseAdapter {
    private final Item item;

    HoverListener(Item item) {
        this.item = item;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only double or more clicks on an enabled item go on. A null action does nothing.
        if (!item.isEnabled() || e.getClickCount() < 2) return;
        Runnable action = item.getAction();
        if (action != null) action.run();
    }
}
