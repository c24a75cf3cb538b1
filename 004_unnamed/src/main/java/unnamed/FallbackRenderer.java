package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point2;
import geometry.Point22;

// the selection used when no view frustum can be set up around the observer: it looks in every direction,
// and a node weighs more the larger it appears from the observer
public class FallbackRenderer extends PatchBase {

	public FallbackRenderer(DoublePoint3 eye, ClashContext clashContext, double threshold) {
		super(eye, clashContext, threshold);
	}

	// the node's depth range seen from the point, looking at the node's centre, sized by the node's point spacing
	public static DepthRange estimate(DoublePoint3 point, Node4 node) {
		Body box = node.getBody(true);
		DoublePoint3 center = box.getCenter();
		DoubleVector3 look = new DoubleVector3(center.x - point.x, center.y - point.y, center.z - point.z);
		// An observer at the centre gives a zero look vector. It is left as is, so there is no
		// division by zero.
		if (look.length() > 0)
			look.normalize();
		return new DepthRange(point, look, box, node.getResolution());
	}

	// the whole sphere around the observer
	@Override
	public Point22 getFieldOfView() {
		// The full sphere: 2π across and π from bottom to top.
		return new Point22(2.0 * Math.PI, Math.PI);
	}

	public Point2 getVisibleSize() {
		Point22 field = getFieldOfView();
		// The z of the returned point is 0; only x and y carry the field.
		return new DoublePoint3(field.x, field.y, 0.0);
	}

	// as TerrainTile's sphere-centric weight, with the node's angular size in place of the depth spread along a view direction
	@Override
	public double applyAsDouble(CacheNode node) {
		Body box = ((Node4) node).getBody(true);
		if (!Body.isValid(box))
			return 0;
		// An observer inside the box gives full weight.
		if (box.contains(eye, (DoubleMatrix4) null))
			return 1;
		// The distance to the surface of the box's bounding sphere, not to its centre.
		double distance = eye.distance(box.getCenter()) - box.getRadius();
		if (distance <= 0)
			return 1;
		// Radius over distance, scaled by 15 × threshold and capped at 1. A radius of 2, a
		// distance of 10 and a threshold of 0.1 give 2 / 10 / 1.5 ≈ 0.133.
		return Math.min(box.getRadius() / distance / (15.0 * threshold), 1.0);
	}

	@Override
	protected boolean isVisibleTo(CacheNode node) {
		// Every node counts as visible, matching the all-round field of view.
		return true;
	}

	@Override
	public JobContext withLodMode(AttributeScope template, LodMode lodMode) {
		// The LOD mode changes nothing here, so this renderer is returned as is.
		return this;
	}

	@Override
	public JobContext withTransform(ClashContext context, DoubleMatrix4 transform) {
		DoublePoint3 moved = new DoublePoint3(eye);
		// Only the observer point moves; a null transform leaves it where it is.
		if (transform != null)
			transform.transform(moved);
		return new FallbackRenderer(moved, context, threshold);
	}
}
