package unnamed;

import geom.Point32;
import geom.Point33;

import java.util.ArrayList;
import java.util.List;

// a measured line through points, drawn as a tube of the given radius
public class LinearMeasurement extends BaseObject implements ToolInput {
	private final List<Point33> points = new ArrayList<>();
	private double radius;
	// a measurement made for the view only is not saved with the project
	private boolean persistent = true;
	// the document the measurement is filed in (GUESS: none until it is filed; nothing files one yet)
	private Document2 document;

	// the item the measurement is filed under
	private Item4 owner;

	public LinearMeasurement() {
	}

	public LinearMeasurement(EventBus bus, AppContext4 context) {
		super(bus, context);
	}

	public Document2 getDocument() {
		return document;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	/**
	 * The list is rebuilt from new points each time; null leaves it empty.
	 */
	public void setPoints(List<Point32> list) {
		points.clear();
		if (list != null) {
			for (Point32 p : list) {
				points.add(new Point33(p));
			}
		}
		invalidate();
	}

	// the line has no frame of its own: its points are the same in the world's coordinates
	public List<Point33> getPoints(boolean world) {
		// Returns the live list, so changes made through it don't call invalidate.
		return points;
	}

	public int getPointCount() {
		return points.size();
	}

	// written to the reports while it is kept (setPersistent; GUESS)
	public boolean isExported() {
		return persistent;
	}

	// a closed line ends on the point it starts from
	public boolean isClosed() {
		// Needs more than two points, so two equal points don't make a closed line.
		return points.size() > 2 && points.get(0).equals(points.get(points.size() - 1));
	}

	// complete once no longer being edited (GUESS)
	public boolean isComplete() {
		return !isEditing();
	}

	/**
	 * Sum of straight segments, 0 for fewer than two points. For example, (0,0,0) to (3,4,0) gives
	 * 5.
	 */
	public double getTotalLength() {
		double length = 0.0;
		for (int i = 1; i < points.size(); i++) {
			Point33 a = points.get(i - 1), b = points.get(i);
			double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
			length += Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
		return length;
	}

	public double getRadius(boolean world) {
		return radius;
	}

	public void setRadius(double radius, boolean notify) {
		this.radius = radius;
		// A radius change reshapes the tube, hence a structure change rather than a name change.
		if (notify) {
			notifyChange(ChangeType.STRUCTURE_MODIFIED, true);
		}
	}

	public void setName(String name, boolean notify) {
		this.label = name;
		if (notify) {
			notifyChange(ChangeType.NAME_MODIFIED, false);
		}
	}

	public void setLabel(String label, boolean notify) {
		setName(label, notify);
	}

	// the measurement is filed under the item, named when a name is given (GUESS: the four flags are not read)
	public void attach(Item4 item, String name, boolean notify, boolean undoable, boolean select, boolean visible) {
		this.owner = item;
		if (name != null && !name.isEmpty()) {
			setName(name, false);
		}
	}

	// the tube is rebuilt when it is drawn next
	public void update() {
		invalidate();
	}

	public void fireChange(ChangeType type, boolean propagate) {
		notifyChange(type, propagate);
	}
}
