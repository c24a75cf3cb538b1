package unnamed;

import settings.Direction;

// a box-shaped outline put into a plan level (PlanBuilder): it spans the zone of a probe box and says how the
// objects in it are isolated (002 Annotation is the same role)
public class PlanOutline extends CuboidShape {
	private final Direction isolation;

	public PlanOutline(BundleBase bundle, Direction isolation) {
		super(null, bundle);
		// A null isolation is stored as Direction.NONE, so the field is never null.
		this.isolation = isolation != null ? isolation : Direction.NONE;
	}

	// an outline over the zone's field, named as the zone; none for an empty zone
	public static PlanOutline create(CuboidShape zone, boolean locked, Direction isolation) {
		// Null for a missing or invalid zone, or for a zone whose field is not a valid box.
		if (zone == null || !zone.isValid() || !BoundingBox.isValid(zone.getField())) {
			return null;
		}
		PlanOutline outline = new PlanOutline(zone.getBundle(), isolation);
		outline.setField(zone.getField());
		// initialize runs after the field is set, and the name is set after it.
		outline.initialize();
		outline.setName(zone.getName(), false);
		outline.setLocked(locked);
		return outline;
	}

	// puts the outline into the level's content; folder and pickable are not read (as 002 Annotation)
	public void attach(AudioContent content, String folder, boolean visible, boolean pickable, boolean locked, boolean notify) {
		setHidden(!visible, false);
		setLocked(locked);
		// A null content leaves the flags set but adds the outline nowhere.
		if (content != null) {
			content.add(this, notify);
		}
	}
}
