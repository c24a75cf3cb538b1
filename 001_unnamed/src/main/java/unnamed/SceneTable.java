package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

// the table of a scene dialog's items: it shows the rows of the source the context gives it; the column chooser beside it
// tells it of its filter (ItemEventListener)
public class SceneTable extends JTable implements ItemEventListener {
	private static final long serialVersionUID = 1L;

	public void setSource(TableModel source) {
		// The whole model is swapped, so rows shown before come from the old source no longer.
		setModel(source);
	}
}
