package unnamed;

public class FirstColumn {
	public RowTableModel rowTableModel;
	public String text;
	public FirstColumn(RowTableModel rowTableModel, String text) {
		this.rowTableModel = rowTableModel;
		this.text = text;
	}
}
