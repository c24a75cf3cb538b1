/*
 * Popup menu that detaches itself from its owner when hidden. setVisible passes the call to
 * JPopupMenu, logs any exception it throws with the stored error text and a stack trace instead of
 * rethrowing, then clears the owner's popup on hide.
 */
package unnamed;

import javax.swing.JPopupMenu;

/**
 * Всплывающее меню, которое при скрытии снимает себя с владельца.
 */
class OwnerPopupMenu extends JPopupMenu {
	/** владелец всплывающего меню*/
	final MenuOwner owner;

	private static final String ERROR_TEXT;

	static {
		// строка замаскирована XOR
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 77;
					break;
				default:
					mask = 115;
					break;
			}
			chars[index] = (char) (chars[index] ^ (90 ^ mask));
			index++;
		} while (index < chars.length);
		ERROR_TEXT = new String(chars).intern();
	}

	OwnerPopupMenu(final MenuOwner owner) {
		
		super();
		
		this.owner = owner;
	}

	@Override
	public void setVisible(boolean b) {
		
		try {
		    
			super.setVisible(b);
			
		}
		catch (Exception e) {
			Log.LOGGER.error(ERROR_TEXT);
			Log.LOGGER.error(Log.stackTrace(e));
		}
		
        // Only hiding the popup the owner currently holds clears it, so hiding an older menu
        // leaves a newer one in place.
        if (b || owner.getPopup()!=this) return;
		    
        owner.setPopup(null);
	}
}
