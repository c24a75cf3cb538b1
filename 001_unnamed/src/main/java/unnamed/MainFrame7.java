package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

/**
 * Main application window hosting the timeline view, the data tables and the toolbar.
 * Only one instance may exist; it is available through {@link #getInstance()}.
 */
public class MainFrame7 extends JFrame implements EventSource2, ReportListener, ViewMenuProvider {

	/**
	 * Filled once when the class loads, and read by index everywhere else in the class.
	 */
	private static final String[] stringTable;

	static {
		// Unpack the length-prefixed string tables
		String[] table = new String[206];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 13;
		int position = -1;
		while (true) {
			position++;
			table[count++] = unpack(packed.substring(position, position + chunkLength), 51);
			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			// After the first chunk, whose length is fixed, each chunk is preceded by one char
			// that gives its length.
			chunkLength = packed.charAt(position);
		}
		packed = "";
		packedLength = "".length();
		chunkLength = 10;
		position = -1;
		while (true) {
			position++;
			table[count++] = unpack(packed.substring(position, position + chunkLength), 111);
			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		stringTable = table;
	}

	public static final boolean enabled = true;
	public static final String appName = stringTable[9];
	/**
	 * This is read each time a scroll pane is set up, so a change affects only later setups.
	 */
	public static int scrollIncrement = 30;

	public static final FileFilter textFilter = new FileNameExtensionFilter(stringTable[198], stringTable[85]);
	public static final FileFilter mediaFilter = new FileNameExtensionFilter(stringTable[171], stringTable[112], stringTable[126]);
	public static final FileFilter audioFilter = new FileNameExtensionFilter(stringTable[162], stringTable[153]);
	public static final FileFilter imageFilter = new FileNameExtensionFilter(stringTable[20], stringTable[168]);
	public static final FileFilter documentFilter = new FileNameExtensionFilter(stringTable[27], stringTable[28]);
	public static final FileFilter archiveFilter = new FileNameExtensionFilter(stringTable[86], stringTable[112]);

    protected static final String[] defaultTags = { stringTable[116], stringTable[1] };
	protected static final String[] defaultKeywords = { stringTable[193] };
	TimelineView listPanel = null;
	private AppContext4 config = null;
	TimelineController controller = null;
	JRadioButton alwaysOnTopToggle = null;
	private PropertyMap properties = new PropertyMap();
	private JScrollPane scrollPane;
	boolean loaded = false;
	private JTabbedPane tabs;
	/**
	 * Maps a tab name to its position. It is filled as tabs are added, so the positions depend on
	 * the feature flags.
	 */
	private HashMap<String, Integer> tabIndexes = new HashMap();
	private FileListTable fileTable;
	private SummaryTable summaryTable;
	private ColumnMenuTable detailTable;
	private CardTable cardTable;
	private ControlService infoTable;
	NotesTable notesTable = null;
	StatusModel statusModel;
	private final ChartPlayer player = new ChartPlayer();
	private FileTreeModel treeModel;
	private NodeMenuTable historyTable;
	private ResultsTable resultsTable;
	private DialogTree extraTable;
	JButton toggleButton;
	/**
	 * 16,666,667 ns is about 1/60 s. The constructor replaces it through setRefreshRate.
	 */
	private long frameIntervalNanos = 16_666_667L;
	private static MainFrame7 instance;

	/**
	 * Each char is XORed with key ^ mask, where the mask repeats every seven positions. The result
	 * is interned, so equal strings share one instance.
	 */
	private static String unpack(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 58;
					break;
				case 4:
					mask = 56;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 56;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public TimelineView getListPanel() {
		return listPanel;
	}

	// GUESS: the frame's export is the export of its timeline (as its timeline export button)
	public void exportProject() {
		new TimelineExportAction(this, "", this).actionPerformed(null);
	}

	// the timeline drawn anew
	public void refreshView() {
		listPanel.repaint();
	}

	// GUESS: the timeline put back on today
	public void resetView() {
		listPanel.setFocusDate(new java.util.Date());
		listPanel.repaint();
	}

	public AppContext4 getConfig() {
		return config;
	}

	public TimelineController getController() {
		return controller;
	}

	// the document the frame's dialogs work on: its controller's
	public Document4 getDocument() {
		return controller;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public HashMap<String, Integer> getTabIndexes() {
		return tabIndexes;
	}

	public FileListTable getFileTable() {
		return fileTable;
	}

	public SummaryTable getSummaryTable() {
		return summaryTable;
	}

	public CardTable getCardTable() {
		return cardTable;
	}

	public ControlService getInfoTable() {
		return infoTable;
	}

	public NotesTable getNotesTable() {
		return notesTable;
	}

	public StatusModel getStatusModel() {
		return statusModel;
	}

	public ChartPlayer getControlService() {
		return player;
	}

	public ResultsTable getResultsTable() {
		return resultsTable;
	}

	public DialogTree getExtraTable() {
		return extraTable;
	}

	public JTabbedPane getTabs() {
		return tabs;
	}

	public boolean isLoaded() {
		return loaded;
	}

	private void setRefreshRate(float fps) {
		// The rate is clamped to 0.1–60 fps. For example, 30 fps gives about 33,333,334 ns and 0.1
		// fps gives 10 s.
		float clampedFps = CollectionUtils.clamp(fps, 0.1f, 60.0f);
		this.frameIntervalNanos = (long)(1.0f / clampedFps * 1_000_000_000f);
	}

	/**
	 * Returns the last separated token of the property value. The key must be present, or the
	 * unboxed null value throws.
	 */
	public String lookupLabel(String label) {
		if (properties == null) {
			return "";
		}
		String[] tokens = ((String) properties.get(label)).replace("", "").split(stringTable[44]);
		return tokens[tokens.length - 1];
	}

	/**
	 * Joins the tokens before the last, in order. A value with only one token is returned whole.
	 */
	public String lookupPrefix(String label) {
		if (properties == null) {
			return "";
		}
		String[] tokens = ((String) properties.get(label)).replace("", "").split(stringTable[26]);
		String result = tokens[0];
		for(int i = 1; i < tokens.length - 1 ;i++) {
			result = result + "" + tokens[i];
		}
		return result + "";
	}

	public static MainFrame7 getInstance() {
		return instance;
	}

	public MainFrame7(AppContext4 config, PropertyMap properties) {
		// only one frame may exist
		synchronized(MainFrame7.class) {
			if(instance != null) {
				throw new IllegalStateException(stringTable[70]);
			}
			instance = this;
		}
		this.properties = properties;
		this.config = config;
		this.controller = new TimelineController(config);
		// the configuration tells the controller of its changes, as the 004 twin MainFrame adds its session
		getConfig().addListener(getController());
		EventBus.getInstance().register(getController());
		EventBus.getInstance().register(this);
		// The cast picks the EventSource2 overload of attach.
		getController().attach((EventSource2) this);
		// The 1000 by 1000 bounds set here are the width and height that the size calculations
		// below read.
		setBounds(0, 0, 1000, 1000);
		setTitle(stringTable[165]);
		URL icon = ResourceLocator.toUrl(stringTable[24]);
		setIconImage(Toolkit.getDefaultToolkit().getImage(icon));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// This must run before the status model is built, which derives its poll interval from
		// frameIntervalNanos.
		setRefreshRate(30.0f);

		BookingList bookingList = controller.getBookings();
		DataSource bookingTreeSource = bookingList.buildTree();
		String[] columnTokens = AppConfig2.getPrimaryTokens();
		boolean multiselectEnabled = AppConfig2.isPrimaryEnabled();
		int selectionColumns = AppConfig2.getPrimaryCount();
		AppConfig2.getPrimaryName();
		PropertyMap columnNameMap = ConfigParser.parseObjectMap(columnTokens);
		PropertyMap selectionMapping = ConfigParser.parseIntegerMap(columnTokens);
		ArrayList<PropertyMap> contextMenuItems = AppConfig2.getPrimaryEntries();
		PropertyMap additionalColumnSettings = AppConfig2.getPrimaryOptions();

		FileTreeModel bookingTreeModel = new FileTreeModel(bookingTreeSource, columnTokens);
		bookingTreeModel.addTreeModelListener(new TreeListener());

		MainTable bookingTable = new MainTable(
				bookingList,
				bookingTreeModel,
				columnTokens,
				AppConfig2.rootSettings,
				multiselectEnabled, selectionColumns,
				columnNameMap, selectionMapping,
				contextMenuItems,
				additionalColumnSettings);

		int progressColumn = bookingTable.getMatchIndex();
		// -1 means the table has no progress column. A failure fitting the renderer is only logged
		// at debug level, so the table still shows with its default renderer. Every table below
		// follows the same pattern.
		if(progressColumn != -1) {
			TableCellRenderer progressRenderer
					= new TreeTableProgressRenderer(bookingTable);
			try {
				TableColumn modelColumn = bookingTable.getColumnModel().getColumn(progressColumn);
				modelColumn.setCellRenderer(progressRenderer);
			} catch(Exception ex) {
				String stackTrace = Log.stackTraceOf(ex);
				Log.logger.debug(stackTrace);
			}
		}
		getController().attach(bookingTable);

		bookingTable.setExpandedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[53])), 20));
		bookingTable.setCollapsedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[57])), 20));
		// Sorting is per table; each table below enables it the same way.
		bookingTable.setAutoCreateRowSorter(true);

		String[] cols = defaultTags;
		// A saved column list, when present, replaces the defaults.
		String savedCols = (String) AppConfig2.rootSettings.get(stringTable[120]);
		if(savedCols != null) {
			cols = savedCols.split("");
		}
		// Column chooser panel for this table
		ColumnChooser chooser = new ColumnChooser(AppContext3.getInstance(), cols);
		chooser.attach(bookingTable);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(chooser, stringTable[174]);
		panel.add(new JScrollPane(bookingTable), stringTable[12]);

		IntervalGroup eventList = controller.getSummaries();
		DataSource eventTree = eventList.createTree();
		String[] textTokens = AppConfig2.getSecondaryTokens();
		boolean tagSelectionEnabled = AppConfig2.isSecondaryEnabled();
		int tagSelectorColumns = AppConfig2.getSecondaryCount();
		AppConfig2.getSecondaryName();

		PropertyMap textColumnNames = ConfigParser.parseObjectMap(textTokens);
		PropertyMap textColumnMap = ConfigParser.parseIntegerMap(textTokens);
		AppConfig2.getSecondaryEntries();
		AppConfig2.getPrimaryOptions();

		treeModel = new FileTreeModel(eventTree, textTokens);
		bookingTreeModel.addTreeModelListener(new TreeListener());
		detailTable = new ColumnMenuTable(
				eventList,
				treeModel,
				textTokens,
				AppConfig2.rootSettings, tagSelectionEnabled, tagSelectorColumns, textColumnNames,
				textColumnMap, null, null);

		int textProgressIndex = detailTable.getMatchIndex();
		if(textProgressIndex != -1) {
			TableCellRenderer textProgressRenderer
					= new TreeTableProgressRenderer(detailTable);
			try {
				TableColumn textProgressColumn = detailTable.getColumnModel().getColumn(textProgressIndex);
				textProgressColumn.setCellRenderer(textProgressRenderer);
			} catch(Exception ex) {
				String stackTrace = Log.stackTraceOf(ex);
				Log.logger.debug(stackTrace);
			}
		}

		controller.attach(detailTable);
		detailTable.setExpandedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[4])), 20));
		detailTable.setCollapsedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[127])), 20));
		detailTable.setAutoCreateRowSorter(true);

		String[] textCols = defaultKeywords;
		String savedTextCols = (String) AppConfig2.rootSettings.get(stringTable[160]);
		if(savedTextCols != null) {
			textCols = savedTextCols.split("");
		}

		ColumnChooser textChooser = new ColumnChooser(AppContext3.getInstance(), textCols);
		textChooser.attach(detailTable);

		JPanel textBookingPanel = new JPanel(new BorderLayout());
		textBookingPanel.add(textChooser, stringTable[93]);
		textBookingPanel.add(new JScrollPane(detailTable), stringTable[78]);

		SummaryList summaryList = controller.getSummaryList();
		DataSource summaryTree = summaryList.createTree();
		String[] summaryTokens = AppConfig2.getTertiaryTokens();
		boolean tertiaryEnabled = AppConfig2.isTertiaryEnabled();
		int tertiaryColumns = AppConfig2.getTertiaryCount();
		AppConfig2.getTertiaryName();

		PropertyMap summaryKeyMap = ConfigParser.parseObjectMap(summaryTokens);
		PropertyMap summaryColMap = ConfigParser.parseIntegerMap(summaryTokens);
		AppConfig2.getSecondaryEntries();
		AppConfig2.getPrimaryOptions();
		treeModel = new FileTreeModel(summaryTree, summaryTokens);
		bookingTreeModel.addTreeModelListener(new TreeListener());
		summaryTable = new SummaryTable(

				summaryList, treeModel, summaryTokens, AppConfig2.rootSettings, tertiaryEnabled, tertiaryColumns,
				summaryKeyMap, summaryColMap, null, null
		);
		int tertiaryProgressIndex = summaryTable.getMatchIndex();
		if(tertiaryProgressIndex != -1) {
			TableCellRenderer tertiaryProgressRenderer
					= new TreeTableProgressRenderer(summaryTable);
			try {
				TableColumn tertiaryProgressColumn = summaryTable.getColumnModel().getColumn(tertiaryProgressIndex);
				tertiaryProgressColumn.setCellRenderer(tertiaryProgressRenderer);
			} catch(Exception ex) {
				String stackTrace = Log.stackTraceOf(ex);
				Log.logger.debug(stackTrace);
			}
		}

		controller.attach(summaryTable);
		summaryTable.setExpandedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[4])), 20));
		summaryTable.setCollapsedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[127])), 20));
		summaryTable.setAutoCreateRowSorter(true);

		String[] summaryCols = defaultKeywords;
		String savedSummaryCols = (String) AppConfig2.rootSettings.get(stringTable[100]);
		if(savedSummaryCols != null) {
			summaryCols = savedSummaryCols.split("");
		}

		ColumnChooser summaryChooser = new ColumnChooser(AppContext3.getInstance(), summaryCols);
		summaryChooser.attach(summaryTable);

		JPanel summaryPanel = new JPanel(new BorderLayout());
		summaryPanel.add(summaryChooser, stringTable[93]);
		summaryPanel.add(new JScrollPane(summaryTable), stringTable[78]);

		ChangeBroadcaster fileList = controller.getChangeBroadcaster();
		controller.attach(fileList);

		DataSource fileTreeSource = fileList.createResult();
		String[] quaternaryTokens = AppConfig2.getQuaternaryTokens();
		boolean quaternarySelectionEnabled = AppConfig2.isQuaternaryEnabled();
		int quaternarySelectorColumns = AppConfig2.getQuaternaryCount();
		AppConfig2.getQuaternaryName();

		PropertyMap quaternaryKeyMap = ConfigParser.parseObjectMap(quaternaryTokens);
		PropertyMap quaternaryColMap = ConfigParser.parseIntegerMap(quaternaryTokens);
		ArrayList<PropertyMap> quaternaryMenuItems = AppConfig2.getQuaternaryEntries();
		AppConfig2.getPrimaryOptions();
		FileTreeModel fileTreeModel = new FileTreeModel(fileTreeSource, quaternaryTokens);
		bookingTreeModel.addTreeModelListener(new TreeListener());
		fileTable = new FileListTable(
				fileList,
				fileTreeModel,
				quaternaryTokens,
				AppConfig2.rootSettings,
				quaternarySelectionEnabled,
				quaternarySelectorColumns,
				quaternaryKeyMap,
				quaternaryColMap,
				quaternaryMenuItems, null);

		int quaternaryProgressIndex = fileTable.getMatchIndex();
		if(quaternaryProgressIndex != -1) {
			TableCellRenderer quaternaryProgressRenderer
					= new TreeTableProgressRenderer(fileTable);
			try {
				TableColumn quaternaryProgressColumn = fileTable.getColumnModel().getColumn(quaternaryProgressIndex);
				quaternaryProgressColumn.setCellRenderer(quaternaryProgressRenderer);
			} catch(Exception ex) {
				String stackTrace = Log.stackTraceOf(ex);
				Log.logger.debug(stackTrace);
			}
		}

		fileList.addListener(fileTable);
		fileTable.setExpandedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[4])), 20));
		fileTable.setCollapsedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[127])), 20));
		fileTable.setAutoCreateRowSorter(true);

		String[] filterCols = defaultKeywords;
		String savedFilterCols = (String) AppConfig2.rootSettings.get(stringTable[191]);
		if(savedFilterCols != null) {
			filterCols = savedFilterCols.split("");
		}

		ColumnChooser filterChooser = new ColumnChooser(AppContext3.getInstance(), filterCols);
		filterChooser.attach(fileTable);

		JPanel fileTableContainer = new JPanel(new BorderLayout());
		fileTableContainer.add(filterChooser, stringTable[93]);
		fileTableContainer.add(new JScrollPane(fileTable), stringTable[78]);

		CardDataSource cardList = controller.getCards();
		controller.attach(cardList);

		DataSource cardTree = cardList.createTree();
		String[] pentaryTokens = AppConfig2.getQuinaryTokens();
		boolean SelectionEnabled = AppConfig2.isQuinaryEnabled();
		int Columns = AppConfig2.getQuinaryCount();
		AppConfig2.getQuinaryName();

		PropertyMap KeyMap = ConfigParser.parseObjectMap(pentaryTokens);
		PropertyMap ColMap = ConfigParser.parseIntegerMap(pentaryTokens);
		ArrayList<PropertyMap> MenuItems = AppConfig2.getQuinaryEntries();
		PropertyMap NameMap = AppConfig2.getQuinaryOptions();

		FileTreeModel cardTreeModel = new FileTreeModel(cardTree, pentaryTokens);
		bookingTreeModel.addTreeModelListener(new TreeListener());
		cardTable = new CardTable(
				cardList,
				cardTreeModel,
				pentaryTokens,
				AppConfig2.rootSettings,
				SelectionEnabled,
				Columns,
				KeyMap,
				ColMap,
				MenuItems, NameMap);

		int progressIndex = cardTable.getMatchIndex();
		if(progressIndex != -1) {
			TableCellRenderer progressRenderer
					= new TreeTableProgressRenderer(cardTable);
			try {
				TableColumn cardProgressColumn = cardTable.getColumnModel().getColumn(progressIndex);
				cardProgressColumn.setCellRenderer(progressRenderer);
			} catch(Exception ex) {
				String stackTrace = Log.stackTraceOf(ex);
				Log.logger.debug(stackTrace);
			}
		}

		cardList.addListener(cardTable);
		cardTable.setExpandedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[4])), 20));
		cardTable.setCollapsedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[127])), 20));
		cardTable.setAutoCreateRowSorter(true);

		String[] infoCols = defaultKeywords;
		String savedInfoCols = (String) AppConfig2.rootSettings.get(stringTable[189]);
		if(savedInfoCols != null) {
			infoCols = savedInfoCols.split("");
		}

		ColumnChooser infoChooser = new ColumnChooser(AppContext3.getInstance(), infoCols);
		infoChooser.attach(cardTable);

		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.add(infoChooser, stringTable[93]);
		infoPanel.add(new JScrollPane(cardTable), stringTable[78]);

		NodeTreeModel infoList = controller.getNodes();
		controller.attach(infoList);

		DataSource infoTreeSource = infoList.createDescriptor();
		String[] senaryTokens = AppConfig2.getSenaryTokens();
		boolean senarySelectionEnabled = AppConfig2.isSenaryEnabled();
		int senarySelectorColumns = AppConfig2.getSenaryCount();
		AppConfig2.getSenaryName();

		PropertyMap senaryColumnMap = ConfigParser.parseObjectMap(senaryTokens);
		PropertyMap senarySelectionMap = ConfigParser.parseIntegerMap(senaryTokens);
		ArrayList<PropertyMap> senaryMenuItems = AppConfig2.getSenaryEntries();
		AppConfig2.getPrimaryOptions();

		FileTreeModel infoTreeModel = new FileTreeModel(infoTreeSource, senaryTokens);
		bookingTreeModel.addTreeModelListener(new TreeListener());

		infoTable = new ControlService(
				infoList,
				infoTreeModel,
				senaryTokens,
				AppConfig2.rootSettings,
				senarySelectionEnabled,
				senarySelectorColumns,
				senaryColumnMap,
				senarySelectionMap,
				senaryMenuItems, null);

		int senaryProgressIndex = infoTable.getMatchIndex();
		if(senaryProgressIndex != -1) {
			TableCellRenderer senaryProgressRenderer = new TreeTableProgressRenderer(infoTable);
			try {
				TableColumn senaryProgressColumn = infoTable.getColumnModel().getColumn(senaryProgressIndex);
				senaryProgressColumn.setCellRenderer(senaryProgressRenderer);
			} catch(Exception ex) {
				String stackTrace = Log.stackTraceOf(ex);
				Log.logger.debug(stackTrace);
			}
		}

		infoList.addListener(infoTable);
		infoTable.setExpandedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[4])), 20));
		infoTable.setCollapsedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[127])), 20));
		infoTable.setAutoCreateRowSorter(true);

		String[] fileInfoCols = defaultKeywords;
		String savedFileInfoCols = (String) AppConfig2.rootSettings.get(stringTable[34]);
		if(savedFileInfoCols != null) {
			fileInfoCols = savedFileInfoCols.split("");
		}

		ColumnChooser fileInfoChooser = new ColumnChooser(AppContext3.getInstance(), fileInfoCols);
		fileInfoChooser.attach(infoTable);

		JPanel infoTablePanel = new JPanel(new BorderLayout());
		infoTablePanel.add(fileInfoChooser, stringTable[93]);
		infoTablePanel.add(new JScrollPane(infoTable), stringTable[78]);

		TreeController historyList = controller.getTree();
		controller.attach(historyList);
		DataSource historyTree = historyList.getTree();
		String[] octonaryTokens = AppConfig2.getSeptenaryTokens();
		boolean octonarySelectionEnabled = AppConfig2.isSeptenaryEnabled();
		int octonarySelectorColumns = AppConfig2.getSeptenaryCount();
		AppConfig2.getSeptenaryName();

		PropertyMap octonaryColumnMap = ConfigParser.parseObjectMap(octonaryTokens);
		PropertyMap octonarySelectionMap = ConfigParser.parseIntegerMap(octonaryTokens);
		ArrayList<PropertyMap> octonaryMenuItems = AppConfig2.getSeptenaryEntries();
		AppConfig2.getPrimaryOptions();

		FileTreeModel historyTreeModel = new FileTreeModel(historyTree, octonaryTokens);
		bookingTreeModel.addTreeModelListener(new TreeListener());

		historyTable = new NodeMenuTable(
				historyList,
				historyTreeModel,
				octonaryTokens,
				AppConfig2.rootSettings,
				octonarySelectionEnabled,
				octonarySelectorColumns,
				octonaryColumnMap,
				octonarySelectionMap,
				octonaryMenuItems, null);

		int octonaryProgressIndex = historyTable.getMatchIndex();
		if(octonaryProgressIndex != -1) {
			TableCellRenderer octonaryProgressRenderer = new TreeTableProgressRenderer(historyTable);
			try {
				TableColumn octonaryProgressColumn = historyTable.getColumnModel().getColumn(octonaryProgressIndex);
				octonaryProgressColumn.setCellRenderer(octonaryProgressRenderer);
			} catch(Exception ex) {
				String stackTrace = Log.stackTraceOf(ex);
				Log.logger.debug(stackTrace);
			}
		}

		historyList.addTreeListener(historyTable);
		historyTable.setExpandedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[4])), 20));
		historyTable.setCollapsedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[127])), 20));
		historyTable.setAutoCreateRowSorter(true);

		String[] historyCols = defaultKeywords;
		String savedHistoryCols = (String) AppConfig2.rootSettings.get(stringTable[178]);
		if(savedHistoryCols != null) {
			historyCols = savedHistoryCols.split("");
		}

		ColumnChooser historyChooser = new ColumnChooser(AppContext3.getInstance(), historyCols);
		historyChooser.attach(historyTable);

		JPanel historyPanel = new JPanel(new BorderLayout());
		historyPanel.add(historyChooser, stringTable[93]);
		historyPanel.add(new JScrollPane(historyTable), stringTable[78]);

		ItemTree resultsList = controller.getItems();
		controller.attach(resultsList);

		DataSource resultsTree = resultsList.buildResult();
		String[] nonaryTokens = AppConfig2.getOctonaryTokens();
		AppConfig2.isOctonaryEnabled();
		int nonarySelectorColumns = AppConfig2.getOctonaryCount();
		AppConfig2.getOctonaryName();

		PropertyMap nonaryColumnMap = ConfigParser.parseObjectMap(nonaryTokens);
		PropertyMap nonarySelectionMap = ConfigParser.parseIntegerMap(nonaryTokens);
		ArrayList<PropertyMap> nonaryMenuItems = AppConfig2.getOctonaryEntries();
		PropertyMap nonaryMetaMap = AppConfig2.getOctonaryOptions();

		FileTreeModel resultsTreeModel = new FileTreeModel(resultsTree, nonaryTokens);
		bookingTreeModel.addTreeModelListener(new TreeListener());

		resultsTable = new ResultsTable(
				resultsList,
				resultsTreeModel,
				nonaryTokens,
				AppConfig2.rootSettings,
				octonarySelectionEnabled,
				nonarySelectorColumns,
				nonaryColumnMap,
				nonarySelectionMap,
				nonaryMenuItems, nonaryMetaMap);

		int nonaryProgressIndex = resultsTable.getMatchIndex();
		if(nonaryProgressIndex != -1) {
			TableCellRenderer nonaryProgressRenderer = new TreeTableProgressRenderer(resultsTable);
			try {
				TableColumn nonaryProgressColumn = resultsTable.getColumnModel().getColumn(nonaryProgressIndex);
				nonaryProgressColumn.setCellRenderer(nonaryProgressRenderer);
			} catch(Exception ex) {
				String stackTrace = Log.stackTraceOf(ex);
				Log.logger.debug(stackTrace);
			}
		}

		resultsList.addListener(resultsTable);
		resultsTable.setExpandedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[4])), 20));
		resultsTable.setCollapsedIcon(IconLoader2.loadIcon(
				ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[127])), 20));
		resultsTable.setAutoCreateRowSorter(true);
		resultsTable.setHorizontalScrollEnabled(true);

		String[] resultsCols = defaultKeywords;
		String savedResultsCols = (String) AppConfig2.rootSettings.get(stringTable[76]);
		if(savedResultsCols != null) {
			resultsCols = savedResultsCols.split("");
		}

		ColumnChooser resultsChooser = new ColumnChooser(AppContext3.getInstance(), resultsCols);
		resultsChooser.attach(resultsTable);

		JPanel resultsPanel = new JPanel(new BorderLayout());
		resultsPanel.add(resultsChooser, stringTable[93]);
		resultsPanel.add(new JScrollPane(resultsTable), stringTable[78]);

		JPanel extraPanel = null;

		// The extra table exists only in advanced mode. Otherwise extraPanel stays null, and it is
		// only added under the same flag.
		if(FeatureFlags.isAdvanced()) {
			TreeModel2 treeList = controller.getTreeModel();
			controller.attach(treeList);

			DataSource treeItems = treeList.snapshot();
			String[] extraTokens = AppConfig2.getNonaryTokens();
			AppConfig2.isNonaryEnabled();
			int extraSelectionColumns = AppConfig2.getNonaryCount();
			AppConfig2.getNonaryName();

			PropertyMap extraColumnNameMap = ConfigParser.parseObjectMap(extraTokens);
			PropertyMap extraSelectionMap = ConfigParser.parseIntegerMap(extraTokens);
			ArrayList<PropertyMap> extraMenuItems = AppConfig2.getOctonaryEntries();
			PropertyMap extraNameMap = AppConfig2.getNonaryOptions();

			FileTreeModel treeListModel = new FileTreeModel(treeItems, extraTokens);
			bookingTreeModel.addTreeModelListener(new TreeListener());

			extraTable = new DialogTree(
					treeList,
					treeListModel,
					extraTokens,
					AppConfig2.rootSettings,
					octonarySelectionEnabled,
					extraSelectionColumns,
					extraColumnNameMap,
					extraSelectionMap,
					extraMenuItems, extraNameMap);

			int extraProgressColumn = extraTable.getMatchIndex();
			if(extraProgressColumn != -1) {
				TableCellRenderer extraProgressRenderer
						= new TreeTableProgressRenderer(extraTable);
				try {
					TableColumn modelColumn = extraTable.getColumnModel().getColumn(extraProgressColumn);
					modelColumn.setCellRenderer(extraProgressRenderer);
				} catch(Exception ex) {
					String stackTrace = Log.stackTraceOf(ex);
					Log.logger.debug(stackTrace);
				}
			}
			treeList.addListener(extraTable);

			extraTable.setExpandedIcon(IconLoader2.loadIcon(
					ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[4])), 20));
			extraTable.setCollapsedIcon(IconLoader2.loadIcon(
					ResourceLocator.toUrl((String) getConfig().getProperties().get(stringTable[127])), 20));
			extraTable.setAutoCreateRowSorter(true);

			String[] extraCols = defaultKeywords;
			String savedExtraCols = (String) AppConfig2.rootSettings.get(stringTable[140]);
			if(savedExtraCols != null) {
				extraCols = savedExtraCols.split("");
			}
			// Column chooser panel for this table
			ColumnChooser extraChooser = new ColumnChooser(AppContext3.getInstance(), extraCols);
			extraChooser.attach(extraTable);

			extraPanel = new JPanel(new BorderLayout());
			extraPanel.add(extraChooser, stringTable[93]);
			extraPanel.add(new JScrollPane(extraTable), stringTable[78]);
		}

		listPanel = new TimelineView(this);
		final JPanel timelinePanel = new JPanel();
		timelinePanel.setLayout(new MigLayout("", stringTable[68], stringTable[142]));
		scrollPane = new JScrollPane(this.listPanel);
		// Without a horizontal bar, the timeline always fits the width, and scrolling is vertical
		// only.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		listPanel.setScrollPane(scrollPane);
		listPanel.getPreferredHeight();
		// This uses the frame size at this point, 1000 by 1000 from setBounds above.
		Dimension focusListSize = new Dimension(getWidth(), getHeight());
		final JScrollBar vertScroll = scrollPane.getVerticalScrollBar();
		vertScroll.setUnitIncrement(scrollIncrement);
		scrollPane.setSize(focusListSize);
		timelinePanel.add(scrollPane, stringTable[133]);
		JToolBar focusToolBar = new JToolBar();
		focusToolBar.setFloatable(false);
		final JButton playPauseButton = new JButton(stringTable[71]);
		playPauseButton.addActionListener(event -> {
			// Toggle the controller state and update the button text
			if(getController().isPlaying()) {
				getController().setPlaying(false);
				playPauseButton.setText(stringTable[81]);
			} else {
				getController().setPlaying(true);
				playPauseButton.setText(stringTable[182]);
			}

			// Reapply layout to reflect new configuration
			controller.applyLayout(
					TimelineView.gridTop,
					TimelineView.gridBottom,
					TimelineView.headerWidth,
					TimelineView.rowPadding,
					TimelineView.rowHeight,
					TimelineView.textOffset
			);

			// Update preferred size and refresh display
			int updatedListHeight = listPanel.getPreferredHeight();
			Dimension updatedFocusListSize = new Dimension(getWidth(), updatedListHeight);
			listPanel.setPreferredSize(updatedFocusListSize);
			repaint();
		});

		focusToolBar.add(playPauseButton);
		timelinePanel.add(focusToolBar, stringTable[0]);
		listPanel.setPreferredSize(focusListSize);

		notesTable = null;
		controller.setCallback(null);
		notesTable = new NotesTable(this, null);
		JScrollPane notesScrollPane = new JScrollPane(notesTable);
		notesScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		notesScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		notesTable.setScrollPane(notesScrollPane);
		int notesHeight = notesTable.getPreferredHeight();
		Dimension notesSize = new Dimension(getWidth(), notesHeight);
		JScrollBar notesVertScroll = notesScrollPane.getVerticalScrollBar();
		notesVertScroll.setUnitIncrement(scrollIncrement);
		notesTable.setPreferredSize(notesSize);
		JToolBar commandToolBar = createToolBar();
		final JPanel tabContent = new JPanel(new FlowLayout(FlowLayout.CENTER));
		tabContent.setLayout(new MigLayout("", stringTable[23], stringTable[109]));
		tabs = new JTabbedPane();
		// Each addTab is followed by a put with the next counter value, so the stored numbers
		// match the pane's tab positions for whichever tabs the flags allow.
		int tabCounter = 0;
		if(FeatureFlags.isStandard()) {
			tabs.addTab(stringTable[97], null, timelinePanel, stringTable[107]);
			tabIndexes.put(stringTable[97], tabCounter++);
		}
		if(FeatureFlags.isStandard()) {
			tabs.addTab(stringTable[43], null, panel, stringTable[155]);
			tabIndexes.put(stringTable[43], tabCounter++);
		}
		if(FeatureFlags.isStandard()) {
			tabs.addTab(stringTable[122], null, summaryPanel, stringTable[194]);
			tabIndexes.put(stringTable[122], tabCounter++);
			tabs.addTab(stringTable[147], null, fileTableContainer, stringTable[61]);
			tabIndexes.put(stringTable[147], tabCounter++);
			tabs.addTab(stringTable[173], null, infoTablePanel, stringTable[123]);
			tabIndexes.put(stringTable[173], tabCounter++);
		}
		tabs.addTab(stringTable[195], null, resultsPanel, stringTable[128]);
		tabIndexes.put(stringTable[195], tabCounter++);
		if(FeatureFlags.isAdvanced()) {
			tabs.addTab(stringTable[134], null, extraPanel, stringTable[19]);
			tabIndexes.put(stringTable[35], tabCounter++);
		}
		tabs.addTab(stringTable[66], null, historyPanel, stringTable[36]);
		tabIndexes.put(stringTable[66], tabCounter++);
		tabs.addTab(stringTable[132], null, infoPanel, stringTable[180]);
		tabIndexes.put(stringTable[132], tabCounter++);
		if(FeatureFlags.isAdvanced()) {
			tabs.addTab(stringTable[202], null, notesScrollPane, stringTable[90]);
			tabIndexes.put(stringTable[202], tabCounter++);
		}
		tabs.addTab(stringTable[166], null, textBookingPanel, stringTable[15]);
		tabIndexes.put(stringTable[166], tabCounter++);
		tabs.addChangeListener(new TimelineTabListener(this));
		tabContent.add(tabs, stringTable[47]);

		JPanel contentPanel = tabContent;
		// describeActiveTab runs after the tabs exist; at this point the selected tab is the first
		// one added.
		Messages toggleMessages = new Messages(null, describeActiveTab());
		toggleButton = ButtonFactory.createButton(
				null,
				stringTable[58],
				stringTable[58],
				stringTable[58],
				stringTable[58],
				stringTable[143],
				null,
				new EmptyAction2(this, ""),
				toggleMessages,
				32
		);
		toggleButton.setSelected(false);
		contentPanel.add(toggleButton, stringTable[92]);
		Map<String, String> labelMap = new HashMap<String, String>();
		labelMap.put(stringTable[150], lookupLabel(stringTable[150]));
		labelMap.put(stringTable[125], lookupLabel(stringTable[121]));
		labelMap.put(stringTable[89], lookupLabel(stringTable[38]));
		labelMap.put(stringTable[65], lookupLabel(stringTable[181]));
		labelMap.put(stringTable[37], lookupLabel(stringTable[94]));
		labelMap.put(stringTable[62], lookupLabel(stringTable[62]));
		Map<String, String> classMap = new HashMap<String, String>();
		classMap.put(stringTable[150], lookupPrefix(stringTable[150]));
		classMap.put(stringTable[121], lookupPrefix(stringTable[121]));
		classMap.put(stringTable[38], lookupPrefix(stringTable[38]));
		classMap.put(stringTable[181], lookupPrefix(stringTable[181]));
		classMap.put(stringTable[94], lookupPrefix(stringTable[94]));
		classMap.put(stringTable[62], lookupPrefix(stringTable[62]));
		// Integer division truncates, so about 33,333,334 ns gives a 33 ms poll interval.
		long pollIntervalMillis = frameIntervalNanos / 1_000_000L;
		statusModel = new StatusModel(pollIntervalMillis, labelMap, classMap);
		statusModel.configure(
				getController().getStartDate(),
				getController().getEndDate(),
				getController().getLabelSet()
		);
		statusModel.register(getListPanel());
		statusModel.register(getNotesTable());

		// The configuration builder is registered only when AppContext5 has a current item.
		if(AppContext5.getInstance().getCurrent() != null) {
			ConfigBuilder configBuilder = ConfigBuilder.create();
			statusModel.register(configBuilder);
		}
		statusModel.register(SetEditorDialog.getInstance());

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		// This uses the older add(String, Component) form, where the string is the BorderLayout
		// constraint.
		mainPanel.add(stringTable[93], commandToolBar);
		mainPanel.add(stringTable[78], contentPanel);
		this.setContentPane(mainPanel);

		tabs.getSelectedIndex();

		Dimension mainFrameSize = new Dimension(getWidth(), 4000);

		setPreferredSize(mainFrameSize);
		setFocusable(true);
		requestFocusInWindow();
	}

	final String describeActiveTab() {
		// Only the first matching branch adds the text for the selected tab. The opening and
		// closing parts are added whatever the tab.
		String label = stringTable[3];
		String info = stringTable[59] + stringTable[183];
		if(label != null) {info += stringTable[56] + label + stringTable[141];}
		if(tabIndexes.containsKey(stringTable[29]) &&
				tabs.getSelectedIndex() == tabIndexes.get(stringTable[97])) {
			info += stringTable[154];
			info += stringTable[201];
			info += stringTable[176];
			info += stringTable[167];
			info += stringTable[179];
			info += stringTable[172];
			info += stringTable[2];
			info += stringTable[129];
			info += stringTable[84];
			info += stringTable[172];
			info += stringTable[2];
			info += stringTable[79];
			info += stringTable[177];
			info += stringTable[88];
			info += stringTable[2];
			info += stringTable[139];
			info += stringTable[30];
			info += stringTable[2];
			info += stringTable[187];
			info += stringTable[72];
			info += stringTable[40];
			info += stringTable[2];
		} else if(tabIndexes.containsKey(stringTable[108]) && tabs.getSelectedIndex() == tabIndexes.get(stringTable[202])) {
				info += stringTable[159];
				info += stringTable[172];
				info += stringTable[2];
				info += stringTable[131];
				info += stringTable[184];
				info += stringTable[172];
				info += stringTable[2];
				info += stringTable[46];
				info += stringTable[156];
				info += stringTable[42];
				info += stringTable[2];
				info += stringTable[25];
				info += stringTable[151];
				info += stringTable[2];
		} else if(tabIndexes.containsKey(stringTable[18]) && tabs.getSelectedIndex() == tabIndexes.get(stringTable[43])) {
			info += stringTable[60];
			info += stringTable[96];
			info += stringTable[2];
			info += stringTable[73];
			info += stringTable[101];
			info += stringTable[2];
		} else if(tabIndexes.containsKey(stringTable[7]) && tabs.getSelectedIndex() == tabIndexes.get(stringTable[166])) {
			info += stringTable[203];
			info += stringTable[41];
			info += stringTable[2];
			info += stringTable[115];
			info += stringTable[113];
			info += stringTable[2];
		} else if(tabIndexes.containsKey(stringTable[169]) && tabs.getSelectedIndex() == tabIndexes.get(stringTable[122])) {
			info += stringTable[118];
			info += stringTable[55];
			info += stringTable[2];
		} else if(tabIndexes.containsKey(stringTable[74]) && tabs.getSelectedIndex() == tabIndexes.get(stringTable[147])) {
			info += stringTable[51];
			info += stringTable[49];
			info += stringTable[2];
			info += stringTable[114];
			info += stringTable[175];
			info += stringTable[2];
			info += stringTable[135];
			info += stringTable[13];
			info += stringTable[2];
		} else if(tabIndexes.containsKey(stringTable[196]) && tabs.getSelectedIndex() == tabIndexes.get(stringTable[173])) {
			info += stringTable[149];
			info += stringTable[138];
			info += stringTable[2];
			info += stringTable[144];
			info += stringTable[95];
			info += stringTable[2];
			info += stringTable[48];
			info += stringTable[105];
			info += stringTable[2];
		} else if(tabIndexes.containsKey(stringTable[8]) && tabs.getSelectedIndex() == tabIndexes.get(stringTable[132])) {
			info += stringTable[185];
			info += stringTable[186];
			info += stringTable[2];
			info += stringTable[52];
			info += stringTable[164];
			info += stringTable[2];
			info += stringTable[170];
			info += stringTable[119];
			info += stringTable[2];
			info += stringTable[16];
			info += stringTable[102];
			info += stringTable[2];
			info += stringTable[136];
			info += stringTable[77];
			info += stringTable[2];
		} else if(tabIndexes.containsKey(stringTable[14]) && tabs.getSelectedIndex() == tabIndexes.get(stringTable[66])) {
				info += stringTable[110];
				info += stringTable[190];
				info += stringTable[2];
		} else if(tabIndexes.containsKey(stringTable[50]) && tabs.getSelectedIndex() == tabIndexes.get(stringTable[195])) {
			info += stringTable[33];
			info += stringTable[137];
			info += stringTable[2];
		}
		info += stringTable[111];
		return info + stringTable[82];
	}

	private JToolBar createToolBar() {
		// Buttons appear in the order they are added. Always-on-top, the disabled button, open,
		// save and about are always there; the rest depend on the feature flags.
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		MainFrame7 frame = this;

		Messages alwaysOnTopMessages = new Messages(stringTable[22]);
		alwaysOnTopToggle = ButtonFactory.createToggleButton(
				null,
				stringTable[117],
				stringTable[145],
				stringTable[188],
				stringTable[163],
				stringTable[192],
				null,
				new AlwaysOnTopAction4(this, "", frame),
				alwaysOnTopMessages,
				32
		);

		// The toggle starts in step with the frame's current always-on-top state.
		alwaysOnTopToggle.setSelected(frame.isAlwaysOnTop());
		toolBar.add(alwaysOnTopToggle);
		JButton button = ButtonFactory.createButton(
				
				Messages.DEFAULT_GROUP, "", "", "", "", "", "", null, null, 32
		);
		button.setEnabled(false);
		toolBar.add(button);
		if(FeatureFlags.isStandard()) {
			String buttonLabel = lookupLabel(stringTable[103]);
			String classPrefix = lookupPrefix(stringTable[67]);
			Messages messages = new Messages(stringTable[157]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new SearchAction(this, "", frame),
							messages,
							32
					)
			);
		}
		if(!FeatureFlags.isBasic()) {
			String buttonLabel = lookupLabel(stringTable[54]);
			String classPrefix = lookupPrefix(stringTable[39]);
			Messages messages = new Messages(stringTable[124]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new TimelineLoadAction(this, "", frame),
							messages,
							32
					)
			);
		}
		if(FeatureFlags.isStandard()) {
			String buttonLabel = lookupLabel(stringTable[80]);
			String classPrefix = lookupPrefix(stringTable[10]);
			Messages messages = new Messages(stringTable[32]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new SaveEntriesAction(this, "", frame),
							messages,
							32
					)
			);
		}
		if(FeatureFlags.isStandard()) {
			String buttonLabel = lookupLabel(stringTable[83]);
			String classPrefix = lookupPrefix(stringTable[63]);
			Messages messages = new Messages(stringTable[205]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new TimelineExportAction(this, "", frame),
							messages,
							32
					)
			);
		}
		if(!FeatureFlags.isBasic()) {
			String buttonLabel = lookupLabel(stringTable[161]);
			String classPrefix = lookupPrefix(stringTable[64]);
			Messages messages = new Messages(stringTable[91]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new ExportAction2(this, "", frame),
							messages,
							32
					)
			);
		}
		if(FeatureFlags.isStandard()) {
			String buttonLabel = lookupLabel(stringTable[204]);
			String classPrefix = lookupPrefix(stringTable[62]);
			Messages messages = new Messages(stringTable[148]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new ShowPanelsAction(this, ""),
							messages,
							32
					)
			);
			buttonLabel = lookupLabel(stringTable[11]);
			classPrefix = lookupPrefix(stringTable[158]);
			messages = new Messages(stringTable[5]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new ExportAction(this, "", frame),
							messages,
							32
					)
			);
		}
		if(FeatureFlags.isAdvanced()) {
			String buttonLabel = lookupLabel(stringTable[158]);
			String classPrefix = lookupPrefix(stringTable[158]);
			Messages messages = new Messages(stringTable[21]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new RefreshAction(this, "", frame),
							messages,
							32
					)
			);
			buttonLabel = lookupLabel(stringTable[158]);
			classPrefix = lookupPrefix(stringTable[158]);
			messages = new Messages(stringTable[17]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new ResetAction(this, "", frame),
							messages,
							32
					)
			);
		}
		String buttonLabel = lookupLabel(stringTable[6]);
		String classPrefix = lookupPrefix(stringTable[69]);
		Messages messages = new Messages(stringTable[152]);
		toolBar.add(
				ButtonFactory.createButton(
						
						Messages.DEFAULT_GROUP,
						buttonLabel,
						buttonLabel,
						buttonLabel,
						buttonLabel,
						classPrefix,
						null,
						new OpenAction(this, ""),
						messages,
						32
				)
		);
		buttonLabel = lookupLabel(stringTable[31]);
		classPrefix = lookupPrefix(stringTable[146]);
		messages = new Messages(stringTable[199]);
		toolBar.add(
				ButtonFactory.createButton(
						
						Messages.DEFAULT_GROUP,
						buttonLabel,
						buttonLabel,
						buttonLabel,
						buttonLabel,
						classPrefix,
						null,
						new SaveAction(this, ""),
						messages,
						32
				)
		);
		if(!FeatureFlags.isBasic()) {
			buttonLabel = lookupLabel(stringTable[98]);
			classPrefix = lookupPrefix(stringTable[87]);
			messages = new Messages(stringTable[106]);
			toolBar.add(
					ButtonFactory.createButton(
							
							Messages.DEFAULT_GROUP,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							buttonLabel,
							classPrefix,
							null,
							new FrameCloseAction(this, "", frame),
							messages,
							32
					)
			);
		}

		buttonLabel = lookupLabel(stringTable[197]);
		classPrefix = lookupPrefix(stringTable[150]);
		messages = new Messages(stringTable[200]);
		toolBar.add(
				ButtonFactory.createButton(
						
						Messages.DEFAULT_GROUP,
						buttonLabel,
						buttonLabel,
						buttonLabel,
						buttonLabel,
						classPrefix,
						null,
						new AboutAction(this, ""),
						messages,
						32
				)
		);
		return toolBar;
	}

	private static JButton createToolButton(String iconPath, String name, ActionListener listener) {
		// The first argument becomes the button's text, not an icon.
		JButton button = new JButton(iconPath);
		button.setToolTipText(name);
		button.addActionListener(listener);
		return button;
	}

	private boolean updateSetting(String key) {
		boolean result = controller.applySetting(key);

		// The relayout is skipped until the timeline view has been built.
		if(listPanel != null) {
			controller.applyLayout(
					TimelineView.gridTop,
					TimelineView.gridBottom,
					TimelineView.headerWidth,
					TimelineView.rowPadding,
					TimelineView.rowHeight,
					TimelineView.textOffset
			);
		}
		return result;
	}

	public boolean loadFile(@ParamMemberTarget ActionCommand command) {
		String dir = command.getPathHint();
		// The file is a fixed name inside the directory that the command names.
		Path file = Paths.get(dir, new String[] { stringTable[75] });
		File f = file.toFile();
		// A missing file is only logged at debug level and returns false.
		if (!f.exists()) {
			Log.logger.debug(stringTable[130] + f.getAbsolutePath());
			return false;
		}
		try (FileInputStream io = new FileInputStream(file.toFile())) {
			ByteSource source = new ByteSource(io);
			// Without a timeline view nothing is loaded, yet true is still returned. The return
			// value only says that opening and reading raised no exception; whether the controller
			// accepted the data is left in loaded.
			if (listPanel != null) {
				NotificationButton2 button = NotificationButton2.getInstance();
				button.showItemPopup(
						button.createItem(
								new Object[]{stringTable[99]})
				);
				loaded = controller.load(source, null, command.getMode());
				this.controller.applyLayout(
						TimelineView.gridTop,
						TimelineView.gridBottom,
						TimelineView.headerWidth,
						TimelineView.rowPadding,
						TimelineView.rowHeight,
						TimelineView.textOffset
				);
			}
		} catch (Exception ex) {
			// Any failure while loading is logged as an error and returns false.
			String trace = Log.stackTraceOf(ex);
			Log.logger.error(stringTable[45] + trace);
			return false;
		}
		return true;
	}

	@Override
	public void onItemsLoaded(ChangeEvent2 event) {
		Calendar cal = controller.getCalendar();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Copies the controller's date and time to the second into the focus date. Calendar.set
		// leaves the focus date's milliseconds as they were.
		listPanel.getFocusDate().set(year, month, day, hour, minute, second);
		int listHeight = listPanel.getPreferredHeight();
		Dimension focusListSize = new Dimension(getWidth(), listHeight);
		final JScrollBar vertScroll = scrollPane.getVerticalScrollBar();
		vertScroll.setUnitIncrement(scrollIncrement);
		listPanel.setPreferredSize(focusListSize);
		// The timeline takes its new preferred height at the current frame width, and is
		// revalidated so the scroll pane picks it up.
		listPanel.revalidate();
	}

	/**
	 * The frame does nothing for the events below; only onItemsLoaded, onEventL and onPageUpdated
	 * act.
	 */
	@Override
	public void onEventC(ChangeEvent2 event) {

	}

	@Override
	public void onEventD(ChangeEvent2 event) {

	}

	@Override
	public void onNodesReloaded(ChangeEvent2 event) {

	}

	@Override
	public void onNodeSelected(ChangeEvent2 event) {

	}

	@Override
	public void onItemsReplaced(ChangeEvent2 event) {

	}

	@Override
	public void onEventI(ChangeEvent2 event) {

	}

	@Override
	public void onEventJ(ChangeEvent2 event) {

	}

	@Override
	public void onEventL(ChangeEvent2 event) {
		Calendar cal = controller.getCalendar();
		// A controller without a calendar focuses the timeline on the current time.
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		listPanel.getFocusDate().set(year, month, day, hour, minute, second);
		int listHeight = listPanel.getPreferredHeight();
		Dimension focusListSize = new Dimension(getWidth(), listHeight);
		final JScrollBar vertScroll = scrollPane.getVerticalScrollBar();
		vertScroll.setUnitIncrement(scrollIncrement);
		listPanel.setPreferredSize(focusListSize);
		listPanel.revalidate();
	}

	@Override
	public void onEventF(ChangeEvent2 event) {

	}

	@Override
	public void onEventG(ChangeEvent2 event) {

	}

	@Override
	public void onEventH(ChangeEvent2 event) {

	}

	@Override
	public void onEventM(ChangeEvent2 event) {

	}

	@Override
	public void onEventN(ChangeEvent2 event) {

	}

	@Override
	public void onEventO(ChangeEvent2 event) {

	}

	@Override
	public void onEventK(ChangeEvent2 event) {

	}

	@Override
	public void onEventE(ChangeEvent2 event) {

	}

	@Override
	public void onEventP(ChangeEvent2 event) {

	}

	@Override
	public void onEventQ(ChangeEvent2 event) {

	}

	@Override
	public void onEventR(ChangeEvent2 event) {

	}

	@Override
	public void onNodeAdded(ChangeEvent2 event) {

	}

	@Override
	public void onNodeChanged(ChangeEvent2 event) {

	}

	@Override
	public void onNodeRemoved(ChangeEvent2 event) {

	}

	@Override
	public void onStarted(HoverEvent event) {

	}

	@Override
	public void onFinished(HoverEvent event) {

	}

	@Override
	public void onPageAdded(NodeEvent event) {

	}

	@Override
	public void onError(ViewEvent2 event) {

	}

	@Override
	public void onPageUpdated(NodeEvent event) {
		// Events that carry no command are ignored. A value of another type under that key throws
		// ClassCastException.
		ActionCommand command = (ActionCommand) event.getData().get(stringTable[104]);
		if (command == null) return;
		loadFile(command);
	}

	@Override
	public void onPageRemoved(NodeEvent event) {

	}

	public static void saveItem(Document2 item) {
		// Without a context nothing happens. Change is tested first, so an item that is both kinds
		// takes that path.
		AppContext3 context = AppContext3.getInstance();
		if (context == null) return;
		if (item instanceof Change) {
			// A Change becomes the active tool even when there is no current item to apply it to.
			context.setActive((ActiveTool) item);
			if (context.getCurrent() == null) return;
			context.apply((Change)item, context.getCurrent(), null);
		} else if (item instanceof AudioContent) {
			if (context.getCurrent() == null) return;
			// Items of any other type are ignored.
			context.apply((AudioContent)item, context.getCurrent(), null);
		}
	}
}
