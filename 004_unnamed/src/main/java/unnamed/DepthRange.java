/*
 * Computes how far a body's bounding sphere reaches along a view direction and how large a fixed
 * size appears at its near and far ends. The constructor does all the work once, and the getters
 * only read the stored results.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

import annotations.NotNull;

public class DepthRange {

  public double getNearDistance() {
    return nearDistance;
  }
  public double getFarDistance() {
    return farDistance;
  }

  private double nearSize;
  private double farSize;
  private double nearDistance;
  private double farDistance;

  public double getSpread() {
    return 2 * Math.max(nearSize, farSize);
  }

  // the angle the size spans at the nearer end (GUESS: the level-of-detail error is the spread)
  public double getError() {
    return getSpread();
  }

  public DepthRange(DoublePoint3 eye, DoubleVector3 lookVec, @NotNull Body modelScaleBox, double minSize) {

    double modelScaleBoxSize = modelScaleBox.getRadius();
    DoublePoint3 modelScaleBoxCenter = modelScaleBox.getCenter();

    double dcenter = VectorMath.dot(modelScaleBoxCenter.x - eye.x, modelScaleBoxCenter.y - eye.y,
        modelScaleBoxCenter.z - eye.z, lookVec.x, lookVec.y, lookVec.z);

    nearDistance = dcenter - modelScaleBoxSize;
    if (Math.abs(nearDistance) < Constants.EPSILON) {
      nearDistance = Constants.EPSILON;
    }
    farDistance = dcenter + modelScaleBoxSize;
    if (Math.abs(farDistance) < Constants.EPSILON) {
      farDistance = Constants.EPSILON;
    }

    // Dividing by the absolute distance keeps sizes positive even when the sphere straddles the
    // eye. For example, dcenter 10, radius 2 and minSize 1 give near 8, far 12, sizes 0.0625 and
    // about 0.042, and spread 0.125.
    nearSize = minSize * .5f / Math.abs(nearDistance);
    farSize = minSize * .5f / Math.abs(farDistance);
  }
}
