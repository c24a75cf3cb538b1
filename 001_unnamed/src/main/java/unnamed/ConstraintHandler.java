package unnamed;

import java.util.function.Consumer;

// follows the constraint editing of a sphere: hands the fit's progress and fitted boxes on,
// and starts the editing over when the manipulator's axis constraint changes
class ConstraintHandler implements ManipulatorListener, UpdateListener {
	private final SphereShape sphere;
	private final Consumer<Double> onChange;
	private final Consumer<CuboidShape> onUpdate;
	private double index;

	ConstraintHandler(SphereShape sphere, Consumer<Double> onChange, Consumer<CuboidShape> onUpdate) {
		this.sphere = sphere;
		this.onChange = onChange;
		this.onUpdate = onUpdate;
	}

	@Override
	public void onEvent(ManipulatorEvent event) {
		if (event.getType() == ManipulatorEventType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED) {
			sphere.updateEditor(true);
		}
	}

	@Override
	public void onEvent(Event3 event) {
		switch (event.getType()) {
		case ON_GOING:
			// A progress event whose result is not a Double is dropped, and the index keeps its
			// last value.
			if (event.getResult() instanceof Double) {
				index = (Double) event.getResult();
				onChange.accept(index);
			}
			break;
		case RESULT_UPDATED:
			if (event.getResult() instanceof CuboidShape) {
				CuboidShape box = (CuboidShape) event.getResult();
				// The sphere takes the fitted box before onUpdate runs, so the callback already
				// sees the new bounds.
				sphere.setBounds(box);
				onUpdate.accept(box);
			}
			break;
		default:
			break;
		}
	}

	// the share of the running fit that is done, 0 to 1
	public double getIndex() {
		return index;
	}
}
