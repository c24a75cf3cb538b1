/*
 * Builds a view holding a filter panel above a tree table, plus a toolbar with search, export,
 * clash toggle and filter buttons. The constructor runs initialize, which creates components,
 * listeners, the toolbar, the view and the layout in that order. The table is built by buildPanel,
 * called from refresh: it makes and registers a fresh ViewerManager, builds the tree model and
 * table from Settings5 values, attaches the filter panel and hands the result to the view. Labels,
 * paths and layout constraints come from a STRINGS table filled in the static block.
 */
package unnamed;

import annotations.NonNull;

import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;


/**
 * View showing a filterable tree table together with its toolbar.
 */
public class TreeTableView extends ClashPanelBase {
    /**
     * Taken from STRINGS[16], so it is assigned only after the table is filled.
     */
    private static final String KEY;
    private static final Messages MESSAGES;
    /**
     * Replaced by a new instance on every buildPanel call; createTable and createTreeModel read
     * it, so they must run after it is set.
     */
    private ViewerManager viewerManager;
    /**
     * The settings given to the constructor, passed on to each BusyTreeRenderer.
     */
    private final SettingsStore viewContext;
    private static final String[] STRINGS;

    // Decodes the string table from two encoded blocks
    static {
        // Twenty slots filled from two blocks, the first decoded with key 105 and the second with
        // key 68; the indices used elsewhere depend on this order.
        String[] strings = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '$';
        int offset = -1;
        while (true) {
            offset++;
            // Chunks are laid out as a length character followed by the text; the leading offset++
            // skips that length character.
            strings[count++] = decode(data.substring(offset, offset + chunkLength), 105);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\u001e';
        offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(data.substring(offset, offset + chunkLength), 68);
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = strings;
        KEY = STRINGS[16];
        MESSAGES = Messages.DEFAULT;
    }

    /**
     * The per-position mask table is fixed, and the key argument lets each block XOR with a
     * different value.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 113;
                    break;
            }
            // At position 0 the mask is 115, so key 105 gives 105 ^ 115 = 26 and key 68 gives 68 ^
            // 115 = 55.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    public TreeTableView(Context2 context, Path path,
            SettingsStore settings) {
        // The superclass receives only the path, with null for its other two arguments.
        super(null, path, null);
        this.viewContext = settings;
        initialize(settings);
    }

    /**
     * Being final, subclasses cannot override this sequence; the toolbar is built before
     * createView, and the action offers are set last.
     */
    protected final void initialize(final SettingsStore settings) {
        initComponents();
        initListeners();
        toolBar = createToolBar();
        view = createView(propertyBag);
        initLayout();
        setActionOffers(createActionSource());
    }

    /**
     * Construct the main data-viewing panel
     */
    private void buildPanel() {
        final ServiceRegistry registry = ServiceRegistry.getInstance();

        // A new manager is created and registered each time, before createTable, which reads it.
        viewerManager = new ViewerManager(registry.getDataStore());

        registry.register(viewerManager);
        final BusyTreeRenderer table = createTable();

        configureTable(table);
        String[] items = getItemNames();

        // Item names come from getItemNames, which a subclass may override.
        FilterSearchPanel filterPanel = new FilterSearchPanel(AppContext3.getInstance(),
                items);
        filterPanel.attachTable(table);

        JPanel mainPanel = new JPanel(new BorderLayout());
        addComponents(table, filterPanel, mainPanel);
        // The view receives the table's display name and description along with the panel.
        view.setContent(mainPanel, table.getDisplayName(), null,
                table.getDescription());
    }

    protected void addComponents(final BusyTreeRenderer table,
            final FilterSearchPanel filterPanel, final JPanel mainPanel) {
        // Both constraints come from STRINGS, so placement inside the BorderLayout depends on
        // those entries.
        mainPanel.add(filterPanel, STRINGS[13]);
        mainPanel.add(new JScrollPane(table), STRINGS[12]);
    }

    protected void configureTable(@NonNull final BusyTreeRenderer table) {
        TableStyler.getInstance().apply(table);
        // The reset runs after styling and before the row sorter is turned on.
        table.onReset(new UpdateEvent(true));
        table.setAutoCreateRowSorter(true);
    }

    protected String[] getItemNames() {
        String[] itemNames = AppContext4.getInstance().getFilterItems();
        // A non-null configured value replaces the application's filter items entirely; null keeps
        // them.
        String configNames = Settings5.getConfiguredItems();

        if (configNames != null) {
            itemNames = configNames.split("");

        }

        return itemNames;
    }

    protected BusyTreeRenderer createTable() {
        boolean aliasListEnabled = Settings5.isAliasListEnabled();

        int duplicateCount = Settings5.getDuplicateCount();

        List invalidEntries = Settings5.getInvalidEntries();
        SettingsStore actions = Settings5.getActions();
        final String[] metadataFailedList = Settings5.getMetadataFailedList();
        // The same list is parsed twice, into an object map and an int map, and also serves as the
        // tree model's columns.
        SettingsStore indexCache = PropertyParser.parseObjectMap(
                metadataFailedList);
        SettingsStore linkIdCache = PropertyParser.parseIntMap(
                metadataFailedList);
        FilteredTreeTableModel model = createTreeModel(metadataFailedList);

        return new BusyTreeRenderer(viewerManager, model, viewContext, aliasListEnabled,
                duplicateCount, indexCache, linkIdCache, invalidEntries,
                actions);
    }

    protected FilteredTreeTableModel createTreeModel(
            @NonNull final String[] columns) {
        // Called before the tree is created from the viewer manager.
        TreeModelSupport.prepare();
        final TreeNode3 treeNode = viewerManager.createTree();
        FilteredTreeTableModel model = new FilteredTreeTableModel(treeNode,
                columns);
        // Each model gets its own new TreeListener, and refresh builds a new model each time.
        model.addTreeModelListener(new TreeListener());

        return model;
    }

    @Override
    protected java.nio.file.Path getPath() {
        // The path is fixed by STRINGS[15].
        return Paths.get(STRINGS[15]);
    }

    @Override
    public String getName() {
        return Messages.format(STRINGS[2], new Object[0]);
    }

    @Override
    public final String getTitleText() {
        return Messages.format(STRINGS[9], new Object[0]);
    }

    @Override
    protected final JToolBar createToolBar() {
        final JToolBar toolBar = super.createToolBar();

        // Add toolbar items
        toolBar.add(new JToolBar.Separator());
        // Buttons follow a separator in this order, so search comes first and filter last.
        addSearchButton(toolBar);
        addExportButton(toolBar);
        addToggleButton(toolBar);
        addFilterButton(toolBar);

        return toolBar;
    }

    public void addToggleButton(final JToolBar toolBar) {
        ShowClashesAction toggleAction = new ShowClashesAction(this, null);

        // The toggle loads two icons, while the other buttons load one each.
        final List toggleIcon = ButtonFactory.loadIcons(new String[]{STRINGS[3],
                STRINGS[7]});
        final Messages tooltip = new Messages(STRINGS[8]);
        final JToggleButton refreshButton = ButtonFactory.createToggleButton(
                Messages.DEFAULT, toggleIcon,
                STRINGS[14], null, toggleAction, tooltip, 32);

        toolBar.add(refreshButton);
        // The initial selection mirrors ViewOption.CLASHES at the moment the toolbar is built.
        refreshButton.setSelected(ViewOption.CLASHES.isEnabled());
    }

    public void addSearchButton(final JToolBar toolBar) {
        final EnableJxAction buttonAction = new EnableJxAction(this, null);
        final Messages tooltip = new Messages(STRINGS[4]);
        final List imageIcon = ButtonFactory.loadIcons(new String[]{STRINGS[1]});
        final JButton execButton = ButtonFactory.createButton(MESSAGES, imageIcon,
                "", null, buttonAction, tooltip, 32);

        toolBar.add(execButton);
    }

    public void addExportButton(final JToolBar toolBar) {
        final Messages tooltip = new Messages(STRINGS[0]);
        final List imageIcon = ButtonFactory.loadIcons(new String[]{STRINGS[6]});
        // No action is given here; bindAction attaches the listener afterwards.
        final JButton printButton = ButtonFactory.createButton(MESSAGES, imageIcon, "",
                null, null, tooltip, 32);

        bindAction(printButton);
        toolBar.add(printButton);
    }

    protected void bindAction(final JButton printButton) {
        // Project.getCurrent() is read when the listener is made, not when the button is clicked.
        printButton.addActionListener(
                new ActionListenerAdapter(this, Project.getCurrent(),
                        STRINGS[11], printButton));
    }

    public void addFilterButton(final JToolBar toolBar) {
        final List filterIcon = ButtonFactory.loadIcons(new String[]{STRINGS[17]});
        final Messages tooltip = new Messages(STRINGS[18]);
        final FilterAction buttonAction = new FilterAction(getContentPanel(), null);
        JButton filterButton = ButtonFactory.createButton(MESSAGES, filterIcon,
                STRINGS[5], null, buttonAction, tooltip, 32);

        // Added with a constraint object from STRINGS[19], unlike the other buttons.
        toolBar.add(filterButton, STRINGS[19]);
    }

    public void refresh() {
        // A pending value is only logged as an error; the rebuild still goes ahead.
        if (view.getPending() != null) {
            Log.logger.error(STRINGS[10]);
        }

        // Drops the second child left by an earlier refresh, so repeated calls replace the view
        // instead of adding another; the first child stays.
        if (getContentPanel().getComponentCount() > 1) {
            getContentPanel().remove(1);
        }

        buildPanel();
        view.rebuild();
        // The rebuilt component goes back in at index 1.
        getContentPanel().add(view.getComponent(), 1);
    }

}
