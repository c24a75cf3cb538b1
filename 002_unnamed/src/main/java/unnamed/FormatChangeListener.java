package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// another scale mode means another set of files: the source is scanned again
class FormatChangeListener implements ItemListener {
    final ImageBatchFrame owner;

    FormatChangeListener(ImageBatchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Swing also sends DESELECTED for the old item; reacting only to SELECTED rescans once per
        // change.
        if (e.getStateChange() == ItemEvent.SELECTED)
            owner.refreshState(1);
    }
}
