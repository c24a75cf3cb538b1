package unnamed;

import javax.swing.table.DefaultTableModel;

public class EntryTable2 {
	public KeyframeEditor keyframeEditor;
	public DefaultTableModel defaultTableModel;
	public EntryTable2(KeyframeEditor keyframeEditor, DefaultTableModel defaultTableModel) {
		this.keyframeEditor = keyframeEditor;
		this.defaultTableModel = defaultTableModel;
	}
}
