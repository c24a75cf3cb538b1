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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FilenameUtils;

public class MainWindow13 extends JFrame implements TaskGroupListener, KeyHandler {

	private static final String[] strings;

	// Decodes the string table used by this class.
	static {
		String[] decryptedStrings = new String[131];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = '\u001b';
		int position = -1;
		int key = 74;
		boolean lastChunk = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 70;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 87;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decryptedStrings[count++] = new String(chars).intern();

			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastChunk) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '"';
			position = -1;
			key = 117;
			lastChunk = true;
		}
		strings = decryptedStrings;
	}

	private static final String DEFAULT_TEXT = strings[21];

	private static final String BUTTON_TEXT = strings[62];

	private static final int ICON_SIZE = 32;

	public static final String WINDOW_NAME = strings[13];

	public static final int DEFAULT_VALUE = 0;

	private static final Predicate<TreeItem> TYPE_PAIR_FILTER = t -> {
		if (strings[85].equals(t.getType()) || strings[46].equals(t.getType())) {
			return true;
		} else {
			return false;
		}
	};

	private static final Predicate<TreeItem> GROUP_FILTER = t -> {
		return strings[36].equals(t.getGroup());
	};

	private static final Predicate<TreeItem> FIRST_TAB_FILTER = t -> {
		return strings[99].equals(t.getType());
	};

	private static final Predicate<TreeItem> SECOND_TAB_FILTER = t -> {
		return strings[8].equals(t.getType());
	};

	private static final Predicate<TreeItem> SIXTH_TAB_FILTER = t -> {
		return strings[100].equals(t.getType());
	};

	private static final Predicate<TreeItem> FOURTH_TAB_FILTER = t -> {
		if (strings[14].equals(t.getType()) && strings[38].equals(t.getProperty(strings[59]))) {
			return true;
		} else {
			return false;
		}
	};

	private static final Predicate<TreeItem> SECOND_GROUP_FILTER = t -> {
		return strings[31].equals(t.getGroup());
	};

	private static final Predicate<TreeItem> THIRD_TAB_FILTER = t -> {
		if (strings[14].equals(t.getType()) && !strings[48].equals(t.getProperty(strings[109]))) {
			return true;
		} else {
			return false;
		}
	};

	private static MainWindow13 instance;

	private SidePanel sidePanel;

	private OptionsDialog optionsDialog;

	private SettingsStore defaults = new SettingsStore();

	private Map<Document5, Path> directories = new HashMap<>();

	static final FileFilter fileFilter;

	static final FileFilter exportFilter;

	static {
		fileFilter = new FileNameExtensionFilter(strings[45], strings[120]);
		exportFilter = new FileNameExtensionFilter(strings[128], strings[43]);
	}

	private static final String[] defaultBands = new String[] { strings[94], strings[29], strings[53], strings[126],
			strings[19], strings[32], strings[2], strings[80], strings[107], };

	public static MainWindow13 getInstance() {
		return instance;
	}

	AppContext3 app = null;

	Scene3DPanel mainView = null;

	private SettingsStore settings = null;

	private TaskGroup activeTask = null;

	StringMultimap log = new StringMultimap();

	private String projectName = "";

	StatusProgressPanel progressDialog = new StatusProgressPanel();

	PropertyPanel overview = null;

	boolean keyNavigationEnabled = false;

	JRadioButton alwaysOnTopButton = null;

	public AppContext3 getApp() {
		return app;
	}

	public TreeItem getCurrentItem() {
		return mainView != null ? mainView.getSelectedItem() : null;
	}

	public SettingsStore getDefaults() {
		return defaults;
	}

	public String getProjectName() {
		return projectName;
	}

	public MainWindow13(AppContext3 app, SettingsStore settings, String projectName, SettingsStore defaultValues) {
		super();
		instance = this;
		this.defaults = defaultValues;

		setAlwaysOnTop(false);

		this.app = app;
		this.projectName = projectName;
		this.settings = settings;
		addWindowListener(new MainWindowListener(this));
		addWindowFocusListener(new MainWindowFocusListener(this));

		setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.resolveUrl(strings[72])));

		setupLayout(app);

		Settings6.markIndexDirty();

		setTitle(buildTitle());

		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		pack();
		setSize(1300, 800);
		setLocationRelativeTo(app.getFrame());
	}

	private String buildTitle() {
		if (Feature.PLATINE_DETECTION.isActive()) {
			return Messages.get(strings[77]);
		} else {
			return Messages.get(strings[74]);
		}
	}

	private void setupLayout(AppContext3 appContext) {
		JPanel mainPanel = new JPanel(new BorderLayout(8, 8));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		this.mainView = new Scene3DPanel(this, appContext, true);
		mainView.setMinimumSize(new Dimension(20, 20));
		app.addHostListener((HostListener) mainView);

		app.addCanvas(mainView.getViewer().getCanvas());
		app.addView(mainView);
		SelectionManager.getInstance().register(
				mainView);

		TargetSelector.attach(mainView);

		JSplitPane centralSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createLeftTabs(), mainView);
		centralSplit.setDividerLocation(0.3);
		centralSplit.setOneTouchExpandable(true);
		centralSplit.setResizeWeight(0.25);
		mainPanel.add(centralSplit, strings[3]);

		CellHolder holder = SelectionManager.getLastDocument().getCellHolder();

		JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createTabs(holder), mainPanel);
		mainSplit.setOneTouchExpandable(true);
		mainSplit.setDividerLocation(0.6);
		mainSplit.setResizeWeight(0.25);

		getContentPane().add(strings[87], createToolBar());
		getContentPane().add(strings[58], mainSplit);
	}

	private JTabbedPane createTabs(CellHolder holder) {

		List<Predicate<TreeItem>> tabsFilter = new ArrayList<>();
		tabsFilter.add(FIRST_TAB_FILTER);
		tabsFilter.add(SECOND_TAB_FILTER);
		tabsFilter.add(THIRD_TAB_FILTER);
		tabsFilter.add(FOURTH_TAB_FILTER);
		tabsFilter.add(SECOND_GROUP_FILTER);
		tabsFilter.add(SIXTH_TAB_FILTER);

		List<String> tabsType = new ArrayList<>();
		tabsType.add(strings[27]);
		tabsType.add(strings[57]);
		tabsType.add(strings[41]);
		tabsType.add(strings[37]);
		tabsType.add(strings[127]);
		tabsType.add(strings[104]);

		List<String> tabsText = new ArrayList<>();
		tabsText.add(Messages.get(strings[73]));
		tabsText.add(Messages.get(strings[35]));
		tabsText.add(Messages.get(strings[24]));
		tabsText.add(Messages.get(strings[111]));
		tabsText.add(Messages.get(strings[6]));
		tabsText.add(Messages.get(strings[34]));

		List<String> tabsTooltips = new ArrayList<>();
		tabsTooltips.add(Messages.get(strings[121]));
		tabsTooltips.add(Messages.get(strings[82]));
		tabsTooltips.add(Messages.get(strings[20]));
		tabsTooltips.add(Messages.get(strings[10]));
		tabsTooltips.add(Messages.get(strings[123]));
		tabsTooltips.add(Messages.get(strings[16]));

		JTabbedPane tabs = new JTabbedPane();
		for (int n = 0; n < tabsFilter.size(); ++n) {
			Predicate<TreeItem> filter = tabsFilter.get(n);
			String type = tabsType.get(n);
			Host2 host = new Host2(app, this, filter);
			app.addHost(host);

			AppContext5.getInstance().addSelectionListener((SelectionListener2) host);
			host.setCellHolder(holder);
			ItemTreeModel tm = host.getTreeModel();

			String[] columnNames = Settings6.getColumnNames(type);
			boolean isEditable = Settings6.isEditable(type);
			int totalRowCount = Settings6.getRowCount(type);
			SettingsStore casteParam = ColumnCastes.parameterCastes(columnNames);
			SettingsStore casteLabel = ColumnCastes.labelCastes(columnNames);
			ArrayList<String> columnOrder = Settings6.getColumnOrder(type);
			SettingsStore defaultColumnWidth = Settings6.getColumnWidths(type);
			ItemTreeTableModel taModel = new ItemTreeTableModel(tm, columnNames);
			taModel.addTreeModelListener(new TreeListener());

			ItemTreeTable treeTable = new ItemTreeTable(host, taModel, Settings6.tableOptions, isEditable,
					totalRowCount, casteParam, casteLabel, columnOrder, defaultColumnWidth);

			host.setTable(treeTable);
			SelectionManager.getInstance().register(treeTable);
			treeTable.setTheme(AppContext2.getInstance().getTheme());

			treeTable.setAutoCreateRowSorter(true);

			String[] bands = defaultBands;
			String bandSettings = Settings6.getBands(type);
			if (bandSettings != null) {
				bands = bandSettings.split("");
			}
			FilterSearchPanel filters = new FilterSearchPanel(app, bands);
			filters.attachTable(treeTable);

			JPanel panel = new JPanel(new BorderLayout());
			panel.add(filters, strings[79]);
			panel.add(new JScrollPane(treeTable), strings[58]);
			Settings6.hosts.add(host);
			ColorScales.listeners.add(host);
			tabs.addTab(tabsText.get(n), null, panel, tabsTooltips.get(n));
		}
		return tabs;
	}

	private JTabbedPane createLeftTabs() {

		JTabbedPane leftTabs = new JTabbedPane();

		initViewer();

		leftTabs.addTab(Messages.get(strings[90]), null, sidePanel, Messages.get(strings[122]));

		overview = new PropertyPanel(null, this, mainView);
		leftTabs.addTab(Messages.get(strings[4]), null, new JScrollPane(overview), Messages.get(strings[54]));
		leftTabs.setSelectedIndex(1);
		return leftTabs;
	}

	private void initViewer() {
		sidePanel = new ManualEditor(this, app, ViewMode.MANUAL, true, null);

		sidePanel.setPanelKey(strings[7]);

		sidePanel.setHeaderVisible(false);
		sidePanel.enableScanMode(JobType.SCAN, false, true);
		sidePanel.enableScanMode(JobType.UHD, false, true);
		sidePanel.enableScanMode(JobType.SCANUHD, false, true);
		sidePanel.setEditingEnabled(false);
		sidePanel.setSelectionEnabled(false);
		sidePanel.setReadOnly(true);
		sidePanel.setAnimationEnabled(false);
		sidePanel.setMinimumSize(new Dimension(20, 20));

		sidePanel.setStatusKey(strings[61]);
		sidePanel.setHelpKey(strings[56]);
		sidePanel.setToolbarAlignment(Alignment.TOP);

		app.addHostListener((HostListener) sidePanel);

		sidePanel.getViewer().setRenderMode(RenderMode.ESON, true, true);
		sidePanel.getViewer().setProjection(Projection.ORTHOGRAPHIC);

		app.addCanvas(sidePanel.getViewer().getCanvas());
		app.addView(sidePanel);
	}

	final TreeItem findSelectedItem() {
		return mainView != null ? mainView.getSelectedItem() : null;
	}

	public void showWindow(boolean visible) {
		Document5 document = SelectionManager.getCurrentDocument();
		sidePanel.setActive(visible);
		if (visible) {
			sidePanel.setDocument(document);
		}
		setVisible(visible);
		if (mainView != null) {
			mainView.setActive(visible);
		}
	}

	private JToolBar createToolBar() {
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);

		addAlwaysOnTopButton(toolBar);

		toolBar.addSeparator(new Dimension(ICON_SIZE, ICON_SIZE));

		addFastForwardButton(toolBar);

		toolBar.add(new JToolBar.Separator());

		addReplayButton(toolBar);

		toolBar.add(new JToolBar.Separator());

		addStopButton(toolBar);

		toolBar.add(new JToolBar.Separator());

		addPlayButton(toolBar);

		toolBar.add(new JToolBar.Separator());

		addAheadButton(toolBar);

		toolBar.add(new JToolBar.Separator());

		JLabel spaceLabel = new JLabel("");
		spaceLabel.setBorder(new EmptyBorder(0, 20, 0, 10));
		spaceLabel.setMinimumSize(new Dimension(200, 30));
		toolBar.add(spaceLabel);

		toolBar.add(progressDialog);
		progressDialog.setVisible(false);

		String dragText = Messages.get(strings[112]);
		new FileDropHandler(toolBar, UiStyles.titledLineBorder(Color.BLUE, dragText), true, this::importFiles);

		return toolBar;
	}

	private void addAheadButton(JToolBar bar) {
		Messages m3 = new Messages(strings[130]);
		AheadAction aheadListener = new AheadAction(this, "");

		JButton aheadButton = ButtonFactory.createButton(null, ButtonFactory.listOf(new String[] { strings[110] }),
				BUTTON_TEXT, null, aheadListener, m3, ICON_SIZE);
		aheadButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(aheadButton);
	}

	private void addPlayButton(JToolBar bar) {
		Messages m2 = new Messages(strings[0]);
		PlayAction drawHighListener = new PlayAction(this, "");
		JButton playButton = ButtonFactory.createButton(null, ButtonFactory.listOf(new String[] { strings[15] }),
				BUTTON_TEXT, null, drawHighListener, m2, ICON_SIZE);
		playButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(playButton);
	}

	private void addStopButton(JToolBar bar) {
		Messages m1bis = new Messages(strings[65]);
		StopTasksAction stopListener = new StopTasksAction(this, "");
		JButton stopButton = ButtonFactory.createButton(null, ButtonFactory.listOf(new String[] { strings[78] }),
				BUTTON_TEXT, null, stopListener, m1bis, ICON_SIZE);
		stopButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(stopButton);
	}

	private void addReplayButton(JToolBar bar) {
		Messages m1 = new Messages(strings[84]);
		ReplayAction replayListener = new ReplayAction(this, "");
		JButton replayButton = ButtonFactory.createButton(null, ButtonFactory.listOf(new String[] { strings[116] }),
				BUTTON_TEXT, null, replayListener, m1, ICON_SIZE);
		replayButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(replayButton);
	}

	private boolean confirm(String dialogText, String labelName) {
		JFrame parent = this;
		String label = labelName;
		if (JOptionPane.showConfirmDialog(parent, label, dialogText, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}

	private void addFastForwardButton(JToolBar bar) {
		CellHolder holder = SelectionManager.getLastDocument().getCellHolder();
		Messages m2 = new Messages(strings[40]);
		FastForwardAction fastForwardListener = new FastForwardAction(this, "", holder);
		JButton fastForwardButton = ButtonFactory.createButton(null, ButtonFactory
				.icons(new String[] { strings[18] }), BUTTON_TEXT, null, fastForwardListener, m2, ICON_SIZE);
		fastForwardButton.setEnabled(Feature.PLATINE_DETECTION.isEnabled());
		bar.add(fastForwardButton);
	}

	private void addAlwaysOnTopButton(JToolBar bar) {
		Messages topMessages = new Messages(strings[117]);
		AlwaysOnTopAction frameListener = new AlwaysOnTopAction(this, "");

		alwaysOnTopButton = ButtonFactory.createRadioButton(null,
				ButtonFactory.listOf(strings[114], strings[92]), strings[76], null,
				frameListener, topMessages, ICON_SIZE);
		alwaysOnTopButton.setSelected(isAlwaysOnTop());

		bar.add(alwaysOnTopButton);
	}

	final void exportItems() {
		Document5 document = SelectionManager.getCurrentDocument();
		if (optionsDialog == null) {
			optionsDialog = new OptionsDialog(this);
		}
		List<String> methodNames = null;
		while (CollectionUtils.isEmpty(methodNames)) {
			int selection = optionsDialog.showDialog(this);
			if (selection == 2) {
				return;
			}
			methodNames = optionsDialog.getSelectedOptions();
		}

		Path folder = resolveDirectory(document);

		File folderSelect = folder.resolve(document.getFileName()).toFile();
		ConfiguredFileChooser chooser = new ConfiguredFileChooser(folder.toFile());

		chooser.setDialogTitle(Messages.get(strings[125]));
		chooser.setMultiSelectionEnabled(false);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		String name = "";
		if (optionsDialog.isFirstChoiceSelected()) {
			// All selected kinds go into one time-stamped file.
			Predicate<TreeItem> filter = null;
			for (String method : methodNames) {
				if (method.equals(strings[85])) {
					filter = filter == null ? TYPE_PAIR_FILTER : filter.or(TYPE_PAIR_FILTER);
				} else if (method.equals(strings[14])) {
					filter = filter == null ? GROUP_FILTER : filter.or(GROUP_FILTER);
				} else if (method.equals(strings[68])) {
					filter = filter == null ? SIXTH_TAB_FILTER : filter.or(SIXTH_TAB_FILTER);
				} else if (method.equals(strings[23])) {
					filter = filter == null ? SECOND_GROUP_FILTER : filter.or(SECOND_GROUP_FILTER);
				}
			}
			if (filter == null) {
				return;
			}

			String title = Messages.get(strings[86]);
			chooser.setDialogTitle(title);

			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			int action = chooser.showSaveDialog(this);
			if (action != JFileChooser.APPROVE_OPTION) {
				return;
			}
			folderSelect = chooser.getSelectedFile();
			directories.put(document, folderSelect.toPath().getParent());
			List<TreeItem> itemList = collectItems(filter, false, null);
			if (CollectionUtils.isEmpty(itemList)) {
				JOptionPane.showMessageDialog(this, Messages.get(strings[66]));
				return;
			}
			String path = folderSelect.getAbsolutePath();

			Date date = new Date();

			String timePattern = strings[63];
			String time1Format = new SimpleDateFormat(timePattern).format(date);

			String extension = FilenameUtils.getExtension(path);
			String name1 = FilenameUtils.removeExtension(path) + "" + time1Format + ""
					+ extension;
			if (!FileUtils2.isWritable(name1)) {
				String missingItems = strings[51];
				JOptionPane.showMessageDialog(this, missingItems + name1 + strings[12]);
				return;
			}

			name = ItemExporter.exportAll(itemList, path, name1);
			if (name != null) {
				JOptionPane.showMessageDialog(this, name);
			}
		} else {
			// One file per selected kind, named after the chosen base path.
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setSelectedFile(folderSelect);
			int action = chooser.showSaveDialog(this);
			if (action != JFileChooser.APPROVE_OPTION) {
				return;
			}
			folderSelect = chooser.getSelectedFile();
			directories.put(document, folderSelect.toPath().getParent());
			String basePath = chooser.getSelectedFile().getAbsolutePath();
			String suffix = strings[33];
			if (basePath.endsWith(suffix)) {
				basePath = basePath.substring(0, basePath.length() - suffix.length());
			}
			for (int n3 = 0; n3 < methodNames.size(); ++n3) {
				String exportPath;
				String[] columns = null;
				String mime = strings[108];

				Predicate<TreeItem> filterx = null;

				String method = methodNames.get(n3);
				if (method.equals(strings[14])) {
					exportPath = basePath + strings[103] + suffix;
					columns = Settings6.groupExportColumns;
					filterx = GROUP_FILTER;
				} else if (method.equals(strings[68])) {
					exportPath = basePath + strings[64] + suffix;
					columns = Settings6.typeExportColumns;
					filterx = SIXTH_TAB_FILTER;
				} else if (method.equals(strings[23])) {
					exportPath = basePath + strings[11] + suffix;
					columns = Settings6.secondGroupExportColumns;
					filterx = SECOND_GROUP_FILTER;
				} else if (method.equals(strings[85])) {
					exportPath = basePath + strings[25] + suffix;
					columns = Settings6.typeExportColumns;
					filterx = TYPE_PAIR_FILTER;
				} else {
					exportPath = "";
				}
				if (!exportPath.equals("")) {

					List<TreeItem> tablex = collectItems(filterx, false, null);
					boolean ok = ItemExporter.exportTable(tablex, columns, exportPath, mime);
					if (!ok) {
						JOptionPane.showMessageDialog(this, Messages
								.get(strings[91]));
						return;
					}
				}
			}
		}
		if (folderSelect != null && CollectionUtils.isBlank(name)) {
			Log.LOGGER.info(strings[47] + folderSelect);

			Path directoryPath = folderSelect.toPath().getParent();
			int choice = JOptionPane.showConfirmDialog(this,
							Messages.get(strings[55]) + directoryPath + "\n"
									+ Messages.get(strings[119]),
					strings[118], JOptionPane.YES_NO_OPTION);
			if (choice != JOptionPane.YES_OPTION) {
				return;
			}
			BrowserLauncher.open(directoryPath);
			return;
		}

		Log.LOGGER.fatal(strings[22]);
	}

	private List<TreeItem> collectItems(Predicate<TreeItem> filter, boolean excludeNonSelected, ScanProgress progress) {
		List<TreeItem> result = new ArrayList<>();
		if (progress != null) {
			progress.setProgress(0);
		}
		forEachItem(item -> {
			if (filter != null && filter.test(item)) {
				if (!excludeNonSelected || item.hasFlag((byte) 2)) {
					result.add(item);
				} else if (progress != null) {
					progress.step();
				}
			}
		});
		return result;
	}

	private void forEachItem(Consumer<TreeItem> callback) {
		for (Host2 host : Settings6.hosts) {
			if (host != null) {
				host.forEach(callback);
			}
		}
	}

	private void importFiles(File[] files) {
		if (files.length > 0) {
			CellHolder holder = SelectionManager.getLastDocument().getCellHolder();
			for (File file : files) {
				String path = file.getAbsolutePath();
				String ext = FilenameUtils.getExtension(path).toLowerCase();

				String headerExtension = strings[89];
				if (ext.equals(headerExtension)) {
					importFile(holder, file);
				}
			}
		}
	}

	private Path resolveDirectory(Document5 document) {
		AppPaths paths = AppPaths.getInstance();
		Path folder = directories.computeIfAbsent(document, key -> ensureDirectory(document, paths));
		File directory = folder.toFile();
		if (!directory.exists() && !directory.mkdirs()) {
			String warningText = strings[30];
			Log.LOGGER.warn(warningText + folder + strings[97]);
		}
		return folder;
	}

	private Path ensureDirectory(Document5 document, AppPaths paths) {
		Path folder = paths.getExportDirectory(document);
		File directory = folder.toFile();
		if (directory.exists() || directory.mkdirs()) {
			return directory.toPath();
		}
		String error = strings[42] + directory.getAbsolutePath();
		Log.LOGGER.error(error);
		error = strings[113] + directory.getAbsolutePath();

		JOptionPane.showMessageDialog(getInstance(), error, strings[26],
				JOptionPane.WARNING_MESSAGE);

		folder = paths.dirFor(document, false);
		return folder;
	}

	private void importFile(CellHolder holder, File file) {
		Log.LOGGER.info(strings[17] + file.getName());
		ActionInfo failDetails = new ActionInfo();

		String name = file.getName().trim();

		int lastFullStop = name.lastIndexOf("");

		String fileExtension = name.substring(lastFullStop + 1).toLowerCase();
		if (!fileExtension.equals(strings[89]) && !fileExtension.equals(strings[50])) {
			return;
		}

		AudioContent layer = holder.getContent(ChangeOrigin.DacElements);
		ContentProject root = layer.getProjectNode();
		layer.clear();
		String path = file.getAbsolutePath();
		boolean imported = new XmlTreeImporter(app, failDetails).importXml(path, root, null);
		ImportReportDialog report = new ImportReportDialog(Messages.get(strings[60]),
				imported ? Messages.get(strings[106]) : Messages.get(strings[98]), failDetails.getText(), this);
		report.setHelpId(strings[39]);
		report.setVisible(true);
	}

	private void editVelocityAndTransparency() {
		String vel = Messages.get(strings[105]);
		String trans = Messages.get(strings[129]);
		String[] labels = new String[] { vel, trans };
		Integer[] values = new Integer[] { Settings6.velocity, Settings6.transparency };
		Integer[] minValues = new Integer[] { 0, 0 };
		Integer[] maxValues = new Integer[] { 100, 100 };

		IntegerInputDialog inputDialog = new IntegerInputDialog(Messages
				.get(strings[49]), true, "", this);
		values = inputDialog.showIntegerInputs(labels, values, minValues, maxValues);

		if (values != null) {
			Settings6.velocity = values[0].intValue();
			Settings6.transparency = values[1].intValue();
		}
	}

	public void refreshItemFully(TreeItem item) {
		if (item == null) {
			return;
		}
		boolean full = true;
		if (item.canRecalculateFully()) {
			selectItem(item, true, full);
		}
	}

	public void refreshItem(TreeItem item) {
		if (item == null) {
			return;
		}
		boolean automatic = false;
		if (item.canRecalculate()) {
			selectItem(item, true, automatic);
		}
	}

	public void selectItem(TreeItem item, boolean automatic, boolean alsoSolid) {
		if (item != null) {
			item.invalidate();
			item.setModified(new Date(), true);
			item.setPending(false);
			item.markChanged(ChangeType.RECALCULATE_SHAPE, false);
		}
		if (mainView != null && mainView.getSelectedItem() == item) {
			mainView.updateView(automatic, alsoSolid);
		}
		if (overview != null) {
			overview.refresh();
		}
	}

	long lastSaveTime;

	public void processItems(List<TreeItem> tablex, List<SettingsStore> list) {
		if (log != null) {
			log.clear();

			String logType = strings[124];
			String time = (new Date()).toString();
			log.put(logType, strings[70] + time);
		}
		int n = 0;
		for (TreeItem item : tablex) {
			SettingsStore batchParams = list.get(n);
			SettingsStore itemParams = (SettingsStore) batchParams.get(strings[93]);
			boolean it_enable = batchParams.getBoolean(strings[67], false);
			if (it_enable) {
				item.applySettings(itemParams, it_enable);
			}
			++n;
		}

		if (activeTask != null) {
			activeTask.cancel();
		}

		activeTask = TargetSelector.createTask(tablex, list, projectName, defaults, log);

		if (activeTask != null) {
			activeTask.addListener(this);

			Messages m1 = new Messages(strings[102]);
			app.showNotification(m1, 0,
					Messages.DEFAULT_DURATION);

			activeTask.run();
		}
	}

	// stops the running batch of item tasks
	void cancelTasks() {
		if (activeTask != null)
			activeTask.cancel();
	}

	public void prepareItems(List<TreeItem> items, boolean beFast, boolean allItemsRecalculated) {
		List<TreeItem> bookkeeper = new ArrayList<>();
		List<SettingsStore> workloadParameters = new ArrayList<>();
		for (TreeItem item : items) {
			boolean tmp = item.isUpToDate();
			if (beFast && tmp) {
				continue;
			}
			boolean isFinalized = true;
			if (allItemsRecalculated) {
				isFinalized = item instanceof FinalizedItem || item.getResultCount() != 0;
			}
			if (isFinalized) {
				bookkeeper.add(item);

				SettingsStore params = new SettingsStore();

				params.put(strings[1], Boolean.valueOf(false));
				params.put(strings[75], Boolean.valueOf(false));

				if (item.isComposite()) {
					for (int k = 0; k < 2; ++k) {
						params.put(strings[88] + k, Boolean.valueOf(true));
					}
				} else {
					params.put(strings[96], Boolean.valueOf(true));
				}

				params.put(strings[5], Boolean.valueOf(item.getType()
						.equals(strings[85])));

				workloadParameters.add(params);
			}
		}
		processItems(bookkeeper, workloadParameters);
	}

	public void prepareAll(List<TreeItem> items) {
		lastSaveTime = System.currentTimeMillis();
		prepareItems(items, false, false);
	}

	public void recalculateItems(List<TreeItem> items, boolean beFast, boolean allItemsRecalculated) {
		int solidCount = 0;
		progressDialog.setVisible(true);
		progressDialog.setText(strings[81]);
		progressDialog.setIndeterminate(true);
		Log.LOGGER.info(strings[9]);
		for (TreeItem item : items) {
			boolean tmp = item.isUpToDate();
			if (beFast && tmp) {
				continue;
			}
			boolean isFinalized = true;
			if (allItemsRecalculated) {
				isFinalized = item instanceof FinalizedItem || item.getResultCount() != 0;
			}
			if (isFinalized && item.canRecalculate()) {
				++solidCount;

				boolean calcFull = false;

				selectItem(item, true, calcFull);
			}
		}

		overview.refresh();

		Log.LOGGER.info(strings[71]);
		progressDialog.setVisible(false);
		progressDialog.setText("");

		JOptionPane.showMessageDialog(this, new Messages(strings[101], solidCount),
				Messages.get(strings[69]),
				JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void onProgress(GridPosition event) {
		SettingsStore params = event.getBoard();
		TaskGroup task = (TaskGroup) params.get(strings[83]);

		int load = (Integer) params.get(strings[115]);
		int localCount = (Integer) params.get(strings[28]);

		int remainingTime = (Integer) params.get(strings[95]);

		double ratio = (Double) params.get(strings[52]);

		if (progressDialog != null) {
			if (localCount == 3) {
				SwingUtilities.invokeLater(new ProgressHideTask(this));
				SwingUtilities.invokeLater(new ProgressDoneTask(this));
			} else {
				SwingUtilities.invokeLater(new ProgressShowTask(this));
				int percent = (int) (100 * ratio);
				SwingUtilities.invokeLater(() -> progressDialog.setValue(percent));
			}
		}
		params.put(strings[44], Double.valueOf(ratio));
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			AppContext3.getKeyDispatcher().addKeyHandler(this);
		} else {
			AppContext3.getKeyDispatcher().removeKeyHandler(this);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean handleKey(KeyEvent keyEvent) {
		if (keyNavigationEnabled) {
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
				return true;
			default:
				return false;
			}
		}
		return false;
	}

	public void syncViewers() {
		TreeItem item = findSelectedItem();

		Set<TreeItem> c = new HashSet<>();
		if (item != null) {
			c.add(item);
		}

		final Document5 document = item != null ? item.getDocument() : SelectionManager.getCurrentDocument();

		sidePanel.showItems(c, document, false);
		sidePanel.getViewer().resetView();

		if (mainView != null) {
			mainView.showItems(c, document, false);
		}
	}

	// a view changed the selection: the views show the selected item
	public void updateSelection() {
		syncViewers();
	}

	public void lookAt(TreeItem item) {

		sidePanel.getViewer().focusOn(item, null, true, CameraOp.LOOKAT);
		if (mainView != null) {
			mainView.getViewer().focusOn(item, null, true, CameraOp.LOOKAT);
		}
	}
}
