package unnamed;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

// One licence meter as a row: its name, and the uses left of those allowed. A missing meter has none left.
public class ListItemPanel extends JPanel {

	public ListItemPanel(LicenseMeter meter) {
		// The name and the count each take one of two equal-width cells.
		super(new GridLayout(1, 2));
		add(new JLabel(meter == null ? "" : meter.getName()));
		// With a meter, this shows available uses over allowed uses, for example "3 / 10".
		add(new JLabel(meter == null ? "0" : meter.getAvailable() + " / " + meter.getAllowedUses()));
	}
}
