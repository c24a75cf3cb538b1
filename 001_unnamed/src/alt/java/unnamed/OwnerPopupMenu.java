/*
 * Popup menu tied to its owning button. When hidden, it clears the owner's menu reference, and it
 * logs any exception raised while showing or hiding instead of throwing it.
 */
package unnamed;

import javax.swing.JPopupMenu;

class OwnerPopupMenu extends JPopupMenu {
	final NotificationButton owner;

	OwnerPopupMenu(NotificationButton parent) {
		super();
		this.owner = parent;
		return;
	}
	@Override
	public void setVisible(boolean condition) {
		try {
			super.setVisible(condition);
		} catch (Exception e) {
			Log.logger.error(warning);
			Log.logger.error(Log.stackTraceOf(e));
		}
		// Only a hide clears the link, and only while the owner still points at this menu, so a
		// newer menu already set on the owner is kept.
		if (condition || owner.menu != this) return;

		owner.menu = null;
		return;
	}
	private static final String warning;
	
	// Decodes the warning message.
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int n4;
			switch (i % 7) {
			case 0: {
				n4 = 29;
				break;
			}
			case 1: {
				n4 = 85;
				break;
			}
			case 2: {
				n4 = 30;
				break;
			}
			case 3: {
				n4 = 94;
				break;
			}
			case 4: {
				n4 = 113;
				break;
			}
			case 5: {
				n4 = 29;
				break;
			}
			default: {
				n4 = 54;
				break;
			}
			}
			chars[i] = (char) (chars[i] ^ (15 ^ n4));
			i++;
		} while (i < chars.length);
		warning = new String(chars).intern();
	}
}
