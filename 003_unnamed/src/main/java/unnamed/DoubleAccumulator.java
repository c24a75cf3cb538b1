package unnamed;

// the running sum of a loop: a DoubleCounter that starts at the given value
public class DoubleAccumulator extends DoubleCounter {
	public DoubleAccumulator(double start) {
		super(start);
	}
}
