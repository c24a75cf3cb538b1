/*
 * Tracks focus of the owner's editor. On gain it sets the focused flag, hooks the owner's wheel
 * handler onto the enclosing window, and reports the component to AppContext4 when an instance
 * exists. On loss it undoes those steps and then sets the editor back to the value its source
 * supplies.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;

class FocusHandler2 implements FocusListener {

    final FieldOwner owner;

    FocusHandler2(FieldOwner aThis) {
        this.owner = aThis;
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
        FieldOwner.getEditor(owner).focused = false;
        // getWindowAncestor returns null when the component is not inside a window, and then the
        // wheel listener is not touched.
        Component window = SwingUtilities.getWindowAncestor(focusEvent.getComponent());
        if (window != null) {
            window.removeMouseWheelListener(owner.wheelHandler);
        }
        AppContext4.findInstance().ifPresent((context) -> context.onFocusLost(owner.component));
        FieldOwner.getEditor(owner).setValue(FieldOwner.getEditor(owner).source.get());
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        FieldOwner.getEditor(owner).focused = true;
        Component window = SwingUtilities.getWindowAncestor(focusEvent.getComponent());
        if (window != null) {
            window.addMouseWheelListener(owner.wheelHandler);
        }
        AppContext4.findInstance().ifPresent((context) -> context.onFocusGained(owner.component));
    }

}
