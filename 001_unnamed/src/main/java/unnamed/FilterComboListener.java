package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles updates from the filter combo box.
 */
class FilterComboListener implements ActionListener {

	/**
	 * Initializes the listener with the parent filter panel.
	 */
	FilterComboListener(FilterPanel3 panel) {
		this.owner = panel;
	}

	private static final String commandText;

	static {
		// Decodes the protected string constant.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask = switch (index % 7) {
				case 0 -> 9;
				case 1 -> 52;
				case 2 -> 124;
				case 3 -> 21;
				case 4 -> 47;
				case 5 -> 92;
				default -> 35;
			};
			chars[index] = (char) (chars[index] ^ (56 ^ mask));
			index++;
		} while (index < chars.length);
		commandText = new String(chars).intern();
	}

	final FilterPanel3 owner;

	/**
	 * Applies the selected filter and refreshes the display.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		FilterPanel3.getWindow(owner).selectedFilter = this.owner.comboBox.getSelectedItem().toString();
		if (commandText.equals(e.getActionCommand())) {
			System.out.println(FilterPanel3.getWindow(owner).selectedFilter);
		}
		FilterPanel3.getWindow(owner).updateFilter();
	}
}
