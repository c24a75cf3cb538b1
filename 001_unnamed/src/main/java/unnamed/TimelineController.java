package unnamed;

import geometry2.FloatVector2;

import java.awt.Graphics2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

// MainFrame7's schedule controller: the role 002 MainWindow2 and 003 MainWindow4 give to Project, on 001's document
// (the frame's callers take it as a Document4)
public class TimelineController extends Document4 {
	private static String[] flags;

	private final TaskList tasks = new TaskList();
	private final HashMap<String, Integer> metadata = new HashMap<>();
	private final List<TimelineRow> rows = new ArrayList<>();
	private final List<EventSource2> listeners = new ArrayList<>();
	private final List<TimelineModelListener> views = new ArrayList<>();
	private final List<ChartNode> nodes = new ArrayList<>();
	private final List<Content> contents = new ArrayList<>();
	private NodeTreeModel nodeModel;
	private TreeController tree;
	private ItemTree items;
	private IntervalGroup summaries;
	private SummaryList summaryList;
	private ChangeBroadcaster changeBroadcaster;
	private CardDataSource cards;
	private TreeModel2 treeModel;
	private Calendar calendar;
	private boolean playing;
	private EntryCallback callback;
	private final Set<String> enabledSettings = new HashSet<>();

	public TimelineController(AppContext4 config) {
		super(AppContext3.getInstance());
	}

	public static String[] getFlags() {
		return flags;
	}

	public static void setFlags(String[] newFlags) {
		flags = newFlags;
	}

	// the toggle of MainFrame7's play button: the twins' expanded state, which shows all rows
	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean showsAllRows() {
		return playing;
	}

	public List<TimelineRow> getRows() {
		return rows;
	}

	// the shown date: the start of the loaded range
	public Calendar getCalendar() {
		return calendar;
	}

	public HashMap<String, Integer> getMetadata() {
		return metadata;
	}

	// the rows and their bars by id, in row order
	public Map<String, BaseItem> getDataMap() {
		Map<String, BaseItem> map = new LinkedHashMap<>();
		for (TimelineRow row : rows) {
			map.put(row.id, row);
			for (BaseItem child : row.getItems())
				map.put(child.id, child);
		}
		return map;
	}

	public void attach(EventSource2 listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void addListener(TimelineModelListener view) {
		if (view != null && !views.contains(view))
			views.add(view);
	}

	private void fire(BiConsumer<EventSource2, ChangeEvent2> event) {
		ChangeEvent2 change = new ChangeEvent2();
		for (EventSource2 listener : new ArrayList<>(listeners))
			event.accept(listener, change);
	}

	public BookingList getBookings() {
		return getBookingList();
	}

	public NodeTreeModel getNodes() {
		if (nodeModel == null)
			nodeModel = new NodeTreeModel(this, getPreferences(), nodes);
		return nodeModel;
	}

	public TreeController getTree() {
		if (tree == null)
			tree = new TreeController(this, getPreferences(), contents);
		return tree;
	}

	public ItemTree getItems() {
		if (items == null)
			items = new ItemTree(this, getPreferences(), getDocuments());
		return items;
	}

	public IntervalGroup getSummaries() {
		if (summaries == null)
			summaries = new IntervalGroup(getPreferences());
		return summaries;
	}

	public SummaryList getSummaryList() {
		if (summaryList == null)
			summaryList = new SummaryList(getPreferences());
		return summaryList;
	}

	public ChangeBroadcaster getChangeBroadcaster() {
		if (changeBroadcaster == null)
			changeBroadcaster = new ChangeBroadcaster(getPreferences());
		return changeBroadcaster;
	}

	public CardDataSource getCards() {
		if (cards == null)
			cards = new CardDataSource(getPreferences());
		return cards;
	}

	public TreeModel2 getTreeModel() {
		if (treeModel == null)
			treeModel = new TreeModel2(this, getPreferences(), getAccounts());
		return treeModel;
	}

	// the names of the periods: the sets the status model's range covers (MainFrame7 configures it with them)
	public Set<String> getLabelSet() {
		Set<String> labels = new LinkedHashSet<>();
		for (EntryCallback set : getPeriods())
			labels.add(set.toString());
		return labels;
	}

	// the set whose notes the frame shows; null for none
	public void setCallback(EntryCallback callback) {
		this.callback = callback;
	}

	// brings the entry up to date over the shown range: it becomes the set the frame shows; the status to show names it
	// when it starts outside the range, or always when asked to be verbose; empty when there is nothing to say (GUESS)
	public String update(EntryCallback entry, boolean verbose, Calendar start, Calendar end, Frequency scale) {
		setCallback(entry);
		Calendar time = entry == null ? null : entry.getStart();
		boolean outside = time != null && start != null && end != null && (time.before(start) || time.after(end));
		return entry != null && (outside || verbose) ? entry.toString() : "";
	}

	// a display switch of the timeline by key: toggled, and whether it is on now (GUESS: the settings are on/off switches)
	public boolean applySetting(String key) {
		boolean on = !enabledSettings.remove(key);
		if (on)
			enabledSettings.add(key);
		return on;
	}

	public List<EntryCallback> findSets(Predicate<EntryCallback> test) {
		List<EntryCallback> found = new ArrayList<>();
		for (EntryCallback set : getPeriods())
			if (test.test(set))
				found.add(set);
		return found;
	}

	// the time range of the periods: the earliest start and the latest end, now when there are none
	public Calendar getStartDate() {
		Calendar start = null;
		for (EntryCallback set : getPeriods()) {
			Calendar time = set.getStart();
			if (time != null && (start == null || time.before(start)))
				start = time;
		}
		return start != null ? start : Calendar.getInstance();
	}

	public Calendar getEndDate() {
		return getViewEnd();
	}

	// the loaded task records (those load reads and write writes)
	public TaskList getModel() {
		return tasks;
	}

	// reads a list file (TaskList's format, as the twins' Project.loadFrom) in place of the loaded tasks
	public boolean load(ByteSource source, Object options, Object mode) throws IOException {
		List<TaskRecord> records = TaskList.read(source);
		tasks.getItems().clear();
		tasks.getItems().addAll(records);
		calendar = getStartDate();
		fire(EventSource2::onItemsLoaded);
		return !records.isEmpty();
	}

	// writes the loaded tasks as a list file that load reads back: the signature line, then one record a line
	// (title;code;name;subtitle;detail;). GUESS: the caller's further arguments (its texts are hidden) choose nothing here
	public void write(ExportSink out, String signature, String name, Object options, boolean append, Object filter,
			Object listener) {
		StringBuilder text = new StringBuilder(signature).append('\n');
		for (TaskRecord record : tasks.getItems())
			text.append(record.getTitle()).append(';').append(record.getSourceCode()).append(';')
					.append(record.getSourceName()).append(';').append(record.getSubtitle()).append(';')
					.append(record.getDetail()).append(";\n");
		out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	// lays the shown rows out below the grid, as TimelineView measures them
	public void applyLayout(int gridTop, int gridBottom, int headerWidth, int rowPadding, int rowHeight, int textOffset) {
		int top = gridBottom;
		for (TimelineRow row : rows) {
			if (!showsAllRows() && !row.isVisible())
				continue;
			row.layoutFrom(top);
			List<BaseItem> rowItems = row.getItems();
			top += rowPadding + (rowItems != null ? rowItems.size() * rowHeight : 0);
		}
	}

	// a task was moved or resized in the view: the views and the frame's tables hear of it
	public void scheduleUpdate(GanttTask task) {
		ChangeEvent2 event = new ChangeEvent2();
		for (TimelineModelListener view : new ArrayList<>(views))
			view.onItemUpdated(event);
		fire(EventSource2::onNodeChanged);
	}

	// the chart painting is absent here (as in the twins' paintRows/paintBars/...):
	// these draw nothing and ask for no repaint
	public boolean drawGrid(boolean preview, FloatVector2 mouse, Graphics2D g, Calendar focusDate, FrequencySettings model, TimelineSelection hits, int width) {
		return false;
	}

	public boolean drawBars(boolean preview, FloatVector2 mouse, Graphics2D g, Calendar focusDate, FrequencySettings model, TimelineSelection hits, int width) {
		return false;
	}

	public boolean drawMarkers(boolean preview, FloatVector2 mouse, Graphics2D g, Calendar focusDate, FrequencySettings model, TimelineSelection hits, int width) {
		return false;
	}

	public boolean drawTasks(boolean preview, FloatVector2 mouse, Graphics2D g, Calendar focusDate, FrequencySettings model, TimelineSelection hits, int width) {
		return false;
	}
}
