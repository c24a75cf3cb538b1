/*
 * Key filter that lets keys through only while the owner's editor holds focus, and never reports
 * them as consumed.
 */
package unnamed;

import java.awt.event.KeyEvent;

class FocusKeyFilter implements KeyHandler {

    final FieldOwner owner;

    FocusKeyFilter(FieldOwner owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleKey(KeyEvent keyEvent) {
        return FieldOwner.getEditor(owner).focused;
    }

    @Override
    public boolean consumes() {
        return false;
    }
}
