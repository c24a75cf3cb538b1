package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// the overlay reads the current colour mode when it gets the focus and applies its values when it loses it
class OverlayFocusListener extends FocusAdapter {
    final Util owner;
    final Runnable update;
    final Runnable check;

    OverlayFocusListener(Util owner, Runnable update, Runnable check) {
        this.owner = owner;
        this.update = update;
        this.check = check;
    }

    /**
     * Focus in reads the mode; focus out writes it back.
     */
    @Override
    public void focusGained(FocusEvent event) {
        check.run();
    }

    @Override
    public void focusLost(FocusEvent event) {
        update.run();
    }
}
