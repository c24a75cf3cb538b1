/*
 * A panel over ClashPanelBase that shows a clash table with a filter panel above it and a toolbar
 * of four extra buttons. The constructor runs initialize, which builds components, listeners,
 * toolbar, view and layout in that order. refresh swaps out the view's component: it builds a new
 * page model, then a table and tree model read from it, and hands them to the view. All texts,
 * icon names, layout constraints and the path are read by index from labels, which the static
 * block fills.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import bibliothek.util.Path;


import java.awt.BorderLayout;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ExplorerPanel extends ClashPanelBase
{

	/**
	 * Page model over the application model, replaced and registered with AppContext on every
	 * rebuildContent. It is assigned nowhere else, so it stays null until rebuildContent first
	 * runs.
	 */
	private PageModel context;
	private static final Messages iconFont;

	private static final String label;
	
	/**
	 * Twenty entries from the static block, read by index below for icon lists, Messages keys,
	 * layout constraints, a log message and the panel path.
	 */
	private static final String[] labels;
    static {
        // Fills the array in two passes. The first pass starts with a 36-character chunk and key
        // 49. Once its data is used up, offset, key (37) and first chunk size (32) are reset for a
        // second string, and the loop stops after that pass. Within a pass, the character after
        // each chunk sets the next chunk's length. Every character is XORed with the key combined
        // with a mask cycling every seven positions.
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int limit = data.length();
        int chunkSize = 36;
        int offset = -1;
        int key = 49;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkSize).toCharArray();
            int index = 0;
            // the first character is decoded before the length is checked
            do {
                int mask;
                switch (index % 7) {
                  case 0:
                    mask = 60;
                    break;
                  case 1:
                    mask = 98;
                    break;
                  case 2:
                    mask = 80;
                    break;
                  case 3:
                    mask = 62;
                    break;
                  case 4:
                    mask = 76;
                    break;
                  case 5:
                    mask = 52;
                    break;
                  default:
                    mask = 22;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkSize;
            if (offset < limit) {
                chunkSize = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            limit = data.length();
            chunkSize = 32;
            offset = -1;
            key = 37;
            lastBlock = true;
        }
        labels = decoded;
        label = labels[6];
        iconFont = Messages.DEFAULT;
    }
	
	public ExplorerPanel(MainWindow3 builder, Path path, PropertyBag parent)
	{
		super(builder, path, parent);
		this.initialize(parent);
	}

	/**
	 * toolBar and view are assigned before initLayout runs, and the action offers are taken last.
	 * The toolbar comes from the final createToolBar below, so it always carries the four extra
	 * buttons.
	 */
	protected final void initialize(PropertyBag parent)
	{
		this.initComponents();
		this.initListeners();
		toolBar = createToolBar();
		view = createView(parent);
		initLayout();
		this.setActionOffers(createActionSource());
	}

	/**
	 * Replaces context first, because createTable reaches createModel, which builds its tree from
	 * context. The filter panel is given the column names and attached to the table. The view then
	 * receives a BorderLayout panel holding both, plus the table's primary and secondary views.
	 */
	private void rebuildContent()
	{
		AppContext manager = AppContext.getInstance();
		this.context = new PageModel(manager.getModel());
		manager.setPageModel(context);
		ClashTable table = createTable();
		configureTable(table);
		final String[] donelLabels = loadColumnNames();
		final FilterPanel2 cs = new FilterPanel2(AppContext4.getInstance(), donelLabels);
		cs.attach(table);
		JPanel ulp = new JPanel(new BorderLayout());
		addContent(table, cs, ulp);
		view.setContent(ulp, table.getPrimaryView(), null, table.getSecondaryView());
	}

	/**
	 * The filter panel goes under constraint labels[14] and the scrolled table under labels[8],
	 * both BorderLayout positions in p.
	 */
	protected void addContent(ClashTable table, FilterPanel2 cs, JPanel p)
	{
		String[] msgs = labels;
		p.add(cs, msgs[14]);
		JScrollPane sp = new JScrollPane(table);
		String s = msgs[8];
		p.add(sp, s);
	}

	/**
	 * The row sorter is switched on after the stored settings are applied.
	 */
	protected void configureTable(@ParamMemberTarget ClashTable table)
	{
		AppContext5.getInstance().install(table);
		table.applySettings(AppContext4.getInstance().getTableSettings());
		table.setAutoCreateRowSorter(true);
	}

	/**
	 * A non-null Defaults2.primaryName() wins over the filter items, which are fetched either way.
	 * Splitting on an empty pattern gives one entry per character, so "ab" yields {"a", "b"}.
	 */
	protected String[] loadColumnNames()
	{
		final String[] rawColumns = AppContext4.getInstance().getFilterItems();
		final String m = Defaults2.primaryName();
		if (m != null)
		{
			return m.split("");
		}
		return rawColumns;
	}

	/**
	 * The same column-name list from Settings5 is parsed into a string map and an int map, and
	 * also serves as the tree model's headers.
	 */
	protected ClashTable createTable()
	{
		final boolean filtered = Settings5.isAliasListEnabled();
		final int width = Settings5.getDuplicateCount();
		final List visibleColumns = Settings5.getInvalidEntries();
		final PropertyBag headersMap = Defaults2.primaryGroup();
		final String[] columnNames = Settings5.getMetadataFailedList();
		PropertyBag headerMap = ConfigParser.parseStringMap(columnNames);
		PropertyBag intHeaderMap = ConfigParser.parseIntMap(columnNames);
		ClashTreeModel model = createModel(columnNames);
		return new ClashTable(context, model, propertyBag, filtered, width,
				headerMap,
				intHeaderMap,
				visibleColumns, headersMap);
	}

	/**
	 * Resets DebugUtil, then wraps the tree built from context with the given headers and a
	 * TreeListener. context must already be set by rebuildContent.
	 */
	protected ClashTreeModel createModel(@ParamMemberTarget String[] headerLabels)
	{
		DebugUtil.reset();
		
		TreeNode3 ds = context.buildTree();
		ClashTreeModel ftm = new ClashTreeModel(ds, headerLabels);
		ftm.addTreeModelListener(new TreeListener());
		return ftm;
	}

	@Override
	protected java.nio.file.Path getPath()
	{
		// labels[18] is taken as a file-system path as it stands.
		return Paths.get(labels[18]);
	}

	@Override
	public String getName()
	{
		// Formats labels[17] with no arguments; getTitleText below does the same with labels[7].
		return Messages.format(labels[17], new Object[] {});
	}

	@Override
	public final String getTitleText()
	{
		return Messages.format(labels[7], new Object[] {});
	}

	@Override
	protected final JToolBar createToolBar()
	{
		// Buttons appear after the base toolbar's items and a separator, in this order: new, save,
		// clash toggle, filter.
		JToolBar tb = super.createToolBar();
		tb.add(new JToolBar.Separator());
		addNewButton(tb);
		addSaveButton(tb);
		addClashToggle(tb);
		addFilterButton(tb);
		return tb;
	}

	/**
	 * The icon list holds labels[2] then labels[16], and the toggle's starting selection mirrors
	 * ViewOption.CLASHES at the time of the call.
	 */
	public void addClashToggle(JToolBar tb)
	{
		ShowClashesAction action = new ShowClashesAction(this, null);
		List iconList = ButtonFactory.loadIcons(new String[] {labels[2], labels[16]});
		Messages messages = new Messages(labels[9]);
		final JToggleButton tb2 = ButtonFactory.createToggleButton(Messages.DEFAULT, iconList, labels[15], null,
				action, messages, 32);
		tb.add(tb2);
		tb2.setSelected(ViewOption.CLASHES.isEnabled());
	}

	/**
	 * The button shows no text, only the labels[3] icon, and triggers a ShowOptionsAction bound to
	 * this panel.
	 */
	public void addNewButton(JToolBar tb)
	{
		ShowOptionsAction action = new ShowOptionsAction(this, null);
		Messages messages = new Messages(labels[19]);
		List iconList = ButtonFactory.loadIcons(new String[] {labels[3]});
		tb.add(ButtonFactory.createButton(iconFont, iconList, "", null,
				action, messages, 32));
	}

	/**
	 * Created with no action; its behaviour comes from attachListener, which a subclass can
	 * override.
	 */
	public void addSaveButton(JToolBar tb)
	{
		
		Messages fileId = new Messages(labels[0]);
		List iconList = ButtonFactory.loadIcons(new String[] {labels[5]});
		final JButton saveb = ButtonFactory.createButton(iconFont, iconList, "", null,
				null, fileId, 32);
		attachListener(saveb);
		tb.add(saveb);
	}

	protected void attachListener(JButton saveb)
	{
		// The action is given the button itself, the current ActionContext and labels[1].
		RefreshAllItemsAction2 act = new RefreshAllItemsAction2(this, ActionContext.current(), labels[1], saveb);
		saveb.addActionListener(act);
	}

	/**
	 * Unlike the other buttons, this one has text (labels[13]), is added with constraint
	 * labels[12], and acts on the content panel rather than on this panel.
	 */
	public void addFilterButton(JToolBar tb)
	{
		List iconList = ButtonFactory.loadIcons(new String[] {labels[10]});
		Messages fileId = new Messages(labels[4]);
		ApplyOptionsAction action = new ApplyOptionsAction(getContentPanel(), null);
		final JButton filterb = ButtonFactory.createButton(iconFont, iconList, labels[13], null, action, fileId, 32);
		tb.add(filterb, labels[12]);
	}

	public void refresh()
	{
		// A pending view is only logged as an error; the rebuild goes ahead anyway.
		if (view.getPending() != null)
		{
			Log.logger.error(labels[11]);
		}
		// Only index 1 is removed, and the new view component goes back at index 1. Index 0 stays
		// put, and repeated refreshes replace the view rather than stacking it.
		if (this.getContentPanel().getComponentCount() > 1)
		{
			this.getContentPanel().remove(1);
		}
		rebuildContent();
		view.rebuild();
		this.getContentPanel().add(view.getComponent(), 1);
	}
}
