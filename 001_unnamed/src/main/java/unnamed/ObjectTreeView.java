package unnamed;

import java.util.ArrayList;

import org.jdesktop.swingx.JXTreeTable;

// the tree table of one object tab (MainWindow3): a row per object of its list (the model is built on the list's
// tree), columns from the tree model. The column settings, sort flag and index, panels, visibility, options and file panels are not read (GUESS: the original
// layout settings of the columns; their keys are hidden table strings)
public class ObjectTreeView extends JXTreeTable implements ItemEventListener {
	private static final long serialVersionUID = 1L;

	private final ObjectList objects;
	private PropertyMap settings;

	public ObjectTreeView(ObjectList objects, FileTreeModel model, PropertyMap columnSettings, boolean sortable, int sortColumn,
			PropertyMap panels, PropertyMap visibility, ArrayList<PropertyBag> options, PropertyMap filePanels) {
		super(model);
		this.objects = objects;
	}

	public void setSettings(PropertyMap settings) {
		this.settings = settings;
	}

	// the column chooser's filter (ColumnChooser.notifyFilterChanged: the condition is the holder's value) keeps the objects it matches
	@Override
	public void onOpen(ItemHolder holder) {
		ConditionNode2 condition = null;
		if (holder != null && holder.getItem() != null) {
			// When several values are conditions, the last one the iteration yields is the one
			// applied.
			for (Object value : holder.getItem().values()) {
				if (value instanceof ConditionNode2 node)
					condition = node;
			}
		}
		// With no condition found, including a null holder or a null item, the search is cleared
		// rather than kept from an earlier open.
		objects.setSearch(condition == null ? null : condition::matches);
	}

	@Override
	public void onClose(ItemHolder holder) {
		// Closing drops the filter whatever the holder carries, so the list shows every object
		// again.
		objects.setSearch(null);
	}
}
