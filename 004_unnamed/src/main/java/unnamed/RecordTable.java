package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

// the table of a project's records beside SceneDialog's view; setRecords gives it the project's table model
public class RecordTable extends JTable {
	/**
	 * Replaces the whole model. With default settings, JTable recreates its columns from the new
	 * one.
	 */
	public void setRecords(TableModel model) {
		setModel(model);
	}
}
