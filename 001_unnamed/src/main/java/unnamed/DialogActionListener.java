package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles dialog actions triggered by user interaction.
 */
class DialogActionListener implements ActionListener {

	private static final String key;

	static {
		// Decodes the protected string constant.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask = switch (index % 7) {
				case 0 -> 124;
				case 1 -> 37;
				case 2 -> 53;
				case 3 -> 42;
				case 4 -> 64;
				case 5 -> 53;
				default -> 95;
			};
			chars[index] = (char) (chars[index] ^ (94 ^ mask));
			index++;
		} while (index < chars.length);
		key = new String(chars).intern();
	}

	/**
	 * Initializes the dialog action listener.
	 */
	DialogActionListener(MainWindow9 w) {
		window = w;
	}


	final MainWindow9 window;

	/**
	 * Shows the dialog with a listener that ignores its actions.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		window.dialogs.show(key, new EmptyActionListener(this));
	}
}
