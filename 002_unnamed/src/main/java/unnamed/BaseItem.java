package unnamed;

import geometry.PointPair;

import java.awt.Graphics2D;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// an item of the schedule chart: a bar from startTime to endTime that may move between earliest and latest
// and end by hedgeEnd, linked to its predecessors and successors; rows hold their items as children
public class BaseItem implements ClickHandler {
	/**
	 * Static and shared by all items; loadGuards and getFlags both answer this same array, null
	 * until it is set.
	 */
	private static Settings4[] guards;

	protected String[] links = new String[0];
	protected String id = "";
	protected String name = "";
	protected String status = "";
	protected String description = "";
	protected String category = "";
	protected String dependency = "";
	protected List<Object> references = new ArrayList<>();

	/**
	 * Each calendar starts at the moment the item is made; the full constructor swaps in the given
	 * ones.
	 */
	protected Calendar startTime = Calendar.getInstance();
	protected Calendar endTime = Calendar.getInstance();
	protected Calendar earliest = Calendar.getInstance();
	protected Calendar latest = Calendar.getInstance();
	protected Calendar hedgeStart = Calendar.getInstance();
	protected Calendar hedgeEnd = Calendar.getInstance();
	protected Calendar midpoint = Calendar.getInstance();
	protected Calendar pivot = Calendar.getInstance();
	// the times the item was made with, that a reset goes back to
	protected Calendar originalStart = (Calendar) startTime.clone();
	protected Calendar originalEnd = (Calendar) endTime.clone();

	protected int order;
	protected int top;
	protected int rowY;
	protected boolean marked;
	protected boolean active = true;
	protected boolean visible = true;
	protected boolean expanded = true;
	protected boolean alwaysVisible;
	protected boolean childrenPresent;
	protected boolean editable = true;
	protected boolean modified;

	// the item whose visibility this item follows, and the row group whose expansion shows it
	protected BaseItem visibility = this;
	/**
	 * Both point at the item itself until they are set otherwise.
	 */
	protected BaseItem group = this;

	protected final List<BaseItem> predecessors = new ArrayList<>();
	protected final List<BaseItem> successors = new ArrayList<>();
	protected final ArrayList<BaseItem> children = new ArrayList<>();
	protected final List<Folder> folders = new ArrayList<>();

	protected Layout layout = new Layout();
	protected Project project;
	protected final MultiValueStore messages = new MultiValueStore();

	// an item's menu: the entries of the sequences it is placed in
	@Override
	public java.util.Collection<Item> getItems(MenuRequest request) {
		List<Item> items = new ArrayList<>();
		for (Folder folder : folders)
			items.addAll(folder.getItems(request));
		return items;
	}

	public BaseItem() {
	}

	public BaseItem(String[] links, String id, ArrayList<String> references, String name, String status, String description,
			Calendar earliest, Calendar latest, Calendar startTime, Calendar endTime, Calendar hedgeStart, Calendar hedgeEnd,
			String category, String dependency) {
		// A null link array becomes an empty one, so later loops need no null check.
		this.links = links == null ? new String[0] : links;
		this.id = id;
		// The given references are added to the item's own list; null leaves that list empty.
		if (references != null)
			this.references.addAll(references);
		this.name = name;
		this.status = status;
		this.description = description;
		// A null bound keeps its current-time default instead of becoming null.
		if (earliest != null)
			this.earliest = earliest;
		if (latest != null)
			this.latest = latest;
		if (startTime != null)
			this.startTime = startTime;
		if (endTime != null)
			this.endTime = endTime;
		if (hedgeStart != null)
			this.hedgeStart = hedgeStart;
		if (hedgeEnd != null)
			this.hedgeEnd = hedgeEnd;
		this.category = category;
		this.dependency = dependency;
		// The pivot and the originals are clones, so later moves of start or end leave them as
		// they are. The given calendars themselves are stored, so the caller shares them with the
		// item.
		this.pivot = (Calendar) this.startTime.clone();
		this.originalStart = (Calendar) this.startTime.clone();
		this.originalEnd = (Calendar) this.endTime.clone();
		// Runs after start and end are final, so the midpoint matches them.
		updateMidpoint();
	}

	public static Settings4[] loadGuards() {
		return guards;
	}

	public static Settings4[] getFlags() {
		return guards;
	}

	private void updateMidpoint() {
		midpoint = (Calendar) startTime.clone();
		// Halfway between start and end: a start at 0 ms and an end at 86,400,000 ms give
		// 43,200,000 ms. Integer division drops an odd millisecond.
		midpoint.setTimeInMillis(startTime.getTimeInMillis() + getDuration() / 2);
	}

	public Calendar getStart() {
		return startTime;
	}

	public Calendar getOriginalStart() {
		return originalStart;
	}

	public Calendar getOriginalEnd() {
		return originalEnd;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEnd() {
		return endTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public Calendar getStartDate() {
		return startTime;
	}

	public Calendar getEndDate() {
		return endTime;
	}

	// the earliest the item may start, the latest it may start, and the latest it may end
	public Calendar getMinimumTime() {
		return earliest;
	}

	public Calendar getMinStartTime() {
		return hedgeStart;
	}

	public Calendar getMaxStartTime() {
		return latest;
	}

	public Calendar getMaxEndTime() {
		return hedgeEnd;
	}

	// the same bounds under the names the tree panel gives them
	public Calendar getMinStart() {
		// The tree panel's names map onto the fields this way: min start is earliest, max start is
		// hedgeStart, min end is latest, and max end is hedgeEnd.
		return getMinimumTime();
	}

	public Calendar getMaxStart() {
		return getMinStartTime();
	}

	public Calendar getMinEnd() {
		return getMaxStartTime();
	}

	public Calendar getMaxEnd() {
		return getMaxEndTime();
	}

	public long getDurationMillis() {
		return getDuration();
	}

	public long getDuration() {
		// Negative when the end lies before the start.
		return endTime.getTimeInMillis() - startTime.getTimeInMillis();
	}

	public void setDuration(long duration) {
		// Moves the end and keeps the start; the midpoint is recomputed, the pivot and the
		// originals are not.
		endTime.setTimeInMillis(startTime.getTimeInMillis() + duration);
		updateMidpoint();
	}

	public long getSpan() {
		return getDuration();
	}

	public double getDaysPer() {
		// In days: a duration of 36 hours gives 1.5.
		return getDuration() / 86400000.0;
	}

	public int getRowIndex() {
		return top;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isExpanded() {
		return expanded;
	}

	// an item is highlighted while it starts before one of its predecessors ends
	public boolean isHighlighted() {
		for (BaseItem predecessor : predecessors) {
			// Strictly after: a predecessor that ends exactly at the start does not highlight.
			if (predecessor.endTime.after(startTime))
				return true;
		}
		return false;
	}

	public List<BaseItem> getPredecessors() {
		// These are the item's own lists, so callers that change them change the item.
		return predecessors;
	}

	public List<BaseItem> getSuccessors() {
		return successors;
	}

	public List<Object> getReferences() {
		return references;
	}

	public Layout getLayout() {
		return layout;
	}

	public Project getProject() {
		return project;
	}

	public MultiValueStore getFormatter() {
		return messages;
	}

	public void attachTo(Folder folder) {
		// Each folder is added once; contains compares with equals.
		if (!folders.contains(folder))
			folders.add(folder);
	}

	public void detachFrom(Folder folder) {
		folders.remove(folder);
	}

	/**
	 * Always answers true.
	 */
	public boolean setTop(int top) {
		this.top = top;
		return true;
	}

	public boolean layoutFrom(int top) {
		return setTop(top);
	}

	public boolean drawTree(boolean draw, PointPair c, Graphics2D g, Calendar displaying, CalendarOptions options, HoverState hs, int right) {
		boolean hit = false;
		for (BaseItem child : children) {
			// Every child is drawn even after one reports a hit; the answer is true if any of them
			// did.
			if (child.drawTree(draw, c, g, displaying, options, hs, right))
				hit = true;
		}
		return hit;
	}

	public boolean drawBackground(boolean draw, PointPair cursorPosition, Graphics2D g2d, Calendar displayedTime, CalendarOptions options, HoverState hs, int right) {
		boolean hit = false;
		for (BaseItem child : children) {
			if (child.drawBackground(draw, cursorPosition, g2d, displayedTime, options, hs, right))
				hit = true;
		}
		return hit;
	}

	// one line: id, name, start and end in milliseconds, tab separated
	public String encodeText() {
		// id and name go in as they are, so a tab in either adds a field and a line break splits
		// the line.
		return id + "\t" + name + "\t" + startTime.getTimeInMillis() + "\t" + endTime.getTimeInMillis() + "\n";
	}

	public boolean writeTo(DataOutputStream dataOutputStream) {
		try {
			// Written as UTF-8 bytes; an I/O error is logged at debug level and answers false.
			dataOutputStream.write(encodeText().getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			Log.logger.debug(Log.format(e));
			return false;
		}
	}
}
