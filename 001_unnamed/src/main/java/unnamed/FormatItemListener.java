package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// another source format means another set of files: the source is scanned again
class FormatItemListener implements ItemListener {
	final ConversionFrame owner;

	FormatItemListener(ConversionFrame owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED counts, so the DESELECTED event of the old item does not scan a second
		// time.
		if (e.getStateChange() == ItemEvent.SELECTED)
			owner.updateState(1);
	}
}
