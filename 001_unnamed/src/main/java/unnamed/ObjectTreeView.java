package unnamed;

import java.util.ArrayList;

import org.jdesktop.swingx.JXTreeTable;

// the tree table of one object tab (MainWindow3): a row per object of its list (the model is built on the list's
// tree), columns from the tree model. The column settings, sort flag and index, panels, visibility, options and file panels are not read (GUESS: the original
// layout settings of the columns; their keys are hidden table strings)
public class ObjectTreeView extends JXTreeTable {
	private static final long serialVersionUID = 1L;

	public ObjectTreeView(ObjectList objects, FileTreeModel model, PropertyMap columnSettings, boolean sortable, int sortColumn,
			PropertyMap panels, PropertyMap visibility, ArrayList<String> options, PropertyMap filePanels) {
		super(model);
	}
}
