package unnamed;

// MainFrame2's result tree (the twin of MainWindow3's ObjectList): a data source with a node per change registered
// with the active context, the frame it serves, the settings applied to it and the table it fills
public class NodeController {
	private final AppContext3 context;
	private final DataSource root = new DataSource();
	private MainFrame2 frame;
	private AppSettings2 settings;
	private ResultTable2 table;

	public NodeController(AppContext3 context, MainFrame2 frame) {
		this.context = context;
		this.frame = frame;
	}

	/**
	 * Switching frames rebuilds the nodes at once.
	 */
	public void attach(MainFrame2 frame) {
		this.frame = frame;
		refresh();
	}

	public void applySettings(AppSettings2 settings) {
		this.settings = settings;
	}

	// the nodes taken again from the changes registered with the context (GUESS: the frame shows those)
	public void refresh() {
		// Every old node is removed before the rebuild, so repeated refreshes never duplicate
		// nodes.
		while (root.getChildCount() > 0) {
			root.remove(0);
		}
		// Only Change entries become nodes; anything else the window manager yields is skipped.
		for (Object o : AppContext3.getWindowManager()) {
			if (o instanceof Change change) {
				DataSource node = new DataSource();
				node.setUserObject(change);
				root.addChild(node);
			}
		}
		// The table is optional: before setTable nothing is repainted.
		if (table != null) {
			table.repaint();
		}
	}

	public DataSource getDataSource() {
		return root;
	}

	public void setTable(ResultTable2 table) {
		this.table = table;
	}
}
