/*
 * Interaction tool that does nothing on activation or deactivation. It reports that it does not
 * consume events and returns false from its key, drag, press and release handlers, so it claims no
 * input.
 */
package unnamed;

import java.awt.event.KeyEvent;

class NoOpInteractionTool extends InteractionTool {

    NoOpInteractionTool(ComponentHost host) {
        super(host);
    }

    @Override
    public void onActivate() {
    }


    @Override
    public void onDeactivate() {
    }

    @Override
    public boolean consumesEvents() {
        return false;
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent e) {
        return false;
    }

    @Override
    protected boolean handleDrag(Event event) {
        return false;
    }

    @Override
    protected boolean handlePress(Event event) {
        return false;
    }

    @Override
    protected boolean handleRelease(Event event) {
        return false;
    }
}
