package unnamed;

import geometry.Matrix2;
import geometry.Point23;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

// an entry of the project: a named span of time in its container, with the entries it waits for and those that wait for
// it, the object it stands for and the segments it takes part in
public class Entry implements TimeRange, MenuProvider2, TreeElement {
	private static Guard2[] guards;
	private static String tag;

	protected String name = "";
	protected String id = "";
	protected String description = "";
	protected Entry container;
	protected Counters layout;
	/**
	 * Start and end are both set at creation, so a new entry has a duration of 0.
	 */
	protected Calendar startDate = Calendar.getInstance();
	protected Calendar endDate = Calendar.getInstance();
	protected Matrix2 localTransform = Matrices.floatIdentity();
	protected Matrix2 offset;
	protected final MultiValueStore messages = new MultiValueStore();
	protected final ArrayList<Entry> predecessors = new ArrayList<>();
	protected final ArrayList<Entry> successors = new ArrayList<>();
	protected final ArrayList<Segment> segments = new ArrayList<>();
	protected BaseSolid base;
	protected boolean enabled = true;
	protected boolean marked;
	protected int mode;
	protected int y;
	protected double completion;
	// the stops of the route, in order
	public final List<Measurement> measurements = new ArrayList<>();
	// the moves between the stops, in order
	private final List<Motion> motions = new ArrayList<>();

	public Entry() {
	}

	protected Entry(Entry container, Counters layout) {
		this.container = container;
		this.layout = layout;
	}

	public static Guard2[] getGuards() {
		return guards;
	}

	public static String getTag() {
		return tag;
	}

	public String getName() {
		return name;
	}

	public List<Measurement> getMeasurements() {
		return measurements;
	}

	public Measurement addMeasurement(int index, geometry2.FloatVector3 position, float yaw, String unit, long duration,
			String note) {
		Measurement m = new Measurement(position.x, position.y, position.z);
		m.setAngle(yaw);
		m.setMode(unit);
		m.setValue(duration);
		m.setDescription(note);
		// An index out of range appends the stop.
		if (index < 0 || index >= measurements.size())
			measurements.add(m);
		else
			measurements.add(index, m);
		// The stops are renumbered after every insert so their numbers follow the list order.
		numberMeasurements();
		return m;
	}

	public void removeMeasurement(Measurement m) {
		measurements.remove(m);
		numberMeasurements();
	}

	// adds at index a turn by angle about axis through pivot, followed by the shift, taking duration ms (JointState)
	public void animate(int index, geometry2.FloatVector3 shift, double angle, geometry2.FloatVector3 axis,
			geometry2.FloatPoint3 pivot, int duration, String label) {
		Motion motion = new Motion(shift, angle, axis, pivot, duration, label);
		// An index out of range appends the move. The stops are rebuilt from the moves only by
		// updateSegments.
		if (index < 0 || index >= motions.size())
			motions.add(motion);
		else
			motions.add(index, motion);
	}

	public record Motion(geometry2.FloatVector3 shift, double angle, geometry2.FloatVector3 axis,
			geometry2.FloatPoint3 pivot, int duration, String label) {

		// the placement after the given share of the move: the turn about the axis through the pivot, then the shift
		Matrix4d transform(double share) {
			Matrix4d turn = new Matrix4d();
			turn.setIdentity();
			// A zero angle or a zero-length axis gives no turn.
			if (angle != 0.0 && axis.length() > 0.0) {
				turn.set(new AxisAngle4d(new Vector3d(axis), angle * share));
				Vector3d back = new Vector3d(pivot);
				turn.transform(back);
				// The shift pivot minus R times pivot keeps the pivot fixed. For example, 90°
				// about z through (1,0,0): R·pivot is (0,1,0), so the shift is (1,-1,0) and the
				// pivot maps to itself.
				turn.setTranslation(new Vector3d(pivot.x - back.x, pivot.y - back.y, pivot.z - back.z));
			}
			Matrix4d move = new Matrix4d();
			move.setIdentity();
			move.setTranslation(new Vector3d(shift.x * share, shift.y * share, shift.z * share));
			// move times turn, so the turn is applied first and the shift after it.
			move.mul(turn);
			return move;
		}
	}

	// the stops of the route from its moves: each stop holds its move's shift, turn (radians, about a turning axis)
	// and time, as 004 Route.addMove keeps them
	public void updateSegments() {
		// With no moves the stops stay as they are; otherwise they are rebuilt, and edits made to
		// them are lost.
		if (motions.isEmpty())
			return;
		measurements.clear();
		for (Motion motion : motions) {
			Measurement stop = new Measurement(motion.shift().x, motion.shift().y, motion.shift().z);
			// Only the size of the angle is kept, without its sign; it is 0 when the move has no
			// axis.
			stop.setAngle(motion.axis().length() > 0.0 ? Math.abs(motion.angle()) : 0.0);
			stop.setValue(motion.duration());
			stop.setDescription(motion.label());
			measurements.add(stop);
		}
		numberMeasurements();
	}

	// the placement after the moves before n and the share alpha of move n
	public geometry2.Matrix interpolate(int n, float alpha) {
		geometry2.Matrix result = new geometry2.Matrix();
		result.setIdentity();
		// Moves before n count in full, move n by alpha, and later ones not at all. A negative n
		// gives the identity; an n past the end counts every move in full.
		for (int i = 0; i < motions.size() && i <= n; i++)
			result.mul(motions.get(i).transform(i < n ? 1.0 : alpha), result);
		return result;
	}

	// writes the route as text: a header line, then one line for each move (as 004 Route.export)
	public void export(ExportSink sink, String format, String version, Object options, boolean compact, Object listener) {
		StringBuilder text = new StringBuilder();
		text.append(format).append(' ').append(version).append(' ').append(name).append('\n');
		for (Motion motion : motions) {
			text.append(motion.shift().x).append(' ').append(motion.shift().y).append(' ').append(motion.shift().z).append(' ')
					.append(motion.angle()).append(' ').append(motion.axis().x).append(' ').append(motion.axis().y).append(' ')
					.append(motion.axis().z).append(' ').append(motion.duration());
			// A compact line has eight fields (shift, angle, axis, duration); otherwise the label
			// is added as a ninth.
			if (!compact) {
				text.append(' ').append(motion.label());
			}
			text.append('\n');
		}
		sink.write(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	// numbers the stops 1..n in their order
	private void numberMeasurements() {
		for (int i = 0; i < measurements.size(); i++)
			measurements.get(i).setNumber(i + 1);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BaseSolid getBase() {
		return base;
	}

	public ArrayList<Segment> getSegments() {
		return segments;
	}

	// takes part in the segment; a segment that holds the entry attaches it again, so this keeps it once
	public void attach(Segment segment, boolean notify) {
		// The segment is kept only once; notify plays no part when attaching.
		if (!segments.contains(segment)) {
			segments.add(segment);
		}
	}

	public void detach(Segment segment, boolean notify) {
		segments.remove(segment);
		// With notify, the segment is told to drop the entry as well.
		if (notify) {
			segment.removeItem(this);
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public Counters getLayout() {
		return layout;
	}

	// the entry that holds this one
	public Entry getEntry() {
		return container;
	}

	public Entry getOwner() {
		return container;
	}

	// the outermost container
	public Entry getRoot() {
		Entry root = this;
		while (root.container != null) {
			root = root.container;
		}
		return root;
	}

	public Matrix2 getTransform() {
		return localTransform;
	}

	public TimeRange getTimeRange() {
		return this;
	}

	public int getMode() {
		return mode;
	}

	public int getTop() {
		return y;
	}

	public boolean setProgress(int y) {
		this.y = y;
		return true;
	}

	@Override
	public Calendar getStart() {
		return getStartCalendar();
	}

	@Override
	public Calendar getEnd() {
		return getEndCalendar();
	}

	public Calendar getStartCalendar() {
		return startDate;
	}

	public Calendar getEndCalendar() {
		return endDate;
	}

	public long getDuration() {
		// Negative when the end lies before the start.
		return getEndCalendar().getTimeInMillis() - getStartCalendar().getTimeInMillis();
	}

	public String getTimingText() {
		return DurationFormatter.formatDuration(getDuration());
	}

	public List<Entry> getPredecessors() {
		return predecessors;
	}

	public List<Entry> getSuccessors() {
		return successors;
	}

	public void addPredecessor(Entry entry) {
		if (!predecessors.contains(entry)) {
			predecessors.add(entry);
		}
	}

	public void removePredecessor(Entry entry) {
		predecessors.remove(entry);
	}

	public void addSuccessor(Entry entry) {
		if (!successors.contains(entry)) {
			successors.add(entry);
		}
	}

	public void removeSuccessor(Entry entry) {
		successors.remove(entry);
	}

	// an entry can start once the last of the entries it waits for has ended
	public Calendar getEarliestStart() {
		Calendar earliest = null;
		for (Entry predecessor : predecessors) {
			Calendar end = predecessor.getEndCalendar();
			// The latest end among the entries waited for; null ends are skipped.
			if (end != null && (earliest == null || end.after(earliest))) {
				earliest = end;
			}
		}
		// With no end to wait for, the container's start is used, or failing that the entry's own
		// start.
		if (earliest == null) {
			TimeRange range = container != null ? container.getTimeRange() : null;
			earliest = range != null ? range.getStart() : getStartCalendar();
		}
		// A copy, so a caller can change it without moving a predecessor's end.
		Calendar result = Calendar.getInstance();
		result.setTimeInMillis(earliest.getTimeInMillis());
		return result;
	}

	// the share of the entry's time that has passed, from 0 to 1
	public double computeCompletion() {
		long start = getStartCalendar().getTimeInMillis();
		long end = getEndCalendar().getTimeInMillis();
		long now = System.currentTimeMillis();
		if (now <= start) {
			return 0.0;
		}
		// An end at or before the start gives 1 once the start has passed, so there is no division
		// by zero.
		if (now >= end || end <= start) {
			return 1.0;
		}
		return (double) (now - start) / (double) (end - start);
	}

	public void notifyStartChanged(Calendar start) {
		// The same object already holds the time. Copying in keeps startDate the entry's own
		// object.
		if (start != startDate) {
			startDate.setTimeInMillis(start.getTimeInMillis());
		}
	}

	// the entries that wait for this one move so that they start after its end
	public void notifyEndChanged(Calendar end) {
		if (end != endDate) {
			endDate.setTimeInMillis(end.getTimeInMillis());
		}
		for (Entry successor : new ArrayList<>(successors)) {
			Calendar start = successor.getStartCalendar();
			if (start.before(end)) {
				// The duration is taken before the start moves, so the successor keeps its length.
				// For example, end 10:00 moves a successor of 9:00–11:00 to 10:00–12:00.
				long duration = successor.getDuration();
				// start is the successor's own startDate, set in place, so notifyStartChanged then
				// copies nothing.
				start.setTimeInMillis(end.getTimeInMillis());
				successor.notifyStartChanged(start);
				Calendar successorEnd = Calendar.getInstance();
				successorEnd.setTimeInMillis(end.getTimeInMillis() + duration);
				// The shift passes on to the successor's own successors; a successor already
				// starting at or after the end is left alone.
				successor.notifyEndChanged(successorEnd);
			}
		}
	}

	// after its stops were edited: the route ends its stops' durations after its start, and the entries after it move along
	public void update() {
		long total = 0;
		for (Measurement m : measurements) {
			// The stops' durations are added as milliseconds; for example, 1000 and 2500 put the
			// end 3500 ms after the start.
			total += m.getDuration();
		}
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(startDate.getTimeInMillis() + total);
		notifyEndChanged(end);
	}

	public void notifyCompletionChanged(double completion) {
		this.completion = completion;
	}

	public MultiValueStore getMessages() {
		return messages;
	}

	public boolean hasIssues() {
		return !messages.isEmpty();
	}

	public String describe() {
		return name;
	}

	public String getClassLabel() {
		return getClass().getSimpleName();
	}

	public List<MenuEntry> queryEntries(ClickContext ctx) {
		return new ArrayList<>();
	}

	// the menu of an entry is the one its kind gives for the click
	@Override
	public List<MenuEntry> getMenuEntries(ClickContext context) {
		return queryEntries(context);
	}

	// a marked entry writes its fragment; the kinds write what they hold
	public boolean writeFragment(DataOutputStream out) {
		// The base entry writes nothing and reports only whether it is marked.
		return marked;
	}

	/**
	 * The legacy layout is name, id, start ms and end ms, without the description or the enabled
	 * flag.
	 */
	public void writeLegacy(DataOutputStream out, String filename, boolean force, Path docPath) throws IOException {
		out.writeUTF(name);
		out.writeUTF(id);
		out.writeLong(getStartCalendar().getTimeInMillis());
		out.writeLong(getEndCalendar().getTimeInMillis());
	}

	/**
	 * The order must match readTaskData: name, id, description, enabled, start, end. A write
	 * failure is only logged.
	 */
	public void writeTaskData(DataOutputStream out, String filename, boolean force, Path docPath) {
		try {
			out.writeUTF(name);
			out.writeUTF(id);
			out.writeUTF(description);
			out.writeBoolean(enabled);
			out.writeLong(getStartCalendar().getTimeInMillis());
			out.writeLong(getEndCalendar().getTimeInMillis());
		} catch (IOException e) {
			Log.logger.debug(e.toString());
		}
	}

	public void readTaskData(DataInputStream in, String filename) {
		// A null stream leaves the entry as it is.
		if (in == null) {
			return;
		}
		// On a read failure, the fields read so far keep their new values and the rest keep their
		// old ones.
		try {
			name = in.readUTF();
			id = in.readUTF();
			description = in.readUTF();
			enabled = in.readBoolean();
			startDate.setTimeInMillis(in.readLong());
			endDate.setTimeInMillis(in.readLong());
		} catch (IOException e) {
			Log.logger.debug(e.toString());
		}
	}

	// the kinds that have a row in the chart draw it; an entry without one draws nothing and is never hit
	public boolean drawHeader(boolean drawFlag, Point23 mousePos, Graphics2D graphics,
			Calendar rangeStart, PaymentPlan paymentPlan, FilterState filters, int width) {
		return false;
	}

	public boolean drawBar(boolean drawFlag, Point23 mousePos, Graphics2D graphics,
			Calendar rangeStart, PaymentPlan paymentPlan, FilterState filters, int width) {
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
