package unnamed;

import java.awt.Component;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

// a toggle of a menu row: it shows the state its owner answers (the hide label and the on icon while on), and a click
// tells the owner the new state
public class GroupToggle {
	private final Messages label;
	private final Messages hideLabel;
	private final Consumer<Boolean> onChange;
	private final BooleanSupplier state;
	private IconPair icons;

	private GroupToggle(Messages label, Messages hideLabel, Consumer<Boolean> onChange, BooleanSupplier state) {
		this.label = label;
		this.hideLabel = hideLabel;
		this.onChange = onChange;
		this.state = state;
	}

	public static GroupToggle create(Messages label, Messages hideLabel, Consumer<Boolean> onChange, BooleanSupplier state) {
		return new GroupToggle(label, hideLabel, onChange, state);
	}

	public void setIcons(IconPair icons) {
		this.icons = icons;
	}

	// the toggle button for the owner's row
	public JComponent createComponent(Component owner) {
		JToggleButton button = new JToggleButton();
		// The owner's state is read once, when the button is made. Later changes in the owner show
		// only after the next click.
		show(button, state.getAsBoolean());
		button.addActionListener(e -> {
			boolean on = button.isSelected();
			// The owner is told first. The button is then drawn from the click's value, not read
			// again from the owner.
			onChange.accept(on);
			show(button, on);
		});
		return button;
	}

	private void show(JToggleButton button, boolean on) {
		button.setSelected(on);
		// While on, the button shows the hide label.
		button.setText((on ? hideLabel : label).getText());
		// Without icons, only the text changes.
		if (icons != null)
			button.setIcon(on ? icons.on() : icons.off());
	}
}
