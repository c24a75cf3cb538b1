package unnamed;

import java.util.function.Consumer;

// follows the constraint editing of a sphere: hands the fit's progress and fitted boxes on,
// and starts the editing over when the axis constraint changes; the solver session (004's SolverSession) reports
// its progress the same way
class SphereEditListener implements ConstraintListener, UpdateListener, SolverListener {
	private final Sphere3 sphere;
	private final Consumer<Double> onStep;
	private final Consumer<OrientedBoxShape> onReset;
	/**
	 * The last progress from either source, 0 before any step. getValue returns it.
	 */
	private double value;

	SphereEditListener(Sphere3 sphere, Consumer<Double> onStep, Consumer<OrientedBoxShape> onReset) {
		this.sphere = sphere;
		this.onStep = onStep;
		this.onReset = onReset;
	}

	@Override
	public void onConstraintEvent(ConstraintEvent event) {
		// Only a change of the axis constraint restarts editing. Other constraint events are
		// ignored.
		if (event == ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED) {
			sphere.startEditing(true);
		}
	}

	@Override
	public void onEvent(Event3 event) {
		switch (event.getType()) {
		case ON_GOING:
			// An ON_GOING result of any other type is skipped and leaves value unchanged.
			if (event.getResult() instanceof Double) {
				value = (Double) event.getResult();
				onStep.accept(value);
			}
			break;
		case RESULT_UPDATED:
			if (event.getResult() instanceof OrientedBoxShape) {
				OrientedBoxShape box = (OrientedBoxShape) event.getResult();
				// The box becomes the sphere's source before onReset runs, so the callback sees
				// the updated sphere.
				sphere.setSource(box);
				onReset.accept(box);
			}
			break;
		default:
			break;
		}
	}

	// the session's progress, as ScaledProgressListener takes it; the region it finds is a scene node, not a box
	@Override
	public void onEvent(StatusEvent event) {
		// Only ON_GOING carries progress here. Other states leave value as it is.
		if (event.getState() == SolveState.ON_GOING) {
			value = event.getProgress();
			onStep.accept(value);
		}
	}

	// the share of the running fit that is done, 0 to 1
	@Override
	public double getValue() {
		return value;
	}
}
