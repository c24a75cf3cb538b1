package unnamed;

import app.IsolationMode;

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
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainFrame10 extends JFrame implements ProgressHandler, KeyHandler, SearchListener, ItemLifecycleListener {
    public static final double HALF_RATIO = 0.5;

	public static final String label;
	
    /**
     * This holds the last frame constructed; it is null before the first one.
     */
    private static MainFrame10 current;
    public static final int HORIZONTAL = 0;
    private View3D viewPanel;

    Item3 selectedItem;
    private Item3 selectedRelated;
    public ColumnController controller;

    EventBus context = null;
    MultiValueStore buffer = new MultiValueStore();
    private String name = "";
    ProgressPanel settings = new ProgressPanel();
    boolean arrowKeysConsumed = false;

    long timestamp;
    private Settings2 params = new Settings2();

    private JRadioButton firstRadio = null;
    private JRadioButton secondRadio = null;
    private JRadioButton thirdRadio = null;

    private boolean includeSelected = true;
    private boolean showSecond = true;
    private boolean includeRelated = true;

    public static MainFrame10 getInstance() {
        return current;
    }

    public Item3 getSelectedItem() {
        return selectedItem;
    }

    public EventBus getContext() {
        return context;
    }

    public String getWindowName() {
        return name;
    }

    public boolean isIncludeSelected() {
        return includeSelected;
    }

    public boolean isShowSecond() {
        return showSecond;
    }

    public boolean isIncludeRelated() {
        return includeRelated;
    }

    public void setIncludeSelected(boolean includeSelected) {
        this.includeSelected = includeSelected;
    }

    public void setShowSecond(boolean showSecond) {
        this.showSecond = showSecond;
    }

    public void setIncludeRelated(boolean includeRelated) {
        this.includeRelated = includeRelated;
    }

    public MainFrame10(EventBus app, Settings2 config, String name, Settings2 params) {
        NodeFactory factory = Session2.getAppContext().getNodeFactory();
        Log.LOGGER.info(strings[0]);
        // current is set before construction finishes, so getInstance can return a frame that is
        // still being built.
        current = this;
        setAlwaysOnTop(false);
        this.context = app;
        // The shared state is read here, before this constructor may set it at the end.
        int[] shared = getSharedState();
        this.name = name;
        this.params = params;

        addWindowListener(new ActivationListener(this));
        addWindowFocusListener(new FocusTracker3(this));

        final URL url = ResourceLocator.toUrl(strings[21]);
        setIconImage(Toolkit.getDefaultToolkit().getImage(url));

        // The controller is registered with the context and the services before the table exists;
        // the table is handed to it later.
        controller = new ColumnController(context, this);
        context.setColumnController(controller);
        Services.getInstance().register((ServiceClient) controller);
        controller.setFrame(this);
        controller.setNodeFactory(factory);

        ValueTreeNode rootNode = controller.getRoot();
        String[] filters = Settings5.getMetadataFailedList();
        String text = strings[13];
        // Each filter adds its own line to the logged text.
        if (filters != null) {
            for (String f : filters) {
                text += f + "\n";
            }
        }
        Log.LOGGER.info(text);

        final boolean descendant = Settings5.isAliasListEnabled();
        int minScore = Settings5.getDuplicateCount();

        Settings2 map = ColumnFactory2.getExcludedColumns(filters);
        Settings2 search = ColumnFactory2.getIncludedColumns(filters);
        java.util.List<PropertyBag> locals = Settings5.getInvalidEntries();
        PropertyBag config2 = Defaults2.primaryGroup();


        EntryTreeModel model = new EntryTreeModel(rootNode, filters);
        model.addTreeModelListener(new TreeListener());

        ColumnTableView table =
                new ColumnTableView(controller, model, this.params, descendant, minScore, map, search, locals, config2);
        controller.setTable(table);
        Session2.getInstance().addTable(table);

        table.applySettings(context.getTableSettings());
        // The row sorter is turned on after the table settings have been applied.
        table.setAutoCreateRowSorter(true);
        String[] columns = context.getColumnNames();
        String columns2 = Settings5.getConfiguredItems();
        columns = columns2 != null ? columns2.split("") : columns;

        FilterPanel leftPanel = new FilterPanel(context, columns);
        leftPanel.setTable(table);
        JPanel leftPanel2 = new JPanel(new BorderLayout());
        leftPanel2.add(leftPanel, strings[6]);
        leftPanel2.add(new JScrollPane(table), strings[23]);

        final JToolBar radios = createToolBar();
        getContentPane().add(strings[24], radios);

        // Without the view, viewPanel stays null, and every method that uses it returns early.
        if (AppConfig.showView) {
            initViewPanel();
            JSplitPane leftRightPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel2, viewPanel);
            leftRightPane.setOneTouchExpandable(true);
            leftRightPane.setDividerLocation(0.6);
            // A resize weight of 0.25 gives the left side a quarter of any extra width.
            leftRightPane.setResizeWeight(HALF_RATIO / 2);
            getContentPane().add(strings[15], leftRightPane);
            if (shared != null) {
                getContentPane().add(strings[15], leftPanel2);
            }
        } else {
            getContentPane().add(strings[15], leftPanel2);
        }

        setTitle(Messages.format(strings[22], new Object[0]));
        // Closing the window only hides it; the frame and its registrations remain.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        pack();
        // The fixed size of 1300 by 800 replaces the size pack() worked out.
        setSize(1300, 800);

        // A null parent centres the frame on the screen.
        setLocationRelativeTo(app.getParentComponent());

        // After this, getSharedState is non-null for every later frame, setVisible and onProgress.
        if (!Checks.isActive()) {
            setSharedState(new int[3]);
        }
    }

	private void initViewPanel() {
		viewPanel = new EmbeddedView3D(this, context, ViewMode.MANUAL, true, null);
        viewPanel.enableSetting(strings[3]);
        viewPanel.setToolsVisible(false);
        viewPanel.setSizeOption(ViewSize.SCAN, false, true);
        viewPanel.setSizeOption(ViewSize.UHD, false, true);
        viewPanel.setSizeOption(ViewSize.SCANUHD, false, true);
        viewPanel.setSnapEnabled(false);
        viewPanel.setWireframe(false);
        viewPanel.setSelectable(true);
        viewPanel.setAnimated(false);

        viewPanel.setMinimumSize(new Dimension(20, 20));
        viewPanel.setHint(strings[19]);
        viewPanel.setTooltip(strings[8]);
        viewPanel.setAlignment(Alignment2.TOP);
        // The panel is registered twice, first through the ViewComponent overload and then through
        // its own type.
        context.register((ViewComponent) viewPanel);
        TreeView treeView = viewPanel.getTreeView();
        treeView.setStyle(ViewOrientation.ESON);
        context.setListView(treeView.getListView());
        context.register(viewPanel);
        ImageOverlayLayer overlay = new ImageOverlayLayer(viewPanel);
        EventBus.getDefault().addOverlay(overlay);
	}
	
    /**
     * This clears the highlight of the item's node; without a view, an item or a node it does
     * nothing.
     */
    private void deselectItem(Item3 x) {
        if (viewPanel == null) return;
        if (x != null) {
            TreeView tree = viewPanel.getTreeView();
            TreeListView list = tree.getListView();
            NodeView node = list.findNode(x.getContext());
            if (node != null) {
                node.clearHighlight();
            }
        }
    }

    private void highlightItem(Item3 x) {
        if (viewPanel == null) return;
        if (x != null) {
            TreeView tree = viewPanel.getTreeView();
            TreeListView list = tree.getListView();
            NodeView node = list.findNode(x.getContext());
            if (node != null) {
                // The old highlight is cleared first, so only the newly added dialog remains.
                node.clearHighlight();
                Transform transform = x.getTransform();
                if (Transform.isValid(transform)) {
                    // The transform is halved before the isolation box is resolved from it.
                    transform.scale(HALF_RATIO);
                    IsolationBox resolver = IsolationBox.resolve(transform, x.getContext());
                    if (resolver != null && resolver.isResolved()) {
                        LayerModel dialog = new LayerModel(x.getContext().getFrame(), null, true, strings[20]);
                        dialog.bind(resolver, IsolationMode.ISOLATE);
                        node.addDialog(dialog, true);
                    }
                }
            }
        }
    }

    public void applyFilter(PointCloudDocument document) {
        if (viewPanel != null) {
            viewPanel.applyFilter(document);
        }
    }

    /**
     * Hiding the window does not deactivate the view panel; only showing it activates the panel
     * and attaches the context.
     */
    public void showWindow(boolean visible) {
        AppContext4 appContext = Session2.getAppContext();
        if (visible) {
            if (viewPanel != null) {
                viewPanel.setActive(visible);
                viewPanel.attachContext(appContext);
            }
        }
        setVisible(visible);
    }

    /**
     * Creates a toolbar with the radio buttons.
     */
    private JToolBar createToolBar() {
        final JToolBar toolbar = new JToolBar(HORIZONTAL);
        toolbar.setFloatable(false);
        final String baseUri = strings[11];

        final JToolBar levelsTools = new JToolBar();
        levelsTools.setBorder(BorderFactory.createCompoundBorder(
                new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        String text = strings[5];
        String selectedUri = strings[2];
        ToggleFlagAndResetAction listener = new ToggleFlagAndResetAction(this, "");
        final JRadioButton selectedButton =
                ButtonFactory.createRadioButton(Messages.DEFAULT, text, selectedUri, selectedUri, selectedUri, baseUri, null, listener, null,
                        26);
        levelsTools.add(selectedButton);
        firstRadio = selectedButton;
        // Each radio button starts from its flag, so the buttons match the frame's state when the
        // toolbar is built.
        firstRadio.setSelected(isIncludeSelected());

        String text2 = strings[27];
        ActionHandler22 listener2 = new ActionHandler22(this, "");
        final JRadioButton relatedButton =
                ButtonFactory.createRadioButton(Messages.DEFAULT, text2, text2, text2, text2, baseUri, null, listener2, null,
                        26);
        levelsTools.add(relatedButton);
        secondRadio = relatedButton;
        secondRadio.setSelected(isShowSecond());

        String text3 = strings[14];
        String tip3 = strings[25];
        String propsUri = strings[9];
        String propsIconUri = strings[17];
        ToggleStateAndResetAction listener3 = new ToggleStateAndResetAction(this, "");
        final JRadioButton propsButton =
                ButtonFactory.createRadioButton(Messages.DEFAULT, text3, tip3, propsUri, propsIconUri, baseUri, null, listener3, null,
                        26);
        levelsTools.add(propsButton);
        thirdRadio = propsButton;
        thirdRadio.setSelected(isIncludeRelated());

        toolbar.add(levelsTools);
        toolbar.addSeparator();

        // misc buttons
        final JToolBar toolsBar = new JToolBar();
        toolsBar.setBorder(BorderFactory.createCompoundBorder(
                new EtchedBorder(), new EmptyBorder(0, 1, 0, 1)));
        String reportUri = strings[18];
        ExportReportAction exportAction = new ExportReportAction(this, "");
        toolsBar.add(ButtonFactory.createButton(null, ButtonFactory.createIcons(new String[]{reportUri}), baseUri, null, exportAction, null,
                        26));

        toolbar.add(toolsBar);
        toolbar.addSeparator();
        toolbar.invalidate();
        return toolbar;
    }

    /**
     * Schedules the progress tasks and stores the latest fraction.
     */
    @Override
    public void onProgress(EventData data) {
        Settings2 values = data.getValues();
        int[] shared = getSharedState();
        TaskGroup2 group = (TaskGroup2) values.get(strings[26]);
        // A missing step, type or size value throws NullPointerException on unboxing.
        int step = (Integer) values.get(strings[16]);
        int type = (Integer) values.get(strings[4]);
        int size = (Integer) values.get(strings[10]);
        double fraction = (Double) values.get(strings[7]);

        int[] shared2 = shared;
        if (settings != null) {
            // With type 3 and no shared state, the fraction is stored and the window is neither
            // shown nor updated.
            if (type == 3) {
                SwingUtilities.invokeLater(new AboutDialogTask(this));
                if (shared2 == null) {
                    values.put(strings[12], fraction);
                    return;
                }
            }
            SwingUtilities.invokeLater(new ShowWindowTask(this));
            // The fraction becomes a whole percent by truncation: 0.42 gives 42 and 0.999 gives
            // 99.
            SwingUtilities.invokeLater(new ModelValueSetter(this, (int) (100.0 * fraction)));
        }
        values.put(strings[12], fraction);
    }

    @Override
    public void setVisible(boolean visible) {
        int[] shared = getSharedState();
        if (visible) {
            // When shared state exists, the handler is removed right after it is added, so the
            // frame gets no keys.
            EventBus.getDefault().addKeyHandler(this);
            if (shared != null) {
                EventBus.getDefault().removeKeyHandler(this);
            }
        } else {
            EventBus.getDefault().removeKeyHandler(this);
        }
        super.setVisible(visible);
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // Navigation keys are consumed only while arrowKeysConsumed is set; every other key is
        // passed on.
        if (arrowKeysConsumed) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                    return true;
            }
        }
        return false;
    }

    public void setSelectedItem(Item3 x) {
        // An item that cannot be selected clears the selection, and the related item is cleared
        // with it.
        selectedItem = x != null && x.isSelectable() ? x : null;
        selectedRelated = selectedItem != null ? selectedItem.getRelated() : null;
        refreshSelection(true);
    }

    public void refreshSelection(boolean refresh) {
        if (viewPanel == null) return;
        // With no selection, an empty set is applied, which clears the view. The context then
        // falls back to the session's.
        Set<Item3> set = new HashSet<Item3>();
        if (selectedItem != null) {
            if (includeSelected) {
                set.add(selectedItem);
            }
            if (includeRelated && selectedRelated != null) {
                set.add(selectedRelated);
            }
        }
        AppContext4 appContext = selectedItem != null ? selectedItem.getContext() : Session2.getAppContext();
        viewPanel.applySelection(set, appContext, false);
        if (refresh) {
            TreeView treeView = viewPanel.getTreeView();
            treeView.scrollToSelection();
        }
    }

    @Override
    public void onQuery(SearchCriteria searchCriteria) {
        SelectionType changeType = searchCriteria.getSelectionType();
        // Only a change of selection acts, and it takes the first selected item.
        switch (changeType) {
		case SELECTION_CHANGED:
			setSelectedItem(CollectionUtil.first(searchCriteria.getSelection()));
			break;
		default:
			break;
		}
    }
 
    /**
     * Lifecycle events are accepted but ignored.
     */
    @Override
    public void onOpened(ItemChangeEvent evt) {
	}

    @Override
    public void onClosed(ItemChangeEvent evt) {	
	}
 
    @Override
    public void onUpdated(ItemChangeEvent evt) {
	}

    @Override
    public void onRemoved(ItemChangeEvent evt) {
	}

    @Override
    public void onChanged(ItemChangeEvent evt) {
	}
	
	/**
	 * The state is static, so it is shared by all frames.
	 */
	public static void setSharedState(int[] sharedState) {
		MainFrame10.sharedState = sharedState;
	}

	public static int[] getSharedState() {
		return sharedState;
	}
	
	private static int[] sharedState;
	private static final String[] strings;

	static {
		// The static block runs before any constructor, so every frame starts with no shared
		// state.
		setSharedState(null);
		// There are 28 slots, and the frame reads indices 0 to 27.
		String[] decoded = new String[28];
		int count = 0;
		// first block: length-prefixed segments, first length given here
		String blob = "";
		int blobLength = "".length();
		// The first segment's length is given here. Each later segment is preceded by one char
		// holding its length, which position++ steps over.
		int segmentLength = ' ';
		int position = -1;
		while (true) {
			position++;
			decoded[count++] = decode(blob.substring(position, position + segmentLength), 121);
			position += segmentLength;
			if (position >= blobLength) {
				break;
			}
			segmentLength = blob.charAt(position);
		}
		// second block, decoded with another key
		blob = "";
		blobLength = "".length();
		segmentLength = '\f';
		position = -1;
		while (true) {
			position++;
			// The second block uses key 82 where the first used 121.
			decoded[count++] = decode(blob.substring(position, position + segmentLength), 82);
			position += segmentLength;
			if (position >= blobLength) {
				break;
			}
			segmentLength = blob.charAt(position);
		}
		strings = decoded;
		// label can only be set after the table is filled, so it is assigned last.
		label = strings[1];
	}

	private static String decode(String segment, int key) {
		char[] chars = segment.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			// The mask repeats every 7 chars, so index 7 uses the mask of index 0.
			switch (index % 7) {
			case 0:
				mask = 29;
				break;
			case 1:
				mask = 5;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 94;
				break;
			case 4:
				mask = 40;
				break;
			case 5:
				mask = 59;
				break;
			default:
				mask = 46;
				break;
			}
			// Each char is XORed with key ^ mask. With key 121 and mask 29 that is 100. Applying
			// the same step twice gives back the input.
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		// Interning makes equal results share one instance.
		return new String(chars).intern();
	}

	}
