package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// a click on an entry of the status menu (MainWindow14.createListener): GUESS: the entry is done with and leaves
// the menu (MainWindow14.attach takes an entry out of the list)
class PageClickAction implements ActionListener {
    private final MainWindow14 owner;
    private final DisplayItem item;

    /**
     * The item is fixed when the menu entry is built. Every click hands that same item to the
     * owner.
     */
    PageClickAction(MainWindow14 owner, DisplayItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.attach(item);
    }
}
