package unnamed;

import javax.swing.JPopupMenu;

/**
 * Popup menu owned by a {@link NotificationButton}.
 *
 * @see NotificationButton
 */
class ContextPopupMenu extends JPopupMenu {

	/**
	 * The button owner of this popup
	 */
	final NotificationButton owner;

	/**
	 * Constructs a new {@link ContextPopupMenu} for the specified button owner
	 */
	ContextPopupMenu(NotificationButton owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Set the visibility of this popup and
	 * remove any reference held by the button owner
	 */
	@Override
	public void setVisible(boolean flag) {
		try {
			super.setVisible(flag);
		} catch (Exception e) {
			Log.logger.error(errorText);
			Log.logger.error(Log.describe(e));
		}
		if (!flag) {
			if(owner.popupMenu == this)
				owner.popupMenu = null;
		}
	}
	
	private static final String errorText;
	
	static {

		// XOR-decode the error text with a rotating mask
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 105;
				break;
			case 1:
				mask = 87;
				break;
			case 2:
				mask = 69;
				break;
			case 3:
				mask = 61;
				break;
			case 4:
				mask = 119;
				break;
			case 5:
				mask = 91;
				break;
			default:
				mask = 86;
				break;
			}
			chars[index] = (char) (chars[index] ^ (28 ^ mask));
			index++;
		} while(index < chars.length);
		
		errorText = new String(chars).intern();
	
	}
	

}
