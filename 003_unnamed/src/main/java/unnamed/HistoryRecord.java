package unnamed;

import geom.DataBundle;
import geom.Point33;

// one entry of a schedule: what it shows, the item it plays, when it runs, and the route it may follow
public class HistoryRecord {

	private final String id;
	private final String description;
	// the item the entry plays; the link dialog may set another one
	public Item5 dataItem;
	private final boolean autoPlay;
	private final DataBundle subTransform;
	private final DataBundle optionTransform;
	private final long created;
	private final boolean enabled;
	private long startTime;
	private long endTime;
	/**
	 * Starts as a fresh EntrySettings, so getSettings is not null unless setSettings was given
	 * null.
	 */
	private EntrySettings settings = new EntrySettings();
	private boolean routeActive;
	private boolean routeEnabled;
	private Point33 routeStart;
	private Point33 routeEnd;
	private float routeSpeed;
	// a locked entry stays attached to the item it hangs under
	private boolean locked;

	/**
	 * After construction, only the start, end, item, settings, route and lock can change.
	 */
	public HistoryRecord(String id, String description, Item5 item, boolean autoPlay, DataBundle subTransform,
			DataBundle optionTransform, long created, boolean enabled, long startTime, long endTime) {
		this.id = id;
		this.description = description;
		this.dataItem = item;
		this.autoPlay = autoPlay;
		this.subTransform = subTransform;
		this.optionTransform = optionTransform;
		this.created = created;
		this.enabled = enabled;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public Item5 getItem() {
		return dataItem;
	}

	public long getStart() {
		return startTime;
	}

	public long getEnd() {
		return endTime;
	}

	/**
	 * getStartTime and getEndTime go through getStart and getEnd, so an override of those changes
	 * both pairs.
	 */
	public long getStartTime() {
		return getStart();
	}

	public long getEndTime() {
		return getEnd();
	}

	/**
	 * setStart and setEnd don't check each other, so while both are being moved the duration can
	 * be negative for a while.
	 */
	public void setStart(long start) {
		this.startTime = start;
	}

	public void setEnd(long end) {
		this.endTime = end;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * End minus start, in whatever unit they were given; start 5000 and end 3000 give -2000.
	 */
	public long getDuration() {
		return endTime - startTime;
	}

	public EntrySettings getSettings() {
		return settings;
	}

	public void setSettings(EntrySettings settings) {
		this.settings = settings;
	}

	public void setRouteActive(boolean routeActive) {
		this.routeActive = routeActive;
	}

	public void setRouteEnabled(boolean routeEnabled) {
		this.routeEnabled = routeEnabled;
	}

	public void setRouteStart(Point33 routeStart) {
		this.routeStart = routeStart;
	}

	public void setRouteEnd(Point33 routeEnd) {
		this.routeEnd = routeEnd;
	}

	public void setRouteSpeed(float routeSpeed) {
		this.routeSpeed = routeSpeed;
	}
}
