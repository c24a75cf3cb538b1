package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction2 extends AbstractAction {

	final FocusableWindow window;

	AlwaysOnTopAction2(FocusableWindow jfxWindow, String l10nName) {
		super(l10nName);
		this.window = jfxWindow;
	}

	/**
	 * Sets always-on-top from the selection of the window's menu item.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		window.setAlwaysOnTop(window.alwaysOnTopItem.isSelected());
	}
}
