package unnamed;

import java.util.List;

public class Fitter2d {
	public static PlaneFit fit(List list, boolean flag, double d, double d2, double d3, boolean flag2) {
		return null;
	}
}
