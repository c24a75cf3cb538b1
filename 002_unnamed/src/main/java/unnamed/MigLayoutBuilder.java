package unnamed;

import net.miginfocom.swing.MigLayout;

public class MigLayoutBuilder {
	/**
	 * Constraints that are never set stay empty strings, which MigLayout takes as its defaults.
	 */
	private String layoutConstraints = "";
	private String columnConstraints = "";
	private String rowConstraints = "";

	public MigLayoutBuilder layoutConstraints(String constraints) {
		layoutConstraints = constraints;
		return this;
	}

	public MigLayoutBuilder columnConstraints(String constraints) {
		columnConstraints = constraints;
		return this;
	}

	public MigLayoutBuilder rowConstraints(String constraints) {
		rowConstraints = constraints;
		return this;
	}

	/**
	 * Each call builds a new layout from the current values, so the builder can be reused.
	 */
	public MigLayout build() {
		return new MigLayout(layoutConstraints, columnConstraints, rowConstraints);
	}
}
