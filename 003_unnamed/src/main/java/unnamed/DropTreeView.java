package unnamed;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

// the scene table the session hands to the scene viewer: a table the viewer sorts, filters and scrolls
public class DropTreeView extends JTable implements ValueListener {
	// the document the table shows
	private Document3 content;

	// the table shows the document: it is kept and the rows are told they changed (GUESS)
	public void setContent(Document3 content) {
		this.content = content;
		if (getModel() instanceof AbstractTableModel model) {
			model.fireTableDataChanged();
		}
	}
}
