package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

// keeps the colour mode of the overlay while it is hidden and reads it again when it shows
class OverlayResizeListener extends ComponentAdapter {
    final Util owner;
    final Runnable update;
    final Runnable check;
    final JRadioButtonMenuItem normalButton;
    final JRadioButtonMenuItem redButton;
    final ActiveState state;

    OverlayResizeListener(Util owner, Runnable update, Runnable check, JRadioButtonMenuItem normalButton,
            JRadioButtonMenuItem redButton, ActiveState state) {
        this.owner = owner;
        this.update = update;
        this.check = check;
        this.normalButton = normalButton;
        this.redButton = redButton;
        this.state = state;
    }

    /**
     * Showing reads the mode again, and a resize applies the current values.
     */
    @Override
    public void componentShown(ComponentEvent event) {
        check.run();
    }

    @Override
    public void componentResized(ComponentEvent event) {
        update.run();
    }

    /**
     * The stored mode is true only when the normal item is selected and the red one is not. It is
     * stored before update runs so the update sees it.
     */
    @Override
    public void componentHidden(ComponentEvent event) {
        state.value = normalButton.isSelected() && !redButton.isSelected();
        update.run();
    }
}
