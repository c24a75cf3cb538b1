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

public class MainWindow10 extends JFrame implements MessageListener, KeyEventHandler
{
	private static final String[] STRINGS;

	private static final String DESCRIPTION_TEXT;

	private static final String BUTTON_COMMAND;

	private static final int ICON_SIZE = 32;

	public static final String WINDOW_ID;

	public static final int DEFAULT_INDEX = 0;

	private static final Predicate<BaseSelection> MATCHES_EITHER_TYPE;

	private static final Predicate<BaseSelection> MATCHES_CATEGORY;

	private static final Predicate<BaseSelection> MATCHES_TYPE;

	private static final Predicate<BaseSelection> MATCHES_SECOND_TYPE;

	private static final Predicate<BaseSelection> MATCHES_GROUP_TYPE;

	private static final Predicate<BaseSelection> MATCHES_TYPE_WITH_PROPERTY;

	private static final Predicate<BaseSelection> MATCHES_SECOND_CATEGORY;

	private static final Predicate<BaseSelection> MATCHES_TYPE_WITHOUT_PROPERTY;

	private static MainWindow10 instance;

	private WalkView scanPanel;

	private OptionsDialog optionsDialog;

	static final FileFilter DEFAULT_FILE_FILTER;

	static final FileFilter IMPORT_FILE_FILTER;

	private static final String[] DEFAULT_FILTER_COLUMNS;

	AppContext4 application = null;

	SceneEditorPanel editorPanel = null;

	private PropertyMap settings = null;

	private TaskScheduler scheduler = null;

	ExportProgress progressLog = new ExportProgress();

	private String fileName = "";

	ProgressPanel progressDialog = new ProgressPanel();

	NodeDetailPanel detailPanel = null;

	private PropertyMap properties = new PropertyMap();

	boolean blockNavigationKeys = false;

	JRadioButton alwaysOnTopButton = null;

	long processStartTime;

	private Map<Project2, Path> exportDirectories = new HashMap<>();

	static
	{
		// Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked with its own key
		String[] decoded = new String[131];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = '\n';
		int position = -1;
		int key = 120;
		boolean lastBlock = false;

		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;

			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 117;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 57;
					break;
				}

				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}

			if (lastBlock)
			{
				break;
			}

			lastBlock = true;
			data = "";
			dataLength = "".length();
			chunkLength = '&';
			position = -1;
			key = 42;
		}

		STRINGS = decoded;
		BUTTON_COMMAND = STRINGS[0];
		WINDOW_ID = STRINGS[127];
		DESCRIPTION_TEXT = STRINGS[97];
		MATCHES_EITHER_TYPE = item -> STRINGS[98].equals(item.getTypeName()) || STRINGS[54].equals(item.getTypeName());
		MATCHES_CATEGORY = item -> STRINGS[29].equals(item.getCategory());
		MATCHES_TYPE = item -> STRINGS[98].equals(item.getTypeName());
		MATCHES_SECOND_TYPE = item -> STRINGS[102].equals(item.getTypeName());
		MATCHES_GROUP_TYPE = item -> STRINGS[90].equals(item.getTypeName());
		MATCHES_TYPE_WITH_PROPERTY = item -> STRINGS[103].equals(item.getTypeName()) && STRINGS[85].equals(item.getProperty(STRINGS[87]));
		MATCHES_SECOND_CATEGORY = item -> STRINGS[100].equals(item.getCategory());
		MATCHES_TYPE_WITHOUT_PROPERTY = item -> STRINGS[29].equals(item.getTypeName()) && !STRINGS[92].equals(item.getProperty(STRINGS[101]));
		DEFAULT_FILE_FILTER = new FileNameExtensionFilter(STRINGS[124], STRINGS[1]);
		IMPORT_FILE_FILTER = new FileNameExtensionFilter(STRINGS[11], STRINGS[19]);
		DEFAULT_FILTER_COLUMNS = new String[] {STRINGS[7], STRINGS[40], STRINGS[51], STRINGS[106], STRINGS[120], STRINGS[70],
				STRINGS[114], STRINGS[60], STRINGS[107]};
	}

	public static MainWindow10 getInstance()
	{
		return instance;
	}

	public AppContext4 getProject()
	{
		return application;
	}

	public BaseSelection getSelectedItem()
	{
		return editorPanel != null ? editorPanel.getSelectedObject() : null;
	}

	public PropertyMap getProperties()
	{
		return properties;
	}

	public String getFileName()
	{
		return fileName;
	}

	public MainWindow10(AppContext4 application, PropertyMap settings, String fileName, PropertyMap properties)
	{
		instance = this;
		this.properties = properties;
		this.setAlwaysOnTop(false);
		this.application = application;
		this.fileName = fileName;
		this.settings = settings;
		this.addWindowListener(new WindowCloser(this));
		this.addWindowFocusListener(new FocusRefresher(this));
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator2.findResource(STRINGS[115])));
		this.buildLayout(application);
		Defaults2.initialize();
		this.setTitle(this.buildTitle());
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.pack();
		this.setSize(1300, 800);
		this.setLocationRelativeTo(application.getFrame());
	}

	String buildTitle()
	{
		return !DeviceType.PLATINE_DETECTION.isActive() ? Messages.get(STRINGS[117]) : Messages.get(STRINGS[108]);
	}

	private void buildLayout(AppContext4 app)
	{
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		editorPanel = new SceneEditorPanel(this, app, true);
		editorPanel.setMinimumSize(new Dimension(20, 20));
		application.addCommandListener(editorPanel);
		application.registerScene(editorPanel.getView().getScene());
		application.register(editorPanel);
		AppContext2.getInstance().register(editorPanel);
		ListenerRegistry.register(editorPanel);
		JTabbedPane scanTabs = this.createScanTabs();
		JSplitPane verticalSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scanTabs, editorPanel);
		verticalSplit.setDividerLocation(0.3D);
		verticalSplit.setOneTouchExpandable(true);
		verticalSplit.setResizeWeight(0.25D);
		panel.add(verticalSplit, STRINGS[58]);
		Folder folder = AppContext2.getProject().getRootFolder();
		JTabbedPane tabs = this.createTabs(folder);
		JSplitPane horizontalSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabs, panel);
		horizontalSplit.setOneTouchExpandable(true);
		horizontalSplit.setDividerLocation(0.6D);
		horizontalSplit.setResizeWeight(0.25D);
		this.getContentPane().add(STRINGS[17], this.createToolBar());
		this.getContentPane().add(STRINGS[58], horizontalSplit);
	}

	private JTabbedPane createTabs(Folder folder)
	{
		ArrayList<Predicate<BaseSelection>> filters = new ArrayList<Predicate<BaseSelection>>();
		filters.add(MATCHES_TYPE);
		filters.add(MATCHES_SECOND_TYPE);
		filters.add(MATCHES_TYPE_WITHOUT_PROPERTY);
		filters.add(MATCHES_TYPE_WITH_PROPERTY);
		filters.add(MATCHES_SECOND_CATEGORY);
		filters.add(MATCHES_GROUP_TYPE);
		ArrayList<String> keys = new ArrayList<String>();
		keys.add(STRINGS[67]);
		keys.add(STRINGS[99]);
		keys.add(STRINGS[76]);
		keys.add(STRINGS[49]);
		keys.add(STRINGS[23]);
		keys.add(STRINGS[104]);
		ArrayList<String> titles = new ArrayList<String>();
		titles.add(Messages.get(STRINGS[105]));
		titles.add(Messages.get(STRINGS[35]));
		titles.add(Messages.get(STRINGS[122]));
		titles.add(Messages.get(STRINGS[41]));
		titles.add(Messages.get(STRINGS[53]));
		titles.add(Messages.get(STRINGS[129]));
		ArrayList<String> tooltips = new ArrayList<String>();
		tooltips.add(Messages.get(STRINGS[66]));
		tooltips.add(Messages.get(STRINGS[43]));
		tooltips.add(Messages.get(STRINGS[68]));
		tooltips.add(Messages.get(STRINGS[109]));
		tooltips.add(Messages.get(STRINGS[116]));
		tooltips.add(Messages.get(STRINGS[27]));
		JTabbedPane tabs = new JTabbedPane();

		for (int index = 0; index < filters.size(); index++)
		{
			Predicate<BaseSelection> filter = filters.get(index);
			String key = keys.get(index);
			EditorHost host = new EditorHost(application, this, filter);
			application.register(host);
			AppState.getInstance().addDropHandler(host);
			host.setFolder(folder);
			Snapshot snapshot = host.getSnapshot();
			String[] columns = Defaults2.arrayFor(key);
			boolean hierarchical = Defaults2.enabledFor(key);
			int sortColumn = Defaults2.countFor(key);
			PropertyBag columnWidths = ConfigParser.parseStringMap(columns);
			PropertyBag columnFormats = ConfigParser.parseIntMap(columns);
			ArrayList<PropertyBag> columnGroups = Defaults2.listFor(key);
			PropertyBag columnSettings = Defaults2.groupFor(key);
			TreeTableModel model = new TreeTableModel(snapshot, columns);
			model.addTreeModelListener(new ClashTreeListener());
			SelectableTable table = new SelectableTable(host, model, Defaults2.rootConfig, hierarchical, sortColumn, columnWidths,
					columnFormats, columnGroups, columnSettings);
			host.setTable(table);
			AppContext2.getInstance().register(table);
			table.setContext(application.getTableContext());
			table.setAutoCreateRowSorter(true);
			String[] filterColumns = DEFAULT_FILTER_COLUMNS;
			String configuredFilters = Defaults2.rawConfigFor(key);
			if (configuredFilters != null)
			{
				filterColumns = configuredFilters.split("");
			}

			FilterPanel2 filterPanel = new FilterPanel2(application, filterColumns);
			filterPanel.addFilterListener(table);
			JPanel tabPanel = new JPanel(new BorderLayout());
			tabPanel.add(filterPanel, STRINGS[13]);
			tabPanel.add(new JScrollPane(table), STRINGS[33]);
			Defaults2.editorHosts.add(host);
			tabs.addTab(titles.get(index), null, tabPanel, tooltips.get(index));
		}

		return tabs;
	}

	private JTabbedPane createScanTabs()
	{
		JTabbedPane tabs = new JTabbedPane();
		this.createScanPanel();
		tabs.addTab(Messages.get(STRINGS[125]), null, scanPanel, Messages.get(STRINGS[38]));
		this.detailPanel = new NodeDetailPanel(null, this, editorPanel);
		tabs.addTab(Messages.get(STRINGS[123]), null, new JScrollPane(this.detailPanel), Messages.get(STRINGS[77]));
		tabs.setSelectedIndex(1);
		return tabs;
	}

	private void createScanPanel()
	{
		scanPanel = new ManualMappingTask(this, application, ViewMode.MANUAL, true, null);
		scanPanel.enableSetting(STRINGS[42]);
		scanPanel.setEditable(false);
		scanPanel.setRenderMode(RenderMode.SCAN, false, true);
		scanPanel.setRenderMode(RenderMode.UHD, false, true);
		scanPanel.setRenderMode(RenderMode.SCANUHD, false, true);
		scanPanel.setShowGrid(false);
		scanPanel.setLabelsVisible(false);
		scanPanel.setCompact(true);
		scanPanel.setShowStatus(false);
		scanPanel.setMinimumSize(new Dimension(20, 20));
		scanPanel.setHeaderText(STRINGS[75]);
		scanPanel.setFooterText(STRINGS[112]);
		scanPanel.setToolbarAlignment(Alignment2.TOP);
		application.addCommandListener(scanPanel);
		scanPanel.getView().setRenderSetting(RenderSetting.ESON);
		scanPanel.getView().setProjection(Projection.ORTHOGRAPHIC);
		application.registerScene(scanPanel.getView().getScene());
		application.register(scanPanel);
	}

	final BaseSelection getCurrentItem()
	{
		return editorPanel != null ? editorPanel.getSelectedObject() : null;
	}

	public void setWindowVisible(boolean visible)
	{
		Project2 project = AppContext2.getProject();
		scanPanel.setActive(visible);
		if (visible)
		{
			scanPanel.setProject(project);
		}

		setVisible(visible);
		if (editorPanel != null)
		{
			editorPanel.setActive(visible);
		}
	}

	private JToolBar createToolBar()
	{
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		this.addAlwaysOnTopButton(toolBar);
		toolBar.addSeparator(new Dimension(32, 32));
		this.addExportButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		this.addReloadButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		this.addLogButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		this.addHelpButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		this.addSearchButton(toolBar);
		toolBar.add(new JToolBar.Separator());
		JLabel label = new JLabel("");
		label.setBorder(new EmptyBorder(0, 20, 0, 10));
		label.setMinimumSize(new Dimension(200, 30));
		toolBar.add(label);
		toolBar.add(progressDialog);
		progressDialog.setVisible(false);
		String dropText = Messages.get(STRINGS[4]);
		new FileDropTarget(toolBar, ComponentUtils.createHighlight(Color.BLUE, dropText), true, this::importFiles);
		return toolBar;
	}

	private void addSearchButton(JToolBar toolBar)
	{
		Messages tooltip = new Messages(STRINGS[110]);
		InvokeKAction action = new InvokeKAction(this, "");
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[] {STRINGS[10]}), STRINGS[91], null, action, tooltip, 32);
		button.setEnabled(DeviceType.PLATINE_DETECTION.isEnabled());
		toolBar.add(button);
	}

	private void addHelpButton(JToolBar toolBar)
	{
		Messages tooltip = new Messages(STRINGS[118]);
		ShowHelpAction action = new ShowHelpAction(this, "");
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[] {STRINGS[121]}), STRINGS[0], null, action, tooltip, 32);
		button.setEnabled(DeviceType.PLATINE_DETECTION.isEnabled());
		toolBar.add(button);
	}

	private void addLogButton(JToolBar toolBar)
	{
		Messages tooltip = new Messages(STRINGS[50]);
		OpenLogAction action = new OpenLogAction(this, "");
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[] {STRINGS[48]}), STRINGS[0], null, action, tooltip, 32);
		button.setEnabled(DeviceType.PLATINE_DETECTION.isEnabled());
		toolBar.add(button);
	}

	private void addReloadButton(JToolBar toolBar)
	{
		Messages tooltip = new Messages(STRINGS[8]);
		ReloadAction action = new ReloadAction(this, "");
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[] {STRINGS[64]}), STRINGS[0], null, action, tooltip, 32);
		button.setEnabled(DeviceType.PLATINE_DETECTION.isEnabled());
		toolBar.add(button);
	}

	private boolean confirm(String title, String message)
	{
		return JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}

	private void addExportButton(JToolBar toolBar)
	{
		Folder folder = AppContext2.getProject().getRootFolder();
		Messages tooltip = new Messages(STRINGS[39]);
		ExportAction action = new ExportAction(this, "", folder);
		JButton button = ButtonFactory.createButton(null, ButtonFactory.loadIcons(new String[] {STRINGS[63]}), STRINGS[0], null, action, tooltip, 32);
		button.setEnabled(DeviceType.PLATINE_DETECTION.isEnabled());
		toolBar.add(button);
	}

	private void addAlwaysOnTopButton(JToolBar toolBar)
	{
		Messages tooltip = new Messages(STRINGS[88]);
		AlwaysOnTopAction action = new AlwaysOnTopAction(this, "");
		alwaysOnTopButton = ButtonFactory.createRadioButton(null, ButtonFactory.loadToggleIcons(STRINGS[81], STRINGS[84]), STRINGS[0], null, action, tooltip, 32);
		alwaysOnTopButton.setSelected(this.isAlwaysOnTop());
		toolBar.add(alwaysOnTopButton);
	}

	final void exportProject()
	{
		Project2 project = AppContext2.getProject();
		if (optionsDialog == null)
		{
			optionsDialog = new OptionsDialog(this);
		}

		List<String> types;
		for (types = null; CollectionUtils.isEmpty(types); types = optionsDialog.getSelectedOptions())
		{
			if (optionsDialog.showDialog(this) == 2)
			{
				return;
			}
		}

		Path exportDir = this.resolveExportDir(project);
		File file = exportDir.resolve(project.getName()).toFile();
		JFileChooser chooser = new JFileChooser(exportDir.toFile());
		chooser.setDialogTitle(Messages.get(STRINGS[26]));
		chooser.setMultiSelectionEnabled(false);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String error = "";
		if (optionsDialog.isFirstChoiceSelected())
		{
			Predicate<BaseSelection> filter = null;
			for (String type : types)
			{
				if (type.equals(STRINGS[29]))
				{
					filter = filter != null ? filter.or(MATCHES_CATEGORY) : MATCHES_CATEGORY;
				}
				else if (type.equals(STRINGS[113]))
				{
					filter = filter != null ? filter.or(MATCHES_GROUP_TYPE) : MATCHES_GROUP_TYPE;
				}
				else if (type.equals(STRINGS[93]))
				{
					filter = filter != null ? filter.or(MATCHES_SECOND_CATEGORY) : MATCHES_SECOND_CATEGORY;
				}
				else if (type.equals(STRINGS[98]))
				{
					filter = filter != null ? filter.or(MATCHES_EITHER_TYPE) : MATCHES_EITHER_TYPE;
				}
			}

			if (filter == null)
			{
				return;
			}

			chooser.setDialogTitle(Messages.get(STRINGS[28]));
			chooser.setDialogType(JFileChooser.OPEN_DIALOG);
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			{
				return;
			}

			file = chooser.getSelectedFile();
			exportDirectories.put(project, file.toPath().getParent());
			List<BaseSelection> items = this.collectMatching(filter, false, null);
			if (CollectionUtils.isEmpty(items))
			{
				JOptionPane.showMessageDialog(this, Messages.get(STRINGS[3]));
				return;
			}

			String targetPath = file.getAbsolutePath();
			Date now = new Date();
			SimpleDateFormat format = new SimpleDateFormat(STRINGS[61]);
			String timestamp = format.format(now);
			String extension = FilenameUtils.getExtension(targetPath);
			String backupPath = FilenameUtils.removeExtension(targetPath) + "" + timestamp + "" + extension;
			if (!FileUtil.canWrite(backupPath))
			{
				JOptionPane.showMessageDialog(this, STRINGS[52] + backupPath + STRINGS[65]);
				return;
			}

			error = SceneWriter.exportAll(items, targetPath, backupPath);
			if (error != null)
			{
				JOptionPane.showMessageDialog(this, error);
			}
		}
		else
		{
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
			chooser.setSelectedFile(file);
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			{
				return;
			}

			file = chooser.getSelectedFile();
			exportDirectories.put(project, file.toPath().getParent());
			String basePath = chooser.getSelectedFile().getAbsolutePath();
			String suffix = STRINGS[9];
			if (basePath.endsWith(suffix))
			{
				basePath = basePath.substring(0, basePath.length() - suffix.length());
			}

			for (int index = 0; index < types.size(); index++)
			{
				String[] columns = null;
				String exportOption = STRINGS[45];
				Predicate<BaseSelection> filter = null;
				String type = types.get(index);
				String targetFile;
				if (type.equals(STRINGS[29]))
				{
					targetFile = basePath + STRINGS[6] + suffix;
					columns = Defaults2.categoryColumns;
					filter = MATCHES_CATEGORY;
				}
				else if (type.equals(STRINGS[113]))
				{
					targetFile = basePath + STRINGS[2] + suffix;
					columns = Defaults2.typeColumns;
					filter = MATCHES_GROUP_TYPE;
				}
				else if (type.equals(STRINGS[100]))
				{
					targetFile = basePath + STRINGS[25] + suffix;
					columns = Defaults2.secondaryColumns;
					filter = MATCHES_SECOND_CATEGORY;
				}
				else if (type.equals(STRINGS[98]))
				{
					targetFile = basePath + STRINGS[5] + suffix;
					columns = Defaults2.typeColumns;
					filter = MATCHES_EITHER_TYPE;
				}
				else
				{
					targetFile = "";
				}

				if (!targetFile.equals("") && !SceneWriter.exportTable(this.collectMatching(filter, false, null), columns, targetFile, exportOption))
				{
					JOptionPane.showMessageDialog(this, Messages.get(STRINGS[83]));
					return;
				}
			}
		}

		if (file != null && CollectionUtils.isBlank(error))
		{
			Log.log.info(STRINGS[94] + file);
			Path folder = file.toPath().getParent();
			if (JOptionPane.showConfirmDialog(this, Messages.get(STRINGS[47]) + folder + "\n" + Messages.get(STRINGS[126]), STRINGS[31], JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			{
				return;
			}

			Browser.open(folder);
			return;
		}

		Log.log.fatal(STRINGS[12]);
	}

	private List<BaseSelection> collectMatching(Predicate<BaseSelection> filter, boolean flaggedOnly, Counter3 counter)
	{
		ArrayList<BaseSelection> result = new ArrayList<>();
		if (counter != null)
		{
			counter.setCount(0);
		}

		this.forEachTab(item ->
		{
			if (filter != null && filter.test(item))
			{
				if (!flaggedOnly || item.hasFlag((byte) 2))
				{
					result.add(item);
				}
				else if (counter != null)
				{
					counter.increment();
				}
			}
		});
		return result;
	}

	private void forEachTab(Consumer<BaseSelection> consumer)
	{
		for (Object entry : Defaults2.editorHosts)
		{
			EditorHost host = (EditorHost) entry;
			if (host != null)
			{
				host.forEachItem(consumer);
			}
		}
	}

	private void importFiles(File[] files)
	{
		if (files.length > 0)
		{
			Folder folder = AppContext2.getProject().getRootFolder();
			for (File file : files)
			{
				if (FilenameUtils.getExtension(file.getAbsolutePath()).toLowerCase().equals(STRINGS[19]))
				{
					this.importFile(folder, file);
				}
			}
		}
	}

	private Path resolveExportDir(Project2 project)
	{
		final PathResolver resolver = PathResolver.getInstance();
		Path path = exportDirectories.computeIfAbsent(project, key -> ensureDirectory(project, resolver));
		File directory = path.toFile();
		if (!directory.exists() && !directory.mkdirs())
		{
			Log.log.warn(STRINGS[111] + path + STRINGS[18]);
		}

		return path;
	}

	private Path ensureDirectory(Project2 project, PathResolver resolver)
	{
		File directory = resolver.getExportPath(project).toFile();
		if (!directory.exists() && !directory.mkdirs())
		{
			String logMessage = STRINGS[14] + directory.getAbsolutePath();
			Log.log.error(logMessage);
			String userMessage = STRINGS[79] + directory.getAbsolutePath();
			JOptionPane.showMessageDialog(getInstance(), userMessage, STRINGS[62], JOptionPane.WARNING_MESSAGE);
			return resolver.getDefaultPath(project, false);
		}
		else
		{
			return directory.toPath();
		}
	}

	private void importFile(Folder folder, File file)
	{
		Log.log.info(STRINGS[69] + file.getName());
		// the merger's report (SceneMerger keeps a KeyedTextStore)
		KeyedTextStore report = new KeyedTextStore();
		String name = file.getName().trim();
		String extension = name.substring(name.lastIndexOf("") + 1).toLowerCase();
		if (!extension.equals(STRINGS[78]) && !extension.equals(STRINGS[96]))
		{
			return;
		}

		AnchorLink link = folder.getLink(ContentEncoding.DacElements);
		link.ensureLoaded();
		Builder target = link.getBuilder();
		SceneMerger merger = new SceneMerger(application, report);
		boolean merged = merger.merge(file.getAbsolutePath(), target, null);
		String title = Messages.get(STRINGS[71]);
		String summary;
		if (merged)
		{
			summary = Messages.get(STRINGS[86]);
		}
		else
		{
			summary = Messages.get(STRINGS[56]);
		}

		LogViewerDialog dialog = new LogViewerDialog(title, summary, report.getText(), this);
		dialog.saveLog(STRINGS[73]);
		dialog.setVisible(true);
	}

	void editSettings()
	{
		String[] labels = new String[] {Messages.get(STRINGS[34]), Messages.get(STRINGS[72])};
		Integer[] values = new Integer[] {Defaults2.primaryPercent, Defaults2.secondaryPercent};
		Integer[] minimums = new Integer[] {0, 0};
		Integer[] maximums = new Integer[] {100, 100};
		RangeDialog dialog = new RangeDialog(Messages.get(STRINGS[16]), true, "", this);
		Integer[] result = dialog.showDialog(labels, values, minimums, maximums);
		if (result != null)
		{
			Defaults2.primaryPercent = result[0];
			Defaults2.secondaryPercent = result[1];
		}
	}

	public void showItem(BaseSelection item)
	{
		if (item != null)
		{
			if (item.rebuild())
			{
				this.refreshView(item, true, true);
			}
		}
	}

	public void refreshItemIfDirty(BaseSelection item)
	{
		if (item != null)
		{
			if (item.rebuildIfChanged())
			{
				this.refreshView(item, true, false);
			}
		}
	}

	public void refreshView(BaseSelection item, boolean redraw, boolean refocus)
	{
		if (item != null)
		{
			item.invalidate();
			item.setModified(new Date(), true);
			item.setDirty(false);
			item.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
		}

		if (editorPanel != null && editorPanel.getSelectedObject() == item)
		{
			editorPanel.refresh(redraw, refocus);
		}

		if (detailPanel != null)
		{
			detailPanel.refresh();
		}
	}

	public void applyStates(List<BaseSelection> items, List<PropertyMap> states)
	{
		if (progressLog != null)
		{
			progressLog.clear();
			ExportProgress log = progressLog;
			String section = STRINGS[95];
			String time = (new Date()).toString();
			log.add(section, STRINGS[22] + time);
		}

		int index = 0;
		for (BaseSelection item : items)
		{
			PropertyMap state = states.get(index);
			PropertyMap storedState = (PropertyMap) state.get(STRINGS[36]);
			boolean apply = state.getBoolean(STRINGS[24], false);
			if (apply)
			{
				item.applyState(storedState, apply);
			}

			++index;
		}

		if (scheduler != null)
		{
			scheduler.cancel();
		}

		scheduler = ListenerRegistry.createTask(items, states, fileName, properties, progressLog);
		if (scheduler != null)
		{
			scheduler.addListener(this);
			Messages status = new Messages(STRINGS[59]);
			application.showStatus(status, 0, Messages.DEFAULT_STYLE);
			scheduler.start();
		}
	}

	public void collectItems(List<BaseSelection> items, boolean skipHidden, boolean requireChildren)
	{
		ArrayList<BaseSelection> selected = new ArrayList<>();
		ArrayList<PropertyMap> states = new ArrayList<>();

		for (BaseSelection item : items)
		{
			boolean include = true;
			boolean hidden = item.isHidden();
			if (skipHidden && hidden)
			{
				continue;
			}

			// model items are kept even without children
			if (requireChildren && !(item instanceof ModelItem) && item.getChildCount() == 0)
			{
				include = false;
			}

			if (!include)
			{
				continue;
			}

			selected.add(item);
			PropertyMap state = new PropertyMap();
			state.put(STRINGS[74], Boolean.valueOf(false));
			state.put(STRINGS[82], Boolean.valueOf(false));
			if (item.hasVariants())
			{
				for (int variant = 0; variant < 2; ++variant)
				{
					state.put(STRINGS[32] + variant, Boolean.valueOf(true));
				}
			}
			else
			{
				state.put(STRINGS[119], Boolean.valueOf(true));
			}

			state.put(STRINGS[44], Boolean.valueOf(item.getTypeName().equals(STRINGS[21])));
			states.add(state);
		}

		this.applyStates(selected, states);
	}

	public void processItems(List<BaseSelection> items)
	{
		this.processStartTime = System.currentTimeMillis();
		this.collectItems(items, false, false);
	}

	public void processAndCount(List<BaseSelection> items, boolean skipHidden, boolean requireChildren)
	{
		progressDialog.setVisible(true);
		progressDialog.setMessage(STRINGS[80]);
		progressDialog.setIndeterminate(true);
		Log.log.info(STRINGS[37]);
		int count = 0;

		for (BaseSelection item : items)
		{
			boolean include = true;
			boolean hidden = item.isHidden();
			if (skipHidden && hidden)
			{
				continue;
			}

			// model items are kept even without children
			if (requireChildren && !(item instanceof ModelItem) && item.getChildCount() == 0)
			{
				include = false;
			}

			if (!include || !item.rebuildIfChanged())
			{
				continue;
			}

			++count;
			this.refreshView(item, true, false);
		}

		detailPanel.refresh();
		Log.log.info(STRINGS[130]);
		progressDialog.setVisible(false);
		progressDialog.setMessage("");
		JOptionPane.showMessageDialog(this, new Messages(STRINGS[15], Integer.valueOf(count)), Messages.get(STRINGS[46]), JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void onMessage(JobMessage message)
	{
		PropertyMap data = message.getData();
		TaskScheduler source = (TaskScheduler) data.get(STRINGS[128]);
		((Integer) data.get(STRINGS[30])).intValue();
		int state = (Integer) data.get(STRINGS[89]);
		((Integer) data.get(STRINGS[57])).intValue();
		double fraction = (Double) data.get(STRINGS[55]);
		if (progressDialog != null)
		{
			if (state == 3)
			{
				SwingUtilities.invokeLater(new ResetToolbarTask(this));
				SwingUtilities.invokeLater(new ClearStatusTask(this));
			}
			else
			{
				SwingUtilities.invokeLater(new ShowProgressTask(this));
				SwingUtilities.invokeLater(new UpdateProgressTask(this, (int)(100.0D * fraction)));
			}
		}

		data.put(STRINGS[20], Double.valueOf(fraction));
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			Application.getMessageBus().subscribe(this);
		}
		else
		{
			Application.getMessageBus().unregister(this);
		}

		super.setVisible(visible);
	}

	@Override
	public boolean consumeKey(KeyEvent event)
	{
		if (blockNavigationKeys)
		{
			switch (event.getKeyCode())
			{
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				return true;
			default:
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public void refreshSelection()
	{
		BaseSelection current = this.getCurrentItem();
		// the editor's object goes in as it is: SceneEditorPanel.setSelection takes a BaseSelection out of the set
		Set selection = new HashSet<>();
		if (current != null)
		{
			selection.add(current);
		}

		Project2 project = current != null ? current.getProject() : AppContext2.getProject();
		scanPanel.setSelection(selection, project, false);
		scanPanel.getView().zoomToFit();
		if (editorPanel != null)
		{
			editorPanel.setSelection(selection, project, false);
		}
	}

	public void lookAt(BaseSelection item)
	{
		scanPanel.getView().focus(item, null, true, CameraOp.LOOKAT);
		if (editorPanel != null)
		{
			editorPanel.getView().focus(item, null, true, CameraOp.LOOKAT);
		}
	}
}
