package unnamed;

// The key of a row table's second column, named by the table.
public class SecondColumn implements PropertyKey3 {
	public RowTableModel rowTableModel;
	public String text;

	public SecondColumn(RowTableModel rowTableModel, String text) {
		this.rowTableModel = rowTableModel;
		this.text = text;
	}

	@Override
	public String toString() {
		// A table header or list that shows this key shows the given text.
		return text;
	}
}
