/*
 * Builds and owns the application's single main window. At construction it registers a new session
 * and the frame with the project and the global AppState. It then builds up to nine filterable
 * tree tables from session-held data sources and numbered ConfigLoader2 column slots, plus a
 * timeline panel with a mute toggle, a page-view panel, a toolbar and a tabbed host whose tabs and
 * buttons depend on LicenceFeatures. Its text comes from a string table that the static
 * initializer decodes once, and settings values are split into tokens to pick icons and labels.
 * Afterwards the frame resets the timeline clock and height on session calendar events, and on
 * node removal loads a payload file into the session through loadFile.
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
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/**
 * Main application frame. Builds the tabbed tree-table views, the timeline and
 * page panels and the toolbar, and reacts to session and model events.
 * Only one instance may exist.
 */
public class MainFrame extends JFrame implements ItemEventListener, ModelChangeListener {

    public static final boolean ENABLED = true;
    /**
     * Read from the decoded table, so it must be assigned after STRINGS in the static block; the
     * same holds for every other STRINGS-based constant below.
     */
    public static final String BASE_TEXT;
    /**
     * Not final: both scroll panes and the two calendar handlers read it each time they set the
     * vertical unit increment, so a new value takes effect on the next such call. The static block
     * sets it to 30 pixels per scroll unit.
     */
    public static int scrollIncrement;
    /**
     * Six Swing extension filters, each built from a description and one or more extensions taken
     * from the string table. FileNameExtensionFilter matches extensions without regard to case and
     * accepts directories.
     */
    public static final FileFilter FIRST_FILE_FILTER;
    public static final FileFilter SECOND_FILE_FILTER;
    public static final FileFilter THIRD_FILE_FILTER;
    public static final FileFilter FOURTH_FILE_FILTER;
    public static final FileFilter FIFTH_FILE_FILTER;
    public static final FileFilter SIXTH_FILE_FILTER;
    /**
     * Column ids for the first tree table's filter panel when the main settings hold no override;
     * the later tables fall back to secondaryColumnNames instead.
     */
    protected static final String[] defaultColumnNames;
    protected static final String[] secondaryColumnNames;
    /**
     * Stays null until near the end of the constructor, and loadFile does not feed the session
     * while it is null.
     */
    TimelinePanel contentPanel;
    private AppContext4 project;
    Session session;
    JRadioButton alwaysOnTopToggle;
    /**
     * Starts as an empty map, but the constructor replaces it with its argument, which may be
     * null; both settings readers return an empty string in that case.
     */
    private PropertyMap settings = new PropertyMap();
    private JScrollPane scrollPane;
    /**
     * Holds the result of the last session.loadStream call made by loadFile; a missing file, a
     * failed read or a load attempted before the timeline panel exists leaves it unchanged.
     */
    boolean fileLoaded = false;
    private JTabbedPane tabs;
    /**
     * Maps a tab title to its position, filled in the same order the tabs are added so the stored
     * positions equal JTabbedPane indexes; buildInfoText compares them with the selected index.
     */
    private HashMap<String, Integer> tabIndexes = new HashMap<>();
    private TaskTreeTable dataTable;
    private ProfileTree summaryTable;
    private ItemTree2 detailTable;
    private MapTree historyTable;
    private EventTreeTable logTable;
    /**
     * Null until the constructor creates the page view after the timeline toolbar.
     */
    RouteTimelinePanel treePanel = null;
    TimerController clockDisplay;
    /**
     * Reassigned while the detail and summary tables are built; after construction it holds the
     * summary table's model.
     */
    private ClashTreeModel treeModel;
    private ResourceTree2 eventTable;
    private ObjectTree resultTable;
    private NodeTree extraTable;
    JButton toggleButton;
    /**
     * Nanoseconds between frames. The default of 16_666_667 is one sixtieth of a second, but the
     * constructor resets it through setFrameRate(30f) before the timer controller reads it.
     */
    private long frameIntervalNanos = 16_666_667L;

    /**
     * The one frame, assigned under the class lock at the very start of the constructor.
     */
    private static MainFrame instance;

    /**
     * Decoded text table; most labels, settings keys, layout constraints and resource names in
     * this class are looked up here by index.
     */
    private static final String[] STRINGS;

    static {
        // Restores the packed string table.
        String[] decoded = new String[206];
        // Fills the table in two blocks, each decoded with its own key. The count returned by the
        // first call is where the second block's entries begin, so the order of the two calls
        // fixes every index used below.
        int count = decodeBlock(decoded, 0, "", (char) 18, 51);
        decodeBlock(decoded, count, "", (char) 25, 108);
        STRINGS = decoded;
        BASE_TEXT = STRINGS[46];
        // 30 pixels per unit step of the vertical scroll bars of both the timeline and the page
        // view.
        scrollIncrement = 30;
        FIRST_FILE_FILTER = new FileNameExtensionFilter(STRINGS[101], STRINGS[9]);
        // The only filter built with two extensions; its first extension argument, STRINGS[160],
        // is also the extension of SIXTH_FILE_FILTER.
        SECOND_FILE_FILTER = new FileNameExtensionFilter(STRINGS[22], STRINGS[160], STRINGS[73]);
        THIRD_FILE_FILTER = new FileNameExtensionFilter(STRINGS[18], STRINGS[191]);
        FOURTH_FILE_FILTER = new FileNameExtensionFilter(STRINGS[158], STRINGS[120]);
        FIFTH_FILE_FILTER = new FileNameExtensionFilter(STRINGS[111], STRINGS[175]);
        SIXTH_FILE_FILTER = new FileNameExtensionFilter(STRINGS[130], STRINGS[160]);
        // Two column ids for the first table's filter panel; the secondary default below has only
        // one.
        defaultColumnNames = new String[]{STRINGS[102], STRINGS[106]};
        secondaryColumnNames = new String[]{STRINGS[47]};
    }

    /**
     * Splits a packed block into length-prefixed segments and decodes each into the target array.
     */
    private static int decodeBlock(String[] target, int count, String blob, char firstLength, int key) {
        // Segments lie back to back in the blob, and each one after the first is preceded by a
        // single char whose numeric value is its length; the first segment's length arrives as
        // firstLength.
        int length = blob.length();
        char segmentLength = firstLength;
        // Starts at -1 so the pre-increment in the loop puts the first segment at index 0; on
        // later passes the same increment steps over the length char.
        int pos = -1;
        while (true) {
            pos++;
            // Count advances after each store, so on return it is the next free slot in target.
            // Example with a made-up blob of three letters, a char of value 2 and two more
            // letters, and firstLength 3: pass one takes chars 0 to 2 and reads length 2 at index
            // 3, pass two takes chars 4 to 5, and the method returns count plus 2.
            target[count++] = decodeSegment(blob.substring(pos, pos + segmentLength), key);
            // Pos now points at the char right after the segment. Reaching the end of the blob
            // ends the block; otherwise that char holds the next segment's length.
            if ((pos += segmentLength) < length) {
                segmentLength = blob.charAt(pos);
            } else {
                return count;
            }
        }
    }

    /**
     * Each char is XORed with the block key combined with one of seven masks chosen by its
     * position modulo 7, so the mask sequence repeats every seven chars while the key stays the
     * same for the whole block.
     */
    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            // Positions 0, 7 and 14 share the first mask, and positions 6 and 13 fall through to
            // the default branch.
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 116;
                    break;
            }
            // Key and mask are combined per char; the int result is cast back to char, keeping its
            // low 16 bits.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance, also with any equal literal
        // elsewhere in the program.
        return new String(chars).intern();
    }

    public TimelinePanel getContentPanel() {
        return contentPanel;
    }

    public PropertyMap getSettings() {
        return settings;
    }

    /**
     * Returns the project this frame was built for.
     */
    public AppContext4 getProject() {
        return project;
    }

    /**
     * Returns the session owned by this frame.
     */
    public Session getSession() {
        return session;
    }

    /**
     * Returns the scroll pane around the timeline panel.
     */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Returns the tab indexes keyed by tab title.
     */
    public HashMap<String, Integer> getTabIndexes() {
        return tabIndexes;
    }

    /**
     * Returns the task tree table.
     */
    public TaskTreeTable getDataTable() {
        return dataTable;
    }

    /**
     * Returns the summary table.
     */
    public ProfileTree getSummaryTable() {
        return summaryTable;
    }

    /**
     * Returns the history table.
     */
    public MapTree getHistoryTable() {
        return historyTable;
    }

    /**
     * Returns the log table.
     */
    public EventTreeTable getLogTable() {
        return logTable;
    }

    /**
     * Returns the page view.
     */
    public RouteTimelinePanel getTreePanel() {
        return treePanel;
    }

    /**
     * Returns the timer controller bound to this frame.
     */
    public TimerController getClockDisplay() {
        return clockDisplay;
    }

    /**
     * Returns the object tree table.
     */
    public ObjectTree getResultTable() {
        return resultTable;
    }

    /**
     * Returns the node tree table; it only exists in the extended edition.
     */
    public NodeTree getExtraTable() {
        return extraTable;
    }

    /**
     * Returns the top-level tab host.
     */
    public JTabbedPane getTabs() {
        return tabs;
    }

    /**
     * Indicates whether the last file load into the session succeeded.
     */
    public boolean isFileLoaded() {
        return fileLoaded;
    }

    /**
     * Sets the frame interval from a rate clamped to 0.1..60 per second.
     */
    private void setFrameRate(float hz) {
        // The clamp keeps the rate in 0.1 to 60, so the interval ranges from 10 s (10_000_000_000
        // ns) down to about 16.67 ms; 30 Hz gives one thirtieth of a second, about 33.3 million
        // ns. The value is computed in float and truncated by the long cast, so its last digits
        // can differ from exact division.
        frameIntervalNanos = (long) (1.0f / RangeUtil.clamp(hz, 0.1f, 60f) * 1_000_000_000.0f);
    }

    /**
     * Returns the last token of the setting stored under the given key,
     * or an empty string when there are no settings.
     */
    public String getSettingLastToken(String key) {
        if (settings == null) {
            return "";
        }
        // Settings values hold tokens separated by the pattern at STRINGS[127]. String.split
        // treats it as a regular expression and drops trailing empty tokens.
        String v = (String) settings.get(key);
        v = v.replace("", "");

        String[] parts = v.split(STRINGS[127]);
        // For a value with tokens t1, t2 and t3 this returns t3; a value without the separator is
        // returned whole.
        return parts[parts.length - 1];
    }

    /**
     * Returns the setting stored under the given key with its last token removed;
     * a value with a single token is returned whole. Returns an empty string when
     * there are no settings.
     */
    public String getSettingValue(String strKey) {
        if (settings == null) {
            return "";
        }
        String v = (String) settings.get(strKey);
        v = v.replace("", "");

        // Splits on STRINGS[75], a different table entry from the one getSettingLastToken uses.
        String[] parts = v.split(STRINGS[75]);

        // Starts with the first token and appends tokens 1 through length minus 2, so the last
        // token is dropped. Tokens t1, t2 and t3 yield t1 followed by t2, and a single token t1
        // yields t1 because the loop does not run.
        StringBuilder mid = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length - 1; i++) {
            mid.append("").append(parts[i]);
        }
        return mid + "";
    }

    /**
     * Returns the single frame instance, or null before it is built.
     */
    public static MainFrame getInstance() {
        return instance;
    }

    /**
     * Builds the single frame with all its tables, panels, toolbar and tabs.
     *
     * @throws IllegalStateException when a frame already exists
     */
    public MainFrame(AppContext4 project, PropertyMap settings) {
        // The class-level lock makes the existence check and the assignment one step, so two
        // threads building frames cannot both pass the check. Instance is set before any component
        // is built, so getInstance already returns this frame while construction continues.
        synchronized (MainFrame.class) {
            if (instance != null) throw new IllegalStateException(STRINGS[97]);
            instance = this;
        }

        this.settings = settings;
        this.project = project;

        // The session is created for the project and added as a project listener before any table
        // reads data from it.
        this.session = new Session(this.project);
        this.project.addListener(this.session);

        // Registers the session with the global AppState and adds this frame as a listener there
        // as well.
        AppState.getInstance().addSession(this.session);
        AppState.getInstance().addListener(this);

        // The cast fixes the frame's type as ItemEventListener for this registration, through
        // which the calendar callbacks below arrive.
        this.session.addListener((ItemEventListener) this);

        // These 1000 by 1000 bounds are read back through getWidth and getHeight later in the
        // constructor to size the timeline and page panels.
        this.setBounds(0, 0, 1000, 1000);
        this.setTitle(STRINGS[108]);
        URL iconUrl = ResourceLocator.resolveBaseResource(STRINGS[92]);
        setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));
        // DISPOSE_ON_CLOSE releases the window without ending the program; nothing in this class
        // clears instance afterwards.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.addWindowFocusListener(new OwnerFocusListener(this));
        // Must run before the TimerController is created near the end of the constructor, which
        // converts this interval to milliseconds.
        setFrameRate(30f);

        // Each tree table below follows one recipe. It takes a data source from the session and
        // builds its root node, then reads the column tokens, editable flag, export index, list
        // and block from the matching numbered ConfigLoader2 slot. The string and int maps are
        // parsed from the tokens, and root and tokens are wrapped in a ClashTreeModel for the
        // table.
        GroupCollection2 ng = this.session.getGroupCollection();
        TreeNode3 root = ng.buildTree();
        String[] properties = ConfigLoader2.getFirstTokens();
        boolean isEditable = ConfigLoader2.isFirstEnabled();
        int editableIndex = ConfigLoader2.getFirstCount();
        ConfigLoader2.getFirstName();
        PropertyBag map = ConfigParser.parseStringMap(properties);
        PropertyBag map2 = ConfigParser.parseIntMap(properties);
        ArrayList list = ConfigLoader2.getFirstList();
        PropertyBag block = ConfigLoader2.getFirstBlock();
        ClashTreeModel groupTreeModel = new ClashTreeModel(root, properties);
        groupTreeModel.addTreeModelListener(new ClashTreeListener());
        ObjectTree2 rt = new ObjectTree2(ng, groupTreeModel, properties, ConfigLoader2.mainSettings, isEditable, editableIndex, map, map2, list, block);
        // getColumnIndex returns -1 when the table has no progress column; otherwise that column
        // gets a TreeProgressCellRenderer.
        int ib = rt.getColumnIndex();
        if (ib != -1) {
            TreeProgressCellRenderer tpcr = new TreeProgressCellRenderer(rt);
            // A standard column model throws when the index is outside its columns. The failure is
            // logged at debug level, construction goes on, and the column keeps its default
            // renderer.
            try {
                rt.getColumnModel().getColumn(ib).setCellRenderer(tpcr);
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        // This first table is not kept in a field; it stays reachable through the session's views
        // and the rtn panel on its tab.
        this.session.addView(rt);
        // Expand and collapse icons are resources named in the project properties and scaled to
        // 20. This table has its own pair of property keys, while all later tables share
        // STRINGS[17] and STRINGS[21].
        rt.setExpandedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[137])), 20));
        rt.setCollapsedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[161])), 20));
        // Lets the user sort rows by clicking the column headers.
        rt.setAutoCreateRowSorter(true);
        String[] ids = MainFrame.defaultColumnNames;
        String summaryColumns = (String) ConfigLoader2.mainSettings.get(STRINGS[148]);
        // A column list stored in the main settings replaces the default ids given to this table's
        // filter panel.
        if (summaryColumns != null) ids = summaryColumns.split("");

        // Filter changes made in the panel reach the table because the table is registered as the
        // panel's filter listener.
        FilterPanel2 pc = new FilterPanel2(this.project, ids);
        pc.addFilterListener(rt);
        // Filter panel and scrolled table share one BorderLayout panel, placed by constraints from
        // the string table; the later tables all use STRINGS[43] and STRINGS[27].
        JPanel rtn = new JPanel(new BorderLayout());
        rtn.add(pc, STRINGS[138]);
        rtn.add(new JScrollPane(rt), STRINGS[61]);

        // The second table comes from the session's event group and the second ConfigLoader2 slot.
        // It passes null for the list and block arguments, as the summary table does.
        EventGroup sg = this.session.getEventGroup();
        TreeNode3 groupTree = sg.build();
        String[] eventProperties = ConfigLoader2.getSecondTokens();
        boolean eventEditable = ConfigLoader2.isSecondEnabled();
        int eventExportIndex = ConfigLoader2.getSecondCount();
        ConfigLoader2.getSecondName();
        PropertyBag eventMap = ConfigParser.parseStringMap(eventProperties);
        PropertyBag eventMap2 = ConfigParser.parseIntMap(eventProperties);
        ConfigLoader2.getSecondList();
        ConfigLoader2.getFirstBlock();

        this.treeModel = new ClashTreeModel(groupTree, eventProperties);
        groupTreeModel.addTreeModelListener(new ClashTreeListener());
        // Kept in detailTable and shown in eventPanel, the last tab added.
        this.detailTable = new ItemTree2(sg, this.treeModel, eventProperties, ConfigLoader2.mainSettings, eventEditable, eventExportIndex, eventMap, eventMap2, null, null);
        int eb = detailTable.getColumnIndex();
        if (eb != -1) {
            TreeProgressCellRenderer tpcr = new TreeProgressCellRenderer(detailTable);
            try {
                detailTable.getColumnModel().getColumn(eb).setCellRenderer(tpcr);
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        // The first three tables register with session.addView; the remaining ones register as
        // listeners on their own source.
        this.session.addView(detailTable);
        detailTable.setExpandedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[17])), 20));
        detailTable.setCollapsedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[21])), 20));
        detailTable.setAutoCreateRowSorter(true);
        String[] eventColumnIds = MainFrame.secondaryColumnNames;
        String eventColumns = (String) ConfigLoader2.mainSettings.get(STRINGS[85]);
        if (eventColumns != null) eventColumnIds = eventColumns.split("");

        FilterPanel2 eventFilter = new FilterPanel2(this.project, eventColumnIds);
        eventFilter.addFilterListener(detailTable);
        JPanel eventPanel = new JPanel(new BorderLayout());
        eventPanel.add(eventFilter, STRINGS[43]);
        eventPanel.add(new JScrollPane(detailTable), STRINGS[27]);

        // The third table comes from the session's item collection and the third slot's tokens,
        // and is shown on the summary tab.
        ItemCollection itemCollection = this.session.getItemCollection();
        TreeNode3 sourceRoot = itemCollection.buildTree();
        String[] scheduleProperties = ConfigLoader2.getThirdTokens();
        boolean tableEditable = ConfigLoader2.isThirdEnabled();
        int tableExportIndex = ConfigLoader2.getThirdCount();
        ConfigLoader2.getThirdName();
        PropertyBag tableStringCodec = ConfigParser.parseStringMap(scheduleProperties);
        PropertyBag tableIntCodec = ConfigParser.parseIntMap(scheduleProperties);
        ConfigLoader2.getSecondList();
        ConfigLoader2.getFirstBlock();

        this.treeModel = new ClashTreeModel(sourceRoot, scheduleProperties);
        groupTreeModel.addTreeModelListener(new ClashTreeListener());
        this.summaryTable = new ProfileTree(itemCollection, this.treeModel, scheduleProperties, ConfigLoader2.mainSettings, tableEditable, tableExportIndex, tableStringCodec, tableIntCodec, null, null);
        int tb = summaryTable.getColumnIndex();
        if (tb != -1) {
            TreeProgressCellRenderer tpcr = new TreeProgressCellRenderer(summaryTable);
            try {
                summaryTable.getColumnModel().getColumn(tb).setCellRenderer(tpcr);
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        this.session.addView(summaryTable);
        summaryTable.setExpandedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[17])), 20));
        summaryTable.setCollapsedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[21])), 20));
        summaryTable.setAutoCreateRowSorter(true);
        String[] summaryColumnIds = MainFrame.secondaryColumnNames;
        String sourceColumns = (String) ConfigLoader2.mainSettings.get(STRINGS[105]);
        if (sourceColumns != null) summaryColumnIds = sourceColumns.split("");

        FilterPanel2 summaryFilter = new FilterPanel2(this.project, summaryColumnIds);
        summaryFilter.addFilterListener(summaryTable);
        JPanel summaryPanel = new JPanel(new BorderLayout());
        summaryPanel.add(summaryFilter, STRINGS[43]);
        summaryPanel.add(new JScrollPane(summaryTable), STRINGS[27]);

        // Sources from here on are also added to the session with addSource before their snapshot
        // is taken. The fourth table comes from the item source and gets the fourth slot's list
        // but no block.
        ItemSource itemSource = this.session.getItemSource();
        this.session.addSource(itemSource);
        TreeNode3 dataRoot = itemSource.getSnapshot();
        String[] dataProperties = ConfigLoader2.getFourthTokens();
        boolean dataEditable = ConfigLoader2.isFourthEnabled();
        int dataExportIndex = ConfigLoader2.getFourthCount();
        ConfigLoader2.getFourthName();
        PropertyBag dataStringCodec = ConfigParser.parseStringMap(dataProperties);
        PropertyBag dataIntCodec = ConfigParser.parseIntMap(dataProperties);
        ArrayList dataIndexList = ConfigLoader2.getFourthList();
        ConfigLoader2.getFirstBlock();

        ClashTreeModel dataTreeModel = new ClashTreeModel(dataRoot, dataProperties);
        groupTreeModel.addTreeModelListener(new ClashTreeListener());
        this.dataTable = new TaskTreeTable(itemSource, dataTreeModel, dataProperties, ConfigLoader2.mainSettings, dataEditable, dataExportIndex, dataStringCodec, dataIntCodec, dataIndexList, null);

        int dtb = this.dataTable.getColumnIndex();
        if (dtb != -1) {
            TreeProgressCellRenderer tpcr = new TreeProgressCellRenderer(dataTable);
            try {
                dataTable.getColumnModel().getColumn(dtb).setCellRenderer(tpcr);
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        itemSource.addListener(this.dataTable);
        dataTable.setExpandedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[17])), 20));
        dataTable.setCollapsedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[21])), 20));
        dataTable.setAutoCreateRowSorter(true);
        String[] dataColumnIds = MainFrame.secondaryColumnNames;
        String dataColumns = (String) ConfigLoader2.mainSettings.get(STRINGS[118]);
        if (dataColumns != null) dataColumnIds = dataColumns.split("");

        FilterPanel2 dataFilter = new FilterPanel2(this.project, dataColumnIds);
        dataFilter.addFilterListener(dataTable);
        JPanel dataPanel = new JPanel(new BorderLayout());
        dataPanel.add(dataFilter, STRINGS[43]);
        dataPanel.add(new JScrollPane(dataTable), STRINGS[27]);

        // The fifth table comes from the tree model manager, with the fifth slot's list and block.
        TreeModelManager sm = this.session.getTreeModelManager();
        this.session.addSource(sm);
        TreeNode3 sRoot = sm.createSnapshot();
        String[] sProperties = ConfigLoader2.getFifthTokens();
        boolean editableVal = ConfigLoader2.isFifthEnabled();
        int eIndex = ConfigLoader2.getFifthCount();
        ConfigLoader2.getFifthName();
        PropertyBag cData = ConfigParser.parseStringMap(sProperties);
        PropertyBag cData2 = ConfigParser.parseIntMap(sProperties);
        ArrayList labelIndices = ConfigLoader2.getFifthList();
        PropertyBag blockLabel = ConfigLoader2.getFifthBlock();
        ClashTreeModel sTreeModel = new ClashTreeModel(sRoot, sProperties);
        groupTreeModel.addTreeModelListener(new ClashTreeListener());
        historyTable = new MapTree(sm, sTreeModel, sProperties, ConfigLoader2.mainSettings, editableVal, eIndex, cData, cData2, labelIndices, blockLabel);
        int hb = historyTable.getColumnIndex();
        if (hb != -1) {
            TreeProgressCellRenderer tpcr = new TreeProgressCellRenderer(historyTable);
            try {
                historyTable.getColumnModel().getColumn(hb).setCellRenderer(tpcr);
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        // The history table follows the manager's changes as its listener, as each later table
        // does with its own source.
        sm.addListener(historyTable);
        historyTable.setExpandedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[17])), 20));
        historyTable.setCollapsedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[21])), 20));
        historyTable.setAutoCreateRowSorter(true);

        String[] sColumnIds = MainFrame.secondaryColumnNames;
        String sColumns = (String) ConfigLoader2.mainSettings.get(STRINGS[76]);
        if (sColumns != null) sColumnIds = sColumns.split("");

        FilterPanel2 sFilter = new FilterPanel2(this.project, sColumnIds);
        sFilter.addFilterListener(historyTable);
        JPanel sPanel = new JPanel(new BorderLayout());
        sPanel.add(sFilter, STRINGS[43]);
        sPanel.add(new JScrollPane(historyTable), STRINGS[27]);

        // The sixth table comes from the schedule model and the sixth slot, with a list and no
        // block.
        ScheduleModel ssm = this.session.getScheduleModel();
        this.session.addSource(ssm);
        TreeNode3 ssmRoot = ssm.buildDocument();

        String[] ssmProperties = ConfigLoader2.getSixthTokens();
        boolean ssmEditable = ConfigLoader2.isSixthEnabled();
        int ssmIndex = ConfigLoader2.getSixthCount();
        ConfigLoader2.getSixthName();
        PropertyBag ssmStringMap = ConfigParser.parseStringMap(ssmProperties);
        PropertyBag ssmIntMap = ConfigParser.parseIntMap(ssmProperties);
        ArrayList ssmIndices = ConfigLoader2.getSixthList();
        ConfigLoader2.getFirstBlock();
        ClashTreeModel ssmTreeModel = new ClashTreeModel(ssmRoot, ssmProperties);
        groupTreeModel.addTreeModelListener(new ClashTreeListener());
        this.logTable = new EventTreeTable(ssm, ssmTreeModel, ssmProperties, ConfigLoader2.mainSettings, ssmEditable, ssmIndex, ssmStringMap, ssmIntMap, ssmIndices, null);
        int eb2 = logTable.getColumnIndex();
        if (eb2 != -1) {
            TreeProgressCellRenderer tpcr = new TreeProgressCellRenderer(logTable);
            try {
                logTable.getColumnModel().getColumn(eb2).setCellRenderer(tpcr);
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        ssm.addListener(logTable);
        logTable.setExpandedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[17])), 20));
        logTable.setCollapsedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[21])), 20));
        logTable.setAutoCreateRowSorter(true);

        String[] ssmColumnIds = MainFrame.secondaryColumnNames;
        String ssmColumns = (String) ConfigLoader2.mainSettings.get(STRINGS[36]);
        if (ssmColumns != null) ssmColumnIds = ssmColumns.split("");

        FilterPanel2 ssmFilter = new FilterPanel2(this.project, ssmColumnIds);
        ssmFilter.addFilterListener(logTable);
        JPanel ssmPanel = new JPanel(new BorderLayout());
        ssmPanel.add(ssmFilter, STRINGS[43]);
        ssmPanel.add(new JScrollPane(logTable), STRINGS[27]);

        // The seventh table comes from the session's dispatching model and the seventh slot.
        ModelEventBroadcaster dm = this.session.getDispatchingModel();
        this.session.addSource(dm);
        TreeNode3 dRoot = dm.buildTree();
        String[] dProperties = ConfigLoader2.getSeventhTokens();
        boolean dEditable = ConfigLoader2.isSeventhEnabled();
        int dIndex = ConfigLoader2.getSeventhCount();
        ConfigLoader2.getSeventhName();
        PropertyBag dMap = ConfigParser.parseStringMap(dProperties);
        PropertyBag dMap2 = ConfigParser.parseIntMap(dProperties);
        ArrayList dList = ConfigLoader2.getSeventhList();
        ConfigLoader2.getFirstBlock();
        ClashTreeModel dGroupTreeModel = new ClashTreeModel(dRoot, dProperties);
        groupTreeModel.addTreeModelListener(new ClashTreeListener());
        this.eventTable = new ResourceTree2(dm, dGroupTreeModel, dProperties, ConfigLoader2.mainSettings, dEditable, dIndex, dMap, dMap2, dList, null);
        int db = eventTable.getColumnIndex();
        if (db != -1) {
            TreeProgressCellRenderer tpcr = new TreeProgressCellRenderer(eventTable);
            try {
                eventTable.getColumnModel().getColumn(db).setCellRenderer(tpcr);
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        dm.addListener(eventTable);
        eventTable.setExpandedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[17])), 20));
        eventTable.setCollapsedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[21])), 20));
        eventTable.setAutoCreateRowSorter(true);

        String[] dColumnIds = MainFrame.secondaryColumnNames;
        String dColumns = (String) ConfigLoader2.mainSettings.get(STRINGS[95]);
        if (dColumns != null) dColumnIds = dColumns.split("");

        FilterPanel2 dFilter = new FilterPanel2(this.project, dColumnIds);
        dFilter.addFilterListener(eventTable);
        JPanel dPanel = new JPanel(new BorderLayout());
        dPanel.add(dFilter, STRINGS[43]);
        dPanel.add(new JScrollPane(eventTable), STRINGS[27]);

        // The eighth table comes from the object collection, with the eighth slot's list and
        // block.
        ObjectTree3 nm = this.session.getObjectCollection();
        this.session.addSource(nm);
        TreeNode3 nRoot = nm.createSnapshot();
        String[] nProperties = ConfigLoader2.getEighthTokens();
        ConfigLoader2.isEighthEnabled();
        int nItemCount = ConfigLoader2.getEighthCount();
        ConfigLoader2.getEighthName();
        PropertyBag indexMap2 = ConfigParser.parseStringMap(nProperties);
        PropertyBag propertyMap = ConfigParser.parseIntMap(nProperties);
        ArrayList orderList = ConfigLoader2.getEighthList();
        PropertyBag menuEnabled = ConfigLoader2.getEighthBlock();

        ClashTreeModel nTreeModel = new ClashTreeModel(nRoot, nProperties);
        groupTreeModel.addTreeModelListener(new ClashTreeListener());
        this.resultTable = new ObjectTree(nm, nTreeModel, nProperties, ConfigLoader2.mainSettings, dEditable, nItemCount, indexMap2, propertyMap, orderList, menuEnabled);
        int nb = resultTable.getColumnIndex();
        if (nb != -1) {
            TreeProgressCellRenderer tpcr = new TreeProgressCellRenderer(resultTable);
            try {
                resultTable.getColumnModel().getColumn(nb).setCellRenderer(tpcr);
            } catch (Exception ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
        nm.addListener(resultTable);
        resultTable.setExpandedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[17])), 20));
        resultTable.setCollapsedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[21])), 20));
        resultTable.setAutoCreateRowSorter(true);
        // Among the tables built here, only this one turns on horizontal scrolling.
        resultTable.setHorizontalScrollEnabled(true);
        String[] nColumnIds = MainFrame.secondaryColumnNames;
        String nColumns = (String) ConfigLoader2.mainSettings.get(STRINGS[124]);
        if (nColumns != null) nColumnIds = nColumns.split("");

        FilterPanel2 nFilter = new FilterPanel2(this.project, nColumnIds);
        nFilter.addFilterListener(resultTable);
        JPanel nPanel = new JPanel(new BorderLayout());
        nPanel.add(nFilter, STRINGS[43]);
        nPanel.add(new JScrollPane(resultTable), STRINGS[27]);

        // Stays null unless the extended licence is active. Its tab is added under the same check,
        // so a null panel is never put into the tabs.
        JPanel extraPanel = null;
        // The ninth table is built only in the extended edition, from the session's extended
        // collection and the ninth slot.
        if (LicenceFeatures.isMy4dExtended()) {
            EventDispatchingModel ec = this.session.getExtendedCollection();
            this.session.addSource(ec);
            TreeNode3 eRoot = ec.buildView();
            String[] eProperties = ConfigLoader2.getNinthTokens();
            ConfigLoader2.isNinthEnabled();
            int eItemCount = ConfigLoader2.getNinthCount();
            ConfigLoader2.getNinthName();
            PropertyBag eStringMap = ConfigParser.parseStringMap(eProperties);
            PropertyBag eIntMap = ConfigParser.parseIntMap(eProperties);
            ArrayList eList = ConfigLoader2.getEighthList();
            PropertyBag eBlock = ConfigLoader2.getNinthBlock();

            ClashTreeModel extraTreeModel = new ClashTreeModel(eRoot, eProperties);
            groupTreeModel.addTreeModelListener(new ClashTreeListener());
            this.extraTable = new NodeTree(ec, extraTreeModel, eProperties, ConfigLoader2.mainSettings, dEditable, eItemCount, eStringMap, eIntMap, eList, eBlock);
            int xb = extraTable.getColumnIndex();
            if (xb != -1) {
                TreeProgressCellRenderer tpcr = new TreeProgressCellRenderer(extraTable);
                try {
                    extraTable.getColumnModel().getColumn(xb).setCellRenderer(tpcr);
                } catch (Exception ex) {
                    Log.logger.debug(Log.stackTrace(ex));
                }
            }
            ec.addListener(extraTable);
            extraTable.setExpandedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[17])), 20));
            extraTable.setCollapsedIcon(ShapePainter.scaleIcon(ResourceLocator.resolveBaseResource((String) project.getProperties().get(STRINGS[21])), 20));
            extraTable.setAutoCreateRowSorter(true);
            String[] eColumnIds = MainFrame.secondaryColumnNames;
            String eColumns = (String) ConfigLoader2.mainSettings.get(STRINGS[72]);
            if (eColumns != null) eColumnIds = eColumns.split("");

            FilterPanel2 eFilter = new FilterPanel2(this.project, eColumnIds);
            eFilter.addFilterListener(extraTable);
            extraPanel = new JPanel(new BorderLayout());
            extraPanel.add(eFilter, STRINGS[43]);
            extraPanel.add(new JScrollPane(extraTable), STRINGS[27]);
        }

        // The timeline panel is created only after every table exists; from now on loadFile feeds
        // the session and lays it out.
        this.contentPanel = new TimelinePanel(this);

        JPanel tablePanel = new JPanel();
        // MigLayout takes layout, column and row constraints; the last two come from the string
        // table.
        tablePanel.setLayout(new MigLayout("", STRINGS[119], STRINGS[131]));

        scrollPane = new JScrollPane(contentPanel);
        // With the horizontal bar off and the vertical bar always shown, only the vertical range
        // can be scrolled, and that range follows the panel's preferred height.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The panel keeps a reference to its own scroll pane.
        contentPanel.setScrollPane(scrollPane);

        contentPanel.getContentHeight();

        // Built from the frame's 1000 by 1000 bounds and applied as the panel's preferred size
        // once the toolbar has been added.
        Dimension preferredSize = new Dimension(this.getWidth(), this.getHeight());

        scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        scrollPane.setSize(preferredSize);

        tablePanel.add(scrollPane, STRINGS[57]);
        JToolBar toolbar2 = new JToolBar();
        toolbar2.setFloatable(false);
        JButton jb = new JButton(STRINGS[63]);
        // Mute toggle: flips the session's muted state and the button label. It then lays the
        // session out again with the TimelinePanel metrics, and resets the panel's preferred
        // height to the new content height so the scroll range follows before the repaint.
        jb.addActionListener(e -> {
            if (this.getSession().isMuted()) {
                this.getSession().setMuted(false);
                jb.setText(STRINGS[125]);
            } else {
                this.getSession().setMuted(true);
                jb.setText(STRINGS[86]);
            }
            this.session.applyLayout(TimelinePanel.titleBarHeight, TimelinePanel.contentTopY, TimelinePanel.gridStartX, TimelinePanel.itemHeaderHeight,
                    TimelinePanel.itemRowHeight, TimelinePanel.textHeight);
            int height = contentPanel.getContentHeight();

            Dimension preferredSize1 = new Dimension(this.getWidth(), height);

            contentPanel.setPreferredSize(preferredSize1);
            repaint();

        });
        toolbar2.add(jb);
        tablePanel.add(toolbar2, STRINGS[88]);
        contentPanel.setPreferredSize(preferredSize);
        // TreePanel is cleared and the session's route set to null before the page view is
        // created, so the RouteTimelinePanel starts without a route.
        treePanel = null;

        this.session.setRoute((Route) null);
        this.treePanel = new RouteTimelinePanel(this, null);

        JScrollPane htJsp = new JScrollPane(this.treePanel);
        htJsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        htJsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.treePanel.setScrollPane(htJsp);

        // The page view's preferred height comes from its content and its width from the frame.
        int height = this.treePanel.getContentHeight();

        Dimension htII = new Dimension(this.getWidth(), height);
        htJsp.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        this.treePanel.setPreferredSize(htII);

        JToolBar toolbar = createToolBar();
        JPanel tabsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        tabsPanel.setLayout(new MigLayout("", STRINGS[99], STRINGS[29]));
        tabs = new JTabbedPane();

        // K counts tabs as they are added, so each stored position equals the tab's index. With
        // the static but not the extended licence the nine tabs get 0 through 8 in the order
        // below. With neither licence, the nPanel, dPanel, sPanel and eventPanel tabs get 0
        // through 3.
        int k = 0;
        if (LicenceFeatures.isMy4dStatic()) {
            tabs.addTab(STRINGS[128], null, tablePanel, STRINGS[133]);
            tabIndexes.put(STRINGS[128], k++);
        }
        if (LicenceFeatures.isMy4dStatic()) {
            tabs.addTab(STRINGS[44], null, rtn, STRINGS[42]);
            tabIndexes.put(STRINGS[44], k++);
        }

        if (LicenceFeatures.isMy4dStatic()) {
            tabs.addTab(STRINGS[26], null, summaryPanel, STRINGS[82]);
            tabIndexes.put(STRINGS[26], k++);
            tabs.addTab(STRINGS[104], null, dataPanel, STRINGS[11]);
            tabIndexes.put(STRINGS[104], k++);
            tabs.addTab(STRINGS[14], null, ssmPanel, STRINGS[136]);
            tabIndexes.put(STRINGS[14], k++);
        }

        // Added for every licence, like the dPanel, sPanel and eventPanel tabs below.
        tabs.addTab(STRINGS[31], null, nPanel, STRINGS[32]);
        tabIndexes.put(STRINGS[31], k++);

        if (LicenceFeatures.isMy4dExtended()) {
            tabs.addTab(STRINGS[134], null, extraPanel, STRINGS[0]);
            tabIndexes.put(STRINGS[188], k++);
        }

        tabs.addTab(STRINGS[144], null, dPanel, STRINGS[50]);
        tabIndexes.put(STRINGS[144], k++);

        tabs.addTab(STRINGS[145], null, sPanel, STRINGS[193]);
        tabIndexes.put(STRINGS[145], k++);
        if (LicenceFeatures.isMy4dExtended()) {
            tabs.addTab(STRINGS[107], null, htJsp, STRINGS[80]);
            tabIndexes.put(STRINGS[107], k++);
        }
        tabs.addTab(STRINGS[126], null, eventPanel, STRINGS[45]);
        tabIndexes.put(STRINGS[126], k++);

        // Each change of the selected tab is reported to an InfoTabListener that holds this frame.
        tabs.addChangeListener(new InfoTabListener(this));

        tabsPanel.add(tabs, STRINGS[65]);

        String infoIcon = STRINGS[78];
        // The info text is built once, here, while the first tab is selected (JTabbedPane selects
        // index 0 when the first tab is added), so buildInfoText sees that tab as the selected
        // one.
        toggleButton = ButtonFactory.create(null, infoIcon, infoIcon, infoIcon, infoIcon, STRINGS[143], null, new InfoToggleAction(this, ""),
                new Messages(null, buildInfoText()), 32);
        toggleButton.setSelected(false);
        tabsPanel.add(toggleButton, STRINGS[153]);

        // Six settings are each read twice: the last token of each goes into lastTokens and the
        // rest of its value into settingValues, and both maps are handed to the TimerController.
        Map lastTokens = new HashMap<>();
        lastTokens.put(STRINGS[187], getSettingLastToken(STRINGS[187]));
        lastTokens.put(STRINGS[37], getSettingLastToken(STRINGS[23]));
        lastTokens.put(STRINGS[110], getSettingLastToken(STRINGS[68]));
        lastTokens.put(STRINGS[167], getSettingLastToken(STRINGS[203]));
        lastTokens.put(STRINGS[151], getSettingLastToken(STRINGS[163]));
        lastTokens.put(STRINGS[81], getSettingLastToken(STRINGS[81]));
        Map settingValues = new HashMap<>();
        settingValues.put(STRINGS[187], getSettingValue(STRINGS[187]));
        settingValues.put(STRINGS[23], getSettingValue(STRINGS[23]));
        settingValues.put(STRINGS[68], getSettingValue(STRINGS[68]));
        settingValues.put(STRINGS[203], getSettingValue(STRINGS[203]));
        settingValues.put(STRINGS[163], getSettingValue(STRINGS[163]));
        settingValues.put(STRINGS[81], getSettingValue(STRINGS[81]));

        // The frame interval is passed in whole milliseconds; about 33.3 million ns at 30 Hz
        // becomes 33 after integer division.
        clockDisplay = new TimerController(frameIntervalNanos / 1_000_000L, lastTokens, settingValues);
        // The clock bounds come from the session's base, start and end times, read after all
        // sources are registered.
        clockDisplay.configure(getSession().getBaseTime(), getSession().getStartTime(), getSession().getEndTime());
        clockDisplay.attachTimeline(getContentPanel());
        clockDisplay.attachPageView(getTreePanel());

        // AppContext is optional; the controller is attached to it only when an instance exists.
        if (AppContext.getInstance() != null) {
            AppContext context = AppContext.getInstance();
            clockDisplay.attachContext(context);
        }

        clockDisplay.attachDialog(RowEditorDialog.getInstance());

        JPanel ret = new JPanel();
        ret.setLayout(new BorderLayout());
        // Container.add(String, Component) passes the string to BorderLayout as the region, so the
        // toolbar and the tab host end up in two different regions.
        ret.add(STRINGS[43], toolbar);
        ret.add(STRINGS[27], tabsPanel);
        this.setContentPane(ret);
        tabs.getSelectedIndex();
        // A preferred height of 4000 is only a request; the bounds set earlier stay until
        // something sizes the frame from its preferred size.
        this.setPreferredSize(new Dimension(this.getWidth(), 4000));

        this.setFocusable(true);
        this.requestFocusInWindow();
    }

    /**
     * Builds the info text for the toggle button; its content depends on the selected tab.
     */
    final String buildInfoText() {
        // Starts from a fixed header, then wraps the version between STRINGS[154] and
        // STRINGS[195].
        String versionString = STRINGS[12];
        String s = STRINGS[183] + STRINGS[165];
        if (versionString != null) {
            s += STRINGS[154] + versionString + STRINGS[195];
        }
        // Branches are tried in order, and the first whose tab test holds adds its text; each test
        // unboxes the Integer stored in tabIndexes and compares it with the selected index.
        // STRINGS[201] closes every group of fragments, and STRINGS[186] recurs inside several
        // groups. This first branch is for the timeline tab stored under STRINGS[128].
        if (tabIndexes.containsKey(STRINGS[33]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[128])) {
            s += STRINGS[200];
            s += STRINGS[146];
            s += STRINGS[202];
            s += STRINGS[174];
            s += STRINGS[55];
            s += STRINGS[186];
            s += STRINGS[201];
            s += STRINGS[115];
            s += STRINGS[49];
            s += STRINGS[186];
            s += STRINGS[201];
            s += STRINGS[94];
            s += STRINGS[152];
            s += STRINGS[112];
            s += STRINGS[201];
            s += STRINGS[25];
            s += STRINGS[7];
            s += STRINGS[201];
            s += STRINGS[177];
            s += STRINGS[155];
            s += STRINGS[51];
            s += STRINGS[201];
        } else if (tabIndexes.containsKey(STRINGS[171]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[107])) {
            s += STRINGS[123];
            s += STRINGS[186];
            s += STRINGS[201];
            s += STRINGS[39];
            s += STRINGS[41];
            s += STRINGS[186];
            s += STRINGS[201];
            s += STRINGS[166];
            s += STRINGS[117];
            s += STRINGS[19];
            s += STRINGS[201];
            s += STRINGS[91];
            s += STRINGS[197];
            s += STRINGS[201];
        } else if (tabIndexes.containsKey(STRINGS[185]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[44])) {
            s += STRINGS[114];
            s += STRINGS[103];
            s += STRINGS[201];
            s += STRINGS[196];
            s += STRINGS[13];
            s += STRINGS[201];
        } else if (tabIndexes.containsKey(STRINGS[98]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[126])) {
            s += STRINGS[69];
            s += STRINGS[83];
            s += STRINGS[201];
            s += STRINGS[40];
            s += STRINGS[54];
            s += STRINGS[201];
        } else if (tabIndexes.containsKey(STRINGS[84]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[26])) {
            s += STRINGS[70];
            s += STRINGS[172];
            s += STRINGS[201];
        } else if (tabIndexes.containsKey(STRINGS[205]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[104])) {
            s += STRINGS[180];
            s += STRINGS[59];
            s += STRINGS[201];
            s += STRINGS[169];
            s += STRINGS[135];
            s += STRINGS[201];
            s += STRINGS[192];
            s += STRINGS[184];
            s += STRINGS[201];
        } else if (tabIndexes.containsKey(STRINGS[113]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[14])) {
            s += STRINGS[176];
            s += STRINGS[121];
            s += STRINGS[201];
            s += STRINGS[74];
            s += STRINGS[79];
            s += STRINGS[201];
            s += STRINGS[58];
            s += STRINGS[4];
            s += STRINGS[201];
        } else if (tabIndexes.containsKey(STRINGS[8]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[145])) {
            s += STRINGS[198];
            s += STRINGS[60];
            s += STRINGS[201];
            s += STRINGS[150];
            s += STRINGS[71];
            s += STRINGS[201];
            s += STRINGS[52];
            s += STRINGS[179];
            s += STRINGS[201];
            s += STRINGS[100];
            s += STRINGS[90];
            s += STRINGS[201];
            s += STRINGS[30];
            s += STRINGS[141];
            s += STRINGS[201];
        } else if (tabIndexes.containsKey(STRINGS[66]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[144])) {
            s += STRINGS[87];
            s += STRINGS[170];
            s += STRINGS[201];
        } else if (tabIndexes.containsKey(STRINGS[164]) && this.tabs.getSelectedIndex() == tabIndexes.get(STRINGS[31])) {
            s += STRINGS[147];
            s += STRINGS[15];
            s += STRINGS[201];
        }
        // The fixed tail is appended whichever tab is selected, including when no branch matched.
        s += STRINGS[62];
        s += STRINGS[53];
        return s;
    }

    private JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setFloatable(false);

        MainFrame frame = this;

        // The toggle starts from the frame's current always-on-top flag, and the action receives
        // this frame in both of its frame arguments.
        alwaysOnTopToggle = ButtonFactory.createToggleButton(null, STRINGS[139], STRINGS[181], STRINGS[190], STRINGS[24], STRINGS[77], null, new AlwaysOnTopAction3(this, "", frame), new Messages(STRINGS[199])
                , 32);
        alwaysOnTopToggle.setSelected(frame.isAlwaysOnTop());

        toolbar.add(alwaysOnTopToggle);

        // A disabled button with no icon, text or action.
        JButton emptyButton = ButtonFactory.create(Messages.DEFAULT, "", "", "", "", "", "", null, null, 32);
        emptyButton.setEnabled(false);
        toolbar.add(emptyButton);
        // The following buttons are gated by LicenceFeatures. Some need the static edition, some
        // are left out of the simple edition, and two need the extended edition; the fold, create
        // and refresh buttons are added in every case.
        if (LicenceFeatures.isMy4dStatic()) {
            // Each button takes its icon from the last token of one setting and passes it to all
            // four icon arguments of ButtonFactory.create; another argument comes from the rest of
            // a setting through getSettingValue.
            String icon = getSettingLastToken(STRINGS[157]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[149]), null, new ZoomAction(this, "", frame),
                    new Messages(STRINGS[182]), 32));
        }

        if (!LicenceFeatures.isMy4dSimple()) {
            String icon = getSettingLastToken(STRINGS[3]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[35]), null, new FrameOpenAction(this, "", frame),
                    new Messages(STRINGS[56]), 32));
        }

        if (LicenceFeatures.isMy4dStatic()) {
            String icon = getSettingLastToken(STRINGS[159]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[5]), null, new SaveFileAction(this, "", frame),
                    new Messages(STRINGS[162]), 32));
        }

        if (LicenceFeatures.isMy4dStatic()) {
            String icon = getSettingLastToken(STRINGS[168]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[16]), null, new ExportDataAction(this, "", frame),
                    new Messages(STRINGS[67]), 32));
        }

        if (!LicenceFeatures.isMy4dSimple()) {
            String icon = getSettingLastToken(STRINGS[122]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[34]), null, new SaveProjectAction(this, "", frame),
                    new Messages(STRINGS[2]), 32));
        }
        if (LicenceFeatures.isMy4dStatic()) {
            String icon = getSettingLastToken(STRINGS[109]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[81]), null, new ResetViewAction(this, ""),
                    new Messages(STRINGS[204]), 32));

            icon = getSettingLastToken(STRINGS[173]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[194]), null, new ToggleLockAction(this, "", frame),
                    new Messages(STRINGS[178]), 32));
        }
        // TreeFoldAction is built here with true and, for the always-present button below, with
        // false.
        if (LicenceFeatures.isMy4dExtended()) {
            String icon = getSettingLastToken(STRINGS[194]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[194]), null, new ResetZoomAction(this, "", frame),
                    new Messages(STRINGS[38]), 32));

            icon = getSettingLastToken(STRINGS[194]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[194]), null, new TreeFoldAction(this, "", true),
                    new Messages(STRINGS[129]), 32));
        }

        String icon = getSettingLastToken(STRINGS[189]);
        toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[48]), null, new TreeFoldAction(this, "", false),
                new Messages(STRINGS[10]), 32));

        icon = getSettingLastToken(STRINGS[156]);
        toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[116]), null, new CreateAction(this, ""),
                new Messages(STRINGS[1]), 32));

        if (!LicenceFeatures.isMy4dSimple()) {
            icon = getSettingLastToken(STRINGS[89]);
            toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[93]), null, new SelectFrameAction(this, "", frame),
                    new Messages(STRINGS[6]), 32));
        }

        icon = getSettingLastToken(STRINGS[132]);
        toolbar.add(ButtonFactory.create(Messages.DEFAULT, icon, icon, icon, icon, getSettingValue(STRINGS[187]), null, new RefreshAction2(this, ""),
                new Messages(STRINGS[140]), 32));
        return toolbar;
    }

    private static JButton createButton(String label, String tooltip, ActionListener action) {
        JButton button = new JButton(label);
        button.setToolTipText(tooltip);
        button.addActionListener(action);
        return button;
    }

    private boolean checkAccess(String fn) {
        boolean result = this.session.verify(fn);
        if (contentPanel != null)
            this.session.applyLayout(TimelinePanel.titleBarHeight, TimelinePanel.contentTopY, TimelinePanel.gridStartX, TimelinePanel.itemHeaderHeight,
                    TimelinePanel.itemRowHeight, TimelinePanel.textHeight);
        return result;
    }

    /**
     * Loads the payload file below the context's path into the session and lays out
     * the timeline again. The session is only fed once the timeline panel exists.
     *
     * @return false when the file is missing or cannot be read
     */
    public boolean loadFile(@NotNull ClashContext context) {
        // A fixed file name from the string table, resolved under the context's directory.
        Path path = context.getFilePath().resolve(STRINGS[96]);
        File file = path.toFile();
        // A missing file is logged at debug level with its absolute path and reported as false,
        // without touching fileLoaded.
        if (!file.exists()) {
            Log.logger.debug(STRINGS[142] + file.getAbsolutePath());
            return false;
        }
        // Try-with-resources closes the stream on every way out of the block, including exceptions
        // thrown while reading.
        try (FileInputStream fin = new FileInputStream(path.toFile())) {
            CacheReader reader = new CacheReader(fin);
            // Before the timeline panel exists, the session is not fed, fileLoaded keeps its
            // previous value, and the method still returns true.
            if (contentPanel != null) {
                StatusMenuButton status = StatusMenuButton.getInstance();
                status.detach(status.createInstance(new Object[]{STRINGS[20]}));
                // FileLoaded records whether the session accepted the stream, while the method's
                // own result only tells that the file could be opened; callers needing the load
                // outcome read isFileLoaded.
                fileLoaded = this.session.loadStream(reader, null, context.getLoadOptions());
                // Layout is redone with TimelinePanel's metrics so that the timeline reflects the
                // newly loaded data.
                this.session.applyLayout(TimelinePanel.titleBarHeight, TimelinePanel.contentTopY, TimelinePanel.gridStartX, TimelinePanel.itemHeaderHeight,
                        TimelinePanel.itemRowHeight, TimelinePanel.textHeight);
            }
            return true;
        } catch (Exception e) {
            // Any exception while opening or reading is logged at error level with its stack trace
            // and reported as false.
            Log.logger.error(STRINGS[28] + Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Sets the timeline clock from the session calendar and resizes the timeline panel.
     */
    @Override
    public void onItemCreated(CalendarListener event) {
        // Unlike onItemChanged, this handler has no fallback, so the session is expected to hold a
        // calendar when this event arrives.
        Calendar calendar = this.session.getCalendar();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        int y = calendar.get(Calendar.YEAR);
        // MONTH is zero-based in java.util.Calendar (index 2 is March) and is passed on unchanged,
        // as are the other fields.
        int non = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DATE);

        // Copies the date and time down to the second, in year, month, day, hour, minute, second
        // order.
        this.contentPanel.getCurrentTime().set(y, non, d, h, min, s);
        // The height is recomputed after the clock change and applied as the preferred size;
        // revalidate then lets the scroll pane pick up the new range.
        int height = contentPanel.getContentHeight();
        Dimension d1 = new Dimension(this.getWidth(), height);
        scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        contentPanel.setPreferredSize(d1);

        contentPanel.revalidate();

    }

    /**
     * Session event hook for item-updated notifications.
     */
    @Override
    public void onItemUpdated(CalendarListener event) {

    }

    /**
     * Session event hook for item deletion notifications.
     */
    @Override
    public void onItemDeleted(CalendarListener event) {

    }

    /**
     * Session event hook for item movement notifications.
     */
    @Override
    public void onItemMoved(CalendarListener event) {

    }

    /**
     * Session event hook for item selection notifications.
     */
    @Override
    public void onItemSelected(CalendarListener event) {

    }

    /**
     * Session event hook for item deselection notifications.
     */
    @Override
    public void onItemDeselected(CalendarListener event) {

    }

    /**
     * Session event hook for item expansion notifications.
     */
    @Override
    public void onItemExpanded(CalendarListener event) {

    }

    /**
     * Session event hook for item resume notifications.
     */
    @Override
    public void onItemResumed(CalendarListener event) {

    }

    /**
     * Sets the timeline clock from the session calendar, or from the current time when
     * the session has none, and resizes the timeline panel.
     */
    @Override
    public void onItemChanged(CalendarListener event) {
        Calendar calendar = this.session.getCalendar();
        // Falls back to the current time when the session has no calendar.
        if (calendar == null)
            calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        int y = calendar.get(Calendar.YEAR);
        int non = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DATE);

        // Same copy as in onItemCreated: the zero-based month is passed as read, and the panel
        // height is recomputed from the content afterwards.
        this.contentPanel.getCurrentTime().set(y, non, d, h, min, s);
        int height = contentPanel.getContentHeight();
        Dimension d1 = new Dimension(this.getWidth(), height);
        scrollPane.getVerticalScrollBar().setUnitIncrement(scrollIncrement);
        contentPanel.setPreferredSize(d1);

        contentPanel.revalidate();
    }

    /**
     * Session event hook for item invalidation notifications.
     */
    @Override
    public void onItemInvalidated(CalendarListener event) {

    }

    /**
     * Session event hook for item lock notifications.
     */
    @Override
    public void onItemLocked(CalendarListener event) {

    }

    /**
     * Session event hook for item rename notifications.
     */
    @Override
    public void onItemRenamed(CalendarListener event) {

    }

    /**
     * Session event hook for item save notifications.
     */
    @Override
    public void onItemSaved(CalendarListener event) {

    }

    /**
     * Session event hook for item load notifications.
     */
    @Override
    public void onItemLoaded(CalendarListener event) {

    }

    /**
     * Session event hook for item close notifications.
     */
    @Override
    public void onItemClosed(CalendarListener event) {

    }

    /**
     * Session event hook for item unlock notifications.
     */
    @Override
    public void onItemUnlocked(CalendarListener event) {

    }

    /**
     * Session event hook for item copy notifications.
     */
    @Override
    public void onItemCopied(CalendarListener event) {

    }

    /**
     * Session event hook for item open notifications.
     */
    @Override
    public void onItemOpened(CalendarListener event) {

    }

    /**
     * Session event hook for item validation notifications.
     */
    @Override
    public void onItemValidated(CalendarListener event) {

    }

    /**
     * Session event hook for item start notifications.
     */
    @Override
    public void onItemStarted(CalendarListener event) {

    }

    /**
     * Session event hook for item stop notifications.
     */
    @Override
    public void onItemStopped(CalendarListener event) {

    }

    /**
     * Session event hook for item pause notifications.
     */
    @Override
    public void onItemPaused(CalendarListener event) {

    }

    /**
     * Session event hook for item reset notifications.
     */
    @Override
    public void onItemReset(CalendarListener event) {

    }

    /**
     * Receives model open notifications and does nothing.
     */
    @Override
    public void onOpen(ModelChangeEvent event) {

    }

    /**
     * Receives model close notifications and does nothing.
     */
    @Override
    public void onClose(ModelChangeEvent event) {

    }

    /**
     * Ignores node-added callbacks.
     */
    @Override
    public void onNodeAdded(ChangeEvent3 event) {

    }

    /**
     * Ignores refresh callbacks.
     */
    @Override
    public void onMessage(RefreshEvent event) {

    }

    /**
     * Loads the file context stored on the removed node, if it carries one.
     */
    @Override
    public void onNodeRemoved(ChangeEvent3 event) {
        // The value stored under STRINGS[64] is cast to ClashContext, so a value of another type
        // would throw ClassCastException here.
        ClashContext hu = (ClashContext) event.getValue(STRINGS[64]);
        if (hu == null) return;
        // The boolean result is discarded; a failure shows only in the log and in isFileLoaded.
        loadFile(hu);
    }

    /**
     * Ignores node-changed callbacks.
     */
    @Override
    public void onNodeChanged(ChangeEvent3 event) {

    }

    /**
     * Hands a document entry to the current application's active target;
     * does nothing when there is no current application.
     */
    public static void dispatchEntry(Document2 entry) {
        Application app = Application.getCurrent();
        if (app == null) return;
        // A CacheEntry is first registered as a callback, cast to Item2, even when there is no
        // active target; it is applied only when one exists.
        if (entry instanceof CacheEntry) {
            app.registerCallback((Item2) entry);
            if (app.getActive() == null) return;
            app.applyEntry((CacheEntry) entry, app.getActive(), null);
            // Returns early, so a CacheEntry is never handled by the AnchorLink branch as well.
            return;
        }
        // An AnchorLink is applied without being registered; entries of any other type are
        // ignored.
        if (entry instanceof AnchorLink) {
            if (app.getActive() == null) return;
            app.applyEntry((AnchorLink) entry, app.getActive(), null);
        }
    }
}
