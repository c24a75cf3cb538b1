package unnamed;

import geometry2.FloatVector2;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

// MainFrame7's schedule controller: the role 002 MainWindow2 and 003 MainWindow4 give to Project
public class TimelineController extends Project {
	// the frame's document: its bookings, periods and items
	private final Document4 document = new Document4(AppContext3.getInstance());
	private final List<EventSource2> listeners = new ArrayList<>();
	private final List<TimelineModelListener> views = new ArrayList<>();
	private final List<ChartNode> nodes = new ArrayList<>();
	private final List<Content> contents = new ArrayList<>();
	private NodeTreeModel nodeModel;
	private TreeController tree;
	private ItemTree items;

	public TimelineController(AppContext4 config) {
		super();
	}

	// the toggle of MainFrame7's play button: the expanded state of the twins, which shows all rows
	public boolean isPlaying() {
		return isExpanded();
	}

	public void setPlaying(boolean playing) {
		setExpanded(playing);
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
		return document.getBookingList();
	}

	public NodeTreeModel getNodes() {
		if (nodeModel == null)
			nodeModel = new NodeTreeModel(document, document.getPreferences(), nodes);
		return nodeModel;
	}

	public TreeController getTree() {
		if (tree == null)
			tree = new TreeController(document, document.getPreferences(), contents);
		return tree;
	}

	public ItemTree getItems() {
		if (items == null)
			items = new ItemTree(document, document.getPreferences(), document.getDocuments());
		return items;
	}

	public List<EntryCallback> findSets(Predicate<EntryCallback> test) {
		List<EntryCallback> found = new ArrayList<>();
		for (EntryCallback set : document.getPeriods())
			if (test.test(set))
				found.add(set);
		return found;
	}

	// the time range of the periods: the earliest start and the latest end, now when there are none
	public Calendar getStartDate() {
		Calendar start = null;
		for (EntryCallback set : document.getPeriods()) {
			Calendar time = set.getStart();
			if (time != null && (start == null || time.before(start)))
				start = time;
		}
		return start != null ? start : Calendar.getInstance();
	}

	public Calendar getEndDate() {
		Calendar end = null;
		for (EntryCallback set : document.getPeriods()) {
			if (set.getStart() == null)
				continue;
			Calendar time = (Calendar) set.getStart().clone();
			time.setTimeInMillis(time.getTimeInMillis() + set.getDuration());
			if (end == null || time.after(end))
				end = time;
		}
		return end != null ? end : Calendar.getInstance();
	}

	public boolean load(ByteSource source, Object options, Object mode) throws IOException {
		boolean loaded = loadFrom(new CountingDataInputStream(source), mode);
		fire(EventSource2::onItemsLoaded);
		return loaded;
	}

	// lays the shown rows out below the grid, as TimelineView measures them
	public void applyLayout(int gridTop, int gridBottom, int headerWidth, int rowPadding, int rowHeight, int textOffset) {
		int top = gridBottom;
		for (TimelineRow row : getRows()) {
			if (!showsAllRows() && !row.isVisible())
				continue;
			row.layoutFrom(top);
			List<BaseItem> rowItems = row.getItems();
			top += rowPadding + (rowItems != null ? rowItems.size() * rowHeight : 0);
		}
	}

	public void scheduleUpdate(GanttTask task) {
		ChangeEvent2 event = new ChangeEvent2();
		for (TimelineModelListener view : new ArrayList<>(views))
			view.onItemUpdated(event);
		fire(EventSource2::onNodeChanged);
	}

	// the chart painting is not rebuilt here (the twins' paintRows/paintBars/... are unwritten too):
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
