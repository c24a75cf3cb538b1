/*
 * Hides and disposes the owning popup window when the mouse leaves it, and logs one of two debug
 * messages. The messages come from a table that the static initializer fills once, before any
 * listener exists. In test mode, a pointer still over the popup's content keeps the popup open; in
 * every other case the popup is closed.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HideOnExitListener extends MouseAdapter {

	final PopupWindow owner;
	private static final String[] messages;

	// Decodes the packed message table.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0018';
		int index = -1;
		while (true) {
			char[] chars = packed.substring(++index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 63;
						break;
					case 1:
						mask = 40;
						break;
					case 2:
						mask = 121;
						break;
					case 3:
						mask = 32;
						break;
					case 4:
						mask = 124;
						break;
					case 5:
						mask = 31;
						break;
					default:
						mask = 55;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (6 ^ mask));
			} while (++pos < chars.length);
			decoded[count++] = new String(chars).intern();
			// A piece ends at index plus its length; if that position lies inside the table, the
			// char there gives the next piece's length.
			if ((index += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(index);
		}
		messages = decoded;
	}

	HideOnExitListener(final PopupWindow owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
		boolean legacy = ColorPickerPanel.isTestMode();
		// The first message is logged whenever the content still holds the mouse, but only test
		// mode returns here; otherwise control falls through and the popup is still closed.
		if(PopupWindow.containsMouse(owner.content)) {
			Log.LOGGER.debug(HideOnExitListener.messages[0]);
			if(legacy) {
				return;
			}
		}
		Log.LOGGER.debug(HideOnExitListener.messages[1]);
		owner.setVisible(false);
		owner.dispose();
	}

}
