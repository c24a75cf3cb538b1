package unnamed;

import geometry.DoubleVector3;
import geometry.Point2;

// what a sphere and a picked line make (IntersectionTool; the twin of 001 TangentHandle, 001 Intersection is a ray hit):
// the point on the sphere's axis along the line, the line's direction, the half chord it cuts (the circle radius), the
// sphere's radius and the offset along it; an entry of the sphere's project. Each change marks the shape for rebuilding,
// and as modified when asked
public class IntersectionCap extends CacheEntry {

	private float offset;
	private float circleRadius;
	private float sphereRadius;
	/**
	 * The center and normal are null until first set.
	 */
	private Point2 center;
	private DoubleVector3 normal;

	public IntersectionCap(AppContext4 appContext, Project2 project) {
		super(appContext, project);
	}

	public void setOffset(float offset, boolean modified) {
		this.offset = offset;
		// Every setter marks the shape for recalculation even when the value is unchanged.
		update(ChangeType.RECALCULATE_SHAPE, modified);
	}

	public void setCircleRadius(float radius, boolean modified) {
		this.circleRadius = radius;
		update(ChangeType.RECALCULATE_SHAPE, modified);
	}

	public void setSphereRadius(float radius, boolean modified) {
		this.sphereRadius = radius;
		update(ChangeType.RECALCULATE_SHAPE, modified);
	}

	public void setCenter(Point2 center, boolean modified) {
		this.center = center;
		update(ChangeType.RECALCULATE_SHAPE, modified);
	}

	public void setNormal(DoubleVector3 normal) {
		// The cap keeps a new vector made from the normal, not the caller's object. Unlike the
		// other setters, this one never marks the cap as modified.
		this.normal = new DoubleVector3(normal);
		update(ChangeType.RECALCULATE_SHAPE, false);
	}

	// puts the cap into the scope (the active entity) on the layer, as SphereItem.assign
	public void assign(Object scope, String layer) {
		// Passes the cap's own current display and style attributes, so only the scope and layer
		// come from the caller.
		setAttributes(scope, null, getDisplayAttribute(), getStyleAttribute(), layer, true);
	}
}
