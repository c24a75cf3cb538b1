/*
 * Rebuilds the given InfoPanel whenever the watched component is resized or shown, and ignores
 * moving and hiding.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class RefreshListener2 implements ComponentListener {
    final InfoPanel target;

    RefreshListener2(InfoPanel target) {
        this.target = target;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        target.rebuild();
    }

    @Override
    public void componentMoved(ComponentEvent e) {

    }

    @Override
    public void componentShown(ComponentEvent e) {
        target.rebuild();
    }

    @Override
    public void componentHidden(ComponentEvent e) {

    }
}
