package unnamed;

import geometry.FloatPoint3;
import java.util.List;

public class ElbowMath {
	public static ElbowResult compute(float f, float f2, float f3, int n, float f4) {
		return null;
	}

	public static List<FloatPoint3> outlinePoints(float f, float f2, float f3, float f4) {
		return null;
	}
}
