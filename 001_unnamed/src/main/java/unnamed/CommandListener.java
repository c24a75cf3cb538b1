package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles command action events triggered by UI components.
 */
class CommandListener implements ActionListener {

	final MessageFrame target;

	private static final String command;

	static {
		// Decodes the protected string constant.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask = switch (index % 7) {
				case 0 -> 50;
				case 1 -> 16;
				case 2 -> 48;
				case 3 -> 71;
				case 4 -> 118;
				case 5 -> 124;
				default -> 24;
			};
			chars[index] = (char) (chars[index] ^ (35 ^ mask));
			index++;
		} while (index < chars.length);
		command = new String(chars).intern();
	}

	/**
	 * Initializes the listener with the target message frame.
	 */
	CommandListener(MessageFrame t) {
		target = t;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		target.showMessage(command);
	}
}
