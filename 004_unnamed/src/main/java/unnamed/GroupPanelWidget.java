package unnamed;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.InputEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import modifier.ModifierMask;

/**
 * Edits one modifier mask: the modifier keys and the mouse button it holds.
 */
public class GroupPanelWidget extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ModifierMask modifierMask;
	private final Runnable runnable;
	private final JCheckBox shift = box(InputEvent.SHIFT_DOWN_MASK);
	private final JCheckBox ctrl = box(InputEvent.CTRL_DOWN_MASK);
	private final JCheckBox alt = box(InputEvent.ALT_DOWN_MASK);
	private final JCheckBox meta = box(InputEvent.META_DOWN_MASK);
	/**
	 * The button field accepts 0 to 20 in steps of 1 and starts at 0.
	 */
	private final JSpinner button = new JSpinner(new SpinnerNumberModel(0, 0, 20, 1));
	/**
	 * This flag is true while the fields are filled from the mask, so their listeners do not write
	 * half-loaded fields back or run the callback.
	 */
	private boolean loading;

	public GroupPanelWidget(ModifierMask modifierMask, String text, Runnable runnable) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.modifierMask = modifierMask;
		this.runnable = runnable;
		add(new JLabel(text));
		for (JCheckBox box : new JCheckBox[] { shift, ctrl, alt, meta }) {
			// Any key or button change writes the whole mask at once and then runs the callback.
			box.addItemListener(e -> changed());
			add(box);
		}
		button.addChangeListener(e -> changed());
		add(button);
	}

	private static JCheckBox box(int mask) {
		// The label is the toolkit's text for that modifier key.
		return new JCheckBox(InputEvent.getModifiersExText(mask));
	}

	private void changed() {
		if (loading) {
			return;
		}
		saveSettings();
		if (runnable != null) {
			runnable.run();
		}
	}

	/**
	 * Takes over the keys and the button of the given mask.
	 */
	public void applySettings(ModifierMask mask) {
		// The mask is written first and the fields are reloaded after it. The result of
		// loadSettings is dropped here, so unknown bits go unreported.
		modifierMask.setButton(mask.firstButton(), true, true);
		modifierMask.setShift(mask.hasShift());
		modifierMask.setCtrl(mask.hasCtrl());
		modifierMask.setAlt(mask.hasAlt());
		modifierMask.setMeta(mask.hasMeta());
		loadSettings();
	}

	/**
	 * Shows the mask in the fields.
	 *
	 * @return {@code false} when the mask holds bits the fields cannot show
	 */
	public boolean loadSettings() {
		loading = true;
		try {
			shift.setSelected(modifierMask.hasShift());
			ctrl.setSelected(modifierMask.hasCtrl());
			alt.setSelected(modifierMask.hasAlt());
			meta.setSelected(modifierMask.hasMeta());
			button.setValue(modifierMask.firstButton());
		} finally {
			loading = false;
		}
		return !modifierMask.hasUnknownBits();
	}

	/**
	 * Writes the fields into the mask.
	 *
	 * @return whether the mask holds a key or a button
	 */
	public boolean saveSettings() {
		// The model is built from int bounds and yields Integer values, which this cast relies on.
		modifierMask.setButton((Integer) button.getValue(), true, true);
		modifierMask.setShift(shift.isSelected());
		modifierMask.setCtrl(ctrl.isSelected());
		modifierMask.setAlt(alt.isSelected());
		modifierMask.setMeta(meta.isSelected());
		return modifierMask.isNonZero();
	}

	public boolean sameStateAs(GroupPanelWidget other) {
		return modifierMask.sameFlagsAs(other.modifierMask);
	}

	public void setErrorHighlight(boolean flag) {
		// A null border removes the highlight and leaves no border at all.
		setBorder(flag ? BorderFactory.createLineBorder(Color.RED) : null);
	}
}
