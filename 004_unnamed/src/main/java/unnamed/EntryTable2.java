package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

// the keyframe editor's table of entries, one row each over the editor's model (GUESS: rows are changed through the editor's
// panel, not typed into the table)
public class EntryTable2 extends JTable {
	private static final long serialVersionUID = 1L;

	public KeyframeEditor keyframeEditor;
	public DefaultTableModel defaultTableModel;

	public EntryTable2(KeyframeEditor keyframeEditor, DefaultTableModel defaultTableModel) {
		super(defaultTableModel);
		this.keyframeEditor = keyframeEditor;
		this.defaultTableModel = defaultTableModel;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The table fills the viewport, so clicks below the last row still reach it.
		setFillsViewportHeight(true);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Always false, overriding the model's default, so no cell can be typed into.
		return false;
	}
}
