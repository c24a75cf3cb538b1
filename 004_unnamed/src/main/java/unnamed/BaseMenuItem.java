package unnamed;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class BaseMenuItem {
	public Object component;
	public Messages messages;
	public Icon icon;

	public BaseMenuItem(Messages messages, Icon icon) {
		this.messages = messages;
		this.icon = icon;
	}

	public BaseMenuItem() {
	}

	public JMenuItem createComponent() {
		return null;
	}
}
