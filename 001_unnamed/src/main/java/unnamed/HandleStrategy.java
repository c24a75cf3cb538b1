package unnamed;

import geometry2.DoubleVector3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Transform3D2;

/**
 * How a transform handle is picked and dragged (AngleOverlay's strategies: the axis arrows move along an axis,
 * the rotation rings turn about one).
 */
public abstract class HandleStrategy {
    /** An axis is picked only while the pick ray is not near its direction: |ray . axis| below this (GUESS: about 18 degrees). */
    protected double axisDotThreshold = 0.95;

    /**
     * The pickX, pickY and pickZ flags are passed with every pick, so the allowed axes can change
     * from one call to the next.
     */
    public abstract RangeSpec pickAxis(ListUtil fit, Transform3D2 transform, float scale, AppearanceProvider provider, Point3 eye,
            Point3 cursorPos, boolean pickX, boolean pickY, boolean pickZ);

    public abstract Matrix4Buffer computeDragTransform(AngleOverlay overlay, AppearanceProvider provider, Point3 eye, Point3 cursorPos,
            boolean pickX, boolean pickY, boolean pickZ);

    public abstract void applyDragTranslation(ActiveTool tool, DoubleVector3 delta, double sensitivity, AngleOverlay overlay);

    /** The transform a drag starts from: none yet. */
    public Matrix4Buffer getMatrix() {
        // A new identity matrix is built on every call, so a caller may change the one it gets
        // without touching another drag's matrix.
        Matrix4Buffer matrix = new Matrix4Buffer();
        matrix.setIdentity();
        return matrix;
    }

    /** The scale of the handles in the viewport, 1 without one. */
    public float scaleFor(AppearanceProvider viewport) {
        // Goes through getViewScale, so a subclass that overrides it changes this result as well.
        return getViewScale(viewport);
    }

    /** The size of the handles in the view, in world units. */
    protected float getViewScale(AppearanceProvider provider) {
        // A null provider gives 1. The provider's double scale is narrowed to float.
        return provider == null ? 1f : (float) provider.getScale();
    }
}
