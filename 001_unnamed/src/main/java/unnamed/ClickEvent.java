package unnamed;

import geometry2.DoublePoint3;

/**
 * An event at a 3-D point, made from either a click or a picking hit. The point is copied in and
 * out, so callers cannot change it.
 */
public class ClickEvent extends Event3 implements ToolEvent {
	private static int[] probeState;

	private final DoublePoint3 point;
	private final EventType kind;
	private final Hit hit;

	public ClickEvent(DoublePoint3 point, EventType kind) {
		super(EventType3.ON_GOING);
		this.point = new DoublePoint3(point);
		this.kind = kind;
		this.hit = null;
	}

	public ClickEvent(Hit hit) {
		super(EventType3.ON_GOING);
		this.point = new DoublePoint3(hit.x, hit.y, hit.z);
		// A hit always counts as a mouse click, and its payload becomes the event's data.
		this.kind = EventType.MOUSE_CLICK;
		this.hit = hit;
	}

	public ClickEvent(ClickEvent other) {
		super(EventType3.ON_GOING);
		this.point = new DoublePoint3(other.point);
		this.kind = other.kind;
		this.hit = other.hit;
	}

	public static int[] probe() {
		return probeState;
	}

	public DoublePoint3 getPoint() {
		return new DoublePoint3(point);
	}

	public DoublePoint3 getPosition() {
		return getPoint();
	}

	public EventType getKind() {
		return kind;
	}

	public Object getData() {
		// Null for an event made from a point alone.
		return hit == null ? null : hit.getPayload();
	}

	@Override
	public String toString() {
		return kind + " " + point;
	}
}
