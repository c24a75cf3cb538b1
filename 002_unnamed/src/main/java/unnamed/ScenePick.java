package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

// the outcome of a pick in a 3D view (PickHelper builds one per pick and one per candidate under the cursor): the
// camera it was made with, whether the view's state was active, the point found, the candidate item and what was
// chosen (001 Hit is a hit point only)
public class ScenePick {
	public AppearanceProvider camera;
	public boolean active;
	// the candidate: its item, the tree node it was reached through, its owner, whether it can be picked and whether
	// the search may stop at it
	public Object item;
	public Object target;
	public Object owner;
	public boolean pickable;
	public boolean terminal;
	// what the pick chose, whether it hit the chosen item's geometry, and the scene hit behind it
	public Object primaryTarget;
	public boolean hasResult;
	public PickResult2 result;
	// the first solid and the first group under the cursor, with the points they were hit at
	public Object firstSolid;
	public Point32 firstSolidPoint;
	public GroupElement firstGroup;
	public Point32 firstGroupPoint;
	public Object firstGroupTarget;
	// a candidate measured against its solid: where from, with what weight, against which cursor point
	public Point32 origin;
	public double range;
	public Point32 reference;
	// how the preferred item scored at the cursor
	public final Evaluation evaluation = new Evaluation();
	private Point32 point;
	private PickResult2 entry;
	/**
	 * getHits returns this list itself, so callers fill and sort it in place; it is never
	 * replaced.
	 */
	private final List<PickResult2> hits = new ArrayList<>();

	/**
	 * Only the camera is set; every other field starts null, false or zero.
	 */
	public ScenePick(AppearanceProvider camera) {
		this.camera = camera;
	}

	public boolean hasPoint() {
		return point != null;
	}

	public Point32 getPoint() {
		return point;
	}

	public void setPoint(Point32 point) {
		this.point = point;
	}

	// a pick is valid once it found a point
	public boolean isValid() {
		// Gives the same answer as hasPoint; only the point is checked.
		return point != null;
	}

	public void setResult(PickResult2 result) {
		this.result = result;
	}

	// the hit the chosen item was picked by, none once the pick fell back to the scene point
	public void setEntry(PickResult2 entry) {
		this.entry = entry;
	}

	// the hits under the cursor, nearest first once sorted
	public List<PickResult2> getHits() {
		return hits;
	}

	// the items the hits picked
	public List<DataSource2> getPickables() {
		// A new list on each call, in hit order; hits whose payload is not a DataSource2 are
		// skipped.
		List<DataSource2> pickables = new ArrayList<>();
		for (PickResult2 hit : hits)
			if (hit.getPayload() instanceof DataSource2 source)
				pickables.add(source);
		return pickables;
	}

	// the preferred item's scores at the cursor
	public static class Evaluation {
		private int primary;
		private int secondary;
		private int tertiary;
		private int space;
		private AppearanceProvider config;
		private Object target;
		/**
		 * Set by any of the four score setters, never by config or target, and never cleared.
		 */
		private boolean scored;

		public void setPrimary(int primary) {
			this.primary = primary;
			scored = true;
		}

		public void setSecondary(int secondary) {
			this.secondary = secondary;
			scored = true;
		}

		public void setTertiary(int tertiary) {
			this.tertiary = tertiary;
			scored = true;
		}

		public void setSpace(int space) {
			this.space = space;
			scored = true;
		}

		public void setConfig(AppearanceProvider config) {
			this.config = config;
		}

		public void setTarget(Object target) {
			this.target = target;
		}

		public boolean isValid() {
			return scored;
		}

		@Override
		public String toString() {
			// Unset scores print as 0, so a fresh evaluation reads "0 0 0 0".
			return primary + " " + secondary + " " + tertiary + " " + space;
		}
	}
}
