package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.event.EventListenerList;

// the schedule that one main frame shows: its elements and tracks, the models and views built on them, and who listens
public class Session {
    private static String[] flags;

    private final AppContext4 project;
    private final EventListenerList listeners = new EventListenerList();
    private final List<Object> sources = new ArrayList<>();
    private final WindowTracker windowTracker = new WindowTracker();
    private final List<Window> dialogs = new ArrayList<>();
    private final Map<String, ChartElement> elements = new LinkedHashMap<>();
    private final HashMap<String, Integer> settings = new HashMap<>();
    private final List<Track> tracks = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<RouteWriter> tasks = new ArrayList<>();
    private final List<Attendee> attendees = new ArrayList<>();
    private final List<ScheduleItem> scheduleItems = new ArrayList<>();
    private Route currentRoute;
    private SceneEntity activeOrigin;
    private Calendar calendar;
    private Calendar start;
    private Calendar end;
    private long step = 1000L;
    private boolean muted;

    private GroupCollection2 groupCollection;
    private EventGroup eventGroup;
    private ItemCollection itemCollection;
    private EventDispatchingModel extendedCollection;
    private SessionTaskSource itemSource;
    private ScheduleModel scheduleModel;
    private TreeModelManager treeModelManager;
    private ModelEventBroadcaster dispatchingModel;
    private ObjectTree3 objectCollection;

    public Session(AppContext4 project) {
        this.project = project;
    }

    public static String[] getFlags() {
        return flags;
    }

    public void addListener(ItemEventListener listener) {
        // The check is by identity, so adding the same listener twice is ignored, while
        // EventListenerList alone would keep both copies.
        for (ItemEventListener l : listeners.getListeners(ItemEventListener.class)) {
            if (l == listener) {
                return;
            }
        }
        listeners.add(ItemEventListener.class, listener);
    }

    // a view is told of the session's item events like any listener
    public void addView(ItemEventListener view) {
        addListener(view);
    }

    // a model fed from the session; the ones that listen are told of its item events
    public void addSource(Object source) {
        // Sources are matched with equals, while listeners are matched by identity.
        if (source == null || sources.contains(source)) {
            return;
        }
        sources.add(source);
        if (source instanceof ItemEventListener listener) {
            addListener(listener);
        }
    }

    public GroupCollection2 getGroupCollection() {
        if (groupCollection == null) {
            groupCollection = new GroupCollection2(project);
        }
        return groupCollection;
    }

    public EventGroup getEventGroup() {
        if (eventGroup == null) {
            eventGroup = new EventGroup(project);
        }
        return eventGroup;
    }

    public ItemCollection getItemCollection() {
        if (itemCollection == null) {
            itemCollection = new ItemCollection();
        }
        return itemCollection;
    }

    public EventDispatchingModel getExtendedCollection() {
        if (extendedCollection == null) {
            // The model gets the live task list, so tasks added later reach it.
            extendedCollection = new EventDispatchingModel(this, project, tasks);
        }
        return extendedCollection;
    }

    public ItemSource getItemSource() {
        if (itemSource == null) {
            // Asking for the item source also builds the extended collection.
            itemSource = new SessionTaskSource(getExtendedCollection());
        }
        return itemSource;
    }

    public ObjectTree3 getObjectCollection() {
        if (objectCollection == null) {
            // The tree gets the documents as they are at its first call; later tasks do not reach
            // it.
            objectCollection = new ObjectTree3(this, project, getItems());
        }
        return objectCollection;
    }

    // the documents the session's tasks move, each once
    public List<Document2> getItems() {
        List<Document2> contents = new ArrayList<>();
        for (RouteWriter task : tasks) {
            // Documents are matched with equals and kept in task order.
            if (task.getContent() != null && !contents.contains(task.getContent())) {
                contents.add(task.getContent());
            }
        }
        return contents;
    }

    public ScheduleModel getScheduleModel() {
        if (scheduleModel == null) {
            // The model gets a copy of the elements taken at its first call, so elements
            // registered later do not reach it.
            scheduleModel = new ScheduleModel(this, project, new ArrayList<>(elements.values()));
        }
        return scheduleModel;
    }

    public TreeModelManager getTreeModelManager() {
        if (treeModelManager == null) {
            treeModelManager = new TreeModelManager(this, project, tracks);
        }
        return treeModelManager;
    }

    public ModelEventBroadcaster getDispatchingModel() {
        if (dispatchingModel == null) {
            dispatchingModel = new ModelEventBroadcaster(this, project, routes);
        }
        return dispatchingModel;
    }

    // the running application this session's frame belongs to
    public Application getApplication() {
        return Application.getInstance();
    }

    public HashMap<String, Integer> getSettings() {
        return settings;
    }

    public Map<String, ChartElement> getElements() {
        return elements;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void addTrack(Track track) {
        tracks.add(track);
        updateTrack(track);
    }

    // the tracks' tree is built again, so that it shows the track as it is now
    public void updateTrack(Track track) {
        // The argument is not read: the whole tree is rebuilt, and only once getTreeModelManager
        // has created it.
        if (treeModelManager != null) {
            treeModelManager.buildTree(tracks);
        }
    }

    public void addItem(Track track) {
        addTrack(track);
    }

    public void removeItem(Track track) {
        // The tree is rebuilt only when the track was present.
        if (tracks.remove(track)) {
            updateTrack(track);
        }
    }

    public List<Track> findItems(Predicate<Track> filter) {
        List<Track> found = new ArrayList<>();
        for (Track track : tracks) {
            if (filter.test(track)) {
                found.add(track);
            }
        }
        return found;
    }

    // the tracks built from the given origin are shown again as they are now
    public void refresh(SceneEntity origin) {
        // The match is by identity; with no origin set, a null origin matches too.
        if (origin == activeOrigin && treeModelManager != null) {
            treeModelManager.buildTree(tracks);
        }
    }

    // the origin that the routes built next start from
    public void setActiveOrigin(SceneEntity origin) {
        this.activeOrigin = origin;
    }

    public Route createRoute() {
        // The name is one more than the route count ("3" with two routes); the route is not added,
        // so names can repeat after removals.
        return new Route("" + (routes.size() + 1));
    }

    // a new route with the name, id, time and transform of the given one, without its tasks (as 001 Document4.copyElement)
    public Entry duplicate(Entry entry) {
        Route copy = new Route(entry.getName());
        copy.setId(entry.getId());
        // The times are copied as milliseconds into the copy's own calendars.
        copy.getStartCalendar().setTimeInMillis(entry.getStartCalendar().getTimeInMillis());
        copy.getEndCalendar().setTimeInMillis(entry.getEndCalendar().getTimeInMillis());
        copy.setTransform(entry.getTransform());
        return copy;
    }

    public void addRoute(Route route) {
        addRoute(route, true);
    }

    public void addRoute(Route route, boolean select) {
        if (!routes.contains(route)) {
            // A route's index is its position in the list; adding a route already present leaves
            // its index alone, but select still applies.
            route.setIndex(routes.size());
            routes.add(route);
        }
        if (select) {
            currentRoute = route;
        }
    }

    public void removeRoute(Route route) {
        if (!routes.remove(route)) {
            return;
        }
        // The removed route gets -1, and the rest are renumbered 0..n-1 so that each index matches
        // its position again.
        route.setIndex(-1);
        for (int i = 0; i < routes.size(); i++) {
            routes.get(i).setIndex(i);
        }
        if (currentRoute == route) {
            currentRoute = null;
        }
    }

    public void deleteRoute(Route route) {
        removeRoute(route);
    }

    // a route opened in its own view is the session's current route
    public void loadRoute(Route route) {
        addRoute(route, true);
    }

    public void selectRoute(Route route) {
        currentRoute = route;
    }

    public void setRoute(Route route) {
        currentRoute = route;
    }

    // the route the waypoint editor fills when it is given none: the set one, else a new one, which it adds when done
    public Route getCurrentRoute() {
        // The new route is not stored, so each call with none set returns a different route.
        return currentRoute != null ? currentRoute : createRoute();
    }

    public List<Route> getRoutes() {
        return routes;
    }

    // the session's route of that name, or null
    public Route findRoute(String name) {
        for (Route route : routes) {
            if (route.getName() != null && route.getName().equals(name)) {
                return route;
            }
        }
        return null;
    }

    // the task new tasks go under: the active one (ChildNodeUtil makes its new task the active one)
    private RouteWriter activeTask;

    public RouteWriter getSelectedItem() {
        return activeTask;
    }

    public void setActiveTask(RouteWriter task) {
        this.activeTask = task;
    }

    public List<RouteWriter> getTasks() {
        return tasks;
    }

    // the task leaves the session; the task tree is built again without it
    public void removeWriter(RouteWriter task) {
        // The task tree is updated only if it has already been built.
        if (tasks.remove(task) && extendedCollection != null) {
            extendedCollection.setNodes(tasks);
        }
    }

    // the task keeps its place but loses what it has recorded
    public void clearWriter(RouteWriter task) {
        task.clearSamples();
    }

    // the document of that name that one of the session's tasks moves; null when none does
    public Document2 findDocument(String name) {
        for (RouteWriter task : tasks) {
            // A null name finds nothing.
            if (task.getContent() != null && name != null && name.equals(task.getContent().getName())) {
                return task.getContent();
            }
        }
        return null;
    }

    // the properties of the session's document with that id (as its own getPropertyBag); null when no task moves one
    public PropertyBag getPropertyBag(long id) {
        for (Document2 item : getItems()) {
            if (item.getId() == id) {
                return item.getPropertyBag();
            }
        }
        return null;
    }

    // the item is marked changed and the tracks' tree built again, so that both show it as it is now
    public void refreshItem(Item4 item) {
        if (item != null) {
            item.refresh();
        }
        // The tree is rebuilt even when item is null.
        updateTrack(null);
    }

    // the tasks that run on the route (their schedule is it); GUESS: the two flags are not read
    public List<RouteWriter> findDependents(Route route, boolean flag, boolean flag2) {
        List<RouteWriter> dependents = new ArrayList<>();
        for (RouteWriter task : tasks) {
            // This compares by identity, not equals.
            if (task.getSchedule() == route) {
                dependents.add(task);
            }
        }
        return dependents;
    }

    // the task that moves the given document; null when none does
    public RouteWriter findEntry(Document2 content) {
        for (RouteWriter task : tasks) {
            if (task.getContent() == content) {
                return task;
            }
        }
        return null;
    }

    // writes every route of the session to the sink, in the given format
    public void save(ExportSink sink, String format, String version, Object options, boolean compact, Object listener,
            Object extra) {
        // Routes are written in list order.
        for (Route route : routes) {
            route.export(sink, format, version, options, compact, listener);
        }
    }

    // whether the session file can be read
    public boolean verify(String fileName) {
        // Paths.get throws InvalidPathException for a name the file system cannot parse.
        return fileName != null && java.nio.file.Files.isReadable(java.nio.file.Paths.get(fileName));
    }

    // Stand-in: the session file (SaveFileAction writes the settings' keys joined by separators from a hidden table,
    // then each element as it writes itself) is not read back: nothing is loaded, so the answer is false
    public boolean loadStream(CacheReader reader, Object source, Object options) {
        return false;
    }

    // an attendee was attached to or detached from a task: the tracks' tree shows it as it is now
    public void update(Attendee attendee) {
        if (treeModelManager != null) {
            treeModelManager.buildTree(tracks);
        }
    }

    public List<Attendee> getAttendees() {
        return attendees;
    }

    public Attendee findAttendee(CacheEntry entry) {
        for (Attendee attendee : attendees) {
            if (attendee.getEntry() == entry) {
                return attendee;
            }
        }
        return null;
    }

    public Attendee createAttendee(CacheEntry entry) {
        Attendee attendee = new Attendee();
        attendee.entry = entry;
        attendees.add(attendee);
        return attendee;
    }

    // the element is kept under its name, so that the models built from the session show it as it is now
    public void register(ChartElement element) {
        // An element with the same name replaces the earlier one, but LinkedHashMap keeps the
        // first one's position.
        elements.put(element.getName(), element);
    }

    public void updateItem(ScheduledTask task) {
        saveSchedule(task);
    }

    public void saveSchedule(ScheduledTask task) {
        // The dirty flag is cleared before the task is registered.
        task.setDirty(false);
        register(task);
    }

    public void updateRoute(Track track) {
        updateTrack(track);
    }

    // sizes the chart's rows and columns and stacks the schedule items below the content top
    public void applyLayout(int titleBarHeight, int contentTopY, int gridStartX, int itemHeaderHeight,
            int itemRowHeight, int textHeight) {
        Counters counters = ChartItem.getLayoutCounters();
        counters.timeouts = titleBarHeight;
        counters.skips = itemHeaderHeight;
        counters.retries = itemRowHeight;
        counters.rowHeight = itemRowHeight;
        counters.errors = gridStartX;
        counters.headerWidth = gridStartX;
        counters.iconSize = textHeight;
        int top = contentTopY;
        for (ScheduleItem item : scheduleItems) {
            item.layout(top);
            // With a header of 20 and rows of 16, an item with 3 rows moves the next top down by
            // 20 + 48 = 68.
            top += itemHeaderHeight + itemRowHeight * item.getItems().size();
        }
    }

    public List<ScheduleItem> getScheduleItems() {
        return scheduleItems;
    }

    public Calendar getStart() {
        return start;
    }

    public Calendar getEnd() {
        return end;
    }

    public long getStep() {
        return step;
    }

    // the scale of the shown range: the largest time unit it spans (as 001 Document4.getViewScale)
    public Frequency getDisplayMode() {
        // The span is 0 when either end is unset.
        long span = start != null && end != null ? end.getTimeInMillis() - start.getTimeInMillis() : 0L;
        return Frequency.forUnit(FormUtils.largestUnit(span));
    }

    public Calendar getBaseTime() {
        return calendar;
    }

    public Calendar getStartTime() {
        return start;
    }

    public Calendar getEndTime() {
        return end;
    }

    // the reference date of the schedule; null until a schedule is loaded
    public Calendar getCalendar() {
        return calendar;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public WindowTracker getWindowTracker() {
        return windowTracker;
    }

    // a dialog opened for the session: its focus is tracked like that of the session's other windows until it closes
    public void registerDialog(Window dialog) {
        // A dialog registered twice still gets only one set of listeners.
        if (dialogs.contains(dialog)) {
            return;
        }
        dialogs.add(dialog);
        dialog.addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                windowTracker.windowFocused(dialog);
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                windowTracker.windowUnfocused(dialog);
            }
        });
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // windowClosed fires only after dispose; a dialog that is merely hidden stays in
                // the list.
                dialogs.remove(dialog);
                // A closed dialog counts as having lost focus, so the tracker does not keep it as
                // focused.
                windowTracker.windowUnfocused(dialog);
            }
        });
    }

    // the session follows links and keeps the items attached to it itself (as 002 Project.getContentManager answers itself)
    public Session getLinkHandler() {
        return this;
    }

    public Session getListenerRegistry() {
        return this;
    }

    // GUESS: a linked item becomes the origin the routes are built from, the target links then open at
    public void prepare(Item2 item) {
        // Only a SceneEntity changes the origin; any other item is ignored.
        if (item instanceof SceneEntity entity) {
            setActiveOrigin(entity);
        }
    }

    public SceneEntity getActiveTarget() {
        return activeOrigin;
    }

    // a linked entry or link opens as the application's selection, the tracks built from the target shown as they are now
    // (GUESS: the last argument is not read)
    public void openEntry(CacheEntry entry, SceneEntity target, Object options) {
        open(entry, target);
    }

    public void openAnchor(AnchorLink link, SceneEntity target, Object options) {
        open(link, target);
    }

    private void open(Object item, SceneEntity target) {
        // The refresh comes first, and it rebuilds the tree only when the target is the active
        // origin.
        refresh(target);
        AppContext3 app = AppContext3.getInstance();
        // Without a running application, nothing is selected.
        if (app != null) {
            app.select(item);
        }
    }

    // an item chosen in a dialog becomes one of the session's attendees, once; a link's entries each do (GUESS: the dialog
    // is not read)
    public void attach(CacheEntry entry, OptionsDialog3 dialog) {
        // findAttendee matches by identity, so each entry gets at most one attendee.
        if (findAttendee(entry) == null) {
            createAttendee(entry);
        }
    }

    public void attach(AnchorLink link, OptionsDialog3 dialog) {
        link.forEachEntry(entry -> attach(entry, dialog));
    }

    // the records the session's data export writes (GUESS: none are made in the session yet)
    private final List<ExportRecord> records = new ArrayList<>();

    public Session getData() {
        return this;
    }

    public List<ExportRecord> getRecords() {
        return records;
    }

    // brings the given frame of this session to the front
    public void activate(MainFrame frame) {
        // Showing the frame comes first, because a hidden frame cannot be brought to the front or
        // take focus.
        frame.setVisible(true);
        frame.toFront();
        frame.requestFocus();
    }
}
