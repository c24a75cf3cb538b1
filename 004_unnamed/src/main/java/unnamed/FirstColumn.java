package unnamed;

// The key of a row table's first column, named by the table.
public class FirstColumn implements PropertyKey3 {
	public RowTableModel rowTableModel;
	public String text;

	public FirstColumn(RowTableModel rowTableModel, String text) {
		this.rowTableModel = rowTableModel;
		this.text = text;
	}

	@Override
	public String toString() {
		// Prints as the given text; a null text yields null.
		return text;
	}
}
