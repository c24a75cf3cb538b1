package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * <p>Text field editing the value of a ValueSpinner; the digit under the caret sets the spinner's step size.</p>
 */
public class NumberField extends JTextField implements FocusListener {
	private static final long serialVersionUID = 1L;
	private final JSpinner spinner;
	private final ValueSpinner owner;

	public NumberField(JSpinner spinner, ValueSpinner owner) {
		this.spinner = spinner;
		this.owner = owner;
		setHorizontalAlignment(RIGHT);
		addKeyListener(new NumberKeyHandler(this));
		addFocusListener(this);
		addActionListener(e -> commitText());
	}

	/**
	 * @return the model of the spinner the field edits
	 */
	public static MeasureSpinnerModel getValueModel(NumberField field) {
		return field.owner.getTypedModel();
	}

	/**
	 * Shows the spinner's current value
	 */
	public void refreshText() {
		Measure<Flag> value = owner.getCurrentValue();
		// With no value the field is blank. Grouping is off with up to six fraction digits, so
		// 1234.5 shows as 1234.5.
		setText(value == null ? "" : createFormat().format(value.doubleValue()));
	}

	/**
	 * Passes the edited text to the spinner; text that is not a number is replaced by the current value
	 */
	public void commitText() {
		Measure<Flag> current = owner.getCurrentValue();
		// Parsed in the current value's unit; when there is no current value, no unit is passed.
		Measure<Flag> parsed = Measure.parse(getText(), current != null ? current.getUnit() : null);
		// The pending edit is cleared on both paths, whether the text is accepted or reverted.
		owner.pendingEdit = false;
		// A disabled spinner keeps its value and the field goes back to showing it.
		if (parsed != null && spinner.isEnabled()) {
			owner.setValue(parsed);
		} else {
			refreshText();
		}
	}

	/**
	 * @return the power of ten of the digit at the start of the selection (0 units, -1 tenths, 1 tens)
	 */
	public int getDigitIndex() {
		String text = getText();
		int sep = separatorIndex(text);
		int pos = Math.min(getSelectionStart(), text.length());
		// Skips a sign or other non-digit to the left of the separator.
		while (pos < sep && !Character.isDigit(text.charAt(pos))) {
			pos++;
		}
		if (pos < sep) {
			return sep - pos - 1;
		}
		// For "12.34": caret at 0 gives 1, at 1 gives 0, on the separator 0, at 3 gives -1, at 4
		// gives -2.
		return pos == sep ? 0 : sep - pos;
	}

	/**
	 * Selects the characters starting at the digit of the given power of ten
	 */
	public void selectDigit(int digitIndex, int length) {
		String text = getText();
		int sep = separatorIndex(text);
		// Inverse of getDigitIndex: on "12.34", index 1 gives position 0 and index -1 gives 3;
		// then clamped to the text.
		int pos = digitIndex >= 0 ? sep - 1 - digitIndex : sep - digitIndex;
		pos = Math.max(0, Math.min(pos, text.length()));
		setCaretPosition(pos);
		moveCaretPosition(Math.min(text.length(), pos + length));
	}

	@Override
	public void focusGained(FocusEvent e) {
		MeasureSpinnerModel model = getValueModel(this);
		if (model != null) {
			// This snapshot is what Escape or Ctrl+Z restores in NumberKeyHandler.
			model.takeSnapshot();
		}
		owner.autoSelect = true;
		// On entry the single digit at the caret is selected.
		selectDigit(getDigitIndex(), 1);
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Leaving the field commits the text, as Enter does through the action listener.
		commitText();
		owner.autoSelect = false;
	}

	private static Locale locale() {
		// Formatting and the separator lookup both go through here, so they always agree on the
		// locale.
		Locale locale = LevelRegistry.getFallbackLocale();
		return locale != null ? locale : Locale.getDefault();
	}

	private static NumberFormat createFormat() {
		NumberFormat format = NumberFormat.getNumberInstance(locale());
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(6);
		return format;
	}

	private static int separatorIndex(String text) {
		// Without a decimal separator the whole text counts as the integer part.
		int sep = text.indexOf(DecimalFormatSymbols.getInstance(locale()).getDecimalSeparator());
		return sep == -1 ? text.length() : sep;
	}
}
