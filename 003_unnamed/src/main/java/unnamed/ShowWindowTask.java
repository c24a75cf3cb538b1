/*
 * Makes the owner's settings window visible, sets its message and marks it active. When the window
 * is already visible it does nothing, so repeated runs don't reset the message.
 */
package unnamed;

class ShowWindowTask implements Runnable {
	final MainFrame10 owner;

	ShowWindowTask(MainFrame10 mainFrame2) {
		owner = mainFrame2;
	}

	@Override
	public void run() {
		if (!owner.settings.isVisible()) {
			owner.settings.setVisible(true);
			owner.settings.setMessage(MESSAGE);
			owner.settings.setActive(true);
		}
	}
	private static final String MESSAGE;
	static {
		char[] chars = "".toCharArray();
		int key = 82;
		int k = 0;
		do {
			int mask;
			switch (k % 7) {
			case 0:
				mask = 4;
				break;
			case 1:
				mask = 74;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 101;
				break;
			case 4:
				mask = 118;
				break;
			case 5:
				mask = 39;
				break;
			default:
				mask = 1;
				break;
			}
			// Each char is XORed with key combined with a mask chosen by its index modulo 7.
			chars[k] ^= (char) (key ^ mask);
			k++;
		} while (k < chars.length);
		MESSAGE = new String(chars).intern();
	}
}
