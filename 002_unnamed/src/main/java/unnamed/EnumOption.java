package unnamed;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JComboBox;
import javax.swing.JComponent;

// the row for an enum property of a model: its label and a choice of the enum's values, shown by the given names;
// the value chosen first is the model's, else the given one
public class EnumOption<E extends Enum<E>> extends ComponentContext {
	private final Supplier<E[]> values;
	private final Function<E, String> names;
	private final E initial;
	private JComboBox<String> component;

	public EnumOption(Messages label, PropertyKey subject, Component2 model, Supplier<E[]> values, Function<E, String> names, E initial) {
		super(label, subject, model);
		this.values = values;
		this.names = names;
		this.initial = initial;
	}

	/**
	 * The stored value may be the constant itself or its shown name; with no match the given
	 * initial value is used, which may be null.
	 */
	private E current() {
		Object value = getValue();
		for (E e : values.get())
			if (e == value || names.apply(e).equals(value))
				return e;
		return initial;
	}

	@Override
	public JComponent getComponent() {
		if (component == null) {
			// The values are taken once; the listener indexes into this same array.
			E[] all = values.get();
			component = new JComboBox<>();
			// Items are added in the array's order, so a selected index maps straight back to its
			// constant.
			for (E e : all)
				component.addItem(names.apply(e));
			E selected = current();
			if (selected != null)
				component.setSelectedItem(names.apply(selected));
			// The listener is added after the first selection is set, so that selection does not
			// write back to the model.
			component.addActionListener(e -> {
				int index = component.getSelectedIndex();
				// Index -1 means nothing is selected, and nothing is written.
				if (index >= 0)
					getModel().setValue(getSubject(), all[index], false);
			});
		}
		// The enabled state is checked on every call, while the combo box is built only once.
		component.setEnabled(getState() == EnableState.ENABLED);
		return component;
	}

	@Override
	public boolean addEntry(List<String> list, int index) {
		// The entry is the label text, then a space and the chosen name when there is one.
		String text = getLabel() == null ? "" : getLabel().getText();
		E selected = current();
		return list.add(selected == null ? text : text + " " + names.apply(selected));
	}
}
