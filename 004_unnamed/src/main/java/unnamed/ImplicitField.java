package unnamed;

import java.util.List;

public class ImplicitField {
	public boolean valid;
	public Projection projection;

	public Object contains(double d, double d2, double d3) {
		return null;
	}

	public Object evaluate(double d, double d2, double d3) {
		return null;
	}

	public List<Integer> getHandles(boolean flag) {
		return null;
	}

	public Projection getProjection() {
		return projection;
	}

	public boolean isValid() {
		return valid;
	}
}
