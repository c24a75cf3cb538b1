package unnamed;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.input.ModifierFlags;
import net.miginfocom.swing.MigLayout;

/**
 * One editable modifier of a key binding: the mouse button and the Ctrl, Shift, Alt and Meta keys.
 */
public class MatchItem extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Button numbers run 1 to 5. Combo index 0 is the blank entry, meaning no button.
	 */
	private static final int BUTTON_COUNT = 5;

	private final ModifierFlags setting;
	private final Runnable changeListener;
	private final JLabel label;
	private final JComboBox<String> buttonBox = new JComboBox<>();
	private final JCheckBox ctrlBox = new JCheckBox(InputEvent.getModifiersExText(InputEvent.CTRL_DOWN_MASK));
	private final JCheckBox shiftBox = new JCheckBox(InputEvent.getModifiersExText(InputEvent.SHIFT_DOWN_MASK));
	private final JCheckBox altBox = new JCheckBox(InputEvent.getModifiersExText(InputEvent.ALT_DOWN_MASK));
	private final JCheckBox metaBox = new JCheckBox(InputEvent.getModifiersExText(InputEvent.META_DOWN_MASK));

	public MatchItem(ModifierFlags setting, String text, Runnable changeListener) {
		super(new MigLayout("insets 0"));
		// The setting is required, but changeListener may be null.
		this.setting = Objects.requireNonNull(setting);
		this.changeListener = changeListener;
		this.label = new JLabel(text);
		add(label);
		// The blank first entry makes each combo index equal its button number.
		buttonBox.addItem("");
		for (int button = 1; button <= BUTTON_COUNT; button++) {
			buttonBox.addItem(InputEvent.getModifiersExText(InputEvent.getMaskForButton(button)));
		}
		buttonBox.addActionListener(e -> notifyChanged());
		add(buttonBox);
		for (JCheckBox box : new JCheckBox[] { ctrlBox, shiftBox, altBox, metaBox }) {
			box.addActionListener(e -> notifyChanged());
			add(box);
		}
		// This runs after the listeners are attached, so a combo selection change here already
		// calls changeListener.
		load();
	}

	/**
	 * Always returns true.
	 */
	public final boolean load() {
		apply(setting);
		return true;
	}

	public final boolean store() {
		// The stored button number is the combo index, so 0 stores no button.
		setting.setButton(buttonBox.getSelectedIndex(), true, true);
		setting.setCtrl(ctrlBox.isSelected());
		setting.setShift(shiftBox.isSelected());
		setting.setAlt(altBox.isSelected());
		setting.setMeta(metaBox.isSelected());
		return true;
	}

	public void apply(ModifierFlags flags) {
		// Null clears the item to no button and no keys.
		if (flags == null) {
			buttonBox.setSelectedIndex(0);
			ctrlBox.setSelected(false);
			shiftBox.setSelected(false);
			altBox.setSelected(false);
			metaBox.setSelected(false);
			return;
		}
		int button = flags.firstButton();
		// Only numbers above the list are capped: with 6 entries, button 5 is kept and button 6
		// shows as blank.
		buttonBox.setSelectedIndex(button < buttonBox.getItemCount() ? button : 0);
		ctrlBox.setSelected(flags.isCtrl());
		shiftBox.setSelected(flags.isShift());
		altBox.setSelected(flags.isAlt());
		metaBox.setSelected(flags.isMeta());
	}

	// Two items match when they show the same button and keys, so the bindings would clash.
	public boolean matches(MatchItem that) {
		// An item always matches itself, so clash checks over a list must skip the item itself.
		if (that == this) {
			return true;
		}
		// The comparison uses the values shown, not the stored setting, so unsaved edits count.
		return that != null
				&& buttonBox.getSelectedIndex() == that.buttonBox.getSelectedIndex()
				&& ctrlBox.isSelected() == that.ctrlBox.isSelected()
				&& shiftBox.isSelected() == that.shiftBox.isSelected()
				&& altBox.isSelected() == that.altBox.isSelected()
				&& metaBox.isSelected() == that.metaBox.isSelected();
	}

	public void setMatched(boolean matched) {
		// Unmatched labels take the panel's foreground colour, not the label's earlier colour.
		label.setForeground(matched ? Color.RED : getForeground());
	}

	private void notifyChanged() {
		if (changeListener != null) {
			changeListener.run();
		}
	}
}
