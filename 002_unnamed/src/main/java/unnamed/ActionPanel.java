package unnamed;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

// the row for one property of a model: a check box for a boolean property, else its label and value
public class ActionPanel extends ComponentContext {
	private JComponent component;

	public ActionPanel(Messages label, PropertyKey subject, Component2 model) {
		super(label, subject, model);
	}

	public ActionPanel(Messages label, PropertyKey subject, Component2 model, ChoiceGroupInfo labelSpec) {
		this(label, subject, model);
	}

	private String getText() {
		String text = getLabel() == null ? "" : getLabel().getText();
		Object value = getValue();
		// A boolean value is left out because the check box shows it; other values follow after a
		// space, e.g. "Size 12".
		return value == null || value instanceof Boolean ? text : text + " " + value;
	}

	@Override
	public JComponent getComponent() {
		// The component is built once, from the value's type at the first call; its text is not
		// refreshed later.
		if (component == null) {
			if (getValue() instanceof Boolean value) {
				JCheckBox box = new JCheckBox(getText(), value);
				box.addActionListener(e -> getModel().setValue(getSubject(), box.isSelected(), false));
				component = box;
			} else {
				component = new JLabel(getText());
			}
		}
		// The enabled state is refreshed on every call.
		component.setEnabled(getState() == EnableState.ENABLED);
		return component;
	}

	@Override
	public boolean addEntry(List<String> list, int index) {
		return list.add(getText());
	}
}
