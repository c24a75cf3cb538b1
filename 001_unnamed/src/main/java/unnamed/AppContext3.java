package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.prefs.Preferences;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AppContext3 {
    private final ExportRecordStore store = new ExportRecordStore();
    private EntryTable entryTable;

    private static final List<AppContext3> contexts = new CopyOnWriteArrayList<>();
    private static AppContext3 active;
    private static String[] args = new String[0];
    private static String[] flags = new String[0];
    private static boolean keyDispatchInstalled;
    private static final ModelManager4 modelManager = new ModelManager4();

    public static Set<Integer> allowedTypes;
    // the kinds a parsed or imported node takes where its file names none (none set: the reader's own)
    public static Object defaultContext;
    public static boolean motionBlur, antialiasing, bloom, reflections, ambientOcclusion, depthOfField, lensFlare,
            invertMouse, cameraShake, autoSave, particles, dynamicLights, waterDetail, grassDetail, treeDetail,
            shadowDetail, textureFiltering, fullscreen, hideHud, subtitles, muteAudio;
    public static boolean scanEnabled, uhdEnabled, snapSupported = true, desktop = true, developerMode, exclusiveDrop;

    private JFrame frame;
    private final Set<Object> registered = new CopyOnWriteArraySet<>();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<HostListener> hostListeners = new CopyOnWriteArrayList<>();
    private FlashNotifier notifier;
    private final List<Window> windows = new ArrayList<>();
    private final List<Object> keyHandlers = new CopyOnWriteArrayList<>();
    private final List<Object> painters = new CopyOnWriteArrayList<>();
    private final List<Object> dialogs = new CopyOnWriteArrayList<>();
    private final PropertyMap properties = new PropertyMap();
    private Object selection;
    private Item2 callback;
    // the point budget of the 3D views, in millions of points
    private double rate = 1.0;
    private boolean wireframe, activeState, editable, editingEnabled, advancedMode, filtered, preloadEnabled,
            previewEnabled, optionEnabled, singleWindow;
    // runs embedded in another window; that mode uses the second icon set
    public boolean embedded;
    // whether the views draw the stations, and those of other sites
    private boolean stationsOn, foreignStationsShown;
    // whether a site view opens a campaign at its level (the residual campaigns' mode)
    private boolean levelMode;
    // the project of the session the main window made (registered with the context)
    private Project controller;
    // whether the views draw the point clouds (they do until a view hides them)
    private boolean showingPointClouds = true;
    private double zoomDistance, zoomLimit, speedFactor, stepSize;

    public AppContext3() {
    }

    public AppContext3(JFrame frame) {
        this.frame = frame;
    }

    public static AppContext3 create() {
        AppContext3 context = new AppContext3();
        contexts.add(context);
        if (active == null)
            active = context;
        return context;
    }

    public static void setInstance(AppContext3 context) {
        if (context != null && !contexts.contains(context))
            contexts.add(context);
        active = context;
    }

    public static AppContext3 getInstance() {
        return active;
    }

    public static AppContext3 get() {
        return active;
    }

    // the active context, made first where there is none and create is set
    public static AppContext3 get(boolean create) {
        return active == null && create ? create() : active;
    }

    // the builder the selected anchor belongs to, none without a selected anchor
    public Builder getBuilder() {
        AnchorLink anchor = selection instanceof AnchorLink link ? link : null;
        return anchor != null ? anchor.getBuilder() : null;
    }

    public static AppContext3 instance() {
        return active;
    }

    public static AppContext3 getCurrent() {
        return active;
    }

    public static AppContext3 current() {
        return active;
    }

    // the application's model keeper: dialogs that change the models tell its listeners (002 ItemPickerDialog2)
    public static ModelManager4 getModelManager() {
        return modelManager;
    }

    // the objects registered with the active context (windows, views, panels): adding one registers it
    public static Collection<Object> getWindowManager() {
        return active == null ? new ArrayList<>() : active.registered;
    }

    // the context whose key handlers get the key events: the active one
    public static AppContext3 getKeyDispatcher() {
        return active;
    }

    public static AppContext3 getMain() {
        return contexts.isEmpty() ? active : contexts.get(0);
    }

    public static AppContext3 getWindow() {
        return active;
    }

    // the session the user works in: the active context
    public static AppContext3 getActiveSession() {
        return getActive();
    }

    public static AppContext3 getActive() {
        return active;
    }

    public static AppContext3 getSharedContext() {
        return getMain();
    }

    // the context that holds the OpenCL support: the active one
    public static AppContext3 getClSupport() {
        return active;
    }

    // the context is the registry the views and tables register with
    public static AppContext3 getRegistry() {
        return getInstance();
    }

    // the selected cache entry / anchor, none while the selection is something else
    public static CacheEntry currentEntry() {
        AppContext3 context = getInstance();
        return context != null && context.selection instanceof CacheEntry entry ? entry : null;
    }

    // the columns the item tables show by default (GUESS: none kept; the user's saved columns replace them)
    private String[] columnNames = new String[0];

    public String[] getColumnNames() {
        return columnNames;
    }

    // the move panel the application shows, none until one is kept (GUESS: nothing makes one yet)
    private static javax.swing.JPanel movePanel;

    public static javax.swing.JPanel getMovePanel() {
        return movePanel;
    }

    // whether the item is the context's selection
    public boolean isSelected(Object item) {
        return item != null && item == selection;
    }

    // the licence entry the context keeps: none (nothing makes one; a check on it refuses)
    private InstallableBundle entry;

    public InstallableBundle getEntry() {
        return entry;
    }

    public static AnchorLink currentAnchor() {
        AppContext3 context = getInstance();
        return context != null && context.selection instanceof AnchorLink anchor ? anchor : null;
    }

    public static AnchorLink getAnchor() {
        return currentAnchor();
    }

    // the selected anchor link; where none is selected and create is set, a new one becomes the selection
    public static AnchorLink createLink(boolean create) {
        AnchorLink link = currentAnchor();
        AppContext3 context = getInstance();
        if (link == null && create && context != null) {
            link = new AnchorLink();
            context.setCurrent(link);
        }
        return link;
    }

    public static AppContext3 getContext() {
        return active;
    }

    private static final ImageLabelOverlay overlay = new ImageLabelOverlay();

    // the labels drawn over every view
    public static ImageLabelOverlay getOverlay() {
        return overlay;
    }

    public static JFrame getMainFrame() {
        AppContext3 main = getMain();
        return main == null ? null : main.frame;
    }

    public static String[] getArgs() {
        return args;
    }

    public static void setArgs(String[] arguments) {
        args = arguments == null ? new String[0] : arguments;
    }

    public static String[] getFlags() {
        return flags;
    }

    public static void setFlags(String[] values) {
        flags = values == null ? new String[0] : values;
    }

    public static <T> T query(Function<AppContext3, T> function, T fallback) {
        return active == null ? fallback : function.apply(active);
    }

    public static <T> T getOrDefault(Function<AppContext3, T> function, T fallback) {
        return query(function, fallback);
    }

    public static boolean anyMatch(Predicate<AppContext3> predicate) {
        return contexts.stream().anyMatch(predicate);
    }

    public static void forEach(Consumer<AppContext3> consumer) {
        contexts.forEach(consumer);
    }

    public static void forEachContext(Consumer<AppContext3> consumer) {
        contexts.forEach(consumer);
    }

    public static void withInstance(Consumer<AppContext3> consumer) {
        if (active != null)
            consumer.accept(active);
    }

    public static Item2 getCallback() {
        return active == null ? null : active.callback;
    }

    public static Item2 getActiveCallback() {
        return getCallback();
    }

    public void setCurrent(Item2 callback) {
        this.callback = callback;
    }

    // the link becomes the selection (currentAnchor() answers it)
    public void setCurrent(AnchorLink link) {
        select(link);
    }

    // shows the report: it becomes the context's selection (GUESS: no report view is known; the frame is not read)
    public void open(DocumentReport report, Object frame) {
        select(report);
    }

    // the user's stored preferences of the application (the node EventBus.getPreferences() gives too)
    public Preferences getPrefs() {
        return Preferences.userNodeForPackage(AppContext3.class);
    }

    // the user's preferences written out now
    public void save() {
        try {
            getPrefs().flush();
        } catch (java.util.prefs.BackingStoreException e) {
            Log.logger.error(e.getMessage());
        }
    }

    // the two switches of the settings dialogs, kept with the user's preferences (GUESS: their names are hidden in
    // the dialogs' string tables; the dialogs keep both off and disabled)
    public void setFlagOne(boolean on) {
        getPrefs().putBoolean("flagOne", on);
    }

    public void setFlagTwo(boolean on) {
        getPrefs().putBoolean("flagTwo", on);
    }

    // the project manager's name the exports are headed with: as the user's preferences keep it, else the user's
    // login name (the key is a GUESS)
    public String getManagerName() {
        return getPrefs().get("managerName", System.getProperty("user.name", ""));
    }

    public PropertyMap getProperties() {
        return properties;
    }

    // the point quality clouds are loaded with: the one kept in the context's properties, else the standard one
    // (the key is a GUESS)
    public QualityFilter getQualityLevel() {
        return properties.get("qualityLevel") instanceof QualityFilter quality ? quality
                : app.image.TemplateMethod.pickableFilterPointQuality;
    }

    public boolean isShowingPointClouds() {
        return showingPointClouds;
    }

    public void setShowingPointClouds(boolean shown) {
        showingPointClouds = shown;
    }

    // the point clouds shown or hidden: the views of the kind draw again
    public void setPointCloudShown(boolean shown, ViewMode2 mode) {
        setShowingPointClouds(shown);
        for (ComponentHost<?> view : getViewsOf(mode))
            view.refresh();
    }

    // the 3D button of 002 NavigationOverlay (twin NavigationPanel's setPointCloudShown)
    public void setMode(boolean shown, ViewMode2 mode) {
        setPointCloudShown(shown, mode);
    }

    // the size handles and lines are drawn at, in view units: the one kept in the context's properties, else 1
    // (the key is a GUESS)
    public double getScale() {
        return properties.get("scale") instanceof Number scale ? scale.doubleValue() : 1.0;
    }

    // the export format and its options the context keeps in its properties, none until set (the keys are a GUESS)
    public Object getFormat() {
        return properties.get("format");
    }

    public Object getOptions() {
        return properties.get("options");
    }

    // the canvases and hosts of the windows are registered with the context
    public void addCanvas(ViewCanvas canvas) {
        register(canvas);
    }

    public void addHost(Host2 host) {
        register(host);
    }

    // a notice shown for the duration in seconds; the type chooses nothing here (GUESS)
    public void showNotification(Messages message, int type, int duration) {
        getNotifier().show(message, duration, null);
    }

    // the status bar of the first open 3D view, a detached one when no view is open
    public static ViewCanvas.StatusBar getStatusBar() {
        for (ComponentHost<?> view : ComponentHost.getOpenViews())
            if (view.is3D())
                return view.getStatusBar();
        return new ViewCanvas.StatusBar();
    }

    // the settings the object tables are shown with: the context's properties (GUESS)
    public PropertyMap getViewSettings() {
        return properties;
    }

    // the icon paths the windows load are kept with the context's properties
    public PropertyMap getIcons() {
        return properties;
    }

    public JFrame getFrame() {
        return frame;
    }

    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    // shows short messages over the main frame
    public synchronized FlashNotifier getNotifier() {
        if (notifier == null)
            notifier = new FlashNotifier(this);
        return notifier;
    }

    public Component getMainWindow() {
        return getFrame();
    }

    // shows the dialog of the subscribed files (the item table's dialog)
    public void openSubscriptions() {
        ImportDialog4.open(AppContext4.getInstance());
    }

    // the progress items of the context are made by the application's notification button
    public ComponentFactory2 getComponentFactory() {
        return NotificationButton.getInstance();
    }

    // the notification area that lists the context's running actions
    public ActionFactory2 getActions() {
        return NotificationButton2.getInstance();
    }

    // the table of downloaded entries (FileChangeProcessor adds their viewers), made on first use
    public synchronized EntryTable getEntryTable() {
        if (entryTable == null)
            entryTable = new EntryTable(this, AppPaths.get());
        return entryTable;
    }

    // the export records the share actions handled (ShareActionHandler records, finds and clears them)
    public ExportRecordStore getStore() {
        return store;
    }

    // the export records the context keeps (the same store)
    public ExportRecordStore getExportRegistry() {
        return store;
    }

    // the revision a bundle installed from elsewhere takes: the application's version
    public String getCurrentRevision() {
        return AppConfig.getInstance().getVersion();
    }

    // the context commits what the connection holds unless the connection commits each statement itself
    public void commitConnection(Connection connection) {
        try {
            if (!connection.getAutoCommit())
                connection.commit();
        } catch (SQLException e) {
            ConnectionManager3.logSqlException(e);
        }
    }

    public void register(Object o) {
        if (!registered.contains(o))
            registered.add(o);
    }

    // the site-level page view registered with the context (itself, or held by a registered holder), none while there is none
    public HtmlPageView getSiteView() {
        for (Object o : registered) {
            if (o instanceof HtmlPageView view)
                return view;
            if (o instanceof ViewHolder holder && holder.getView() != null)
                return holder.getView();
        }
        return null;
    }

    // the note written with the site view's state; GUESS: the text a stored view brings back through open(text, true) is that note
    private String annotation;

    public String getAnnotation() {
        return annotation;
    }

    // GUESS: takes a stored note text back as the annotation (shown or not: no note panel is known, so nothing else happens)
    public void open(String text, boolean show) {
        annotation = text;
    }

    // opens the target: it becomes the context's selection, a camera the active view too
    public void open(ContextualTarget target) {
        select(target);
        if (target instanceof Camera camera)
            ContextualTarget.open(camera, null);
    }

    // opens the system's project: the item becomes the active system of the application's project (GUESS)
    public void openProject(ProjectItem item) {
        ProjectItem.attach(item, AppContext5.getApplication().getProject());
    }

    // opens the entry's view (the application's locator view), with its state and without the crosshair as asked
    public void localize(FileEntry entry, boolean loadState, boolean closeCrosshair) {
        AppContext5 services = AppContext5.getInstance();
        if (services != null)
            services.selectLocator(entry, loadState, closeCrosshair);
    }

    public void openDocument(FileEntry entry, boolean loadState, boolean closeCrosshair) {
        localize(entry, loadState, closeCrosshair);
    }

    // the gizmo view that follows the context's modes is kept among the registered objects
    public void addModeListener(GizmoView view) {
        register(view);
    }

    // a command listener is kept among the registered objects (as the main window registers its views)
    public void addCommandListener(CommandListener2 listener) {
        register(listener);
    }

    public void unregister(Object o) {
        registered.remove(o);
    }

    // a modal dialog is registered with the context while it is shown
    public void beginModal(Object dialog) {
        register(dialog);
    }

    public void endModal(Object dialog) {
        unregister(dialog);
    }

    // closes the open popup menus
    public void closePopups() {
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    // the status progress panel registered with the context, or null when none is
    public StatusProgressPanel getProgressPanel() {
        for (Object o : registered)
            if (o instanceof StatusProgressPanel panel)
                return panel;
        return null;
    }

    // the application the tools run in: the active context
    public static AppContext3 getApplication() {
        return getActive();
    }

    // the progress panel registered with the context (001's kind), none while none is
    public ProgressPanel getPanel() {
        for (Object o : registered)
            if (o instanceof ProgressPanel panel)
                return panel;
        return null;
    }

    public StatusProgressPanel getStatusPanel() {
        return getProgressPanel();
    }

    // the factory that makes the context's message, window and dialog items
    public ComponentFactory2 getMessages() {
        return getComponentFactory();
    }

    public ComponentFactory2 getComponents() {
        return getComponentFactory();
    }

    public ComponentFactory2 getDialogs() {
        return getComponentFactory();
    }

    // the project registered with the active context, or null when none is
    public static Project2 getProject() {
        if (active == null)
            return null;
        for (Object o : active.registered)
            if (o instanceof Project2 project)
                return project;
        return null;
    }

    public static Project2 getCurrentProject() {
        return getProject();
    }

    // the session the user works in: the current project
    public static Project2 getSession() {
        return getProject();
    }

    // the application's message and notice service (it keeps no state; one is kept)
    private final DialogService dialogService = new DialogService();
    // GUESS: the database connection the context works with (no code opens one yet, so none until one is set)
    private ConnectionManager3 database;

    public ConnectionManager3 getDatabase() {
        return database;
    }

    public DialogService getDialogService() {
        return dialogService;
    }

    // the frame points are shown in and entered in: the current project's
    public ClashContext getCoordinateConverter() {
        return getProject();
    }

    // the bundle registered with the active context (files dropped on a view go into it), or null when none is
    public static BundleBase getDefaultProject() {
        if (active == null)
            return null;
        for (Object o : active.registered)
            if (o instanceof BundleBase bundle)
                return bundle;
        return null;
    }

    // the title of the project registered with this context, empty when none is
    public String getProjectName() {
        for (Object o : registered)
            if (o instanceof Project2 project)
                return project.getTitle();
        return "";
    }

    // the context's name: its project's title (GUESS; ReportSaver writes it into the report)
    public String getName() {
        return getProjectName();
    }

    // the plugins among the objects registered with the context
    public List<Plugin> getItems() {
        List<Plugin> items = new ArrayList<>();
        for (Object o : registered)
            if (o instanceof Plugin plugin)
                items.add(plugin);
        return items;
    }

    public void addListener(Object listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void notifyChange() {
        ChangeEvent event = new ChangeEvent(this);
        for (Object l : listeners)
            if (l instanceof ChangeListener cl)
                cl.stateChanged(event);
    }

    // the event given to the action listeners, or null when none was registered
    private ActionEvent fireAction(Object source, String command) {
        ActionEvent event = new ActionEvent(source == null ? this : source, ActionEvent.ACTION_PERFORMED, command);
        boolean handled = false;
        for (Object l : listeners)
            if (l instanceof ActionListener al) {
                al.actionPerformed(event);
                handled = true;
            }
        return handled ? event : null;
    }

    // a BEFORE_ key asks whether the action may go on: Boolean.FALSE when a vetoable listener refuses it;
    // any other key gives the event the action listeners got, or null when none was registered
    public Object dispatch(ActionKey key, Object source) {
        if (key.name().startsWith("BEFORE_")) {
            PropertyChangeEvent question = new PropertyChangeEvent(source == null ? this : source, key.name(), null, source);
            for (Object l : listeners)
                if (l instanceof VetoableChangeListener vl)
                    try {
                        vl.vetoableChange(question);
                    } catch (PropertyVetoException e) {
                        return Boolean.FALSE;
                    }
            fireAction(source, key.name());
            return Boolean.TRUE;
        }
        return fireAction(source, key.name());
    }

    // a request for the context to act on (its values by key) goes to the action listeners, as the event's source
    public void dispatch(PropertyMap request) {
        fireAction(request, null);
    }

    public void fire(ActionKey key, Object source) {
        dispatch(key, source);
    }

    public void execute(ActionKey key, Object argument) {
        dispatch(key, argument);
    }

    public void fireEvent(EventType type, Object source) {
        fireAction(source, type.name());
        ChangeEvent5 change = new ChangeEvent5(source instanceof ItemParent parent ? parent : null, type);
        change.setContext(source);
        for (HostListener l : hostListeners)
            l.onChange(change);
    }

    // fired on the event thread once the work under way is done
    // the action posted to the event thread, dispatched there as fire does
    public void post(ActionKey key, Object source) {
        SwingUtilities.invokeLater(() -> dispatch(key, source));
    }

    public void post(EventType type, Object source) {
        SwingUtilities.invokeLater(() -> fireEvent(type, source));
    }

    public void addHostListener(HostListener listener) {
        if (listener != null && !hostListeners.contains(listener))
            hostListeners.add(listener);
    }

    public void removeHostListener(HostListener listener) {
        hostListeners.remove(listener);
    }

    public void attach(HostListener listener) {
        addHostListener(listener);
    }

    // a message over the context's frame, with the details below it as scrollable text
    public void showMessage(Messages title, Messages message, String details) {
        JTextArea text = new JTextArea(details == null ? "" : details, 12, 48);
        text.setEditable(false);
        Object[] content = { message == null ? "" : message.toString(), new JScrollPane(text) };
        JOptionPane.showMessageDialog(getFrame(), content, title == null ? "" : title.toString(),
                JOptionPane.INFORMATION_MESSAGE);
    }

    // the windowed context shows its messages and questions in dialogs over the main frame (ConsoleShell, the headless
    // context, prints them and reads the answers instead)
    public void display(Messages message, Messages title, MessageType type, Icon icon) {
        JOptionPane.showMessageDialog(getFrame(), message == null ? "" : message.toString(), title == null ? "" : title.toString(),
                type == MessageType.ERROR ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE, icon);
    }

    // validates a shared item pending validation: a transfer to the sharing service, which refuses it (nobody is signed in)
    public void confirm(ExportOptions item) {
        ItemTransfer.start(ItemTransfer.createEvent(item), item, this);
    }

    public boolean confirmAnswer(Messages message, Messages title, MessageType type) {
        return JOptionPane.showConfirmDialog(getFrame(), message == null ? "" : message.toString(),
                title == null ? "" : title.toString(), JOptionPane.YES_NO_OPTION,
                type == MessageType.ERROR ? JOptionPane.ERROR_MESSAGE : JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    public boolean supportsUi() {
        return true;
    }

    // a windowed context does not turn headless
    public boolean configureHeadless() {
        return false;
    }

    // the progress of an export is shown in a startup window (GUESS: no project is named there)
    protected ProgressReporter createHandler(AppContext hook, String text, ExportBase export) {
        return new StartupWindow(AppContext2.getInstance(), text, null);
    }

    // the export goes where it was set to go (the headless context asks for a path instead)
    protected ExportBase resolveFile(AppContext hook, ProfileStore setup, ExportBase export) {
        return export;
    }

    // an export context connected: it is registered with the context until the context shuts down
    public void onConnect(ExportContext context) {
        register(context);
    }

    public void shutdown() {
        registered.clear();
        setActive(false);
    }

    // a message of the given JOptionPane type over the main frame
    public void showMessage(Messages message, int messageType, Messages title) {
        JOptionPane.showMessageDialog(getFrame(), message == null ? "" : message.toString(), title == null ? "" : title.toString(),
                messageType);
    }

    public void notifyTyped() {
        fireAction(this, "typed");
    }

    // a view moved to another location: the action listeners are told, the view as the source
    public void locatorChanged(PovView view, FileEntry from, FileEntry to) {
        fireAction(view, "locatorChanged");
    }

    public void onEscape() {
        fireAction(this, "escape");
    }

    public void onFocusGained() {
        fireAction(this, "focusGained");
    }

    public void onFocusLost() {
        fireAction(this, "focusLost");
    }

    public void update() {
        notifyChange();
        refreshViews();
    }

    public void refresh() {
        refreshViews();
    }

    // a search filter was applied or cleared: the views draw again with it
    public void onSearch(Object filter) {
        refreshViews();
    }

    public void setCursor(Cursor cursor) {
        if (frame != null)
            frame.setCursor(cursor);
    }

    // brings the view back to where it started
    public void resetView(ComponentHost<?> host) {
        if (host != null)
            host.resetView();
    }

    public void refreshViews() {
        for (Object o : registered)
            if (o instanceof Component c)
                c.repaint();
        for (Object o : painters)
            if (o instanceof Component c)
                c.repaint();
        if (frame != null)
            frame.repaint();
    }

    // the first 3D view registered with the context, null where none is
    public FlyWalkView getView() {
        for (Object o : registered)
            if (o instanceof FlyWalkView view)
                return view;
        return null;
    }

    // the projection (camera frame: origin and axes) of the 3D view the handles of the given context are drawn in; the
    // context does not pick among views here, the context's first 3D view is taken (GUESS). A fresh projection where none is.
    public static Projection getProjection(ClashContext context) {
        FlyWalkView view = getInstance().getView();
        Projection projection = view == null ? null : view.getProjection();
        return projection == null ? new Projection() : projection;
    }

    // the same lookup (SelectionBox's name for it)
    public static Projection projectionOf(ClashContext context) {
        return getProjection(context);
    }

    // the sharing service's upload limits: it is not signed in, so nothing may be uploaded
    public long getUploadLimit() {
        return 0L;
    }

    public int getUploadRetries() {
        return 0;
    }

    // runs the action on every 3D view registered with the context; repaint redraws each view afterwards
    public void forEachView(Consumer<ComponentHost<?>> action, boolean repaint) {
        for (Object o : registered)
            if (o instanceof ComponentHost<?> view) {
                action.accept(view);
                if (repaint)
                    view.repaint();
            }
    }

    public void repaintViews() {
        refreshViews();
    }

    // the registered listener that builds the menus
    public MenuProvider getMenuProvider() {
        for (Object listener : listeners)
            if (listener instanceof MenuProvider provider)
                return provider;
        return null;
    }

    // the registered listener that gives the items a click in a view picks
    public MenuItems getMenuItems() {
        for (Object listener : listeners)
            if (listener instanceof MenuItems items)
                return items;
        return null;
    }

    // the 3D cursor the views draw their markers with: the program context's one
    public Cursor3D getGizmoFactory() {
        return AppContext4.getInstance().getCursor3D();
    }

    // the node of the active site's tree whose identifier is the given one (null when none)
    public Candidate findCandidate(String id) {
        Candidate root = PageView.resolveNode(null);
        return root == null ? null : findCandidate(root, id);
    }

    private static Candidate findCandidate(Candidate node, String id) {
        if (id.equals(node.getIdentifier()))
            return node;
        for (Candidate child : node.getChildren()) {
            Candidate found = findCandidate(child, id);
            if (found != null)
                return found;
        }
        return null;
    }

    public FileValidationWatcher getValidatingWatcher() {
        return AppContext4.getInstance().getValidationWatcher();
    }

    public String getProductName() {
        return AppInfo.getName();
    }

    public String getProductVersion() {
        return AppInfo.getVersion();
    }

    // the context's settings as a store of entries (a copy)
    public SettingsStore getSettings() {
        SettingsStore store = new SettingsStore();
        for (Object key : properties.keySet())
            store.put(key, properties.get(key));
        return store;
    }

    // the 3D views of one kind registered with the context
    public List<ComponentHost> getViewsOf(ViewMode2 mode) {
        List<ComponentHost> views = new ArrayList<>();
        for (Object o : registered)
            if (o instanceof ComponentHost<?> view && view.getViewMode() == mode)
                views.add(view);
        return views;
    }

    public List<ComponentHost> getViews(ViewMode2 mode) {
        return getViewsOf(mode);
    }

    // a window's views (its 3D panel, its side panel) are registered with the context
    public void addView(ComponentHost<?> view) {
        register(view);
    }

    public boolean isPovAvailable() {
        return !getViewsOf(ViewMode2.POV).isEmpty();
    }

    // the side panel registered with the context, or null when none is
    public SidePanel getSidePanel() {
        for (Object o : registered)
            if (o instanceof SidePanel panel)
                return panel;
        return null;
    }

    public boolean hasSidePanel() {
        return getSidePanel() != null;
    }

    public boolean isSidePanelVisible() {
        SidePanel panel = getSidePanel();
        return panel != null && panel.isShowing();
    }

    // sets the point budget of the 3D views in millions of points, at least one; notify redraws them
    public void setRate(double millions, boolean notify) {
        rate = Math.max(1.0, millions);
        if (notify)
            refreshViews();
    }

    public void addWindow(Window window) {
        if (!windows.contains(window))
            windows.add(window);
    }

    public void removeWindow(Window window) {
        windows.remove(window);
    }

    public void addKeyHandler(Object handler) {
        if (!keyHandlers.contains(handler))
            keyHandlers.add(handler);
        installKeyDispatch();
    }

    private static synchronized void installKeyDispatch() {
        if (keyDispatchInstalled)
            return;
        keyDispatchInstalled = true;
        KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .addKeyEventDispatcher(e -> active != null && active.dispatchKey(e));
    }

    public boolean dispatchKey(KeyEvent e) {
        List<Object> handlers = new ArrayList<>(keyHandlers);
        for (int i = handlers.size() - 1; i >= 0; i--)
            if (handlers.get(i) instanceof KeyHandler h && h.handleKey(e) && h.consumes())
                return true;
        return false;
    }

    public void removeKeyHandler(Object handler) {
        keyHandlers.remove(handler);
    }

    public void addPainter(Object painter) {
        painters.add(painter);
    }

    public void registerDialog(Object dialog) {
        dialogs.add(dialog);
    }

    public void unregisterDialog(Object dialog) {
        dialogs.remove(dialog);
    }

    // the location the context is at: that of the selected candidate (a selected location: its patch, else its root candidate); none otherwise
    public Object getLocation() {
        Candidate candidate = selection instanceof Candidate c ? c
                : selection instanceof LocationTarget target ? (target.getPatch() != null ? target.getPatch() : target.getRootCandidate())
                : null;
        return candidate != null ? candidate.getLocation() : null;
    }

    // the interaction the views hand their picks to, while one runs
    private AsyncAction interaction;

    // starts an interaction (a pick from the anchor, if given); it stays the context's interaction until the next one
    public void begin(AsyncAction action, geometry.DoublePoint3 anchor, Function<Object, Result> handler) {
        interaction = action;
        if (action != null)
            action.start(anchor, handler);
    }

    public AsyncAction getInteraction() {
        return interaction;
    }

    // the selected candidate / location, none while the selection is something else
    public Candidate getCandidate() {
        return selection instanceof Candidate candidate ? candidate : null;
    }

    public LocationTarget getLocationTarget() {
        return selection instanceof LocationTarget target ? target : null;
    }

    // the context is busy while a long task runs on its contents (its buttons are not added meanwhile)
    private volatile boolean busy;
    // tells its listeners when the context's busy state changes (as AppContext4.busyNotifier)
    private final RunnableNotifier busyNotifier = new RunnableNotifier();

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        if (this.busy == busy)
            return;
        this.busy = busy;
        busyNotifier.fire();
    }

    public RunnableNotifier busyNotifier() {
        return busyNotifier;
    }

    // the runner of the context's long work: the context itself (GUESS), no longer busy once the work completes
    public AppContext3 getTaskRunner() {
        return this;
    }

    public void complete() {
        setBusy(false);
    }

    public void select(Object selection) {
        this.selection = selection;
        notifyChange();
    }

    // selects the location (the flag to add to the selection is not read: one location is selected at a time, GUESS);
    // true when the selection changed
    public boolean select(LocationTarget target, boolean add, boolean notify) {
        if (selection == target)
            return false;
        selection = target;
        if (notify)
            notifyChange();
        return true;
    }

    // shows the item: it becomes the selection the views follow (GUESS: the frame and the flags are not read)
    public void open(BaseSolid item, Object frame, boolean focus, boolean linked) {
        select(item);
    }

    // shows the item in the side panel (a tree item among its items) and selects it
    public void open(BaseSolid item, SidePanel panel, Object frame) {
        if (item instanceof TreeItem tree)
            panel.showItems(Set.of(tree), null, true);
        select(item);
    }

    // shows the object's properties: it becomes the selection the info panels follow (GUESS: the frame and flags are not read)
    public void openObject(DesignObject object, Object frame, boolean inPlace, boolean debug) {
        select(object);
    }

    // opens the object in place in the 3D view: the view looks at it and it is selected
    public void openWithView(DesignObject object, FlyWalkView view, Object frame) {
        view.focus(object, frame, true, CameraOp.LOOKAT);
        select(object);
    }

    // shows the page in the side panel's view (looked at there) and selects it
    public void showPanel(Document3 page, SidePanel panel, Object frame) {
        panel.focus(page, frame, true, CameraOp.LOOKAT);
        select(page);
    }

    // the data source handed to the context becomes its selection (GUESS: the frame and the flags are not read)
    public void setDataSource(DataSource2 source, Object frame, boolean focus, boolean linked) {
        select(source);
    }

    // the gizmo view registered with the context, null while none is
    public ScenePane<?> getGizmoView() {
        for (Object o : registered)
            if (o instanceof ScenePane<?> pane)
                return pane;
        return null;
    }

    // the gizmo is worked with while its view is open
    public boolean isGizmoMode() {
        ScenePane<?> view = getGizmoView();
        return view != null && view.isOpen();
    }

    public boolean isEditMode() {
        return editingEnabled;
    }

    // drops the selection; notify tells the listeners
    public void clear(boolean notify) {
        this.selection = null;
        if (notify)
            notifyChange();
    }

    public Object getCurrentItem() {
        return selection;
    }

    // the selection when it is a selection of items
    public Selection getSelection() {
        return selection instanceof Selection s ? s : null;
    }

    // the clash project registered with the active context, null while none is
    // the clash project registered with this context, null when none is
    public ClashContext getClashContext() {
        for (Object o : registered)
            if (o instanceof ClashContext project)
                return project;
        return null;
    }

    public static ClashContext project() {
        AppContext3 context = getActive();
        if (context != null)
            for (Object o : context.registered)
                if (o instanceof ClashContext project)
                    return project;
        return null;
    }

    // the anchor link selected in the active context, null while another thing (or nothing) is selected
    public static AnchorLink getCurrentLink() {
        AppContext3 context = getActive();
        return context != null && context.selection instanceof AnchorLink link ? link : null;
    }

    // the selected cache entry of the active context
    public static CacheEntry getActiveEntry() {
        AppContext3 context = getActive();
        return context != null && context.selection instanceof CacheEntry entry ? entry : null;
    }

    // the selected object was rebuilt: the listeners are told as for a new selection
    public void notifyChanged(Object changed) {
        if (changed != null)
            notifyChange();
    }

    // the overlay image the scene file names (SceneLoader3 reads and writes it); notify redraws the views
    private String overlayPath;

    public String getOverlayPath() {
        return overlayPath;
    }

    public void setOverlayPath(String path, boolean notify) {
        overlayPath = path;
        if (notify)
            refreshViews();
    }

    public void setController(Project project) {
        if (controller != null)
            unregister(controller);
        controller = project;
        if (project != null)
            register(project);
    }

    public boolean isLevelMode() {
        return levelMode;
    }

    // notify redraws the views
    public void setLevelMode(boolean levelMode, boolean notify) {
        this.levelMode = levelMode;
        if (notify)
            refreshViews();
    }

    public boolean isStationsOn() {
        return stationsOn;
    }

    // the folder the context's files are kept in: the application's data folder (GUESS), as text
    public String getDirectory() {
        java.nio.file.Path dir = AppContext2.getInstance().getDataDir();
        return dir == null ? "" : dir.toString();
    }

    // the preview segments the context keeps (GUESS: none are made yet); the context manages them itself
    private final List<SegmentInfo> segments = new ArrayList<>();

    // the view model typed transforms go through, made on first use
    private DebugMode debugMode;

    public DebugMode getDebugMode() {
        if (debugMode == null) {
            debugMode = new DebugMode() {
            };
        }
        return debugMode;
    }

    public AppContext3 getSegmentManager() {
        return this;
    }

    public List<SegmentInfo> getSegments() {
        return segments;
    }

    // the manipulator registered with the context, none while none is
    public Manipulator2 getManipulator() {
        for (Object o : registered)
            if (o instanceof Manipulator2 manipulator)
                return manipulator;
        return null;
    }

    // GUESS: the screen button shows the full-screen setting
    public boolean isScreenActive() {
        return fullscreen;
    }

    // GUESS: the context has stations to show while they are switched on
    public boolean hasStations() {
        return isStationsOn();
    }

    // the layers the stations button shows: the stations (002 NavigationOverlay's name, twin NavigationPanel)
    public boolean hasLayers() {
        return hasStations();
    }

    // notify redraws the views
    public void setStationsOn(boolean on, boolean notify) {
        stationsOn = on;
        if (notify)
            refreshViews();
    }

    public boolean isForeignStationsShown() {
        return foreignStationsShown;
    }

    public void setForeignStationsShown(boolean shown, boolean notify) {
        foreignStationsShown = shown;
        if (notify)
            refreshViews();
    }

    // navigation values (GameSettings loads them); notify redraws the views
    public void setZoomDistance(double distance, boolean notify) {
        zoomDistance = distance;
        if (notify)
            refreshViews();
    }

    public void setZoomLimit(double limit, boolean notify) {
        zoomLimit = limit;
        if (notify)
            refreshViews();
    }

    public void setSpeedFactor(double factor, boolean notify) {
        speedFactor = factor;
        if (notify)
            refreshViews();
    }

    public void setStepSize(double step, boolean notify) {
        stepSize = step;
        if (notify)
            refreshViews();
    }

    public boolean isWireframe() {
        return wireframe;
    }

    public void setWireframe(boolean wireframe) {
        this.wireframe = wireframe;
    }

    public boolean isActive() {
        return activeState;
    }

    public void setActive(boolean active) {
        this.activeState = active;
    }

    // an item saved from a properties panel becomes the tool the editors work on (as Document4.setActiveTool)
    public void setActive(ActiveTool tool) {
        if (AppContext5.isAvailable())
            AppContext5.instance().putService(ActiveTool.class, tool);
    }

    // a saved change is modified now, and its content's listeners are told its placement changed (GUESS: MainFrame7
    // saves after a transform edit; the context and options given are not read)
    public void apply(Change change, AppContext3 context, Object options) {
        change.markDirty();
        EventDispatcher dispatcher = change.getParent() != null ? change.getParent().getDispatcher() : null;
        if (dispatcher != null)
            dispatcher.fire(ChangeType.MATRIX_MODIFIED, change.getParent(), true, change);
    }

    public void apply(AudioContent content, AppContext3 context, Object options) {
        content.fireChange(ChangeType.MATRIX_MODIFIED, true, null);
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isEditingEnabled() {
        return editingEnabled;
    }

    public boolean isAdvancedMode() {
        return advancedMode;
    }

    public boolean isRestricted() {
        return true;
    }

    public boolean isPrivileged() {
        return false;
    }

    // whether large (UHD) images may be opened: for a privileged context only (GUESS; refuses as isPrivileged does)
    public boolean isAllowed() {
        return isPrivileged();
    }

    // the items an action applies to become the target context's selection, as one group (GUESS: a range is a group)
    public void setRange(AppContext3 target, List<ActiveTool> items) {
        (target != null ? target : this).select(new Group2(items));
    }

    // the items' own group becomes the selection, else a group of the items
    public void setRange(List<ActiveTool> items, Group2 group) {
        select(group != null ? group : new Group2(items));
    }

    // the scan opened from the import dialog becomes the context's selection (GUESS)
    public void setScan(ScanItem scan) {
        select(scan);
    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public boolean isOptionEnabled() {
        return optionEnabled;
    }

    public boolean getOptionFlag() {
        return optionEnabled;
    }

    public boolean isSingleWindow() {
        return singleWindow;
    }

    public boolean usesAlternateIcons() {
        return embedded;
    }

    // the id of the scene the context's events go to
    public String getIdentifier() {
        return EventBus.getInstance().getSceneId();
    }
}
