/*
 * Turns wheel rotation into value steps for the owner's editor, only while that editor holds
 * focus, and consumes those events.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelHandler implements MouseWheelListener {

    final FieldOwner owner;

    WheelHandler(FieldOwner aThis) {
        this.owner = aThis;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
        if (!FieldOwner.getEditor(owner).focused)
            return;
        double val = mouseWheelEvent.getWheelRotation();
        if (mouseWheelEvent.isControlDown()) {
            val = (val / 10);
        }
        if (mouseWheelEvent.isShiftDown()) {
            val = (val * 10);
        }
        // The value is negated so that turning the wheel away, which gives negative rotation,
        // raises the value: one notch away with Ctrl gives -0.1, so adjust gets 0.1.
        FieldOwner.getEditor(owner).adjust(-val);
        mouseWheelEvent.consume();
    }
}
