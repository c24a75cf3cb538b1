/*
 * Key filter that handles no keys and consumes none; it accepts a key context only when that
 * context is not consumed and matches the owner's armed value.
 */
package unnamed;

import java.awt.event.KeyEvent;

class NoOpKeyFilter implements KeyHandler {

    final EdgeWrapDragHandler owner;

    NoOpKeyFilter(EdgeWrapDragHandler owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean consumes() {
        return false;
    }

    @Override
    public boolean accepts(KeyContext context) {
        if (context.isConsumed()) {
            return false;
        }
        return context.matches(owner.armed);
    }
}
