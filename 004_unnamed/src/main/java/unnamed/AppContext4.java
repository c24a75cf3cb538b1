package unnamed;

import app.fetch.AbstractPage;
import geometry.Matrix2;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.prefs.Preferences;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import org.w3c.dom.Node;

public class AppContext4 extends App implements Config2 {
	public static boolean debugMode;
	public static boolean scanAvailable;
	public static boolean uhdAvailable;
	public static boolean autoActivate;
	public static java.util.Set<Integer> allowedTypes;
	public static boolean smoothingEnabled;
	public static boolean fogEnabled;
	public static boolean shadowsEnabled;
	public static boolean bloomEnabled;
	public static boolean antialiasingEnabled;
	public static boolean motionBlurEnabled;
	public static boolean depthOfFieldEnabled;
	public static boolean hdrEnabled;
	public static boolean cullingEnabled;
	public static boolean soundEnabled;
	public static boolean invertMouse;
	public static boolean autoSaveEnabled;
	public static boolean cameraShakeEnabled;
	public static boolean tooltipsEnabled;
	public static boolean showFps;
	public static boolean showGrid;
	public static boolean showMinimap;
	public static boolean lightingEnabled;
	public static boolean reverseAxis;
	public static boolean trailsEnabled;
	public static boolean particlesEnabled;
	public static AppContext4 DEFAULTS;
	public Account account;
	private ItemStore documentStore;
	public NodeFactory nodeFactory;
	public PropertyBag properties;
	public static AppContext4 instance;
	public static AppContext4 windowManager;
	public JFrame frame;
	public boolean embedded;
	public AppSettings2 settings;
	public Toolkit2 toolkit;
	public Node reportNode;
	public EntryTreeModel treeModel;
	public static Workspace2 workspace;
	public Object appVersion;
	public Object exportConfig;
	public BaseWatcher exporter;
	public RepositoryHandle repository;
	public RepositoryHandle repositoryHandle;
	public double offsetRatio;
	public int brushSize;
	public boolean smooth;
	public int presetFlow;
	public int hardness;
	public int spacing;
	public Object flow;
	public static Object current;
	public boolean uhdLicense;
	public List<EntryCallback> sequences;
	public Object owner;
	public HandleBase handleBase;
	/**
	 * One dispatcher for the whole application: a key handler added through any context is seen by
	 * all of them, and removing it through any context removes it for all.
	 */
	public static final KeyDispatcher keyDispatcher = new KeyDispatcher();
	public ListItem defaultFormat;
	public double ratio;
	public double scale;
	public boolean flag;
	public Object initialRadius;
	public int depth;
	public int size;
	public Object radius;
	public static Page selectedItemStatic;
	public Object allViews;
	public Preferences prefs;
	public static JFrame mainWindow;
	public WalkView walkView;
	public SceneTreeTable sceneTree;
	public Component mainComponent;
	public static AppContext4 active;
	// the 3D view a viewer dialog registers (its SidePanel)
	public ComponentHost<?> viewer;
	public ItemTablePanel itemManager;
	public ProjectDocument project;
	public AppContext5 remoteHandler;
	public Object itemStore;
	public EventDispatcher changeNotifier;
	public static AppContext4 context;
	public String name;
	public Object tree;
	public static Object bounds;
	public ProgressPanel progressPanel;
	public java.nio.file.Path resourcePath;
	// the scan context the location panels work on
	public static Context activeProject;
	public Object ui;
	public boolean helpAvailable;
	// the loaded point-cloud data set
	public PointCloudDocument document;
	public Object documents;
	public static AppContext4 dispatcher;
	public boolean ready;
	public Object workspaceManager;
	public Object downloadManager;
	public Workspace2 imageState;
	public Object source;
	public static AppContext4 controller;
	public Path filePath;
	public Window ownerWindow;
	public static AppContext4 app;
	public Object columnConfig;
	public AppServices services;
	public String version;
	public static AppContext4 modalManager;
	public ProjectDocument projectDocument;
	public Object dataDirectory;
	public static AppContext4 defaultValue;
	public Object activeBackendId;
	public Account sessionAccount;
	public HtmlNodeView root;
	public boolean readOnly;
	public Object view;
	public SettingsStore store;
	public Object detailLevel;
	public HtmlPageView activeView;
	public static ActionManager actionManager;
	public DirectoryScanner scanner;
	public DataTable table;
	public Object tableData;
	public String[] fieldNames;
	public static String state;
	public Object label;
	public Object validationService;
	public boolean restricted;
	public SubscriptionPanel optionStore;
	public boolean walkingMode;
	public boolean pending;
	public Object tableSettings;
	public String[] filterItems;
	public Config config;
	public FrameModel mainContext;
	public boolean viewerOnly;
	public Object cameraProvider;
	public Object window;
	public FileChangeProcessor fileChangeProcessor;
	public FileChangeProcessor processor;
	public Object entries;
	public boolean wireframe;
	/**
	 * Final, so it is the same lifecycle object for the context's whole life; initialize moves it
	 * to INITIALIZED.
	 */
	public final ContextLifecycle lifecycle = new ContextLifecycle();
	public boolean gridAvailable;
	public int zoomSpeed;
	public boolean zoomInverted;
	public int zoomSpeed3d;
	public boolean zoomInverted3d;

	public AppContext4() {
		// The newest context becomes the one that current, getInstance and the other static
		// lookups return. Older contexts stay in the list that forEachContext walks, because
		// nothing here removes them.
		instance = this;
		contexts.add(this);
	}

	// the listeners told of command contexts (nothing hands one on yet)
	private final List<ActionContextListener> commandListeners = new CopyOnWriteArrayList<>();

	public void addCommandListener(ActionContextListener listener) {
		// A listener added twice is kept once, so a single removeCommandListener call takes it out
		// fully.
		if (!commandListeners.contains(listener))
			commandListeners.add(listener);
	}

	public void removeCommandListener(ActionContextListener listener) {
		commandListeners.remove(listener);
	}

	public void addKeyFilter(KeyFilter2 keyFilter2) {
	}

	public void addKeyFilter(Refreshable refreshable) {
	}

	public void addKeyFilter(TextDisplayDialog textDisplayDialog) {
	}

	public void addKeyHandler(KeyHandler handler) {
		keyDispatcher.register(handler);
	}

	// the listeners the views and dialogs register with the application (of several kinds)
	private final List<Object> listeners = new CopyOnWriteArrayList<>();

	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public Object addRenderHook(RowEditorDialog rowEditorDialog) {
		return null;
	}

	public void applyProperty(double d, boolean flag) {
	}

	public Object applySettings(Item2 callback, Object value, boolean flag, boolean flag2) {
		return null;
	}

	public Object applyZoom(double d, boolean flag) {
		return null;
	}

	public Object asTreeModel() {
		return null;
	}

	public void attach(ScanDialog scanDialog) {
	}

	public Object bq() {
		return null;
	}

	public static Matrix2 buildTransform(AppContext4 appContext4, boolean flag) {
		return null;
	}

	// tells its listeners when the context stops being busy
	private final RunnableNotifier busyNotifier = new RunnableNotifier();

	public RunnableNotifier busyNotifier() {
		return busyNotifier;
	}

	public AbstractPage createPage(ThumbnailGenerator thumbnailGenerator, boolean flag) {
		return null;
	}

	public static AppContext4 current() {
		return instance;
	}

	public void detach(ScanDialog scanDialog) {
	}

	/**
	 * Every command entry point here ends in execute: dispatch, sendCommand, executeCommand,
	 * propagate, fireEvent, and register with a type. So canExecute can refuse each of them.
	 */
	public void dispatch(CommandType commandType, Object value) {
		execute(commandType, value);
	}

	public void sendCommand(CommandType commandType, Object value) {
		dispatch(commandType, value);
	}

	// runs a command when canExecute does not refuse it; the answer of canExecute is returned (false when refused)
	public Object execute(CommandType commandType, Object value) {
		// canExecute may answer with any object, and only Boolean.FALSE refuses. Null or any other
		// answer lets the command run and is handed back unchanged.
		Object allowed = canExecute(commandType, value);
		if (Boolean.FALSE.equals(allowed))
			return allowed;
		onCommand(commandType, value);
		return allowed;
	}

	public void dispatch(PropertyBag propertyBag) {
	}

	private final DockManager docking = new DockManager();

	public DockManager docking() {
		return docking;
	}

	public DockManager getPanelManager() {
		return docking;
	}

	public void edit() {
	}

	public Object executeCommand(CommandType commandType, Object value) {
		return execute(commandType, value);
	}

	public String exportSettings() {
		return null;
	}

	public static Optional<AppContext4> findInstance() {
		return Optional.ofNullable(instance);
	}

	public static <R> R query(Function<AppContext4, R> getter, R fallback) {
		// Without a context the getter is not called at all. With one, its result is returned as
		// it is, even when null, and the fallback is not used.
		return instance == null ? fallback : getter.apply(instance);
	}

	public static <R> R withInstance(Function<AppContext4, R> getter, R fallback) {
		return query(getter, fallback);
	}

	public static void use(Consumer<AppContext4> action) {
		// Without a context the action is dropped without notice.
		if (instance != null)
			action.accept(instance);
	}

	// the text field being typed in, if any: the key shortcuts leave its keys to it
	private Component typingField;

	public void onFocusGained(Component field) {
		// The field that gained focus last replaces any earlier one.
		typingField = field;
	}

	public void onFocusLost(Component field) {
		// Only the field on record is cleared, so a late focus loss of an older field leaves the
		// newer one in place.
		if (typingField == field)
			typingField = null;
	}

	public void fieldFocusGained() {
		// The focus owner may be null, which leaves no field on record.
		onFocusGained(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
	}

	public void fieldFocusLost() {
		typingField = null;
	}

	boolean isTyping(KeyEvent e) {
		// Only keys from that exact component count as typing; keys from any other component still
		// reach the shortcuts.
		return typingField != null && e.getComponent() == typingField;
	}

	public void fireEvent(CommandType commandType, PovPanel povPanel) {
		execute(commandType, povPanel);
	}

	public void flush() {
	}

	// every context made so far, each open window's own
	private static final List<AppContext4> contexts = new CopyOnWriteArrayList<>();
	/**
	 * Views, panels and scenes of this context; register keeps each one at most once, judged by
	 * equals.
	 */
	private final List<Object> registered = new CopyOnWriteArrayList<>();
	private Cursor3D cursor3D;

	public static void forEachContext(Consumer<AppContext4> consumer) {
		contexts.forEach(consumer);
	}

	public static void forEachInstance(Consumer<AppContext4> consumer) {
		forEachContext(consumer);
	}

	// the path as the path field of a chooser shows it
	public String formatPath(Path path) {
		// A null path shows as an empty field rather than the text "null".
		return path == null ? "" : path.toString();
	}

	public Item1 get(AppContext4 appContext4) {
		return null;
	}

	public Account getAccount() {
		return account;
	}

	// the context runs the options' actions itself: busy from begin to end, and its listeners told at the end (as
	// onEventDone tells them)
	// a value read from the current context; the fallback while there is none
	public static <T> T get(java.util.function.Function<AppContext4, T> getter, T fallback) {
		// Same rule as getValue and query: the getter runs only while there is a context.
		AppContext4 context = getInstance();
		return context != null ? getter.apply(context) : fallback;
	}

	// whether the advanced options are shown (GUESS: a kept flag, off unless set)
	public boolean advanced;

	public boolean isAdvanced() {
		return advanced;
	}

	// the handler of the application's remote calls: the application's context (GUESS: the one AppContext)
	public AppContext getHandler() {
		return AppContext.getInstance();
	}

	// the editor's selection: the application's (AppContext3's), none when it is no selection of items (GUESS)
	public Selection getSelection() {
		return AppContext3.getInstance().getSelection();
	}

	// keeps a copy of the camera the views share (002 SelectionManager.saveCamera; as 001 AppContext5.getMainCamera, the
	// views' camera is that one — GUESS: the view itself is not read)
	public void saveView(ComponentHost<?> view) {
		SelectionManager.getInstance().saveCamera();
	}

	// the application's file chooser, made on first use
	private ConfiguredFileChooser chooser;

	public ConfiguredFileChooser getChooser() {
		// Made once; every later call returns the same chooser.
		if (chooser == null)
			chooser = new ConfiguredFileChooser();
		return chooser;
	}

	public AppContext4 getActionHandler() {
		return this;
	}

	public void begin(Options options) {
		// Busy is a single flag, not a count. With nested begin and end pairs, the first end
		// clears it and fires the notifier.
		busy = true;
	}

	public void end(Options options) {
		busy = false;
		busyNotifier.fire();
	}

	public static ActionManager getActionManager() {
		return actionManager;
	}

	public static AppContext4 getActive() {
		return active;
	}

	public Object getActiveBackendId() {
		return activeBackendId;
	}

	public static Context getActiveProject() {
		return activeProject;
	}

	public HtmlPageView getActiveView() {
		return activeView;
	}

	// GUESS: the view the exported pages are shown in is the context's page view, refreshed after an export
	public HtmlNodeView getAdminUI() {
		return root;
	}

	// the registered views
	public List<ComponentHost<?>> getAllViews() {
		// A new list on each call, in registration order; changing it does not change what is
		// registered.
		List<ComponentHost<?>> views = new ArrayList<>();
		// False, so collecting the views does not repaint them.
		forEachView(views::add, false);
		return views;
	}

	public static AppContext4 getApp() {
		return app;
	}

	// the application's version (the one AppContext2 reports) unless one is set here
	public String getAppVersion() {
		// A value set here wins and is shown through its toString; otherwise the application's
		// version is used.
		return appVersion != null ? appVersion.toString() : AppContext2.getInstance().getAppVersion();
	}

	public Object getBackend(Object value) {
		return null;
	}

	// the context's document bindings: its item store
	public ItemStore getBindings() {
		// getBindings, getItemStore, getTree and getItems all reach this same store.
		return getPageSession();
	}

	public static Object getBounds() {
		return bounds;
	}

	public int getBrushSize() {
		return brushSize;
	}

	public Object getCameraProvider() {
		return cameraProvider;
	}

	// the dispatcher the context's changes go out through, made on first use
	public EventDispatcher getChangeNotifier() {
		if (changeNotifier == null)
			changeNotifier = new EventDispatcher(false, null);
		return changeNotifier;
	}

	public Object getColumnConfig() {
		return columnConfig;
	}

	public Config getConfig() {
		return config;
	}

	public List<AppContext4> getContexts() {
		// The shared list itself, not a copy: whatever a caller adds or removes changes it for
		// every context.
		return contexts;
	}

	private static int currentIndex;

	public static int currentIndex() {
		return currentIndex;
	}

	public static AppContext4 getController() {
		return controller;
	}

	public static Object getCurrent() {
		return current;
	}

	// the application's data folder
	public String getDataDirectory() {
		return AppContext2.getInstance().getDataDir().toString();
	}

	public static AppContext4 getDefault() {
		return defaultValue;
	}

	public ListItem getDefaultFormat() {
		return defaultFormat;
	}

	public int getDepth() {
		return depth;
	}

	public Object getDetailLevel() {
		return detailLevel;
	}

	public static AppContext4 getDispatcher() {
		return dispatcher;
	}

	public PointCloudDocument getDocument() {
		return document;
	}

	// the context's documents: its project model (as getModel)
	public NodeFactory getDocuments() {
		return getModel();
	}

	// the project the editors work on: the current one
	public Project2 getEditorContext() {
		return AppContext3.getProject();
	}

	public Object getEntries() {
		return entries;
	}

	public Object getExportConfig() {
		return exportConfig;
	}

	public BaseWatcher getExporter() {
		return exporter;
	}

	public String[] getFieldNames() {
		return fieldNames;
	}

	public FileChangeProcessor getFileChangeProcessor() {
		return fileChangeProcessor;
	}

	public Path getFilePath() {
		return filePath;
	}

	public String[] getFilterItems() {
		return filterItems;
	}

	public Object getFlow() {
		return flow;
	}

	// the context's folder: the application's data folder (GUESS: the flag is not read)
	public Path getFolder(boolean flag) {
		return AppContext2.getInstance().getDataDir();
	}

	public HandleBase getHandleBase() {
		return handleBase;
	}

	public int getHardness() {
		return hardness;
	}

	public Dimension getImageSize(Path path) {
		return null;
	}

	public Workspace2 getImageState() {
		return imageState;
	}

	public Object getInitialRadius() {
		return initialRadius;
	}

	public static AppContext4 getInstance() {
		return instance;
	}

	public ItemTablePanel getItemManager() {
		return itemManager;
	}

	public ItemTablePanel getItemTablePanel() {
		return itemManager;
	}

	// the context's item store (as getTree)
	public ItemStore getItemStore() {
		return getPageSession();
	}

	// the items filed in the context's store (GUESS: the flag, all or only the shown ones, is not read)
	public List<Item4> getItems(boolean flag) {
		// Returns the child list of the store's root item itself, not a copy. The store is made
		// first when there is none.
		return getPageSession().getRoot().getItem().getChildren();
	}

	public static KeyDispatcher getKeyDispatcher() {
		return keyDispatcher;
	}

	public Object getLabel() {
		return label;
	}

	public void addLabel(TextLabel textLabel) {
		label = textLabel;
	}

	public void removeLabel(TextLabel textLabel) {
		// Only the label on record is cleared, so removing an older label leaves a newer one in
		// place.
		if (label == textLabel) {
			label = null;
		}
	}

	// GUESS: the catalog library is the context itself, its catalogs those of its scene (SceneIndex.current)
	public AppContext4 getLibrary() {
		return this;
	}

	public List<Catalog> getCatalogs() {
		return SceneIndex.current();
	}

	public ContextLifecycle getLifecycle() {
		return lifecycle;
	}

	// the configuration's page account holds its locators
	public PageAccount getLocatorTable() {
		return getPageAccount();
	}

	public Component getMainComponent() {
		return mainComponent;
	}

	public FrameModel getMainContext() {
		return mainContext;
	}

	// the main window (the import dialog sets its cursor)
	public JFrame getMainView() {
		return getMainFrame();
	}

	// the application whose frame is the main window
	public static AppContext4 getMainWindow() {
		return instance;
	}

	public static AppContext4 getModalManager() {
		return modalManager;
	}

	public String getName() {
		return name;
	}

	// the file name an export of this context is offered under: the context's name (GUESS, as MainWindow10 offers the project's)
	public String getFileName() {
		return name;
	}

	// the item tree of the context's project, made on first use
	public NodeFactory getNodeFactory() {
		if (nodeFactory == null) {
			// The tree takes the name the context has at this first call; a later name change does
			// not rename it.
			nodeFactory = new NodeFactory(0, name);
		}
		return nodeFactory;
	}

	public double getOffsetRatio() {
		return offsetRatio;
	}

	// whether projects saved under a new name start locked; a setting nothing sets yet: off (GUESS)
	private boolean lockByDefault;

	public boolean isLockByDefault() {
		return lockByDefault;
	}

	// whether projects export on their own; a setting nothing sets yet: off
	private boolean autoExport;

	public boolean isAutoExport() {
		return autoExport;
	}

	// the getter applied to the current context, else the fallback
	public static <T> T getValue(Function<AppContext4, T> getter, T fallback) {
		return instance != null ? getter.apply(instance) : fallback;
	}

	public SubscriptionPanel getOptionStore() {
		if( optionStore == null ) {
			// The application is asked again on each call until it answers with a store; after
			// that the answer is kept.
			optionStore = AppContext5.getInstance().getStore();
		}
		return optionStore;
	}

	public Object getOwner() {
		return owner;
	}

	// the map viewer registered with this context, or null when none is
	public ScenePane getMapViewer() {
		// When several map viewers are registered, the first one registered is returned.
		for (Object o : registered)
			if (o instanceof ScenePane viewer)
				return viewer;
		return null;
	}

	// the two interaction modes the POV panel shows its location indicator in (as 002 AppContext2.isPrimaryMode /
	// isSecondaryMode): the map viewer open, the edit mode on
	public boolean isSelecting() {
		ScenePane<?> viewer = getMapViewer();
		// A registered viewer that is not open does not count.
		return viewer != null && viewer.isOpen();
	}

	public boolean isMeasuring() {
		return AppContext3.getInstance().isEditMode();
	}

	// keeps the scene of a view shown in this context among the registered
	public void registerScene(org.jogamp.java3d.VirtualUniverse scene) {
		register(scene);
	}

	// the zoom panel registered with this context, or null when none is
	public ZoomControlPanel getZoomPanel() {
		for (Object o : registered)
			if (o instanceof ZoomControlPanel panel)
				return panel;
		return null;
	}

	// the 3D cursor of this context, made on first use
	public synchronized Cursor3D getCursor3D() {
		// Synchronized, so two threads asking at once still get one cursor between them.
		if (cursor3D == null)
			cursor3D = new Cursor3D(this);
		return cursor3D;
	}

	public Window getOwnerWindow() {
		return ownerWindow;
	}

	// the context's item store (its documents' items and their bindings), made on first use
	public ItemStore getPageSession() {
		if (documentStore == null)
			documentStore = new ItemStore();
		return documentStore;
	}

	public Preferences getPrefs() {
		if (prefs == null) {
			// The node is shared by every class in this package, so keys written here and
			// elsewhere in the package meet in one place.
			prefs = Preferences.userNodeForPackage(AppContext4.class);
		}
		return prefs;
	}

	public int getPresetFlow() {
		return presetFlow;
	}

	public FileChangeProcessor getProcessor() {
		return processor;
	}

	public ProgressPanel getProgressPanel() {
		return progressPanel;
	}

	public ProjectDocument getProject() {
		return project;
	}

	public ProjectDocument getProjectDocument() {
		return projectDocument;
	}

	public PropertyBag getProperties() {
		return properties;
	}

	public Object getRadius() {
		return radius;
	}

	public double getRatio() {
		return ratio;
	}

	public AppContext5 getRemoteHandler() {
		return remoteHandler;
	}

	public Node getReportNode() {
		return reportNode;
	}

	public RepositoryHandle getRepository() {
		return repository;
	}

	public RepositoryHandle getRepositoryHandle() {
		return repositoryHandle;
	}

	public java.nio.file.Path getResourcePath() {
		return resourcePath;
	}

	public HtmlNodeView getRoot() {
		return root;
	}

	public double getScale() {
		return scale;
	}

	public DirectoryScanner getScanner() {
		return scanner;
	}

	public SceneTreeTable getSceneTree() {
		return sceneTree;
	}

	public SceneTreeTable getSceneTable() {
		return sceneTree;
	}

	// the filter options of the context's scene (its filter items)
	public String[] getScene() {
		return getFilterItems();
	}

	public static Page getSelectedItemStatic() {
		return selectedItemStatic;
	}

	public List<EntryCallback> getSequences() {
		return sequences;
	}

	public void addSequence(EntryCallback sequence) {
		// The list is made on the first add; getSequences returns null until then.
		if (sequences == null)
			sequences = new ArrayList<>();
		sequences.add(sequence);
	}

	// an edited sequence takes the place of the one it replaces; a new one is added
	public void updateSequence(EntryCallback sequence) {
		// Found by equals: the first sequence equal to the given one is replaced in place, so it
		// keeps its position in the list.
		if (sequences != null && sequences.contains(sequence))
			sequences.set(sequences.indexOf(sequence), sequence);
		else
			addSequence(sequence);
	}

	// the project's services, made on first use (GUESS: no context of the kind AppServices records changes with)
	public AppServices getServices() {
		if (services == null)
			services = new AppServices(null);
		return services;
	}

	public int getSize() {
		return size;
	}

	public Object getSource() {
		return source;
	}

	public int getSpacing() {
		return spacing;
	}

	public static String getState() {
		return state;
	}

	public SettingsStore getStore() {
		return store;
	}

	public DataTable getTable() {
		return table;
	}

	public Object getTableData() {
		return tableData;
	}

	public Object getTableSettings() {
		return tableSettings;
	}

	public Toolkit2 getToolkit() {
		return toolkit;
	}

	// the context's scene tree: its item store, which files the groups and items an import makes
	public ItemStore getTree() {
		return getPageSession();
	}

	// the project's tree (its toolbar's CSV export): an empty tree while no document is open
	public EntryTreeModel getTreeModel() {
		if (treeModel == null)
			treeModel = new EntryTreeModel(null, null);
		return treeModel;
	}

	public String getVersion() {
		return version;
	}

	// the configuration's identity is the application's name, normalized for file names when asked
	@Override
	public String getIdentifier(boolean normalized) {
		return normalized ? AppContext.normalize(getName()) : getName();
	}

	public ContextWindow getView() {
		// getMainFrame is passed as a reference, not called here; the frame is read whenever the
		// window asks for it.
		return new ContextWindow(this::getMainFrame);
	}

	public String getViewTransform(boolean flag) {
		return null;
	}

	public ComponentHost<?> getViewer() {
		return viewer;
	}

	// the registered views of that mode
	public List<ComponentHost<?>> getViews(ViewMode2 viewMode2) {
		List<ComponentHost<?>> views = new ArrayList<>();
		forEachView(view -> {
			// A view whose mode is null matches only a null mode.
			if (view.getViewMode() == viewMode2)
				views.add(view);
		}, false);
		return views;
	}

	public WalkView getWalkView() {
		return walkView;
	}

	public Object getWindow() {
		return window;
	}

	public static AppContext4 getWindowManager() {
		return windowManager;
	}

	public static Workspace2 getWorkspace() {
		return workspace;
	}

	public boolean hasPending() {
		return pending;
	}

	public boolean hasUhdLicense() {
		return uhdLicense;
	}

	public boolean isLicensed() {
		return false;
	}

	public boolean isUhd() {
		return uhdAvailable;
	}

	public boolean canSave() {
		// A read-only context never saves, and neither does one without a project.
		return project != null && !readOnly;
	}

	public Object importFiles(List<File> list) {
		return null;
	}

	public Object importSettings(String text, boolean flag) {
		return null;
	}

	public static AppContext4 importer() {
		return instance;
	}

	public static AppContext4 instance() {
		return instance;
	}

	// whether a 3D view is open
	public boolean is3dViewEnabled() {
		// Only views registered with this context are counted, so a 3D view that is not registered
		// does not count.
		return !getViews(ViewMode2.VIEW3D).isEmpty();
	}

	// whether the scene view is docked (as the tool bar's dock toggle shows it: the first dockable has a dock parent)
	public boolean getViewState() {
		// The emptiness test comes first, so getDockable(0) is only asked for when there is a
		// dockable.
		return !CollectionUtils.isEmpty(Environment.getDockables()) && Environment.getDockable(0).getDockParent() != null;
	}

	private boolean activated;

	public boolean isActive() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public boolean isFlag() {
		return flag;
	}

	public boolean isGridAvailable() {
		return gridAvailable;
	}

	public boolean isHelpAvailable() {
		return helpAvailable;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public boolean isSmooth() {
		return smooth;
	}

	public boolean isViewerOnly() {
		return viewerOnly;
	}

	public boolean isWalkingMode() {
		return walkingMode;
	}

	public boolean isWireframe() {
		return wireframe;
	}

	public Object locate(CacheEntry cacheEntry, Object value, boolean flag, boolean flag2) {
		return null;
	}

	public Object locate(Item2 callback, Object value, boolean flag, boolean flag2) {
		return null;
	}

	public Object locate(Curve label, Object value, boolean flag, boolean flag2) {
		return null;
	}

	public void locatorChanged(PovPanel povPanel, FileEntry context, FileEntry context2) {
	}

	public Object mainWindow() {
		return null;
	}

	// the name of the direction: the axis it lies nearest, with its sign (GUESS: the flag, set by the one caller, is not read)
	public String nameOf(org.jogamp.vecmath.Tuple3d direction, boolean flag) {
		// The absolute values pick the axis and the component's own sign gives the sign; ties go
		// to X, then Y. For example, (0.2, -0.9, 0.3) gives "-Y" and (0.5, 0.5, 0) gives "+X". A
		// zero vector gives "+X", and -0.0 is not below 0, so it counts as positive.
		double ax = Math.abs(direction.x), ay = Math.abs(direction.y), az = Math.abs(direction.z);
		if (ax >= ay && ax >= az)
			return (direction.x < 0 ? "-" : "+") + "X";
		if (ay >= az)
			return (direction.y < 0 ? "-" : "+") + "Y";
		return (direction.z < 0 ? "-" : "+") + "Z";
	}

	public Object navigateTo(AnchorLink anchorLink, WalkView walkView, Object value) {
		return null;
	}

	public Object next() {
		return null;
	}

	// the change listeners among the registered listeners are told that the context changed
	public void notifyChanged() {
		// One event serves all the listeners, with this context as its source. The listeners run
		// on the caller's thread, one after another.
		javax.swing.event.ChangeEvent event = new javax.swing.event.ChangeEvent(this);
		for (Object listener : listeners)
			if (listener instanceof javax.swing.event.ChangeListener changeListener)
				changeListener.stateChanged(event);
	}

	// the location picked in the map becomes the selected one (as 002 AppContext2.select; the flag to add is not read:
	// one location is selected at a time); true when it changed, notify tells the change listeners
	public boolean locate(LocationTarget target, boolean add, boolean notify) {
		// Compared by identity: picking the target that is already selected changes nothing and
		// tells nobody. A null target clears a selection that was set.
		if (selectedTarget == target)
			return false;
		selectedTarget = target;
		if (notify)
			notifyChanged();
		return true;
	}

	private LocationTarget selectedTarget;

	// the outcome of the last import (files taken in, files refused, how many): kept for the views, then they are told
	public java.util.List<String> importResults = new java.util.ArrayList<>();
	public java.util.List<String> importFailures = new java.util.ArrayList<>();
	public int importCount;

	// the filter panel's rule: applied (the rule the panel publishes to its listeners; null when it keeps it) or cancelled
	private Object filterRule;
	private boolean filterActive;

	public void applyFilter(Object rule) {
		// Every apply, like every cancel below, tells the listeners even when nothing changed.
		filterRule = rule;
		filterActive = true;
		notifyChanged();
	}

	public void filterCancelled() {
		filterRule = null;
		filterActive = false;
		notifyChanged();
	}

	// the mode panel's tool mode (its command code; 0 none) and the object the tools act on (nothing selects one yet)
	private int currentMode;
	private CacheEntry selectedObject;

	public int getCurrentMode() {
		return currentMode;
	}

	public void applyMode(int mode) {
		currentMode = mode;
		notifyChanged();
	}

	public CacheEntry getSelectedObject() {
		return selectedObject;
	}

	// a mode may be switched on unless the context is read-only; modes marked advanced need the expert edition, an
	// edition check that answers on the refusing side (isExpertMode). GUESS: the code itself is not checked
	public boolean canActivate(int code, String advanced) {
		// The read-only test comes first, so a read-only context refuses even plain modes. With
		// isExpertMode as it is here, every mode marked advanced is refused.
		if (isReadOnly())
			return false;
		return advanced == null || advanced.isEmpty() || isExpertMode();
	}

	// the last status message (its style and how long it shows, 0 = until replaced), for the status bar
	public Messages statusText;
	public Messages statusStyle;
	public int statusDuration;

	public void showStatus(Messages text, int duration, Messages style) {
		// Always tells the listeners, even when the same message is shown again.
		statusText = text;
		statusDuration = duration;
		statusStyle = style;
		notifyChanged();
	}

	// the scene panel's primary button: the walk view's quick action (GUESS: as WalkView.runQuickAction)
	public void runPrimaryAction() {
		if (getWalkView() != null)
			getWalkView().runQuickAction();
	}

	// a scan target opened in the session: selected and refreshed (as ScanDialog opens it without a session, but selected)
	public void openSession(ScanTarget target) {
		// The target must not be null.
		target.open(true, true);
	}

	// several items located at once: shown together in the walk view where one is open (the transform is not read: GUESS)
	public void locateAll(java.util.List<Item2> items, Transform transform) {
		if (getWalkView() != null)
			showAllInWalkView(getWalkView(), items);
	}

	// points and directions of the current project's frame in world coordinates (ProjectSet, as Project2.toWorld does;
	// a project without a placement shares the world's); the flag asks for a new value, which every form answers
	public geom.Point32 transformPoint(org.jogamp.vecmath.Tuple3d point, boolean copy) {
		return new geom.Point32(ProjectSet.toWorld(new geometry.DoublePoint3(point), AppContext3.getProject()));
	}

	// the position as the current project shows it (as TransformEditorPanel reads ClashContext.locate); without a project
	// it stays as it is
	public geom.Point32 resolveOffset(geom.Point32 position, boolean copy) {
		// Without a project the same position comes back inside a new point; with one, the copy
		// flag is handed on to the project's locate.
		Project2 project = AppContext3.getProject();
		return new geom.Point32(project != null ? project.locate(new geometry.DoublePoint3(position), copy) : position);
	}

	public geom.Point32 transformPoint(org.jogamp.vecmath.Tuple3f point, boolean copy) {
		return new geom.Point32(ProjectSet.toWorld(new geometry.DoublePoint3(point), AppContext3.getProject()));
	}

	public geom.Vector3 transformDirection(org.jogamp.vecmath.Tuple3d direction, boolean copy) {
		return new geom.Vector3(ProjectSet.toWorld(new geometry.DoubleVector3(direction), AppContext3.getProject()));
	}

	public geom.Vector3 transformDirection(org.jogamp.vecmath.Tuple3f direction, boolean copy) {
		return new geom.Vector3(ProjectSet.toWorld(new geometry.DoubleVector3(direction), AppContext3.getProject()));
	}

	public geom.Point32 project(geom.Point33 point, boolean copy) {
		return transformPoint(point, copy);
	}

	public geom.Vector3 project(geom.Direction3f direction, boolean copy) {
		return transformDirection(direction, copy);
	}

	// the point itself moved into world coordinates
	public void transformPointInPlace(org.jogamp.vecmath.Tuple3d point, boolean copy) {
		// Overwrites the caller's tuple with its world position.
		point.set(transformPoint(point, copy));
	}

	public geom.Point32 convertPosition(float x, float y, float z, boolean copy) {
		// The floats are widened to double before the move into world coordinates.
		return transformPoint(new org.jogamp.vecmath.Point3d(x, y, z), copy);
	}

	// a position given in a configuration's frame (GUESS: the current project's frame; a configuration holds none)
	public geom.Point32 createPoint(double x, double y, double z, Config2 frame) {
		return transformPoint(new org.jogamp.vecmath.Point3d(x, y, z), true);
	}

	// the toolbar's extra mode: the toggle switches it, the toolbar shows it
	private boolean extraModeActive;

	public boolean isExtraModeActive() {
		return extraModeActive;
	}

	public void toggleExtraMode() {
		extraModeActive = !extraModeActive;
		notifyChanged();
	}

	public void update(java.util.List<String> results, java.util.List<String> failures, int count) {
		// The lists are kept as given, not copied, so a caller that changes them later changes
		// what the views read.
		this.importResults = results;
		this.importFailures = failures;
		this.importCount = count;
		notifyChanged();
	}

	public void onViewerClosed() {
	}

	public Object open(ChangeEvent4 changeEvent4, Context context, Object value) {
		return null;
	}

	public String openPath(Path path) {
		return null;
	}

	public Object post(PropertyBag propertyBag) {
		return null;
	}

	public Object previous() {
		return null;
	}

	public void propagate(CommandType commandType, Object value) {
		execute(commandType, value);
	}

	public Object rebuild(ChangeEvent4 changeEvent4) {
		return null;
	}

	public Object refresh() {
		return null;
	}

	public void register(Object value) {
		// Compared by equals, so an object that is already registered, or one equal to it, is not
		// added again.
		if (!registered.contains(value))
			registered.add(value);
	}

	public void forEachView(Consumer<ComponentHost<?>> action, boolean repaint) {
		// The registered list is copy-on-write, so views registered or unregistered while this
		// runs do not change the walk in progress.
		for (Object o : registered)
			if (o instanceof ComponentHost<?> view) {
				action.accept(view);
				// Each view is repainted right after the action has run on it, before the next
				// view.
				if (repaint)
					view.repaint();
			}
	}

	// a connection whose work was not committed is given back here: it is closed, dropping that work
	public void releaseConnection(java.sql.Connection connection) {
		try {
			// A closed connection is left alone. The connection itself must not be null.
			if (!connection.isClosed()) {
				// Only a connection outside auto-commit can hold uncommitted work, so only then is
				// it rolled back.
				if (!connection.getAutoCommit())
					connection.rollback();
				connection.close();
			}
		} catch (java.sql.SQLException e) {
			// SQL errors are logged at debug level and not passed on, so the caller cannot tell a
			// failed release from one that worked.
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	public void register(CommandType type, Object payload) {
		execute(type, payload);
	}

	public void registerWindow(TextViewDialog textViewDialog) {
	}

	public void removeKeyFilter(KeyFilter2 keyFilter2) {
	}

	public void removeKeyFilter(Refreshable refreshable) {
	}

	public void removeKeyFilter(TextDisplayDialog textDisplayDialog) {
	}

	public void removeKeyHandler(KeyHandler handler) {
		keyDispatcher.unregister(handler);
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}

	public Object repaintViews() {
		return null;
	}

	public Object rescan(ChangeEvent4 changeEvent4) {
		return null;
	}

	// puts every 3D view back to its starting camera
	public void reset3dView() {
		for (ComponentHost<?> view : getViews(ViewMode2.VIEW3D))
			view.resetView();
	}

	public Object save() {
		return null;
	}

	public void setBrushSize(int n, boolean flag) {
		this.brushSize = n;
	}

	public void setDepth(int n, boolean flag) {
		this.depth = n;
	}

	public Object setFlag(boolean flag, boolean flag2) {
		return null;
	}

	public void setFlagValue(int n, boolean flag) {
	}

	public void setFlow(int n, boolean flag) {
		this.flow = n;
	}

	public void setHardness(int n, boolean flag) {
		this.hardness = n;
	}

	public void setMaxPrimary(double d, boolean flag) {
	}

	public void setMaxSecondary(double d, boolean flag) {
	}

	public void setMinPrimary(double d, boolean flag) {
	}

	public void setMinSecondary(double d, boolean flag) {
	}

	public void setOffsetRatio(float f, boolean flag) {
		this.offsetRatio = f;
	}

	public void setRadius(int n, boolean flag) {
		this.radius = n;
	}

	public void setRatio(double d, boolean flag) {
		this.ratio = d;
	}

	public void setScale(int n, boolean flag) {
		// Widened to double, so no value is lost.
		setScale((double) n, flag);
	}

	public void setScale(double scale, boolean notify) {
		this.scale = scale;
		// Goes straight to onCommand, so canExecute is not asked; the new scale is the payload.
		if (notify)
			onCommand(CommandType.ON_UPDATE_GRAPHICAl_SETTINGS, scale);
	}

	public void setSize(int n, boolean flag) {
		this.size = n;
	}

	public void setSmooth(int n, boolean flag) {
	}

	public void setSpacing(int n, boolean flag) {
		this.spacing = n;
	}

	public void setViewer(ComponentHost<?> viewer) {
		this.viewer = viewer;
	}

	public Object setZoomInverted(boolean flag) {
		this.zoomInverted = flag; return null;
	}

	public Object setZoomInverted3d(boolean flag) {
		this.zoomInverted3d = flag; return null;
	}

	public Object setZoomSpeed(int n) {
		this.zoomSpeed = n; return null;
	}

	public Object setZoomSpeed3d(int n) {
		this.zoomSpeed3d = n; return null;
	}

	public Object show(AudioContent audioContent) {
		return null;
	}

	public Object showAllInWalkView(WalkView walkView, List<Item2> list) {
		return null;
	}

	public Object showContext(Context context, boolean flag, boolean flag2) {
		return null;
	}

	public Object showDetails() {
		return null;
	}

	public Object showIn(BaseSelection baseSelection, WalkView walkView, Object value) {
		return null;
	}

	// the item shown in the given view, or in the walk view where none is given (the flag and label are the host's)
	public Object show(BaseSelection item, WalkView view, boolean keep, Messages label) {
		// Without a view the walk view is used, and that may itself be null.
		return showIn(item, view != null ? view : getWalkView(), label);
	}

	public Object showInWalkView(CacheEntry cacheEntry, WalkView walkView, Object value) {
		return null;
	}

	public Object showInWalkView(Item2 callback, WalkView walkView, Object value) {
		return null;
	}

	public Object showInWalkView(Curve label, WalkView walkView, Object value) {
		return null;
	}

	// a report: its message above the report text, which can be scrolled and copied
	public void showReport(Component owner, Messages title, Messages message, String text) {
		// 15 rows by 60 columns sets the area's preferred size; longer text scrolls.
		JTextArea area = new JTextArea(text, 15, 60);
		area.setEditable(false);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		// The title and the message must not be null.
		panel.add(new JLabel(message.getText()), BorderLayout.NORTH);
		panel.add(new JScrollPane(area), BorderLayout.CENTER);
		// The dialog is modal, so this returns only when the user closes it.
		JOptionPane.showMessageDialog(owner, panel, title.getText(), JOptionPane.INFORMATION_MESSAGE);
	}

	public void showReport(Messages title, Messages message, String text) {
		// Owned by the main frame. Before that frame exists the owner is null, and Swing centres
		// the dialog on the screen.
		showReport(getRootComponent(), title, message, text);
	}

	public void unregister(Object value) {
		registered.remove(value);
	}

	public void unregisterWindow(TextViewDialog textViewDialog) {
	}

	public Object update() {
		return null;
	}

	public Object updateDistance(double d, boolean flag) {
		return null;
	}

	public Object updateHeight(double d, boolean flag) {
		return null;
	}

	public Object updateScale(double d, boolean flag) {
		return null;
	}

	public Object updateWidth(double d, boolean flag) {
		return null;
	}

	// the desktop application needs a screen (the console one runs without)
	public boolean isSupported() {
		return isGraphical();
	}

	// a question the user answers yes or no: a dialog over the main window (no answer without a screen)
	public boolean askYesNo(Messages title,Messages message,MessageLevel level) {
		// The level is matched to a Severity by its name, so a level whose name Severity lacks
		// throws IllegalArgumentException. A null level passes null.
		return AppContext.getInstance().askQuestion(title, message, level == null ? null : Severity.valueOf(level.name()));
	}

	public boolean isGraphical() {
		return AppContext.getInstance().isInteractive();
	}

	// the main window, over the remote handler (the window a second start brings to the front), the dialogs' owner: the
	// application's toolbar at the top (icons sized as MainFrame2's), the main view in the centre; the view shows no entry
	// yet (as ImageViewer makes its own), in a viewer panel over the window's frame model, whose settings are the
	// application context's (made where there is none), registered with the remote handler as its main panel (the patch
	// dialogs refresh it there); when the window is closed, the remote handler lets go of its child window
	protected Pane createPane(AppContext context,String name,DocumentInfo document) {
		// Needs remoteHandler to be set already, as execute does before calling this; the frame is
		// made before anything is added to it.
		mainFrame = new AlwaysOnTopFrame(remoteHandler, name);
		// The largest area windows may take, which leaves out task bars and docks.
		mainFrame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
		remoteHandler.putService(AlwaysOnTopFrame.class, mainFrame);
		AppContext3.get(true);
		FrameModel frames = new FrameModel();
		frames.setFrame(mainFrame);
		ViewDockable view = new ViewDockable(frames, 0, name);
		view.setModel(new PovView(null, null, true, false));
		remoteHandler.register(view);
		mainFrame.add(new ActionToolBar2(remoteHandler, 26, this), BorderLayout.NORTH);
		mainFrame.add(view.getComponent(), BorderLayout.CENTER);
		mainFrame.addWindowListener(new WindowClosedListener(remoteHandler));
		context.set(mainFrame);
		// Always returns the new frame, which is not shown yet; onShow shows it.
		return mainFrame;
	}

	// the project folder, chosen where the user last worked (the project's first file), else in the home folder
	protected DocumentInfo chooseFile(AppContext context,ProjectInfo project,DocumentInfo document) {
		// With no files the default path is the start. Otherwise the start is the first file's own
		// path, which may be a file rather than a folder.
		Path start = project.getFiles().isEmpty() ? PathUtils.DEFAULT_PATH : project.getFiles().get(0).getPath();
		// Without a screen no dialog is shown and no folder is chosen.
		Path folder = isGraphical() ? AppFileChooser.chooseDirectory(context.getProgramName(), start, getMainFrame()) : null;
		return folder == null ? null : DocumentInfo.of(folder, true);
	}

	public void stop() {
	}

	public boolean ensureStarted() {
		return false;
	}

	public RenderContext getRenderContext() {
		return null;
	}

	public boolean checkProject(Annotation2 projectTag, Project2 ra) {
		return false;
	}

	public boolean isHeadless() {
		return false;
	}

	public boolean canLoad(ModelProject entry) {
		return false;
	}

	public MenuProvider getMenuProvider() {
		return null;
	}

	public JFrame getOwnerFrame() {
		return null;
	}

	public void onBind(AnchorLink verticalLayout, PendingState replySocket) {
	}

	public void onCommand(CommandType type, Object payload) {
	}

	public void onEvent(Object entry) {
	}

	public void onReady() {
	}

	public void onShutdown() {
	}

	public boolean isDebug() {
		return false;
	}

	public String getLanguage() {
		return null;
	}

	public String getCountry() {
		return null;
	}

	public Object canExecute(CommandType type, Object payload) {
		return Boolean.TRUE;
	}

	public void setRenderContext(RenderContext context) {
	}

	public void showNotice(Window domNode, Messages date, Messages windowId, String parentName) {
	}

	public void registerDialog(BaseDialog loopbackInterface) {
	}

	public boolean isOptionEnabled(int type, Options2 value) {
		return false;
	}

	public void applyOptions(Options config) {
	}

	public void setCallback(Callback runnable) {
	}

	public void beforeStart() {
	}

	// the theme the look-and-feel manager names; the default one (Theme.fromIndex's) when it names none
	public Theme getTheme() {
		// Matched by exact name. When the manager names no theme, or one not in the list, the loop
		// finds nothing and the default is used.
		for (Theme theme : Theme.values())
			if (theme.getName().equals(LookAndFeelManager.getTheme()))
				return theme;
		return Theme.fromIndex(-1);
	}

	// the look the tables take: the theme (as 002 MainWindow13 hands its tree table AppContext2.getTheme())
	public Theme getTableContext() {
		return getTheme();
	}

	public void afterStart() {
	}

	public SubscriptionPanel getSubscriptionPanel() {
		return getOptionStore();
	}

	// the application's watcher of the shared folders (made on the first request)
	public FileValidationWatcher getValidationWatcher() {
		return AppContext5.getInstance().getFileValidationWatcher();
	}

	public ShareActionHandler getShareHandler() {
		return null;
	}

	public void onDispose(Object reload) {
	}

	public boolean isDirty() {
		return false;
	}

	public Quality getQuality() {
		return null;
	}

	public SaveResult saveProject(AppSettings savePoolResourcesNode, Project2 ra, Map<String, String> targetProperties) {
		return null;
	}

	public boolean isAllowed(Path path) {
		return false;
	}

	public Project2 loadProject(Map<String, String> sourceProperties, AppSettings service, EntryHolder import2) {
		return null;
	}

	public boolean isJavaFxInitialized() {
		return false;
	}

	public String getAppName() {
		return null;
	}

	public ButtonFactory createButton(AnchorLink name, PendingState runnable) {
		return null;
	}

	private boolean followMode;
	private boolean started;
	private boolean paused;
	private boolean initialized;
	private boolean busy;
	private boolean modal;
	private AlwaysOnTopFrame mainFrame;
	private JDialog dialog;
	private String title = "";
	private String subtitle = "";
	private String description = "";
	private String iconName = "";
	private PendingState status;
	private Metadata metadata;
	private Object attached;

	@Override
	public void setFollowMode(boolean follow) {
		this.followMode = follow;
	}

	// the project folder given on the command line (with its option, or as the only argument), else the one the user
	// chooses (none when the user cancels)
	@Override
	public CameraRig selectRig(Map<String, String> arguments, AppContext context, ProjectInfo project) {
		// The path option wins, and the folder option is read only when the path option is absent.
		// A path key that is present with a null value still wins, since getOrDefault returns that
		// null.
		String path = arguments.getOrDefault(Launcher.PATH_KEY, arguments.get(Launcher.FOLDER_KEY));
		// A relative path is taken against the working directory.
		DocumentInfo document = path != null ? DocumentInfo.of(Paths.get(path), true) : chooseFile(context, project, null);
		return document == null ? null : InstallInfo.of(document.getPath(), true);
	}

	// the rig goes to the remote handler (its views and a second start read it there), then the main window is made and
	// shown
	@Override
	public ExitCode execute(AppContext context, CameraRig rig, Map<String, String> arguments) {
		// Checked first, so on a system without a screen nothing is registered and no window is
		// made.
		if (!isSupported())
			return ExitCode.FAILED;
		// Set before createPane, which builds the frame and its toolbar on the remote handler.
		remoteHandler = AppContext5.getInstance();
		remoteHandler.putService(CameraRig.class, rig);
		if (createPane(context, rig.getName(), DocumentInfo.of(rig.getPath(), true)) == null)
			return ExitCode.FAILED;
		// Set before onStart, so whatever runs on start already sees the context as ready.
		ready = true;
		// onStart marks the context started and then shows the window.
		onStart(Context2.createContext());
		return ExitCode.SUCCESS;
	}

	@Override
	public boolean isCreatorMode() {
		return false;
	}

	// the expert edition's tools: an edition check, answered on the refusing side (no licence stand-in grants an edition)
	public boolean isExpertMode() {
		return false;
	}

	@Override
	public void onPause() {
		paused = true;
	}

	@Override
	public void onResume() {
		paused = false;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public DetailLevel getPriority() {
		return null;
	}

	@Override
	public MenuProvider getWindowHost() {
		return null;
	}

	@Override
	public Object handleEvent(ActionId requestCode, Object extra) {
		return extra;
	}

	@Override
	public void onShow() {
		// Nothing is shown before createPane has made the frame.
		if (mainFrame != null) {
			mainFrame.setVisible(true);
		}
	}

	@Override
	public boolean accepts(ProjectDocument worker) {
		return worker != null;
	}

	@Override
	public void onEventDone(ActionId requestCode, Object extra) {
		// Same as end: the busy flag clears and the busy listeners are told.
		busy = false;
		busyNotifier.fire();
	}

	@Override
	public ButtonFactory createView(Document2 event, ResultCode actionId) {
		return null;
	}

	@Override
	public void onViewClosed(Document2 requestCode, ResultCode actionId) {
	}

	@Override
	public boolean isSupportedPath(Path file1) {
		// Tests existence only, so a folder passes as well as a file, and a path whose existence
		// cannot be checked fails.
		return file1 != null && Files.exists(file1);
	}

	@Override
	public JFrame getFrame() {
		return mainFrame;
	}

	// the application's notification button (made on first use)
	public NotificationButton getNotificationButton() {
		return NotificationButton.getInstance();
	}

	@Override
	public JDialog getDialog() {
		return dialog;
	}

	@Override
	public JFrame getMainFrame() {
		return mainFrame;
	}

	// the window the application's views live in: busy cursors and look-and-feel changes go there
	public Component getRootComponent() {
		return getMainFrame();
	}

	@Override
	public void onAttach(Object obj) {
		attached = obj;
	}

	@Override
	public void onDetach(Object obj) {
		// Only the object on record is let go; detaching any other object changes nothing.
		if (attached == obj) {
			attached = null;
		}
	}

	@Override
	public boolean isModal() {
		return modal;
	}

	@Override
	public TaskFactory2 getTasks() {
		return null;
	}

	// the task list under the name SceneDialog reads it by
	public TaskFactory2 getSettings() {
		return getTasks();
	}

	@Override
	public void onStart() {
		started = true;
	}

	public void onStart(Context2 context) {
		onStart();
		onShow();
	}

	@Override
	public boolean canHandle(Context6 s, InstallItem key) {
		return s != null && key != null;
	}

	@Override
	public Debug getLayout() {
		return null;
	}

	@Override
	public boolean initialize() {
		initialized = true;
		// The lifecycle moves to INITIALIZED on every call, not only the first.
		lifecycle.set(ComponentState.INITIALIZED);
		return true;
	}

	@Override
	public void onDraw(Messages titleText, Messages subtitleText, MessageLevel titleLevel, Icon icon) {
		showMessage(titleText, subtitleText, titleLevel, icon);
	}

	// the message goes to the log, and to a dialog over the main window where there is a screen
	@Override
	public void showMessage(Messages title, Messages message, MessageLevel level, Icon icon) {
		// ERROR goes to showError; every other level, and null, goes to showMessage.
		Severity severity = level == null ? null : Severity.valueOf(level.name());
		if (level == MessageLevel.ERROR)
			AppContext.getInstance().showError(title, message, severity, icon);
		else
			AppContext.getInstance().showMessage(title, message, severity, icon);
	}

	@Override
	public boolean isEnabledFor(Messages options, Messages current, MessageLevel level) {
		// Asks the user, so the answer is that of a yes-or-no question and is false without a
		// screen.
		return askYesNo(options, current, level);
	}

	@Override
	public ExitCode runTask(AppContext2 taskHost, InstallItem key, Map<String, String> p3) {
		// initialize as written here always answers true, so this always gives SUCCESS.
		return initialize() ? ExitCode.SUCCESS : ExitCode.FAILED;
	}

	@Override
	public InstallItem resolveTarget(Map<String, String> p3, AppContext2 targetHost, Marker pt) {
		return null;
	}

	@Override
	public void onMessage(Message marker) {
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getIconName() {
		return iconName;
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	@Override
	public void onWindowChange(Window child, Messages coordinates, Messages size, String event) {
	}

	@Override
	public void onSelect(Debug actionId) {
	}

	@Override
	public void onRefresh() {
		if (mainFrame != null) {
			mainFrame.repaint();
		}
	}

	@Override
	public boolean onKey(int keyCode, ViewType event) {
		return false;
	}

	@Override
	public boolean isReadOnly() {
		return readOnly;
	}

	@Override
	public FileTable getHelp() {
		return null;
	}

	@Override
	public Config getMenu() {
		return null;
	}

	@Override
	public DocumentWorkflow getToolbar() {
		return null;
	}

	@Override
	public void onConfigure(Binding requestCode) {
	}

	@Override
	public void onClose() {
		// started is cleared before the frame goes away; the frame itself stays referenced.
		started = false;
		if (mainFrame != null) {
			mainFrame.dispose();
		}
	}

	@Override
	public String getSubtitle() {
		return subtitle;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public PendingState getStatus() {
		return status;
	}

	@Override
	public void onUpdate(Metadata info) {
		this.metadata = info;
	}

	// called when the application has been updated; a desktop app overrides it
	public void onUpdate() {
	}
}
