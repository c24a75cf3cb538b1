package unnamed;

import java.util.function.DoubleConsumer;
import java.util.function.Supplier;

public class StepEditor {
	public boolean focused;
	public final Supplier<Double> source;
	private final DoubleConsumer sink;
	private final double step;
	private State state;

	public record State(double initial, double current) {
		public double getInitial() {
			return initial;
		}
	}

	public StepEditor(Supplier<Double> source, DoubleConsumer sink, double step) {
		this.source = source;
		this.sink = sink;
		this.step = step;
		// Reads the source once. initial keeps that value, while current follows every later
		// change.
		double value = source.get();
		this.state = new State(value, value);
	}

	public State getState() {
		return state;
	}

	public void setValue(double value) {
		state = new State(state.initial(), value);
		sink.accept(value);
	}

	public void adjust(double steps) {
		// Example: step 0.5 and steps -2 lower the value by 1. A fractional step count scales the
		// step.
		setValue(state.current() + steps * step);
	}
}
