package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// lays out entries one below the other: a group becomes a titled panel of its entries (only its title while
// collapsed, nothing while hidden), an entry with an action a button that runs it, any other a label
public final class ComponentBuilder {

	/**
	 * Only static use; no instances.
	 */
	private ComponentBuilder() {
	}

	public static JComponent build(MenuEntry[] entries) {
		return build(entries, BoxLayout.Y_AXIS);
	}

	/**
	 * A null array gives an empty panel, and null entries are skipped. An expanded group lays its
	 * own entries along its own axis.
	 */
	private static JComponent build(MenuEntry[] entries, int axis) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, axis));
		if (entries == null)
			return panel;
		for (MenuEntry entry : entries) {
			if (entry == null)
				continue;
			JComponent component;
			Runnable action = entry.getAction();
			if (entry instanceof ActionGroup group) {
				if (!group.isVisible())
					continue;
				// A collapsed group gets an empty panel so its titled border still shows.
				component = group.isExpanded()
						? build(group.getEntries().toArray(new MenuEntry[0]), group.isHorizontal() ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS)
						: new JPanel();
				component.setBorder(BorderFactory.createTitledBorder(group.getText()));
			} else if (action != null) {
				JButton button = new JButton(entry.getText(), entry.getIcon());
				button.addActionListener(e -> action.run());
				component = button;
			} else {
				component = new JLabel(entry.getText(), entry.getIcon(), JLabel.LEADING);
			}
			// A group's enabled state is set on its panel only; each entry inside keeps the state
			// it was built with.
			component.setEnabled(entry.isEnabled());
			// Every child is left-aligned so BoxLayout keeps narrow and wide rows flush.
			component.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel.add(component);
		}
		return panel;
	}
}
