package unnamed;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.JTextComponent;

/**
 * A field for a quantity: its amount is typed, with or without a unit, or stepped with the arrows, and is shown
 * with the decimals and unit symbol of its value format. An amount that is typed or stepped goes to the consumer.
 */
public class Slider extends JSpinner implements ComponentHolder {
	private static final long serialVersionUID = 1L;

	private final ValueFormat format;
	private final Supplier<Length<UnitOption>> source;
	private final Consumer<Length<UnitOption>> target;
	// the unit the amount is in: the one of the value last shown or typed
	private UnitOption unit;
	/**
	 * Set while the value is set from code, so the change listener neither reformats nor hands the
	 * value on.
	 */
	private boolean updating;

	public Slider(ValueFormat format, GroupInfo group, Supplier<Length<UnitOption>> source,
			Consumer<Length<UnitOption>> target) {
		// One step is one unit of the last decimal shown: 3 decimals step by 0.001, no format by
		// 0.01. The bounds are practically open.
		super(new SpinnerNumberModel(0.0, -Double.MAX_VALUE, Double.MAX_VALUE,
				Math.pow(10, -(format != null ? format.getDecimals() : 2))));
		this.format = format;
		this.source = source;
		this.target = target;
		this.unit = format != null ? format.getUnit() : null;
		JFormattedTextField field = getEditor();
		// Both Enter and leaving the field commit the typed text.
		field.addActionListener(e -> commit());
		field.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commit();
			}
		});
		// Arrow steps arrive here. Changes made while updating is set are skipped, so they are not
		// handed on twice.
		addChangeListener(e -> {
			if (!updating) {
				showValue();
				this.target.accept(getCurrentValue());
			}
		});
		// The field shows the source's value before it is first seen.
		refresh();
	}

	// the amount is typed into a plain text field rather than the spinner's number editor
	@Override
	protected JComponent createEditor(SpinnerModel model) {
		return new JFormattedTextField();
	}

	@Override
	public JFormattedTextField getEditor() {
		// The cast holds because createEditor always builds this field type.
		return (JFormattedTextField) super.getEditor();
	}

	@Override
	public Component getInnerComponent() {
		return getEditor();
	}

	// steps the value by delta steps of the spinner, handing the new value on
	@Override
	public void adjustValue(double delta) {
		SpinnerNumberModel model = (SpinnerNumberModel) getModel();
		// With delta -2 and step 0.01, 1.50 becomes 1.48.
		setValueAndCommit(((Number) getValue()).doubleValue() + delta * model.getStepSize().doubleValue());
	}

	public JTextComponent getTextComponent() {
		return getEditor();
	}

	public Length<UnitOption> getCurrentValue() {
		return new Length<>(unit, (Number) getValue());
	}

	// shows the value without handing it on
	public void setValue(Length<UnitOption> value) {
		if (value == null) {
			return;
		}
		updating = true;
		try {
			// A value without a unit keeps the current unit.
			if (value.getUnit() != null) {
				unit = value.getUnit();
			}
			super.setValue(value.doubleValue());
		} finally {
			updating = false;
		}
		// The text is rewritten even when the number is unchanged, since the unit may have
		// changed.
		showValue();
	}

	// shows the value the source holds now
	public void refresh() {
		// A missing source or a null value leaves the old value in place. It is only reformatted.
		setValue(source != null ? source.get() : null);
		showValue();
	}

	// takes the typed text: an amount with a unit of the format's kind, or a bare amount in the current unit;
	// text that is no amount is replaced by the value shown before
	public void commit() {
		String text = getEditor().getText();
		Length<UnitOption> typed = format != null ? format.getUnitKind().parse(text, true) : null;
		double amount;
		if (typed != null) {
			amount = typed.doubleValue();
			// A length typed in another length unit is converted into the current one. 2 typed in
			// a unit of factor 1000 becomes 2000 in a unit of factor 1. Other units replace the
			// current unit and keep the amount.
			if (unit instanceof LengthUnit to && typed.getUnit() instanceof LengthUnit from) {
				amount = amount * from.getFactor() / to.getFactor();
			} else if (typed.getUnit() != null) {
				unit = typed.getUnit();
			}
		} else {
			try {
				// A bare number stays in the current unit. Unreadable text is replaced by the
				// value shown before.
				amount = Double.parseDouble(text.trim());
			} catch (NumberFormatException e) {
				showValue();
				return;
			}
		}
		// An unchanged amount only reformats the text and is not handed on.
		if (amount == ((Number) getValue()).doubleValue()) {
			showValue();
			return;
		}
		setValueAndCommit(amount);
	}

	private void setValueAndCommit(double amount) {
		updating = true;
		try {
			super.setValue(amount);
		} finally {
			updating = false;
		}
		showValue();
		target.accept(getCurrentValue());
	}

	private void showValue() {
		Length<UnitOption> current = getCurrentValue();
		// Without a format the bare number is shown, with no unit.
		getEditor().setText(format != null ? format.format(current, true) : Double.toString(current.doubleValue()));
	}
}
