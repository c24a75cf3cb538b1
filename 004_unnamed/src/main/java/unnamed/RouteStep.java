package unnamed;

import geometry.DoublePoint3;

// one step of a route: where it stands, which way it turns, what it measures and how long it takes
public class RouteStep {
	/**
	 * The index is mutable because Route.update renumbers steps; getId returns the same field, so
	 * the id changes with it.
	 */
	private int index;
	private String label = "";
	private final DoublePoint3 position;
	private final double direction;
	private final double value;
	private final String unit;
	private long time;
	private final String comment;

	public RouteStep(int index, DoublePoint3 position, double direction, double value, String unit, long time, String comment) {
		this.index = index;
		this.position = position;
		this.direction = direction;
		this.value = value;
		this.unit = unit;
		this.time = time;
		this.comment = comment;
	}

	public int getIndex() {
		return index;
	}

	public int getId() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public DoublePoint3 getPosition() {
		return position;
	}

	// the heading, in radians
	public double getDirection() {
		return direction;
	}

	/**
	 * Route.addStep stores the turn here in degrees.
	 */
	public double getValue() {
		return value;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * getAction and getUnit return the same field.
	 */
	public String getAction() {
		return unit;
	}

	// milliseconds
	public long getTime() {
		return time;
	}

	/**
	 * getTime and getDuration share one field, so setDuration changes both.
	 */
	public long getDuration() {
		return time;
	}

	public void setDuration(long time) {
		this.time = time;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * getComment and getDescription return the same field.
	 */
	public String getDescription() {
		return comment;
	}
}
