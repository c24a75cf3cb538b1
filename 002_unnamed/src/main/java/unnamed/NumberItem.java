package unnamed;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

// a number option row made from another row: the same model, name, value and renderer options (ComponentUtils)
public class NumberItem extends ComponentContext {
	private final Object value;
	private JComponent component;

	public NumberItem(Component2 owner, String name, Object value, Object options) {
		super(new Messages(name), null, owner);
		this.value = value;
		this.options = options;
	}

	@Override
	public Object getValue() {
		return value;
	}

	private String getText() {
		return getName() + " " + (value == null ? "" : value);
	}

	@Override
	public JComponent getComponent() {
		if (component == null) {
			// The label is built on the first call and keeps that text afterwards.
			component = new JLabel(getText());
		}
		return component;
	}

	@Override
	public boolean addEntry(List<String> list, int index) {
		// Adds the same text as the label and ignores index: name "Size" with value 3 gives "Size
		// 3"; a null value gives "Size ".
		return list.add(getText());
	}
}
