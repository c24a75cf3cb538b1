/*
 * Consumes every mouse press on the component it is attached to, so later listeners see the press
 * as consumed.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ConsumePressListener extends MouseAdapter {
    final Editor2 owner;

    ConsumePressListener(Editor2 owner) { this.owner = owner; }

    @Override
    public void mousePressed(MouseEvent evt) { evt.consume(); }
}
