package unnamed;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;

// the look every tree table of the program shares: alternate row shading, no grid, rows of the normal tree height
// (20 + 10, as PathChooserDialog's normal size), filling the viewport (GUESS: the original style values are not shown)
public final class TableStyler {
	/**
	 * There is one shared instance, and apply keeps no state, so any number of tables can use it.
	 */
	private static final TableStyler INSTANCE = new TableStyler();

	private TableStyler() {
	}

	public static TableStyler getInstance() {
		return INSTANCE;
	}

	public void apply(JXTreeTable table) {
		table.setHighlighters(HighlighterFactory.createSimpleStriping());
		table.setShowGrid(false, false);
		// Fixed at 30 pixels, so rows do not grow with the font.
		table.setRowHeight(30);
		table.setFillsViewportHeight(true);
	}
}
