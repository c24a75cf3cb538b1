package unnamed;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// an edited filter has to be applied again; the count shown belongs to the previous one
class FilterFieldKeyListener extends KeyAdapter {
	final ConversionFrame owner;

	FilterFieldKeyListener(ConversionFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Any released key enables applying again, even one that left the text unchanged.
		owner.applyFilterButton.setEnabled(true);
		// The plain font marks the shown count as stale until the filter is applied again.
		owner.filterCountLabel.setFont(owner.filterCountLabel.getFont().deriveFont(Font.PLAIN));
	}
}
