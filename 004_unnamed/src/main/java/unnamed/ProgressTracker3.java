package unnamed;

import annotations.NotNull;

import java.util.function.Consumer;

public class ProgressTracker3 implements SolverListener {
	private double currentValue;
	private double lastValue;
	private Consumer<Double> valueConsumer;
	private Consumer<ProjectedBox> resultConsumer;
	// events are taken only between activate() and deactivate() (the run of the action that owns the tracker)
	private boolean active;

	public double getCurrentValue() {
		return this.currentValue;
	}

	public ProgressTracker3(@NotNull Consumer<Double> valueConsumer, @NotNull Consumer<ProjectedBox> resultConsumer) {
		this.valueConsumer = valueConsumer;
		this.resultConsumer = resultConsumer;
	}

	public void activate() {
		this.lastValue = 0.0;
		this.currentValue = 0.0;
		this.active = true;
	}

	public void deactivate() {
		this.active = false;
	}

	/**
	 * Handles a change in progress.
	 * 
	 * @param event Event to handle
	 */
	@Override
	public void onEvent(@NotNull StatusEvent event) {
		int state = SolverSession.getMode();
		if (active && event instanceof StatusEvent) {
			StatusEvent resultEvent = event;
			if (state == 0) {
				return;
			}
			switch (resultEvent.getState()) {
			case RESULT_UPDATED:
				// A result is available: hand it on and reset the progress.
				this.resultConsumer.accept(resultEvent.getResult());
				this.lastValue = 0.0;
				this.currentValue = 0.0;
				break;
			case ON_GOING:
				this.currentValue = event.getProgress();
				int roundToNearestFive = (int) (20.0 * this.lastValue);
				if ((int) (20.0 * this.currentValue) != roundToNearestFive) {
					// Only report when the progress crosses a 5% step.
					this.valueConsumer.accept(this.currentValue);
				}
				this.lastValue = this.currentValue;
				break;
			default:
				break;
			}
		}
	}

}
