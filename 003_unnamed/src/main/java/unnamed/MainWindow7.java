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
 * Results window with one filtered table tab per item type, a shared 3D list view and a manual
 * view. It also handles progress and key events.
 */
public class MainWindow7 extends JFrame implements ProgressHandler, KeyHandler {
	
	private static final String TITLE_KEY, ICON_KEY;
	
	private static final int BUTTON_SIZE = 32;
	
	public static final String APP_TITLE;
	
	public static final int DEFAULT_MODE = 0;
	
	private static final Predicate<BaseObject> typeMatchA, typeMatchB, typeMatchC, typeMatchD, typeMatchE, typeMatchF, typeMatchG, typeMatchH;
	
	private static MainWindow7 instance = null;
	
	public static MainWindow7 getInstance (){
		return instance;
	}
	
	EventBus app = null;
	
	ModelView listView = null;
	
	private Settings2 context = null;
	
	private TaskGroup2 worker = null;
	
	private View3D manualView;
	
	MultiValueStore report = new MultiValueStore();
	
	private String rootPath = "";
	
	ProgressPanel progressDialog = new ProgressPanel();
	
	ItemInfoPanel detailPanel = null;
	
	public EventBus getApp (){
		return this.app;
	}
	
	public BaseObject getCurrentItem (){
		return listView != null? listView.getSelectedObject() : null;
	}
	
	private Settings2 options = new Settings2();

	public Settings2 getOptions (){
		return this.options;
	}
	
	public String getRootPath (){
		return this.rootPath;
	}

	boolean arrowKeysLocked = false;
	
	JRadioButton pinButton = null;
	
	long startTime;
	
	public MainWindow7 (EventBus app, Settings2 context, String path, Settings2 options){
		// Assigned first, so getInstance() returns this window even while the views below are
		// still being built.
		instance = this;
		this.options = options;
		setAlwaysOnTop(false);
		this.app = app;
		this.rootPath = path;
		this.context = context;
		addWindowListener(new ActivatedListener(this));
		addWindowFocusListener(new FocusTracker4(this));
		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(strings[33])));
		// Views must exist before pack(). The setSize that follows overrides the packed size with
		// 1300x800.
		initViews(app);
		Settings4.markCacheDirty();
		this.setTitle(buildTitle());
		// Closing only hides the window. The setVisible override then removes it from the
		// EventBus.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.pack();
		this.setSize(1300, 800);
		this.setLocationRelativeTo(app.getMainComponent());
	}
	
	private String buildTitle (){
		if (FeatureFlags.PLATINE_DETECTION.isEnabled()){
			return Messages.get(strings[111]);
		}
		return Messages.get(strings[115]);
	}
	
	private void initViews (EventBus app){
		var rightViews = new JPanel(new BorderLayout(8, 8));
		rightViews.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		// listView is created before createLeftTabs because the detail panel is handed listView.
		listView = new ModelView(this, app, true);
		listView.setMinimumSize(new Dimension(20, 20));
		this.app.register((ViewComponent) listView);
		this.app.register(listView.getCamera().getSettings());
		this.app.register(listView);
		Session2.getInstance().register(listView);
		TargetFinder.addListener(listView);
		var leftTabs = createLeftTabs();
		var leftViews = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftTabs, listView);
		leftViews.setDividerLocation(0.3);
		leftViews.setOneTouchExpandable(true);
		leftViews.setResizeWeight(0.25);
		rightViews.add(leftViews, strings[70]);
		var factory = Session2.getContext().getNodeFactory();
		var tabs = createListTabs(factory);
		var splitViews = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, rightViews);
		splitViews.setOneTouchExpandable(true);
		splitViews.setDividerLocation(0.6);
		splitViews.setResizeWeight(0.25);
		getContentPane().add(strings[30], createToolBar());
		getContentPane().add(strings[63], splitViews);
	}
	
	static final FileFilter primaryFilter;
	
	static final FileFilter importFilter;
	
	private static final String[] defaultColumns;
	
	/**
	 * The six lists are parallel by index and must stay the same length and order. filters drives
	 * the loop, so a shorter list throws IndexOutOfBoundsException.
	 */
	private JTabbedPane createListTabs (NodeFactory factory){
		List<Predicate<BaseObject>> filters = new ArrayList<>();
		filters.add(typeMatchC);
		filters.add(typeMatchD);
		filters.add(typeMatchH);
		filters.add(typeMatchF);
		filters.add(typeMatchG);
		filters.add(typeMatchE);
		List<String> columnNames = new ArrayList<>();
		columnNames.add(strings[128]);
		columnNames.add(strings[113]);
		columnNames.add(strings[93]);
		columnNames.add(strings[76]);
		columnNames.add(strings[104]);
		columnNames.add(strings[27]);
		List<String> tabNames = new ArrayList<>();
		tabNames.add(Messages.get(strings[60]));
		tabNames.add(Messages.get(strings[129]));
		tabNames.add(Messages.get(strings[15]));
		tabNames.add(Messages.get(strings[73]));
		tabNames.add(Messages.get(strings[100]));
		tabNames.add(Messages.get(strings[86]));
		List<String> tabTitles = new ArrayList<>();
		tabTitles.add(Messages.get(strings[51]));
		tabTitles.add(Messages.get(strings[9]));
		tabTitles.add(Messages.get(strings[94]));
		tabTitles.add(Messages.get(strings[39]));
		tabTitles.add(Messages.get(strings[79]));
		tabTitles.add(Messages.get(strings[59]));
		JTabbedPane tabs = new JTabbedPane();
		for(int i = 0; i < filters.size(); i++){
			Predicate<BaseObject> filter = filters.get(i);
			String columnToken = columnNames.get(i);
			// Each host is registered with app and the event bus and added to
			// Settings4.componentList, which is the set forEachItem walks.
			ViewHost2 host = new ViewHost2(app, this, filter);
			app.register(host);
			Services.getEventBus().addListener((BusListener) host);
			host.setNodeFactory(factory);
			ValueTreeNode root = host.getRootNode();
			String[] columns = Settings4.getColumnNames(columnToken);
			boolean sortable = Settings4.isSortable(columnToken);
			int sortColumnIndex = Settings4.getSortIndex(columnToken);
			Settings2 primaryConfig = ColumnFactory2.getExcludedColumns(columns);
			Settings2 secondaryConfig = ColumnFactory2.getIncludedColumns(columns);
			List<PropertyBag> filterPatterns = Settings4.getFilterList(columnToken);
			PropertyBag filterRefs = Settings4.getFilterMap(columnToken);
			EntryTreeModel model = new EntryTreeModel(root, columns);
			model.addTreeModelListener(new TreeListener());
			FilteredResultTable table = new FilteredResultTable(host, model, Settings4.settingsSource, sortable, sortColumnIndex, primaryConfig, secondaryConfig, filterPatterns, filterRefs);
			host.setResultTable(table);
			Session2.getInstance().register(table);
			table.setSorterSource(app.getSorter());
			table.setAutoCreateRowSorter(true);
			// defaultColumns is used unless the settings provide a split pattern for this tab's
			// token.
			String[] keyFilters = defaultColumns;
			String splitPattern = Settings4.getSplitPattern(columnToken);
			if (splitPattern != null){
				keyFilters = splitPattern.split("");
			}
			var panel = new FilterPanel(app, keyFilters);
			panel.setTable(table);
			var tablePanel = new JPanel(new BorderLayout());
			tablePanel.add(panel, strings[2]);
			tablePanel.add(new JScrollPane(table), strings[63]);
			Settings4.componentList.add(host);
			tabs.addTab(tabNames.get(i), null, tablePanel, tabTitles.get(i));
		}
		return tabs;
	}
	
	private JTabbedPane createLeftTabs (){
		var tabs = new JTabbedPane();
		{
			initManualPanel();
			tabs.addTab(Messages.get(strings[119]), null, manualView, Messages.get(strings[91]));
		}
		{
			detailPanel = new ItemInfoPanel(null, this, listView);
			JScrollPane scrollPane = new JScrollPane(detailPanel);
			tabs.addTab(Messages.get(strings[35]), null, scrollPane, Messages.get(strings[85]));
		}
		// Index 1 depends on addTab order; it selects the detail tab added second.
		tabs.setSelectedIndex(1);
		return tabs;
	}
	
	private void initManualPanel (){
		this.manualView = new ManualView(this, app, ViewMode.MANUAL, true, null);
		manualView.enableSetting(strings[21]);
		manualView.setToolsVisible(false);
		manualView.setSizeOption(ViewSize.SCAN, false, true);
		manualView.setSizeOption(ViewSize.UHD, false, true);
		manualView.setSizeOption(ViewSize.SCANUHD, false, true);
		manualView.setSnapEnabled(false);
		manualView.setWireframe(false);
		manualView.setSelectable(true);
		manualView.setAnimated(false);
		manualView.setMinimumSize(new Dimension(20, 20));
		manualView.setHint(strings[78]);
		manualView.setTooltip(strings[18]);
		manualView.setAlignment(Alignment2.TOP);
		app.register((ViewComponent) manualView);
		manualView.getCamera().setOrientation(ViewOrientation.ESON);
		manualView.getCamera().setProjection(Projection.ORTHOGRAPHIC);
		app.register(manualView.getCamera().getSettings());
		app.register(manualView);
		return;
	}
	
	final BaseObject getSelectedItem (){
		return listView != null? listView.getSelectedObject() : null;
	}

	public void showWindow (boolean show){
		AppContext4 ctx = Session2.getContext();
		// The context is attached before the window becomes visible, and only when showing.
		manualView.setActive(show);
		if (show){
			manualView.attachContext(ctx);
		}
		setVisible(show);
		if (listView != null){
			listView.setActive(show);
		}
	}
	
	private JToolBar createToolBar (){
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		addPinToggle(toolBar);
		toolBar.addSeparator(new Dimension(BUTTON_SIZE, BUTTON_SIZE));
		addCopyButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		addClearButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		addExportButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		addRefreshButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		addInvokeButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		var statusLabel = new JLabel("");
		statusLabel.setBorder(new EmptyBorder(0, 20, 0, 10));
		statusLabel.setMinimumSize(new Dimension(200, 30));
		toolBar.add(statusLabel);
		toolBar.add(progressDialog);
		progressDialog.setVisible(false);
		String bindingTitle = Messages.get(strings[81]);
		var border = SwingStyles.createTitledBorder(Color.BLUE, bindingTitle);
		// Files handed to the binding go to importFiles.
		new ToolbarBinding(toolBar, border, true, this::importFiles);
		return toolBar;
	}
	
	private void addInvokeButton (JToolBar toolbar){;
		Messages tooltip = new Messages(strings[31]);
		InvokeLAction action = new InvokeLAction(this, "");
		JButton button = ButtonFactory.createButton(null, ButtonFactory.listOf(strings[88]), strings[87], null, action, tooltip, BUTTON_SIZE);
		// Enabled only when the feature is available. The pin toggle has no such check.
		button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
		toolbar.add(button);
	}
	
	private void addRefreshButton (JToolBar toolbar){;
		Messages tooltip = new Messages(strings[95]);
		ItemRefreshAction action = new ItemRefreshAction(this, "");
		JButton button = ButtonFactory.createButton(null, ButtonFactory.listOf(strings[28]), strings[87], null, action, tooltip, BUTTON_SIZE);
		button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
		toolbar.add(button);
	}
	
	private void addExportButton (JToolBar toolbar){;
		Messages tooltip = new Messages(strings[13]);
		ExportItemsAction action = new ExportItemsAction(this, "");
		JButton button = ButtonFactory.createButton(null, ButtonFactory.listOf(strings[19]), strings[124], null, action, tooltip, BUTTON_SIZE);
		button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
		toolbar.add(button);
	}
	
	private void addClearButton (JToolBar toolbar){;
		Messages tooltip = new Messages(strings[0]);
		ClearAction action = new ClearAction(this, "");
		JButton button = ButtonFactory.createButton(null, ButtonFactory.listOf(strings[108]), strings[87], null, action, tooltip, BUTTON_SIZE);
		button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
		toolbar.add(button);
	}
	
	/**
	 * Returns true only for YES; closing the dialog counts as no.
	 */
	private boolean confirm (String title, String message){
		int choice = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return choice == JOptionPane.YES_OPTION;
	}
	
	private void addCopyButton (JToolBar toolbar){
		var nodeFactory = Session2.getContext().getNodeFactory();
		Messages tooltip = new Messages(strings[54]);
		CopyAction action = new CopyAction(this, "", nodeFactory);
		JButton button = ButtonFactory.createButton(null, ButtonFactory.listOf(strings[11]), strings[87], null, action, tooltip, BUTTON_SIZE);
		button.setEnabled(FeatureFlags.PLATINE_DETECTION.isAvailable());
		toolbar.add(button);
	}
	
	private void addPinToggle (JToolBar toolBar){
		Messages tooltip = new Messages(strings[36]);
		ToggleAlwaysOnTopAction action = new ToggleAlwaysOnTopAction(this, "");
		pinButton = ButtonFactory.createRadioButton(null, ButtonFactory.listOf(strings[43], strings[118]), strings[87], null, action, tooltip, BUTTON_SIZE);
		// Mirrors the current always-on-top state, which the constructor sets to false.
		pinButton.setSelected(isAlwaysOnTop());
		toolBar.add(pinButton);
	}
	
	/**
	 * Last used directory per config. resolveDirectory fills it on first use, and every approved
	 * file choice overwrites it.
	 */
	private Map<Config2, Path> lastDirs = new HashMap<>();
	
	private ConfirmDialog exportHelper;
	
	final void exportItems (){
		var sessionInfo = SessionState.current();
		AppContext4 ctx = Session2.getContext();
		if (exportHelper == null){
			exportHelper = new ConfirmDialog(this);
		}
		List<String> itemTypes = null;
		// The options dialog repeats until at least one type is chosen. Only CANCEL_OPTION leaves
		// without exporting.
		while (CollectionUtil.isEmpty(itemTypes)){
			if (exportHelper.showDialog(this) == JOptionPane.CANCEL_OPTION){
				return;
			}
			itemTypes = exportHelper.getSelectedOptions();
		}
		Path selectedDirectory = resolveDirectory(ctx);
		// Default file inside the resolved directory. It is preselected in the per-type save
		// dialog.
		File selectedFile = selectedDirectory.resolve(ctx.getFileName()).toFile();
		AppFileChooser fileChooser = new AppFileChooser(selectedDirectory.toFile());
		fileChooser.setDialogTitle(Messages.get(strings[47]));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String outputPath = "";
		boolean exportPerType = true;
		if (exportHelper.isFirstRadioSelected()){
			Predicate<BaseObject> typeFilter = null;
			for(String type : itemTypes){
				// with a session set, each matching type also adds the filters of the types after it
				boolean matched = false;
				if (type.equals(strings[24])){
					typeFilter = (typeFilter == null)? typeMatchA : typeFilter.or(typeMatchA);
					matched = sessionInfo != null;
				}
				if (matched || type.equals(strings[68])){
					typeFilter = (typeFilter == null)? typeMatchB : typeFilter.or(typeMatchB);
					matched = sessionInfo != null;
				}
				if (matched || type.equals(strings[46])){
					typeFilter = (typeFilter == null)? typeMatchE : typeFilter.or(typeMatchE);
					matched = sessionInfo != null;
				}
				if (matched || type.equals(strings[37])){
					typeFilter = (typeFilter == null)? typeMatchG : typeFilter.or(typeMatchG);
				}
			}
			// None of the chosen types is recognised, so nothing is written.
			if (typeFilter == null){
				return;
			}
			fileChooser.setDialogTitle(Messages.get(strings[125]));
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION){
				return;
			}
			selectedFile = fileChooser.getSelectedFile();
			lastDirs.put(ctx, selectedFile.toPath().getParent());
			List<BaseObject> items = collectItems(typeFilter, false, null);
			if (CollectionUtil.isEmpty(items)){
				JOptionPane.showMessageDialog(this, Messages.get(strings[41]));
				return;
			}
			String reportFile = selectedFile.getAbsolutePath();
			Date now = new Date();
			SimpleDateFormat model = new SimpleDateFormat(strings[53]);
			String timeStamp = model.format(now);
			String ext = FilenameUtils.getExtension(reportFile);
			// The timestamp is placed between the base name, with its extension removed, and the
			// extension.
			outputPath = FilenameUtils.removeExtension(reportFile) + "" + timeStamp + "" + ext;
			if (!FileUtils2.isWritable(outputPath)){
				JOptionPane.showMessageDialog(this, strings[96] + outputPath + strings[14]);
				return;
			}
			// A null result shows no message and skips the per-type export. A non-null result
			// shows the path, and per-type export then runs only with a session.
			outputPath = ReportWriter.writeReport(items, reportFile, outputPath);
			exportPerType = false;
			if (outputPath != null){
				JOptionPane.showMessageDialog(this, outputPath);
				exportPerType = sessionInfo != null;
			}
		}
		if (exportPerType){
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setSelectedFile(selectedFile);
			if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION){
				return;
			}
			selectedFile = fileChooser.getSelectedFile();
			lastDirs.put(ctx, selectedFile.toPath().getParent());
			String selectedPath = fileChooser.getSelectedFile().getAbsolutePath();
			String postfix = strings[117];
			// The postfix is removed here so each type's suffix can go before it, e.g. base +
			// strings[90] + postfix.
			if (selectedPath.endsWith(postfix)){
				selectedPath = selectedPath.substring(0, selectedPath.length() - postfix.length());
			}
			for(int i = 0; i < itemTypes.size(); i++){
				String option = itemTypes.get(i);
				String targetPath = "";
				Predicate<BaseObject> itemFilter = null;
				String[] folders = null;
				if (option.equals(strings[68])){
					targetPath = selectedPath + strings[90] + postfix;
					folders = Settings4.thirdLayerNames;
					itemFilter = typeMatchB;
				} else if (option.equals(strings[46])){
					targetPath = selectedPath + strings[127] + postfix;
					folders = Settings4.firstLayerNames;
					itemFilter = typeMatchE;
				} else if (option.equals(strings[37])){
					targetPath = selectedPath + strings[6] + postfix;
					folders = Settings4.fourthLayerNames;
					itemFilter = typeMatchG;
				} else if (option.equals(strings[24])){
					targetPath = selectedPath + strings[65] + postfix;
					folders = Settings4.firstLayerNames;
					itemFilter = typeMatchA;
				}
				// An option matching none of the four types leaves targetPath empty and is
				// skipped.
				if (targetPath.equals("")){
					continue;
				}
				List<BaseObject> items = collectItems(itemFilter, false, null);
				String projectNameValue = strings[55];
				boolean success = ReportWriter.writeFiles(items, folders, targetPath, projectNameValue);
				// The first failed write stops the remaining types.
				if (!success){
					JOptionPane.showMessageDialog(this, Messages.get(strings[110]));
					return;
				}
			}
		} 
		// outputPath is non-blank only after a successful combined report. Confirming deletes the
		// whole folder that holds the chosen file.
		if (selectedFile != null && CollectionUtil.isNotBlank(outputPath)){
			Log.LOG.info(strings[58] + selectedFile);
			Path targetDir = selectedFile.toPath().getParent();
			int choice = JOptionPane.showConfirmDialog(this, Messages.get(strings[105]) + targetDir + "\n" + Messages.get(strings[23]), strings[101], JOptionPane.YES_NO_OPTION);
			if (choice != JOptionPane.YES_OPTION){
				return;
			}
			FileUtils2.deleteTree(targetDir);
			if (sessionInfo == null){
				return;
			}
		}
		// Reached on every path that did not return earlier.
		Log.LOG.fatal(strings[98]);
	}
	
	/**
	 * With checkChecked, only items carrying flag 2 are collected. With no session, an added item
	 * returns before the counter, so the counter counts only matching items that were not added;
	 * with a session it counts every match.
	 */
	private List<BaseObject> collectItems (Predicate<BaseObject> itemFilter, boolean checkChecked, IndexCounter counter){
		List<BaseObject> results = new ArrayList<>();
		if (counter != null){
			counter.reset(0);
		}
		forEachItem(item -> {
			String sessionInfo = SessionState.current();
			if (itemFilter != null && itemFilter.test(item)){
				if (!checkChecked || item.hasFlag((byte) 2)){
					results.add(item);
					if (sessionInfo == null){
						return;
					}
				}
				if (counter != null){
					counter.increment();
				}
			}
		});
		return results;
	}
	
	/**
	 * Walks every host added in createListTabs. A null host is skipped only when no session is
	 * set.
	 */
	private void forEachItem (Consumer<BaseObject> itemProcessor){
		String sessionInfo = SessionState.current();
		for(ViewHost2 viewHost : Settings4.componentList){
			if (viewHost == null && sessionInfo == null){
				continue;
			}
			viewHost.forEach(itemProcessor);
		}
	}
	
	/**
	 * An empty array does nothing. Extensions are lowercased and compared with strings[5], the
	 * same extension importFilter offers.
	 */
	private void importFiles (File[] files){
		if (files.length > 0){
			NodeFactory factory = Session2.getContext().getNodeFactory();
			for(File selectedFile : files){
				String fileType = FilenameUtils.getExtension(selectedFile.getAbsolutePath()).toLowerCase();
				if (fileType.equals(strings[5])){
					importFile(factory, selectedFile);
				}
			}
		}
	}
	
	private Path resolveDirectory (Config2 cfg){
		AppContext2 appContext = AppContext2.getInstance();
		// Computed once per config and cached. A missing directory is recreated on each call, but
		// failure is only logged and the path is still returned.
		Path location = lastDirs.computeIfAbsent(cfg, key -> ensureDirectory(cfg, appContext));
		File dir = location.toFile();
		if (!dir.exists() && !dir.mkdirs()){
			Log.LOG.warn(strings[112] + location + strings[8]);
		}
		return location;
	}
	
	/**
	 * If mkdirs fails, a warning is shown and the same path is still returned.
	 */
	private Path ensureDirectory (Config2 ctx, AppContext2 appContext){
		File folder = appContext.getDirectory(ctx).toFile();
		if (!folder.exists()){
			if (!folder.mkdirs()){
				String folderPath = folder.getAbsolutePath();
				String message = strings[123] + folderPath;
				Log.LOG.error(message);
				String shortFolder = folder.getAbsolutePath();
				String dialogMessage = strings[26] + shortFolder;
				JOptionPane.showMessageDialog(MainWindow7.getInstance(), dialogMessage, strings[75], JOptionPane.WARNING_MESSAGE);
				return appContext.getDirectory(ctx);
			}
		} return folder.toPath();
	}
	
	private void importFile (NodeFactory factory, File selectedFile){
		Log.LOG.info(strings[71] + selectedFile.getName());
		MultiValueStore messages = new MultiValueStore();
		String lastName = selectedFile.getName().trim();
		String extension = lastName.substring(lastName.lastIndexOf("") + 1).toLowerCase();
		if (extension.equals(strings[52]) || extension.equals(strings[80])){
			Item4 item = factory.create(ItemKind2.DacElements);
			// The binding is taken before release() and then used as the import target.
			DocumentBinding binding = item.getBinding();
			item.release();
			boolean result = new SceneLoader(app, messages).importScene(selectedFile.getAbsolutePath(), binding, null);
			String reportTitle = Messages.get(strings[34]);
			String reportText = ((result)? Messages.get(strings[1]) :
				Messages.get(strings[10]));
			String reportMessage = reportText;
			String reportDetails = messages.toText();
			ReportDialog dialog = new ReportDialog(reportTitle, reportMessage, reportDetails, this);
			// The log is saved before the dialog is shown.
			dialog.saveLog(strings[64]);
			dialog.setVisible(true);
		}
	}
	
	/**
	 * Both values are bounded to 0..100. A null result leaves the settings unchanged.
	 */
	private void promptLimits (){
		String[] labels = new String[]{Messages.get(strings[83]), Messages.get(strings[40])};
		Integer[] values = new Integer[]{Settings4.previewWidth, Settings4.previewHeight};
		Integer[] lows = new Integer[]{0, 0};
		Integer[] highs = new Integer[]{100, 100};
		InputDialog dialog = new InputDialog(Messages.get(strings[48]), true, "", this);
		Integer[] newValues = dialog.showValueDialog(labels, values, lows, highs);
		if (newValues != null){
			Settings4.previewWidth = newValues[0];
			Settings4.previewHeight = newValues[1];
		}
	}
	
	// the selected object's results cleared: it is reset and shown again (GUESS, as its sibling actions work on the selection)
	void clear (){
		BaseObject item = getSelectedItem();
		if (item != null){
			updateItem(item, true, true);
		}
	}
	
	public void refreshItem (BaseObject item){
		if (item == null){
			return;
		}
		// Only refreshable items are updated, and always with a forced rebuild.
		if (item.canRefresh()){
			updateItem(item, true, true);
		}
	}
	
	public void refreshItemIfReady (BaseObject item){
		if (item == null){
			return;
		}
		// Only updatable items are updated, without a forced rebuild.
		if (item.canUpdate()){
			updateItem(item, true, false);
		}
	}

	/**
	 * A null item skips the reset but still refreshes the detail panel. The list view refreshes
	 * only when item is its current selection.
	 */
	public void updateItem (BaseObject item, boolean refresh, boolean forceRebuild){
		if (item != null){
			item.reset();
			item.setTimestamp(new Date(), true);
			item.setDirty(false);
			item.notifyChange(ChangeType.RECALCULATE_SHAPE, false);	
		}
		if (listView != null && listView.getSelectedObject() == item){
			listView.refresh(refresh, forceRebuild);
		}
		if (detailPanel != null){
			detailPanel.refresh();	
		}
	}
	
	public void applyResults (List<BaseObject> items, List<Settings2> details){
		if (this.report != null){
			this.report.clear();
			report.add2(strings[20], strings[29] + new Date().toString());
		}
		int index = 0;
		for(BaseObject item : items){
			// details must be at least as long as items, because rows are paired by index.
			Settings2 row = details.get(index);
			Settings2 cfg = (Settings2) row.get(strings[69]);
			boolean hasMatch = row.getBoolean(strings[50], false);
			if (hasMatch){
				item.applyFields(cfg, hasMatch);
			}
			index++;
		}
		// The previous worker is disposed before it is replaced, even if no new one results.
		if (worker != null){
			worker.dispose();
		}
		worker = TargetFinder.selectNearest(items, details, rootPath, options, report);
		if (worker != null){
			// The listener is added before start().
			worker.addListener(this);
			Messages targetKey = new Messages(strings[62]);
			app.publish(targetKey, 0, Messages.TITLE);
			worker.start();
		}
	}
	
	/**
	 * Builds one settings row per kept part in the same order, so applyResults pairs them
	 * correctly.
	 */
	public void buildReport (List<BaseObject> partItems, boolean skipMatched, boolean onlyWithMatch){
		String sessionInfo = SessionState.current();
		List<BaseObject> validParts = new ArrayList<>();
		List<Settings2> matchResults = new ArrayList<>();
		for(BaseObject part : partItems){
			boolean hidden = part.isHidden();
			if (skipMatched && hidden){
				continue;
			}
			// Zero-count parts are dropped, except a ModelItem when no session is set.
			if (onlyWithMatch && !(part instanceof ModelItem && sessionInfo == null) && part.getCount() == 0){
				continue;
			}
			validParts.add(part);
			Settings2 info = new Settings2();
			info.put(strings[103], false);
			info.put(strings[109], false);
			boolean addSingle = true;
			if (part.hasChildren()){
				for(int index = 0; index < 2; index++){
					// Sets keys strings[84] + "0" and strings[84] + "1".
					info.put(strings[84] + index, true);
				}
				addSingle = sessionInfo != null;
			}
			if (addSingle){
				info.put(strings[44], true);
			}
			info.put(strings[72], part.getTypeName().equals(strings[121]));
			matchResults.add(info);
		}
		applyResults(validParts, matchResults);
	}
	
	/**
	 * The start time is recorded before the unfiltered report is built.
	 */
	public void startTimedRun (List<BaseObject> items){
		this.startTime = System.currentTimeMillis();
		buildReport(items, false, false);
	}

	/**
	 * Uses the same filters as buildReport and additionally requires canUpdate. The number of
	 * updated items is shown at the end.
	 */
	public void processItems (List<BaseObject> items, boolean skipMatched, boolean onlyWithMatch){
		String sessionInfo = SessionState.current();
		progressDialog.setVisible(true);
		progressDialog.setMessage(strings[107]);
		progressDialog.setMessageVisible(true);
		Log.LOG.info(strings[74]);
		int processedCount = 0;
		for(BaseObject item : items){
			boolean hidden = item.isHidden();
			if (skipMatched && hidden){
				continue;
			}
			if (onlyWithMatch && !(item instanceof ModelItem && sessionInfo == null) && item.getCount() == 0){
				continue;
			}
			if (!item.canUpdate()){
				continue;
			}
			processedCount++;
			updateItem(item, true, false);
		}
		// detailPanel is always set by createLeftTabs during construction.
		detailPanel.refresh();
		Log.LOG.info(strings[116]);
		progressDialog.setVisible(false);
		progressDialog.setMessage("");
		JOptionPane.showMessageDialog(this, new Messages(strings[120], processedCount), Messages.get(strings[3]), JOptionPane.INFORMATION_MESSAGE);
	}
	
	@Override
	public void onProgress (EventData data){
		Settings2 dataSettings = data.getSettings();
		TaskGroup2 group = (TaskGroup2) dataSettings.get(strings[22]);
		String sessionInfo = SessionState.current();
		int itemCount = (Integer) dataSettings.get(strings[114]);
		int status = (Integer) dataSettings.get(strings[17]);
		int updatedCount = (Integer) dataSettings.get(strings[45]);
		double progress = (Double) dataSettings.get(strings[122]);
		if (progressDialog != null){
			// Status 3 queues the results and refresh tasks. Without a session, it stores progress
			// and returns before the window and progress tasks.
			if (status == 3){
				SwingUtilities.invokeLater(new ShowResultsTask(this));
				SwingUtilities.invokeLater(new RefreshTask(this));
				if (sessionInfo == null){
					dataSettings.put(strings[92], progress);
					return;
				} 
			}
			SwingUtilities.invokeLater(new ShowWindowTask2(this));
			// progress is a fraction: 0.457 becomes 45, truncated by the cast.
			SwingUtilities.invokeLater(new ProgressUpdateTask2(this, (int)(progress * 100)));
		}
		// Progress is stored back under strings[92] on every path.
		dataSettings.put(strings[92], progress);
	}
	
	@Override
	public void setVisible (boolean show){
		String sessionInfo = SessionState.current();
		if (show){
			// With a session set, showing registers and then immediately unregisters.
			EventBus.getInstance().register(this);
			if (sessionInfo != null){
				EventBus.getInstance().unregister(this);
			}
		} else {
			EventBus.getInstance().unregister(this);
		}
		super.setVisible(show);
	}

	@Override
	public boolean handleKey (KeyEvent event){
		// Arrow, Home and End keys are consumed only while locked; all other keys return false.
		if (arrowKeysLocked){
			switch (event.getKeyCode()){
				case KeyEvent.VK_LEFT:
				case KeyEvent.VK_RIGHT:
				case KeyEvent.VK_UP:
				case KeyEvent.VK_DOWN:
				case KeyEvent.VK_END:
				case KeyEvent.VK_HOME: return true;
			}
		}
		return false;
	}

	public void refreshSelection (){
		// A selection that is not an Item3 gives an empty set and the session context.
		Item3 object = (Object) getSelectedItem() instanceof Item3 selected ? selected : null;
		Set<Item3> selection = new HashSet<>();
		if (object != null){
			selection.add(object);
		}
		AppContext4 ctx = (object != null)? object.getContext() : Session2.getContext();
		manualView.applySelection(selection, ctx, false);
		manualView.getCamera().refresh();
		if (listView != null){;
			listView.applySelection(selection, ctx, false);
		}
	}
	
	public void lookAt (BaseObject item){
		manualView.getCamera().frameItem(item, null, true, CameraMode.LOOKAT);
		if (listView != null){
			listView.getCamera().frameItem(item, null, true, CameraMode.LOOKAT);	
		}
	}
	
	private static final String[] strings;
	
	// decodes the string table in two parts, each chunk prefixed by its length
	static {
		String[] table = new String[131];
		int index = 0;
		String src = "";
		int length = src.length();
		int size = 40;
		int offset = -1;
		int n = 85;
		boolean secondPart = false;
		for(;;){
			// Pre-incrementing skips the length char. The first part starts with a 40-char chunk
			// and the second part with a 26-char chunk.
			String chunk = src.substring(++ offset, offset + size);
			char[] acharValue = chunk.toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7){
					case 0: mask = 100; break;
					case 1: mask = 126; break;
					case 2: mask = 105; break;
					case 3: mask = 83; break;
					case 4: mask = 2; break;
					case 5: mask = 62; break;
					default: mask = 46; break;
				}
				// The mask is n ^ a per-position key that repeats every 7. At position 0 it is 85
				// ^ 100 = 49 in the first part and 26 ^ 100 = 126 in the second.
				acharValue[position] = (char) (acharValue[position] ^ (n ^ mask));
				position ++;
			} while (position < acharValue.length);
			table[index ++] = new String(acharValue).intern();
			offset += size;
			if (offset < length){
				size = src.charAt(offset);
				continue;
			}
			if (secondPart){
				break;
			}
			secondPart = true;
			src = "";
			length = src.length();
			size = 26;
			offset = -1;
			n = 26;
		}
		// Every constant and predicate below reads strings, so this assignment must come first.
		strings = table;
		APP_TITLE = strings[56];
		TITLE_KEY = strings[49];
		ICON_KEY = strings[87];
		typeMatchA = item -> {
			return strings[24].equals(item.getTypeName()) || strings[61].equals(item.getTypeName());
		};
		// Matches on category, not type name.
		typeMatchB = item -> strings[68].equals(item.getCategory());
		typeMatchC = item -> strings[24].equals(item.getTypeName());
		typeMatchD = item -> strings[99].equals(item.getTypeName());
		typeMatchE = item -> strings[42].equals(item.getTypeName());
		typeMatchF = item -> {
			if (strings[126].equals(item.getTypeName()) && strings[82].equals(item.getAttribute(strings[32]))){
				return true;
			}										
			return false;
		};
		typeMatchG = item -> strings[7].equals(item.getCategory());
		typeMatchH = item -> {
			// An item lacking the attribute also matches, because equals(null) is false.
			if (strings[68].equals(item.getTypeName()) && !strings[16].equals(item.getAttribute(strings[57]))){
				return true;																												
			}
			return false;
		};
		primaryFilter = new FileNameExtensionFilter(strings[12], strings[130]);
		importFilter = new FileNameExtensionFilter(strings[4], strings[5]);
		defaultColumns = new String[]{strings[67], strings[102], strings[66], strings[25], strings[38], strings[97], strings[106], strings[89], strings[77]};
	}
}
