package unnamed;

import geom.Point3;
import geom.Point32;
import geom.Transform;

// a plain pinhole projection from one point that sees every direction: a node weighs the pixels its bounding sphere
// spans as seen from the point, a pixel being focalLength (the tangent of its angle) wide; nodes narrower than a pixel
// are left out. The view-independent counterpart of ViewDependentBranch's frustum picker.
public class PinholeCamera extends BaseBranch implements Picker2 {
	private final BoundingMode cullMode;

	public PinholeCamera(geometry.Point32 position, Config2 config, double focalLength) {
		this(position, config, focalLength, Picker2.defaultMode());
	}

	public PinholeCamera(geometry.Point32 position, Config2 config, double focalLength, BoundingMode cullMode) {
		super(new Point32(position), config, focalLength);
		this.cullMode = cullMode;
	}

	@Override
	public BoundingMode getCullMode() {
		return cullMode;
	}

	// the angles it sees around the point, across and up: every direction
	public Point3 getExtent() {
		return new Point3(2.0 * Math.PI, Math.PI);
	}

	@Override
	public Point3 getSize() {
		return getExtent();
	}

	// the node's angular radius from the point, in pixels; a node around the point spans the whole view
	@Override
	public double applyAsDouble(CloudNode node) {
		// The node must be a CachedSceneNode or the cast throws; invalid bounds weigh 0 and so
		// fail passesBounds.
		Bounds box = ((CachedSceneNode) node).getBounds(true);
		if (!Bounds.isValid(box)) {
			return 0.0;
		}
		double r = box.getRadius();
		double d = box.getCenter().distance(basePoint);
		// At or inside the sphere r/d would be 1 or more, so the widest angle, PI, is used instead
		// of asin.
		if (d <= r) {
			return Math.PI / Math.atan(baseRadius);
		}
		// For example, r 1, d 10 and baseRadius 0.001 give asin(0.1) ≈ 0.1002 over ≈ 0.001 a
		// pixel, about 100 pixels.
		return Math.asin(r / d) / Math.atan(baseRadius);
	}

	@Override
	protected boolean passesBounds(CloudNode node) {
		// Only nodes at least one pixel wide pass.
		return applyAsDouble(node) >= 1.0;
	}

	@Override
	public WeightedItem2 getPickResult(CloudNode node) {
		if (!passesBounds(node)) {
			return null;
		}
		return super.getPickResult(node);
	}

	@Override
	public boolean test(CloudNode node) {
		return getPickResult(node) != null;
	}

	// the same point seen in the other configuration's frame
	@Override
	public Picker2 withTransform(Config2 config, Transform transform) {
		// The position is mapped through the given transform combined with the change between the
		// two configurations; the focal length and cull mode carry over.
		Transform amount = Services.getInstance().getTransform(getConfig(), config);
		Transform offset = MatrixUtil.multiply(new Transform[] { transform, amount });
		Point32 position = new Point32(basePoint);
		offset.transform(position);
		return new PinholeCamera(position, config, baseRadius, cullMode);
	}

	@Override
	public Picker2 derive(PageRange range, BoundingMode mode) {
		// Keeps the point, configuration and focal length, taking only the new cull mode.
		return new PinholeCamera(basePoint, getConfig(), baseRadius, mode);
	}
}
