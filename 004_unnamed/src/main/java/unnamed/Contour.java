package unnamed;

import geometry.FloatPoint3;
import java.util.List;

public class Contour {
	public Object points;
	public List<FloatPoint3> list;

	public Contour(List<FloatPoint3> list) {
		this.list = list;
	}

	public Object getPoints() {
		return points;
	}
}
