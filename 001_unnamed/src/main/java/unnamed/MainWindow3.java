/*
 * Builds and drives the application's main Swing frame: a toolbar of commands, a vertical split of
 * two tabs (a view panel and an info panel) over a 3D scene view, and a side group of six filtered
 * object lists. The constructor stores the project, settings, appearance and path, then builds the
 * layout and registers each view with the project and contexts so that commands reach them. Every
 * side list is added to Settings5.elementSections, which forEachObject walks for export, refresh
 * and updateAll. Object changes go through updateObject, while batch property changes go from
 * collectProperties through applyProperties to a TaskSequence whose progress comes back through
 * onProgress. All texts and keys come from a static table that is filled once at class load, so
 * any static field that reads it must be declared after that block.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

/**
 * The main window of the application.
 */
public class MainWindow3 extends JFrame implements ProgressEventListener, KeyFilter2 {

    /**
     * Toolbar progress panel. It starts hidden, processObjects shows and hides it around its loop,
     * and onProgress drives it through queued tasks.
     */
    ProgressPanel progressDialog = new ProgressPanel();
    /**
     * Stays null until createMainTabs builds the panel during construction; isPanelVisible and
     * updateObject check for null before using it.
     */
    InfoPanel infoPanel = null;

    /**
     * Built by initControlPanel during construction; showWindow, applySelection and centerOn use
     * it without a null check, so they need a finished window.
     */
    private FlyWalkView controlPanel;
    /**
     * Built first in initLayout, before the main tabs, because the InfoPanel made there takes it;
     * null only while the constructor runs.
     */
    ModelViewPanel sceneView = null;

    AppContext3 project = null;

    /**
     * Replaced by the constructor argument, and by readData when an archive is loaded.
     */
    private PropertyMap settings = new PropertyMap();

    /**
     * Filled once by the static block below; every text, key, filter value and layout constraint
     * in the class is looked up here by index.
     */
    private final static String[] strings;

    static {
        // decodes the packed string table
        String[] strs = new String[131];
        // seq is the next free slot and runs on across both blocks, so entries of the second block
        // follow those of the first in one array of 131 slots.
        int seq = 0;
        String str = "";
        int f = str.length();
        // Length of the first part; each later part's length is read from the char that directly
        // precedes that part.
        char k = 18;
        int i = -1;
        int key = 2;
        boolean second = false;
        while (true) {
            // ++i steps over the length char (or from -1 to 0 for the first part), so the copied
            // part spans the k chars after it.
            char[] tmp = str.substring(++i, i + k).toCharArray();
            int n1 = 0;
            do {
                int num;
                // Each char is XORed with key ^ one of seven fixed values picked by position mod
                // 7, so position 7 reuses the value of position 0, position 8 that of position 1,
                // and so on.
                switch (n1 % 7) {
                    case 0:
                        num = 52;
                        break;
                    case 1:
                        num = 25;
                        break;
                    case 2:
                        num = 124;
                        break;
                    case 3:
                        num = 88;
                        break;
                    case 4:
                        num = 73;
                        break;
                    case 5:
                        num = 13;
                        break;
                    case 6:
                    default:
                        num = 33;
                        break;
                }
                tmp[n1] = (char) (tmp[n1] ^ (key ^ num));
                n1++;
            } while (n1 < tmp.length);
            // Interning makes equal entries the same String instance; the filters still compare
            // them with equals.
            strs[seq++] = new String(tmp).intern();
            // After the part, i points at the next length char; decoding continues while that
            // index is still inside the current block.
            if ((i += k) < f) {
                k = str.charAt(i);
                continue;
            }
            // The flag lets the loop run through exactly two blocks: the first end switches to the
            // second block, and the second end leaves the loop.
            if (second) {
                break;
            }
            // the second block uses other part lengths and another key
            str = "";
            f = str.length();
            k = 19;
            i = -1;
            key = 28;
            second = true;
        }

        // The three keys are blank static finals declared further down; Java allows them to be
        // assigned here, and they must be, since a blank final has to be set in a static
        // initializer.
        strings = strs;
        iconKey = strings[37];
        sharedKey = strings[129];
        titleKey = strings[7];
    }

    public static final int MODE_NONE = 0;

    /**
     * Side length of every toolbar button icon, and of the square separator after the pin toggle.
     */
    private static final int ICON_SIZE = 32;

    /**
     * Set by the constructor; it stays null until a window is built, and building another window
     * replaces it.
     */
    private static MainWindow3 instance = null;

    public static int getDefaultOffset() {
        return OffsetState.getDefaultOffset();
    }

    /**
     * Holds at most one running sequence: applyProperties disposes of the old one before it
     * creates the next.
     */
    private TaskSequence currentTask = null;
    /**
     * Cleared and given a start entry at each applyProperties, then passed to JobFactory for the
     * new task.
     */
    ActionInfo messageLog = new ActionInfo();
    /**
     * Created on the first export and reused by later ones.
     */
    private OptionsDialog4 exportWizard;
    private UnitSettingsDialog unitSettingsDialog;
    // the scene dockables whose views are open
    private final Set<SceneDockable> loadedDockables = new HashSet<>();

    // the unit settings dialog over the window, made on first use
    public UnitSettingsDialog getUnitSettingsDialog() {
        // Built lazily with this window as both of its arguments, then returned on every later
        // call.
        if (unitSettingsDialog == null)
            unitSettingsDialog = new UnitSettingsDialog(this, this);
        return unitSettingsDialog;
    }

    // whether the window's side (info) panel is shown
    public boolean isPanelVisible() {
        // False while the info panel has not been built yet.
        return infoPanel != null && infoPanel.isVisible();
    }

    // the scene context the window's graphics settings belong to
    public AppContext4 getController() {
        return AppContext4.getInstance();
    }

    // the holder of the listeners the settings dialog registers with: the window's context (as SelectionDialog2 takes it)
    public AppContext5 getListenerHolder() {
        return getContext();
    }

    // after a change of language or look: the title in the new texts, the settings cache read again, the objects
    // and the view brought up to date
    public void refreshSettings() {
        setTitle(buildTitle());
    }

    public void reloadSettings() {
        Settings5.markCacheDirty();
    }

    public void updateAll() {
        // refreshObject skips objects whose needsUpdate is false, so only stale objects get the
        // full recursive update before the view is redrawn.
        forEachObject(this::refreshObject);
        updateView();
    }

    // the advanced switches of the unit settings dialog (its advanced box sets both)
    private boolean modeA, modeB;

    public void setModeA(boolean on) {
        modeA = on;
    }

    public void setModeB(boolean on) {
        modeB = on;
    }

    // the dockable in front: the one over the context's current node view, none while there is none
    public DockableView getActiveDockable() {
        // A new DockableView is made on each call, so two calls return different wrappers around
        // the same node view.
        HtmlNodeView view = getContext() != null ? getContext().getCurrentView() : null;
        if (view == null)
            return null;
        DockableView dockable = new DockableView();
        dockable.htmlView = view;
        return dockable;
    }

    // the window's settings as a property bag (a copy)
    public PropertyBag getProperties() {
        // Entries are put into a fresh bag, so later changes to the bag do not reach the window's
        // settings; a null settings map gives an empty bag.
        PropertyBag bag = new PropertyBag();
        if (settings != null)
            bag.putAll(settings);
        return bag;
    }

    // opens the entry's view (the context's locator view), with its state and without the crosshair as asked
    public void openContext(FileEntry entry, boolean loadState, boolean closeCrosshair) {
        getContext().selectLocator(entry, loadState, closeCrosshair);
    }

    // a command for the views goes to the scene context, which hands it to its listeners
    public void dispatch(CommandType type, Object value) {
        // Without a context instance the command is dropped silently.
        AppContext4 context = AppContext4.getInstance();
        if (context != null)
            context.dispatch(type, value);
    }

    public void setDockableLoaded(SceneDockable dockable, boolean loaded) {
        // A set backs this: adding a dockable twice keeps one entry, and removing one that is
        // absent changes nothing.
        if (loaded)
            loadedDockables.add(dockable);
        else
            loadedDockables.remove(dockable);
    }

    /**
     * Matches objects of either of two kinds. Calling equals on the table constant means a null
     * kind gives false rather than an exception.
     */
    private static final Predicate<DesignObject> shapeFilter = e ->
            strings[4].equals(e.getKind()) || strings[29].equals(e.getKind());

    /**
     * Matches on the caption, unlike most of the other filters, which test the kind.
     */
    private static final Predicate<DesignObject> boundsFilter = e ->
            strings[8].equals(e.getCaption());
    
    private static final Predicate<DesignObject> seriesFilter = e ->
            strings[122].equals(e.getKind());
    
    private static final Predicate<DesignObject> sectionFilter = e ->
            strings[43].equals(e.getKind());
    
    private static final Predicate<DesignObject> layerFilter = e ->
            strings[105].equals(e.getKind());

    /**
     * Both the kind and one property value have to match; a missing property (null) fails the
     * test.
     */
    private static final Predicate<DesignObject> pipeFilter = e -> {
            if (strings[18].equals(e.getKind()) && 
                    strings[104].equals(e.getProperty(strings[86]))) {
                return true;
            }
            return false;
        };

    private static final Predicate<DesignObject> nodeFilter = e ->
            strings[38].equals(e.getCaption());

    /**
     * Same kind as pipeFilter, but it tests a different property and passes when that property
     * does not equal the constant; a null property therefore passes.
     */
    private static final Predicate<DesignObject> headerFilter = e -> {
            if (strings[18].equals(e.getKind()) &&
                    !strings[76].equals(e.getProperty(strings[115]))) {
                return true;
            }
            return false;
        };

    /**
     * Empty until the constructor sets it; passed to each TaskSequence in applyProperties.
     */
    private String projectPath = "";
    
    /**
     * The last folder used for export, per bundle. resolveExportDir fills it lazily, and each
     * approved file chooser overwrites it with the chosen file's parent.
     */
    private Map<BundleBase, Path> exportFolders = new HashMap<>();

    /**
     * Gets the singleton instance.
     *
     * @return This window instance
     */
    public static MainWindow3 getInstance() {
        return instance;
    }

    /**
     * Gets the wrapped Project instance.
     *
     * @return The project data part
     */
    public AppContext3 getProject() {
        return project;
    }

    public AppContext5 getContext() {
        return AppContext5.getInstance();
    }

    public JFrame getFrame() {
        return this;
    }

    /**
     * Gets the object currently selected in the 3d view.
     *
     * @return The selected object instance (may be null)
     */
    public DesignObject getSelected() {
        // Null while the scene view has not been built.
        return sceneView != null ? sceneView.getSelectedObject() : null;
    }

    public AppContext2 getPreferences() {
        return AppContext2.getInstance();
    }

    /**
     * Gets the settings instance.
     *
     * @return My settings instance
     */
    public PropertyMap getSettings() {
        return settings;
    }

    // the window's settings and appearance saved into an archive (SaveArchive) and read back from it, each as a
    // properties list of its entries as text
    public void writeData(java.io.DataOutputStream out) throws java.io.IOException {
        // Both writers use the same text format, so readData and readStream are their counterparts
        // for the settings and the appearance.
        store(settings, out);
    }

    public void writeStream(java.io.DataOutputStream out) throws java.io.IOException {
        store(appearance, out);
    }

    public void readData(java.io.InputStream in, Object source) throws java.io.IOException {
        settings = load(settings, in);
    }

    public void readStream(java.io.InputStream in, Object source, int offset) throws java.io.IOException {
        appearance = load(appearance, in);
    }

    /**
     * Every key and value goes through String.valueOf, so a null value is stored as the text
     * "null" and a number as its decimal text; reading back yields Strings, not the original
     * types.
     */
    private static void store(PropertyMap map, java.io.OutputStream out) throws java.io.IOException {
        java.util.Properties properties = new java.util.Properties();
        if (map != null)
            map.forEach((key, value) -> properties.setProperty(String.valueOf(key), String.valueOf(value)));
        properties.store(out, null);
    }

    /**
     * Read entries are merged into the existing map: keys in the stream overwrite, others stay.
     * For example, settings {a=1, b=2} and a stream holding a=5 give {a="5", b=2}. A null map
     * yields a new one.
     */
    private static PropertyMap load(PropertyMap map, java.io.InputStream in) throws java.io.IOException {
        java.util.Properties properties = new java.util.Properties();
        properties.load(in);
        PropertyMap result = map != null ? map : new PropertyMap();
        result.putAll(properties);
        return result;
    }

    // after a load: the objects and the view brought up to date
    public void refresh() {
        updateAll();
    }

    // the application settings saved beside the window's (AppContext2.write) and read back through load
    public AppContext2 getDocument() {
        return AppContext2.getInstance();
    }

    /**
     * Gets the absolute path of the currently loaded project file.
     *
     * @return The project file path string
     */
    public String getProjectPath() {
        return projectPath;
    }

    // redraws the window's 3D view
    public void updateView() {
        // A no-op while the scene view is not built.
        if (sceneView != null)
            sceneView.updateView();
    }

    // the component the settings dialog sets the wait cursor on: the window's root pane
    public java.awt.Component getRootComponent() {
        return getRootPane();
    }

    // the working mode the settings dialog switches (16 offline, 48 online: its two radio codes); offline until set (GUESS)
    private int mode = 16;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    
    /**
     * Column set used by the side tabs whose type has no raw preset. It reads the table, so it has
     * to stay below the static block.
     */
    private static final String[] defaultFields = { 
        strings[2], strings[21], strings[64],
        strings[32], strings[96], strings[56], strings[65],
        strings[125], strings[25]};

    /**
     * Creates the content for the tool window frame.
     * @param project A wrapper class for the long-living data model
     * @param appearance The appearance settings instance
     * @param projectPath The path of the loaded project file
     * @param settings The settings instance
     */
    public MainWindow3(AppContext3 project, PropertyMap appearance, String projectPath, PropertyMap settings) {
        // Set before anything else, so getInstance already returns this window while the layout is
        // being built.
        instance = this;
        this.settings = settings;
        setAlwaysOnTop(false);
        this.project = project;
        this.projectPath = projectPath;
        // The appearance field's own initializer (= null) runs before the constructor body, so it
        // does not undo this assignment.
        this.appearance = appearance;
        addWindowListener(new ActivatedWindowListener(this)
        );
        addWindowFocusListener(new FocusRefresher(this));
        setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator
                .toUrl(strings[55])));
        // Needs project and settings assigned first: initLayout and the side tabs read the project
        // field as well as the argument.
        initLayout(project);
        // Marks the Settings5 cache as stale, so its values are read again after the layout has
        // been built.
        Settings5.markCacheDirty();
        setTitle(buildTitle());
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        // pack lays out the components, then setSize replaces the packed size with a fixed 1300 by
        // 800, centred on the project's frame.
        pack();
        setSize(1300, 800);
        setLocationRelativeTo(project.getFrame());
    }

    private String buildTitle() {
        // The title comes from one of two message keys, picked by whether the feature is enabled.
        return Feature.PLATINE_DETECTION.isEnabled()
                ? Messages.get(strings[20])
                : Messages.get(strings[23]);
    }

    private final static String iconKey;
    private final static String titleKey;
    public static final String sharedKey;

    private PropertyMap appearance = null;
    /**
     * Nests the components: main tabs over the scene view in a vertical split inside a panel with
     * an 8-pixel padding, then the side tabs left of that panel in a horizontal split, with the
     * toolbar above both.
     */
    private void initLayout(AppContext3 project) {
        // main layout

        JPanel layoutPanel = new JPanel(new BorderLayout(8, 8));
        layoutPanel.setBorder(
                BorderFactory.createEmptyBorder(8, 8, 8, 8));

        // Must come before createMainTabs below, whose InfoPanel gets this view.
        sceneView = new ModelViewPanel(this, project, true);
        sceneView.setMinimumSize(new Dimension(20, 20));
        // The same view is registered with the project in three roles (command listener, its
        // canvas, itself) and once with AppContext5, so it hears every channel those contexts
        // dispatch on.
        this.project.register((CommandListener2) sceneView);
        this.project.register(sceneView.getCanvas());
        this.project.register(sceneView);
        AppContext5.getInstance().register(sceneView);

        JobFactory.bind(sceneView);
        JSplitPane mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
                createMainTabs(), sceneView);
        mainSplit.setDividerLocation(0.3);
        mainSplit.setOneTouchExpandable(true);
        // With a resize weight of 0.25, the top tabs get a quarter of any extra height and the
        // scene view three quarters.
        mainSplit.setResizeWeight(0.25);
        layoutPanel.add(mainSplit, strings[6]);

        BundleBase bundle = AppContext5.getBundle();
        // The active layer is read once here; the side lists are filled from it at build time.
        CellHolder activeLayer = bundle.getActiveLayer();
        JTabbedPane mainTab = createSideTabs(activeLayer);
        JSplitPane rightSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                mainTab, layoutPanel);
        rightSplit.setOneTouchExpandable(true);
        rightSplit.setDividerLocation(0.6);
        rightSplit.setResizeWeight(0.25);

        getContentPane().add(strings[72], createToolBar());
        getContentPane().add(strings[128], rightSplit);
    }
    
    /**
     * Six parallel lists are indexed together: entry i of predicates, types, labels and tips all
     * belong to tab i, so adding a tab takes one entry in each list, in the same position.
     */
    private JTabbedPane createSideTabs(CellHolder activeLayer) {
        List<Predicate<DesignObject>> predicates = new ArrayList<>();
        predicates.add(seriesFilter);
        predicates.add(sectionFilter);
        predicates.add(headerFilter);
        predicates.add(pipeFilter);
        predicates.add(nodeFilter);
        predicates.add(layerFilter);
        List<String> types = new ArrayList<>();
        types.add(strings[124]);
        types.add(strings[48]);
        types.add(strings[34]);
        types.add(strings[99]);
        types.add(strings[63]);
        types.add(strings[87]);
        List<String> labels = new ArrayList<>();
        labels.add(Messages.get(strings[74]));
        labels.add(Messages.get(strings[39]));
        labels.add(Messages.get(strings[3]));
        labels.add(Messages.get(strings[51]));
        labels.add(Messages.get(strings[71]));
        labels.add(Messages.get(strings[12]));
        List<String> tips = new ArrayList<>();
        tips.add(Messages.get(strings[10]));
        tips.add(Messages.get(strings[35]));
        tips.add(Messages.get(strings[60]));
        tips.add(Messages.get(strings[16]));
        tips.add(Messages.get(strings[17]));
        tips.add(Messages.get(strings[28]));

        JTabbedPane mainTab = new JTabbedPane();
        int i = 0;
        // For each tab: an object list filtered by the predicate is registered with the project
        // and the event bus and filled from the layer, then a tree view over its data source is
        // built with the presets stored under the tab's type key.
        while (i < predicates.size()) {
            Predicate<DesignObject> predicate = predicates.get(i);
            String type = types.get(i);
            ObjectList objectList = 
                    new ObjectList(project, this, predicate);
            project.register(objectList);
            EventBus.getInstance().register((EventSubscriber) objectList);
            objectList.refresh(activeLayer);
            DataSource source = objectList.getDataSource();
            // Every preset below is looked up by the same type key, so the tabs differ only in
            // filter, key, label and tip.
            String[] fields = Settings5.presetArray(type);
            boolean list = Settings5.presetFlag(type);
            int interval = Settings5.presetInt(type);
            PropertyMap panels = ConfigParser.
                    parseStringMap(fields);
            PropertyMap visibility = 
                    ConfigParser.parseIntMap(fields);
            ArrayList<PropertyBag> options = 
                    Settings5.presetList2(type);
            PropertyMap filePanels = 
                    Settings5.presetConfigNode(type);
            FileTreeModel model = 
                    new FileTreeModel(source, fields);
            model.addTreeModelListener(new TreeListener());
            ObjectTreeView fileTreeView = 
                    new ObjectTreeView(objectList, model, 
                            Settings5.cosineLimit,
                            list, interval, panels, 
                            visibility, options, 
                            filePanels);
            objectList.setTable(fileTreeView);
            AppContext5.getInstance().register(fileTreeView);
            fileTreeView.setSettings(project.getViewSettings());
            fileTreeView.setAutoCreateRowSorter(true);
            // Uses the shared default columns unless a raw preset exists for this type.
            String[] defaults = defaultFields;
            String pathFilter = Settings5.presetRaw(type);
            if (pathFilter != null) {
                defaults = pathFilter.split("");
            }
            ColumnChooser chooser = new ColumnChooser(project, defaults);
            chooser.addFilterListener(fileTreeView);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(chooser, strings[62]);
            panel.add(new JScrollPane(fileTreeView),
                    strings[128]);
            // Adding the list here makes its objects visible to forEachObject, and with it to
            // export, updateAll and collectObjects.
            Settings5.elementSections.add(objectList);
            mainTab.addTab(labels.get(i), null, panel,
                    tips.get(i));
            i++;
        }
        
        return mainTab;
    }
    
    /**
     * The view panel becomes the first tab and the info panel the second; index 1 makes the info
     * panel the tab shown at start.
     */
    private JTabbedPane createMainTabs() {
        JTabbedPane mainTab = new JTabbedPane();

        initControlPanel();
        mainTab.addTab(Messages.get(strings[83]), null,
                controlPanel, Messages.get(strings[27]));

        infoPanel = new InfoPanel(null, this, sceneView);
        
        mainTab.addTab(Messages.get(strings[15]), null,
                new JScrollPane(infoPanel), Messages.get(strings[61]));

        mainTab.setSelectedIndex(1);
        return mainTab;
    }

    private void initControlPanel() {
        // A ManualModeViewPanel is held through the FlyWalkView field type.
        controlPanel = new ManualModeViewPanel(this, project, 
        ViewMode.MANUAL, true, null);

        controlPanel.setOption(strings[123]);        
        controlPanel.setToolbarVisible(false);
        // All three scan render modes get the same pair of flags.
        controlPanel.setRenderMode(RenderMode.SCAN, false, true);
        controlPanel.setRenderMode(RenderMode.UHD, false, true);
        controlPanel.setRenderMode(RenderMode.SCANUHD, false, true);
        controlPanel.setShowAxes(false);
        controlPanel.setShowGrid(false);
        controlPanel.setShowHandles(true);
        controlPanel.setShowLabels(false);
        controlPanel.setMinimumSize(new Dimension(20, 20));
        controlPanel.setLabel(strings[30]);
        controlPanel.setViewName(strings[0]);
        controlPanel.setAlignment(Alignment2.TOP);

        project.register((CommandListener2) controlPanel);
        // Fixes this canvas to one orientation with an orthographic projection, unlike the scene
        // view.
        controlPanel.getCanvas()
                .setOrientation(ViewOrientation.ESON);
        controlPanel.getCanvas().setProjection(
                Projection.ORTHOGRAPHIC);
        
        project.register(
                controlPanel.getCanvas());
        project.register(controlPanel);
    }

    final DesignObject findSelected() {
        return sceneView != null ? sceneView.getSelectedObject() : null;
    }

    /**
     * Hides or shows this main window and sets the visibility for the model
     * view panel, too.
     *
     * @param show If true, the panel is made visible, else hidden
     */
    public void showWindow(boolean show) {
        // The control panel is activated before the frame becomes visible and gets the bundle's
        // appearance only when it is shown; hiding just deactivates it.
        BundleBase bundle = AppContext5.getBundle();
        controlPanel.setActive(show);
        if (show) {
            controlPanel.setAppearance(bundle);
        }
        // Goes through the override below, which also registers the window with AppContext3 or
        // unregisters it.
        setVisible(show);
        if (sceneView != null) {
            sceneView.setActive(show);
        }
    }

    /**
     * Built with the toolbar; its selection starts from the frame's always-on-top state, which the
     * constructor sets to false.
     */
    JRadioButton alwaysOnTopButton = null;

    /**
     * Order on the bar: pin toggle, a wide gap, then pipeline, report, refresh, import and export
     * buttons with separators, a label and the hidden progress panel.
     */
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        addAlwaysOnTopToggle(toolBar);

        toolBar.addSeparator(new Dimension(
                ICON_SIZE, ICON_SIZE));

        addPipelineButton(toolBar);

        toolBar.add(new JToolBar.Separator());
        
        addReportButton(toolBar);
        
        toolBar.add(new JToolBar.Separator());
        
        addRefreshButton(toolBar);
        
        toolBar.add(new JToolBar.Separator());

        addImportButton(toolBar);

        toolBar.add(new JToolBar.Separator());

        addExportButton(toolBar);

        toolBar.add(new JToolBar.Separator());

        JLabel partLabel
                = new JLabel("");
        partLabel.setBorder(new EmptyBorder(0, 20, 0, 10));
        partLabel.setMinimumSize(new Dimension(200, 30));
        toolBar.add(partLabel);

        toolBar.add(progressDialog);
        progressDialog.setVisible(false);
        String message = Messages.get(strings[103]);
        // Files dropped anywhere on the toolbar go to openDroppedFiles, the same path the import
        // button uses.
        new FileDropTarget(toolBar, ComponentUtil.createBorder(Color.BLUE, message), true,
                this::openDroppedFiles);
        return toolBar;
    }

    private void addExportButton(JToolBar toolBar) {
        Messages command = new Messages(strings[53]);
        ExportSelectionAction exportSelection
                = new ExportSelectionAction(this, "");
        JButton exportBtn
                = ButtonFactory.createButton(
                        null, ButtonFactory.createIcons(
                                new String[]{strings[14]}),
                        strings[111],
                        null, exportSelection, command, ICON_SIZE
                );
        // Enabled only when the feature is supported; each toolbar command button uses this same
        // gate.
        exportBtn.setEnabled(Feature.PLATINE_DETECTION.isSupported());
        toolBar.add(exportBtn);
    }

    private void addImportButton(JToolBar toolBar) {
        Messages command = new Messages(strings[91]);
        ImportAction importSelection
                = new ImportAction(this, "");
        JButton importBtn
                = ButtonFactory.createButton(
                        null, ButtonFactory.createIcons(
                                new String[]{strings[44]}),
                        strings[37], null,
                        importSelection, command, ICON_SIZE
                );
        importBtn.setEnabled(Feature.PLATINE_DETECTION.isSupported());
        toolBar.add(importBtn);
    }
    

    private void addRefreshButton(JToolBar toolBar) {
        Messages command = new Messages(strings[85]);
        RefreshObjectsAction refreshAction
                = new RefreshObjectsAction(
                        this, "");
        JButton refreshButton
                = ButtonFactory.createButton(
                        null, ButtonFactory.createIcons(
                                new String[]{strings[69]}),
                        strings[37], null,
                        refreshAction, command, ICON_SIZE
                );
        refreshButton.setEnabled(Feature.PLATINE_DETECTION.isSupported());
        toolBar.add(refreshButton);
    }

    private void addReportButton(JToolBar toolBar) {
        Messages command = new Messages(strings[81]);
        ReportAction reportAction
                = new ReportAction(
                        this, ""
        );
        JButton reportButton
                = ButtonFactory.createButton(
                        null, ButtonFactory.createIcons(
                                new String[]{strings[50]}),
                        strings[37], null,
                        reportAction, command, ICON_SIZE
                );
        reportButton.setEnabled(Feature.PLATINE_DETECTION.isSupported());
        toolBar.add(reportButton);
    }
    
    private boolean confirm(String title, String message) {
        // True only for YES (option 0); NO or closing the dialog (-1) gives false.
        int options = JOptionPane.showConfirmDialog(this, message, title,
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE
        );
        if (options == 0) {
            return true;
        } else {
            return false;
        }
    }

    private void addPipelineButton(JToolBar toolBar) {
        BundleBase bundle = AppContext5.getBundle();
        // The pipeline action gets the layer that is active when the toolbar is built, not the
        // layer active at click time.
        CellHolder activeLayer = bundle.getActiveLayer();
        Messages command = new Messages(strings[40]);
        PipelineAction updatePipeline
                = new PipelineAction(
                        this, "", activeLayer);
        JButton projectBtn
                = ButtonFactory.createButton(
                        null, ButtonFactory.createIcons(
                                new String[]{strings[66]}),
                        strings[37], null,
                        updatePipeline, command, ICON_SIZE
                );
        projectBtn.setEnabled(Feature.PLATINE_DETECTION.isSupported());
        toolBar.add(projectBtn);
    }

    private void addAlwaysOnTopToggle(JToolBar toolBar) {
        Messages command = new Messages(strings[106]);
        MainWindowPinAction pinAction
                = new MainWindowPinAction(
                        this, "");
        // A toggle, unlike the other buttons; its icon pair comes from two table entries.
        alwaysOnTopButton
                = ButtonFactory.createToggleButton(
                        null, ButtonFactory.createIcon(
                                strings[49],
                                strings[54]),
                        strings[37], null,
                        pinAction, command, ICON_SIZE
                );
        alwaysOnTopButton.setSelected(isAlwaysOnTop());
        toolBar.add(alwaysOnTopButton);
    }    

    /**
     * Shows the export wizard and starts the export.
     */
    final void exportSelection() {
        BundleBase bundle = AppContext5.getBundle();
        // Created on first use and reused, so later exports reopen the same dialog object.
        if (exportWizard == null) {
            exportWizard = new OptionsDialog4(this);
        }
        List<String> selection = null;
        // The wizard is shown again as long as nothing is selected; only a CANCEL_OPTION response
        // leaves, and other responses with an empty selection loop back.
        while (CollectionUtils.isEmpty(selection)) {
            int response = exportWizard.showDialog(this);
            
            if (response == JOptionPane.CANCEL_OPTION) {
                return;
            }
            selection = exportWizard.getSelectedOptions();
        }

        File exportFile = null;
        // The folder is resolved (and created when missing) before the chooser opens; the default
        // file is that folder plus the bundle's default name.
        Path base = resolveExportDir(bundle);
        exportFile = base.resolve(bundle.getDefaultName()).toFile();

        ConfiguredFileChooser chooser = new ConfiguredFileChooser(base.toFile());
        chooser.setDialogTitle(Messages.get(strings[73]));

        chooser.setMultiSelectionEnabled(false);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        int opt;
        String exportMessage = "";
        
        // The first radio exports all chosen kinds into one file through a combined filter; the
        // other writes one file per chosen kind.
        if (exportWizard.isFirstRadioSelected()) {
            
            Predicate<DesignObject> predicate = null;
            // Matching options are OR-ed into one predicate: choosing two of them, for example,
            // passes objects that match either filter. Options that match nothing are ignored.
            for (String option : selection) {
                if (option.equals(strings[18])) {
                    predicate = predicate == null
                            ? boundsFilter : predicate.or(boundsFilter);
                } else if (option.equals(strings[4])) {
                    predicate = predicate == null
                            ? shapeFilter : predicate.or(shapeFilter);
                } else if (option.equals(strings[119])) {
                    predicate = predicate == null
                            ? layerFilter : predicate.or(layerFilter);
                } else if (option.equals(strings[58])) {
                    predicate = predicate == null ? nodeFilter : predicate.or(nodeFilter);
                }
            }
            
            // No recognised option means nothing to export, and the method returns without a
            // message.
            if (predicate == null) {
                return;
            }
            chooser.setDialogTitle(Messages.get(strings[92]));
            chooser.setDialogType(JFileChooser.OPEN_DIALOG);

            opt = chooser.showSaveDialog(this);

            if (opt != JFileChooser.APPROVE_OPTION) {
                return;
            }
            exportFile = chooser.getSelectedFile();
            // Remembers this folder for the bundle, so the next export starts there.
            exportFolders.put(bundle, exportFile.toPath().getParent());
            // With countOnly false, every object that passes the predicate is collected.
            List<DesignObject> objectList = collectObjects(
                    predicate, false, null);
            if (CollectionUtils.isEmpty(objectList)) {
                String message = Messages.get(strings[121]);
                JOptionPane.showMessageDialog(this, message);
                return;
            }
            String absPath = exportFile.getAbsolutePath();
            Date now = new Date();
            // Builds a second path from the chosen path without its extension, a timestamp in the
            // table's date pattern and the extension: for /out/objs.csv the parts are /out/objs,
            // the timestamp and csv.
            String timestamp = new SimpleDateFormat(strings[88]).format(now);
            String ext = FilenameUtils.getExtension(absPath);
            String base2 = FilenameUtils.removeExtension(absPath);
            String res = base2 + "" + timestamp + "" + ext;
            // Stops with a message naming that path when it cannot be written.
            if (!FileUtils2.isWritable(res)) {
                String message = strings[102] + res + strings[118];
                JOptionPane.showMessageDialog(this, message);
                return;
            }
            // The exporter gets both the chosen path and the timestamped one; a non-null result
            // text is shown to the user.
            exportMessage = ObjectExporter.export(objectList, absPath, res);
            if (exportMessage != null) {
                JOptionPane.showMessageDialog(this, exportMessage);
            }
        } else {
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            chooser.setSelectedFile(exportFile);
            opt = chooser.showSaveDialog(this);
            if (opt != JFileChooser.APPROVE_OPTION) {
                return;
            }
            exportFile = chooser.getSelectedFile();
            exportFolders.put(bundle, exportFile.toPath().getParent());
            String absPath = chooser.getSelectedFile().getAbsolutePath();
            String suffix = strings[68];
            // Strips the table suffix so it is not doubled: each output below re-adds it after a
            // per-kind infix, so a chosen /out/a plus suffix becomes /out/a + infix + suffix.
            if (absPath.endsWith(suffix)) {
                absPath = absPath.substring(0, 
                        absPath.length() - suffix.length());
            }
            int i = 0;
            while (i < selection.size()) {
                String name = selection.get(i);
                String result = "";
                String[] fields = null;
                String fieldSuffix = strings[127]; 
                Predicate<DesignObject> filter = null;
                // Each recognised kind has its own infix, field preset and filter; an unknown name
                // leaves result empty, and the next check skips it.
                if (name.equals(strings[18])) {
                    result = absPath + strings[126] + suffix;
                    fields = Settings5.presetsA;
                    filter = boundsFilter;
                } else if (name.equals(strings[119])) {
                    result = absPath + strings[89] + suffix;
                    fields = Settings5.presetsB;
                    filter = layerFilter;
                } else if (name.equals(strings[38])) {
                    result = absPath + strings[79] + suffix;
                    fields = Settings5.presetsC;
                    filter = nodeFilter;
                } else if (name.equals(strings[4])) {
                    result = absPath + strings[47] + suffix;
                    fields = Settings5.presetsB;
                    filter = shapeFilter;
                }
                if (!result.equals("")) {
                    List<DesignObject> objectList = collectObjects(
                            filter, false, null);
                    boolean success = ObjectExporter.export(
                            objectList, fields, result, fieldSuffix);
                    // The first failed file stops the loop with a message; files written for
                    // earlier kinds are kept.
                    if (!success) {
                        String message = Messages.get(strings[77]);
                        JOptionPane.showMessageDialog(this, message);

                        return;
                    }
                }
                i++;
            }
        }
        // The folder prompt appears only when an export file exists and a result text came back
        // with a value; otherwise the method ends with a fatal log entry.
        if (exportFile != null
                && CollectionUtils.hasValue(exportMessage)) {
            Log.LOG.info(strings[31] + exportFile);
            Path folder = exportFile.toPath().getParent();
            String message = Messages.get(strings[95])
                    + folder + "\n" + Messages.get(strings[100]);
            int exportDone = JOptionPane.showConfirmDialog(this, message,
                    strings[5], JOptionPane.YES_NO_OPTION);
            if (exportDone != JOptionPane.YES_OPTION) {
                return;
            }
            // Opens the export folder in the desktop's file browser after a YES.
            DesktopUtils.open(folder);
            return;
        }
        Log.LOG.fatal(strings[112]);
    }

    /**
     * With countOnly false, every match is returned. With countOnly true, only matches with flag 2
     * are returned and the other matches are counted: of five matches with two flagged, two are
     * returned and count reaches 3. The counter is reset first when given.
     */
    private List<DesignObject> collectObjects(Predicate<DesignObject> predicate,
            boolean countOnly, Counter count) {
        List<DesignObject> exportList
                = new ArrayList<>();
        if (count != null) {
            count.set(0);
        }
        forEachObject((e) -> {
            if (predicate != null && predicate.test(e)) {
                // The return only leaves the lambda for this object, so a collected object is
                // never also counted.
                if (!countOnly || e.hasFlag((byte) 2)) {
                    exportList.add(e);
                    return;
                }
                if (count != null) {
                    count.increment();
                }
            }
        });
        return exportList;
    }

    private void forEachObject(Consumer<DesignObject> action) {
        // Visits the lists in elementSections order and skips null entries.
        for (ObjectList l : Settings5.elementSections) {
            if (l != null) {
                l.forEach(action);
            }
        }
    }

    // lets the user choose files and imports them as dropped files are
    final void importSelection() {
        ConfiguredFileChooser chooser = new ConfiguredFileChooser();
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            openDroppedFiles(chooser.getSelectedFiles());
        }
    }

    private void openDroppedFiles(File[] files) {

        // An empty array does nothing; the active layer is read once for the whole batch.
        if (files.length > 0) {
            BundleBase bundle = AppContext5.getBundle();
            CellHolder activeLayer = bundle.getActiveLayer();
            for (File xmlFile : files) {
                String ext = FilenameUtils.getExtension(xmlFile.getAbsolutePath());
                String lowerCase = ext.toLowerCase();
                // Only files whose lower-cased extension equals one table entry are imported;
                // other files are skipped without a message.
                if (lowerCase.equals(strings[45])) {
                    importFile(activeLayer, xmlFile);
                }
            }
        }

    }

    private Path resolveExportDir(BundleBase bundle) {
        AppContext context = AppContext.getInstance();
        // ensureDirectory runs only the first time a bundle is seen; later calls reuse the cached
        // path, even one that was set by the chooser.
        Path dir = exportFolders.computeIfAbsent(bundle, (e)
                -> ensureDirectory(bundle, context));
        File folder = dir.toFile();
        // The cached folder may have been deleted since, so it is created again; a failure is only
        // logged, and the path is still returned.
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                Log.LOG.warn(strings[41]
                        + dir + strings[120]);
            }
        }
        return dir;
    }

    private Path ensureDirectory(BundleBase bundle, AppContext context) {
        File file = context.getDirectory(bundle)
                .toFile();
        // When the folder neither exists nor can be made, the error is logged and the user warned,
        // and the fallback path from context.resolve is used.
        if (!file.exists() && !file.mkdirs()) {
            String message = strings[109]
                    + file.getAbsolutePath();
            Log.LOG.error(message);
            message = strings[75]
                    + file.getAbsolutePath();
            JOptionPane.showMessageDialog(
                    getInstance(),
                    message,
                    strings[108],
                    JOptionPane.WARNING_MESSAGE
            );
            return context.resolve(bundle, false);
        } else {
            return file.toPath();
        }
    }

    private void importFile(CellHolder activeLayer, File xmlFile) {
        Log.LOG.info(strings[46]
                + xmlFile.getName());

        ActionInfo addInfo = new ActionInfo();
        String name = xmlFile.getName().trim();
        String ext = name.substring(
                name.lastIndexOf("") + 1).toLowerCase();
        // Accepts two extensions, one more than openDroppedFiles lets through.
        if (!ext.equals(strings[45]) && !ext.equals(strings[78])) {
            return;
        }
        AudioContent content = activeLayer.getContent(
                ChangeOrigin.DacElements);
        // The project node is taken before the content is closed and then used as the import root.
        ContentProject root = content.getProjectNode();
        content.close();
        XmlTreeImporter importer
                = new XmlTreeImporter(project, addInfo);
        boolean ok = importer.importXml(xmlFile.getAbsolutePath(),
                root, null);
        // The dialog shows a success or failure message together with the importer's log text, and
        // is saved to a file before it is shown.
        MessageDialog2 dlg = new MessageDialog2(Messages
                .get(strings[57]),
                ok ? Messages.get(strings[98])
                : Messages.get(strings[93]), addInfo
                        .getText(), this);
        dlg.saveToFile(strings[9]);
        dlg.setVisible(true);
    }
    
    /**
     * Built from table entries, so both filters have to stay below the static block.
     */
    final static FileFilter primaryFileFilter
            = new FileNameExtensionFilter(strings[90], strings[117]);
    final static FileFilter secondaryFileFilter
            = new FileNameExtensionFilter(strings[116], strings[1]);

    private void promptWindowSize() {
        
        String[] labels = {Messages.get(strings[33]),
            Messages.get(strings[82])};
        // The dialog starts from the last stored width and height; both fields are bounded to 0
        // through 100.
        Integer[] defaults = {Settings5.lastWidth,
            Settings5.lastHeight};
        Integer[] min = {0, 0};
        Integer[] max = {100, 100};
        
        NumberInputDialog numberDialog = new NumberInputDialog(
                Messages.get(strings[130]), true, "", this);

        Integer[] values = numberDialog.askNumbers(labels, defaults,
                min, max
        );
        // A null result (cancel) keeps the old values; otherwise both are stored back into
        // Settings5.
        if (values != null) {
            Settings5.lastWidth = values[0];
            Settings5.lastHeight = values[1];
        }
    }
    
    /**
     * Updates an object's shapes if necessary, using a full update cycle.
     *
     * @param object An object to be updated if needed
     */
    public void refreshObject(DesignObject object) {
        // A null object is ignored; a stale one gets a full update with a recursive view refresh.
        if (object == null) {
            return;
        }
        if (object.needsUpdate()) {
            updateObject(object, true, true);
        }
    }

    /**
     * Calls {@link #updateObject(DesignObject, boolean, boolean)} for a dirty
     * object without recursion in the 3d view.
     *
     * @param object An object to get an update
     */
    public void refreshIfDirty(DesignObject object) {
        if (object == null) {
            return;
        }
        // Like refreshObject, but keyed on isDirty, and the view refresh is not recursive.
        if (object.isDirty()) {
            updateObject(object, true, false);
        }
    }

    /**
     * Updates an object's transformation, shape(s) and property panel, if the
     * object is the currently selected one.
     *
     * @param object The object to get refreshed
     * @param selection Passed on to the refresh of the 3d view
     * @param recursive Passed on to the refresh of the 3d view
     */
    public void updateObject(DesignObject object, boolean selection,
            boolean recursive) {
        // Commits, stamps the time, clears the dirty flag and asks for a shape recalculation, in
        // that order; a null object skips this but still refreshes the panels.
        if (object != null) {
            object.commit();
            object.setTimestamp(new Date(), true);
            object.setDirty(false);
            object.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        }
        if (sceneView != null) {
            // Only the selected object's view is refreshed. A null object equals an empty
            // selection, so with nothing selected the view still refreshes.
            if (sceneView.getSelectedObject() == object) {
                sceneView.refreshView(selection, recursive);
            }
        }
        if (infoPanel != null) {
            infoPanel.refresh();
        }
    }

    /**
     * Applies the changes in the actual configuration to the shapes and
     * appearance, creates and starts a {@link TaskSequence} instance.
     *
     * @param targetList a list of DesignObject instances
     * @param settingsList a list of property lists
     */
    public void applyProperties(List<DesignObject> targetList,
            List<PropertyMap> settingsList) {
        // targetList and settingsList are parallel: entry i of settingsList belongs to target i,
        // so settingsList needs at least as many entries as targetList.
        if (messageLog != null) {
            messageLog.clear();
            messageLog.add(strings[13],
                    strings[36] + new Date().toString());
        }
        int i = 0;
        for (DesignObject target : targetList) {
            PropertyMap pMap = settingsList.get(i);
            // Each settings map carries a nested map of changes; it is applied at once only when
            // the direct flag is set, and all entries still go to the task.
            PropertyMap changes = (PropertyMap) pMap.get(strings[67]);
            boolean direct = pMap.getBoolean(strings[101], false);
            if (direct) {
                target.applyProperties(changes, direct);
            }
            i++;
        }
        // The previous task is disposed before the new one is built, so no two tasks report
        // progress at the same time.
        if (currentTask != null) {
            currentTask.dispose();
        }
        currentTask = JobFactory.create(targetList,
                settingsList, projectPath, settings, messageLog);
        // JobFactory may return null, and then nothing is started and no message shown.
        if (currentTask != null) {
            currentTask.addProgressListener(this);
            Messages message = new Messages(strings[107]);
            project.showMessage(message, 0, Messages.TITLE);
            currentTask.start();
        }
    }

    /**
     * Builds a property list for each of the given objects and applies them.
     *
     * @param selection a list of design objects to edit
     * @param remainderOnly If true, hidden objects are skipped
     * @param willResolve If true, only special objects or objects with
     * children are used
     *
     */
    public void collectProperties(List<DesignObject> selection, boolean remainderOnly,
            boolean willResolve) {
        // Builds the two parallel lists applyProperties expects; an object is added to both lists
        // in the same step, so their indexes always line up.
        List<DesignObject> targetList = new ArrayList<>();
        List<PropertyMap> settings2List = new ArrayList<>();
        boolean isShell;
        for (DesignObject object : selection) {
            isShell = object.isHidden();
            if (remainderOnly && isShell) {
                continue;
            }
            // willResolve keeps only SpecialObject instances or objects that have children.
            if (willResolve) {
                boolean expanded = object instanceof SpecialObject
                        || object.getChildCount() != 0;
                if (!expanded) {
                    continue;
                }
            }
            targetList.add(object);
            PropertyMap settings2 = new PropertyMap();
            settings2.put(strings[97], false);
            settings2.put(strings[19], false);
            // A single object gets one flag; a group gets two numbered keys instead, the table
            // prefix with 0 and with 1 appended.
            if (!object.isGroup()) {
                settings2.put(strings[52], true);
            } else {
                for (int i = 0; i < 2; i++) {
                    settings2.put(strings[22] + i, true);
                }
            }
            // True only for objects of the shape kind that shapeFilter also tests.
            settings2.put(strings[70],
                    object.getKind().equals(strings[4]));
            settings2List.add(settings2);
        }
        applyProperties(targetList, settings2List);
    }

    long startTime;

    /**
     * Remembers the start time and applies the properties to all given
     * objects.
     *
     * @param selection a list of selected objects
     */
    public void refreshAll(List<DesignObject> selection) {
        // The start time is stored in a field before the properties are collected for every given
        // object, with no filtering.
        startTime = System.currentTimeMillis();
        collectProperties(selection, false, false);
    }

    /**
     * Updates all dirty objects of the list and reports how many were updated.
     *
     * @param selection a list of selected objects
     * @param remainderOnly If true, hidden objects are skipped
     * @param resolveOnly If true, only special objects or objects with
     * children are used
     */
    public void processObjects(List<DesignObject> selection, boolean remainderOnly,
            boolean resolveOnly) {
        // The loop runs on the calling thread; the progress panel is shown before it and hidden
        // after it.
        progressDialog.setVisible(true);
        progressDialog.setMessage(strings[110]);
        progressDialog.setMessageVisible(true);
        Log.LOG.info(strings[42]);
        int n = 0;
        for (DesignObject object : selection) {
            boolean isShell = object.isHidden();
            if (remainderOnly && isShell) {
                continue;
            }
            if (resolveOnly) {
                boolean expanded = object instanceof SpecialObject
                        || object.getChildCount() != 0;
                if (!expanded) {
                    continue;
                }
            }
            // Uses the same filters as collectProperties, then also skips clean objects; n counts
            // the objects actually updated.
            if (!object.isDirty()) {
                continue;
            }
            n++;
            updateObject(object, true, false);
        }
        infoPanel.refresh();
        Log.LOG.info(strings[84]);
        progressDialog.setVisible(false);
        progressDialog.setMessage("");
        String message = Messages.get(strings[59]);
        // The summary dialog shows the update count n, for example 0 when no object was dirty.
        JOptionPane.showMessageDialog(
                this,
                new Messages(strings[11], n),
                message,
                JOptionPane.INFORMATION_MESSAGE
        );
    }

    /**
     * Shows the progress of a running task in the tool bar's progress panel.
     *
     * @param progressEvent an event carrying the progress data
     */
    @Override
    public void onProgress(ProgressEvent progressEvent) {
        // Reads five entries of the event's map by table key; the casts assume each entry holds
        // the matching boxed type.
        PropertyMap progressData = progressEvent.getValues();
        TaskSequence sequence = (TaskSequence) progressData
                .get(strings[94]);
        int height = (Integer) progressData
                .get(strings[26]);
        int type = (Integer) progressData
                .get(strings[24]);
        int subValue = (Integer) progressData
                .get(strings[114]);
        double value = (Double) progressData
                .get(strings[113]);

        if (progressDialog != null) {
            // Type 3 queues a show and then a hide; any other type queues a reset and then the
            // value as a percentage, truncated: 0.426 becomes 42. invokeLater runs these on the
            // event thread in queue order.
            switch (type) {
                case 3:
                    SwingUtilities.invokeLater(
                            new ShowProgressTask(this));
                    SwingUtilities.invokeLater(
                            new HideProgressTask(this));
                    break;
                default:
                    SwingUtilities.invokeLater(new ResetProgressTask(this));
                    SwingUtilities.invokeLater(
                            new SetProgressValue(this, (int) (value * 100)));

            }
        }
        // The value is written back into the same map under another key after the UI updates have
        // been queued.
        progressData.put(strings[80], value);
    }
    
    @Override
    public void setVisible(boolean visible) {
        // Registering on show and unregistering on hide keeps the window listed with AppContext3
        // only while it is visible; super.setVisible runs after that.
        if (visible) {
            AppContext3.getInstance().register(this);
        } else {
            AppContext3.getInstance().unregister(this);
        }
        super.setVisible(visible);
    }
    
    boolean navigationLocked = false;

    @Override
    public boolean accepts(KeyEvent keyEvent) {
        // Accepts only the arrow, Home and End keys, and only while navigation is locked; every
        // other key, or any key while unlocked, is refused.
        if (navigationLocked) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_UP:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
    
    public void applySelection() {
        DesignObject selected = findSelected();
        // The set holds the selected object or nothing; the bundle comes from the selection, or
        // from the context when nothing is selected.
        Set<DesignObject> objects = new HashSet<>();
        if (selected != null) {
            objects.add(selected);
        }
        BundleBase bundle
                = selected != null
                ? selected.getBundle()
                : AppContext5.getBundle();
        // The control panel is updated and its canvas refreshed, then the scene view is updated
        // when it exists.
        controlPanel.updateSelection(objects, bundle, false);
        controlPanel.getCanvas().refresh();
        if (sceneView != null) {
            sceneView.updateSelection(objects, bundle, false);
        }
    }
    

    public void centerOn(DesignObject object) {
        // Both canvases move to look at the same object, so the two views stay aimed at it
        // together.
        controlPanel.getCanvas().moveTo(object, 
                null, true, CameraOp.LOOKAT);
        if (sceneView != null) {
            sceneView.getCanvas().moveTo(object,
                    null, true, CameraOp.LOOKAT);
        }
    }    
    
}
