package unnamed;

import java.util.List;

import geometry.Point32;

// A population model fitted to points: fit() moves the mean to the points (weights may be null: all equal) and leaves
// each point's residual in residuals; getMax() is then the fit's remaining error.
public abstract class Gaussian extends AbstractPopulationModel {

	public abstract void fit(List<Point32> points, double[] weights, double[] residuals);
}
