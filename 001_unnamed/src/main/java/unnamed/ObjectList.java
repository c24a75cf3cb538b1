package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

// one tab of the main window's object tables (MainWindow3; the twin of 003 ViewHost2): the design objects registered
// with the project that pass the tab's filter, the tree its table is filled from (a node per object), and that table
public class ObjectList implements EventSubscriber {
	private final AppContext3 project;
	private final Predicate<DesignObject> filter;
	private Predicate<DesignObject> search;
	private final List<DesignObject> objects = new ArrayList<>();
	private final DataSource root = new DataSource();
	private ObjectTreeView table;

	public ObjectList(AppContext3 project, MainWindow3 window, Predicate<DesignObject> filter) {
		this.project = project;
		this.filter = filter;
	}

	// the objects taken again from those registered with the project; the layer is not read (GUESS: objects are
	// registered with the project, not kept by a layer)
	public void refresh(CellHolder layer) {
		// Rebuilt from scratch, so objects no longer passing drop out; a null filter or search
		// lets every object through.
		objects.clear();
		for (Object o : AppContext3.getWindowManager()) {
			if (o instanceof DesignObject object && (filter == null || filter.test(object)) && (search == null || search.test(object))) {
				objects.add(object);
			}
		}
		// The tree's children are replaced in the order of the list, one node per object.
		while (root.getChildCount() > 0) {
			root.remove(0);
		}
		for (DesignObject object : objects) {
			DataSource node = new DataSource();
			node.setUserObject(object);
			root.addChild(node);
		}
		// Before a table is set the tree is still rebuilt, only not repainted.
		if (table != null) {
			table.repaint();
		}
	}

	// the column chooser's filter on top of the tab's own (none: every object of the tab)
	public void setSearch(Predicate<DesignObject> search) {
		this.search = search;
		// Null is fine here since the layer is not read.
		refresh(null);
	}

	public DataSource getDataSource() {
		return root;
	}

	public void setTable(ObjectTreeView table) {
		this.table = table;
	}

	public void forEach(Consumer<DesignObject> action) {
		objects.forEach(action);
	}
}
