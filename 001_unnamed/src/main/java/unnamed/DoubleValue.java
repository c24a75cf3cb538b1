/*
 * Holds one mutable double that starts at 0.0 by default; the Number constructor takes doubleValue
 * and throws on null.
 */
package unnamed;

/**
 * a double value box
 *
 */
public class DoubleValue {

	public DoubleValue() {
		this(0.0);
	}

	public DoubleValue(Number n) {
		this(n.doubleValue());
	}

	public DoubleValue(double n) {
		setValue(n);
	}

	private double value = 0.0;

	public double getValue() {
		return value;
	}

	public void setValue(double n) {
		this.value = n;
	}
}
