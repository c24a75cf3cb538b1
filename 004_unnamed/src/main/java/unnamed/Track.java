package unnamed;

import geometry.Matrix2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// a track of the schedule: the entry that holds the tasks (keyframes) played one after the other, made for the object
// it was built from
public class Track extends Entry {
	private final List<RouteWriter> tasks = new ArrayList<>();
	// the chart rows the track is shown against
	private final List<TimeRange> timeRanges = new ArrayList<>();
	private final Object provider;
	private TrackType type;

	public Track() {
		this(null);
	}

	public Track(Object provider) {
		this.provider = provider;
	}

	public Track(Object provider, String id, String description, long duration, Matrix2 transform) {
		this(provider);
		this.id = id;
		this.description = description;
		// The end is the start plus the duration in milliseconds: a duration of 3,600,000 puts the
		// end one hour after the start.
		endDate.setTimeInMillis(startDate.getTimeInMillis() + duration);
		setTransform(transform);
	}

	// the object the track was made for; its context menu is the track's third column's
	public Object getProvider() {
		return provider;
	}

	public TrackType getType() {
		return type;
	}

	public void setType(TrackType type) {
		this.type = type;
	}

	public void setTransform(Matrix2 transform) {
		this.localTransform = transform;
	}

	/**
	 * The live list: changes made through it change the track.
	 */
	public List<RouteWriter> getTasks() {
		return tasks;
	}

	// the rows under the track in the schedule tree
	public List<Entry> getInfo() {
		// A copy, so changing it leaves the track's tasks untouched.
		return new ArrayList<>(tasks);
	}

	// the track's one task, as a built plan has
	public void setTask(RouteWriter task) {
		// Replaces all tasks with this one.
		tasks.clear();
		tasks.add(task);
	}

	public void addEntries(List<RouteWriter> entries) {
		for (RouteWriter task : entries) {
			// Skips tasks already present by equals, duplicates inside the given list included.
			if (!tasks.contains(task)) {
				tasks.add(task);
			}
		}
	}

	public RouteWriter findTask(String id) {
		for (RouteWriter task : tasks) {
			// Ids compare with equals, so a null id finds nothing.
			if (task.getId().equals(id)) {
				return task;
			}
		}
		return null;
	}

	public void removeTask(RouteWriter task) {
		tasks.remove(task);
	}

	// a flagged (critical) task takes a column of its own before the tasks' icons
	public boolean hasFlagColumn() {
		for (RouteWriter task : tasks) {
			if (task.isCritical()) {
				return true;
			}
		}
		return false;
	}

	public void addTimeRange(TimeRange range) {
		// A range that is already present is not added twice.
		if (!timeRanges.contains(range)) {
			timeRanges.add(range);
		}
	}

	public void clearTimeRanges() {
		timeRanges.clear();
	}

	// the track spans its tasks: from the first start to the last end
	public void refresh() {
		Calendar start = null;
		Calendar end = null;
		for (RouteWriter task : tasks) {
			Calendar taskStart = task.getStartCalendar();
			Calendar taskEnd = task.getEndCalendar();
			// Tasks without a start or an end are passed over; with no tasks or no dates nothing
			// is notified and the track keeps its span.
			if (taskStart != null && (start == null || taskStart.before(start))) {
				start = taskStart;
			}
			if (taskEnd != null && (end == null || taskEnd.after(end))) {
				end = taskEnd;
			}
		}
		if (start != null) {
			notifyStartChanged(start);
		}
		if (end != null) {
			notifyEndChanged(end);
		}
	}
}
