package unnamed;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import geometry2.DoublePoint3;

public class AppContext5 implements ListenerHolder {
    /**
     * The one context the static helpers read on each call. After setInstance(null), isAvailable
     * is false and helpers that dereference it without a check (lookup, getCurrent, getDefaults,
     * getCoordinateSystems) throw NullPointerException.
     */
    private static AppContext5 instance = new AppContext5();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final List<Object> registered = new CopyOnWriteArrayList<>();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    /**
     * While set, select stores the new selection but tells no listener. addListener and
     * removeListener clear it, even when the listener was already present or absent.
     */
    private volatile boolean frozen;
    private Object selection;
    private boolean busy;
    private String defaultPath = System.getProperty("user.home");
    private final PropertyMap settings = new PropertyMap();
    private int zoomSpeed;
    private boolean zoomInverted;
    private Integer zoomSpeed3d;
    private boolean zoomInverted3d;
    private FileValidationWatcher fileValidationWatcher;
    // the child window the context has open; cleared when that window closes
    Window childWindow;
    private final ContextLifecycle lifecycle = new ContextLifecycle();
    private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
    private boolean previewMode;
    private boolean docked = true;
    private boolean panelVisible = true;
    private Level3 performanceLevel = Level3.MEDIUM;
    private final PreviewModel model = new PreviewModel();
    private boolean keyDispatchInstalled;
    private final DirectoryKey directoryKey = new DirectoryKey();
    private final DisplayManager displayManager = new DisplayManager();

    // the project a campaign (or a location's root campaign) belongs to, null for other items
    public static AppContext6 projectOf(Object item) {
        if (item instanceof Campaign campaign)
            return campaign.getContext();
        if (item instanceof LocationTarget target)
            return projectOf(target.getRootCandidate());
        return null;
    }

    /**
     * A null project never contains a campaign, even one that belongs to no project.
     */
    public static boolean contains(AppContext6 project, Campaign campaign) {
        return project != null && projectOf(campaign) == project;
    }

    // the document (project) an item belongs to, as projectOf finds it
    public static Document5 findDocument(Object item) {
        return projectOf(item);
    }

    // a campaign can be shown for the document it belongs to (no campaign: the view is cleared)
    public static boolean canAttach(Document5 document, Campaign campaign) {
        // A null campaign always fits, so clearing the view is never refused.
        return campaign == null || projectOf(campaign) == document;
    }

    public static AppContext5 getInstance() {
        return instance;
    }

    // a vector of one project's frame in another's: projects keep no georeference here (as BundleBase's world frame is
    // its own), so the vector stays as it is
    public static geometry.Vector3 resolve(geometry.Vector3 vector, AppContext6 from, AppContext6 to) {
        return new geometry.Vector3(vector);
    }

    // the transform from one document's coordinates into another's: identity, documents keeping no frame of their own
    // (as Document5.transformPoint)
    public static geometry.Transform getTransform(Document5 from, Document5 to) {
        return new geometry.Transform();
    }

    // a point of one project's frame in another's: it stays as it is (projects keep no georeference, as resolve)
    public static geometry.Geometry2 prepare(geometry.Geometry2 point, AppContext6 from, AppContext6 to) {
        return new geometry.Geometry2(point);
    }

    // a point of the project's frame put through the transform (the project keeps no frame of its own, so only the
    // transform moves it); the point itself is left as it is
    public static geometry.Point32 transform(geometry.Point32 point, AppContext6 project, geometry.Matrix4 transform) {
        // With no transform, the result is a new copy, so the caller's point is never handed back.
        return transform != null ? transform.applyTo(point, true) : new geometry.Point32(point);
    }

    // the project a folder node lies in, as the type asked; none for a loose node or another type
    public static <T> T findContext(DirNode dir, Class<T> type) {
        Object project = dir != null ? dir.getAppContext() : null;
        // A node with no project, or a project of another type, gives null rather than a
        // ClassCastException.
        return type.isInstance(project) ? type.cast(project) : null;
    }

    public static <T> T convert(DirNode dir, Class<T> type) {
        return findContext(dir, type);
    }

    // pages may go into the folder for the project when the folder lies in that project (GUESS: a loose folder, or
    // no project given, takes them too)
    public static boolean canImport(DirNode dir, AppContext6 project) {
        AppContext6 owner = dir != null ? dir.getAppContext() : null;
        // Refused only when both sides have a project and they differ.
        return owner == null || project == null || owner == project;
    }

    public static AppContext5 instance() {
        return instance;
    }

    public static AppContext5 current() {
        return instance;
    }

    public static AppContext5 get() {
        return instance;
    }

    public static AppContext5 getContext() {
        return instance;
    }

    // the context that holds the application-wide listeners
    public static AppContext5 getListenerHolder() {
        return instance;
    }

    public static void setInstance(AppContext5 context) {
        instance = context;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    // the names of the materials the application knows: those of the views' shared appearance cache
    public static List<String> getMaterialNames() {
        return AppearanceProvider.SharedCache.CACHE.getMaterialNames();
    }

    // whether the context's work may run: while there is one (GUESS: the same test as isAvailable)
    public static boolean isEnabled() {
        return isAvailable();
    }

    public static <T> T lookup(Object owner, Class<T> type) {
        return instance.get(type);
    }

    /**
     * Lookup order: the exact class key first, then any service assignable to the type, then the
     * registered objects in the order they came. ConcurrentHashMap has no fixed iteration order,
     * so when two services fit only by assignability, which one wins is not fixed. Returns null
     * when nothing fits.
     */
    public <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null)
            for (Object o : services.values())
                if (type.isInstance(o))
                    return type.cast(o);
        if (service == null)
            for (Object o : registered)
                if (type.isInstance(o))
                    return type.cast(o);
        // Reached only with a service stored under that exact key, or with null, which the cast
        // passes through.
        return type.cast(service);
    }

    // the command of the active view: it turns view coordinates into world points
    public ActionCommand getCommand() {
        return get(ActionCommand.class);
    }

    public Document5 getCurrentDocument() {
        return get(Document5.class);
    }

    public Document5 getDocument() {
        return getCurrentDocument();
    }

    public AppSettings2 getManager() {
        return AppSettings2.getInstance();
    }

    public MainWindow3 getMainWindow() {
        return get(MainWindow3.class);
    }

    // the node view the application shows now: the scene context's root view, none while there is none (GUESS)
    public HtmlNodeView getCurrentView() {
        AppContext4 context = AppContext4.getInstance();
        return context != null ? context.getRoot() : null;
    }

    // the values the unit settings dialog's sliders set on the model (GUESS of which is which: its zoom, its pitch and two
    // ratios, and the base value they are measured from); a change made while a slider is still dragged, or a quiet one,
    // tells no listener
    private double baseValue, zoomValue, pitchValue, firstRatio, secondRatio;

    /**
     * Unlike the slider setters below, the flag here means tell the listeners; their flag means
     * the change is still in progress and must not be told.
     */
    public void setBaseValue(double value, boolean notify) {
        baseValue = value;
        if (notify)
            notifyChange();
    }

    public void setDoubleValue(double value, boolean adjusting) {
        zoomValue = value;
        if (!adjusting)
            notifyChange();
    }

    public void setDoubleValueAlt(double value, boolean adjusting) {
        firstRatio = value;
        if (!adjusting)
            notifyChange();
    }

    public void setDoubleValueFromField(double value, boolean adjusting) {
        secondRatio = value;
        if (!adjusting)
            notifyChange();
    }

    /**
     * Never notifies, whatever the flag says.
     */
    public void setDoubleValueQuiet(double value, boolean adjusting) {
        pitchValue = value;
    }

    // the listeners of the model are told that it changed
    private void notifyChange() {
        // Ignores frozen, so these changes reach listeners even while select is held back.
        ChangeEvent event = new ChangeEvent(this);
        for (Object l : listeners)
            if (l instanceof ChangeListener cl)
                cl.stateChanged(event);
    }

    // the width of the main window, 0 while there is none
    public int getWindowWidth() {
        MainWindow3 window = getMainWindow();
        return window != null ? window.getWidth() : 0;
    }

    public CameraRig getCameraRig() {
        return get(CameraRig.class);
    }

    // the subscription list panel registered with the context
    public SubscriptionPanel getSubscriptions() {
        return get(SubscriptionPanel.class);
    }

    // the store of subscription entries (Options) is the subscriptions panel: findByPath, and update/save of an entry
    public SubscriptionPanel getStore() {
        return getSubscriptions();
    }

    public static ActiveTool getActiveTool() {
        return instance.get(ActiveTool.class);
    }

    // the picking command the context holds (activate), the one editing the active tool's values
    public static TaskBase getEditor() {
        return instance.get(TaskBase.class);
    }

    // brings the view to the front of the viewer frame registered with the context (FrameModel.show)
    public void show(ComponentHost<?> view) {
        FrameModel frame = get(FrameModel.class);
        if (frame != null)
            frame.show(view);
    }

    // opens a viewer on the entry in that frame (FrameModel.openEntry); null while no frame is registered
    public PovView selectLocator(FileEntry entry, boolean loadState, boolean closeCrosshair) {
        FrameModel frame = get(FrameModel.class);
        return frame != null ? frame.openEntry(entry, loadState, closeCrosshair) : null;
    }

    public <T> T getService(Class<T> type) {
        return get(type);
    }

    public <T> T getActive(Class<T> type) {
        return get(type);
    }

    public <T> void putService(Class<T> type, T service) {
        services.put(type, service);
    }

    // starts a picking command; it stays the context's task, the one the views hand their clicks to
    public void activate(TaskBase tool, DoublePoint3 anchor, Function<Object, ResultCode> callback) {
        // Stored before begin runs, so code reached from begin already finds the tool through
        // get(TaskBase.class). A task held earlier under this key is replaced; reset is what ends
        // one.
        putService(TaskBase.class, tool);
        tool.begin(anchor, callback);
    }

    // ends the picking command the context holds: cancelled it stops as it is, else one that allows
    // multiple items runs on what it has collected
    public void reset(boolean cancel) {
        // Taken out before finish or configure runs, so while they run the context no longer holds
        // the task under its key. With no task held, reset does nothing.
        TaskBase task = (TaskBase) services.remove(TaskBase.class);
        if (task == null) {
            return;
        }
        if (cancel) {
            task.finish();
        } else {
            task.configure(false);
        }
    }

    // the manager of the context's views: the context itself (its getMainFrame() is the main frame)
    public AppContext5 getViewManager() {
        return this;
    }

    public AlwaysOnTopFrame getMainFrame() {
        return get(AlwaysOnTopFrame.class);
    }

    // the open contexts: the application has one
    public static void forEach(Consumer<AppContext5> action) {
        if (instance != null)
            action.accept(instance);
    }

    // created until the context's main frame is there, initialized from then on; the one lifecycle keeps its busy flag
    public static ContextLifecycle getState() {
        // The state is set once, on the first call that finds the main frame. It is never taken
        // back, even if the frame is gone later.
        if (!instance.lifecycle.has(ComponentState.INITIALIZED) && instance.getMainFrame() != null)
            instance.lifecycle.set(ComponentState.INITIALIZED);
        return instance.lifecycle;
    }

    // the child window, kept over the main frame when that moves or is resized
    public CompanionWindow getWindow() {
        // A new wrapper on each call, around whichever window is held at that moment.
        return childWindow == null ? null : new CompanionWindow(childWindow);
    }

    public Rectangle getBounds() {
        AlwaysOnTopFrame frame = getMainFrame();
        return frame != null ? frame.getBounds() : new Rectangle();
    }

    public static class CompanionWindow {
        private final Window window;

        CompanionWindow(Window window) {
            this.window = window;
        }

        public boolean isVisible() {
            return window.isVisible();
        }

        public void realign(Rectangle bounds) {
            window.setBounds(bounds);
        }
    }

    // the window the context shows
    public ContextWindow getView() {
        return new ContextWindow(this::getMainFrame);
    }

    // a reporter of a job of that title: its reports go to the application's log, headed by the title (GUESS)
    public Reporter createReporter(String title) {
        Reporter log = Reporter.LOG;
        return new Reporter() {
            @Override
            public void report(String msg, Object... args) {
                // The title heads each message as "title: msg". For example, title "Import" and
                // msg "done" become "Import: done". The arguments pass through unchanged.
                log.report(title + ": " + msg, args);
            }

            @Override
            public void report(Throwable throwable, String msg, Object... args) {
                log.report(throwable, title + ": " + msg, args);
            }
        };
    }

    // the query handed on to the other searchers registered with the context or listening to it (GUESS: the last two
    // values are not read)
    public static void forwardQuery(SearchCriteria criteria, SearchListener source, Object target, Object extra) {
        if (instance == null)
            return;
        // The LinkedHashSet asks an object that is both registered and listening only once.
        // Registered objects come first, in their order. The source is skipped by identity, so it
        // is not asked its own query.
        java.util.Set<Object> searchers = new java.util.LinkedHashSet<>(instance.registered);
        searchers.addAll(instance.listeners);
        for (Object o : searchers)
            if (o instanceof SearchListener searcher && searcher != source)
                searcher.onQuery(criteria);
    }

    /**
     * Duplicates are skipped, so unregister's single remove takes the object out entirely.
     */
    public void register(Object o) {
        if (!registered.contains(o))
            registered.add(o);
    }

    // a new item: put into the current content where it lies in none yet, and registered with the context
    public void addItem(Change item) {
        AudioContent content = getCurrent();
        // Only parentless items go into the content; an item that already has a parent is
        // registered but not moved.
        if (content != null && item.getParent() == null)
            content.add(item, true);
        register(item);
    }

    // the saved cameras: the view profiles of the data folder (read again each time; the flag changes nothing)
    public List<ComboItem> getCameras(boolean compute) {
        return AppContext2.getInstance().getProfiles();
    }

    // the main camera is the views' own one; a view starts from the first saved camera, else from the main one (GUESS)
    public ComboItem getMainCamera() {
        return SelectionManager.getInstance().getCamera();
    }

    public ComboItem getStartCamera() {
        List<ComboItem> cameras = getCameras(false);
        // With no saved profiles, the main camera is the fallback, so this returns null only when
        // that does.
        return cameras.isEmpty() ? getMainCamera() : cameras.get(0);
    }

    // the spatial indexes registered with the context: those a detection searches when it is given none
    public static List<SpatialIndexBase> getDefaultKeys() {
        List<SpatialIndexBase> keys = new ArrayList<>();
        for (Object o : instance.registered)
            if (o instanceof SpatialIndexBase index)
                keys.add(index);
        return keys;
    }

    // the mode strategies registered with the context, in the order they came (004's mode sources)
    public List<app.filters.ModeStrategy> getStrategies() {
        List<app.filters.ModeStrategy> strategies = new ArrayList<>();
        for (Object o : registered)
            if (o instanceof app.filters.ModeStrategy strategy)
                strategies.add(strategy);
        return strategies;
    }

    // the mode sources registered with the context, in the order they came
    public List<app.ModeSource> getModeSources() {
        List<app.ModeSource> sources = new ArrayList<>();
        for (Object o : registered)
            if (o instanceof app.ModeSource source)
                sources.add(source);
        return sources;
    }

    // GUESS: the mode a page evaluator asks for by its number is the mode source registered at that place (as
    // ModeFilter.modeAt reads them); none outside the list
    public app.ModeSource getMode(int index) {
        List<app.ModeSource> sources = getModeSources();
        // Out-of-range numbers, negative ones included, give null rather than an exception.
        return index < 0 || index >= sources.size() ? null : sources.get(index);
    }

    // the matrix that carries points from one configuration's frame into another's: out of the first into the world,
    // then into the second (GUESS: getMatrix(false) places a frame in the world, getMatrix(true) is its inverse)
    public static geom.Matrix2 relativeMatrix(Config2 from, Config2 to) {
        // Applied to a point, the from matrix acts first, then the to matrix. This assumes mul
        // multiplies on the right, as vecmath-style matrices do.
        geom.Matrix2 matrix = new geom.Matrix2(to.getMatrix(true));
        matrix.mul(from.getMatrix(false));
        return matrix;
    }

    // the columns the choosers' tree tables show: the scene context's column configuration (as ProjectDialog2 reads it)
    public Object getOptions() {
        AppContext4 context = AppContext4.getInstance();
        return context != null ? context.getColumnConfig() : null;
    }

    public void install(Object o) {
        register(o);
    }

    public void unregister(Object o) {
        registered.remove(o);
    }

    public void addListener(Object listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
        // Adding also ends a freeze, so a chooser that registers a listener resumes selection
        // updates.
        frozen = false;
    }

    public void addSelectionListener(SelectionListener2 listener) {
        addListener(listener);
    }

    // a render context for each 3D view of the kind the application context holds (made anew on each call)
    public List<RenderContext> getRenderContexts(ViewMode2 mode) {
        List<RenderContext> contexts = new ArrayList<>();
        AppContext3 app = AppContext3.getInstance();
        if (app != null)
            for (ComponentHost<?> view : app.getViewsOf(mode))
                contexts.add(new RenderContext().setHost(view));
        return contexts;
    }

    public List<RenderContext> getAllRenderContexts() {
        List<RenderContext> contexts = new ArrayList<>();
        for (ViewMode2 mode : ViewMode2.values())
            contexts.addAll(getRenderContexts(mode));
        return contexts;
    }

    public List<RenderContext> getRenderContexts() {
        return getAllRenderContexts();
    }

    // every view is drawn again
    public void refreshAll() {
        for (RenderContext context : getAllRenderContexts())
            context.getHost().refresh();
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
        frozen = false;
    }

    // the listeners of loads (ListenerHolder's)
    @Override
    public List<LoadListener> getListeners() {
        return loadListeners;
    }

    // a modal chooser is up over a dialog: the selection is not handed on until a listener is added or removed again
    public void freeze() {
        frozen = true;
    }

    // the two switches of the settings dialog, kept with the user's preferences (as AppContext3 keeps them)
    @Override
    public void setOptionOne(boolean flag) {
        AppContext3 context = AppContext3.getInstance();
        if (context != null)
            context.setFlagOne(flag);
    }

    @Override
    public void setOptionTwo(boolean flag) {
        AppContext3 context = AppContext3.getInstance();
        if (context != null)
            context.setFlagTwo(flag);
    }

    public void select(Object selection) {
        this.selection = selection;
        // The selection is kept even when frozen, so a later select(selection) hands on the latest
        // one.
        if (frozen)
            return;
        ChangeEvent event = new ChangeEvent(this);
        for (Object l : listeners)
            if (l instanceof ChangeListener cl)
                cl.stateChanged(event);
    }

    public static AudioContent getCurrent() {
        // Reads the static instance, so it follows setInstance rather than the context it was
        // reached through.
        return instance.selection instanceof AudioContent content ? content : null;
    }

    // the context is the service locator: the services are its own
    public static AppContext5 getServices() {
        return instance;
    }

    public DirectoryKey getDirectoryKey() {
        return directoryKey;
    }

    public static AudioContent getCurrentContent() {
        return getCurrent();
    }

    // the bundle of the current content, null while none is current
    public static BundleBase getBundle() {
        AudioContent content = getCurrent();
        return content != null ? content.getBundle() : null;
    }

    public Object getSelection() {
        return selection;
    }

    // the settings session of the views
    public Session3 getSession() {
        return Session3.getInstance();
    }

    // the application's environment: its folders and settings
    public AppContext2 getEnvironment() {
        return AppContext2.getInstance();
    }

    public Object getSelected() {
        return selection;
    }

    // the selection when it is an item of the scene
    public Item3 getSelectedItem() {
        return selection instanceof Item3 item ? item : null;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    // GUESS: the tables the context hands this to hold their repaints while it is busy (suppressed = busy)
    public boolean getSuppressed() {
        return busy;
    }

    public String getDefaultPath() {
        return defaultPath;
    }

    public DisplayManager getDisplayManager() {
        return displayManager;
    }

    // the patch project being worked on (app.filters.Project, ModeFilter)
    public app.filters.Project getCurrentProject() {
        return app.filters.PatchManager.getInstance().getCurrentProject();
    }

    public void clearCurrentModified() {
        app.filters.Project project = getCurrentProject();
        if (project != null) {
            project.clearModified();
        }
    }

    // a patch of the current project changed: it waits for the next recalculation
    public void itemChanged(Criterion item, ChangeKind kind) {
        List<Criterion> pending = app.filters.PatchManager.getInstance().getPendingPatches();
        // Null items and NONE changes are ignored. An item already waiting is not added twice.
        if (item != null && kind != ChangeKind.NONE && !pending.contains(item)) {
            pending.add(item);
        }
    }

    // the patches waiting for the next recalculation are taken in now
    public void merge() {
        app.filters.PatchManager.getInstance().applyPending();
    }

    // the application's workspace tree (TreeSelectDialog; as AppContext4 holds it)
    public Workspace2 getWorkspace() {
        return AppContext4.getWorkspace();
    }

    // the path as a chooser's path field shows it
    public String toDisplayPath(java.nio.file.Path path) {
        // Null gives an empty field rather than the text "null".
        return path == null ? "" : path.toString();
    }

    public PropertyMap getSettings() {
        return settings;
    }

    // the size in pixels of the ring drawn around a selected handle: the "handleSize" setting, 16 unless set (GUESS)
    public double getHandleSize() {
        // A stored value that is not a Number also gives 16.
        return settings.get("handleSize") instanceof Number size ? size.doubleValue() : 16.0;
    }

    // the display effect settings (004 EffectSettingsPanel): entries of the settings map; notify tells the listeners as a selection change does
    public PropertyMap getProperties() {
        return settings;
    }

    private int effectSetting(String key, int unset) {
        // Number values are narrowed by intValue: a stored 2.7 reads as 2.
        return settings.get(key) instanceof Number n ? n.intValue() : unset;
    }

    private void putEffectSetting(String key, Object value, boolean notify) {
        // Stored before listeners run, so a listener reading the getters sees the new value. Like
        // notifyChange, this ignores frozen.
        settings.put(key, value);
        if (notify) {
            ChangeEvent event = new ChangeEvent(this);
            for (Object l : listeners)
                if (l instanceof ChangeListener cl)
                    cl.stateChanged(event);
        }
    }

    public int getRatio() {
        return effectSetting("effectRatio", 2);
    }

    public void setRatio(int ratio, boolean notify) {
        putEffectSetting("effectRatio", ratio, notify);
    }

    // a ratio kept in the stored properties, taken back as the current ratio
    public void setStoredValue(double ratio, boolean notify) {
        // The cast truncates toward zero: 2.9 becomes 2 and -1.5 becomes -1.
        setRatio((int) ratio, notify);
    }

    public float getOffset() {
        return settings.get("effectOffset") instanceof Number n ? n.floatValue() : 0f;
    }

    public void setOffset(float offset, boolean notify) {
        putEffectSetting("effectOffset", offset, notify);
    }

    public boolean isEnabledFlag() {
        // Any non-zero number counts as on. A stored 0.5 narrows to 0 and reads as off.
        return effectSetting("effectEnabled", 0) != 0;
    }

    public void setEnabledFlag(int enabled, boolean notify) {
        putEffectSetting("effectEnabled", enabled, notify);
    }

    public int getDepth() {
        return effectSetting("effectDepth", 1);
    }

    public void setDepth(int depth, boolean notify) {
        putEffectSetting("effectDepth", depth, notify);
    }

    public int getEffectSize() {
        return effectSetting("effectSize", 1);
    }

    public void setEffectSize(int size, boolean notify) {
        putEffectSetting("effectSize", size, notify);
    }

    public int getCount() {
        return effectSetting("effectCount", 1);
    }

    public void setCount(int count, boolean notify) {
        putEffectSetting("effectCount", count, notify);
    }

    // the repeats of the secondary effect: its count (the panel builds the secondary preset from depth, size and this)
    public double getRepetitionRate() {
        // The same number as getCount, widened to double.
        return getCount();
    }

    public void setZoomSpeed(int zoomSpeed) {
        this.zoomSpeed = zoomSpeed;
    }

    public void setZoomInverted(boolean zoomInverted) {
        this.zoomInverted = zoomInverted;
    }

    public void setZoomSpeed3d(Integer zoomSpeed3d) {
        this.zoomSpeed3d = zoomSpeed3d;
    }

    public void setZoomInverted3d(boolean zoomInverted3d) {
        this.zoomInverted3d = zoomInverted3d;
    }

    public static CoordinateSystem[] getCoordinateSystems(boolean includeAll) {
        return instance.registered.stream()
                .filter(o -> o instanceof CoordinateSystem)
                .filter(o -> includeAll || ((CoordinateSystem) o).getOwner() != null)
                .toArray(CoordinateSystem[]::new);
    }

    // the axes of a command's frame (ProjectSet: a frame given as a matrix maps project to world, any other is the world's)
    public static ListUtil getAxes(ActionCommand frame) {
        return frame instanceof org.jogamp.vecmath.Matrix4d matrix ? new ListUtil(matrix) : new ListUtil();
    }

    // the global default: the first registered system that has no owner (getCoordinateSystems(false) leaves those out)
    public CoordinateSystem getDefaultSystem() {
        // Registration order decides when several systems have no owner.
        for (CoordinateSystem system : getCoordinateSystems(true))
            if (system.getOwner() == null)
                return system;
        return null;
    }

    public CoordinateSystem getSelectedCoordinateSystem() {
        return selection instanceof CoordinateSystem ? (CoordinateSystem) selection : null;
    }

    // the selected coordinate system, when it is a folder of the project
    public FolderItem getActiveFolder() {
        return selection instanceof FolderItem ? (FolderItem) selection : null;
    }

    public FolderItem getFolder() {
        return getActiveFolder();
    }

    public static CoordinateSystem[] getSystems(boolean includeAll) {
        return getCoordinateSystems(includeAll);
    }

    public static CoordinateSystem[] getElements(boolean includeAll) {
        return getCoordinateSystems(includeAll);
    }

    // the page node of the current command's campaigns whose identifier is the given one (as AppContext3.findCandidate
    // finds a candidate below its root)
    public Campaign findNode(String name) {
        Campaign root = SceneLoader3.resolveNode(null);
        // Precondition: name must not be null, since the search calls name.equals.
        return root == null ? null : findNode(root, name);
    }

    private static Campaign findNode(Candidate node, String name) {
        // A depth-first search with each node before its children. The first campaign found with
        // that identifier wins, even if later ones share it.
        if (node instanceof Campaign campaign && name.equals(node.getIdentifier()))
            return campaign;
        for (Candidate child : node.getChildren()) {
            Campaign found = findNode(child, name);
            if (found != null)
                return found;
        }
        return null;
    }

    // a second instance of the program hands its launch over: bring this one to the front
    public boolean handleCall(Map<String, String> commands) {
        // The commands are not read, and the call always reports that it was handled.
        restore();
        return true;
    }

    public void handleWindowClosed() {
        childWindow = null;
    }

    // the main frame does nothing on close itself: closing it ends the program
    public void exit() {
        // The child window is disposed before the main frame. System.exit does not return, so
        // nothing after it runs.
        if (childWindow != null)
            childWindow.dispose();
        AlwaysOnTopFrame frame = getMainFrame();
        if (frame != null)
            frame.dispose();
        System.exit(0);
    }

    // a dialog is opened over the main frame: bring the frame back first
    public void prepareDialog() {
        restore();
    }

    private void restore() {
        AlwaysOnTopFrame frame = getMainFrame();
        if (frame == null)
            return;
        // NORMAL brings a minimized frame back (and un-maximizes a maximized one) before it is
        // shown and raised. toFront has no effect on an iconified frame.
        frame.setExtendedState(Frame.NORMAL);
        frame.setVisible(true);
        frame.toFront();
    }

    public int indexOf(Object o) {
        return registered.indexOf(o);
    }

    // the watcher of the shared folders whose files are validated; made with the first request
    public synchronized FileValidationWatcher getFileValidationWatcher() {
        // Synchronized, so only one watcher is made. If its constructor throws, the field stays
        // null and the next call tries again.
        if (fileValidationWatcher == null) {
            try {
                fileValidationWatcher = new FileValidationWatcher(AppContext4.getInstance());
            } catch (IOException e) {
                // Wrapped so callers need no checked exception; the cause is kept.
                throw new UncheckedIOException(e);
            }
        }
        return fileValidationWatcher;
    }

    public FileValidationWatcher getFileWatcher() {
        return getFileValidationWatcher();
    }

    // the handlers get the keys of the focused window before its components, the last added first
    public void addKeyHandler(KeyHandler handler) {
        if (!keyHandlers.contains(handler))
            keyHandlers.add(handler);
        installKeyDispatch();
    }

    public void removeKeyHandler(KeyHandler handler) {
        keyHandlers.remove(handler);
    }

    private synchronized void installKeyDispatch() {
        // The dispatcher is installed once, under this lock. Removing every handler leaves it
        // installed; it then returns false for every key.
        if (keyDispatchInstalled)
            return;
        keyDispatchInstalled = true;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this::dispatchKey);
    }

    private boolean dispatchKey(KeyEvent e) {
        // A snapshot, so a handler may add or remove handlers while a key is handed round.
        List<KeyHandler> handlers = new ArrayList<>(keyHandlers);
        for (int i = handlers.size() - 1; i >= 0; i--)
            if (handlers.get(i).handleKey(e) && handlers.get(i).consumes())
                return true;
        return false;
    }

    // the settings the tasks start from
    public static PropertyMap getDefaults() {
        return instance.settings;
    }

    // the action was run: the host listeners are told as an ACTIVATED event carrying it (as 002 Context2.notifyAction)
    public void perform(javax.swing.Action action) {
        // The event has no source, so listeners must not rely on getSource.
        ChangeEvent5 event = new ChangeEvent5(null, EventType.ACTIVATED);
        event.setDetail(action);
        for (Object l : listeners)
            if (l instanceof HostListener listener)
                listener.onChange(event);
    }

    // GUESS: an action of a component of the context was run (ComponentAction): the host listeners are told as perform
    // tells them, carrying no action
    public void handleAction() {
        perform(null);
    }

    // an action of that kind run: the host listeners are told as an ACTIVATED event carrying it (as perform; the argument
    // is not read, GUESS)
    public void execute(ActionKind kind, Object argument) {
        ChangeEvent5 event = new ChangeEvent5(null, EventType.ACTIVATED);
        event.setDetail(kind);
        for (Object l : listeners)
            if (l instanceof HostListener listener)
                listener.onChange(event);
    }

    // hands a view event to the listeners that take view events, with source as its sender
    public void fireEvent(ViewEvent event, Object source) {
        ViewEvent sent = event.with(source, null);
        for (Object l : listeners)
            if (l instanceof ViewEventHandler handler)
                handler.handleEvent(sent);
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    // the 3D views' level: "performanceLevel" setting (an index), the highest unless set (GUESS)
    public Level3 getPerformanceLevel() {
        // A stored Number overrides the field. Without one, the level is the field, which starts
        // at MEDIUM and is never changed here.
        return settings.get("performanceLevel") instanceof Number level ? Level3.fromIndex(level.intValue()) : performanceLevel;
    }

    public boolean getDockState() {
        return docked;
    }

    // the basic mode: the application context is not in its advanced mode (GUESS)
    public boolean isBasicMode() {
        AppContext3 context = AppContext3.getInstance();
        return context == null || !context.isAdvancedMode();
    }

    // ready for the options that need a document: one is open (GUESS)
    public boolean isReady() {
        return getCurrentDocument() != null;
    }

    // the option values chosen by code (GUESS: kept here); true when the value changed
    private final Map<Integer, String> optionValues = new java.util.HashMap<>();

    public boolean applyValue(int code, String value) {
        // HashMap.put returns the old value, or null for a new code. For example, applyValue(3,
        // "a") is true, then false when repeated. A first applyValue(3, null) is false, since null
        // equals the absent value.
        return !java.util.Objects.equals(optionValues.put(code, value), value);
    }

    // the views shown anew (each viewer dockable's view refreshed)
    public void update() {
        for (ViewDockable dockable : getDockables())
            dockable.refreshView();
    }

    // the views' detail level: the performance level
    public Level3 getDetailLevel() {
        return getPerformanceLevel();
    }

    // whether the views are docked (the dock button's state)
    public boolean getViewState() {
        return getDockState();
    }

    // a plugin is active while one is registered with the application context (GUESS)
    public boolean isPluginActive() {
        AppContext3 context = AppContext3.getInstance();
        return context != null && !context.getItems().isEmpty();
    }

    public boolean getDockLayout() {
        return docked;
    }

    public void applyDockLayout(boolean docked) {
        this.docked = docked;
        // Re-selecting the same object is how the layout change reaches the change listeners. It
        // reaches none while frozen.
        select(selection);
    }

    public void refresh() {
        AlwaysOnTopFrame frame = getMainFrame();
        if (frame != null) {
            frame.revalidate();
            frame.repaint();
        }
    }

    public AlwaysOnTopFrame getFrame() {
        return getMainFrame();
    }

    public void toggleSidebar() {
        setPanelVisible(!panelVisible);
    }

    public void setPanelVisible(boolean visible) {
        panelVisible = visible;
        select(selection);
    }

    public PreviewModel getModel() {
        return model;
    }

    public boolean isSidebarShown() {
        return panelVisible;
    }

    public void dispatch(ViewEvent event, Object source) {
        fireEvent(event, source);
    }

    public Document5 getSelectedDocument() {
        return getCurrentDocument();
    }

    // the registered document of the same name as the given one (GUESS: documents are matched by name), none where no such is registered
    public static Document5 find(Document3 document) {
        if (document == null || instance == null)
            return null;
        // Registration order decides between documents of one name. Candidates without a name
        // never match.
        for (Document5 candidate : instance.getDocuments())
            if (candidate.getName() != null && candidate.getName().equals(document.getName()))
                return candidate;
        return null;
    }

    // the documents registered with the context
    public List<Document5> getDocuments() {
        List<Document5> documents = new ArrayList<>();
        for (Object o : registered)
            if (o instanceof Document5 document)
                documents.add(document);
        return documents;
    }

    // an editor dialog shown over the main frame is the context's child window until it is hidden or closed
    public void dialogOpened(Editor editor) {
        // The close listener is added only when this editor is not the one already held, so
        // repeated calls for it add none. An editor that comes back after another was shown gets
        // one more.
        if (childWindow != editor)
            editor.addWindowListener(new ClearOnCloseListener(this));
        childWindow = editor;
    }

    public void dialogClosed(Editor editor) {
        // Only the held editor clears the field, so a late close of a replaced dialog leaves the
        // newer one in place.
        if (childWindow == editor)
            childWindow = null;
    }

    public void shutdown() {
        exit();
    }

    // the registered views, in the order they were registered
    public List<ViewDockable> getDockables() {
        List<ViewDockable> dockables = new ArrayList<>();
        for (Object o : registered)
            if (o instanceof ViewDockable dockable)
                dockables.add(dockable);
        return dockables;
    }

    // the database connection the application works with: the application context's
    public ConnectionManager3 getDatabase() {
        AppContext3 context = AppContext3.getInstance();
        return context != null ? context.getDatabase() : null;
    }

    // the view of the main viewer panel, none while there is no panel
    public PovView getMainView() {
        ViewDockable panel = getMainPanel();
        return panel == null ? null : panel.getView();
    }

    // the main viewer panel: the first viewer dockable registered, null while there is none
    public ViewDockable getMainPanel() {
        List<ViewDockable> dockables = getDockables();
        return dockables.isEmpty() ? null : dockables.get(0);
    }

    public ViewDockable getDockable(int index) {
        // Unlike getMode, an index outside the list throws IndexOutOfBoundsException.
        return getDockables().get(index);
    }

    // the content the application has open: the current content (GUESS: "application" is the open content, whose project items are shown in)
    public static AudioContent getApplication() {
        return getCurrent();
    }

    // GUESS: a view's campaign is stored as two attributes of its element, the name of its document and its own name
    private static final String DOCUMENT_ATTRIBUTE = "document";
    private static final String CAMPAIGN_ATTRIBUTE = "campaign";
    private static boolean online;
    // import switches read by the bundle importer (GUESS: generate = run the project's import handler on each entry, showTools = passed on to it); off by default
    public static boolean generate;
    public static boolean showTools;

    // the campaign a stored view shows: found by name among the campaigns of the registered documents (of the stored document's name, if one is stored)
    public Campaign findCampaign(org.w3c.dom.Element element) {
        if (element == null)
            return null;
        // DOM getAttribute returns an empty string for a missing attribute. A missing document
        // name therefore lets every project be searched.
        String documentName = element.getAttribute(DOCUMENT_ATTRIBUTE);
        String campaignName = element.getAttribute(CAMPAIGN_ATTRIBUTE);
        for (Document5 document : getDocuments()) {
            // Projects without a context or campaign list are skipped, not treated as failures.
            if (!(document instanceof AppContext6 project) || project.getContext() == null
                    || project.getContext().getCampaigns() == null)
                continue;
            if (!documentName.isEmpty() && !documentName.equals(project.getName()))
                continue;
            // Within a project, the first campaign of the stored name wins.
            for (Campaign campaign : project.getContext().getCampaigns())
                if (campaignName.equals(campaign.getName()))
                    return campaign;
        }
        return null;
    }

    // stores the campaign a view shows on its element, as findCampaign reads it back
    public void saveNode(org.w3c.dom.Element element, Campaign campaign) {
        if (element == null || campaign == null)
            return;
        AppContext6 project = projectOf(campaign);
        // A missing name writes no attribute, and an attribute already on the element stays as it
        // was.
        if (project != null && project.getName() != null)
            element.setAttribute(DOCUMENT_ATTRIBUTE, project.getName());
        if (campaign.getName() != null)
            element.setAttribute(CAMPAIGN_ATTRIBUTE, campaign.getName());
    }

    // GUESS: online = items of several documents are shown together, so names are given with their document's; off until set
    public static boolean isOnline() {
        return online;
    }

    public class PreviewModel {
        // registration of the distributed edition: never registered here (licence stand-ins refuse)
        public boolean isRegistered() {
            return false;
        }

        // the process mode the preview shows: the items as they are while it is on
        public app.ProcessMode getMode() {
            // Only the preview flag decides the mode; the items are not read.
            return previewMode ? app.ProcessMode.AS_IS : app.ProcessMode.NONE;
        }

        public void togglePreview() {
            previewMode = !previewMode;
            // Re-selecting tells the change listeners that the mode flipped, unless frozen.
            select(selection);
        }
    }
}
