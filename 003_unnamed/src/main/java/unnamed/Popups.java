package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

// shows pop-up menus at a point of their invoker; a menu without entries stays hidden
public final class Popups {

	private Popups() {
	}

	public static void show(JPopupMenu menu, Component invoker, int x, int y) {
		if (menu == null || menu.getComponentCount() == 0) {
			return;
		}
		if (invoker != null && !invoker.isShowing()) {
			return;
		}
		menu.show(invoker, x, y);
	}
}
