package unnamed;

import net.miginfocom.swing.MigLayout;

// the MigLayout constraints of a dialog's content: its layout, column and row constraints (as GroupInfo keeps them)
public class ActionSpec extends GroupInfo {

	public ActionSpec(String layoutConstraints, String columnConstraints, String rowConstraints) {
		super(layoutConstraints, columnConstraints, rowConstraints);
	}

	/**
	 * Hands back whatever GroupInfo's build makes from the three kept constraint strings.
	 */
	public MigLayout createLayout() {
		return build();
	}
}
