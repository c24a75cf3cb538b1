package unnamed;

import java.util.function.Consumer;

// follows the constraint editing of a sphere: hands the updater's progress and fitted boxes on,
// and starts the editing over when the manipulator's axis constraint changes
class ConstraintDragHandler extends Callbacks implements Listener3 {
	private final Sphere2 sphere;
	private double angle;

	ConstraintDragHandler(Sphere2 sphere, Consumer<Double> onChange, Consumer<Geometry3> onUpdate) {
		super(onChange, onUpdate);
		this.sphere = sphere;
	}

	@Override
	public void onEvent(Event3 event) {
		// Double results carry the progress and Geometry3 results the fitted box; any other result
		// only reaches the base callbacks.
		if (event.getResult() instanceof Double) {
			angle = (Double) event.getResult();
		} else if (event.getResult() instanceof Geometry3) {
			sphere.setGeometry((Geometry3) event.getResult());
		}
		// The base callbacks run after the field and the sphere have been updated.
		super.onEvent(event);
	}

	@Override
	public void handleEvent(ChangeEvent4 event) {
		if (event.eventType2 == EventType2.SUPER_CONSTRAINT_ON_AXIS_MODIFIED) {
			// Every other event type is ignored.
			sphere.startEditing(true);
		}
	}

	// the share of the running fit that is done, 0 to 1
	public double getAngle() {
		return angle;
	}
}
