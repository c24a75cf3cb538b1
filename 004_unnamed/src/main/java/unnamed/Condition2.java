package unnamed;

public class Condition2 {
	public boolean valid;
	public Object kind;
	public Number value;

	public Object getKind() {
		return kind;
	}

	public Number getValue() {
		return value;
	}

	public boolean isValid() {
		return valid;
	}

	// the index of the first sample in [n, n2) above the condition's value (its maximum), n2 when none is
	public int search(double[] doubles, int n, int n2) {
		// value must be set. If the maximum is NaN, no sample compares above it, so n2 is
		// returned.
		double max = value.doubleValue();
		for (int i = n; i < n2; i++) {
			if (doubles[i] > max) {
				return i;
			}
		}
		return n2;
	}
}
