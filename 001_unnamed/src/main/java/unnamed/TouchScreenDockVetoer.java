/*
 * Vetoes dock drag-and-drop relocations. While the touch-screen feature is enabled, every grab,
 * drag and drop phase is cancelled. Grabbing is also cancelled for a ViewDockable whose view is
 * locked. The canceled and searched callbacks do nothing.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.control.relocator.DockRelocatorEvent;
import bibliothek.gui.dock.control.relocator.VetoableDockRelocatorListener;

class TouchScreenDockVetoer implements VetoableDockRelocatorListener {
    final FrameModel host;

    TouchScreenDockVetoer(FrameModel host) {
        this.host = host;
    }

    public void canceled(DockRelocatorEvent event) {
    }

    public void dragged(DockRelocatorEvent event) {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    public void dragging(DockRelocatorEvent event) {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    public void dropped(DockRelocatorEvent event) {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    public void dropping(DockRelocatorEvent event) {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    public void grabbed(DockRelocatorEvent event) {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    /**
     * The lock check runs even when the feature is off, so locked views stay in place on any
     * screen. Cancel may be called twice, once for each condition.
     */
    public void grabbing(DockRelocatorEvent event) {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
        Dockable dockable = event.getDockable();
        if ((event.getDockable() instanceof ViewDockable) && ((ViewDockable) dockable).getView().isLocked()) {
            event.cancel();
        }
    }

    public void searched(DockRelocatorEvent event) {
    }
}
