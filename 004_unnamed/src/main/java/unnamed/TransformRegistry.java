package unnamed;

import geometry.DoubleMatrix4;

// the transforms between the frames of the clash contexts: each context's transform (getTransform(false)) takes its
// coordinates to the world, a context without one stands in the world
public class TransformRegistry {
  /**
   * One shared instance, which keeps no state of its own.
   */
  private static final TransformRegistry INSTANCE = new TransformRegistry();

  public static TransformRegistry getInstance() {
    return INSTANCE;
  }

  // the transform into the first context's coordinates from the second's
  public DoubleMatrix4 getTransform(ClashContext to, ClashContext from) {
    DoubleMatrix4 fromToWorld = from != null ? from.getTransform(false) : null;
    DoubleMatrix4 toToWorld = to != null ? to.getTransform(false) : null;
    // The target's transform is inverted only when it has one.
    DoubleMatrix4 worldToTarget = toToWorld != null ? Matrices.invert(toToWorld) : null;
    // Order matters: the source's transform acts first, then the inverse of the target's
    // (worldToTarget times fromToWorld).
    return Matrices.multiply(new DoubleMatrix4[] {worldToTarget, fromToWorld});
  }
}
