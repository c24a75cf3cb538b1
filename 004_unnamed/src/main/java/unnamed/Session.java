package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

// the schedule that one main frame shows: its elements and tracks, the models and views built on them, and who listens
public class Session {
    private final AppContext4 project;
    private final EventListenerList listeners = new EventListenerList();
    private final List<Object> sources = new ArrayList<>();
    private final WindowTracker windowTracker = new WindowTracker();
    private final Map<String, ChartElement> elements = new LinkedHashMap<>();
    private final List<Item4> tracks = new ArrayList<>();
    private Calendar calendar;
    private boolean muted;

    private GroupCollection2 groupCollection;
    private EventGroup eventGroup;
    private ItemCollection itemCollection;
    private ExtendedCollection extendedCollection;
    private ScheduleModel scheduleModel;
    private TreeModelManager treeModelManager;

    public Session(AppContext4 project) {
        this.project = project;
    }

    public void addListener(ItemEventListener listener) {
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

    public ExtendedCollection getExtendedCollection() {
        if (extendedCollection == null) {
            extendedCollection = new ExtendedCollection();
        }
        return extendedCollection;
    }

    public ScheduleModel getScheduleModel() {
        if (scheduleModel == null) {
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

    public Map<String, ChartElement> getElements() {
        return elements;
    }

    public List<Item4> getTracks() {
        return tracks;
    }

    public void addTrack(Item4 track) {
        tracks.add(track);
        updateTrack(track);
    }

    // the tracks' tree is built again, so that it shows the track as it is now
    public void updateTrack(Item4 track) {
        if (treeModelManager != null) {
            treeModelManager.buildTree(tracks);
        }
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

    // brings the given frame of this session to the front
    public void activate(MainFrame frame) {
        frame.setVisible(true);
        frame.toFront();
        frame.requestFocus();
    }
}
