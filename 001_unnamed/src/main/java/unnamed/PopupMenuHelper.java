/*
 * Attaches a JPopupMenu to a component through a PopupListener. Each call adds one more mouse
 * listener.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class PopupMenuHelper {
	public static void attachPopupMenu(Component component, JPopupMenu menu) {
		component.addMouseListener(new PopupListener(menu));
	}
}
