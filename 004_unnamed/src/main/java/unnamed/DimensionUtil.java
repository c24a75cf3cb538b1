package unnamed;

import java.awt.Dimension;

public class DimensionUtil {
	public static Dimension scaleToFit(int n, int n2, Dimension dimension) {
		return null;
	}
}
