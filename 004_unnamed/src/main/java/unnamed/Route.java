package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Scratch;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

// a track that is a path: the moves a task follows in order, each a turn about an axis through a point and a shift, and
// the stops they end at
public class Route extends Track implements MenuProvider2, ClickHandler {
	private static String tag;
	private static boolean active;

	/**
	 * Moves and waypoints are parallel lists: entry i of each describes the same move, and
	 * complete() reads waypoints.get(i) for every move.
	 */
	private final List<Move> moves = new ArrayList<>();
	public final List<Measurement> waypoints = new ArrayList<>();
	// the steps measured along the route, each from the point of the one before
	public final List<RouteStep> entries = new ArrayList<>();
	private String name = "";
	private String path = "";
	private boolean readOnly;
	private long offset;
	private int index = -1;

	public Route() {
	}

	public Route(String name) {
		this.name = name;
	}

	public static String tag() {
		return tag;
	}

	public static boolean isActive() {
		return active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	// the route's date: when it starts
	public java.util.Calendar getDate() {
		return getStartCalendar();
	}

	// the time the whole route takes
	public long getOffset() {
		return offset;
	}

	// the place of the route in its session's list, -1 while it is in none
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	// the point the first turn goes about
	public FloatPoint3 getPivot() {
		// With no moves the pivot is the origin.
		if (moves.isEmpty()) {
			return new FloatPoint3(0.0F, 0.0F, 0.0F);
		}
		Vector3d pivot = moves.get(0).pivot;
		return new FloatPoint3((float) pivot.x, (float) pivot.y, (float) pivot.z);
	}

	/**
	 * These four getters all return the same live list, so a change made through one shows through
	 * all of them.
	 */
	public List<Measurement> getKeyframes() {
		return waypoints;
	}

	public List<Measurement> getWaypoints() {
		return waypoints;
	}

	public List<Measurement> getSteps() {
		return waypoints;
	}

	public List<Measurement> getMeasurements() {
		return waypoints;
	}

	// adds at index n a turn by angle about axis through pivot, followed by the shift, taking duration ms
	public void addMove(int n, Scratch shift, double angle, Scratch axis, FloatPoint3 pivot, int duration, String label) {
		Move move = new Move(new Vector3d(shift), angle, new Vector3d(axis), new Vector3d(pivot), duration, label);
		Measurement stop = new Measurement(shift.x, shift.y, shift.z);
		stop.setAngle(angle);
		stop.setValue(duration);
		stop.setDescription(label);
		// n is clamped to [0, size]: a negative n inserts at the front and a too-large n appends.
		int index = Math.max(0, Math.min(n, moves.size()));
		moves.add(index, move);
		waypoints.add(index, stop);
	}

	// the waypoint editor's form of addMove: the shift to the waypoint, its heading (radians) about the item's axis
	// through the given point, and the time to get there
	public void addWaypoint(int n, DoubleVector3 shift, float heading, Scratch axis, DoublePoint3 pivot, long duration, String notes) {
		// The duration is cast to int, so only values within the int range keep their meaning.
		addMove(n, new Scratch(shift), heading, axis, new FloatPoint3(pivot), (int) duration, notes);
	}

	// brings the moves and stops up to date and writes the route to its file, when it has one
	public void persist() {
		// sync runs before the path check, so a route without a file is still normalised and
		// numbered.
		sync();
		if (path == null || path.isEmpty()) {
			return;
		}
		try (DataOutputStream os = new DataOutputStream(Files.newOutputStream(Paths.get(path)))) {
			write(os, path, true, null);
		} catch (IOException e) {
			// The IOException is wrapped, so callers do not have to declare it.
			throw new UncheckedIOException(e);
		}
	}

	// a measured step: the shift from the point before, the turn (radians) and its time
	public RouteStep addStep(int index, Scratch shift, float angle, String unit, long time, String note) {
		// The turn is kept both in radians (direction) and in degrees (value); 1.5708 rad gives a
		// value of about 90.
		RouteStep step = new RouteStep(index, new DoublePoint3(shift.x, shift.y, shift.z), angle, Math.toDegrees(angle),
				unit, time, note);
		entries.add(step);
		return step;
	}

	public void removeStep(RouteStep step) {
		entries.remove(step);
	}

	// numbers the measured steps in their order
	public void update() {
		for (int i = 0; i < entries.size(); i++) {
			// Numbering starts at 1 and replaces the index that addStep was given.
			entries.get(i).setIndex(i + 1);
		}
	}

	// the route brought up to date from its context menu (ContextMenuItems:203, which passes no source): its steps
	// numbered, its moves and stops synced, and with save set written to its file (GUESS: the flag as persist(); the
	// source is not read — 003 MenuBuilders:370 calls its twin Event5 the same way)
	public void update(Object source, boolean save) {
		update();
		if (save) {
			persist();
		} else {
			sync();
		}
	}

	// turns with a zero axis become pure shifts; the other axes get unit length and the angles a positive sign
	public void normalize() {
		for (Move move : moves) {
			double length = move.axis.length();
			if (length == 0.0) {
				// With a zero angle, Move.transform applies only the shift.
				move.angle = 0.0;
				continue;
			}
			move.axis.scale(1.0 / length);
			// Negating both the angle and the axis gives the same turn: -30° about (0,0,1) becomes
			// 30° about (0,0,-1).
			if (move.angle < 0.0) {
				move.angle = -move.angle;
				move.axis.negate();
			}
		}
	}

	// numbers the stops in their order and sums the time of the moves
	public void complete() {
		// The offset is reset first, so repeated calls do not add up.
		offset = 0L;
		for (int i = 0; i < moves.size(); i++) {
			Move move = moves.get(i);
			Measurement stop = waypoints.get(i);
			// The stop's index counts from 0 and its number from 1.
			stop.setIndex(i);
			stop.setNumber(i + 1);
			stop.setAngle(move.angle);
			offset += move.duration;
		}
	}

	public void sync() {
		// normalize runs first, so complete copies the positive angles onto the stops.
		normalize();
		complete();
	}

	// the placement after the moves before n and the share alpha of move n
	public DoubleMatrix4 getTransformAt(int n, float alpha) {
		DoubleMatrix4 result = new DoubleMatrix4();
		result.setIdentity();
		// A negative n gives the identity; an n past the end applies every move in full.
		for (int i = 0; i < moves.size() && i <= n; i++) {
			double share = i < n ? 1.0 : alpha;
			// Each move is multiplied on the left, so move 0 acts first and later moves act on its
			// result.
			result.mul(moves.get(i).transform(share), result);
		}
		return result;
	}

	public DoubleMatrix4 getStartTransform() {
		return getTransformAt(0, 0.0F);
	}

	// the placement at the given time of a route that starts at start; moving[0] tells whether it is still under way
	public DoubleMatrix4 computeTransform(long start, long time, boolean[] moving) {
		long elapsed = time - start;
		if (moving != null && moving.length > 0) {
			// The route counts as under way only for elapsed times in [0, offset).
			moving[0] = elapsed >= 0L && elapsed < offset;
		}
		// The start placement is the identity, since move 0 at share 0 neither turns nor shifts.
		if (moves.isEmpty() || elapsed <= 0L) {
			return getStartTransform();
		}
		long begin = 0L;
		for (int i = 0; i < moves.size(); i++) {
			int duration = moves.get(i).duration;
			// A zero-duration move never matches here, so it is passed over without dividing by
			// zero.
			if (elapsed < begin + duration) {
				// With durations 1000 and 2000 and 1500 ms elapsed, this is move 1 at share 0.25.
				return getTransformAt(i, (float) (elapsed - begin) / (float) duration);
			}
			begin += duration;
		}
		// Past the end, every move is complete.
		return getTransformAt(moves.size() - 1, 1.0F);
	}

	public void write(DataOutputStream os, String filename, boolean force, Path docPath) throws IOException {
		// Layout: name, move count, then for each move ten doubles (shift, angle, axis, pivot),
		// the int duration and the label. writeUTF fails on strings longer than 65535 encoded
		// bytes.
		os.writeUTF(name);
		os.writeInt(moves.size());
		for (Move move : moves) {
			os.writeDouble(move.shift.x);
			os.writeDouble(move.shift.y);
			os.writeDouble(move.shift.z);
			os.writeDouble(move.angle);
			os.writeDouble(move.axis.x);
			os.writeDouble(move.axis.y);
			os.writeDouble(move.axis.z);
			os.writeDouble(move.pivot.x);
			os.writeDouble(move.pivot.y);
			os.writeDouble(move.pivot.z);
			os.writeInt(move.duration);
			os.writeUTF(move.label);
		}
	}

	// writes the route as text: a header line, then one line for each move
	public void export(ExportSink sink, String format, String version, Object options, boolean compact, Object listener) {
		StringBuilder text = new StringBuilder();
		text.append(format).append(' ').append(version).append(' ').append(name).append('\n');
		for (Move move : moves) {
			text.append(move.shift.x).append(' ').append(move.shift.y).append(' ').append(move.shift.z).append(' ')
					.append(move.angle).append(' ').append(move.axis.x).append(' ').append(move.axis.y).append(' ')
					.append(move.axis.z).append(' ').append(move.duration);
			// Compact output leaves out the labels.
			if (!compact) {
				text.append(' ').append(move.label);
			}
			text.append('\n');
		}
		sink.write(text.toString().getBytes(StandardCharsets.UTF_8));
	}

	// the actions on the route as a document, then those on its path
	@Override
	public List<MenuEntry> getMenuEntries(ClickContext context) {
		List<MenuEntry> entries = new ArrayList<>(ContextMenuItems.buildCoreActions(context, AppContext3.getInstance()));
		List<MenuEntry> pathActions = ContextMenuItems.buildFilterActions(context, AppContext3.getInstance());
		// A null list of path actions is allowed and adds nothing.
		if (pathActions != null) {
			entries.addAll(pathActions);
		}
		return entries;
	}

	// the same menu, asked for by a tree that opens a MenuRequest
	@Override
	public List<Item> getItems(MenuRequest request) {
		return new ArrayList<>(getMenuEntries(new ClickContext(request.component(), this, request.mousePos(), request.shiftDown())));
	}

	@Override
	public String toString() {
		return name;
	}

	private static final class Move {
		final Vector3d shift;
		double angle;
		final Vector3d axis;
		final Vector3d pivot;
		final int duration;
		final String label;

		Move(Vector3d shift, double angle, Vector3d axis, Vector3d pivot, int duration, String label) {
			this.shift = shift;
			this.angle = angle;
			this.axis = axis;
			this.pivot = pivot;
			this.duration = duration;
			// A null label is stored as empty, so writeUTF and export always get a string.
			this.label = label != null ? label : "";
		}

		Matrix4d transform(double share) {
			Matrix4d turn = new Matrix4d();
			turn.setIdentity();
			if (angle != 0.0 && axis.length() > 0.0) {
				turn.set(new AxisAngle4d(axis, angle * share));
				// Turning about the pivot: rotate it, then translate by the difference so the
				// pivot maps onto itself. With pivot (1,0,0) and 90° about z, it goes to (0,1,0),
				// and the translation (1,-1,0) brings it back.
				Vector3d back = new Vector3d(pivot);
				turn.transform(back);
				turn.setTranslation(new Vector3d(pivot.x - back.x, pivot.y - back.y, pivot.z - back.z));
			}
			Matrix4d move = new Matrix4d();
			move.setIdentity();
			// Both the shift and the turn scale with share, so 0 gives the identity and 1 the
			// whole move.
			move.setTranslation(new Vector3d(shift.x * share, shift.y * share, shift.z * share));
			// The result is shift·turn: the turn is applied first, then the shift.
			move.mul(turn);
			return move;
		}
	}
}
