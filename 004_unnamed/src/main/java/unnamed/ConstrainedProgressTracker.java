package unnamed;

import annotations.NotNull;

import java.util.function.Consumer;

class ConstrainedProgressTracker extends ProgressTracker3 implements ConstraintListener, Listener {
	private final SphereItem solver;

	public ConstrainedProgressTracker(@NotNull SphereItem solver, @NotNull Consumer<Double> consumer, @NotNull Consumer<ProjectedBox> consumer1) {
		super(consumer, consumer1);
		this.solver = solver;
	}

	/**
	 * Handles changes related to the constraint.
	 * 
	 * @param event Event to handle.
	 */
	@Override
	public void onConstraintEvent(ConstraintEvent event) {
		switch (event.getChange()) {
		case SUPER_CONSTRAINT_ON_AXIS_MODIFIED:
			this.solver.startConstraintEditing(true);
			break;
		case NONE:
			break;
		}
	}

	// the drag handle the constraints are edited with has moved: the solver edits the constraints again (GUESS: as for
	// a modified constraint)
	@Override
	public void onChange(ChangeEvent changeEvent) {
		this.solver.startConstraintEditing(true);
	}

	// the tracker takes no other events than the drag handle's changes and the solver's
	@Override
	public void handle(Event2 event2) {
	}

	public double value;
	public double getValue() { return value; }
}
