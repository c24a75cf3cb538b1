package unnamed;

import java.awt.Font;

import javax.swing.UIManager;

public class UiFonts {

	// the look and feel's popup menu font, or a plain dialog font where it has none
	public static final Font menuFont = UIManager.getFont("PopupMenu.font") != null
			? UIManager.getFont("PopupMenu.font") : new Font(Font.DIALOG, Font.PLAIN, 12);
}
