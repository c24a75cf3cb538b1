package unnamed;

import javax.swing.SpinnerNumberModel;

/** The minute field of the date-time picker: 0 to 59, wrapping around at both ends. */
public class MinuteSpinnerModel extends SpinnerNumberModel {
	private static final long serialVersionUID = 1L;

	public DateTimePickerDialog dateTimePickerDialog;

	public MinuteSpinnerModel(DateTimePickerDialog dateTimePickerDialog, int n) {
		super(n, 0, 59, 1);
		this.dateTimePickerDialog = dateTimePickerDialog;
	}

	@Override
	public Object getNextValue() {
		int value = getNumber().intValue();
		// SpinnerNumberModel would return null past the bound; here 59 steps to 0 instead.
		return value >= 59 ? 0 : value + 1;
	}

	@Override
	public Object getPreviousValue() {
		int value = getNumber().intValue();
		// Likewise, 0 steps back to 59.
		return value <= 0 ? 59 : value - 1;
	}
}
