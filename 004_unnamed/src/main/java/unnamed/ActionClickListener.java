/*
 * Turns a mouse click on a component into the action of the ConfigurableMenuItem it was built
 * with.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActionClickListener extends MouseAdapter {
    ActionClickListener(final ConfigurableMenuItem instance) { this.instance = instance; }
    final ConfigurableMenuItem instance;

    @Override
    public void mouseClicked(final MouseEvent e) {
        final ConfigurableMenuItem s = this.instance;
        // The handler receives null rather than an ActionEvent, so it must not read its event
        // argument.
        s.actionPerformed(null);
    }
}
