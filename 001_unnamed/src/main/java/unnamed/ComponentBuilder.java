package unnamed;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// lays out entries one below the other: an entry with an action becomes a button that runs it, any other a label
public final class ComponentBuilder {

	private ComponentBuilder() {
	}

	public static JComponent build(ActionEntry[] entries) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (entries == null)
			return panel;
		for (ActionEntry entry : entries) {
			if (entry == null)
				continue;
			JComponent component;
			Runnable action = entry.getAction();
			if (action != null) {
				JButton button = new JButton(entry.getText(), entry.getIcon());
				button.addActionListener(e -> action.run());
				component = button;
			} else {
				component = new JLabel(entry.getText(), entry.getIcon(), JLabel.LEADING);
			}
			component.setEnabled(entry.isEnabled());
			component.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel.add(component);
		}
		return panel;
	}
}
