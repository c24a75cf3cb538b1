package unnamed;

import java.util.List;

public class CornerFrame {
	public boolean valid;

	public List<Integer> computeIndices(boolean flag) {
		return null;
	}

	public Object distance(double d, double d2, double d3) {
		return null;
	}

	public boolean isValid() {
		return valid;
	}
}
