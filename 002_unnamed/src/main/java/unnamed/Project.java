package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

public class Project {

	private static volatile Project current;
	private static String[] flags;
	private static String[] names;
	private static String[] extensions;
	private static boolean skipEnabled;
	private static boolean altEnabled;
	private static boolean legacyMode;
	private static boolean compatMode;
	private static boolean primaryFlag;
	private static boolean secondaryFlag;
	private static boolean activeWindow = true;

	private AppContext3 appContext;

	public Project() {
		current = this;
	}

	public Project(AppContext3 appContext) {
		this();
		this.appContext = appContext;
	}

	public AppContext3 getAppContext() {
		return appContext;
	}

	public AppSettings2 getFocusManager() {
		return AppSettings2.getInstance();
	}

	public static Project getCurrent() {
		return current;
	}

	public static boolean isAvailable() {
		return current != null;
	}

	public static boolean isActiveWindow() {
		return activeWindow;
	}

	public static String[] getFlags() {
		return flags;
	}

	public static void setFlags(String[] newFlags) {
		flags = newFlags;
	}

	public static String[] getNames() {
		return names;
	}

	public static String[] getExtensions() {
		return extensions;
	}

	public static boolean isSkipEnabled() {
		return skipEnabled;
	}

	public static boolean isAltEnabled() {
		return altEnabled;
	}

	public static void setAltEnabled(boolean enabled) {
		altEnabled = enabled;
	}

	public static boolean isLegacyMode() {
		return legacyMode;
	}

	public static boolean isCompatMode() {
		return compatMode;
	}

	public static boolean primaryFlag() {
		return primaryFlag;
	}

	public static boolean secondaryFlag() {
		return secondaryFlag;
	}

	private final EventListenerList listeners = new EventListenerList();
	private final List<ClockListener> clockListeners = new ArrayList<>();
	private final TaskList project = new TaskList();
	private final HashMap<String, Integer> metadata = new HashMap<>();
	private final Map<String, MultiSelection> map = new LinkedHashMap<>();
	private Session3 config;
	private Calendar calendar;
	// the session clock: the player reports its playhead, the windows show it
	private final TimelineListener clock = new TimelineListener() {
		@Override
		public void timeChanged(long start, long playhead) {
			tick(playhead);
		}

		@Override
		public void onTick(long now, long playhead) {
			tick(playhead);
		}
	};
	private boolean expanded;

	public Project(Session3 config) {
		this();
		this.config = config;
	}

	public void addModelListener(SceneModelListener listener) {
		listeners.add(SceneModelListener.class, listener);
	}

	public void addProgressListener(ClockListener listener) {
		clockListeners.add(listener);
	}

	public TimelineListener getClock() {
		return clock;
	}

	private void tick(long playhead) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(playhead);
		calendar = time;
		EventContext context = new EventContext();
		for (ClockListener listener : new ArrayList<>(clockListeners))
			listener.onClockTick(context);
		Attributes2 event = new Attributes2();
		for (SceneModelListener listener : listeners.getListeners(SceneModelListener.class))
			listener.onDisplayChanged(event);
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean showsAllRows() {
		return expanded;
	}

	public void select(MainWindow4 window) {
		window.setVisible(true);
		window.toFront();
	}

	public TaskList getProject() {
		return project;
	}

	public boolean loadFrom(CountingDataInputStream stream, Object options) throws IOException {
		List<TaskRecord> records = TaskList.read(stream);
		project.getItems().clear();
		project.getItems().addAll(records);
		fireModelReloaded();
		return !records.isEmpty();
	}

	public boolean importFrom(CountingDataInputStream stream, Object options) throws IOException {
		List<TaskRecord> records = TaskList.read(stream);
		if (records.isEmpty())
			return false;
		project.getItems().addAll(records);
		fireModelReloaded();
		return true;
	}

	private void fireModelReloaded() {
		Attributes2 event = new Attributes2();
		for (SceneModelListener listener : listeners.getListeners(SceneModelListener.class))
			listener.onModelReloaded(event);
	}

	public HashMap<String, Integer> getMetadata() {
		return metadata;
	}

	public Map<String, MultiSelection> getMap() {
		return map;
	}
}
