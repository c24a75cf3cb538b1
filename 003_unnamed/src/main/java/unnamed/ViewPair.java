/*
 * Holds two point-and-direction pairs describing a view, each pair filled as first and second
 * fields. A pair can be built from tuples, from a Model, or from an AppearanceProvider's
 * projection at two pick positions. It can then be moved into a context's local frame as a new
 * pair, or changed in place by a Transform.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.Model;
import geom.Point3;
import geom.Point32;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;

import annotations.CheckReturnValue;
import annotations.NotNull;
import annotations.NonNull;

import org.jogamp.vecmath.Tuple3d;

public class ViewPair {

  public Point32 firstView = null;
  public Point32 secondView = null;
  public Vector3 firstShape = null;
  public Vector3 secondShape = null;

  public Point32 getFirstView() {
    // Returns null unless both the point and its direction are set; otherwise a new point is made
    // each call by offsetting the point along the direction.
    return this.firstView != null && this.firstShape != null ? new Point32(VectorMath.offset((ComplexCoordinate) this.firstView, (Vector5) this.firstShape)) : null;
  }

  public Point32 getSecondView() {
    return this.secondView != null && this.secondShape != null ? new Point32(VectorMath.offset((ComplexCoordinate) this.secondView, (Vector5) this.secondShape)) : null;
  }

  public ViewPair(Tuple3d origin, Tuple3d direction) {
    this.firstView = new Point32(origin);
    this.firstShape = new Vector3(direction);
  }

  public ViewPair(@NotNull Model params, @NotNull Model objType) {
    this.firstView = params.toPoint();
    this.firstShape = objType.toVector();
  }

  public ViewPair(@NonNull AppearanceProvider actionOptions, Point3 pickStart, Point3 pickEnd, Config2 config) {
    super();
    // A null provider leaves all four fields null.
    if(actionOptions == null) {
      return;
    }

    applyProjection(actionOptions, pickStart, pickEnd, config);
  }

  private void applyProjection(AppearanceProvider actionOptions, Point3 pickStart, Point3 pickEnd, Config2 config) {
    // In perspective mode each pick position gets its own direction, and both views share the
    // provider's cursor point.
    if(actionOptions.getProjection() != Projection.ORTHOGRAPHIC) {
      if(pickStart != null) {
        // Without a start position the second direction stays null.
        this.secondShape = new Vector3(actionOptions.getDirection((int)pickStart.x, (int)pickStart.y, null));
      }

      this.firstShape = new Vector3(actionOptions.getDirection((int)pickEnd.x, (int)pickEnd.y, null));
      this.secondView = actionOptions.getCursorPoint(null);
      // Both view fields now refer to the same point object.
      this.firstView = this.secondView;
    } else {
      // In orthographic mode one ray direction is computed and shared by both directions, while
      // each pick position gives its own point.
      Vector3 vector = new Vector3();
      actionOptions.computeRay(vector, new Point32(), new Vector3(), null);
      this.secondShape = vector;
      this.firstShape = vector;
      if(pickStart != null) {
        this.secondView = actionOptions.pointAt((int)pickStart.x, (int)pickStart.y);
      }

      this.firstView = actionOptions.pointAt((int)pickEnd.x, (int)pickEnd.y);
    }

    // When an enabled config is given, all four values are moved into its local frame, and null
    // values stay null.
    if(config != null && config.isEnabled()) {
      this.firstView = toLocal(this.firstView, config);
      this.secondView = toLocal(this.secondView, config);
      this.firstShape = toLocal(this.firstShape, config);
      this.secondShape = toLocal(this.secondShape, config);
    }

  }

  @CheckReturnValue
  public ViewPair transformBy(@NonNull AppContext4 context) {
    // This pair is left unchanged, because toLocal works on copies.
    ViewPair viewPair = new ViewPair(toLocal(this.firstView, context), toLocal(this.firstShape, context));
    viewPair.secondView = toLocal(this.secondView, context);
    viewPair.secondShape = toLocal(this.secondShape, context);
    return viewPair;
  }

  // a copy of the point or direction in the frame's own coordinates
  private static Point32 toLocal(Point32 point, Object frame) {
    return point == null ? null : ProjectSet.toLocal(new Point32(point), frame);
  }

  private static Vector3 toLocal(Vector3 direction, Object frame) {
    return direction == null ? null : ProjectSet.toLocal(new Vector3(direction), frame);
  }

  /**
   * Changes this pair in place, skipping null fields.
   */
  public void applyTransform(@NonNull Transform transform) {
    if(transform == null) {
      return;
    }

    if(this.firstView != null) {
      transform.transform(this.firstView);
    }

    if(this.secondView != null) {
      transform.transform(this.secondView);
    }

    if(this.firstShape != null) {
      transform.transform(this.firstShape);
      // Normalizing after the transform keeps the direction at unit length even if the transform
      // scales it.
      this.firstShape.normalize();
    }

    if(this.secondShape != null) {
      transform.transform(this.secondShape);
      this.secondShape.normalize();
    }

  }
}
