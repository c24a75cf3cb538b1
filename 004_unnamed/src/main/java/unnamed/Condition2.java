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

	public Object search(double[] doubles, int n, int n2) {
		return null;
	}
}
