package unnamed;

import java.util.Objects;

import javax.swing.AbstractSpinnerModel;

/**
 * <p>Spinner model holding the Measure&lt;Flag&gt; a ValueSpinner edits; steps follow the spinner's selected digit.</p>
 */
public class MeasureSpinnerModel extends AbstractSpinnerModel {
	private final ValueSpinner spinner;
	Measure<Flag> value;
	private MeasureSpinnerModel snapshot;

	public MeasureSpinnerModel(ValueSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public Measure<Flag> getValue() {
		return value;
	}

	@Override
	public void setValue(Object newValue) {
		Measure<Flag> measure = Measure.fromValue(newValue);
		// Only a real change fires, so setting an equal measure again notifies no one.
		if (!Objects.equals(measure, value)) {
			value = measure;
			fireStateChanged();
		}
	}

	@Override
	public Object getNextValue() {
		// A null value gives null, which ends spinning; otherwise the unit is kept from the
		// current value.
		return value == null ? null : toValue(value.doubleValue() + spinner.getStepSize());
	}

	@Override
	public Object getPreviousValue() {
		return value == null ? null : toValue(value.doubleValue() - spinner.getStepSize());
	}

	/**
	 * @return a measure of the given amount in the unit of the current value
	 */
	Measure<Flag> toValue(double d) {
		return new Measure<>(value != null ? value.getUnit() : null, d);
	}

	/**
	 * Changes the value by a number of steps of the spinner's step size, as a user edit
	 */
	void step(double steps) {
		if (value != null) {
			spinner.applyDoubleValue(value.doubleValue() + steps * spinner.getStepSize());
		}
	}

	/**
	 * Keeps the current value, to be restored when an edit is cancelled
	 */
	void takeSnapshot() {
		// A fresh model that shares the spinner and holds the same value reference.
		snapshot = new MeasureSpinnerModel(spinner);
		snapshot.value = value;
	}

	/**
	 * @return the model as it was when editing started (the current state when no edit started)
	 */
	MeasureSpinnerModel getSnapshot() {
		if (snapshot == null) {
			takeSnapshot();
		}
		return snapshot;
	}
}
