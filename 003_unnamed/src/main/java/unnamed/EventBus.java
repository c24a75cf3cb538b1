package unnamed;

import app.Session;

import geom.Point32;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

public class EventBus {

    /**
     * Plain static fields, not volatile: they start false and are shared by every bus.
     */
    public static boolean normalizedDepth;
    public static boolean renderProfileBand;
    public static boolean showEmbeddedTilt;
    public static boolean renderFill;
    public static boolean renderSimpleGrid;
    public static boolean showExtremes;
    public static boolean floodMode;
    public static boolean showPointShape;
    public static boolean includeDeletedPoints;
    public static boolean highlightMaskedPoints;
    public static boolean renderAnyGrid;
    public static boolean renderPointSpread;
    public static boolean colorSecondDataSet;
    public static boolean renderCoordinateAxis;
    public static boolean drawExtendedAxis;
    public static boolean renderSelectedDataSet;
    public static boolean highlightEditedPoints;
    public static boolean xAxisView;
    public static boolean yAxisView;
    public static boolean renderErrorBars;
    public static boolean renderRange;

    /**
     * The shared bus that the static helpers and the many instance getters return.
     */
    static final EventBus DEFAULT = new EventBus();

    /**
     * Copy-on-write lets a listener register or leave during a dispatch without breaking the loop.
     * A running loop sees the list as it stood when the loop started.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private boolean navigationLinked;
    private FlashNotifier notifier;
    private Settings2 defaultSettings;
    private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
    private static boolean keyDispatchInstalled;

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public static EventBus instance() {
        return DEFAULT;
    }

    // the command the application runs as, as registered with the application context; null when none is
    public ActionCommand getCurrentCommand() {
        return AppContext.getInstance().get(ActionCommand.class);
    }

    public ActionCommand getCommand() {
        return getCurrentCommand();
    }

    // the commands the application runs: the registered current one (one at most; GUESS: the flag, true at every call,
    // asks for all of them)
    public List<ActionCommand> getCommands(boolean all) {
        ActionCommand command = getCurrentCommand();
        return command != null ? List.of(command) : List.of();
    }

    public List<ActionCommand> getCommands() {
        return getCommands(true);
    }

    public ActionCommand getCurrent() {
        return getCurrentCommand();
    }

    // GUESS: the folder a segment's cloud items come from is the current command's (SegmentMenus types it so)
    public ActionCommand getDirectory() {
        return getCurrentCommand();
    }

    public static boolean hasMultipleCommands() {
        // getCommands gives at most one command, so this never returns true.
        return DEFAULT.getCommands(true).size() > 1;
    }

    // the command a page node belongs to: the one whose services hold it (among their campaigns, as their root or the
    // root's child), as 001 AppContext5.findDocument finds a campaign's project; null when no command holds it
    public static ActionCommand findCommand(Object item) {
        // Anything that is not a Campaign belongs to no command.
        if (!(item instanceof Campaign node))
            return null;
        for (ActionCommand command : DEFAULT.getCommands(true)) {
            AppServices services = command.getServices();
            Campaign root = services != null ? services.getCampaign() : null;
            // Matches when the services list the node, hold it as root, or hold it as a direct
            // child of the root; deeper descendants do not match.
            if (services != null && (services.getCampaigns().contains(node) || root == node
                    || root != null && root.getChildren().contains(node)))
                return command;
        }
        return null;
    }

    // a page node can be shown for the command it belongs to (no node: the view is cleared), as AppContext5.canAttach
    public static boolean isCommandNode(ActionCommand command, Campaign node) {
        return node == null || findCommand(node) == command;
    }

    // the project may take an import of the bundle: the project's own bundle is none, or is the one given (as 002
    // AppContext5.canImport tells a folder's project apart; a project is tied to its bundle by ContentProject.getBundle)
    public static boolean accepts(ContentProject project, BundleBase bundle) {
        BundleBase own = project != null ? project.getBundle() : null;
        // Also true when no bundle is given.
        return own == null || bundle == null || own == bundle;
    }

    // the point carried by the project's placement, or as it is without one (as 001 AppContext5.transform; the bundle the
    // point comes from is not read, as there)
    public static geometry2.DoublePoint3 toLocal(geometry2.DoublePoint3 point, Object bundle, geometry2.Matrix transform) {
        geometry2.DoublePoint3 local = new geometry2.DoublePoint3(point);
        // Without a transform the result equals the input point.
        if (transform != null) {
            transform.transform(local);
        }
        return local;
    }

    // the point in the frame's coordinates: the inverse of the frame's global placement applied; as it is without a frame
    // (GUESS; the bundle is not read, as above)
    public static geometry2.DoublePoint3 toLocal(geometry2.DoublePoint3 point, Object bundle, ActionCommand frame) {
        geometry2.DoublePoint3 local = new geometry2.DoublePoint3(point);
        if (frame != null) {
            // A new Matrix4d is built from the global transform before inverting, so the frame's
            // own matrix is not inverted. invert throws on a singular matrix.
            org.jogamp.vecmath.Matrix4d inverse = new org.jogamp.vecmath.Matrix4d(ActionCommand.getGlobalTransform(frame, false));
            inverse.invert();
            inverse.transform(local);
        }
        return local;
    }

    public boolean isReadOnly() {
        return !isEditable();
    }

    // busy with a dialog: one of the dialogs opened on the bus (dialogOpened) is showing (GUESS: what keeps the data
    // actions back)
    public boolean isActive() {
        for (Object listener : listeners) {
            // Only Window listeners count, and a dialog that is registered but hidden does not
            // make the bus active.
            if (listener instanceof Window window && window.isShowing()) {
                return true;
            }
        }
        return false;
    }

    // a task's progress dialog listens on the bus while its task runs (isActive sees it showing)
    public void attachDialog(ProgressDialog2 dialog) {
        register(dialog);
    }

    public void detachDialog(ProgressDialog2 dialog) {
        unregister(dialog);
    }

    // view options, off until set (as the flags above)
    public static boolean groupingEnabled;
    public static boolean foreignStationsEnabled;

    public static boolean isGroupingEnabled() {
        return groupingEnabled;
    }

    public static boolean isForeignStationsEnabled() {
        return foreignStationsEnabled;
    }

    // the entry the current view shows (PovPanel.findCurrent); null when no view shows one. GUESS: the flag, true at
    // every call, lets a view that is open but not in front answer
    public FileEntry getCurrentEntry(boolean any) {
        PovPanel panel = PovPanel.findCurrent();
        return panel != null ? panel.getLocator() : null;
    }

    // the active project's entry the id stands for (idOf gives an entry's id: its name); null when none
    public FileEntry findById(String id) {
        AppContext4 context = AppContext4.getInstance();
        ProjectDocument document = context != null ? context.getProjectDocument() : null;
        return document != null ? document.findById(id) : null;
    }

    // the first object of the type among the entry's owners, going up from the entry's own; null when there is none
    public static <T> T find(FileEntry entry, Class<T> type) {
        Object owner = entry != null ? entry.getOwner() : null;
        // Walks owner links upward. The walk stops after testing the first owner that is not a
        // FileEntry.
        while (owner != null) {
            if (type.isInstance(owner)) {
                return type.cast(owner);
            }
            owner = owner instanceof FileEntry parent ? parent.getOwner() : null;
        }
        return null;
    }

    public String idOf(FileEntry entry) {
        // Gives an empty string for a null entry, whereas keyOf gives null.
        return entry != null ? entry.getName() : "";
    }

    // the key an entry is known by when its source goes: its name (as RequiredSource.getKey)
    public static String keyOf(FileEntry entry) {
        return entry != null ? entry.getName() : null;
    }

    // whether the candidate stands at the entry, itself or through one of its children
    public boolean isLinked(Candidate zone, FileEntry entry) {
        // Compares by identity, not equals. Recursion covers the whole subtree, so neither the
        // zone nor any children list may be null.
        if (zone.location == entry) {
            return true;
        }
        for (Candidate child : zone.children) {
            if (isLinked(child, entry)) {
                return true;
            }
        }
        return false;
    }

    // a view of this bus: it hears the bus as its other listeners do
    public void addView(ComponentHost<?> view) {
        register(view);
    }

    // the state of the bus's views as text (a page view keeps it with its page); applying it redraws them when asked
    private String stateText = "";

    public void applyStateText(String text, boolean refresh) {
        // The text is stored even when refresh is false; only the redraw is left out.
        this.stateText = text;
        if (refresh) {
            refreshViews();
        }
    }

    public String getStateText() {
        return stateText;
    }

    public static EventBus current() {
        return DEFAULT;
    }

    public static EventBus get() {
        return DEFAULT;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getBus() {
        return DEFAULT;
    }

    // the settings the tasks start from (AppContext5's)
    public static PropertyMap getDefaults() {
        return AppContext5.getDefaults();
    }

    // the vertex layouts meshes are written with: the default one (VertexFormats)
    public static List<RecordSet> getFormats() {
        return List.of(VertexFormats.defaultLayout);
    }

    // the overlays drawn over every view; the last one added is the active one
    private static final EventBus OVERLAYS = new EventBus();

    public static EventBus getOverlayManager() {
        // A bus separate from DEFAULT, so overlays registered here are never reached by DEFAULT's
        // dispatch.
        return OVERLAYS;
    }

    public void add(Overlay overlay) {
        register(overlay);
    }

    // a layer drawn over the views listens on the bus as an overlay does
    public void addOverlay(RenderLayer layer) {
        register(layer);
    }

    public void remove(Overlay overlay) {
        unregister(overlay);
    }

    public Overlay getActiveOverlay() {
        Object[] registered = listeners.toArray();
        // Scanned from the end so that the overlay registered last wins. Registering one that is
        // already present does not move it to the end.
        for (int i = registered.length - 1; i >= 0; i--) {
            if (registered[i] instanceof Overlay overlay) {
                return overlay;
            }
        }
        return null;
    }

    // the registered object of that kind, the one registered last first (as getActiveOverlay), or null
    public <T> T find(Class<T> type) {
        // Same order as getActiveOverlay: the one registered last comes first.
        Object[] registered = listeners.toArray();
        for (int i = registered.length - 1; i >= 0; i--) {
            if (type.isInstance(registered[i])) {
                return type.cast(registered[i]);
            }
        }
        return null;
    }

    protected List<Object> getRegistered() {
        return listeners;
    }

    public void register(Object listener) {
        // Null and duplicates are ignored. contains uses equals, so an object equal to one already
        // registered is not added.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void subscribe(Object listener) {
        register(listener);
    }

    public void addListener(BusListener listener) {
        register(listener);
    }

    // the signed-in user and the group the exports are filed under, as the app's settings name them
    public String getCurrentUser() {
        return AppContext2.getInstance().getUserName();
    }

    public String getCurrentGroup() {
        return AppContext2.getInstance().getGroupName();
    }

    // the column window's controller; the column names are those of its table
    private ColumnController columnController;

    public void setColumnController(ColumnController controller) {
        this.columnController = controller;
    }

    // the list view of the main window's tree (the layers of its scene)
    private TreeListView listView;

    public void setListView(TreeListView listView) {
        this.listView = listView;
    }

    public TreeListView getListView() {
        return listView;
    }

    public String[] getColumnNames() {
        ColumnTableView table = columnController != null ? columnController.getTable() : null;
        // Names come only from an EntryTreeModel in the column window's table; otherwise the
        // result is an empty array, never null.
        if (table != null && table.getTreeTableModel() instanceof EntryTreeModel model && model.getColumnNames() != null) {
            return model.getColumnNames();
        }
        return new String[0];
    }

    // the validation workflow of the shared documents, made at the start for the project's security (Launcher)
    private DocumentWorkflow workflow;

    public DocumentWorkflow getWorkflow() {
        return workflow;
    }

    public void setWorkflow(DocumentWorkflow workflow) {
        this.workflow = workflow;
    }

    // the root of the application's objects: the services all of them are registered with
    public static Services getRoot() {
        return Services.getInstance();
    }

    // the application's session (one for the program)
    public static Session getSession() {
        return Session.current();
    }

    // the order the result tables sort their values in: by their text, as the user's locale orders it (GUESS)
    public Comparator<Object> getSorter() {
        Collator collator = Collator.getInstance();
        // String.valueOf turns null into the text null, so a null sorts as that word.
        return (a, b) -> collator.compare(String.valueOf(a), String.valueOf(b));
    }

    // the settings the application's tables share
    public Object getTableSettings() {
        return AppContext4.getInstance().getTableSettings();
    }

    public String getAppName() {
        return AppInfo.getName();
    }

    public String getAppVersion() {
        return AppInfo.getVersion();
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    public void post(Object event) {
        if (event != null) {
            // A single null event is dropped, whereas the two-argument post passes nulls on.
            dispatch(new Object[] {event});
        }
    }

    public void post(Object key, Object payload) {
        dispatch(new Object[] {key, payload});
    }

    public void fire(Object key, Object payload) {
        post(key, payload);
    }

    // asks the listeners that carry out commands to make a new item in the project / to delete the project's items (as
    // ActionManager.perform posts a command; GUESS: the title is not carried)
    public void create(BundleBase project, Messages title) {
        post(CommandType.CREATE_ITEM, project);
    }

    public void delete(BundleBase project) {
        post(CommandType.DELETE_ITEMS, project);
    }

    public void dispatch(Object key, Object payload) {
        post(key, payload);
    }

    // hands an object to the listeners that take it
    public void handle(Object event) {
        post(event);
    }

    public Preferences getPreferences() {
        // The node is keyed by the package of EventBus, so every bus shares it.
        return Preferences.userNodeForPackage(EventBus.class);
    }

    // the notification service the application reports to: its notification panel
    // the list of shared documents the workflow keeps up to date, made with the bus's first use of it
    private FileTable documents;

    /**
     * Synchronized so that two threads cannot each build a document list.
     */
    public synchronized FileTable getDocuments() {
        if (documents == null) {
            documents = new FileTable(this, AppContext2.getInstance());
        }
        return documents;
    }

    // every listed document reads its state anew
    public void reloadAll() {
        FileTable table = getDocuments();
        for (int i = 0; i < table.getCount(); i++) {
            table.getItem(i).refreshState();
        }
    }

    // the document is sent for validation through the workflow the document list runs; none without a workflow
    public void startValidation(Document2 document) {
        // Reads the list's own checker, not the workflow field set on the bus.
        DocumentWorkflow workflow = getDocuments().checker;
        if (workflow != null) {
            workflow.requestValidation(document);
        }
    }

    // an item an import dialog filled is shown: rebuilt and announced (as 004 AppContext4.openSession opens its target)
    public void show(SourceItem item) {
        item.update(true, true);
    }

    // whether images as wide as UHD ones may be imported: the licence's UHD right (as 004 ScanDialog asks
    // AppContext4.hasUhdLicense()), which no licence here grants
    public boolean allowsHighRes() {
        AppContext4 context = AppContext4.getInstance();
        return context != null && context.hasUhdLicense();
    }

    public Backend getBackend() {
        return NotificationPanel.getInstance();
    }

    // the handlers get the key events first, the one registered last first of all
    public void addKeyHandler(KeyHandler handler) {
        // Adding a handler twice does not reorder it. The dispatcher install runs on every call,
        // even for null, but installs only once.
        if (handler != null && !keyHandlers.contains(handler)) {
            keyHandlers.add(handler);
        }
        installKeyDispatch();
    }

    public void removeKeyHandler(KeyHandler handler) {
        keyHandlers.remove(handler);
    }

    private static synchronized void installKeyDispatch() {
        if (!keyDispatchInstalled) {
            keyDispatchInstalled = true;
            // The dispatcher always runs DEFAULT's handlers, so handlers added on any other bus
            // are never called.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(DEFAULT::dispatchKey);
        }
    }

    private boolean dispatchKey(KeyEvent e) {
        // A snapshot lets handlers add or remove handlers while a key is being handled.
        KeyHandler[] handlers = keyHandlers.toArray(new KeyHandler[0]);
        for (int i = handlers.length - 1; i >= 0; i--) {
            KeyHandler handler = handlers[i];
            // A handler that handles the key but does not consume it lets earlier handlers see it
            // too. Returning true stops AWT from delivering the key any further.
            if (handler.handleKey(e) && handler.consumes()) {
                return true;
            }
        }
        return false;
    }

    // the application's settings as the configuration was loaded; empty ones until it is
    public Settings2 getSettings() {
        // Loaded settings win once they are present; the fallback is made once and kept.
        if (ConfigLoader.mainSettings != null) {
            return ConfigLoader.mainSettings;
        }
        if (defaultSettings == null) {
            defaultSettings = new Settings2();
        }
        return defaultSettings;
    }

    public Settings2 getProperties() {
        return getSettings();
    }

    // the icon paths the panels load, kept with the application context's properties
    public PropertyMap getIcons() {
        return AppContext3.getInstance().getIcons();
    }

    // the navigation settings of the views (RenderSettings loads them, ViewSettings sets the point limit in millions);
    // the views hear of a change when asked
    private double rotationSpeed = 10.0;
    private double translationSpeed = 10.0;
    private double rotationStep = 0.1;
    private double translationStep = 0.1;
    /**
     * The limit is counted in millions of points, so 1.0 means one million points.
     */
    private double pointLimit = 1.0;

    public void setRotationSpeed(double value, boolean notify) {
        rotationSpeed = value;
        // Posting the bus itself reaches any on or handle method that takes one EventBus.
        if (notify) post(this);
    }

    public void setTranslationSpeed(double value, boolean notify) {
        translationSpeed = value;
        if (notify) post(this);
    }

    public void setRotationStep(double value, boolean notify) {
        rotationStep = value;
        if (notify) post(this);
    }

    public void setTranslationStep(double value, boolean notify) {
        translationStep = value;
        if (notify) post(this);
    }

    public void setPointLimit(double millions, boolean notify) {
        pointLimit = millions;
        if (notify) post(this);
    }

    // the size the points are drawn with (1, as the views' point attributes start; GUESS)
    private float pointSize = 1.0f;

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float size, boolean notify) {
        pointSize = size;
        if (notify) post(this);
    }

    // the panel the bus's long tasks show their progress in (one for the bus, made when first asked for; GUESS)
    private ProgressPanel progressPanel;

    public synchronized ProgressPanel getProgressPanel() {
        // Synchronized so that only one panel is ever made.
        if (progressPanel == null) {
            progressPanel = new ProgressPanel();
        }
        return progressPanel;
    }

    // the action is called back with the bus whenever the setting of that name is posted as changed
    public static void subscribe(Consumer<EventBus> action, StringValue2 settingKey) {
        // The key text is read once, when subscribing.
        DEFAULT.register(new SettingSubscription(settingKey.getText(), action));
    }

    private static final class SettingSubscription {
        private final String key;
        private final Consumer<EventBus> action;

        SettingSubscription(String key, Consumer<EventBus> action) {
            this.key = key;
            this.action = action;
        }

        public void onSettingChanged(Object setting, Object value) {
            // The first posted argument is compared as text, and the payload is not read. Any
            // two-argument post reaches this method.
            if (key.equals(String.valueOf(setting))) {
                action.accept(DEFAULT);
            }
        }
    }

    // editing is allowed where the bus is editable (ActionToolBar2's name)
    public boolean isEditAllowed() {
        return isEditable();
    }

    // the expert edition's tools: the application context's edition check (answered on the refusing side there)
    public boolean isExpertMode() {
        AppContext4 context = AppContext4.getInstance();
        return context != null && context.isExpertMode();
    }

    // the 3D cursor of the active application context
    public Cursor3D getCursor3D() {
        AppContext4 context = AppContext4.getInstance();
        return context != null ? context.getCursor3D() : null;
    }

    // runs the action on each 3D view registered with this bus, and repaints each when asked
    public void forEachView(Consumer<ComponentHost<?>> action, boolean repaint) {
        for (Object o : listeners) {
            // Only ComponentHost listeners count, and each view repaints right after its action.
            if (o instanceof ComponentHost<?> view) {
                action.accept(view);
                if (repaint) {
                    view.repaint();
                }
            }
        }
    }

    // something shown has changed: the open windows are drawn again
    public void refresh() {
        refreshViews();
    }

    public void refreshViews() {
        for (Window w : Window.getWindows()) {
            // Covers every displayable window of the program, not only this bus's views.
            if (w.isDisplayable()) {
                w.repaint();
            }
        }
    }

    public JFrame getMainFrame() {
        for (Frame f : Frame.getFrames()) {
            // Gives the first visible JFrame in Frame.getFrames order, or null when none is shown.
            if (f instanceof JFrame jf && f.isVisible()) {
                return jf;
            }
        }
        return null;
    }

    public JFrame getFrame() {
        return getMainFrame();
    }

    public Window getMainWindow() {
        return getMainFrame();
    }

    // the component dialogs of the application are placed over
    public Component getMainComponent() {
        return getMainFrame();
    }

    public Component getParentComponent() {
        return getMainFrame();
    }

    // the component that has the keyboard focus
    public Component getFocusedComponent() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    // the open 3D view that reports to this bus, if any
    public View3D getView3D() {
        for (ComponentHost<?> view : ComponentHost.getOpenViews()) {
            if (view instanceof View3D view3D && view3D.getAppContext() == this) {
                return view3D;
            }
        }
        return null;
    }

    // the highlighters the application's tables share: simple striping, as TablePanel and TableStyler give theirs
    public Highlighter[] getHighlighters() {
        return new Highlighter[] { HighlighterFactory.createSimpleStriping() };
    }

    // the open views of the kind that report to this bus
    public List<ComponentHost<?>> getSources(ViewType type) {
        List<ComponentHost<?>> views = new ArrayList<>();
        for (ComponentHost<?> view : ComponentHost.getOpenViews()) {
            // Modes are matched by constant name, so a view mode and a view type with the same
            // name count as one.
            if (view.getAppContext() == this && view.getViewMode() != null && view.getViewMode().name().equals(type.name())) {
                views.add(view);
            }
        }
        return views;
    }

    // brings items into view: the cameras of the bus's views (or of the one view given) move to the point given, else
    // to the middle of the items' bounds (GUESS: the flags, false and the warn-on-quit setting at every call, do not
    // change where the views look)
    public void locate(Item2 item, Point32 point, boolean select, boolean warn) {
        moveViewsTo(point != null ? point : centerOf(item.getTransform()), null);
    }

    public void locate(Item3 item, Point32 point, boolean select, boolean warn) {
        moveViewsTo(point != null ? point : centerOf(item.getTransform()), null);
    }

    public void locateAll(List<Item2> items, Config2 frame) {
        Point32 center = centerOf(boundsOf(items));
        // Here the center is turned into world coordinates through the frame, which
        // locateAllInView3D does not do.
        moveViewsTo(center != null ? ProjectSet.toWorld(center, frame) : null, null);
    }

    public void locateInView3D(Item2 item, View3D view, Point32 point) {
        moveViewsTo(point != null ? point : centerOf(item.getTransform()), view);
    }

    public void locateInView3D(Item3 item, View3D view, Point32 point) {
        moveViewsTo(point != null ? point : centerOf(item.getTransform()), view);
    }

    // shows the item in the view given (as 002 AppContext3.open(item, panel, frame) shows it in the side panel)
    public void show(Item3 item, View3D view, Point32 point) {
        locateInView3D(item, view, point);
    }

    // closes the item: it leaves the scene (GUESS: the view and the two flags, the undo and the confirm asked, are not read)
    public void close(Item3 item, Object view, boolean undoable, boolean confirm) {
        item.remove(false);
    }

    public void locateAllInView3D(View3D view, List<Item2> items) {
        moveViewsTo(centerOf(boundsOf(items)), view);
    }

    private static Transform boundsOf(List<Item2> items) {
        Transform box = new Transform();
        for (Item2 item : items) {
            box.add(item.getTransform());
        }
        return box;
    }

    private static Point32 centerOf(Transform box) {
        // An empty box has no center, so nothing moves.
        return Transform.isEmpty(box) ? null : box.getCenter();
    }

    private void moveViewsTo(Point32 point, ComponentHost<?> view) {
        if (point == null) {
            return;
        }
        // A given view moves alone while the others stay where they are.
        if (view != null) {
            if (view.getCanvas() != null) {
                view.getCanvas().setCenter(point);
            }
            return;
        }
        forEachView(v -> {
            if (v.getCanvas() != null) {
                v.getCanvas().setCenter(point);
            }
        }, true);
    }

    // whether a 3D view of this bus is on screen
    public boolean isView3DEnabled() {
        View3D view = getView3D();
        return view != null && view.isShowing();
    }

    public View3D getView() {
        return getView3D();
    }

    // the views' 3D content shown or hidden: the switch the views read (AppContext3's, as its setPointCloudShown), and the
    // bus's views drawn again (GUESS: the kind of view is not read)
    public void setViewShown(boolean shown, ViewType type) {
        AppContext3 context = AppContext3.getInstance();
        if (context != null) {
            context.setShowingPointClouds(shown);
        }
        forEachView(ComponentHost::refresh, true);
    }

    // the view's picture saved where the user chooses: the view painted into an image, written as a PNG (GUESS: a 3D
    // canvas gives what Swing paints of it)
    public void takeScreenshot(ComponentHost<?> view) {
        // Width and height are floored at 1, because BufferedImage rejects zero sizes.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        view.paint(graphics);
        // The graphics are disposed before the save dialog opens, and the image keeps what was
        // painted.
        graphics.dispose();
        AppFileChooser chooser = new AppFileChooser();
        if (chooser.showSaveDialog(getFrame()) == javax.swing.JFileChooser.APPROVE_OPTION) {
            ImageUtil.save(image, chooser.getSelectedFile(), ImageFormat.PNG);
        }
    }

    // the control flags a guard reads (as the other parts' getFlags): kept, none unless set
    private static String[] controlFlags;

    public static String[] getControlFlags() {
        return controlFlags;
    }

    // the bus is busy while a long task shows its progress: its progress panel is on screen
    public boolean isBusy() {
        // False until getProgressPanel has made the panel.
        return progressPanel != null && progressPanel.isShowing();
    }

    // the scan stations the application knows: those registered with its services
    public List<ScanStation> getStations(boolean all) {
        return Services.getInstance().getSeries(all);
    }

    // whether the bus's document list holds imported documents
    public boolean hasImports() {
        // Builds the document list if it does not exist yet.
        return getDocuments().getCount() > 0;
    }

    // the scene the bus shows: its 3D view (as getView)
    public View3D getScene() {
        return getView3D();
    }

    public boolean hasActiveView() {
        return isView3DEnabled();
    }

    // the application context the bus runs in (as its subclass Session3 answers it)
    public AppContext5 getContext() {
        return AppContext5.getInstance();
    }

    // shows short messages over the main frame: the active application context's notifier
    public FlashNotifier getNotifier() {
        if (notifier == null) {
            AppContext3 context = AppContext3.getContext();
            // The notifier is cached after the first call, so a later context's notifier is not
            // picked up.
            notifier = context != null ? context.getNotifier() : new FlashNotifier(new AppContext3(getMainFrame()));
        }
        return notifier;
    }

    // something the views show has changed: they are repainted
    public void notifyChanged() {
        refreshViews();
    }

    public static void forEachInstance(Consumer<EventBus> action) {
        action.accept(DEFAULT);
    }

    public static void notifyListeners(Consumer<EventBus> action) {
        forEachInstance(action);
    }

    // a fade over a view began or ended: the listeners hear of it
    public void onFadeStart(FadeFuture fade) {
        post("fadeStart", fade);
    }

    public void onFadeEnd(FadeFuture fade) {
        post("fadeEnd", fade);
    }

    public static boolean anyMatch(Predicate<EventBus> predicate) {
        return predicate.test(DEFAULT);
    }

    // asks the current bus; the fallback when it has no answer
    public static <R> R query(Function<EventBus, R> question, R fallback) {
        R answer = question.apply(DEFAULT);
        // A null answer and an absent answer both give the fallback.
        return answer != null ? answer : fallback;
    }

    // asks the listeners that take the key and the payload and answer something: the first answer, or null
    public Object query(Object key, Object payload) {
        Object[] args = {key, payload};
        for (Object listener : listeners) {
            for (Method m : listener.getClass().getMethods()) {
                // Only methods that return something are asked. A method that throws is logged,
                // and the search goes on.
                if (m.getDeclaringClass() != Object.class && m.getReturnType() != void.class && accepts(m, args)) {
                    try {
                        Object answer = m.invoke(listener, args);
                        if (answer != null) {
                            return answer;
                        }
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Log.logger.error(Log.stackTrace(e));
                    }
                }
            }
        }
        return null;
    }

    public void ifPresent(Consumer<EventBus> action) {
        action.accept(this);
    }

    public void dialogOpened(Window dialog) {
        register(dialog);
    }

    public void dialogClosed(Window dialog) {
        unregister(dialog);
    }

    /**
     * Drops every listener, dialogs and views included, but the key handlers stay.
     */
    public void shutdown() {
        listeners.clear();
    }

    public boolean isNavigationLinked() {
        return navigationLinked;
    }

    public boolean isRestricted() {
        // Always true, so isEditable is false and isReadOnly is true.
        return true;
    }

    // editing is open only where the program is not restricted
    public boolean isEditable() {
        return !isRestricted();
    }

    // GUESS: the bus takes a change; one that edits only where editing is open
    public boolean isAvailable(boolean editing) {
        // A change that does not edit is always available.
        return !editing || isEditable();
    }

    public void setNavigationLinked(boolean linked, boolean notify) {
        navigationLinked = linked;
        if (notify) {
            post("navigationLinked", linked);
        }
    }

    // the window the bus serves
    public Window getWindow() {
        return getMainWindow();
    }

    // a filter was cleared: the listeners hear of it
    public void notifyReset() {
        post("reset", this);
    }

    // hands an event to the listeners; without one, the views just show the new state
    public void publish(Object event) {
        if (event == null) {
            notifyChanged();
        } else {
            post(event);
        }
    }

    // a status message for the status bar of the active application context (how long it shows, 0 = until replaced)
    public void publish(Messages text, int duration, Messages style) {
        AppContext4 context = AppContext4.getInstance();
        if (context != null) {
            context.showStatus(text, duration, style);
        }
    }

    // a notice of a title, a message and its lines (a check's findings) in the notification list, shown at once
    public void publish(Messages title, Messages message, List<String> lines) {
        Backend backend = getBackend();
        // Title, message and lines are joined with newlines, and lines must not be null.
        backend.detach(backend.createWith(title + "\n" + message + "\n" + String.join("\n", lines)));
    }

    // the program's session, made on first use, is there before a validation run posts to it (GUESS: the twin 004
    // ValidationActions begins a batch on its action manager here; the bus keeps no batch)
    public void startSession() {
        Session.current();
    }

    // content handed to the window (MainWindow4.dispatchEvent, as 002 Project's content manager register/attach/link):
    // the listeners learn of it, and it goes under the target, the project item selected in the session (GUESS)
    public void track(Item2 item) {
        post(item);
    }

    public Item4 getTarget() {
        for (Object selected : Session2.getInstance().getSelection()) {
            if (selected instanceof Item4 item) {
                return item;
            }
        }
        return null;
    }

    public void postItem(Item3 item, Item4 target, Object template) {
        // Attached before the post, so listeners find the item under its target.
        item.attachTo(target, template, true, false, false, true);
        post(item);
    }

    public void postEntry(Item4 entry, Item4 target, Object template) {
        // Added to the target before the post, so listeners see the entry in place.
        target.addChild(entry);
        post(entry);
    }

    // the id of the scene the bus serves: one a bus, made with it (GUESS)
    private final String sceneId = java.util.UUID.randomUUID().toString();

    /**
     * A fresh random UUID for each bus, so DEFAULT and the overlay bus differ.
     */
    public String getSceneId() {
        return sceneId;
    }

    // asks the listeners that show grouped items to open the group (as open(MenuContent) hands menu content on)
    public void openGroup(GroupedItem group) {
        post(group);
    }

    // asks the listeners that handle menu content to open it
    public void open(MenuContent content) {
        post(content);
    }

    // the registered listener that builds the feature menus
    public MenuProvider getMenuProvider() {
        for (Object listener : listeners) {
            if (listener instanceof MenuProvider provider) {
                return provider;
            }
        }
        return null;
    }

    // a text field took or gave up the keyboard: the listeners hear of it
    public void onFocusGained() {
        post("fieldFocus", Boolean.TRUE);
    }

    public void onFocusLost() {
        post("fieldFocus", Boolean.FALSE);
    }

    public Window getActiveWindow() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        // Falls back to the main frame when no window is active.
        return w != null ? w : getMainFrame();
    }

    public String getDefaultDirectory() {
        return System.getProperty("user.home");
    }

    // hands the key and payload to the listeners that take them, as post does, and answers the first result one gives
    public Object request(Object key, Object payload) {
        Object[] args = {key, payload};
        for (Object listener : listeners) {
            for (Method m : listener.getClass().getMethods()) {
                // Unlike query, void methods match here too. They give null, so the search goes
                // on.
                if (m.getDeclaringClass() != Object.class && accepts(m, args)) {
                    try {
                        Object result = m.invoke(listener, args);
                        if (result != null) {
                            return result;
                        }
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Log.logger.error(Log.stackTrace(e));
                    }
                }
            }
        }
        return null;
    }

    private void dispatch(Object[] args) {
        for (Object listener : listeners) {
            // Every fitting method of every listener runs, so a listener with two fitting methods
            // gets the event twice.
            for (Method m : listener.getClass().getMethods()) {
                // getMethods lists only public methods, inherited ones included; methods declared
                // by Object are skipped.
                if (m.getDeclaringClass() != Object.class && accepts(m, args)) {
                    try {
                        m.invoke(listener, args);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Log.logger.error(Log.stackTrace(e));
                    }
                }
            }
        }
    }

    private static boolean accepts(Method m, Object[] args) {
        // The name must start with on or handle, and any such public method with fitting parameter
        // types receives the call.
        if (!(m.getName().startsWith("on") || m.getName().startsWith("handle"))) {
            return false;
        }
        Class<?>[] types = m.getParameterTypes();
        // The number of parameters must match the post: one for post(event), two for a key and
        // payload.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any reference parameter but no primitive one. A boxed argument
            // never fits a primitive parameter, since int.class.isInstance is false for every
            // object; Boolean.TRUE never reaches an on method taking boolean.
            if (args[i] != null ? !types[i].isInstance(args[i]) : types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }
}
