package unnamed;

import net.miginfocom.swing.MigLayout;

public class GroupInfo {
	private final String layoutConstraints;
	private final String columnConstraints;
	private final String rowConstraints;

	public GroupInfo() {
		this("", "", "");
	}

	public GroupInfo(String layoutConstraints, String columnConstraints, String rowConstraints) {
		this.layoutConstraints = layoutConstraints;
		this.columnConstraints = columnConstraints;
		this.rowConstraints = rowConstraints;
	}

	public MigLayout build() {
		return new MigLayout(layoutConstraints, columnConstraints, rowConstraints);
	}
}
