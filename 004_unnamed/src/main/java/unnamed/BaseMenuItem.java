package unnamed;

import javax.swing.Icon;
import javax.swing.JComponent;

public class BaseMenuItem extends ActionEntry {
	public JComponent component;

	/**
	 * Only the messages and icon are given; the other two entry arguments are null.
	 */
	public BaseMenuItem(Messages messages, Icon icon) {
		super(messages, null, null);
		setIcon(icon);
	}
}
