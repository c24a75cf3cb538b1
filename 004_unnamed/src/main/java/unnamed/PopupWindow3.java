/*
 * Creates an undecorated, modeless popup window owned by the context's owner window, holding a
 * UnitModePanel built with the decoded title. It does not take focus when shown, and positionBelow
 * places it just under a given component. Showing and hiding it register and unregister it with
 * the shared window manager. handleKey passes four keys on as unhandled.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * An undecorated, modeless popup hosting a UnitModePanel, which can be placed right below
 * another component.
 */
public class PopupWindow3 extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;
	private final static String title;
	
	private JPanel contentPanel;
	private UnitModePanel popupContent;
	
	private boolean dismissOnClick = false;

	// the title is kept in encoded form and decoded once when the class is loaded
	static {
		// Each char is XORed with 105 XOR a mask chosen by its index modulo 7.
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 118;
					break;
			}
			chars[index] = (char) (chars[index] ^ (105 ^ mask));
			index++;
		} while (index < chars.length);
		title = new String(chars).intern();
	}

	public PopupWindow3(AppContext4 context, PopupCallback cb) {
		super(context.getOwnerWindow(), Dialog.ModalityType.MODELESS);
		// With auto focus off, showing the popup leaves keyboard focus in the window that had it.
		setAutoRequestFocus(false);
		setType(Window.Type.POPUP);
		setUndecorated(true);
		setResizable(false);
		
		// Close requests are ignored, so the popup is hidden only through setVisible(false).
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		contentPanel = new JPanel();
		// The black border is 1 px on top and 2 px on the other sides.
		contentPanel.setBorder(new MatteBorder(1, 2, 2, 2, new Color(0, 0, 0)));
		contentPanel.setLayout(new BorderLayout(0, 0));
		
		popupContent = new UnitModePanel(context, title, 0, 1, cb);
		popupContent.setBorder(new EmptyBorder(2, 2, 2, 2));
		contentPanel.add(popupContent);
		setContentPane(contentPanel);

		pack();
	}
	
	public void positionBelow(Component c) {
		Point screenLocation = c.getLocationOnScreen();
		int gap = 2;
		Dimension size = c.getSize();
		// The popup's left edge lines up with the component's; for example, a component at screen
		// y 100 with height 24 puts the popup's top at 126.
		setLocation(new Point (screenLocation.x, (int) (screenLocation.y + size.getHeight() + gap)));
		pack();
	}

	@Override
	public void setVisible(boolean visible) {
		var exportMode = ColorPickerPanel2.getKeys();
		
		if (visible) {
			AppContext4.getWindowManager().register(this);
			// When ColorPickerPanel2.getKeys() is non-null, the registration is undone right away,
			// so the popup stays unregistered while visible.
			if (exportMode != null) {
				AppContext4.getWindowManager().unregister(this);
			}
		} else {
			AppContext4.getWindowManager().unregister(this);
		}
		super.setVisible(visible);
	}
	
	@Override
	public boolean handleKey(KeyEvent e) {
		// Returns false for Q, W, Delete and Escape, and true for every other key.
		return switch (e.getKeyCode()) {
			case KeyEvent.VK_Q:
			case KeyEvent.VK_W:
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_ESCAPE:
				yield false;
			default: yield true;
		};
	}
}
