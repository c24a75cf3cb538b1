/*
 * Builds a Swing panel showing a clash table next to a filter panel, with a toolbar of filter,
 * action, clash-toggle and save buttons. The constructor runs init, which creates the toolbar and
 * view. The table is not built there: refresh swaps the content panel's second child for a freshly
 * built view. Each rebuild creates a new PageModel, publishes it to AppContext and only then
 * builds the table and tree model from it. Display strings and layout constraints come from a
 * static string table filled once at class load, and the last constructed panel is kept in a
 * static field.
 */
package unnamed;

import annotations.NotNull;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

@SuppressWarnings("serial")
public class ClashPanel extends ClashPanelBase {

	private static final String keyName;
	/**
	 * Shared label passed as the first argument to the filter, action and save buttons.
	 */
	private static final Messages ctrlButton;
	private static final String[] strings;
	/**
	 * Set only by rebuildView, so it stays null until the first refresh.
	 */
	private PageModel rowModel;

	static {
		String[] decoded = new String[20];
		// The first call fills slots from 0 and returns the next free slot, so the second call
		// appends right after it.
		int count = decode("", '"', 109, decoded, 0);
		decode("", '$', 116, decoded, count);
		strings = decoded;
		keyName = strings[11];
		ctrlButton = Messages.EMPTY;
	}

	// Decodes a blob of length-prefixed chunks into the target array, starting at count.
	private static int decode(String blob, char firstLength, int key, String[] target, int count) {
		int length = blob.length();
		char chunkLength = firstLength;
		// pos starts at -1 so the first increment lands on index 0; the first chunk's length comes
		// from firstLength, not from the blob.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// Each char is XORed with key combined with one of seven masks picked by its
				// position mod 7, so the eighth char reuses the first mask.
				switch (j % 7) {
				case 0:
					mask = 23;
					break;
				case 1:
					mask = 105;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 104;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 9;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			target[count++] = new String(chars).intern();
			// After a chunk, pos points at the char holding the next chunk's length and the next
			// pos++ steps past it: a first chunk of length 3 spans 0..2, the next length is read
			// at 3 and that chunk starts at 4.
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = blob.charAt(pos);
		}
	}

	/**
	 * Overwritten by every constructor, so it tracks the most recently constructed panel.
	 */
	private static ClashPanel current;

	public ClashPanel(MainWindow3 prnt, Path root, PropertyBag props) {
		super(prnt, root, props);
		init(props);
		current = this;
	}

	// the panel opened last; null before one is open
	public static ClashPanel current() {
		return current;
	}

	/**
	 * Order matters: toolBar and view are both assigned before initLayout runs, and the action
	 * source is set last.
	 */
	protected final void init(PropertyBag props) {
		initComponents();
		initListeners();
		this.toolBar = createToolBar();
		this.view = createView(props);
		initLayout();
		setActionOffers(createActionSource());
	}

	private void rebuildView() {
		AppContext app = AppContext.getInstance();
		// rowModel must be assigned before createTable, because both createTable and
		// createTreeModel read it.
		this.rowModel = new PageModel(app.getModel());
		app.setPageModel(this.rowModel);

		ClashTable table = createTable();
		configureTable(table);

		String[] items = loadItems();
		FilterPanel2 filterPanel = new FilterPanel2(AppContext4.getInstance(), items);
		filterPanel.attach(table);

		JPanel panel = new JPanel(new BorderLayout());
		layoutPanel(table, filterPanel, panel);
		this.view.setContent(panel, table.getPrimaryView(), null, table.getSecondaryView());
	}

	protected void layoutPanel(ClashTable table, FilterPanel2 filterPanel, JPanel panel) {
		// Both BorderLayout constraints come from the string table; subclasses can override this
		// to place the two parts differently.
		panel.add(filterPanel, strings[16]);
		panel.add(new JScrollPane(table), strings[2]);
	}

	protected void configureTable(@NotNull ClashTable table) {
		AppContext3.getInstance().register(table);
		table.applySettings(AppContext4.getInstance().getTableSettings());
		table.setAutoCreateRowSorter(true);
	}

	protected String[] loadItems() {
		String[] items = AppContext4.getInstance().getFilterItems();
		// A non-null token replaces the default items entirely rather than adding to them.
		String override = Settings7.getToken();
		if (override != null) {
			items = override.split("");
		}
		return items;
	}

	protected ClashTable createTable() {
		boolean snap = Settings7.isActive();
		int minRow = Settings7.getTimeout();
		List cols = Settings7.getEntries();
		PropertyBag sortMap = Settings7.getSubSettings();

		String[] columnKeys = Settings7.getAliases();
		// The same column keys feed the string map, the integer map and the tree model.
		PropertyBag strs = ConfigParser.parseStringMap(columnKeys);
		PropertyBag ints = ConfigParser.parseIntMap(columnKeys);

		ClashTreeModel treeModel = createTreeModel(columnKeys);
		return new ClashTable(this.rowModel, treeModel, this.propertyBag, snap, minRow, strs, ints, cols, sortMap);
	}

	protected ClashTreeModel createTreeModel(@NotNull String[] columnKeys) {
		// Flags are initialized before the tree is built from rowModel.
		DebugFlags.initialize();
		TreeNode3 tree = this.rowModel.buildTree();
		ClashTreeModel treeModel = new ClashTreeModel(tree, columnKeys);
		treeModel.addTreeModelListener(new ClashTreeListener());
		return treeModel;
	}

	@Override
	protected java.nio.file.Path getPath() {
		String temp = strings[7];
		return Paths.get(temp);
	}

	@Override
	public String getName() {
		return Messages.format(strings[4], new Object[0]);
	}

	@Override
	public final String getTitleText() {
		return Messages.format(strings[6], new Object[0]);
	}

	@Override
	protected final JToolBar createToolBar() {
		// The new buttons follow the base toolbar's own items and a separator, in the order of the
		// calls below.
		JToolBar bar = super.createToolBar();
		bar.add(new JToolBar.Separator());
		addFilterButton(bar);
		addActionButton(bar);
		addClashToggle(bar);
		addSaveButton(bar);
		return bar;
	}

	public void addClashToggle(JToolBar bar) {
		ShowClashesAction action = new ShowClashesAction(this, null);

		List list = ButtonFactory.listOf(new String[] { strings[5], strings[9] });
		Messages tShow = new Messages(strings[14]);

		Messages message = Messages.EMPTY;
		String keyActionCommand = strings[19];
		// 32 is the same value passed as the last argument to every button this class creates.
		int keyDoWork = 32;

		JToggleButton showClashes = ButtonFactory.createToggleButton(message, list, keyActionCommand, null, action, tShow, keyDoWork);

		bar.add(showClashes);
		// The button is added first, then its selection is set to match the current CLASHES
		// option.
		showClashes.setSelected(ViewOption.CLASHES.isEnabled());
	}

	public void addFilterButton(JToolBar bar) {
		EnableJxAction enableJxAction = new EnableJxAction(this, null);
		Messages trnsTiltBarSrch = new Messages(strings[0]);
		List objecClashSearchlist1 = ButtonFactory.listOf(new String[] { strings[3] });
		bar.add(ButtonFactory.createButton(ctrlButton, objecClashSearchlist1, "", null, enableJxAction, trnsTiltBarSrch, 32));
	}

	public void addActionButton(JToolBar bar) {
		Messages trnsRRRRR = new Messages(strings[18]);
		List intrnlInputList = ButtonFactory.listOf(new String[] { strings[17] });
		// No action is given here; the button gets its behaviour only from the listener added by
		// addButtonListener.
		JButton btn = ButtonFactory.createButton(ctrlButton, intrnlInputList, "", null, null, trnsRRRRR, 32);
		addButtonListener(btn);
		bar.add(btn);
	}

	protected void addButtonListener(JButton btn) {
		// Overridable hook; the adapter receives this panel, the current project, a string from
		// the table and the button itself.
		btn.addActionListener(new ActionListenerAdapter(this, Project.getCurrent(), strings[1], btn));
	}

	public void addSaveButton(JToolBar bar) {
		List Listcipylst = ButtonFactory.listOf(new String[] { strings[15] });
		Messages exportMessage = new Messages(strings[8]);
		ApplyJxAction action = new ApplyJxAction(this, null);
		// Unlike the other buttons, this one gets an action command from the table and is added to
		// the toolbar with a constraint.
		bar.add(ButtonFactory.createButton(ctrlButton, Listcipylst, strings[12], null, action, exportMessage, 32), strings[13]);
	}

	public void refresh() {
		// A pending view is only logged as an error; the rebuild still goes ahead.
		if (this.view.getPending() != null) {
			Log.logger.error(strings[10]);
		}

		// Slot 0 of the content panel is kept and slot 1 holds the previous view; the count check
		// skips removal when only one child exists.
		if (getContentPanel().getComponentCount() > 1) {
			getContentPanel().remove(1);
		}

		rebuildView();
		this.view.rebuild();
		// Inserting at index 1 puts the new view back in the slot just cleared.
		getContentPanel().add(this.view.getComponent(), 1);
	}

}
