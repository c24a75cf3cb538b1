package unnamed;

public class HourSpinnerModel {
	public DateTimePickerDialog dateTimePickerDialog;
	public int n;
	public HourSpinnerModel(DateTimePickerDialog dateTimePickerDialog, int n) {
		this.dateTimePickerDialog = dateTimePickerDialog;
		this.n = n;
	}
}
