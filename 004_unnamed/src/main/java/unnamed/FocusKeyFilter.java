package unnamed;

import java.awt.event.KeyEvent;

class FocusKeyFilter implements KeyHandler {

    final FieldOwner owner;

    FocusKeyFilter(FieldOwner owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(KeyEvent keyEvent) {
        return FieldOwner.getEditor(owner).focused;
    }

    @Override
    public boolean consumes() {
        return false;
    }
}
