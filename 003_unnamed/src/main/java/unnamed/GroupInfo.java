package unnamed;

import java.awt.LayoutManager;

import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * layout, columns, rows and withValue return new specs and leave this one unchanged. None of the
 * constructors copies state, so a derived spec starts ENABLED.
 */
public class GroupInfo {
	private final String layoutConstraints;
	private final String columnConstraints;
	private final String rowConstraints;
	// the state a field built from this spec is in (GUESS: enabled unless set)
	public ItemState state = ItemState.ENABLED;

	public GroupInfo() {
		this("", "", "");
	}

	public GroupInfo(String layoutConstraints, String columnConstraints, String rowConstraints) {
		this.layoutConstraints = layoutConstraints;
		this.columnConstraints = columnConstraints;
		this.rowConstraints = rowConstraints;
	}

	public GroupInfo(GroupInfo other) {
		this(other.layoutConstraints, other.columnConstraints, other.rowConstraints);
	}

	// one more layout constraint over these; MigLayout lets a later one win
	public GroupInfo withValue(String constraint) {
		// For example, "insets 0" with "wrap 2" becomes "insets 0, wrap 2".
		return layout(layoutConstraints.isEmpty() ? constraint : layoutConstraints + ", " + constraint);
	}

	// a text field shown for this spec takes its state: enabled unless the spec is disabled (GUESS)
	public void configure(JTextField field) {
		field.setEnabled(state != ItemState.DISABLED);
	}

	public MigLayout build() {
		// Returns a new MigLayout on every call, so each container gets its own.
		return new MigLayout(layoutConstraints, columnConstraints, rowConstraints);
	}

	public LayoutManager getLayout() {
		return build();
	}

	public GroupInfo layout(String constraints) {
		return new GroupInfo(constraints, columnConstraints, rowConstraints);
	}

	public GroupInfo columns(String constraints) {
		return new GroupInfo(layoutConstraints, constraints, rowConstraints);
	}

	public GroupInfo rows(String constraints) {
		return new GroupInfo(layoutConstraints, columnConstraints, constraints);
	}
}
