package unnamed;

import geometry.Point23;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// an element of the schedule chart with a span of time: a task or a group of tasks, with its planned, committed and
// on-site dates, the elements it waits for and those that wait for it, and where it sits in the chart
public abstract class ChartItem implements ChartElement {
	/**
	 * A single instance shared by every element of every chart. Changing it affects all of them.
	 */
	private static final Counters counters = new Counters();

	protected String[] serverIDs;
	/**
	 * Empty strings rather than null, so elements made with the no-argument constructor print no
	 * "null" in toString or serialize.
	 */
	protected String name = "";
	protected String label = "";
	protected String id = "";
	protected long priority;
	protected String status = "";
	protected Calendar startTime;
	protected Calendar endTime;
	protected Calendar commStartTime;
	protected Calendar commDueTime;
	protected Calendar odsStartTime;
	protected Calendar odsEndTime;
	protected Calendar minimumStartTime;
	protected Calendar maximumStartTime;
	protected Calendar originalStart;
	protected Calendar originalEnd;
	protected String estimatedDuration = "";
	protected String actualDuration = "";
	protected List<String> notes = new ArrayList<>();
	protected final ArrayList<ChartItem> predecessors = new ArrayList<>();
	protected final ArrayList<ChartItem> successors = new ArrayList<>();
	protected final ArrayList<ChartItem> children = new ArrayList<>();
	protected final ArrayList<Track> routes = new ArrayList<>();
	protected int top;
	protected boolean visible = true;
	protected boolean active = true;
	protected boolean itemsPresent;
	protected boolean dirty;

	protected ChartItem() {
	}

	protected ChartItem(String[] serverIDs, String name, ArrayList<String> notes, String id, String priority,
			String status, Calendar startTime, Calendar endTime, Calendar commStartTime, Calendar commDueTime,
			Calendar odsStartTime, Calendar odsEndTime, String estimatedDuration, String actualDuration) {
		this.serverIDs = serverIDs;
		this.name = name;
		// The label starts out equal to the name.
		this.label = name;
		// A null list keeps the fresh empty one, so getNotes does not return null for elements
		// made here.
		if (notes != null) {
			this.notes = notes;
		}
		this.id = id;
		this.priority = parsePriority(priority);
		this.status = status;
		this.startTime = startTime;
		this.endTime = endTime;
		this.commStartTime = commStartTime;
		this.commDueTime = commDueTime;
		this.odsStartTime = odsStartTime;
		this.odsEndTime = odsEndTime;
		this.estimatedDuration = estimatedDuration;
		this.actualDuration = actualDuration;
		// These are copies, so later changes to startTime or endTime leave the bounds and the
		// originals alone. The copies take only the instant and use the default time zone, not the
		// source's.
		this.minimumStartTime = copy(startTime);
		this.maximumStartTime = copy(startTime);
		this.originalStart = copy(startTime);
		this.originalEnd = copy(endTime);
	}

	/**
	 * Null, blank or non-numeric text gives 0. Surrounding spaces are trimmed, so " 7 " gives 7.
	 */
	private static long parsePriority(String priority) {
		try {
			return priority == null ? 0L : Long.parseLong(priority.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	private static Calendar copy(Calendar calendar) {
		if (calendar == null) {
			return null;
		}
		Calendar result = Calendar.getInstance();
		result.setTimeInMillis(calendar.getTimeInMillis());
		return result;
	}

	// the sizes of the chart's rows and columns, shared by all its elements; the session lays them out
	public static Counters getLayoutCounters() {
		return counters;
	}

	@Override
	public Counters getCounters() {
		return counters;
	}

	@Override
	public Session getSession() {
		MainFrame frame = MainFrame.getInstance();
		return frame != null ? frame.getSession() : null;
	}

	// the tracks this element is linked to
	public List<Track> getRoutes() {
		return routes;
	}

	@Override
	public void attach(Track track) {
		// A track is kept at most once. Attaching it again changes nothing.
		if (!routes.contains(track)) {
			routes.add(track);
		}
	}

	@Override
	public void detach(Track track) {
		// Removing a track that was never attached does nothing.
		routes.remove(track);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty;
	}

	// an element is flagged when it ends after the date it was committed to
	@Override
	public boolean isFlagged() {
		// Both dates must be set. An end at exactly the committed instant is not flagged.
		return endTime != null && commDueTime != null && endTime.after(commDueTime);
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public Calendar getOriginalStart() {
		return originalStart;
	}

	public Calendar getOriginalEnd() {
		return originalEnd;
	}

	public Calendar getEarliestTime() {
		return minimumStartTime;
	}

	public Calendar getLatestTime() {
		return maximumStartTime;
	}

	public long getDuration() {
		// In milliseconds, so one day is 86,400,000. Throws NullPointerException when either date
		// is missing.
		return endTime.getTimeInMillis() - startTime.getTimeInMillis();
	}

	// the end of the last element this one waits for, or its earliest start when it waits for none
	public Calendar getPrevEndTime() {
		// Returns a predecessor's own Calendar, not a copy. Changing the result moves that
		// predecessor's end.
		Calendar result = minimumStartTime;
		for (ChartItem predecessor : predecessors) {
			if (predecessor.endTime != null && (result == null || predecessor.endTime.after(result))) {
				result = predecessor.endTime;
			}
		}
		return result;
	}

	// the start of the first element that waits for this one, or its latest start when none waits
	public Calendar getNextStartTime() {
		// Like getPrevEndTime, the result is a successor's own Calendar or maximumStartTime
		// itself.
		Calendar result = maximumStartTime;
		for (ChartItem successor : successors) {
			if (successor.startTime != null && (result == null || successor.startTime.before(result))) {
				result = successor.startTime;
			}
		}
		return result;
	}

	@Override
	public List<ChartItem> getPredecessors() {
		return predecessors;
	}

	@Override
	public List<ChartItem> getSuccessors() {
		return successors;
	}

	@Override
	public List<String> getNotes() {
		return notes;
	}

	// a group spans its children; an element without children spans its own dates
	@Override
	public Calendar getStart() {
		// The children's dates are taken recursively. A group whose children have no dates answers
		// null, not its own startTime.
		Calendar result = children.isEmpty() ? startTime : null;
		for (ChartItem child : children) {
			Calendar start = child.getStart();
			if (start != null && (result == null || start.before(result))) {
				result = start;
			}
		}
		return result;
	}

	@Override
	public Calendar getEnd() {
		// Mirrors getStart: the latest end below the element, or its own end only when it has no
		// children.
		Calendar result = children.isEmpty() ? endTime : null;
		for (ChartItem child : children) {
			Calendar end = child.getEnd();
			if (end != null && (result == null || end.after(result))) {
				result = end;
			}
		}
		return result;
	}

	@Override
	public Integer getAmount() {
		// Counts direct children only, not their descendants.
		return children.size();
	}

	@Override
	public String serialize() {
		StringBuilder text = new StringBuilder();
		// One line per element: id;name;priority;status, then six dates in milliseconds, with -1
		// for each date that is unset.
		text.append(id).append(';').append(name).append(';').append(priority).append(';').append(status);
		for (Calendar time : new Calendar[] { startTime, endTime, commStartTime, commDueTime, odsStartTime, odsEndTime }) {
			text.append(';').append(time != null ? time.getTimeInMillis() : -1L);
		}
		return text.append('\n').toString();
	}

	// the chart draws its rows in two passes: the elements, then their highlights
	public abstract boolean paint(boolean paint, Point23 pnt, Graphics2D g, Calendar time, PaymentPlan timeline,
			PlanState state, int drawableW);

	public abstract boolean paintHighlight(boolean paint, Point23 pnt, Graphics2D g, Calendar time,
			PaymentPlan timeline, PlanState state, int drawableW);

	@Override
	public String toString() {
		// getName and describe both reach this name through the ChartElement defaults.
		return name;
	}
}
