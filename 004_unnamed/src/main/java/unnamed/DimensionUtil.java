package unnamed;

import java.awt.Dimension;

public class DimensionUtil {
	// the n x n2 size scaled, keeping its proportions, to fit the given one
	public static Dimension scaleToFit(int n, int n2, Dimension dimension) {
		// The smaller ratio is used so both sides fit. Fitting 200x100 into 100x100 gives scale
		// 0.5, so the result is 100x50.
		double scale = Math.min((double) dimension.width / n, (double) dimension.height / n2);
		return new Dimension((int) Math.round(n * scale), (int) Math.round(n2 * scale));
	}
}
