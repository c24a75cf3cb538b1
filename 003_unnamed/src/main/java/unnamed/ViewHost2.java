package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

// one tab of the object tables (MainWindow7), the twin of 002's Host2: the objects the bus hands it that pass its
// filter, the value tree its table is filled from (a row per object), and that table
public class ViewHost2 extends BusListener {
	/**
	 * A null filter lets the bus hand over every object.
	 */
	private final EventBus app;
	private final Predicate<BaseObject> filter;
	private final List<BaseObject> objects = new ArrayList<>();
	private final ValueTreeNode root = new ValueTreeNode();
	private NodeFactory nodeFactory;
	// the table the tab shows (MainWindow7's ResultTable); repainted when it is a component
	private Object table;

	/**
	 * The window argument is not stored.
	 */
	public ViewHost2(EventBus app, MainWindow7 window, Predicate<BaseObject> filter) {
		this.app = app;
		this.filter = filter;
	}

	public EventBus getContext() {
		return app;
	}

	// the project's item tree the tab belongs to
	public void setNodeFactory(NodeFactory nodeFactory) {
		this.nodeFactory = nodeFactory;
	}

	public ValueTreeNode getRootNode() {
		return root;
	}

	public void setResultTable(Object table) {
		this.table = table;
	}

	// the object picked from the tab's menu becomes the session's selection
	public void select(BaseObject object) {
		Session2.getInstance().select(object);
	}

	// the pane the menus show objects in: the tab itself (no other pane type exists)
	public ViewHost2 getPane() {
		return this;
	}

	// the tab shows the given objects in place of those the bus handed it
	public void show(List<BaseObject> shown) {
		objects.clear();
		objects.addAll(shown);
		rebuild();
	}

	public void show(BaseObject object) {
		// List.of rejects null, so a null object throws NullPointerException here.
		show(List.of(object));
	}

	public void forEach(Consumer<BaseObject> action) {
		// This iterates over a copy, so the action may call show or onObject without a
		// ConcurrentModificationException.
		new ArrayList<>(objects).forEach(action);
	}

	// an object posted on the bus joins the tab when the filter takes it
	public void onObject(BaseObject object) {
		// An object already shown is not added twice, and the rows are rebuilt only when one is
		// added.
		if ((filter == null || filter.test(object)) && !objects.contains(object)) {
			objects.add(object);
			rebuild();
		}
	}

	// a removed object leaves the tab; any other change shows the object's values again
	public void onChange(ChangeType type, BaseObject object) {
		if (type == ChangeType.ITEM_REMOVED || type == ChangeType.ITEM_DELETED) {
			// The remove reports false for an object the tab never showed, so no rebuild happens
			// then.
			if (objects.remove(object)) {
				rebuild();
			}
		} else if (objects.contains(object)) {
			rebuild();
		} else {
			// A changed object that is not shown yet goes through the filter as if it had just
			// been posted.
			onObject(object);
		}
	}

	// the rows in the root node are refilled in place, as the table's model holds the root
	private void rebuild() {
		root.getChildren().clear();
		for (BaseObject object : objects) {
			ValueTreeNode row = new ValueTreeNode();
			row.addValue(new NodeValue(object));
			root.addChild(row);
		}
		// A table that is not an AWT component gets its rows refilled but is not repainted.
		if (table instanceof Component component) {
			component.repaint();
		}
	}
}
