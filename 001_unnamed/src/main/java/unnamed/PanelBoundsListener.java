package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the FrameModel's popup aligned to its anchor whenever the watched component moves or is
 * resized. Both handlers do the same work and skip the realignment when the popup is null or
 * hidden.
 */
class PanelBoundsListener extends ComponentAdapter {

    final BaseFrame owner;
    private final FrameModel state;

    PanelBoundsListener(BaseFrame owner, FrameModel state) {
        super();
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void componentMoved(final ComponentEvent e) {
        // getPopup is called again for each check, so the popup is fetched up to three times per
        // event.
        if (state.getPopup() != null) {
            if (state.getPopup().isVisible()) {
                state.getPopup().realign(state.getAnchor());
            }
        }
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        if (state.getPopup() != null) {
            if (state.getPopup().isVisible()) {
                state.getPopup().realign(state.getAnchor());
            }
        }
    }
}
