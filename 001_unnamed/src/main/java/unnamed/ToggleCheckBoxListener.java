/*
 * Takes the extended panel out of the entry panel, or adds it back under the label constraint,
 * when the box is toggled. It then validates and repaints the frame so the new layout shows.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Lays out the extended panel inside the entry panel again when the
 * check box is toggled, then refreshes the frame.
 */
class ToggleCheckBoxListener implements ActionListener {
	final MainFrame4 frame;

	ToggleCheckBoxListener(MainFrame4 parent) {
		this.frame = parent;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The source is cast to JCheckBox, so this listener must be attached only to check boxes.
		JCheckBox box = (JCheckBox) event.getSource();
		Settings3[] reg = LedgerFrame.getGuards();
		if (! box.isSelected()) {
			frame.entryPanel.remove(frame.extendedPanel);
			if (reg == null)
				frame.entryPanel.add(frame.extendedPanel, label);
		} else {
			// Container.add removes a component that is already present before adding it again, so
			// it never appears twice.
			frame.entryPanel.add(frame.extendedPanel, label);
		}
		// validate() recomputes the layout, and repaint(50L) requests a repaint within 50
		// milliseconds.
		frame.validate();
		frame.repaint(50L);
	}
	/**
	 * Layout constraint for the extended panel, assigned once in the static block.
	 */
	private static final String label;
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int offset = 0;
		do {
			int k;
			switch (offset % 7) {
			case 0:
				k = 18;
				break;
			case 1:
				k = 126;
				break;
			case 2:
				k = 89;
				break;
			case 3:
				k = 9;
				break;
			case 4:
				k = 122;
				break;
			case 5:
				k = 12;
				break;
			default:
				k = 93;
				break;
			}
			chars[offset] = (char) (chars[offset] ^ (9 ^ k));
			offset++;
		} while (offset < length);
		String s = new String(chars);
		String s1 = s.intern();
		label = s1;
	}
	
}
