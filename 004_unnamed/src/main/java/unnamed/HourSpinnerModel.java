package unnamed;

import javax.swing.SpinnerNumberModel;

/** The hour field of the date-time picker: 0 to 23, wrapping around at both ends. */
public class HourSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;

	public DateTimePickerDialog dateTimePickerDialog;

	public HourSpinnerModel(DateTimePickerDialog dateTimePickerDialog, int n) {
		super(n, 0, 23, 1);
		this.dateTimePickerDialog = dateTimePickerDialog;
	}

	@Override
	public Object getNextValue() {
		int value = getNumber().intValue();
		// Past 23 wraps to 0 where the base model would stop; a value above 23 also goes to 0.
		return value >= 23 ? 0 : value + 1;
	}

	@Override
	public Object getPreviousValue() {
		int value = getNumber().intValue();
		// Below 0 wraps to 23; a negative value also goes to 23.
		return value <= 0 ? 23 : value - 1;
	}
}
