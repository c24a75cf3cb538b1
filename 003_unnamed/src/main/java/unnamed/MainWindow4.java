/*
 * Builds the application's single main Swing window and keeps its views in step with a
 * ContentSession. A static initializer first rebuilds the string table that supplies every
 * caption, property key and layout constraint, then derives the shared file filters from it. The
 * constructor claims the singleton slot, wires the session into the config, Services and its own
 * model-listener list, and builds one filtered tree table per data set returned by the session,
 * each shown on its own tab. It also builds the scrolling content view with its expand toggle, the
 * detail pane, the project toolbar and the timeline player. Afterwards the listener callbacks
 * re-sync the content view's date and height; loadFile and saveProject read and write session
 * data, and onPageFailed triggers a reload.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Registered as a SceneModelListener on its own session and as a listener with Services in the
 * constructor. Of the many callbacks only onDisplayChanged, onGroupRemoved and onPageFailed do any
 * work; the rest are empty.
 */
public class MainWindow4 extends JFrame implements SceneModelListener,
        ExportListener {

    public static final boolean ENABLED = true;
    /**
     * Filled once by the static block below and read only by index from then on. Slots the
     * decoding loop never reaches stay null, so any index used in this class must be one the loop
     * fills.
     */
    private static final String[] strings;
    public static final String APP_TITLE;
    /**
     * These filters, like APP_TITLE, are built in the static block, so they exist before any
     * window does. Their descriptions and extensions come from the string table;
     * FileNameExtensionFilter matches file extensions without regard to case.
     */
    public static final FileFilter PROJECT_FILTER;
    public static final FileFilter SCRIPT_FILTER;
    public static final FileFilter DATA_FILTER;
    public static final FileFilter ARCHIVE_FILTER;
    public static final FileFilter IMAGE_FILTER;
    public static final FileFilter TEXT_FILTER;
    /**
     * Used as the event tab's filter columns when ConfigLoader.root holds no stored list for that
     * tab; DEFAULT_KEYS plays the same role for every other tab.
     */
    protected static final String[] DEFAULT_COLUMNS;
    protected static final String[] DEFAULT_KEYS;
    /**
     * Set only inside the constructor's synchronized block and never cleared, so at most one
     * MainWindow4 can ever be constructed in a run.
     */
    private static MainWindow4 instance;

    static {
        // the string table is stored as two encoded blocks of length-prefixed chunks
        String[] decoder = new String[206];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // A char is used as a number here: its code is the length of the first chunk. Every later
        // chunk length is read from the data itself.
        char chunkLength = 'E';
        // Starting at -1 lets the increment at the top of the loop land on 0 for the first chunk,
        // and on the first character after each length prefix for every later one.
        int position = -1;
        // The key is fixed per block; each character is XORed with the key combined with a mask
        // chosen by the character's position in its chunk.
        int key = 125;
        boolean secondBlock = false;

        while (true) {
            position++;
            // Copies just this chunk so it can be decoded in place without touching the source
            // string.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period seven and restarts at index 0 for every chunk, so
                // the same text decodes differently in different positions within a chunk.
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                // XOR is its own inverse, so applying key ^ mask once restores the stored
                // character.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes equal table entries share one instance, so entries can be compared
            // by reference as well as by equals.
            decoder[count++] = new String(chars).intern();

            // Skips past the chunk just decoded; position now rests on the next length prefix, if
            // there is one.
            position += chunkLength;
            if (position < dataLength) {
                // The prefix character's code becomes the next chunk's length; continue then
                // increments position past it.
                chunkLength = data.charAt(position);
                continue;
            }
            // The loop ends only after the second block is used up; the first time through it
            // falls into the reset below.
            if (secondBlock) {
                break;
            }
            // Resets every cursor for the second block, which has its own first-chunk length and
            // key, while count keeps running so its entries follow the first block's in the table.
            secondBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = '3';
            position = -1;
            key = 110;
        }

        // Published only after both blocks are decoded, so every initializer below sees the
        // complete table.
        strings = decoder;
        APP_TITLE = strings[24];

        PROJECT_FILTER = new FileNameExtensionFilter(strings[187], strings[60]);
        SCRIPT_FILTER = new FileNameExtensionFilter(strings[56], strings[43], strings[166]);
        DATA_FILTER = new FileNameExtensionFilter(strings[146], strings[178]);
        ARCHIVE_FILTER = new FileNameExtensionFilter(strings[39], strings[160]);
        IMAGE_FILTER = new FileNameExtensionFilter(strings[74], strings[172]);
        TEXT_FILTER = new FileNameExtensionFilter(strings[64], strings[43]);

        // Two default filter columns for the event tab, one for each other tab.
        DEFAULT_COLUMNS = new String[]{strings[140], strings[112]};
        DEFAULT_KEYS = new String[]{strings[91]};
    }

    /**
     * Built late in the constructor; applyFilter and loadFile check it for null before refreshing
     * or loading.
     */
    ContentView mainView = null;
    ContentSession session = null;
    JRadioButton alwaysOnTopButton = null;
    /**
     * Holds whatever session.loadFrom reports on the most recent successful loadFile; exposed
     * through isChanged.
     */
    boolean changed = false;
    private Session3 config = null;
    /**
     * Replaced by the constructor's argument, so the default instance matters only before
     * construction finishes.
     */
    private Settings2 properties = new Settings2();
    private JScrollPane scrollPane;
    private JTabbedPane tabs;
    /**
     * Maps a tab key to that tab's position in tabs. Positions are assigned in insertion order and
     * only for tabs actually added, so they match JTabbedPane indices under every licence
     * combination.
     */
    private HashMap<String, Integer> tabIndexes = new HashMap<>();
    private ListTable listTable;
    private ComponentTree fileTable;
    private DetailTree moduleTable;
    private LogTable logTable;
    private BookmarkTable bookmarkTable;
    DetailPane detailView = null;
    /**
     * Created from the toggle icon and tooltip maps and linked to the content view, detail pane
     * and matrix dialog at the end of the constructor.
     */
    TimelinePlayer statusTracker;
    private EntryTreeModel treeModel;
    private ContextTree errorTable;
    private SceneTree pageTable;
    private ListTree debugTable;
    JButton toggleButton;
    /**
     * Nanoseconds between frames. The constructor overwrites this default through setFrameRate(30)
     * before anything reads it.
     */
    private long frameInterval = 16666667L;
    /**
     * The popup currently shown over the window, if any; closePopup hides it and forgets it.
     */
    JPopupMenu activePopup;

    /**
     * Returns null until the constructor has run; after that it always returns the one window.
     */
    public static MainWindow4 getInstance() {
        return instance;
    }

    // hides the popup open over the window, if any
    void closePopup() {
        if (activePopup != null) {
            activePopup.setVisible(false);
            // Forgetting the popup after hiding it makes a second closePopup call do nothing.
            activePopup = null;
        }
    }

    /**
     * Splits the stored property value on the separator held in strings[6] and returns the final
     * piece. With no properties it returns an empty string. The toolbar and toggle buttons use
     * this for icon arguments, paired with lookupValue for the text argument.
     */
    public String lookupLastValue(String key2) {
        if (properties == null) {
            return "";
        }

        String[] splitValue = ((String) properties.get(key2)).replace("", "")
                .split(strings[6]);

        return splitValue[splitValue.length - 1]; // return the last value
    }

    /**
     * Returns every piece of the stored value except the last, appended in order. With pieces [a,
     * b, c, d] it starts from a, appends b and then c, and stops when i reaches 3, returning
     * "abc". lookupLastValue returns the remaining piece, d.
     */
    public String lookupValue(String key2) {
        boolean cut = Project.isLegacyMode();
        if (properties == null) {
            return "";
        }

        String[] splitValue = ((String) properties.get(key2)).replace("", "")
                .split(strings[121]);

        String mappedValue = splitValue[0];

        int i = 1;
        // In legacy mode the end check runs before the first append, so a two-piece value yields
        // only its first piece. Otherwise the second piece is always appended before the first
        // check.
        boolean checkEnd = cut;

        while (true) {
            // Stopping at length - 1 rather than length leaves out the final piece, the part
            // lookupLastValue returns.
            if (checkEnd && i >= splitValue.length - 1) {
                return mappedValue + "";
            }
            mappedValue += "" + splitValue[i];
            i++;
            checkEnd = true;
        }
    }

    /**
     * Builds the whole window in one pass. It claims the singleton, wires the session, builds each
     * tab's table and panel, then the content view, detail pane, toolbar, tabs and timeline
     * player, and installs them as the content pane. Because instance is set before any of this,
     * an exception later in the constructor still leaves the slot taken.
     */
    public MainWindow4(Session3 config, Settings2 properties) {

        boolean cut = Project.isLegacyMode();
        // Locking on the class makes the check and the assignment atomic, so two threads
        // constructing windows at once cannot both succeed; the loser gets IllegalStateException.
        synchronized (MainWindow4.class) {
            if (instance != null) {
                throw new IllegalStateException(strings[101]);
            }
            instance = this;
        }
        this.properties = properties;
        this.config = config;
        // The session is created from the config and then handed back to it, registered with
        // Services, and given this window as a model listener, so callbacks can reach the window
        // from the moment construction finishes.
        this.session = new ContentSession(this.config);
        this.config.setProject(this.session);
        Services.getInstance().addProject(this.session);
        Services.getInstance().addListener(this);
        this.session.addModelListener((SceneModelListener) this);
        // The 1000 by 1000 bounds also size the content scroll pane below, which reads getWidth
        // and getHeight.
        this.setBounds(0, 0, 1000, 1000);
        this.setTitle(strings[102]);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(strings[135])));
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // 30 frames per second sets frameInterval to roughly 33,333,333 ns, which the timeline
        // player later receives as a 33 ms delay.
        setFrameRate(30);

        String[] columnNames;

        // Event tab. Every tab below follows the same steps: take the data from the session,
        // convert it to a tree, read its column layout from ConfigLoader, split the columns into
        // excluded and included sets, wrap the tree in an EntryTreeModel, and build the table from
        // these together with ConfigLoader.root.
        EventCollection root = session.getEvents();
        ValueTreeNode rootNode = root.toTree();
        String[] section1 = ConfigLoader.getEventColumns();
        boolean isMarked = ConfigLoader.isEventMarked();
        int autoWidthMax = ConfigLoader.getEventAutoWidth();
        ConfigLoader.getEventFilter();
        Settings2 excludeColumnIDs = ColumnFactory2.getExcludedColumns(section1);
        Settings2 includeColumnIDs = ColumnFactory2.getIncludedColumns(section1);
        ArrayList selectedPaths = ConfigLoader.getEventSelectedPaths();
        Settings2 expandedDefaults = ConfigLoader.getExpandedDefaults();
        EntryTreeModel eventTreeModel = new EntryTreeModel(rootNode, section1);
        eventTreeModel.addTreeModelListener(new TreeListener());

        // Only the event table receives both stored selected paths and expanded defaults here;
        // several later tables pass null for one or both.
        ResourceTree eventTable = new ResourceTree(root, eventTreeModel, section1, ConfigLoader.root, isMarked, autoWidthMax, excludeColumnIDs, includeColumnIDs, selectedPaths, expandedDefaults);

        // getMatchIndex returns -1 when no column takes the progress renderer; otherwise that
        // column is drawn as progress.
        int progressColumn = eventTable.getMatchIndex();
        if (progressColumn != -1) {
            TreeProgressRenderer renderer = new TreeProgressRenderer(eventTable);
            // A failure to install the renderer is logged at debug level only, and the table keeps
            // its default renderer for that column.
            try {
                eventTable.getColumnModel().getColumn(progressColumn).setCellRenderer(renderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }

        // The session keeps a reference to the event table; later tabs register theirs either with
        // the session or with their own data object.
        session.setEventTable(eventTable);
        // Expand and collapse icons are looked up by name in the config's icon paths and loaded at
        // 20 pixels.
        eventTable.setExpandedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[136])), 20));
        eventTable.setCollapsedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[76])), 20));
        eventTable.setAutoCreateRowSorter(true);

        // A stored list in ConfigLoader.root overrides the tab's filter columns; when the entry is
        // absent, DEFAULT_COLUMNS is used instead.
        String treeFilterValue = (String) ConfigLoader.root.get(strings[83]);
        columnNames = DEFAULT_COLUMNS;
        String[] treeFilterColumns = treeFilterValue != null ? treeFilterValue.split("") : columnNames;

        FilterPanel treeFilterPane = new FilterPanel(config, treeFilterColumns);
        treeFilterPane.addFilterListener(eventTable);
        // Each tab gets a panel holding its filter panel at one BorderLayout position and the
        // scrolling table at another, with both positions named by table strings.
        JPanel mainWindowPane = new JPanel(new BorderLayout());
        mainWindowPane.add(treeFilterPane, strings[167]);
        mainWindowPane.add(new JScrollPane(eventTable), strings[14]);

        // Module tab. The model goes into the treeModel field, which the component tab then
        // replaces, so afterwards the field holds the component tab's model.
        ModuleData root2 = session.getModules();
        ValueTreeNode rootNode2 = root2.toTree();
        String[] section2 = ConfigLoader.getModuleColumns();
        boolean isMarked2 = ConfigLoader.isModuleMarked();
        int autoWidthMax2 = ConfigLoader.getModuleAutoWidth();
        ConfigLoader.getModuleFilter();
        Settings2 excludeColumnIDs2 = ColumnFactory2.getExcludedColumns(section2);
        Settings2 includeColumnIDs2 = ColumnFactory2.getIncludedColumns(section2);
        ConfigLoader.getSelectedPaths();
        ConfigLoader.getExpandedDefaults();
        treeModel = new EntryTreeModel(rootNode2, section2);
        eventTreeModel.addTreeModelListener(new TreeListener());
        moduleTable = new DetailTree(root2, treeModel, section2, ConfigLoader.root, isMarked2, autoWidthMax2, excludeColumnIDs2, includeColumnIDs2, null, null);
        progressColumn = moduleTable.getMatchIndex();
        if (progressColumn != -1) {
            TreeProgressRenderer renderer = new TreeProgressRenderer(moduleTable);
            try {
                moduleTable.getColumnModel().getColumn(progressColumn).setCellRenderer(renderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }
        session.setModuleTable(moduleTable);
        moduleTable.setExpandedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[198])), 20));
        moduleTable.setCollapsedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[20])), 20));
        moduleTable.setAutoCreateRowSorter(true);

        // This tab and every later one fall back to the single DEFAULT_KEYS column.
        String treeFilterValue2 = (String) ConfigLoader.root.get(strings[132]);
        columnNames = DEFAULT_KEYS;
        String[] treeFilterColumns2 = treeFilterValue2 != null ? treeFilterValue2.split("") : columnNames;

        FilterPanel treeFilterPane2 = new FilterPanel(this.config, treeFilterColumns2);
        treeFilterPane2.addFilterListener(moduleTable);

        JPanel moduleTabPane = new JPanel(new BorderLayout());
        moduleTabPane.add(treeFilterPane2, strings[201]);
        moduleTabPane.add(new JScrollPane(moduleTable), strings[65]);

        // Component tab, built from session.getNodes and shown through the fileTable field.
        ModuleData root3 = session.getNodes();
        ValueTreeNode rootNode3 = root3.toTree();

        String[] section3 = ConfigLoader.getComponentColumns();
        boolean isMarked3 = ConfigLoader.isComponentMarked();
        int autoWidthMax3 = ConfigLoader.getComponentAutoWidth();
        ConfigLoader.getComponentFilter();
        Settings2 excludeColumnIDs3 = ColumnFactory2.getExcludedColumns(section3);
        Settings2 includeColumnIDs3 = ColumnFactory2.getIncludedColumns(section3);
        ConfigLoader.getSelectedPaths();
        ConfigLoader.getExpandedDefaults();
        treeModel = new EntryTreeModel(rootNode3, section3);
        eventTreeModel.addTreeModelListener(new TreeListener());
        fileTable = new ComponentTree(root3, treeModel, section3, ConfigLoader.root, isMarked3, autoWidthMax3, excludeColumnIDs3, includeColumnIDs3, null, null);
        progressColumn = fileTable.getMatchIndex();
        if (progressColumn != -1) {
            TreeProgressRenderer renderer = new TreeProgressRenderer(fileTable);
            try {
                fileTable.getColumnModel().getColumn(progressColumn).setCellRenderer(renderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }

        session.setComponentTable(fileTable);
        fileTable.setExpandedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[198])), 20));
        fileTable.setCollapsedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[20])), 20));
        fileTable.setAutoCreateRowSorter(true);

        String treeFilterValue3 = (String) ConfigLoader.root.get(strings[58]);
        columnNames = DEFAULT_KEYS;
        String[] treeFilterColumns3 = treeFilterValue3 != null ? treeFilterValue3.split("") : columnNames;

        FilterPanel treeFilterPane3 = new FilterPanel(this.config, treeFilterColumns3);
        treeFilterPane3.addFilterListener(fileTable);
        JPanel resourceTabPane = new JPanel(new BorderLayout());
        resourceTabPane.add(treeFilterPane3, strings[201]);
        resourceTabPane.add(new JScrollPane(fileTable), strings[65]);

        // List tab. Unlike the first three tabs, its data object is added back to the session
        // before the tree is built, and the table is attached to the data object instead of to the
        // session.
        TreeModel root4 = session.getListData();
        session.addListData(root4);
        ValueTreeNode rootNode4 = root4.toTree();

        String[] section4 = ConfigLoader.getListColumns();
        boolean isMarked4 = ConfigLoader.isListMarked();
        int autoWidthMax4 = ConfigLoader.getListAutoWidth();
        ConfigLoader.getListFilter();
        Settings2 excludeColumnIDs4 = ColumnFactory2.getExcludedColumns(section4);
        Settings2 includeColumnIDs4 = ColumnFactory2.getIncludedColumns(section4);
        ArrayList selectedPaths4 = ConfigLoader.getListSelectedPaths();
        ConfigLoader.getExpandedDefaults();
        EntryTreeModel treeModel2 = new EntryTreeModel(rootNode4, section4);
        eventTreeModel.addTreeModelListener(new TreeListener());
        listTable = new ListTable(root4, treeModel2, section4, ConfigLoader.root, isMarked4, autoWidthMax4, excludeColumnIDs4, includeColumnIDs4, selectedPaths4, null);
        progressColumn = listTable.getMatchIndex();
        if (progressColumn != -1) {
            TreeProgressRenderer renderer = new TreeProgressRenderer(listTable);
            try {
                listTable.getColumnModel().getColumn(progressColumn).setCellRenderer(renderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }
        root4.setTable(listTable);
        listTable.setExpandedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[198])), 20));
        listTable.setCollapsedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[20])), 20));
        listTable.setAutoCreateRowSorter(true);

        String treeFilterValue4 = (String) ConfigLoader.root.get(strings[181]);
        columnNames = DEFAULT_KEYS;
        String[] treeFilterColumns4 = treeFilterValue4 != null ? treeFilterValue4.split("") : columnNames;

        FilterPanel treeFilterPane4 = new FilterPanel(this.config, treeFilterColumns4);
        treeFilterPane4.addFilterListener(listTable);
        JPanel stringTabPane = new JPanel(new BorderLayout());
        stringTabPane.add(treeFilterPane4, strings[201]);
        stringTabPane.add(new JScrollPane(listTable), strings[65]);

        // Log tab, built the same way as the list tab but with its own selected paths and expanded
        // defaults from ConfigLoader.
        TreeListenerA root5 = session.getLogData();
        session.addLogData(root5);
        ValueTreeNode rootNode5 = root5.toTree();

        String[] section5 = ConfigLoader.getLogColumns();
        boolean isMarked5 = ConfigLoader.isLogMarked();
        int autoWidthMax5 = ConfigLoader.getLogAutoWidth();
        ConfigLoader.getLogFilter();
        Settings2 excludeColumnIDs5 = ColumnFactory2.getExcludedColumns(section5);
        Settings2 includeColumnIDs5 = ColumnFactory2.getIncludedColumns(section5);
        ArrayList selectedPaths5 = ConfigLoader.getLogSelectedPaths();
        Settings2 expandedDefaults5 = ConfigLoader.getLogExpandedDefaults();
        EntryTreeModel treeModel4 = new EntryTreeModel(rootNode5, section5);
        eventTreeModel.addTreeModelListener(new TreeListener());
        logTable = new LogTable(root5, treeModel4, section5, ConfigLoader.root, isMarked5, autoWidthMax5, excludeColumnIDs5, includeColumnIDs5, selectedPaths5, expandedDefaults5);
        progressColumn = logTable.getMatchIndex();
        if (progressColumn != -1) {
            TreeProgressRenderer renderer = new TreeProgressRenderer(logTable);
            try {
                logTable.getColumnModel().getColumn(progressColumn).setCellRenderer(renderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }
        root5.setTable(logTable);
        logTable.setExpandedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[198])), 20));
        logTable.setCollapsedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[20])), 20));
        logTable.setAutoCreateRowSorter(true);

        String treeFilterValue5 = (String) ConfigLoader.root.get(strings[88]);
        columnNames = DEFAULT_KEYS;
        String[] treeFilterColumns5 = treeFilterValue5 != null ? treeFilterValue5.split("") : columnNames;

        FilterPanel treeFilterPane5 = new FilterPanel(this.config, treeFilterColumns5);
        treeFilterPane5.addFilterListener(logTable);
        JPanel logTabPanel = new JPanel(new BorderLayout());
        logTabPanel.add(treeFilterPane5, strings[201]);
        logTabPanel.add(new JScrollPane(logTable), strings[65]);

        // Bookmark tab, taking its data from the session's listener hub.
        ListenerHub root6 = session.getListenerHub();
        session.addListenerHub(root6);
        ValueTreeNode rootNode6 = root6.toTree();

        String[] section6 = ConfigLoader.getBookmarkColumns();
        boolean isMarked6 = ConfigLoader.isBookmarkMarked();
        int autoWidthMax6 = ConfigLoader.getBookmarkAutoWidth();
        ConfigLoader.getBookmarkFilter();
        Settings2 excludeColumnIDs6 = ColumnFactory2.getExcludedColumns(section6);
        Settings2 includeColumnIDs6 = ColumnFactory2.getIncludedColumns(section6);
        ArrayList selectedPaths6 = ConfigLoader.getBookmarkSelectedPaths();
        ConfigLoader.getExpandedDefaults();
        EntryTreeModel treeModel5 = new EntryTreeModel(rootNode6, section6);
        eventTreeModel.addTreeModelListener(new TreeListener());
        bookmarkTable = new BookmarkTable(root6, treeModel5, section6, ConfigLoader.root, isMarked6, autoWidthMax6, excludeColumnIDs6, includeColumnIDs6, selectedPaths6, null);
        progressColumn = bookmarkTable.getMatchIndex();
        if (progressColumn != -1) {
            TreeProgressRenderer renderer = new TreeProgressRenderer(bookmarkTable);
            try {
                bookmarkTable.getColumnModel().getColumn(progressColumn).setCellRenderer(renderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }
        root6.setTable(bookmarkTable);
        bookmarkTable.setExpandedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[198])), 20));
        bookmarkTable.setCollapsedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[20])), 20));
        bookmarkTable.setAutoCreateRowSorter(true);

        String treeFilterValue6 = (String) ConfigLoader.root.get(strings[188]);
        columnNames = DEFAULT_KEYS;
        String[] treeFilterColumns6 = treeFilterValue6 != null ? treeFilterValue6.split("") : columnNames;

        FilterPanel treeFilterPane6 = new FilterPanel(this.config, treeFilterColumns6);
        treeFilterPane6.addFilterListener(bookmarkTable);
        JPanel bookmarkTabPane = new JPanel(new BorderLayout());
        bookmarkTabPane.add(treeFilterPane6, strings[201]);
        bookmarkTabPane.add(new JScrollPane(bookmarkTable), strings[65]);

        // Context tab, held in errorTable.
        ContextData root7 = session.getContextData();
        session.addContextData(root7);
        ValueTreeNode rootNode7 = root7.toTree();

        String[] section7 = ConfigLoader.getContextColumns();
        boolean isMarked7 = ConfigLoader.isContextMarked();
        int autoWidthMax7 = ConfigLoader.getContextAutoWidth();
        ConfigLoader.getContextFilter();
        Settings2 excludeColumnIDs7 = ColumnFactory2.getExcludedColumns(section7);
        Settings2 includeColumnIDs7 = ColumnFactory2.getIncludedColumns(section7);
        ArrayList selectedPaths7 = ConfigLoader.getContextSelectedPaths();
        ConfigLoader.getExpandedDefaults();
        EntryTreeModel treeModel6 = new EntryTreeModel(rootNode7, section7);
        eventTreeModel.addTreeModelListener(new TreeListener());
        errorTable = new ContextTree(root7, treeModel6, section7, ConfigLoader.root, isMarked7, autoWidthMax7, excludeColumnIDs7, includeColumnIDs7, selectedPaths7, null);
        progressColumn = errorTable.getMatchIndex();
        if (progressColumn != -1) {
            TreeProgressRenderer renderer = new TreeProgressRenderer(errorTable);
            try {
                errorTable.getColumnModel().getColumn(progressColumn).setCellRenderer(renderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }
        root7.setTable(errorTable);
        errorTable.setExpandedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[198])), 20));
        errorTable.setCollapsedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[20])), 20));
        errorTable.setAutoCreateRowSorter(true);

        String treeFilterValue7 = (String) ConfigLoader.root.get(strings[50]);
        columnNames = DEFAULT_KEYS;
        String[] treeFilterColumns7 = treeFilterValue7 != null ? treeFilterValue7.split("") : columnNames;

        FilterPanel treeFilterPane7 = new FilterPanel(this.config, treeFilterColumns7);
        treeFilterPane7.addFilterListener(errorTable);
        JPanel contextTabPane = new JPanel(new BorderLayout());
        contextTabPane.add(treeFilterPane7, strings[201]);
        contextTabPane.add(new JScrollPane(errorTable), strings[65]);

        // Scene tab, held in pageTable and added to tabs under every licence.
        SceneData root8 = session.getSceneData();
        session.addSceneData(root8);
        ValueTreeNode rootNode8 = root8.toTree();

        String[] section8 = ConfigLoader.getSceneColumns();
        ConfigLoader.isSceneMarked();
        int autoWidthMax8 = ConfigLoader.getSceneAutoWidth();
        ConfigLoader.getSceneFilter();
        Settings2 excludeColumnIDs8 = ColumnFactory2.getExcludedColumns(section8);
        Settings2 includeColumnIDs8 = ColumnFactory2.getIncludedColumns(section8);
        ArrayList selectedPaths8 = ConfigLoader.getSceneSelectedPaths();
        Settings2 expandedDefaults8 = ConfigLoader.getSceneExpandedDefaults();
        EntryTreeModel treeModel7 = new EntryTreeModel(rootNode8, section8);
        eventTreeModel.addTreeModelListener(new TreeListener());
        pageTable = new SceneTree(root8, treeModel7, section8, ConfigLoader.root, isMarked7, autoWidthMax8, excludeColumnIDs8, includeColumnIDs8, selectedPaths8, expandedDefaults8);
        progressColumn = pageTable.getMatchIndex();
        if (progressColumn != -1) {
            TreeProgressRenderer renderer = new TreeProgressRenderer(pageTable);
            try {
                pageTable.getColumnModel().getColumn(progressColumn).setCellRenderer(renderer);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTraceOf(e));
            }
        }
        root8.setTable(pageTable);
        pageTable.setExpandedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[198])), 20));
        pageTable.setCollapsedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[20])), 20));
        pageTable.setAutoCreateRowSorter(true);
        // Only this table turns on horizontal scrolling, so wide rows scroll instead of being
        // squeezed into the viewport.
        pageTable.setHorizontalScrollEnabled(true);

        String treeFilterValue8 = (String) ConfigLoader.root.get(strings[100]);
        columnNames = DEFAULT_KEYS;
        String[] treeFilterColumns8 = treeFilterValue8 != null ? treeFilterValue8.split("") : columnNames;

        FilterPanel treeFilterPane8 = new FilterPanel(this.config, treeFilterColumns8);
        treeFilterPane8.addFilterListener(pageTable);
        JPanel pageTabPanel = new JPanel(new BorderLayout());
        pageTabPanel.add(treeFilterPane8, strings[201]);
        pageTabPanel.add(new JScrollPane(pageTable), strings[65]);

        // Stays null unless debug mode is on. The tab that shows it is added under the same
        // LicenceFeatures.isDebugMode() check, so a null panel is never added as long as that
        // check gives the same answer both times.
        JPanel debugTabPane = null;
        if (LicenceFeatures.isDebugMode()) {

            DebugData root9 = session.getDebugData();
            session.addDebugData(root9);
            ValueTreeNode rootNode9 = root9.toTree();

            String[] section9 = ConfigLoader.getDebugColumns();
            ConfigLoader.isDebugMarked();
            int autoWidthMax9 = ConfigLoader.getDebugAutoWidth();
            ConfigLoader.getDebugFilter();
            Settings2 excludeColumnIDs9 = ColumnFactory2.getExcludedColumns(section9);
            Settings2 includeColumnIDs9 = ColumnFactory2.getIncludedColumns(section9);
            ArrayList selectedPaths9 = ConfigLoader.getSceneSelectedPaths();
            Settings2 expandedDefaults9 = ConfigLoader.getDebugExpandedDefaults();
            EntryTreeModel treeModel8 = new EntryTreeModel(rootNode9, section9);
            eventTreeModel.addTreeModelListener(new TreeListener());
            debugTable = new ListTree(root9, treeModel8, section9, ConfigLoader.root, isMarked7, autoWidthMax9, excludeColumnIDs9, includeColumnIDs9, selectedPaths9, expandedDefaults9);
            progressColumn = debugTable.getMatchIndex();
            if (progressColumn != -1) {
                TreeProgressRenderer renderer = new TreeProgressRenderer(debugTable);
                try {
                    debugTable.getColumnModel().getColumn(progressColumn).setCellRenderer(renderer);
                } catch (Exception e) {
                    Log.logger.debug(Log.stackTraceOf(e));
                }
            }
            root9.setTable(debugTable);
            debugTable.setExpandedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[198])), 20));
            debugTable.setCollapsedIcon(Painter.loadIcon(ResourceLocator.toUrl((String) config.getIconPaths().get(strings[20])), 20));
            debugTable.setAutoCreateRowSorter(true);

            String treeFilterValue9 = (String) ConfigLoader.root.get(strings[73]);
            columnNames = DEFAULT_KEYS;
            String[] treeFilterColumns9 = treeFilterValue9 != null ? treeFilterValue9.split("") : columnNames;

            FilterPanel treeFilterPane9 = new FilterPanel(this.config, treeFilterColumns9);
            treeFilterPane9.addFilterListener(debugTable);
            debugTabPane = new JPanel(new BorderLayout());
            debugTabPane.add(treeFilterPane9, strings[201]);
            debugTabPane.add(new JScrollPane(debugTable), strings[65]);
        }

        // The content view takes this window as its owner, so it can read the session and window
        // state when it lays out.
        mainView = new ContentView(this);

        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[104], strings[68]));

        // The vertical bar is always shown and the horizontal one never, so the content must fit
        // the window width and only its height varies.
        scrollPane = new JScrollPane(this.mainView);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The view receives its scroll pane before computing its height, so the height it computes
        // can take the viewport into account.
        mainView.setScrollPane(scrollPane);
        mainView.computeContentHeight();

        // The current window size, 1000 by 1000 from setBounds, sizes both the scroll pane and,
        // further down, the view's initial preferred size.
        Dimension dimension = new Dimension(this.getWidth(), this.getHeight());
        scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        scrollPane.setSize(dimension);
        panel.add(scrollPane, strings[170]);

        JToolBar contentToolbar = new JToolBar();
        contentToolbar.setFloatable(false);
        JButton button = new JButton(strings[89]);
        // Toggles the session between expanded and collapsed and relabels the button. In compat
        // mode both branches run when it was expanded, so the session always ends up expanded:
        // active true gives setExpanded(false), then setExpanded(true).
        button.addActionListener(actor -> {
            boolean compat = Project.isCompatMode();
            boolean active = getSession().isExpanded();

            if (active) {
                getSession().setExpanded(false);
                button.setText(strings[37]);
            }
            if (!active || compat) {
                getSession().setExpanded(true);
                button.setText(strings[19]);
            }

            // After the change, the session relayouts with the ContentView metrics, and the view's
            // preferred height is reset from the new content height so the scroll pane's range
            // follows.
            session.refresh(ContentView.dayRowTop, ContentView.contentTop, ContentView.headerWidth, ContentView.itemHeight, ContentView.entryHeight, ContentView.entryTextHeight);
            int height = mainView.computeContentHeight();
            Dimension newDimension = new Dimension(getWidth(), height);
            mainView.setPreferredSize(newDimension);
            this.repaint();
        });

        contentToolbar.add(button);
        panel.add(contentToolbar, strings[118]);

        // Provisional size; the expand toggle and display-change callbacks replace it with the
        // computed content height.
        mainView.setPreferredSize(dimension);

        detailView = null;
        // Clearing the selected event before building the detail pane makes it start empty.
        session.setSelectedEvent((Event5) null);
        detailView = new DetailPane(this, null);
        JScrollPane detailScrollPane = new JScrollPane(detailView);
        detailScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        detailScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        detailView.setScrollPane(detailScrollPane);

        // The detail pane's preferred height comes from its content, and its width matches the
        // window.
        int height2 = detailView.computeContentHeight();
        Dimension newDimension2 = new Dimension(this.getWidth(), height2);
        detailScrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        detailView.setPreferredSize(newDimension2);

        // Built after the views so that the toolbar's actions, which take this window as owner,
        // find them already in place.
        JToolBar projectToolbar = createToolBar();

        // The FlowLayout given here is replaced at once by the MigLayout on the next line.
        JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        contentPanel.setLayout(new MigLayout("", strings[10], strings[32]));
        tabs = new JTabbedPane();
        // Incremented only when a tab is added. For example, without full features or debug mode
        // the scene tab gets 0, context 1, log 2 and module 3.
        int tabIndex = 0;
        if (LicenceFeatures.hasFullFeatures()) {
            tabs.addTab(strings[119], null, panel, strings[26]);
            tabIndexes.put(strings[119], tabIndex++);
        }

        if (LicenceFeatures.hasFullFeatures()) {
            tabs.addTab(strings[120], null, mainWindowPane, strings[28]);
            tabIndexes.put(strings[120], tabIndex++);
        }

        if (LicenceFeatures.hasFullFeatures()) {
            tabs.addTab(strings[77], null, resourceTabPane, strings[87]);
            tabIndexes.put(strings[77], tabIndex++);

            tabs.addTab(strings[126], null, stringTabPane, strings[69]);
            tabIndexes.put(strings[126], tabIndex++);

            tabs.addTab(strings[31], null, bookmarkTabPane, strings[154]);
            tabIndexes.put(strings[31], tabIndex++);
        }

        // Added under every licence, as are the context, log and module tabs below.
        tabs.addTab(strings[4], null, pageTabPanel, strings[184]);
        tabIndexes.put(strings[4], tabIndex++);

        if (LicenceFeatures.isDebugMode()) {
            tabs.addTab(strings[42], null, debugTabPane, strings[159]);
            tabIndexes.put(strings[176], tabIndex++);
        }

        tabs.addTab(strings[114], null, contextTabPane, strings[122]);
        tabIndexes.put(strings[114], tabIndex++);

        tabs.addTab(strings[29], null, logTabPanel, strings[55]);
        tabIndexes.put(strings[29], tabIndex++);

        if (LicenceFeatures.isDebugMode()) {
            tabs.addTab(strings[93], null, detailScrollPane, strings[63]);
            tabIndexes.put(strings[93], tabIndex++);
        }

        tabs.addTab(strings[62], null, moduleTabPane, strings[162]);
        tabIndexes.put(strings[62], tabIndex++);

        // Tab changes go to ModelListenerChange, which receives this window.
        tabs.addChangeListener(new ModelListenerChange(this));
        contentPanel.add(tabs, strings[189]);

        // The toggle button's tooltip text is computed once here from the tab selected at
        // construction time; later tab switches do not change it.
        toggleButton = ButtonFactory.createButton(null,
                strings[164], strings[164], strings[164], strings[164], strings[7], null,
                new OwnerAction(this, ""), new Messages(null, describeSelectedTab()),
                32);
        toggleButton.setSelected(false);
        contentPanel.add(toggleButton, strings[21]);

        // Icon map keyed by one set of table strings, each value being the final piece of a
        // property value; the tooltip map below uses those property keys themselves, each paired
        // with the remaining pieces.
        Map toggleIcons = new HashMap<>();
        toggleIcons.put(strings[195], lookupLastValue(strings[13]));
        toggleIcons.put(strings[163], lookupLastValue(strings[45]));
        toggleIcons.put(strings[116], lookupLastValue(strings[53]));
        toggleIcons.put(strings[23], lookupLastValue(strings[61]));
        toggleIcons.put(strings[106], lookupLastValue(strings[44]));
        toggleIcons.put(strings[15], lookupLastValue(strings[199]));
        Map toggleTooltips = new HashMap<>();
        toggleTooltips.put(strings[13], lookupValue(strings[13]));
        toggleTooltips.put(strings[45], lookupValue(strings[45]));
        toggleTooltips.put(strings[53], lookupValue(strings[53]));
        toggleTooltips.put(strings[61], lookupValue(strings[61]));
        toggleTooltips.put(strings[44], lookupValue(strings[44]));
        toggleTooltips.put(strings[199], lookupValue(strings[199]));
        // Converts nanoseconds to whole milliseconds; 33,333,333 ns truncates to 33.
        long delayMs = frameInterval / 1000000;
        statusTracker = new TimelinePlayer(delayMs, toggleIcons, toggleTooltips);
        // The timeline's bounds come from the session's timeline list and its start and end
        // calendars, so the session must already be loaded with these at this point.
        statusTracker.updateBounds(getSession().getTimelineList(), getSession().getStartCalendar(), getSession().getEndCalendar());
        statusTracker.setContentView(getMainView());
        statusTracker.setDetailPane(getDetailView());
        // The app context is attached only when AppContext2 reports a context.
        if (AppContext2.getInstance().getContext() != null) {
            AppContext3 appContext3 = AppContext3.getInstance();
            statusTracker.setAppContext(appContext3);
        }
        statusTracker.setMatrixDialog(ItemMatrixDialog.getInstance());

        JPanel contentView = new JPanel();
        contentView.setLayout(new BorderLayout());
        // The toolbar and the tab panel go into the content pane at positions named by table
        // strings, using the add(String, Component) form of BorderLayout.
        contentView.add(strings[201], projectToolbar);
        contentView.add(strings[65], contentPanel);

        this.setContentPane(contentView);
        tabs.getSelectedIndex();

        // A 4000-pixel preferred height lets the tabbed area grow tall; the width follows the
        // window.
        Dimension tabsSize = new Dimension(this.getWidth(), 4000);

        this.setPreferredSize(tabsSize);
        this.setFocusable(true);
        this.requestFocusInWindow();

        // In legacy mode construction stops here and Checks is left as it was.
        if (cut) return;

        // Flips Checks' active state; since only one window can be constructed, this runs at most
        // once per run.
        Checks.setActive(!Checks.isActive());
    }

    public ContentView getMainView() {
        return mainView;
    }

    public Session3 getConfig() {
        return config;
    }

    public ContentSession getSession() {
        return session;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Returns the live map, not a copy, so callers that change it also change what
     * describeSelectedTab checks.
     */
    public HashMap<String, Integer> getTabIndexes() {
        return tabIndexes;
    }

    public ListTable getListTable() {
        return listTable;
    }

    public ComponentTree getFileTable() {
        return fileTable;
    }

    public LogTable getLogTable() {
        return logTable;
    }

    public BookmarkTable getBookmarkTable() {
        return bookmarkTable;
    }

    public DetailPane getDetailView() {
        return detailView;
    }

    public TimelinePlayer getStatusTracker() {
        return statusTracker;
    }

    public SceneTree getPageTable() {
        return pageTable;
    }

    /**
     * Null unless debug mode was on during construction.
     */
    public ListTree getDebugTable() {
        return debugTable;
    }

    public JTabbedPane getTabs() {
        return tabs;
    }

    /**
     * Reflects only the last loadFile that reached session.loadFrom.
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Builds HTML-like tooltip text for the toggle button: a fixed head, then text specific to the
     * selected tab, then a fixed tail. Each block first checks that a key is in tabIndexes, then
     * compares the selected tab's index with the index stored under a tab key. Outside compat mode
     * the first matching block returns; in compat mode later blocks may still append, and the
     * final return adds the tail.
     */
    final String describeSelectedTab() {

        boolean cut = Project.isCompatMode();
        // The head below includes this text when it is non-null.
        String result = strings[27];

        String tip = strings[99] + strings[148];

        if (result != null) {
            tip += strings[86] +
                    result + strings[78];
        }

        // Like each block below, this one applies only when its guard key was recorded in
        // tabIndexes, meaning that tab exists under the current licence.
        if (this.tabIndexes.containsKey(strings[84])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[119])) {

                tip +=
                        strings[82] + strings[144] + strings[1] +
                                strings[108] + strings[186] + strings[109] +
                                strings[92] + strings[130] + strings[18] +
                                strings[109] + strings[92] + strings[143] +
                                strings[52] + strings[48] + strings[92] +
                                strings[25] + strings[142] + strings[92] +
                                strings[191] + strings[90] + strings[194] +
                                strings[92];

                // Every early return adds the same tail as the final return, so each path ends the
                // same way.
                if (!cut) return tip + strings[67] + strings[157];
            }
        }

        if (this.tabIndexes.containsKey(strings[145])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[93])) {

                tip +=
                        strings[115] +
                                strings[109] + strings[92] +
                                strings[34] + strings[9] +
                                strings[109] + strings[92] +
                                strings[138] + strings[183] +
                                strings[124] + strings[92] +
                                strings[147] + strings[200] +
                                strings[92];

                if (!cut) return tip + strings[67] + strings[157];
            }
        }

        if (this.tabIndexes.containsKey(strings[141])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[120])) {

                tip +=
                        strings[205] +
                                strings[105] + strings[92] +
                                strings[94] + strings[47] +
                                strings[92];

                if (!cut) return tip + strings[67] + strings[157];
            }
        }

        if (this.tabIndexes.containsKey(strings[173])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[62])) {

                tip +=
                        strings[125] +
                                strings[175] + strings[92] +
                                strings[128] + strings[169] +
                                strings[92];

                if (!cut) return tip + strings[67] + strings[157];
            }
        }

        if (this.tabIndexes.containsKey(strings[168])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[77])) {

                tip +=
                        strings[203] +
                                strings[30] + strings[92];

                if (!cut) return tip + strings[67] + strings[157];
            }
        }

        if (this.tabIndexes.containsKey(strings[202])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[126])) {

                tip +=
                        strings[35] +
                                strings[3] + strings[92] +
                                strings[192] + strings[131] +
                                strings[92] + strings[96] +
                                strings[49] + strings[92];

                if (!cut) return tip + strings[67] + strings[157];
            }
        }

        if (this.tabIndexes.containsKey(strings[33])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[31])) {

                tip +=
                        strings[66] + strings[85] +
                                strings[92] + strings[38] +
                                strings[193] + strings[92] +
                                strings[57] + strings[16] +
                                strings[92];

                if (!cut) return tip + strings[67] + strings[157];
            }
        }

        if (this.tabIndexes.containsKey(strings[97])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[29])) {

                tip +=
                        strings[185] + strings[11] +
                                strings[92] + strings[40] +
                                strings[41] + strings[92] +
                                strings[59] + strings[22] +
                                strings[92] + strings[117] +
                                strings[196] + strings[92] +
                                strings[179] + strings[129] +
                                strings[92];

                if (!cut) return tip + strings[67] + strings[157];
            }
        }

        if (this.tabIndexes.containsKey(strings[133])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[114])) {

                tip +=
                        strings[0] + strings[156] +
                                strings[92];

                if (!cut) return tip + strings[67] + strings[157];
            }
        }

        // The scene block has no early return; it always falls through to the final return.
        if (this.tabIndexes.containsKey(strings[165])) {
            if (this.tabs.getSelectedIndex() == this.tabIndexes.get(strings[4])) {

                tip +=
                        strings[171] +
                                strings[204] + strings[92];
            }
        }

        // Reached when no block returned early, including in compat mode and when no block
        // matched.
        return tip + strings[67] + strings[157];
    }

    /**
     * Builds the project toolbar in a fixed order. The always-on-top radio button and a disabled
     * placeholder come first, then action buttons filtered by licence checks, ending with the
     * options, new-item, select and reset buttons. Each action button takes its four icon
     * arguments from lookupLastValue and its text argument from lookupValue, both keyed by table
     * strings.
     */
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        JButton button;

        MainWindow4 owner = this;
        int buttonSize = 32;

        alwaysOnTopButton = ButtonFactory.createRadioButton(null, strings[139], strings[174],
                strings[134], strings[190], strings[137],
                null, new AlwaysOnTopAction(owner, ""), new Messages(strings[75]), 32);

        // The radio button starts matching the frame's actual always-on-top state instead of a
        // stored setting.
        alwaysOnTopButton.setSelected(owner.isAlwaysOnTop());
        toolBar.add(alwaysOnTopButton);

        // Every argument is empty and it has no action; it is disabled right away and only takes
        // up a slot in the toolbar.
        button = ButtonFactory.createButton(Messages.DEFAULT,
                "", "", "",
                "", "",
                "", null, null, buttonSize);

        button.setEnabled(false);
        toolBar.add(button);


        // Buttons guarded by hasFullFeatures appear only with the full licence; those guarded by
        // !isRestricted appear unless the licence is restricted; the debug-mode pair appears only
        // in debug mode.
        if (LicenceFeatures.hasFullFeatures()) {
            button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[8]), lookupLastValue(strings[8]), lookupLastValue(strings[8]), lookupLastValue(strings[8]),
                    lookupValue(strings[152]), null, new ContentZoomAction(owner, "", owner), new Messages(strings[12]), 32);
            toolBar.add(button);
        }

        if (!LicenceFeatures.isRestricted()) {
            button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[79]), lookupLastValue(strings[79]), lookupLastValue(strings[79]), lookupLastValue(strings[79]),
                    lookupValue(strings[54]), null, new OpenFileAction(owner, "", owner), new Messages(strings[151]), 32);
            toolBar.add(button);
        }

        if (LicenceFeatures.hasFullFeatures()) {
            button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[158]), lookupLastValue(strings[158]), lookupLastValue(strings[158]), lookupLastValue(strings[158]),
                    lookupValue(strings[197]), null, new ExportMapAction(owner, "", owner), new Messages(strings[17]), 32);
            toolBar.add(button);
        }

        if (LicenceFeatures.hasFullFeatures()) {
            button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[110]), lookupLastValue(strings[110]), lookupLastValue(strings[110]), lookupLastValue(strings[110]),
                    lookupValue(strings[155]), null, new ExportListAction(owner, "", owner), new Messages(strings[103]), 32);
            toolBar.add(button);
        }

        if (!LicenceFeatures.isRestricted()) {
            button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[51]), lookupLastValue(strings[51]), lookupLastValue(strings[51]), lookupLastValue(strings[51]),
                    lookupValue(strings[95]), null, new SaveFileAction(owner, "", owner), new Messages(strings[177]), 32);
            toolBar.add(button);
        }

        if (LicenceFeatures.hasFullFeatures()) {
            button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[199]), lookupLastValue(strings[199]), lookupLastValue(strings[199]), lookupLastValue(strings[199]),
                    lookupValue(strings[199]), null, new ResetViewAction(owner, ""), new Messages(strings[127]), 32);
            toolBar.add(button);

            button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[150]), lookupLastValue(strings[150]), lookupLastValue(strings[150]), lookupLastValue(strings[150]),
                    lookupValue(strings[123]), null, new ImportFilesAction2(owner, "", owner), new Messages(strings[72]), 32);
            toolBar.add(button);
        }

        if (LicenceFeatures.isDebugMode()) {
            button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[123]), lookupLastValue(strings[123]), lookupLastValue(strings[123]), lookupLastValue(strings[123]),
                    lookupValue(strings[123]), null, new LoadFilesAction(owner, "", owner), new Messages(strings[80]), 32);
            toolBar.add(button);

            button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[123]), lookupLastValue(strings[123]), lookupLastValue(strings[123]), lookupLastValue(strings[123]),
                    lookupValue(strings[123]), null, new ImportFilesAction2(owner, "", owner), new Messages(strings[2]), 32);
            toolBar.add(button);
        }

        // Added under every licence, as are the new-item and final reset buttons.
        button = ButtonFactory.createButton(Messages.DEFAULT, lookupLastValue(strings[81]), lookupLastValue(strings[81]), lookupLastValue(strings[81]), lookupLastValue(strings[81]),
                lookupValue(strings[111]), null, new OpenOptionsAction(owner, ""), new Messages(strings[5]), 32);
        toolBar.add(button);

        button = ButtonFactory.createButton(Messages.DEFAULT,
                lookupLastValue(strings[70]), lookupLastValue(strings[70]), lookupLastValue(strings[70]), lookupLastValue(strings[70]),
                lookupValue(strings[161]), null, new NewItemDialogAction(owner, ""), new Messages(strings[153]),
                32);
        toolBar.add(button);

        if (!LicenceFeatures.isRestricted()) {
            button = ButtonFactory.createButton(Messages.DEFAULT,
                    lookupLastValue(strings[71]), lookupLastValue(strings[71]), lookupLastValue(strings[71]), lookupLastValue(strings[71]),
                    lookupValue(strings[113]), null, new SelectItemAction(owner, "", owner), new Messages(strings[107]),
                    32);
            toolBar.add(button);
        }

        button = ButtonFactory.createButton(Messages.DEFAULT,
                lookupLastValue(strings[13]), lookupLastValue(strings[13]), lookupLastValue(strings[13]), lookupLastValue(strings[13]),
                lookupValue(strings[13]), null, new ResetViewAction(owner, ""), new Messages(strings[36]),
                32);
        toolBar.add(button);

        return toolBar;
    }

    /**
     * Creates a plain JButton whose first argument becomes the button's label text through the
     * JButton(String) constructor; the tooltip and listener are set as given.
     */
    private static JButton createButton(final String icon, final String tooltipTxt, final ActionListener action) {
        JButton b = new JButton(icon);
        b.setToolTipText(tooltipTxt);
        b.addActionListener(action);
        return b;
    }

    /**
     * Returns whatever session.filter reports. The layout is refreshed with the ContentView
     * metrics only once the main view exists, so a call made before the constructor builds it
     * filters without refreshing.
     */
    private boolean applyFilter(final String filter) {
        boolean result = session.filter(filter);

        if (mainView != null) {
            session.refresh(ContentView.dayRowTop, ContentView.contentTop, ContentView.headerWidth, ContentView.itemHeight, ContentView.entryHeight, ContentView.entryTextHeight);
        }

        return result;
    }

    /**
     * Loads saved session data from a fixed file name inside the config's directory. It returns
     * false when the file is missing or when any exception occurs while opening or reading it.
     * True means the file opened without error; the actual read happens only when mainView is set.
     */
    public boolean loadFile(@NotNull Config2 config) {

        Project.isLegacyMode();

        // Paths.get joins the directory and the file name with the platform separator.
        Path path = Paths.get(config.getDirectory(), strings[149]);
        File sessionFile = path.toFile();
        if (!sessionFile.exists()) {
            Log.logger.debug(strings[180] + sessionFile.getAbsolutePath());
            return false;
        }

        // Try-with-resources closes the stream on every path, including when loadFrom throws.
        try (FileInputStream fs = new FileInputStream(path.toFile())) {

            // The session reads through a CountingDataInputStream wrapped around the raw file
            // stream rather than from the stream directly.
            CountingDataInputStream countingInputStream = new CountingDataInputStream(fs);

            if (mainView != null) {
                NotificationPanel notificationPanel = NotificationPanel.getInstance();

                // A notification is created and passed to detach before loading starts.
                notificationPanel.detach(notificationPanel.createWith(
                        new Object[]{strings[46]}));
                // changed is overwritten only here, from the value loadFrom returns.
                changed = session.loadFrom(countingInputStream, null);
                session.refresh(ContentView.dayRowTop, ContentView.contentTop, ContentView.headerWidth, ContentView.itemHeight, ContentView.entryHeight, ContentView.entryTextHeight);
            }

        } catch (Exception e) {
            // Any failure is logged as an error with its stack trace and reported to the caller as
            // false.
            Log.logger.error(strings[98] + Log.stackTraceOf(e));
            return false;
        }
        return true;
    }

    /**
     * Copies the session calendar's date and time into the content view's current date, then
     * resizes the view to its new content height so the scroll pane's range follows the change.
     */
    @Override
    public void onDisplayChanged(Attributes2 arguments) {
        Calendar currentTime = session.getCalendar();

        // The 24-hour field is used, so an afternoon time such as 15:05 copies as hour 15 without
        // an AM/PM field.
        int hour = currentTime.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format
        int minute = currentTime.get(Calendar.MINUTE);
        int second = currentTime.get(Calendar.SECOND);

        int year = currentTime.get(Calendar.YEAR);
        int month = currentTime.get(Calendar.MONTH);
        int day = currentTime.get(Calendar.DATE);

        // Calendar.set leaves the milliseconds field of the current date untouched; month is
        // zero-based on both calendars, so it copies unchanged.
        mainView.getCurrentDate().set(year,month,day,hour,minute,second);

        int height = mainView.computeContentHeight();
        Dimension newDimension = new Dimension(this.getWidth(), height);
        scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        mainView.setPreferredSize(newDimension);
        // Revalidation makes the enclosing scroll pane pick up the new preferred size.
        mainView.revalidate();
    }

    /**
     * Many model callbacks are empty; this window reacts only to display changes and group
     * removal.
     */
    @Override public void onSelectionChanged(Attributes2 arguments) { }

    @Override public void onModelReloaded(Attributes2 arguments) { }

    @Override public void onLayerRemoved(Attributes2 arguments) { }

    @Override public void onLayerChanged(Attributes2 arguments) { }

    @Override public void onGroupChanged(Attributes2 arguments) { }

    @Override public void onLayerAdded(Attributes2 arguments) { }

    @Override public void onGroupAdded(Attributes2 arguments) { }

    /**
     * Same re-sync as onDisplayChanged, except that a null session calendar falls back to the
     * current time.
     */
    @Override public void onGroupRemoved(Attributes2 arguments) {
        Calendar currentTime = session.getCalendar();
        if (currentTime == null)
            currentTime = Calendar.getInstance();

        int hour = currentTime.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format
        int minute = currentTime.get(Calendar.MINUTE);
        int second = currentTime.get(Calendar.SECOND);

        int year = currentTime.get(Calendar.YEAR);
        int month = currentTime.get(Calendar.MONTH);
        int day = currentTime.get(Calendar.DATE);

        mainView.getCurrentDate().set(year,month,day,hour,minute,second);

        int height = mainView.computeContentHeight();
        Dimension newDimension = new Dimension(this.getWidth(), height);
        scrollPane.getVerticalScrollBar().setUnitIncrement(SCROLL_INCREMENT);
        mainView.setPreferredSize(newDimension);
        mainView.revalidate();
    }

    @Override public void onSelectionCleared(Attributes2 arguments) { }

    @Override public void onConnectionAdded(Attributes2 arguments) { }

    @Override public void onConnectionChanged(Attributes2 arguments) { }

    @Override public void onItemReplaced(Attributes2 arguments) { }

    @Override public void onConnectionRemoved(Attributes2 arguments) { }

    @Override public void onItemChanged(Attributes2 arguments) { }

    @Override public void onItemMoved(Attributes2 arguments) { }

    @Override public void onHierarchyChanged(Attributes2 arguments) { }

    @Override public void onItemRemoved(Attributes2 arguments) { }

    @Override public void onItemAdded(Attributes2 arguments) { }

    @Override public void onTaskStarted(Attributes2 arguments) { }

    @Override public void onTaskFinished(Attributes2 arguments) { }

    @Override public void onViewChanged(Attributes2 arguments) { }

    @Override public void onViewReset(Attributes2 arguments) { }

    /**
     * All export callbacks are empty except onPageFailed.
     */
    @Override public void onStart(ExportEvent event) { }

    @Override public void onFinish(ExportEvent event) { }

    @Override public void onPageReady(PageEvent event) { }

    @Override public void onImageReady(ImageEvent event) { }

    /**
     * A failed page whose event data carries a Config2 under the key in strings[182] triggers a
     * reload of that config's session file; the boolean result of loadFile is not used.
     */
    @Override
    public void onPageFailed(PageEvent event) {
        Config2 sessionFile = (Config2) event.getData().get(strings[182]);
        if (sessionFile == null)
            return;

        loadFile(sessionFile);
    }

    @Override
    public void onPageSkipped(PageEvent event) { }

    // the session's timeline written to a chosen file, event by event through an export sink (as the twin 004
    // SaveProjectAction writes its session; GUESS: the timeline events are what the session saves, in their compact form
    // and with no format or version text of their own)
    public void saveProject() {
        // FILES_ONLY keeps directories from being chosen as the target.
        final AppFileChooser chooser = new AppFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Cancelling or closing the dialog returns before any file is created.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        // FileOutputStream creates the chosen file or truncates an existing one, and
        // try-with-resources closes it after the last event.
        try (FileOutputStream out = new FileOutputStream(chooser.getSelectedFile())) {
            final ExportSink sink = new ExportSink(out);
            // Events are written in timeline-list order, each through the same sink.
            for (Event5 event : session.getTimelineList())
                event.export(sink, "", "", null, true, null);
        } catch (IOException e) {
            // A write failure is logged at debug level only; the file may then hold only the
            // events written before the failure.
            Log.logger.debug(Log.stackTraceOf(e));
        }
        // Runs after both a successful and a failed write, but not after a cancelled dialog.
        setVisible(true);
    }

    /**
     * Routes a document to the EventBus singleton. Item3 content is tracked and posted as an item,
     * and Item4 content is posted as an entry; both posts need a current target. Nothing happens
     * when there is no bus.
     */
    public static void dispatchEvent(Document2 content) {

        boolean cut = Project.isLegacyMode();
        EventBus ctx = EventBus.getInstance();
        if (ctx == null)
            return;

        if (content instanceof Item3) {

            // Item3 content is passed to track as Item2, so every Item3 must also be an Item2 for
            // this cast to succeed.
            ctx.track((Item2) content);

            // Without a target, tracking still happens but the method returns before any post,
            // including the Item4 post below.
            if (ctx.getTarget() == null)
                return;

            ctx.postItem((Item3) content,
                    ctx.getTarget(),
                    null);

            // Outside legacy mode, content that is both Item3 and Item4 goes on to receive the
            // entry post as well.
            if (cut) return;
        }

        // Content that is neither type does nothing here.
        if (!(content instanceof Item4)) return;

        if (ctx.getTarget() != null) {

            ctx.postEntry((Item4) content,
                    ctx.getTarget(),
                    null);
        }
    }

    /**
     * Clamps the rate to 0.1 to 60 frames per second before inverting it, so zero or negative
     * input cannot divide by zero. 60 gives about 16,666,666 ns, 0.1 gives 10,000,000,000 ns, and
     * 30 gives about 33,333,333 ns.
     */
    private void setFrameRate(float frameRate) {
        frameRate = CollectionUtil.clamp(frameRate, 0.1f, 60.0f);
        frameInterval = (long) (1 / frameRate * 1E9f);
    }

    /**
     * Unit increment in pixels for the vertical scroll bars. It is read at construction and on
     * every display change or group removal, so changing it takes effect from the next of those.
     */
    public static int SCROLL_INCREMENT = 30;
}
