/*
 * Builds the main Swing window around a filterable tree table: the constructor wires a Host
 * controller to the application, builds the table model and renderer, a filter search panel, a
 * toolbar and, when the settings enable it, a side panel in a split pane. Selection events from
 * the event bus flow through setSelection into refreshSelection, which shows the selected page and
 * optionally its parent in the side panel. onStatusUpdate reads progress values from a parameter
 * map and queues progress tasks on the Swing event thread. The static context tag decides whether
 * the frame stays registered on the event bus while visible, and a static initializer fills the
 * string table before any instance exists.
 */
package unnamed;

import app.patch.Isolation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Frame showing the filterable tree table, its toolbar and an optional side panel.
 */
public class MainFrame2 extends JFrame implements ProgressListener2, KeyHandler2, EventSource2, TableListener {
    /**
     * Assigned in the static initializer from the last entry of the decoded string table.
     */
    public static final String LABEL;

    /**
     * Factor by which highlightItem shrinks a page's bounding box before building a segment.
     */
    public static final double HALF_SCALE = 0.5;

    public static final int INDEX_NONE = 0;

    /**
     * Most recently constructed frame; the constructor overwrites it, so getInstance returns the
     * newest window.
     */
    private static MainFrame2 current;

    AppContext3 application = null;

    StringMultimap listeners = new StringMultimap();

    private String label = "";

    /**
     * onStatusUpdate queues progress tasks only while this is non-null.
     */
    StatusProgressPanel state = new StatusProgressPanel();

    /**
     * When true, isNavigationKey reports the Home, End and arrow keys as navigation keys;
     * otherwise every key is reported as non-navigation.
     */
    boolean keysIgnored = false;

    long timestamp = 0L;

    /**
     * Replaced by the constructor's options argument, so the instance created here is not kept.
     */
    private SettingsStore options = new SettingsStore();

    private SidePanel sidePanel = null;

    /**
     * Holds only a selectable page, or null; setSelection enforces this.
     */
    Page selection;

    /**
     * Parent of the current selection, cached by setSelection so refreshSelection can show it
     * without looking it up again.
     */
    private Page selectionParent;

    public Host mainController = null;

    private JRadioButton buttonFirst = null;

    private JRadioButton buttonSecond = null;

    private JRadioButton buttonThird = null;
    /**
     * All three options start enabled, and createToolBar uses them to set the radio buttons'
     * initial state.
     */
    private boolean optionOne = true;
    private boolean optionTwo = true;
    private boolean optionThree = true;

    public static MainFrame2 getInstance() {
        return current;
    }
    public Page getSelection() {
        return selection;
    }
    public AppContext3 getApplication() {
        return application;
    }
    public String getLabel() {
        return label;
    }
    public boolean getOptionOne() {
        return optionOne;
    }
    public boolean getOptionTwo() {
        return optionTwo;
    }
    public boolean getOptionThree() {
        return optionThree;
    }
    public void setOptionOne(boolean state) {
        optionOne = state;
    }
    public void setOptionTwo(boolean state) {
        optionTwo = state;
    }
    public void setOptionThree(boolean state) {
        optionThree = state;
    }

    public MainFrame2(AppContext3 app, SettingsStore sett, String title, SettingsStore options) {
        super();
        // The context is read before current is set and before the controller exists, then passed
        // to the controller after it is built.
        Context2 appModel = SelectionManager.getCurrentModel().getContext();

       Log.logger.info(strings[5]);

        // Publishes the instance before the rest of the constructor runs, so getInstance already
        // returns this frame while the UI is being assembled.
        current = this;
        setAlwaysOnTop(false);
        application = app;

        label = title;
        this.options = options;

        addWindowListener(new FrameWindowListener(this));
        addWindowFocusListener(new FrameFocusListener(this));
       URL logoUrl = ResourceLocator.resolveUrl(strings[4]);
        setIconImage(Toolkit.getDefaultToolkit().getImage(logoUrl));

        // The controller must exist before the table is built, because its root node feeds the
        // table model and the renderer reports back to it through setTable.
        mainController = new Host(application, this);

        application.setHost(mainController);
        AppContext5.getInstance().addObserver((ModelObserver) mainController);
        mainController.setFrame(this);
        mainController.setContext(appModel);

        TreeNode3 rootNode = mainController.getRootNode();

        String[] nameTable = AppSettings2.getNames();

        // Joins the names with a newline after each one, for example names a and b log as
        // "a\nb\n"; a null table logs an empty list.
        String nameTableToLog = "";
        if (nameTable != null) {
            for (String s : nameTable) {
                nameTableToLog += s + "\n";
            }
        }

       Log.logger.info(strings[26] + nameTableToLog);

        boolean r1 = AppSettings2.isEnabledFlag();
        int r2 = AppSettings2.getCount();
        // Both maps are parsed from the same name table, which may be null at this point.
        SettingsStore r3 = PropertyParser.parseObjectMap(nameTable);
        SettingsStore r4 = PropertyParser.parseIntMap(nameTable);
        ArrayList items = AppSettings2.getItems();
        SettingsStore options1 = AppSettings2.getOptions();

        FilteredTreeTableModel treeModel = new FilteredTreeTableModel(rootNode, nameTable);
        treeModel.addTreeModelListener(new TreeModelChangeHandler());

        BusyColumnRenderer busyColumnRenderer = new BusyColumnRenderer(mainController, treeModel, options, r1, r2, r3, r4, items, options1);

        mainController.setTable(busyColumnRenderer);

        SelectionManager.getDefault().register(busyColumnRenderer);
        busyColumnRenderer.setTreeState(application.getTreeState());
        busyColumnRenderer.setAutoCreateRowSorter(true);

        String[] clsNames = application.getClassNames();

        // This local shadows the label field, so the frame's title label is left untouched.
        String label = AppSettings2.getLabel();
        if (label != null) {
            // Splitting on an empty regex yields one entry per character, so "abc" gives the class
            // names a, b and c.
            clsNames = label.split("");
        }

        FilterSearchPanel filterSearchPanel = new FilterSearchPanel(application, clsNames);
        filterSearchPanel.setTable(busyColumnRenderer);

        JPanel treePanel = new JPanel(new BorderLayout());

        treePanel.add(filterSearchPanel, strings[7]);
        treePanel.add(new JScrollPane(busyColumnRenderer), strings[24]);

        JToolBar toolBar = createToolBar();

        getContentPane().add(strings[6], toolBar);

        JSplitPane splitPane = null;

        // With the side panel on, the split gives the tree 60 percent of the initial width, and
        // resize weight 0.25 hands a quarter of any extra width to the tree and the rest to the
        // side panel.
        if (AppSettings2.showSidePanel) {
            createSidePanel();
            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, sidePanel);
            splitPane.setOneTouchExpandable(true);
            splitPane.setDividerLocation(0.6);
            splitPane.setResizeWeight(0.25);

            getContentPane().add(strings[9], splitPane);
            // With no context tag, the tree panel is added again under the same constraint; a
            // component has only one parent, so this moves it out of the split pane and straight
            // into the content pane.
            if (getContextTag() == null) {
                getContentPane().add(strings[9], treePanel);
            }
        } else {
            getContentPane().add(strings[9], treePanel);
        }

        setTitle(Messages.format(strings[14], new Object[0]));
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        pack();

        // Runs after pack, so the fixed 1300 by 800 size replaces the packed size.
        setSize(1300, 800);

        setLocationRelativeTo(app.getMainWindow());

        // A non-null active profile sets the static context tag to an empty string, which keeps
        // the frame registered on the event bus in setVisible.
        if (Settings4.getActiveProfile() != null) {
            setContextTag("");
        }
    }

    private void createSidePanel() {
        // Builds the side panel as a read-only, non-interactive, auto-zooming view, then registers
        // it with the application as view observer, layer manager source and side panel, so it
        // must run before the split pane is built.
        sidePanel = new DefaultSidePanel(this, application, ViewMode.MANUAL, true, null);

        sidePanel.enableOption(strings[21]);
        sidePanel.setToolbarVisible(false);
        sidePanel.setJobTypeOptions(JobType.SCAN, false, true);
        sidePanel.setJobTypeOptions(JobType.UHD, false, true);
        sidePanel.setJobTypeOptions(JobType.SCANUHD, false, true);
        sidePanel.setLegendVisible(false);
        sidePanel.setEditable(false);
        sidePanel.setAutoZoom(true);
        sidePanel.setInteractive(false);

        // A small minimum size lets the split pane divider move far toward the side panel.
        sidePanel.setMinimumSize(new Dimension(20, 20));

        sidePanel.setTitleKey(strings[8]);
        sidePanel.setTooltipKey(strings[25]);

        sidePanel.setToolbarAlignment(Alignment.TOP);
        application.addViewObserver((ViewObserver) sidePanel);
        sidePanel.getViewer().setRenderMode(RenderMode.ESON);
        application.setLayerManager(sidePanel.getViewer().getLayerManager());
        application.setSidePanel(sidePanel);

        final SideListener sideListener = new SideListener(sidePanel);
        AppContext3.getEventBus().addListener(sideListener);

    }
    /**
     * Clears the overlay layer for the page's model; does nothing when there is no side panel, the
     * page is null or its model has no layer.
     */
    private void unhighlightItem(Page customer) {
        if (sidePanel == null) {
            return;
        }

        if (customer != null) {
            Layer layer = sidePanel.getViewer().getLayerManager().getLayer(customer.getModel());
            if (layer != null) {
                layer.clear();
            }
        }
    }

    /**
     * Clears the page's layer, then scales a valid bounding box by HALF_SCALE and draws the
     * resulting segment as an isolated layer model; invalid boxes and empty segments leave the
     * layer cleared.
     */
    private void highlightItem(Page customer) {
        if (sidePanel == null) {
            return;
        }

        if (customer != null) {
            Layer layer = sidePanel.getViewer().getLayerManager().getLayer(customer.getModel());
            if (layer != null) {
                layer.clear();

                BoundingBox box = customer.getBounds();

                if (BoundingBox.isValid(box)) {
                    double factor = HALF_SCALE;
                    // The box returned by getBounds is scaled in place.
                    box.scale(factor);
                    SectionSegment segment = SectionSegment.create(box, customer.getModel());
                    if (segment != null && segment.hasContent()) {
                        LayerModel slModel = new LayerModel(customer.getModel().getIdentifier(), null, true, strings[0]);
                        slModel.addSegment(segment, Isolation.ISOLATE);
                        layer.addModel(slModel, true);
                    }
                }
            }
        }
    }

    public void applyFilter(Archive filter) {
        if (sidePanel != null) {
            sidePanel.applyFilter(filter);
        }
    }

    /**
     * The side panel is activated and given the current document model only when showing; hiding
     * leaves the side panel as it is.
     */
    public void setVisibleAndRefresh(boolean flag) {
        DocumentModel appModel = SelectionManager.getCurrentModel();

        if (flag && sidePanel != null) {
            sidePanel.setActive(flag);
            sidePanel.setModel(appModel);
        }

        setVisible(flag);
    }

    /**
     * Builds two bordered groups: three radio buttons that toggle the options and one export
     * button. All four share the same tooltip text and a width of 26.
     */
    private JToolBar createToolBar() {
        final JToolBar calculator = new JToolBar(SwingConstants.HORIZONTAL);
        calculator.setFloatable(false);
        JToolBar subCalculator = null;

        String toolTipTextGoUp = strings[12];

        int width = 26;

        subCalculator = new JToolBar();
        // Etched outline with one pixel of horizontal padding inside it.
        subCalculator.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1,
                0, 1)));
        // The radio buttons are not placed in a button group, so each toggles its own option on
        // its own.
        JRadioButton orientationButton1 = ButtonFactory.createRadioButton(Messages.DEFAULT, strings[23],  strings[13],  strings[13],  strings[13], toolTipTextGoUp, null, new ToggleOptionOneAction(this, ""), null, width);
        subCalculator.add(orientationButton1);
        buttonFirst = orientationButton1;
        buttonFirst.setSelected(getOptionOne());

        JRadioButton orientationButton2 = ButtonFactory.createRadioButton(Messages.DEFAULT, strings[17],  strings[17],  strings[17],  strings[17], toolTipTextGoUp, null, new ToggleOptionTwoAction(this, ""), null, width);
        subCalculator.add(orientationButton2);
        buttonSecond = orientationButton2;
        buttonSecond.setSelected(getOptionTwo());

        JRadioButton orientationButton3 = ButtonFactory.createRadioButton(Messages.DEFAULT, strings[1], strings[20], strings[19], strings[18], toolTipTextGoUp, null, new ToggleOptionThreeAction(this, ""), null, width);
        subCalculator.add(orientationButton3);
        buttonThird = orientationButton3;
        buttonThird.setSelected(getOptionThree());

        calculator.add(subCalculator);
        calculator.addSeparator();

        subCalculator = new JToolBar();
        subCalculator.setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(), new EmptyBorder(0, 1,
                0, 1)));
        ExportReportAction exportAction = new ExportReportAction(this, "");
        subCalculator.add(ButtonFactory.createButton(null, ButtonFactory.createIcon(new String[] {strings[11]}), toolTipTextGoUp, null, exportAction, null, width));
        calculator.add(subCalculator);
        calculator.addSeparator();

        calculator.invalidate();

        return calculator;
    }

    @Override
    public void onStatusUpdate(GridPosition position) {
        // Every key read below must be present with the expected type; a missing numeric entry
        // fails on unboxing.
        String tag = getContextTag();

        SettingsStore params = position.getBoard();

        TaskGroup contextId = (TaskGroup) params.get((Object) strings[2]);
        int resultValue  = (Integer) params.get((Object) strings[22]);
        int progressState = (Integer) params.get((Object) strings[3]);
        int visibility = (Integer) params.get((Object) strings[10]);
        double completePercent = (Double) params.get((Object) strings[16]);

        if (state != null) {
            // State 3 queues the done task. With a context tag set, it stores the percentage and
            // returns, skipping the reset and value tasks; with no tag, it falls through to them
            // as well.
            if (progressState == 3) {
                SwingUtilities.invokeLater(new ProgressDoneTask(this));

                if (tag != null) {
                    params.put(strings[15], completePercent);
                    return;
                }
            }

            SwingUtilities.invokeLater(new ProgressResetTask(this));
            // The fraction is scaled and truncated to a whole percent, for example 0.426 becomes
            // 42.
            SwingUtilities.invokeLater(new ProgressValueTask(this, (int) (completePercent * 100)));
        }

      params.put(strings[15], completePercent);
    }

    @Override
    public void setVisible(boolean flag) {
        // Showing registers the frame on the event bus but removes it again at once when there is
        // no context tag; hiding always removes it.
        if (flag) {
            AppContext3.getEventBus().addListener(this);

            if (getContextTag() == null) {
                AppContext3.getEventBus().removeListener(this);
            }
        } else {
            AppContext3.getEventBus().removeListener(this);
        }

     super.setVisible(flag);
    }

    @Override
    public boolean isNavigationKey(KeyEvent e) {
        if (keysIgnored) {
            switch (e.getKeyCode()) {
            // Key codes 36, 35, 38, 40, 37 and 39 are KeyEvent's Home, End, Up, Down, Left and
            // Right.
            case 36:
            case 35:
            case 38:
            case 40:
            case 37:
            case 39:
                return true;
            }
            return false;
        }
        return false;
    }

    public void setSelection(Page page) {
        // A non-selectable page clears the selection rather than being kept.
        selection = page != null && page.isSelectable() ? page : null;
        selectionParent = selection != null ? selection.getParentPage() : null;
        refreshSelection(true);
    }

    /**
     * Rebuilds the set of parts shown in the side panel: the selection when option one is on, and
     * its parent when option three is on. With no selection, an empty set is shown against the
     * current document model.
     */
    public void refreshSelection(boolean zoomOption) {
        if (sidePanel == null) {
            return;
        }

        Set parts = new HashSet<>();

        if (selection != null) {
            if (optionOne) {
                parts.add(selection);
            }
            if (optionThree && selectionParent != null) {
                parts.add(selectionParent);
            }
        }

        DocumentModel appModel = selection != null ? selection.getModel() : SelectionManager.getCurrentModel();


        sidePanel.showParts(parts, appModel, false);

        if (zoomOption) {
            // Zooms only when asked, so a refresh from an option toggle can keep the current view.
            sidePanel.getViewer().zoomToFit();
        }
    }

    @Override
    public void onViewEvent(ModelEvent event) {
        SelectionEventType type = event.getType();
        // Only selection changes are handled; other event types are ignored.
        switch (type) {
            case SELECTION_CHANGED:
                setSelection(CollectionUtils.toPage(event.getNode()));
                break;
        }
    }

    @Override
    public void onNodeAdded(TableEvent event) {
    }

    @Override
    public void onNodeRemoved(TableEvent event) {
    }

    @Override
    public void onNodeChanged(TableEvent event) {
    }

    @Override
    public void onNodeSelected(TableEvent event) {
    }

    @Override
    public void onNodeCollapsed(TableEvent event) {
    }

    /**
     * Shared by every frame; read by the constructor, onStatusUpdate and setVisible.
     */
    private static String contextTag;

    public static void setContextTag(String tag) {
            contextTag = tag;
    }

    public static String getContextTag() {
            return contextTag;
    }


    private static final String[] strings;

    static {
        // Sets a non-null default tag before any frame exists.
        setContextTag("");
        String[] decoded = new String[28];
        // The first call fills entries from index 0 and returns the next free index; the second
        // call continues from there, and together they must fill all 28 slots before LABEL reads
        // the last one.
        int count = decode("", '\u001e', decoded, 0);
        decode("", '#', decoded, count);
        strings = decoded;
        LABEL = strings[27];
    }

    /**
     * Decodes the length-prefixed entries of a packed string into {@code target}, starting at {@code index};
     * returns the index after the last entry written.
     */
    private static int decode(String packed, int firstLength, String[] target, int index) {
        // Only the first entry's length comes from the argument; each later entry is preceded by
        // one character that holds its length. Every entry must be at least one character long,
        // because the do-while loop writes chars[0] before testing its bound.
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            int i = 0;
            do {
                // XOR with a fixed value is its own inverse; the key position restarts at zero for
                // each entry.
                chars[i] = (char) (chars[i] ^ (79 ^ keyAt(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return index;
            }
            // The length character is consumed here, so the next substring starts just after it.
            length = packed.charAt(start);
            start++;
        }
    }

    private static int keyAt(int position) {
        // Cycles through seven values, so positions 1 and 8 both return 79.
        switch (position % 7) {
            case 0:
                return 95;
            case 1:
                return 79;
            case 2:
                return 118;
            case 3:
                return 81;
            case 4:
                return 13;
            case 5:
                return 127;
            default:
                return 77;
        }
    }
}
