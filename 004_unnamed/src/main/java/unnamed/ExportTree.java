package unnamed;

public class ExportTree {
	public void add(DataSourceTransferable dataSourceTransferable) {
	}

	public void finish() {
	}
}
