package unnamed;

import geometry.FloatPoint3;
import java.util.List;

public class Contour {
	public List<FloatPoint3> list;

	/**
	 * the list is kept as given, not copied; the caller's later changes show through
	 */
	public Contour(List<FloatPoint3> list) {
		this.list = list;
	}

	public List<FloatPoint3> getPoints() {
		return list;
	}
}
