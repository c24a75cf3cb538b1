package unnamed;

// a double that can be read and replaced, shared by the code that holds it
public class DoubleCounter {
	private double value;

	public DoubleCounter(double value) {
		this.value = value;
	}

	public double get() {
		return value;
	}

	public void set(double value) {
		this.value = value;
	}
}
