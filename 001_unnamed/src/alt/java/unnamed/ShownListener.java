/*
 * Holds an OptionHolder owner; its componentShown handler does nothing, so showing the component
 * triggers no action.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownListener extends ComponentAdapter {

    final OptionHolder owner;

    ShownListener(OptionHolder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void componentShown(final ComponentEvent componentEvent) {
    }
}
