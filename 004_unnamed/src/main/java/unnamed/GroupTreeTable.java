package unnamed;

public class GroupTreeTable {
	public int columnIndex;
	public Object columnModel;
	public boolean autoCreateRowSorter;

	public int getColumnIndex() {
		return columnIndex;
	}

	public Object getColumnModel() {
		return columnModel;
	}

	public void setAutoCreateRowSorter(boolean flag) {
		this.autoCreateRowSorter = flag;
	}
}
