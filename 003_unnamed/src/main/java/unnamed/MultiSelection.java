package unnamed;

import geom.Point4;

import java.awt.Graphics2D;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Stream;

// an entry of the timeline: a named span of time with its notes and its child entries
public class MultiSelection implements ItemProvider, Renderable {

	protected String name;
	protected int offset;
	protected boolean selected;
	// set when the entry was moved or resized and not yet saved
	protected boolean modified;
	protected final ArrayList<MultiSelection> children = new ArrayList<MultiSelection>();
	// the entry whose visibility this one follows (itself unless set; as 002 BaseItem)
	protected MultiSelection visibility = this;
	protected boolean visible = true;
	protected List<String> notes;

	protected String[] classes;
	protected String id;
	protected List<String> events;
	protected String type;
	protected String summary;
	protected Calendar start;
	protected Calendar end;
	protected Calendar due;
	protected Calendar snoozed;
	protected Calendar repeat;
	protected Calendar reopen;
	// the start and end the entry was made with, which a reset brings back
	protected Calendar originalStart;
	protected Calendar originalEnd;
	protected String recurrence;
	protected String observations;

	public MultiSelection() {
		}

	public MultiSelection(String[] classes, String id, ArrayList<String> events, String type,
			String name, String summary, Calendar start, Calendar end,
			Calendar due, Calendar snoozed, Calendar repeat, Calendar reopen,
			String recurrence, String observations) {
		this.classes = classes;
		this.id = id;
		this.events = events;
		this.type = type;
		this.name = name;
		this.summary = summary;
		this.start = start;
		this.end = end;
		this.due = due;
		this.snoozed = snoozed;
		this.repeat = repeat;
		this.reopen = reopen;
		this.recurrence = recurrence;
		this.observations = observations;
		this.originalStart = start == null ? null : (Calendar) start.clone();
		this.originalEnd = end == null ? null : (Calendar) end.clone();
		}

	public String getName() {
		return name;
		}

	// the sizes of the timeline's rows and columns, shared by all its entries (as 004 ChartItem's Counters); the view lays them out
	private static final ViewCounters counters = new ViewCounters(null);

	public ViewCounters getCounters() {
		return counters;
		}

	// what the view's tooltip shows for the entry: its name, and its summary where it has one
	public String describe() {
		String text = name == null ? "" : name;
		return summary == null || summary.isEmpty() ? text : text + " " + summary;
		}

	// the name of the entry's kind
	public String getTypeName() {
		return type;
		}

	// whether the scene item passes the entry; an entry without a test of its own passes every item (GUESS)
	public boolean accept(Item3 item) {
		return true;
		}

	// an entry that is checked in the tree is shown and picked; the rest only when all rows are shown
	public boolean isSelectable() {
		return selected;
		}

	public boolean isVisible() {
		return visible;
		}

	// the weight a group is shown with: the number of entries it holds (GUESS)
	public int getWeight() {
		return children.size();
		}

	// an entry in use is one checked in the tree (GUESS)
	public boolean isActive() {
		return isSelectable();
		}

	public Calendar getStart() {
		return start;
		}

	public Calendar getEnd() {
		return end;
		}

	public List<String> getNotes() {
		return notes;
		}

	public ArrayList getChildren() {
		return children;
		}

	// the entries held below this one
	public Stream<MultiSelection> getEntries() {
		return children.stream();
		}

	public boolean isGroup() {
		return !children.isEmpty();
		}

	// a group of entries is a business, a single entry an activity
	public NodeKind getKind() {
		return isGroup() ? NodeKind.BUSINESS : NodeKind.ACTIVITY;
		}

	// a group's span follows its entries; a single entry is moved and resized itself
	public boolean isEditable() {
		return !isGroup();
		}

	// a group spans from its earliest start to its latest end
	public void recalculate() {
		if (!isGroup()) return;
		Calendar first = null;
		Calendar last = null;
		for (MultiSelection child : children) {
			child.recalculate();
			if (child.start != null && (first == null || child.start.before(first))) first = child.start;
			if (child.end != null && (last == null || child.end.after(last))) last = child.end;
			}
		if (first != null) start = (Calendar) first.clone();
		if (last != null) end = (Calendar) last.clone();
		}

	// the span a drag may move the entry in (GUESS: what its children allow): its earliest and latest child start,
	// and its due date, else its latest child end; an entry without children is bounded by its own times
	public Calendar getMinStart() {
		Calendar min = start;
		for (MultiSelection child : children) {
			if (child.start != null && (min == null || child.start.before(min))) min = child.start;
			}
		return min == null ? null : (Calendar) min.clone();
		}

	public Calendar getMaxStart() {
		Calendar max = children.isEmpty() ? start : null;
		for (MultiSelection child : children) {
			if (child.start != null && (max == null || child.start.after(max))) max = child.start;
			}
		return max == null ? null : (Calendar) max.clone();
		}

	public Calendar getMaxEnd() {
		if (due != null) return (Calendar) due.clone();
		Calendar max = end;
		for (MultiSelection child : children) {
			if (child.end != null && (max == null || child.end.after(max))) max = child.end;
			}
		return max == null ? null : (Calendar) max.clone();
		}

	public long getLength() {
		return start == null || end == null ? 0L : end.getTimeInMillis() - start.getTimeInMillis();
		}

	public void setLength(long length) {
		if (start == null) return;
		if (end == null) end = (Calendar) start.clone();
		end.setTimeInMillis(start.getTimeInMillis() + length);
		}

	public void setModified(boolean modified) {
		this.modified = modified;
		}

	// a leaf takes the offset it is given; groups lay out their children below themselves
	public boolean layoutChildren(int offset) {
		this.offset = offset;
		return true;
		}

	// draws the entry's children; true when one of them lies under the pointer
	public boolean paint(boolean preferFill, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context, PaintState cache, int width) {
		boolean hit = false;
		for (MultiSelection child : children) {
			if (child.paint(preferFill, pointer, graphics, now, context, cache, width)) hit = true;
			}
		return hit;
		}

	// the highlight drawn under the children, as paint draws them
	public boolean paintHighlight(boolean preferFill, Point4 pointer, Graphics2D graphics, Calendar now, PaintContext context, PaintState cache, int width) {
		boolean hit = false;
		for (MultiSelection child : children) {
			if (child.paintHighlight(preferFill, pointer, graphics, now, context, cache, width)) hit = true;
			}
		return hit;
		}

	// collects the groups of this subtree and indexes its entries by id; keepExisting leaves ids already indexed alone
	public void loadInto(List<Group3> groups, TreeMap<String, MultiSelection> byId, boolean keepExisting) {
		if (this instanceof Group3 group) {
			groups.add(group);
			}
		if (id != null && !(keepExisting && byId.containsKey(id))) {
			byId.put(id, this);
			}
		for (MultiSelection child : children) {
			child.loadInto(groups, byId, keepExisting);
			}
		}

	// writes the entry's fields, then its notes and its child entries; absent values are marked by a false flag
	public void write(DataOutputStream out) throws IOException {
		out.writeBoolean(classes != null);
		if (classes != null) {
			out.writeInt(classes.length);
			for (String c : classes) {
				writeString(out, c);
				}
			}
		writeString(out, id);
		writeList(out, events);
		writeString(out, type);
		writeString(out, name);
		writeString(out, summary);
		for (Calendar date : new Calendar[] {start, end, due, snoozed, repeat, reopen}) {
			out.writeBoolean(date != null);
			if (date != null) {
				out.writeLong(date.getTimeInMillis());
				}
			}
		writeString(out, recurrence);
		writeString(out, observations);
		writeList(out, notes);
		out.writeInt(offset);
		out.writeBoolean(selected);
		out.writeInt(children.size());
		for (MultiSelection child : children) {
			child.write(out);
			}
		}

	private static void writeString(DataOutputStream out, String value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeUTF(value);
			}
		}

	private static void writeList(DataOutputStream out, List<String> values) throws IOException {
		out.writeBoolean(values != null);
		if (values != null) {
			out.writeInt(values.size());
			for (String value : values) {
				writeString(out, value);
				}
			}
		}
	}
