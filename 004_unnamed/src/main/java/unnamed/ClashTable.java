package unnamed;

public class ClashTable {
	public Object primaryView;
	public Object secondaryView;
	public boolean autoCreateRowSorter;

	public void applySettings(Object value) {
	}

	public Object getPrimaryView() {
		return primaryView;
	}

	public Object getSecondaryView() {
		return secondaryView;
	}

	public void setAutoCreateRowSorter(boolean flag) {
		this.autoCreateRowSorter = flag;
	}
}
