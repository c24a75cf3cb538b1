package unnamed;

import org.jdesktop.swingx.plaf.LookAndFeelAddons;

// what a tree-table model needs before the first one is made: SwingX's look-and-feel addon (the tree table's UI
// defaults) installed for the current look and feel (GUESS: the original set-up is not shown)
public final class TreeModelSupport {
	private static volatile boolean prepared;

	private TreeModelSupport() {
	}

	public static void prepare() {
		if (!prepared) {
			LookAndFeelAddons.getAddon();
			prepared = true;
		}
	}
}
